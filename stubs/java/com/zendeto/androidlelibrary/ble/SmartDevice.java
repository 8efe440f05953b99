/* Stand-in for the maker's BLE library (not available): a device found by a scan, with what its
 * advertisement says (SmartDeviceModel), its iBeacon frame if it sends one, its location and cooler
 * and the BLE password used to connect to it. */
package com.zendeto.androidlelibrary.ble;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.androidlelibrary.reader.DataParserV2;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import uk.co.alt236.bluetoothlelib.device.BluetoothLeDevice;

public class SmartDevice extends BluetoothLeDevice {

    /** The kind of BLE device. */
    public enum BLETYPE {
        SMART_DEVICE, CAREL_DEVICE, THINC_DEVICE, WELLINGTON_DEVICE, DORDELIX_DEVICE
    }

    /** How far an iBeacon is, from its calibrated TX power and RSSI. */
    public enum DistanceDescriptor {
        IMMEDIATE, NEAR, FAR, UNKNOWN
    }

    /** The Apple company id and iBeacon prefix of an iBeacon frame. */
    private static final int IBEACON_COMPANY_ID = 0x004C;
    private static final int SERIAL_NUMBER_PREFIX_LENGTH = 10;

    private final Context context;
    private SmartDeviceModel smartDeviceModel;
    private double latitude;
    private double longitude;
    private double locationAccuracy;
    private String coolerId;
    private String password;
    private boolean iBeacon;
    private String iBeaconUUID;
    private int major;
    private int minor;
    private int iBeaconTxPower;

    /**
     * A device first seen with this advertisement (the third-party scan flag only matters to the
     * device store's key).
     */
    public SmartDevice(Context context, boolean thirdPartyScanEnable, BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp, SmartDeviceModel smartDeviceModel) {
        super(device, rssi, scanRecord, timestamp);
        this.context = context == null ? null : context.getApplicationContext();
        this.smartDeviceModel = smartDeviceModel;
        readFrameIfNeeded();
    }

    /**
     * What the last accepted advertisement said.
     */
    public SmartDeviceModel getSmartDeviceModel() {
        return smartDeviceModel;
    }

    /**
     * Takes a newer advertisement's model (and its scan record).
     */
    public void setSmartDeviceModel(SmartDeviceModel smartDeviceModel) {
        this.smartDeviceModel = smartDeviceModel;
        if (smartDeviceModel != null && smartDeviceModel.getScanRecordParsing() != null) {
            setScanRecord(smartDeviceModel.getScanRecordParsing().getBytes());
        }
        readFrameIfNeeded();
    }

    /**
     * A scan type that takes devices without SmartDeviceUtils.isValid (e.g. by name or MAC) leaves
     * the model unread; its maker frame is read here.
     */
    private void readFrameIfNeeded() {
        if (smartDeviceModel != null && smartDeviceModel.getSmartDeviceType() == null && !smartDeviceModel.isDFUMode()) {
            SmartDeviceUtils.readFrame(smartDeviceModel);
        }
    }

    /**
     * The advertised name (the serial number), or the system's name of the device.
     */
    @Override
    public String getName() {
        if (smartDeviceModel != null && smartDeviceModel.getScanRecordParsing() != null
                && !TextUtils.isEmpty(smartDeviceModel.getScanRecordParsing().getDeviceName())) {
            return smartDeviceModel.getScanRecordParsing().getDeviceName();
        }
        return super.getName();
    }

    /**
     * The serial number: the model (8 characters), HW major, HW minor and the number.
     */
    public String getSerialNumber() {
        return getName();
    }

    /**
     * The model plus HW major and minor, the key of the device's SmartDeviceType row.
     */
    public String getSerialNumberPrefix() {
        String serialNumber = getSerialNumber();
        if (serialNumber == null) {
            return null;
        }
        return serialNumber.length() > SERIAL_NUMBER_PREFIX_LENGTH ? serialNumber.substring(0, SERIAL_NUMBER_PREFIX_LENGTH) : serialNumber;
    }

    /**
     * The kind of BLE device.
     */
    public BLETYPE getBLEType() {
        return smartDeviceModel == null ? BLETYPE.SMART_DEVICE : smartDeviceModel.getBletype();
    }

    /**
     * The smart device type; DFU for a device advertising as its bootloader.
     */
    public SmartDeviceType getSmartDeviceType() {
        if (smartDeviceModel == null) {
            return null;
        }
        if (smartDeviceModel.getSmartDeviceType() == null && smartDeviceModel.isDFUMode()) {
            return SmartDeviceType.DFU;
        }
        return smartDeviceModel.getSmartDeviceType();
    }

