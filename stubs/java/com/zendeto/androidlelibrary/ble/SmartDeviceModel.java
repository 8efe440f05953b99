/* Stand-in for the maker's BLE library (not available): what one advertisement says about a
 * device. SmartDeviceUtils.isValid fills it from the maker frame of the scan record: a
 * manufacturer specific AD structure of company COMPANY_ID holding a frame version, the BLE type,
 * the smart device type id (2 bytes, little endian) and then status fields, each one a tag byte, a
 * length byte and its value (see Field). */
package com.zendeto.androidlelibrary.ble;

import android.bluetooth.le.ScanResult;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

public class SmartDeviceModel {

    /** The company id of the maker frame. */
    public static final int COMPANY_ID = 0x0D5E;
    /** The frame version this library reads. */
    public static final int FRAME_VERSION = 1;

    /** How a field's value is written. */
    public enum Kind {
        /** One byte, 0 or 1. */
        BOOL,
        /** Four bytes, signed, little endian. */
        INT,
        /** Four bytes, signed, little endian, in hundredths. */
        DEC,
        /** UTF-8 text. */
        TEXT
    }

    /** The status fields of the maker frame, by tag. */
    public enum Field {
        firmware(1, Kind.DEC),
        standByControlStatus(2, Kind.BOOL),
        inDeepSleep(3, Kind.BOOL),
        temperatureSensorFaulty(4, Kind.BOOL),
        batteryLevel(5, Kind.INT),
        batteryCount(6, Kind.INT),
        batteryVoltage(7, Kind.DEC),
        stockSensorBatteryVoltage(8, Kind.DEC),
        temperature(9, Kind.DEC),
        temperature1(10, Kind.DEC),
        temperature2(11, Kind.DEC),
        lightStatus(12, Kind.INT),
        doorOpen(13, Kind.BOOL),
        doorTimeout(14, Kind.BOOL),
        door2Open(15, Kind.BOOL),
        door2Timeout(16, Kind.BOOL),
        door3Open(17, Kind.BOOL),
        door3Timeout(18, Kind.BOOL),
        door4Open(19, Kind.BOOL),
        door4Timeout(20, Kind.BOOL),
        multiDoorEnable(21, Kind.BOOL),
        smartDoorCount(22, Kind.INT),
        healthEventAvailable(23, Kind.BOOL),
        motionEventAvailable(24, Kind.BOOL),
        imageDataAvailable(25, Kind.BOOL),
        eventDataAvailable(26, Kind.BOOL),
        stockEventAvailable(27, Kind.BOOL),
        takePictureEnable(28, Kind.BOOL),
        powerStatus(29, Kind.BOOL),
        communicationOkay(30, Kind.BOOL),
        gprsStatus(31, Kind.INT),
        wifiStatus(32, Kind.INT),
        lastGprsActivityTimeInMinute(33, Kind.INT),
        activeGPRSStatus(34, Kind.INT),
        cellularRSSI(35, Kind.INT),
        cellularRSRP(36, Kind.INT),
        cellularRSRQ(37, Kind.INT),
        cellularSINR(38, Kind.INT),
        accelerometerX(39, Kind.INT),
        accelerometerY(40, Kind.INT),
        accelerometerZ(41, Kind.INT),
        stockSensorDistance1(42, Kind.INT),
        stockSensorDistance2(43, Kind.INT),
        stockSensorDistance3(44, Kind.INT),
        stockSensorDistance4(45, Kind.INT),
        stockSensorDistance5(46, Kind.INT),
        stockSensorCurrentStockValue1(47, Kind.INT),
        stockSensorCurrentStockValue2(48, Kind.INT),
        stockSensorCurrentStockValue3(49, Kind.INT),
        stockSensorCurrentStockValue4(50, Kind.INT),
        stockSensorCurrentStockValue5(51, Kind.INT),
        nextTransactionIDNumber(52, Kind.INT),
        noOfBottle(53, Kind.INT),
        smartShelfDistanceInMM(54, Kind.INT),
        boxWidthCount(55, Kind.INT),
        status(56, Kind.TEXT);

        private final int tag;
        private final Kind kind;

        Field(int tag, Kind kind) {
            this.tag = tag;
            this.kind = kind;
        }

        /** The tag byte of the field. */
        public int getTag() {
            return tag;
        }

        /** How the value is written. */
        public Kind getKind() {
            return kind;
        }

        static Field fromTag(int tag) {
            for (Field field : values()) {
                if (field.tag == tag) {
                    return field;
                }
            }
            return null;
        }
    }

    private ScanResult scanResult;
    private ScanRecordParsing scanRecordParsing;
    private boolean validDevice;
    private boolean dfuMode;
    private SmartDevice.BLETYPE bletype = SmartDevice.BLETYPE.SMART_DEVICE;
    private SmartDeviceType smartDeviceType;
    private String eddyStoneNameSpace;
    private String eddyStoneInstance;
    private final Map<Field, Object> fields = new EnumMap<>(Field.class);
    private OtherDeviceModel otherDeviceModel;

