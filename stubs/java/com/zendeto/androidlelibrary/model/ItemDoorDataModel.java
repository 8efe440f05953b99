/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): one door
 * event of an asset's history. */
package com.zendeto.androidlelibrary.model;

/**
 * One door event: open and close times as text in the server's "yyyyMMddHHmmssSSS" (UTC) form;
 * "20010101000000000" stands for "none".
 */
public class ItemDoorDataModel {
    public String DoorOpen;
    public String DoorClose;
}
