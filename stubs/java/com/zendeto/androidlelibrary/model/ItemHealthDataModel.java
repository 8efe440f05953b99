/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): one health
 * reading of an asset's history. */
package com.zendeto.androidlelibrary.model;

/**
 * One health reading: its time (server "yyyyMMddHHmmssSSS" UTC text) and the readings.
 */
public class ItemHealthDataModel {
    public String Timestamp;
    public float Temperature;
    public float LightIntensity;
    public float SoundLevel;
    public float Humidity;
    public boolean IsDoorOpen;
}
