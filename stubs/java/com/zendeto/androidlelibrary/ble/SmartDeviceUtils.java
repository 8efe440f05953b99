/* Stand-in for the maker's BLE library (not available): reads the maker frame of an advertisement
 * (see SmartDeviceModel) to decide whether it comes from a smart device, and builds the clock
 * value the devices take. */
package com.zendeto.androidlelibrary.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Locale;

public class SmartDeviceUtils {

    /** The MAC address prefixes of the maker's devices. */
    private static final String[] MAKER_MAC_PREFIXES = {"1C:CA:E3", "48:E6:95"};
    /** The 16-bit service UUID of Eddystone frames and its UID frame type. */
    private static final int EDDYSTONE_SERVICE_UUID = 0xFEAA;
    private static final int EDDYSTONE_UID_FRAME = 0x00;
    /** Firmware from which a device takes its time zone offset with the clock. */
    private static final float TIME_ZONE_OFFSET_FIRMWARE = 2.0f;

    private static boolean macAddressPrefixCheck = true;

    /**
     * Turns on or off the rule that a smart device must have one of the maker's MAC prefixes.
     */
    public static void setMacAddressPrefixCheck(boolean check) {
        macAddressPrefixCheck = check;
    }

    /**
     * Fills the model from the advertisement: Eddystone UID, BLE type, smart device type and the
     * status fields of the maker frame. The device is valid when the frame is there and names a
     * known type, it has a name (its serial number), its MAC has a maker prefix (while that check
     * is on), another maker's device is only taken by a third-party scan, and a CoolerVendingOnly
     * scan takes only cooler vending devices.
     */
    public SmartDeviceModel isValid(Context context, ScanType scanType, boolean thirdPartyScanEnable, ScanResult scanResult, String deviceName, BluetoothDevice device, int rssi, SmartDeviceModel model) {
        model.setValidDevice(false);
        if (!readFrame(model)) {
            return model;
        }
        boolean smartDevice = model.getBletype() == SmartDevice.BLETYPE.SMART_DEVICE;
        if (!smartDevice && !thirdPartyScanEnable) {
            return model;
        }
        if (smartDevice) {
            if (model.getSmartDeviceType() == null || TextUtils.isEmpty(deviceName)) {
                return model;
            }
            if (macAddressPrefixCheck && !hasMakerPrefix(device.getAddress())) {
                return model;
            }
        }
        if (scanType == ScanType.CoolerVendingOnly && model.getSmartDeviceType() != SmartDeviceType.CoolerVending) {
            return model;
        }
        model.setValidDevice(true);
        return model;
    }

    /**
     * Fills the model from its advertisement: Eddystone UID, and from the maker frame the BLE type,
     * the smart device type and the status fields. Returns whether the maker frame is there.
     */
    static boolean readFrame(SmartDeviceModel model) {
        ScanRecordParsing record = model.getScanRecordParsing();
        if (record == null) {
            return false;
        }
        byte[] eddystone = record.getServiceData(EDDYSTONE_SERVICE_UUID);
        if (eddystone != null && eddystone.length >= 18 && eddystone[0] == EDDYSTONE_UID_FRAME) {
            model.setEddyStoneNameSpace(hex(eddystone, 2, 10));
            model.setEddyStoneInstance(hex(eddystone, 12, 6));
        }
        byte[] frame = record.getManufacturerSpecificData(SmartDeviceModel.COMPANY_ID);
        if (frame == null || frame.length < 4 || frame[0] != SmartDeviceModel.FRAME_VERSION
                || (frame[1] & 0xFF) >= SmartDevice.BLETYPE.values().length) {
            return false;
        }
        model.setBletype(SmartDevice.BLETYPE.values()[frame[1] & 0xFF]);
        model.setSmartDeviceType(SmartDeviceType.fromId((frame[2] & 0xFF) | ((frame[3] & 0xFF) << 8)));
        model.readFields(frame, 4);
        return true;
    }

    /**
     * The clock value for SET_REAL_TIME_CLOCK: the current UTC time in seconds (4 bytes, little
     * endian), followed by the local offset in minutes (2 bytes) for devices that take it.
     */
    public static byte[] getCurrentTimeUtc(SmartDevice smartDevice) {
        ByteBuffer buffer = ByteBuffer.allocate(6).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt((int) (System.currentTimeMillis() / 1000));
        if (!isTimeZoneOffsetSupported(smartDevice)) {
            return java.util.Arrays.copyOf(buffer.array(), 4);
        }
        Calendar calendar = Calendar.getInstance();
        buffer.putShort((short) ((calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / (60 * 1000)));
        return buffer.array();
    }

    /**
     * Whether the device takes a time zone offset after the clock (firmware 2.0 and later).
     */
    public static boolean isTimeZoneOffsetSupported(SmartDevice smartDevice) {
        return smartDevice != null && smartDevice.getFirmwareVersion() >= TIME_ZONE_OFFSET_FIRMWARE;
    }

    private static boolean hasMakerPrefix(String address) {
        if (address == null) {
            return false;
        }
        for (String prefix : MAKER_MAC_PREFIXES) {
            if (address.toUpperCase(Locale.US).startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static String hex(byte[] bytes, int offset, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            builder.append(String.format(Locale.US, "%02X", bytes[i]));
        }
        return builder.toString();
    }
}
