/* Stand-in for the partners' BLE devices (Carel, Thinc, Nexo / Dordelix; hardware, not available): what stands
 * behind a connection made by CarelUtils, ThincUtils and DordelixUtils. Loaded from a JSON file: the Java system
 * property "standin.partnerDevices", else stubs/data/partner-devices.json (a test can call load). Each list
 * ("carel", "thinc", "dordelix") holds devices found by "macAddress" or "serialNumber", with "connectable"
 * (default true), their stored "records" (each with "time" in epoch seconds) and Dordelix "alarms". A download
 * hands out the records (and alarms) newer than the last ones stored, as a logger's read pointer does. The devices
 * still advertise through the maker SDK's device stand-in (standin.devices), which must list them with the same MAC
 * addresses and keeps the Carel beacon settings the app writes. */
package com.insigmainc.thirdpartysdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PartnerDevices {
    private static final String TAG = "PartnerDevices";
    public static final String PROPERTY_FILE = "standin.partnerDevices";
    public static final String DEFAULT_FILE = "stubs/data/partner-devices.json";
    public static final String CAREL = "carel";
    public static final String THINC = "thinc";
    public static final String DORDELIX = "dordelix";

    private static JSONObject devices;

    /**
     * Replaces the devices with those of the file.
     */
    public static synchronized void load(File file) throws IOException, JSONException {
        devices = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        android.util.Log.i(TAG, "Partner devices loaded from " + file);
    }

    /**
     * The device of the given kind with the MAC address (any case) or serial number, or null.
     */
    public static synchronized JSONObject find(String kind, String macAddress, String serialNumber) {
        if (devices == null) {
            String path = System.getProperty(PROPERTY_FILE, DEFAULT_FILE);
            try {
                load(new File(path));
            } catch (Exception e) {
                android.util.Log.w(TAG, "No partner devices (" + path + "): " + e);
                devices = new JSONObject();
            }
        }
        JSONArray list = devices.optJSONArray(kind);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject device = list.optJSONObject(i);
            if (device == null) {
                continue;
            }
            String mac = device.optString("macAddress", null);
            String serial = device.optString("serialNumber", null);
            if ((mac != null && macAddress != null && mac.equalsIgnoreCase(macAddress.trim()))
                    || (serial != null && serial.equals(serialNumber))) {
                return device;
            }
        }
        return null;
    }

    /**
     * The entries of the device's list (e.g. "records") newer than its read pointer for that list.
     */
    public static synchronized JSONArray readNew(JSONObject device, String listName) throws JSONException {
        long readUpTo = device.optLong(listName + "ReadUpTo", 0);
        JSONArray result = new JSONArray();
        JSONArray list = device.optJSONArray(listName);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject entry = list.getJSONObject(i);
            if (entry.optLong("time", 0) > readUpTo) {
                result.put(new JSONObject(entry.toString()));
            }
        }
        return result;
    }

    /**
     * Moves the read pointer of the device's list past the given entries, once they are stored.
     */
    public static synchronized void markRead(JSONObject device, String listName, JSONArray entries) throws JSONException {
        long readUpTo = device.optLong(listName + "ReadUpTo", 0);
        for (int i = 0; i < entries.length(); i++) {
            readUpTo = Math.max(readUpTo, entries.getJSONObject(i).optLong("time", 0));
        }
        device.put(listName + "ReadUpTo", readUpTo);
    }
}
