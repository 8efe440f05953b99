/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the serial
 * number and hardware data the server hands out for a new device. */
package com.zendeto.androidlelibrary.model;

/**
 * A new device's identity: the serial number and MAC address assigned to it, its model and its
 * hardware (BOM) major and minor numbers. Filled from the server's answer (Gson field names).
 */
public class NewDeviceInfoModel {
    public String SerialNumber;
    public String MacAddress;
    public String Model;
    public int HwMajor;
    public int HwMinor;
}
