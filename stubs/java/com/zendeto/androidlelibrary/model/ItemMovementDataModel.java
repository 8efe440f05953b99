/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): one
 * movement event of an asset's history. */
package com.zendeto.androidlelibrary.model;

/**
 * One movement event: its time (server "yyyyMMddHHmmssSSS" UTC text), the movement text and the
 * door state.
 */
public class ItemMovementDataModel {
    public String Timestamp;
    public String Movement;
    public boolean IsDoorOpen;
}
