/* Stand-in for the Dordelix SDK utilities (com.dordelix.utils, not available): AppInfoUtils. */
package com.dordelix.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;

public class AppInfoUtils {
    /**
     * The Wi-Fi MAC address as "AA:BB:CC:DD:EE:FF": the wlan0 interface's hardware address, else
     * what WifiManager reports, else "".
     */
    public static String getWifiMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan != null ? wlan.getHardwareAddress() : null;
            if (address != null && address.length > 0) {
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    builder.append(String.format("%02X", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            android.util.Log.w("AppInfoUtils", "wlan0 not readable: " + e);
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager != null ? wifiManager.getConnectionInfo() : null;
        if (info != null && info.getMacAddress() != null) {
            return info.getMacAddress().toUpperCase();
        }
        return "";
    }
}
