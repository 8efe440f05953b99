/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the parser
 * state the app hands to SmartDevice.processListData while it reads a device's event records one
 * by one. */
package com.zendeto.androidlelibrary.reader;

/**
 * State kept across the event records of one download; create one per download.
 */
public class DataParserV2 {
}
