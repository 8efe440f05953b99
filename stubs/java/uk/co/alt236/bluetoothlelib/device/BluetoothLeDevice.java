/* Stand-in for the alt236 Bluetooth LE library (not on Maven Central): one device seen in a scan,
 * with its scan record, first and last sighting and its RSSI readings. */
package uk.co.alt236.bluetoothlelib.device;

import android.bluetooth.BluetoothDevice;

import java.util.LinkedHashMap;
import java.util.Map;

public class BluetoothLeDevice {

    /** Readings older than this (ms) no longer count for the running average. */
    private static final long RSSI_AVERAGE_WINDOW = 10 * 1000;

    private final BluetoothDevice device;
    private final long firstTimestamp;
    private byte[] scanRecord;
    private int rssi;
    private long timestamp;
    private final Map<Long, Integer> rssiReadings = new LinkedHashMap<>();

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.device = device;
        this.firstTimestamp = timestamp;
        this.scanRecord = scanRecord;
        updateRssiReading(timestamp, rssi);
    }

    /**
     * The platform device.
     */
    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * The device's MAC address.
     */
    public String getAddress() {
        return device.getAddress();
    }

    /**
     * The name the system knows for the device (may be null).
     */
    public String getName() {
        return device.getName();
    }

    /**
     * The raw bytes of the last scan record.
     */
    public byte[] getScanRecord() {
        return scanRecord;
    }

    /**
     * Replaces the scan record with a newer one.
     */
    protected void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }

    /**
     * The last RSSI reading.
     */
    public int getRssi() {
        return rssi;
    }

    /**
     * When the device was last seen (ms).
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * When the device was first seen (ms).
     */
    public long getFirstTimestamp() {
        return firstTimestamp;
    }

    /**
     * Records an RSSI reading taken at the given time.
     */
    public synchronized void updateRssiReading(long timestamp, int rssiReading) {
        this.timestamp = timestamp;
        this.rssi = rssiReading;
        rssiReadings.put(timestamp, rssiReading);
    }

    /**
     * The mean of the readings of the last ten seconds (the last reading when there are none).
     */
    public synchronized double getRunningAverageRssiAccurate() {
        long limit = timestamp - RSSI_AVERAGE_WINDOW;
        rssiReadings.keySet().removeIf(time -> time < limit);
        if (rssiReadings.isEmpty()) {
            return rssi;
        }
        double sum = 0;
        for (int reading : rssiReadings.values()) {
            sum += reading;
        }
        return sum / rssiReadings.size();
    }
}
