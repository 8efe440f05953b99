/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): an asset
 * with its smart device, gateway and address, as the asset list returns it. */
package com.zendeto.androidlelibrary.model;

/**
 * An asset of the asset list (Gson field names): serial, type, tag number, smart device and
 * gateway, position and address.
 */
public class AssetDeviceInfoModel {
    public int AssetId;
    public String AssetType;
    public String SerialNumber;
    public String TagNumber;
    public double Latitude;
    public double Longitude;
    public String Location;
    public String Street;
    public String Street2;
    public String Street3;
    public String State;
    public String City;
    public String Country;
    public String SmartDeviceType;
    public String SmartDeviceSerialNumber;
    public String GatewayType;
    public String GatewaySerialNumber;
}
