/*
 * Plain public-field holder for a hub update's status strings and counters.
 */
package com.galdero.maindfuapp;

public class VirtualHubUpdateData {
    public String Color;
    public String DeviceStatus;

    public String ImageStatus;
    public int DataCount;
    public  int DataIndex;
}
