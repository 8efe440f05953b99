/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available):
 * SqLiteCarelDevicePingModel, one scan sighting of a Carel device. */
package com.insigmainc.thirdpartysdk.carel.sqlite;

import android.content.Context;

import com.insigmainc.thirdpartysdk.sqlite.ThirdPartyPingModel;

import java.util.List;

public class SqLiteCarelDevicePingModel extends ThirdPartyPingModel {

    @Override
    protected String getTable() {
        return "CarelDevicePing";
    }

    @Override
    protected ThirdPartyPingModel newInstance() {
        return new SqLiteCarelDevicePingModel();
    }

    /**
     * Every stored ping, oldest first.
     */
    public List<SqLiteCarelDevicePingModel> list(Context context) {
        return listRows(context);
    }

    public void setDeviceSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getDeviceMacAddress() {
        return macAddress;
    }

    public void setDeviceMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getFirstSeen() {
        return firstSeen;
    }

    public void setFirstSeen(String firstSeen) {
        this.firstSeen = firstSeen;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }
}