    /**
     * The id of the smart device type, 0 when it is not known.
     */
    public int getSmartDeviceTypeId() {
        SmartDeviceType type = getSmartDeviceType();
        return type == null ? 0 : type.getSmartDeviceTypeId();
    }

    /**
     * The id of the device type (the smart device type id).
     */
    public int getDeviceTypeId() {
        return getSmartDeviceTypeId();
    }

    /**
     * The display name of the type, or null.
     */
    public String getDeviceTypeName() {
        SmartDeviceType type = getSmartDeviceType();
        return type == null ? null : type.getDeviceType();
    }

    /**
     * The name the server gives the type (SmartDeviceType table), or null.
     */
    public String getSmartDeviceServerName() {
        SmartDeviceType type = getSmartDeviceType();
        if (type == null || context == null) {
            return null;
        }
        List<SqLiteSmartDeviceTypeModel> rows = new SqLiteSmartDeviceTypeModel().load(context, "SmartDeviceTypeId = ?", new String[]{String.valueOf(type.getSmartDeviceTypeId())});
        return rows.isEmpty() ? null : rows.get(0).getName();
    }

    public boolean isSmartTAG() {
        return SmartDeviceType.isSmartTag(getSmartDeviceType());
    }

    public boolean isSmartTagAon() {
        return getSmartDeviceType() == SmartDeviceType.SmartTagAON;
    }

    public boolean isSmartHUB() {
        return SmartDeviceType.isSmartHub(getSmartDeviceType());
    }

    public boolean isSmartVISION() {
        return SmartDeviceType.isSmartVision(getSmartDeviceType());
    }

    public boolean isSmartBEACON() {
        return SmartDeviceType.isSmartBeacon(getSmartDeviceType());
    }

    public boolean isTemperatureTracker() {
        return SmartDeviceType.isTemperatureTracker(getSmartDeviceType());
    }

    public boolean isDoitBeacon() {
        return SmartDeviceType.isDoitBeacon(getSmartDeviceType());
    }

    /**
     * The BLE password to connect with.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getCoolerId() {
        return coolerId;
    }

    public void setCoolerId(String coolerId) {
        this.coolerId = coolerId;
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

    public double getLocationAccuracy() {
        return locationAccuracy;
    }

    public void setLocationAccuracy(double locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    /**
     * The advertised status as one byte, as pings store and upload it: bit 0 door open, 1 door
     * time-out, 2 health event, 3 motion event, 4 image data, 5 event data, 6 standby, 7 deep sleep.
     */
    public int getAdvertisementInfo() {
        SmartDeviceModel.Field[] bits = {SmartDeviceModel.Field.doorOpen, SmartDeviceModel.Field.doorTimeout,
                SmartDeviceModel.Field.healthEventAvailable, SmartDeviceModel.Field.motionEventAvailable,
                SmartDeviceModel.Field.imageDataAvailable, SmartDeviceModel.Field.eventDataAvailable,
                SmartDeviceModel.Field.standByControlStatus, SmartDeviceModel.Field.inDeepSleep};
        int info = 0;
        for (int bit = 0; bit < bits.length; bit++) {
            if (model().flag(bits[bit])) {
                info |= 1 << bit;
            }
        }
        return info;
    }

