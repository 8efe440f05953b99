/* Stand-in for the maker's BLE library (not available): what a SmartDeviceManager reports about its
 * connection, always on the main looper. */
package com.zendeto.androidlelibrary.ble;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.androidlelibrary.model.CommandDataModel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public interface SmartDeviceCallback {

    /**
     * Connected, device information read and the password accepted.
     */
    void onConnect(SmartDevice smartDevice);

    /**
     * The connection is gone (or could not be made).
     */
    void onDisconnect(SmartDevice smartDevice);

    /**
     * A step of connecting; failure is true when the step failed.
     */
    void onConnectStateChange(SmartDevice smartDevice, String state, Boolean failure);

    /**
     * The reply to a command: its rows and the raw reply bytes.
     */
    void onCommandData(SmartDevice smartDevice, ArrayList<CommandDataModel> commandDataModels, ByteArrayOutputStream rawData);

    /**
     * Event records read from the device by an event command, and the raw records.
     */
    void onData(SmartDevice smartDevice, Commands command, ArrayList<BLETagModel> tags, ByteArrayOutputStream rawData);

    /**
     * Progress of an event download: records received so far of the total.
     */
    void onDataProgress(SmartDevice smartDevice, int received, int total);

    /**
     * A status message of the connection.
     */
    void onUpdate(SmartDevice smartDevice, String message);

    /**
     * The signal of the connected device: RSSI, calibrated TX power, estimated distance in metres
     * and the device's MAC address.
     */
    void onUpdateRssi(SmartDevice smartDevice, int rssi, int txPower, double distance, String macAddress);

    /**
     * Progress of an image download: packet received and packet count. Listeners that download no
     * images keep this default, which only logs.
     */
    default void onImageDownloadProgress(SmartDevice smartDevice, int packetId, int packetCount) {
        MyBugfender.Log.d(SmartDeviceCallback.class.getName(), "Image packet " + packetId + "/" + packetCount + " not taken by " + getClass().getName());
    }

    /**
     * An image download ended; the stream holds the image when it succeeded. Listeners that
     * download no images keep this default, which only logs.
     */
    default void onImageDownloadCompleted(SmartDevice smartDevice, boolean isSuccess, ByteArrayOutputStream image) {
        MyBugfender.Log.d(SmartDeviceCallback.class.getName(), "Image download (" + isSuccess + ") not taken by " + getClass().getName());
    }
}