    /**
     * Keeps the platform scan result this model is made from.
     */
    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public void setScanRecordParsing(ScanRecordParsing scanRecordParsing) {
        this.scanRecordParsing = scanRecordParsing;
    }

    /**
     * The parsed advertisement.
     */
    ScanRecordParsing getScanRecordParsing() {
        return scanRecordParsing;
    }

    /**
     * Whether the device passed the scan's filter.
     */
    public boolean isValidDevice() {
        return validDevice;
    }

    public void setValidDevice(boolean validDevice) {
        this.validDevice = validDevice;
    }

    /**
     * Whether the device advertises as a DFU (bootloader) device.
     */
    public boolean isDFUMode() {
        return dfuMode;
    }

    public void setDFUMode(boolean dfuMode) {
        this.dfuMode = dfuMode;
    }

    /**
     * The kind of BLE device (a smart device unless the frame names another maker's device).
     */
    public SmartDevice.BLETYPE getBletype() {
        return bletype;
    }

    void setBletype(SmartDevice.BLETYPE bletype) {
        this.bletype = bletype;
    }

    /**
     * The smart device type named in the frame, or null.
     */
    SmartDeviceType getSmartDeviceType() {
        return smartDeviceType;
    }

    void setSmartDeviceType(SmartDeviceType smartDeviceType) {
        this.smartDeviceType = smartDeviceType;
    }

    /**
     * The Eddystone UID namespace (hex), when the device sends Eddystone UID frames.
     */
    public String getEddyStoneNameSpace() {
        return eddyStoneNameSpace;
    }

    public void setEddyStoneNameSpace(String eddyStoneNameSpace) {
        this.eddyStoneNameSpace = eddyStoneNameSpace;
    }

    /**
     * The Eddystone UID instance (hex), when the device sends Eddystone UID frames.
     */
    public String getEddyStoneInstance() {
        return eddyStoneInstance;
    }

    public void setEddyStoneInstance(String eddyStoneInstance) {
        this.eddyStoneInstance = eddyStoneInstance;
    }

    /**
     * Data of devices of other makers (for now the Dordelix status), or null.
     */
    public OtherDeviceModel getOtherDeviceModel() {
        return otherDeviceModel;
    }

    /**
     * Reads the status fields (tag, length, value) starting at offset of the frame. A field with an
     * unknown tag is skipped.
     */
    void readFields(byte[] frame, int offset) {
        int index = offset;
        while (index + 2 <= frame.length) {
            int tag = frame[index] & 0xFF;
            int length = frame[index + 1] & 0xFF;
            if (index + 2 + length > frame.length) {
                break;
            }
            Field field = Field.fromTag(tag);
            if (field != null) {
                ByteBuffer value = ByteBuffer.wrap(frame, index + 2, length).order(ByteOrder.LITTLE_ENDIAN);
                switch (field.getKind()) {
                    case BOOL:
                        fields.put(field, value.get() != 0);
                        break;
                    case INT:
                        fields.put(field, value.getInt());
                        break;
                    case DEC:
                        fields.put(field, value.getInt() / 100d);
                        break;
                    case TEXT:
                        fields.put(field, new String(frame, index + 2, length, StandardCharsets.UTF_8));
                        break;
                }
            }
            index += 2 + length;
        }
        if (bletype == SmartDevice.BLETYPE.DORDELIX_DEVICE && fields.containsKey(Field.status)) {
            otherDeviceModel = new OtherDeviceModel(new DordelixDeviceModel((String) fields.get(Field.status)));
        }
    }

    /**
     * Whether the advertisement carried this field.
     */
    boolean has(Field field) {
        return fields.containsKey(field);
    }

    /**
     * The field as a flag; absent is false.
     */
    boolean flag(Field field) {
        return Boolean.TRUE.equals(fields.get(field));
    }

    /**
     * The field as a flag; absent is null.
     */
    Boolean optionalFlag(Field field) {
        return (Boolean) fields.get(field);
    }

    /**
     * The field as a whole number; absent is -1.
     */
    int number(Field field) {
        Object value = fields.get(field);
        return value == null ? -1 : (Integer) value;
    }

    /**
     * The field as a decimal; absent is 0.
     */
    double decimal(Field field) {
        Object value = fields.get(field);
        return value == null ? 0 : (Double) value;
    }

    /** Data of a device of another maker. */
    public static class OtherDeviceModel {
        private final DordelixDeviceModel dordelixDeviceModel;

        OtherDeviceModel(DordelixDeviceModel dordelixDeviceModel) {
            this.dordelixDeviceModel = dordelixDeviceModel;
        }

        /**
         * The Dordelix part, or null.
         */
        public DordelixDeviceModel getDordelixDeviceModel() {
            return dordelixDeviceModel;
        }
    }

    /** What a Dordelix device advertises. */
    public static class DordelixDeviceModel {
        private final String status;

        DordelixDeviceModel(String status) {
            this.status = status;
        }

        /**
         * The status text the device advertises.
         */
        public String getStatus() {
            return status;
        }
    }
}