    /**
     * The bytes as lower-case hex, two digits each.
     */
    public static String formatHexData(byte[] data) {
        StringBuilder hex = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
        }
        return hex.toString();
    }

    /**
     * 16 bytes as UUID text (8-4-4-4-12 hex digits).
     */
    public static String calculateUuidString(byte[] uuid) {
        String hex = formatHexData(uuid);
        return hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-" + hex.substring(16, 20) + "-" + hex.substring(20);
    }

    /**
     * Reads the iBeacon frame of a newer sighting of this device; returns whether it has one.
     */
    public boolean isThisAnIBeacon(BluetoothLeDevice newDevice) {
        byte[] frame = newDevice == null ? null : ScanRecordParsing.parseFromBytes(newDevice.getScanRecord()).getManufacturerSpecificData(IBEACON_COMPANY_ID);
        iBeacon = frame != null && frame.length >= 23 && frame[0] == 0x02 && frame[1] == 0x15;
        if (iBeacon) {
            iBeaconUUID = calculateUuidString(Arrays.copyOfRange(frame, 2, 18));
            major = ((frame[18] & 0xFF) << 8) | (frame[19] & 0xFF);
            minor = ((frame[20] & 0xFF) << 8) | (frame[21] & 0xFF);
            iBeaconTxPower = frame[22];
        }
        return iBeacon;
    }

    public boolean isIBeacon() {
        return iBeacon;
    }

    public String getIbeaconUUID() {
        return iBeaconUUID;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    /**
     * The RSSI at one metre: the iBeacon's value, else the advertised TX power level (0 when the
     * device sends neither).
     */
    public int getCalibratedTxPower() {
        if (iBeacon) {
            return iBeaconTxPower;
        }
        if (smartDeviceModel != null && smartDeviceModel.getScanRecordParsing() != null
                && smartDeviceModel.getScanRecordParsing().getTxPowerLevel() != null) {
            return smartDeviceModel.getScanRecordParsing().getTxPowerLevel();
        }
        return 0;
    }

    /**
     * The estimated distance in metres from the last RSSI and the calibrated TX power (-1 when the
     * TX power is not known).
     */
    public double getAccuracy() {
        return distance(getRssi());
    }

    /**
     * How far the device is, by getAccuracy.
     */
    public DistanceDescriptor getDistanceDescriptor() {
        double accuracy = getAccuracy();
        if (accuracy < 0) {
            return DistanceDescriptor.UNKNOWN;
        }
        if (accuracy < 0.5) {
            return DistanceDescriptor.IMMEDIATE;
        }
        if (accuracy <= 3) {
            return DistanceDescriptor.NEAR;
        }
        return DistanceDescriptor.FAR;
    }

    /**
     * The estimated distance in metres from the running average RSSI.
     */
    public double getDistanceInMeter(Context context) {
        return distance(getRunningAverageRssiAccurate());
    }

    /**
     * The range name of a distance in metres.
     */
    public String getRSSIRange(double meter) {
        if (meter < 0) {
            return "Unknown";
        }
        if (meter < 0.5) {
            return "Immediate";
        }
        if (meter <= 3) {
            return "Near";
        }
        return "Far";
    }

    private double distance(double rssi) {
        int txPower = getCalibratedTxPower();
        if (txPower == 0 || rssi == 0) {
            return -1;
        }
        double ratio = rssi / txPower;
        if (ratio < 1.0) {
            return Math.pow(ratio, 10);
        }
        return 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
    }

    // What the maker frame of the advertisement says.

    public float getFirmwareVersion() {
        return (float) model().decimal(SmartDeviceModel.Field.firmware);
    }

    public boolean isFirmwareVersionSupported() {
        return model().has(SmartDeviceModel.Field.firmware);
    }

    public Boolean isStandByControlStatus() {
        return model().optionalFlag(SmartDeviceModel.Field.standByControlStatus);
    }

    public boolean isBitField3Supported() {
        return model().has(SmartDeviceModel.Field.inDeepSleep);
    }

    public boolean isInDeepSleep() {
        return model().flag(SmartDeviceModel.Field.inDeepSleep);
    }

    public boolean isTemperatureSensorFaulty() {
        return model().flag(SmartDeviceModel.Field.temperatureSensorFaulty);
    }

    public boolean isBatteryStatusEnable() {
        return model().has(SmartDeviceModel.Field.batteryLevel);
    }

    public int getBatteryLevel() {
        return model().number(SmartDeviceModel.Field.batteryLevel);
    }

    public int getBatteryCount() {
        return model().number(SmartDeviceModel.Field.batteryCount);
    }

    public double getBatteryVoltage() {
        return model().decimal(SmartDeviceModel.Field.batteryVoltage);
    }

    public double getStockSensorBatteryVoltage() {
        return model().decimal(SmartDeviceModel.Field.stockSensorBatteryVoltage);
    }

    public boolean isTemperatureSupported() {
        return model().has(SmartDeviceModel.Field.temperature);
    }

    public double getTemperature() {
        return model().decimal(SmartDeviceModel.Field.temperature);
    }

    public float getTemperatureFloat() {
        return (float) model().decimal(SmartDeviceModel.Field.temperature);
    }

    public boolean isTempFieldsShow() {
        return model().has(SmartDeviceModel.Field.temperature2);
    }

    public double getTemperature1() {
        return model().decimal(SmartDeviceModel.Field.temperature1);
    }

    public double getTemperature2() {
        return model().decimal(SmartDeviceModel.Field.temperature2);
    }

    public boolean isLightStatusSupported() {
        return model().has(SmartDeviceModel.Field.lightStatus);
    }

    public int getLightStatus() {
        return model().number(SmartDeviceModel.Field.lightStatus);
    }

    public boolean isDoorOpen() {
        return model().flag(SmartDeviceModel.Field.doorOpen);
    }

    public boolean isDoorTimeout() {
        return model().flag(SmartDeviceModel.Field.doorTimeout);
    }

    public boolean isDoor2Open() {
        return model().flag(SmartDeviceModel.Field.door2Open);
    }

    public boolean isDoor2Timeout() {
        return model().flag(SmartDeviceModel.Field.door2Timeout);
    }

    public boolean isDoor3Open() {
        return model().flag(SmartDeviceModel.Field.door3Open);
    }

    public boolean isDoor3Timeout() {
        return model().flag(SmartDeviceModel.Field.door3Timeout);
    }

    public boolean isDoor4Open() {
        return model().flag(SmartDeviceModel.Field.door4Open);
    }

    public boolean isDoor4Timeout() {
        return model().flag(SmartDeviceModel.Field.door4Timeout);
    }

    public boolean isMultiDoorEnable() {
        return model().flag(SmartDeviceModel.Field.multiDoorEnable);
    }

    public int getSmartDoorCount() {
        return model().number(SmartDeviceModel.Field.smartDoorCount);
    }

    public boolean isHealthEventAvailable() {
        return model().flag(SmartDeviceModel.Field.healthEventAvailable);
    }

    public boolean isMotionEventAvailable() {
        return model().flag(SmartDeviceModel.Field.motionEventAvailable);
    }

    public boolean isImageDataAvailable() {
        return model().flag(SmartDeviceModel.Field.imageDataAvailable);
    }

    public boolean isEventDataAvailable() {
        return model().flag(SmartDeviceModel.Field.eventDataAvailable);
    }

    public boolean isStockEventAvailable() {
        return model().flag(SmartDeviceModel.Field.stockEventAvailable);
    }

    public Boolean isTakePictureEnable() {
        return model().optionalFlag(SmartDeviceModel.Field.takePictureEnable);
    }

    public Boolean isPowerStatus() {
        return model().optionalFlag(SmartDeviceModel.Field.powerStatus);
    }

    public boolean isCommunicationOkay() {
        return model().flag(SmartDeviceModel.Field.communicationOkay);
    }

    public boolean getEnableGprsField() {
        return model().has(SmartDeviceModel.Field.gprsStatus);
    }

    public int getGprsStatus() {
        return model().number(SmartDeviceModel.Field.gprsStatus);
    }

    public int getWifiStatus() {
        return model().number(SmartDeviceModel.Field.wifiStatus);
    }

    public int getLastGprsActivityTimeInMinute() {
        return model().number(SmartDeviceModel.Field.lastGprsActivityTimeInMinute);
    }

    public int getActiveGPRSStatus() {
        return model().number(SmartDeviceModel.Field.activeGPRSStatus);
    }

    public boolean getEnableCellularField() {
        return model().has(SmartDeviceModel.Field.cellularRSSI);
    }

    public int getCellularRSSI() {
        return model().number(SmartDeviceModel.Field.cellularRSSI);
    }

    public int getCellularRSRP() {
        return model().number(SmartDeviceModel.Field.cellularRSRP);
    }

    public int getCellularRSRQ() {
        return model().number(SmartDeviceModel.Field.cellularRSRQ);
    }

    public int getCellularSINR() {
        return model().number(SmartDeviceModel.Field.cellularSINR);
    }

    public boolean isAccelerometerDataAvailable() {
        return model().has(SmartDeviceModel.Field.accelerometerX);
    }

    public int getAccelerometerDataX() {
        return model().number(SmartDeviceModel.Field.accelerometerX);
    }

    public int getAccelerometerDataY() {
        return model().number(SmartDeviceModel.Field.accelerometerY);
    }

    public int getAccelerometerDataZ() {
        return model().number(SmartDeviceModel.Field.accelerometerZ);
    }

    public boolean isStockOneDistanceAndValueSupported() {
        return model().has(SmartDeviceModel.Field.stockSensorDistance1);
    }

    public boolean isStockTwoDistanceAndValueSupported() {
        return model().has(SmartDeviceModel.Field.stockSensorDistance2);
    }

    public boolean isStockThreeDistanceAndValueSupported() {
        return model().has(SmartDeviceModel.Field.stockSensorDistance3);
    }

    public boolean isStockFourDistanceAndValueSupported() {
        return model().has(SmartDeviceModel.Field.stockSensorDistance4);
    }

    public boolean isStockFiveDistanceAndValueSupported() {
        return model().has(SmartDeviceModel.Field.stockSensorDistance5);
    }

    public int getStockSensorDistance1() {
        return model().number(SmartDeviceModel.Field.stockSensorDistance1);
    }

    public int getStockSensorDistance2() {
        return model().number(SmartDeviceModel.Field.stockSensorDistance2);
    }

    public int getStockSensorDistance3() {
        return model().number(SmartDeviceModel.Field.stockSensorDistance3);
    }

    public int getStockSensorDistance4() {
        return model().number(SmartDeviceModel.Field.stockSensorDistance4);
    }

    public int getStockSensorDistance5() {
        return model().number(SmartDeviceModel.Field.stockSensorDistance5);
    }

    public int getStockSensorCurrentStockValue1() {
        return model().number(SmartDeviceModel.Field.stockSensorCurrentStockValue1);
    }

    public int getStockSensorCurrentStockValue2() {
        return model().number(SmartDeviceModel.Field.stockSensorCurrentStockValue2);
    }

    public int getStockSensorCurrentStockValue3() {
        return model().number(SmartDeviceModel.Field.stockSensorCurrentStockValue3);
    }

    public int getStockSensorCurrentStockValue4() {
        return model().number(SmartDeviceModel.Field.stockSensorCurrentStockValue4);
    }

    public int getStockSensorCurrentStockValue5() {
        return model().number(SmartDeviceModel.Field.stockSensorCurrentStockValue5);
    }

    public int getNextTransactionIDNumber() {
        return model().number(SmartDeviceModel.Field.nextTransactionIDNumber);
    }

    public Integer getNoOfBottle() {
        return model().number(SmartDeviceModel.Field.noOfBottle);
    }

    public Integer getSmartShelfDistanceInMM() {
        return model().number(SmartDeviceModel.Field.smartShelfDistanceInMM);
    }

    public int getBoxWidthCount() {
        return model().number(SmartDeviceModel.Field.boxWidthCount);
    }

    private SmartDeviceModel model() {
        return smartDeviceModel == null ? new SmartDeviceModel() : smartDeviceModel;
    }

    /**
     * Reads one 16-byte event record into a BLETagModel added to the list: status (0x10: door
     * open), event index (2 bytes), device time in seconds (4 bytes, big endian), humidity and 2
     * reserved bytes, temperature in tenths of a degree (2 bytes, signed), battery level, ambient
     * light (2 bytes) and the record type; words little endian. The angle has no place and stays
     * at its default. The parser carries nothing between records here.
     */
    public static void processListData(SmartDevice smartDevice, byte[] record, ArrayList<BLETagModel> list, DataParserV2 dataParserV2) {
        if (record == null || record.length < 16) {
            return;
        }
        ByteBuffer buffer = ByteBuffer.wrap(record).order(ByteOrder.LITTLE_ENDIAN);
        BLETagModel model = new BLETagModel();
        model.setDoorStatusText(buffer.get() == 0x10 ? "Open" : "Close");
        model.getEventKeyValue().put("DoorStatus", model.getDoorStatusText());
        model.setId(buffer.getShort() & 0xFFFF);
        model.setEventTime((buffer.order(ByteOrder.BIG_ENDIAN).getInt() & 0xFFFFFFFFL) * 1000);
        // A record marks one moment: the period it closes starts at its own time.
        model.setStartTime(model.getEventTime());
        int humidity = buffer.order(ByteOrder.LITTLE_ENDIAN).get() & 0xFF;
        buffer.getShort();
        float temperature = buffer.getShort() / 10f;
        model.setBatteryLevel(buffer.get() & 0xFF);
        int light = buffer.getShort() & 0xFFFF;
        model.setRecordType(buffer.get() & 0xFF);
        model.setTemperatureValue(temperature);
        model.setHumidityValue(humidity);
        model.setAmbientlightValue(light);
        model.getEventKeyValue().put("temperature", String.valueOf(temperature));
        model.getEventKeyValue().put("coolerTemperature", String.valueOf(temperature));
        model.getEventKeyValue().put("humidity", String.valueOf(humidity));
        model.getEventKeyValue().put("ambientLight", String.valueOf(light));
        model.setSmartDeviceType(smartDevice == null ? null : smartDevice.getSmartDeviceType());
        list.add(model);
    }
}
