/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the parser
 * state the app hands to SmartDevice.processListData while it reads a device's event records one
 * by one. */
package com.zendeto.androidlelibrary.reader;

/**
 * Handed to SmartDevice.processListData with each event record of one download (one per download);
 * the records read here carry nothing from one to the next, so it holds no state.
 */
public class DataParserV2 {
}
