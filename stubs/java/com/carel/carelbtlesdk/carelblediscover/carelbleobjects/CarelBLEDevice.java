/* Stand-in for Carel's BLE SDK (com.carel.carelbtlesdk, not available): CarelBLEDevice, a connected Carel beacon
 * whose iBeacon / Eddystone settings can be written. It writes to the simulated beacon with the partner device's MAC
 * (standin.devices), which then advertises the new values. Each write returns a Pair of a result code and a message:
 * 1070 written, 1071 not connected, 1072 value out of range. */
package com.carel.carelbtlesdk.carelblediscover.carelbleobjects;

import android.util.Pair;

import org.json.JSONObject;

import standin.devices.SimulatedDevice;
import standin.devices.SimulatedDevices;

public class CarelBLEDevice {
    public static final int RESULT_WRITTEN = 1070;
    public static final int RESULT_NOT_CONNECTED = 1071;
    public static final int RESULT_INVALID_VALUE = 1072;

    private final JSONObject device;
    private boolean connected = true;

    /**
     * A connection to the given partner device.
     */
    public CarelBLEDevice(JSONObject device) {
        this.device = device;
    }

    /**
     * Writes the iBeacon proximity UUID, 32 hex digits without dashes.
     */
    public Pair<Integer, String> setNameProxUuid(String uuidHex) {
        if (uuidHex == null || !uuidHex.matches("[0-9a-fA-F]{32}")) {
            return result(RESULT_INVALID_VALUE, "Proximity UUID must be 32 hex digits");
        }
        return write("ibeacon.ibeacon_uuid", uuidHex.toUpperCase());
    }

    /**
     * Writes the iBeacon major and minor, each 0 to 65535.
     */
    public Pair<Integer, String> setMajorMinor(long major, long minor) {
        if (major < 0 || major > 0xFFFF || minor < 0 || minor > 0xFFFF) {
            return result(RESULT_INVALID_VALUE, "Major and minor must be 0 to 65535");
        }
        Pair<Integer, String> written = write("ibeacon.major", String.valueOf(major));
        return written.first == RESULT_WRITTEN ? write("ibeacon.minor", String.valueOf(minor)) : written;
    }

    /**
     * Writes the Eddystone namespace, 10 bytes.
     */
    public Pair<Integer, String> setNameSpace(byte[] namespace) {
        if (namespace == null || namespace.length != 10) {
            return result(RESULT_INVALID_VALUE, "Namespace must be 10 bytes");
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : namespace) {
            hex.append(String.format("%02X", b));
        }
        return write("uid.uid_namespace", hex.toString());
    }

    /**
     * Writes the Eddystone instance, 6 bytes (0 to 0xFFFFFFFFFFFF).
     */
    public Pair<Integer, String> setInstance(long instance) {
        if (instance < 0 || instance > 0xFFFFFFFFFFFFL) {
            return result(RESULT_INVALID_VALUE, "Instance must be 6 bytes");
        }
        return write("uid.uid_instance", String.format("%012X", instance));
    }

    /**
     * Ends the connection; later writes answer RESULT_NOT_CONNECTED.
     */
    public void close() {
        connected = false;
    }

    private Pair<Integer, String> write(String title, String value) {
        SimulatedDevice beacon = SimulatedDevices.find(device.optString("macAddress"));
        if (!connected || beacon == null) {
            return result(RESULT_NOT_CONNECTED, "Device not connected");
        }
        beacon.writeSetting(title, value);
        return result(RESULT_WRITTEN, title + " written");
    }

    private static Pair<Integer, String> result(int code, String message) {
        android.util.Log.d("CarelBLEDevice", code + " " + message);
        return new Pair<>(code, message);
    }
}
