/* Stand-in for the maker's BLE library (not available): the AD structures of one advertisement
 * (scan record): local name, manufacturer specific data and 16-bit service data. */
package com.zendeto.androidlelibrary.ble;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScanRecordParsing {

    private static final int TYPE_SHORT_LOCAL_NAME = 0x08;
    private static final int TYPE_COMPLETE_LOCAL_NAME = 0x09;
    private static final int TYPE_TX_POWER_LEVEL = 0x0A;
    private static final int TYPE_SERVICE_DATA_16 = 0x16;
    private static final int TYPE_MANUFACTURER_DATA = 0xFF;

    private final byte[] bytes;
    private String deviceName;
    private Integer txPowerLevel;
    private final Map<Integer, byte[]> manufacturerData = new LinkedHashMap<>();
    private final Map<Integer, byte[]> serviceData = new LinkedHashMap<>();

    private ScanRecordParsing(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Splits a scan record into its AD structures (length, type, data); parsing stops at a zero
     * length or at a structure running past the end.
     */
    public static ScanRecordParsing parseFromBytes(byte[] scanRecord) {
        ScanRecordParsing parsing = new ScanRecordParsing(scanRecord == null ? new byte[0] : scanRecord);
        byte[] record = parsing.bytes;
        int index = 0;
        while (index < record.length) {
            int length = record[index] & 0xFF;
            if (length == 0 || index + 1 + length > record.length) {
                break;
            }
            int type = record[index + 1] & 0xFF;
            byte[] data = Arrays.copyOfRange(record, index + 2, index + 1 + length);
            switch (type) {
                case TYPE_SHORT_LOCAL_NAME:
                case TYPE_COMPLETE_LOCAL_NAME:
                    parsing.deviceName = new String(data, StandardCharsets.UTF_8);
                    break;
                case TYPE_TX_POWER_LEVEL:
                    if (data.length > 0) {
                        parsing.txPowerLevel = (int) data[0];
                    }
                    break;
                case TYPE_SERVICE_DATA_16:
                    if (data.length >= 2) {
                        int uuid = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
                        parsing.serviceData.put(uuid, Arrays.copyOfRange(data, 2, data.length));
                    }
                    break;
                case TYPE_MANUFACTURER_DATA:
                    if (data.length >= 2) {
                        int companyId = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
                        parsing.manufacturerData.put(companyId, Arrays.copyOfRange(data, 2, data.length));
                    }
                    break;
                default:
                    break;
            }
            index += 1 + length;
        }
        return parsing;
    }

    /**
     * The raw scan record.
     */
    public byte[] getBytes() {
        return bytes;
    }

    /**
     * The advertised local name (or the one set over it).
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Replaces the name, e.g. with the name the system knows for the device.
     */
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * The data of the manufacturer specific AD structure of this company, or null.
     */
    byte[] getManufacturerSpecificData(int companyId) {
        return manufacturerData.get(companyId);
    }

    /**
     * The service data of this 16-bit service UUID, or null.
     */
    byte[] getServiceData(int uuid16) {
        return serviceData.get(uuid16);
    }

    /**
     * The advertised TX power level, or null.
     */
    Integer getTxPowerLevel() {
        return txPowerLevel;
    }
}
