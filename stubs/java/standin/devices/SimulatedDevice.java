/* Stand-in for a smart device's radio and hardware (none under Robolectric): one simulated device
 * as the data file describes it (MAC, serial number, type, Nordic and STM firmware, BLE password,
 * settings, stored events and pictures, DFU MAC). It builds its advertisement as real scan-record
 * bytes and answers each request (command id byte + payload) with a status, the rows the app's
 * parsing reads by title, and raw bytes where the app parses those; what is written is kept, so a
 * setting written and read back gives the new value. SET_DEVICE_IN_DFU makes it advertise as its
 * DFU device (name "DFU-...", its DFU MAC, no maker frame). */
package standin.devices;

import android.os.SystemClock;
import android.util.Base64;

import com.bugfender.sdk.MyBugfender;

import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceModel;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Utils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SimulatedDevice {

    private static final String TAG = SimulatedDevice.class.getName();

    /** Reply statuses: failure, success, finished (or time-out), not supported, not available. */
    public static final int FAILED = 0, SUCCESS = 1, FINISHED = 2, NOT_SUPPORTED = 3, NOT_AVAILABLE = 4;
    /** Reply statuses the connection manager reports with the matching PasswordError text. */
    public static final int INVALID_SUB_COMMAND = 5, INVALID_PASSWORD = 6;
    /** Size of one stored event record. */
    public static final int EVENT_RECORD_SIZE = 16;

    // Described by the data file.
    private String mac;
    private String serialNumber;
    private String type;
    private String bleType = SmartDevice.BLETYPE.SMART_DEVICE.name();
    private String firmware = "1.0";
    private String stmFirmware;
    private int stmType;
    private String password;
    private String dfuMac;
    private int rssi = -60;
    private int txPower = -59;
    private int packetSize = 20;
    private int dfuTimeoutSeconds = 120;
    private int lastReadEventIndex;
    /** The controller behind the BLE module does not answer: a parameter change ends in a time-out. */
    private boolean controllerSilent;
    private Map<String, Object> advertisement = new LinkedHashMap<>();
    private Map<String, String> settings = new LinkedHashMap<>();
    private List<Event> events = new ArrayList<>();
    private List<String> pictures = new ArrayList<>();

    // Run-time state.
    private transient boolean dfuMode;
    private transient long dfuModeSince;
    private transient long clockOffsetMillis;
    private transient int nextEventId;
    private transient int nextPictureSequence;
    private transient Map<Integer, byte[]> pictureStore;
    private transient ByteArrayOutputStream stmImage;
    private transient int stmLength = -1;
    private transient int stmCrc;
    /** STM packets the header announced, less those received since. */
    private transient int stmPacketsLeft;
    private transient Map<Integer, TextTransfer> textTransfers;

    /** One stored event, as the data file gives it. */
    private static class Event {
        int type = 1;
        long time;
        double temperature;
        int humidity;
        int light;
        boolean doorOpen;
        int battery;
    }

    /** A value written in several packets (SET_SH_APN, SET_WIFI_SSID_PASSWORD): header, then numbered chunks. */
    private static class TextTransfer {
        int packets;
        final Map<Integer, byte[]> chunks = new HashMap<>();
    }

    /** A device's reply to one request. */
    public static class Reply {
        /** One of the status constants. */
        public final int status;
        /** Title and data of each row. */
        public final List<String[]> rows;
        /** Raw reply bytes (may be empty). */
        public final byte[] data;
        /** Event records read (16 bytes each), or null when the command reads no events. */
        public final byte[] events;
        /** The picture read, or null when the command reads none. */
        public final byte[] image;
        /** Whether the device drops the link after this reply (it restarts). */
        public final boolean dropLink;

        Reply(int status, List<String[]> rows, byte[] data, byte[] events, byte[] image, boolean dropLink) {
            this.status = status;
            this.rows = rows;
            this.data = data == null ? new byte[0] : data;
            this.events = events;
            this.image = image;
            this.dropLink = dropLink;
        }
    }

    /**
     * Prepares the run-time state after the data file is read.
     */
    void init() {
        if (advertisement == null) {
            advertisement = new LinkedHashMap<>();
        }
        if (settings == null) {
            settings = new LinkedHashMap<>();
        }
        if (events == null) {
            events = new ArrayList<>();
        }
        advertisement.keySet().removeIf(name -> {
            for (SmartDeviceModel.Field field : SmartDeviceModel.Field.values()) {
                if (field.name().equals(name)) {
                    return false;
                }
            }
            MyBugfender.Log.w(TAG, serialNumber + ": unknown advertisement field " + name);
            return true;
        });
        // The maker frame's status byte always carries the standby bit.
        if (SmartDevice.BLETYPE.SMART_DEVICE.name().equals(bleType)) {
            advertisement.putIfAbsent(SmartDeviceModel.Field.standByControlStatus.name(), false);
        }
        nextEventId = events.size() + 1;
        pictureStore = new LinkedHashMap<>();
        if (pictures != null) {
            for (String picture : pictures) {
                pictureStore.put(++nextPictureSequence, Base64.decode(picture, Base64.DEFAULT));
            }
        }
        textTransfers = new HashMap<>();
    }

    // --- The radio side ---------------------------------------------------------------------

    /**
     * The MAC address the device advertises with: its DFU MAC while in DFU mode.
     */
    public synchronized String getAddress() {
        return (isDfuMode() ? dfuMac : mac).toUpperCase(Locale.US);
    }

    /**
     * The signal strength the device is received with.
     */
    public int getRssi() {
        return rssi;
    }

    /**
     * Whether the device is in its bootloader, waiting for a firmware image.
     */
    public synchronized boolean isDfuMode() {
        if (dfuMode && SystemClock.uptimeMillis() - dfuModeSince > dfuTimeoutSeconds * 1000L) {
            // The bootloader got no firmware in time and restarts the application.
            dfuMode = false;
        }
        return dfuMode;
    }

    /**
     * The bootloader took a whole firmware image over the DFU link (played by the caller, as the
     * Nordic DFU transfer has no radio here): the device leaves DFU mode and restarts, running the
     * given application version, or the one it had when the image was a bootloader (null).
     */
    public synchronized void takeFirmwareImage(String applicationVersion) {
        if (applicationVersion != null) {
            firmware = applicationVersion;
        }
        dfuMode = false;
    }

    /**
     * Keeps a setting written over another maker's link (Carel's beacon SDK) under its reply
     * title, e.g. "ibeacon.major"; the advertisement carries it from then on.
     */
    public synchronized void writeSetting(String title, String value) {
        settings.put(title, value);
    }

    /**
     * The scan record of the device's advertisement: flags, complete local name (the serial number
     * or "DFU-" and the end of the DFU MAC), TX power level, the maker frame with the type and the
     * status fields, and the iBeacon and Eddystone UID frames when they are enabled.
     */
    public synchronized byte[] getScanRecord() {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        addStructure(record, 0x01, new byte[]{0x06});
        if (isDfuMode()) {
            addStructure(record, 0x09, ("DFU-" + dfuMac.replace(":", "").substring(6)).getBytes(StandardCharsets.UTF_8));
            return record.toByteArray();
        }
        addStructure(record, 0x09, serialNumber.getBytes(StandardCharsets.UTF_8));
        addStructure(record, 0x0A, new byte[]{(byte) txPower});
        addStructure(record, 0xFF, makerFrame());
        if ("1".equals(setting("ibeacon.enable_ibeacon"))) {
            ByteBuffer frame = ByteBuffer.allocate(25);
            frame.put((byte) 0x4C).put((byte) 0x00).put((byte) 0x02).put((byte) 0x15);
            frame.put(Arrays.copyOf(Utils.hexToBytes(setting("ibeacon.ibeacon_uuid").replace("-", "")), 16));
            frame.putShort((short) parseInt(setting("ibeacon.major")));
            frame.putShort((short) parseInt(setting("ibeacon.minor")));
            frame.put((byte) parseInt(setting("ibeacon.rssi")));
            addStructure(record, 0xFF, frame.array());
        }
        if ("1".equals(setting("ibeacon.enable_eddystone_beacon_uid"))) {
            addStructure(record, 0x03, new byte[]{(byte) 0xAA, (byte) 0xFE});
            ByteBuffer frame = ByteBuffer.allocate(22);
            frame.put((byte) 0xAA).put((byte) 0xFE).put((byte) 0x00).put((byte) parseInt(setting("uid.broadcast_tx_power")));
            frame.put(Arrays.copyOf(Utils.hexToBytes(setting("uid.uid_namespace")), 10));
            frame.put(Arrays.copyOf(Utils.hexToBytes(setting("uid.uid_instance")), 6));
            addStructure(record, 0x16, frame.array());
        }
        return record.toByteArray();
    }

    private byte[] makerFrame() {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(SmartDeviceModel.COMPANY_ID & 0xFF);
        frame.write(SmartDeviceModel.COMPANY_ID >> 8);
        frame.write(SmartDeviceModel.FRAME_VERSION);
        frame.write(SmartDevice.BLETYPE.valueOf(bleType).ordinal());
        int typeId = SmartDeviceType.valueOf(type).getSmartDeviceTypeId();
        frame.write(typeId & 0xFF);
        frame.write(typeId >> 8);
        writeField(frame, SmartDeviceModel.Field.firmware, firmware);
        for (Map.Entry<String, Object> entry : advertisement.entrySet()) {
            writeField(frame, SmartDeviceModel.Field.valueOf(entry.getKey()), entry.getValue());
        }
        return frame.toByteArray();
    }

    private static void writeField(ByteArrayOutputStream frame, SmartDeviceModel.Field field, Object value) {
        byte[] bytes;
        switch (field.getKind()) {
            case BOOL:
                bytes = new byte[]{(byte) (Boolean.parseBoolean(String.valueOf(value)) ? 1 : 0)};
                break;
            case INT:
                bytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) Double.parseDouble(String.valueOf(value))).array();
                break;
            case DEC:
                bytes = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt((int) Math.round(Double.parseDouble(String.valueOf(value)) * 100)).array();
                break;
            default:
                bytes = String.valueOf(value).getBytes(StandardCharsets.UTF_8);
                break;
        }
        frame.write(field.getTag());
        frame.write(bytes.length);
        frame.write(bytes, 0, bytes.length);
    }

    private static void addStructure(ByteArrayOutputStream record, int type, byte[] data) {
        record.write(data.length + 1);
        record.write(type);
        record.write(data, 0, data.length);
    }

    // --- The link side ----------------------------------------------------------------------

    /**
     * Whether the application accepts a connection (not while the bootloader runs).
     */
    public synchronized boolean isConnectable() {
        return !isDfuMode();
    }

    /**
     * Runs one request: the command id byte followed by the payload.
     */
    public synchronized Reply execute(byte[] request) {
        Commands command = null;
        int id = request.length == 0 ? 0 : request[0] & 0xFF;
        for (Commands candidate : Commands.values()) {
            if ((candidate.getCommandsIndex() & 0xFF) == id) {
                command = candidate;
            }
        }
        byte[] payload = request.length <= 1 ? new byte[0] : Arrays.copyOfRange(request, 1, request.length);
        if (command == null) {
            return status(NOT_SUPPORTED);
        }
        switch (command) {
            case SET_VALIDATE_PASSWORD:
                return status(password == null || password.isEmpty() || password.equals(text(payload)) ? SUCCESS : INVALID_PASSWORD);
            case SET_CHANGE_PASSWORD:
                password = text(payload);
                return status(SUCCESS);
            case FIRMWARE_DETAIL:
                if (stmFirmware == null) {
                    return rows(SUCCESS, "Firmware", firmware, "max_packet_size", String.valueOf(packetSize));
                }
                return rows(SUCCESS, "Firmware", firmware, "stm_firmware", stmFirmware, "stm_type", String.valueOf(stmType),
                        "max_packet_size", String.valueOf(packetSize));
            case GET_SERIAL_NUMBER_OF_DEVICE:
                return rows(SUCCESS, "serial_number", serialNumber);
            case GET_DFU_MACADDRESS:
                return rows(SUCCESS, "BLE MACAddress", dfuMac.toUpperCase(Locale.US));
            case GET_SMART_HUB_WIFI_BLE_MAC:
                return rows(SUCCESS, "BLE MACAddress", mac.toUpperCase(Locale.US));
            case SET_DEVICE_IN_DFU:
                dfuMode = dfuMac != null;
                dfuModeSince = SystemClock.uptimeMillis();
                return status(dfuMode ? SUCCESS : NOT_SUPPORTED);
            case SET_SERIAL_NUMBER:
                return setSerialNumber(payload);
            case SET_MAC_ADDRESS:
                if (payload.length != 6) {
                    return status(FAILED);
                }
                mac = macText(payload, 0);
                return status(SUCCESS);
            case SET_MAJOR_MINOR_VERSION:
                return write(payload, 0, "ibeacon", field("major", Codec.U16), field("minor", Codec.U16), field("rssi", Codec.I8));
            case SET_IBEACON_UUID:
                return write(payload, 0, "ibeacon", field("ibeacon_uuid", Codec.UUID));
            case SET_REAL_TIME_CLOCK:
                if (payload.length < 4) {
                    return status(FAILED);
                }
                clockOffsetMillis = (ByteBuffer.wrap(payload, 0, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL) * 1000 - System.currentTimeMillis();
                if (payload.length >= 6) {
                    settings.put("time_zone_offset", String.valueOf(ByteBuffer.wrap(payload, 4, 2).order(ByteOrder.LITTLE_ENDIAN).getShort()));
                }
                return status(SUCCESS);
            case CURRENT_TIME:
                return currentTime();
            case SET_STANDBY_MODE:
                return setFlag(payload, SmartDeviceModel.Field.standByControlStatus);
            case ENABLE_TAKE_PICTURE:
                return setFlag(payload, SmartDeviceModel.Field.takePictureEnable);
            case SET_DEEP_SLEEP:
                // 0 enters deep sleep, 1 leaves it (the app's menu and installation); 2 resets the
                // battery level.
                if (payload.length > 0 && payload[0] == 2) {
                    advertisement.put(SmartDeviceModel.Field.batteryLevel.name(), 100);
                    return status(SUCCESS);
                }
                return payload.length == 0 ? status(FAILED)
                        : setFlag(new byte[]{(byte) (payload[0] == 0 ? 1 : 0)}, SmartDeviceModel.Field.inDeepSleep);
            case EVENT_COUNT:
                return rows(SUCCESS, "current_event_index", String.valueOf(nextEventId - 1), "range_of_event_id", String.valueOf(lastReadEventIndex));
            case MODIFY_LAST_READ_EVENT_INDEX:
                if (payload.length < 2) {
                    return status(FAILED);
                }
                // A negative (signed 16-bit) index counts back from the newest event.
                int index = ByteBuffer.wrap(payload, 0, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
                lastReadEventIndex = Math.max(0, Math.min(index < 0 ? nextEventId - 1 + index : index, nextEventId - 1));
                return status(SUCCESS);
            case READ_AVAILABLE_UNREAD_EVENT:
                return readEvents(lastReadEventIndex, Integer.MAX_VALUE, true);
            case READ_OLDEST_N_EVENT:
                return readEvents(firstEventId() - 1, payload.length >= 2 ? ByteBuffer.wrap(payload, 0, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF : Integer.MAX_VALUE, false);
            case ERASE_EVENT_DATA:
                events.clear();
                lastReadEventIndex = nextEventId - 1;
                advertisement.put(SmartDeviceModel.Field.eventDataAvailable.name(), false);
                return status(SUCCESS);
            case FETCH_DATA:
                return readEvents(firstEventId() - 1, Integer.MAX_VALUE, false);
            case CURRENT_SENSOR_DATA:
                return sensorData();
            case STM_DFU:
                return stmDfu(payload);
            case TAKE_PICTURE:
                return takePicture();
            case READ_IMAGE_DATA:
                return readPicture(pictureStore.isEmpty() ? -1 : Collections.max(pictureStore.keySet()));
            case READ_IMAGE_SPECIFIC_SEQUENCE:
                return readPicture(payload.length >= 4 ? ByteBuffer.wrap(payload, 0, 4).getInt() : -1);
            case READ_IMAGE_FILE_TABLE:
                return imageFileTable();
            case DELETE_IMAGE:
                return deletePicture(payload.length >= 4 ? ByteBuffer.wrap(payload, 0, 4).getInt() : -1);
            case RESET_DEVICE:
                settings.clear();
                return status(SUCCESS);
            case RESTART_DEVICE:
                return new Reply(SUCCESS, statusRow(SUCCESS), null, null, null, true);
            case SET_SH_APN:
                return setShApn(payload);
            case SET_WIFI_SSID_PASSWORD:
                return setWifi(payload);
            case GET_SH_APN:
                return readWithStatusRow(read(command, payload));
            case SET_CABINET_TYPE:
                if (!isIceCam()) {
                    return status(INVALID_SUB_COMMAND);
                }
                return write(command, payload);
            case GET_CABINET_TYPE:
                return isIceCam() ? read(command, payload) : status(INVALID_SUB_COMMAND);
            case READ_EDDYSTONE:
                return readEddystone(payload);
            case SET_EDDYSTONE:
                if (payload.length >= 3 && payload[0] == 4 && payload[1] == 1) {
                    settings.put("url.eddystone_url", eddystoneUrl(payload));
                    return status(SUCCESS);
                }
                return write(command, payload);
            case SET_GUIDE_BOX_LENGTH_AND_WIDTH:
                Reply written = write(command, payload);
                return rows(written.status, payload.length > 0 && payload[0] == 2 ? "set_sensor_read_time" : "set_guide_box_parameter",
                        statusRow(written.status).get(0)[1]);
            case SET_CALIBRATE_DEVICE:
                return rows(SUCCESS, "set_calibrate", "Success");
            case READ_ENERGY_SAVING_VALUE:
                return energySaving();
            case READ_FDE_PARAMETER:
            case READ_FFA_PARAMETER:
                return controllerParameters(command);
            case SET_FDE_PARAMETERS:
                return setParameter(payload);
            case CHANGE_FFMB_PARAMETER_VALUE:
                return changeParameter(payload);
            default:
                if (command.name().startsWith("READ_") || command.name().startsWith("GET_") || command.name().equals("GUIDE_BOX_LENGTH_AND_WIDTH")) {
                    return read(command, payload);
                }
                return write(command, payload);
        }
    }

    // --- Settings: what each read returns and how each write is laid out --------------------

    /** How a field is written in a request. */
    private enum Codec {
        U8(1), I8(1), U16(2), I16(2), U16BE(2), UUID(16), HEX6(6), HEX10(10), HEX(-1), HHMM(2);

        final int size;

        Codec(int size) {
            this.size = size;
        }
    }

    /** One setting of a request: its title and layout. */
    private static class Field {
        final String title;
        final Codec codec;

        Field(String title, Codec codec) {
            this.title = title;
            this.codec = codec;
        }
    }

    /** A read: the scope of its settings and the titles it returns. */
    private static class ReadSpec {
        final String scope;
        final String[] titles;

        ReadSpec(String scope, String... titles) {
            this.scope = scope;
            this.titles = titles;
        }
    }

    /** A write: the scope of its settings and the fields of the payload, in order. */
    private static class WriteSpec {
        final String scope;
        final Field[] fields;

        WriteSpec(String scope, Field... fields) {
            this.scope = scope;
            this.fields = fields;
        }
    }

    private static Field field(String title, Codec codec) {
        return new Field(title, codec);
    }

    private static final Map<String, ReadSpec> READS = new HashMap<>();
    private static final Map<String, WriteSpec> WRITES = new HashMap<>();

    private static void read(Commands command, int[] sub, String scope, String... titles) {
        READS.put(key(command, sub), new ReadSpec(scope, titles));
    }

    private static void write(Commands command, int[] sub, String scope, Field... fields) {
        WRITES.put(key(command, sub), new WriteSpec(scope, fields));
    }

    private static int[] sub(int... ids) {
        return ids;
    }

    static {
        int[] none = sub();
        read(Commands.READ_CONFIGURATION_PARAMETER, none, "", "advertising_period_milliseconds", "movement_threshold_g_value",
                "periodic_interval_in_minutes", "movement_threshold_time", "temperature_out_of_threshold",
                "light_out_of_threshold", "humidity_out_of_threshold", "environment_interval_in_minutes");
        write(Commands.SET_INTERVAL, none, "", field("periodic_interval_in_minutes", Codec.U8), field("environment_interval_in_minutes", Codec.U8));
        write(Commands.SET_ADVERTISING_PERIOD, none, "", field("advertising_period_milliseconds", Codec.U16));
        write(Commands.SET_SENSOR_THRESHOLD, none, "", field("temperature_out_of_threshold", Codec.I16), field("light_out_of_threshold", Codec.U16),
                field("humidity_out_of_threshold", Codec.U8), field("movement_threshold_g_value", Codec.U8), field("movement_threshold_time", Codec.U8));

        String[] camera = {"brightness", "contrast", "saturation", "shutter_speed", "camera_quality", "effect", "light_mode", "camera_clock", "cdly", "Drive"};
        Field[] cameraFields = {field("brightness", Codec.U8), field("contrast", Codec.U8), field("saturation", Codec.U8), field("shutter_speed", Codec.U16BE),
                field("camera_quality", Codec.U8), field("effect", Codec.U8), field("light_mode", Codec.U8), field("camera_clock", Codec.U8),
                field("cdly", Codec.U16BE), field("Drive", Codec.U8)};
        read(Commands.READ_CAMERA_SETTING, none, "", camera);
        write(Commands.SET_CAMERA_SETTING, none, "", cameraFields);
        read(Commands.READ_CAMERA2_SETTING, none, "camera2", camera);
        write(Commands.SET_CAMERA2_SETTING, none, "camera2", cameraFields);

        read(Commands.READ_GYROSCOPE_DATA, none, "", "angle_1_door_open_image_trigger", "angle_2_door_open_image_trigger", "door_open_angle_1",
                "door_open_angle_2", "trigger_delta", "image_capture_mode", "cam_sequence", "door_open_count", "current_door_open_count",
                "image_capture_enable_option", "image_capture_per_time_slot", "Image Capture Interval");
        write(Commands.SET_DOOR_OPEN_ANGLE, none, "", field("door_open_angle_2", Codec.U8), field("trigger_delta", Codec.U8),
                field("door_open_angle_1", Codec.U8), field("image_capture_mode", Codec.U8), field("cam_sequence", Codec.U8));
        write(Commands.SET_DOOR_OPEN_COUNT, none, "", field("door_open_count", Codec.U8), field("image_capture_enable_option", Codec.U8));
        read(Commands.GET_IMAGE_CAPTURE_COUNT, none, "", "Image Capture Count");
        write(Commands.SET_IMAGE_CAPTURE_COUNT, none, "", field("Image Capture Count", Codec.U8));

        read(Commands.READ_GLOBAL_TX_POWER, sub(1, 1), "", "global_tx_power");
        write(Commands.SET_GLOBAL_TX_POWER, sub(1, 1), "", field("global_tx_power", Codec.I8));
        read(Commands.READ_DIAGNOSTIC_EVENT_INTERVAL, sub(1), "", "diagnostic_event_interval");
        write(Commands.WRITE_DIAGNOSTIC_EVENT_INTERVAL, sub(1), "", field("diagnostic_event_interval", Codec.U16));
        read(Commands.READ_BATTERY_MODE_TIMEOUT, sub(0), "", "battery_mode_timeout");
        write(Commands.WRITE_BATTERY_MODE_TIMEOUT, sub(0), "", field("battery_mode_timeout", Codec.U16));
        read(Commands.GET_COOLER_LOCK_DAYS, sub(5), "", "Cooler Lock Days");
        write(Commands.SET_COOLER_LOCK_DAYS, sub(5), "", field("Cooler Lock Days", Codec.U16));
        read(Commands.GET_INSIGMA_FRAME_POWER_SAVING_PARA, sub(1), "", "advertisement_interval_power_saving", "global_tx_power_saving");
        write(Commands.SET_INSIGMA_FRAME_POWER_SAVING_PARA, sub(1), "", field("advertisement_interval_power_saving", Codec.U16), field("global_tx_power_saving", Codec.I8));
        read(Commands.GET_CHANGE_LOG, sub(2), "", "operation_change_log_value");
        write(Commands.SET_CHANGE_LOG, sub(2), "", field("operation_change_log_value", Codec.U8));
        read(Commands.GET_CHANGE_LOG, sub(3), "", "relay_change_log_value");
        write(Commands.SET_CHANGE_LOG, sub(3), "", field("relay_change_log_value", Codec.U8));
        write(Commands.SET_ENERGY_SAVING_MODE, none, "", field("energy_saving_mode", Codec.U8), field("energy_saving_start_time", Codec.U16),
                field("energy_saving_end_time", Codec.U16));
        read(Commands.GET_CABINET_TYPE, sub(12), "", "cabinet_type");
        write(Commands.SET_CABINET_TYPE, sub(11), "", field("cabinet_type", Codec.U8));
        read(Commands.GET_PIR_COUNTS, sub(4), "", "PIR Counts");
        write(Commands.SET_PIR_COUNTS, sub(4), "", field("PIR Counts", Codec.U8));

        read(Commands.GET_SOCIAL_DISTANCING, sub(1), "", "BLE Scan Interval");
        write(Commands.SET_SOCIAL_DISTANCING, sub(1), "", field("BLE Scan Interval", Codec.U16));
        read(Commands.GET_SOCIAL_DISTANCING, sub(2), "", "Social Distance");
        write(Commands.SET_SOCIAL_DISTANCING, sub(2), "", field("Social Distance", Codec.U16));
        read(Commands.GET_SOCIAL_DISTANCING, sub(3), "", "Referance RSSI");
        write(Commands.SET_SOCIAL_DISTANCING, sub(3), "", field("Referance RSSI", Codec.I8));
        read(Commands.GET_SOCIAL_DISTANCING, sub(4), "", "Scan Window");
        write(Commands.SET_SOCIAL_DISTANCING, sub(4), "", field("Scan Window", Codec.U8));
        read(Commands.GET_SOCIAL_DISTANCING, sub(5), "", "Ingore MAC");
        write(Commands.SET_SOCIAL_DISTANCING, sub(5), "", field("Ingore MAC", Codec.HEX));
        read(Commands.GET_SOCIAL_DISTANCING, sub(6), "", "Chip Role");
        write(Commands.SET_SOCIAL_DISTANCING, sub(6), "", field("Chip Role", Codec.U8));

        read(Commands.GUIDE_BOX_LENGTH_AND_WIDTH, sub(0), "", "guide_box_length", "guide_box_width", "guide_box_width_two",
                "guide_box_width_three", "guide_box_width_four", "guide_box_width_five");
        write(Commands.SET_GUIDE_BOX_LENGTH_AND_WIDTH, sub(0), "", field("guide_box_length", Codec.U16), field("guide_box_width", Codec.U16),
                field("guide_box_width_two", Codec.U8), field("guide_box_width_three", Codec.U8), field("guide_box_width_four", Codec.U8),
                field("guide_box_width_five", Codec.U8));
        read(Commands.GUIDE_BOX_LENGTH_AND_WIDTH, sub(2), "", "sensor_read_time");
        write(Commands.SET_GUIDE_BOX_LENGTH_AND_WIDTH, sub(2), "", field("sensor_read_time", Codec.U16));
        read(Commands.GUIDE_BOX_LENGTH_AND_WIDTH, sub(3), "", "no_sensor_used");
        write(Commands.SET_GUIDE_BOX_LENGTH_AND_WIDTH, sub(3), "", field("no_sensor_used", Codec.U8));

        read(Commands.GET_LORA_TAG_CONFIGURATION, sub(1), "", "LoRa Packet Sending Interval", "ADR", "Message Type", "Node Activation",
                "LoRa Device Address", "LoRa Network ID");
        read(Commands.GET_LORA_TAG_CONFIGURATION, sub(2), "", "Device EUI", "Application EUI");
        read(Commands.GET_LORA_TAG_CONFIGURATION, sub(3), "", "Application Session Key");
        read(Commands.GET_LORA_TAG_CONFIGURATION, sub(4), "", "Network Session Key");
        read(Commands.GET_LORA_TAG_CONFIGURATION, sub(5), "", "Application Key");

        read(Commands.GET_WIFI_SSID_PASSWORD, sub(15), "", "Wifi ssid");
        read(Commands.GET_WIFI_SSID_PASSWORD, sub(16), "", "Wifi Password");

        read(Commands.GET_SH_APN, sub(1), "", "Smart Gateway APN");
        read(Commands.GET_SH_APN, sub(2), "", "Smart Gateway URL");
        read(Commands.GET_SH_APN, sub(3), "", "GPRS Interval", "GPS Interval");
        write(Commands.SET_SH_APN, sub(3), "", field("GPRS Interval", Codec.U16), field("GPS Interval", Codec.U16));
        read(Commands.GET_SH_APN, sub(4), "", "GPS without motion Interval", "GPS with motion Interval", "Motion Stop Interval");
        write(Commands.SET_SH_APN, sub(4), "", field("GPS without motion Interval", Codec.U16), field("GPS with motion Interval", Codec.U16),
                field("Motion Stop Interval", Codec.U16));
        read(Commands.GET_SH_APN, sub(12), "", "stock_gateway_scan_interval", "stock_gateway_scan_on_time");
        write(Commands.SET_SH_APN, sub(12), "", field("stock_gateway_scan_interval", Codec.U16), field("stock_gateway_scan_on_time", Codec.U16));
        read(Commands.GET_SH_APN, sub(13), "", "stock_gateway_scan_start_time_1", "stock_gateway_scan_start_time_2",
                "stock_gateway_scan_start_time_3", "stock_gateway_scan_start_time_4", "key_gprs_upload_time_1", "key_gprs_upload_time_2",
                "key_gprs_upload_time_3", "key_gprs_upload_time_4", "key_number_of_days");
        write(Commands.SET_SH_APN, sub(8), "", field("key_gprs_upload_time_1", Codec.HHMM), field("key_gprs_upload_time_2", Codec.HHMM),
                field("key_gprs_upload_time_3", Codec.HHMM), field("key_gprs_upload_time_4", Codec.HHMM), field("key_number_of_days", Codec.U8));
        read(Commands.GET_SH_APN, sub(20), "", "battery_powered");
        write(Commands.SET_SH_APN, sub(20), "", field("battery_powered", Codec.U8));
        read(Commands.GET_SH_APN, sub(21), "", "ping_clear_time");
        write(Commands.SET_SH_APN, sub(21), "", field("ping_clear_time", Codec.U16));
        read(Commands.GET_SH_APN, sub(22), "", "event_chunk_size");
        write(Commands.SET_SH_APN, sub(22), "", field("event_chunk_size", Codec.U16));
        read(Commands.GET_SH_APN, sub(23), "", "Username for APN");
        read(Commands.GET_SH_APN, sub(24), "", "Password for APN");
        read(Commands.GET_SH_APN, sub(25), "", "Network Priority 1", "Network Priority 2", "Network Priority 3");
        write(Commands.SET_SH_APN, sub(25), "", field("Network Priority 1", Codec.U8), field("Network Priority 2", Codec.U8), field("Network Priority 3", Codec.U8));

        // Eddystone and iBeacon frames: (frame, parameter); 1 iBeacon/frame types, 3 UID, 4 URL, 5 TLM.
        read(Commands.READ_EDDYSTONE, sub(1, 1), "ibeacon", "enable_ibeacon", "enable_eddystone_beacon_uid", "enable_eddystone_beacon_url",
                "enable_eddystone_beacon_tlm", "enable_ibeacon_power_saving_mode", "enable_eddystone_beacon_uid_power_saving_mode",
                "enable_eddystone_beacon_url_power_saving_mode", "enable_eddystone_beacon_tlm_power_saving_mode");
        write(Commands.SET_EDDYSTONE, sub(1, 1), "ibeacon", field("enable_ibeacon", Codec.U8), field("enable_eddystone_beacon_uid", Codec.U8),
                field("enable_eddystone_beacon_url", Codec.U8), field("enable_eddystone_beacon_tlm", Codec.U8),
                field("enable_ibeacon_power_saving_mode", Codec.U8), field("enable_eddystone_beacon_uid_power_saving_mode", Codec.U8),
                field("enable_eddystone_beacon_url_power_saving_mode", Codec.U8), field("enable_eddystone_beacon_tlm_power_saving_mode", Codec.U8));
        read(Commands.READ_EDDYSTONE, sub(2, 1), "ibeacon", "ibeacon_uuid");
        write(Commands.SET_EDDYSTONE, sub(2, 1), "ibeacon", field("ibeacon_uuid", Codec.UUID));
        read(Commands.READ_EDDYSTONE, sub(2, 2), "ibeacon", "major", "minor", "rssi");
        write(Commands.SET_EDDYSTONE, sub(2, 2), "ibeacon", field("major", Codec.U16), field("minor", Codec.U16), field("rssi", Codec.I8));
        read(Commands.READ_EDDYSTONE, sub(3, 1), "uid", "uid_namespace", "uid_instance");
        write(Commands.SET_EDDYSTONE, sub(3, 1), "uid", field("uid_namespace", Codec.HEX10), field("uid_instance", Codec.HEX6));
        read(Commands.READ_EDDYSTONE, sub(4, 1), "url", "eddystone_url");
        String[] broadcast = {"broadcast_tx_power", "advertising_interval", "energy_saving_power_tx", "energy_saving_advertising_interval"};
        Field[] broadcastFields = {field("broadcast_tx_power", Codec.I8), field("advertising_interval", Codec.U16),
                field("energy_saving_power_tx", Codec.I8), field("energy_saving_advertising_interval", Codec.U16)};
        String[] frames = {null, null, "ibeacon", "uid", "url", "tlm"};
        for (int frame = 2; frame <= 5; frame++) {
            read(Commands.READ_EDDYSTONE, sub(frame, 3), frames[frame], broadcast);
            write(Commands.SET_EDDYSTONE, sub(frame, 3), frames[frame], broadcastFields);
        }

        // Sollatek controller parameters, read one at a time: (group, parameter).
        String[][] fcr = {{"1.1", "ftb_set_point_normal_mode"}, {"1.2", "ftb_differential_normal_mode"}, {"1.3", "ftb_set_point_eco_mode"},
                {"1.4", "ftb_differential_eco_mode"}, {"1.5", "ftb_offset_value"},
                {"1.6", "ftb_door_closure_duration_enable_eco_mode"}, {"1.13", "Defrost Start Time"}, {"1.14", "Defrost End Time"},
                {"1.15", "Cut-in Value in Normal Mode"}, {"1.16", "Cut-Out Value in Normal Mode"}, {"1.17", "Cut-in Value in ECO Mode"},
                {"1.18", "Cut-Out Value in ECO Mode"}, {"2.5", "fcr_door_opening_msb"}, {"2.6", "fcr_door_opening_lsb"},
                {"2.7", "fcr_current_cut_in_value"}, {"2.8", "fcr_current_cut_out_value"}, {"3.3", "fcr_device_type"},
                {"3.4", "fcr_customer_id"}, {"3.5", "fcr_firmware_date"}, {"3.6", "fcr_firmware_time"}};
        for (String[] parameter : fcr) {
            String[] ids = parameter[0].split("\\.");
            read(Commands.READ_FCR_PARAMETERS, sub(Integer.parseInt(ids[0]), Integer.parseInt(ids[1])), "", parameter[1]);
        }
        read(Commands.READ_FCR_PARAMETERS, none, "", "fcr_firmware_version", "fcr_gui_version");

        // Energy meter parameters, read one at a time: (1, parameter id, parameter byte).
        for (int id = 1; id <= 16; id++) {
            read(Commands.READ_EMD_PARAMETERS, sub(1, id), "emd" + id, "emd_parameter_value");
        }
    }

    private static String key(Commands command, int[] sub) {
        StringBuilder key = new StringBuilder(command.name());
        for (int id : sub) {
            key.append('/').append(id);
        }
        return key.toString();
    }

    private static String key(Commands command, byte[] payload, int subLength) {
        int[] sub = new int[Math.min(subLength, payload.length)];
        for (int i = 0; i < sub.length; i++) {
            sub[i] = payload[i] & 0xFF;
        }
        return key(command, sub);
    }

    private String settingKey(String scope, String title) {
        return scope.isEmpty() ? title : scope + "." + title;
    }

    /**
     * A stored setting ("0" when the device has never been given one).
     */
    private String setting(String key) {
        String value = settings.get(key);
        return value == null ? "0" : value;
    }

    /**
     * Answers a read with the stored value of each of its titles; a read with a sub-command the
     * device does not know is answered with status NOT_SUPPORTED.
     */
    private Reply read(Commands command, byte[] payload) {
        for (int subLength = 2; subLength >= 0; subLength--) {
            ReadSpec spec = READS.get(key(command, payload, subLength));
            if (spec != null) {
                List<String[]> rows = new ArrayList<>();
                for (String title : spec.titles) {
                    rows.add(new String[]{fcrTitle(title), setting(settingKey(spec.scope, title))});
                }
                return new Reply(SUCCESS, rows, null, null, null, false);
            }
        }
        return storedReply(command);
    }

    /**
     * A read without a layout here answers with what the data file stores for it: rows from the
     * settings "COMMAND.title" and raw bytes from "COMMAND.raw" (hex); NOT_SUPPORTED when it
     * stores nothing.
     */
    private Reply storedReply(Commands command) {
        String prefix = command.name() + ".";
        List<String[]> rows = new ArrayList<>();
        byte[] raw = null;
        for (Map.Entry<String, String> entry : settings.entrySet()) {
            if (entry.getKey().equals(prefix + "raw")) {
                raw = Utils.hexToBytes(entry.getValue());
            } else if (entry.getKey().startsWith(prefix)) {
                rows.add(new String[]{entry.getKey().substring(prefix.length()), entry.getValue()});
            }
        }
        if (rows.isEmpty() && raw == null) {
            return status(NOT_SUPPORTED);
        }
        return new Reply(SUCCESS, rows.isEmpty() ? statusRow(SUCCESS) : rows, raw, null, null, false);
    }

    /**
     * Decodes a write by its layout into the settings; a write with no known layout keeps its
     * payload (as hex) under the command's name.
     */
    private Reply write(Commands command, byte[] payload) {
        for (int subLength = 2; subLength >= 0; subLength--) {
            if (subLength > payload.length) {
                continue;
            }
            WriteSpec spec = WRITES.get(key(command, payload, subLength));
            if (spec != null) {
                return write(payload, subLength, spec.scope, spec.fields);
            }
        }
        settings.put(command.name(), hex(payload, 0, payload.length));
        return status(SUCCESS);
    }

    private Reply write(byte[] payload, int offset, String scope, Field... fields) {
        int index = offset;
        for (Field field : fields) {
            int size = field.codec.size < 0 ? payload.length - index : field.codec.size;
            if (size <= 0 || index + size > payload.length) {
                break;
            }
            settings.put(settingKey(scope, field.title), decode(field.codec, payload, index, size));
            index += size;
        }
        return status(index > offset || fields.length == 0 ? SUCCESS : FAILED);
    }

    private static String decode(Codec codec, byte[] payload, int index, int size) {
        ByteBuffer buffer = ByteBuffer.wrap(payload, index, size).order(ByteOrder.LITTLE_ENDIAN);
        switch (codec) {
            case U8:
                return String.valueOf(buffer.get() & 0xFF);
            case I8:
                return String.valueOf(buffer.get());
            case U16:
                return String.valueOf(buffer.getShort() & 0xFFFF);
            case I16:
                return String.valueOf(buffer.getShort());
            case U16BE:
                return String.valueOf(buffer.order(ByteOrder.BIG_ENDIAN).getShort() & 0xFFFF);
            case UUID:
                return SmartDevice.calculateUuidString(Arrays.copyOfRange(payload, index, index + size));
            case HHMM:
                // Hour and minute, a byte each; 0xFFFF is a time not set.
                return (payload[index] & 0xFF) == 0xFF ? "--:--"
                        : String.format(Locale.US, "%02d:%02d", payload[index] & 0xFF, payload[index + 1] & 0xFF);
            default:
                return hex(payload, index, size);
        }
    }

    /**
     * The controller types of the FDE family name two of their parameters differently.
     */
    private String fcrTitle(String title) {
        boolean fde = type.equals(SmartDeviceType.SollatekFDE.name()) || type.equals(SmartDeviceType.SollatekGMC4V2.name())
                || type.equals(SmartDeviceType.SollatekFCAx3BB.name());
        if (fde && title.equals("ftb_offset_value")) {
            return "fcr_offset_value";
        }
        if (fde && title.equals("ftb_door_closure_duration_enable_eco_mode")) {
            return "fcr_door_closure";
        }
        return title;
    }

    private Reply readEddystone(byte[] payload) {
        if (payload.length == 2 && payload[0] == 4 && payload[1] == 1) {
            List<String[]> rows = new ArrayList<>();
            rows.add(new String[]{"sub_command_id", "4"});
            rows.add(new String[]{"parameter_id", "1"});
            rows.add(new String[]{"eddystone_url", setting("url.eddystone_url")});
            return new Reply(SUCCESS, rows, null, null, null, false);
        }
        Reply reply = read(Commands.READ_EDDYSTONE, payload);
        if (reply.status != SUCCESS || payload.length < 2) {
            return reply;
        }
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"sub_command_id", String.valueOf(payload[0])});
        rows.add(new String[]{"parameter_id", String.valueOf(payload[1])});
        rows.addAll(reply.rows);
        return new Reply(SUCCESS, rows, null, null, null, false);
    }

    // --- Commands with their own behaviour ----------------------------------------------------

    /**
     * The URL of an Eddystone URL frame (4, 1, scheme code, then text and domain codes).
     */
    private static String eddystoneUrl(byte[] payload) {
        StringBuilder url = new StringBuilder();
        int scheme = payload[2] & 0xFF;
        if (scheme < Utils.urlSchemePrefix.length) {
            url.append(Utils.urlSchemePrefix[scheme]);
        }
        for (int i = 3; i < payload.length && payload[i] != 0; i++) {
            int code = payload[i] & 0xFF;
            url.append(code < Utils.urlDomainCode.length ? Utils.urlDomainCode[code] : String.valueOf((char) code));
        }
        return url.toString();
    }

    private boolean isIceCam() {
        return type.equals(SmartDeviceType.IceCamAON.name()) || type.equals(SmartDeviceType.IceCamVision.name());
    }

    private Reply setFlag(byte[] payload, SmartDeviceModel.Field field) {
        if (payload.length == 0) {
            return status(FAILED);
        }
        advertisement.put(field.name(), payload[0] != 0);
        return status(SUCCESS);
    }

    /**
     * The serial number: the model (8 characters), HW major and minor (a byte each) and the number.
     */
    private Reply setSerialNumber(byte[] payload) {
        if (payload.length < 11) {
            return status(FAILED);
        }
        serialNumber = text(Arrays.copyOfRange(payload, 0, 8)) + (payload[8] & 0xFF) + (payload[9] & 0xFF)
                + text(Arrays.copyOfRange(payload, 10, payload.length));
        return status(SUCCESS);
    }

    private Reply currentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"time_of_device", format.format(new Date(System.currentTimeMillis() + clockOffsetMillis))});
        for (String title : new String[]{"image_1_enable_date", "image_2_enable_date", "image_3_enable_date",
                "image_capture_per_time_slot_1", "image_capture_per_time_slot_2", "image_capture_per_time_slot_3"}) {
            if (settings.containsKey(title)) {
                rows.add(new String[]{title, settings.get(title)});
            }
        }
        return new Reply(SUCCESS, rows, null, null, null, false);
    }

    /**
     * The current readings: temperature, humidity, light and door of the advertisement.
     */
    private Reply sensorData() {
        boolean open = Boolean.parseBoolean(String.valueOf(advertisement.get(SmartDeviceModel.Field.doorOpen.name())));
        Reply reply = rows(SUCCESS, "temperature", String.valueOf(advertisement.getOrDefault(SmartDeviceModel.Field.temperature.name(), 0)),
                "humidity", setting("humidity"), "ambient_light", setting("ambient_light"), "door_status", open ? "Open" : "Close");
        // The current readings also come as one record, of the health type, in the event layout.
        double temperature = Double.parseDouble(String.valueOf(advertisement.getOrDefault(SmartDeviceModel.Field.temperature.name(), 0)));
        byte[] record = record(open, nextEventId - 1, (System.currentTimeMillis() + clockOffsetMillis) / 1000, parseInt(setting("humidity")), temperature,
                (int) Double.parseDouble(String.valueOf(advertisement.getOrDefault(SmartDeviceModel.Field.batteryLevel.name(), 0))),
                parseInt(setting("ambient_light")), 1);
        return new Reply(reply.status, reply.rows, null, record, null, false);
    }

    /**
     * One 16-byte record, as the app reads it: door (0x10 open), event index (2 bytes), device
     * time in seconds (4 bytes, big endian), humidity and 2 reserved bytes, temperature in tenths
     * (2 bytes, signed), battery level, ambient light (2 bytes), then the record type; words
     * little endian.
     */
    private static byte[] record(boolean open, int index, long seconds, int humidity, double temperature, int battery, int light, int type) {
        return ByteBuffer.allocate(EVENT_RECORD_SIZE).order(ByteOrder.LITTLE_ENDIAN).put((byte) (open ? 0x10 : 0)).putShort((short) index)
                .order(ByteOrder.BIG_ENDIAN).putInt((int) seconds).order(ByteOrder.LITTLE_ENDIAN).put((byte) humidity).put((byte) 0).put((byte) 0)
                .putShort((short) Math.round(temperature * 10)).put((byte) battery).putShort((short) light).put((byte) type).array();
    }

    private int firstEventId() {
        return nextEventId - events.size();
    }

    /**
     * The events after the given id (at most count of them), as 16-byte records; marks them read
     * when asked to.
     */
    private Reply readEvents(int afterId, int count, boolean markRead) {
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        int id = firstEventId();
        int sent = 0;
        int lastId = afterId;
        for (Event event : events) {
            if (id > afterId && sent < count) {
                records.write(record(event.doorOpen, id, event.time, event.humidity, event.temperature, event.battery, event.light, event.type), 0, EVENT_RECORD_SIZE);
                sent++;
                lastId = id;
            }
            id++;
        }
        if (markRead && sent > 0) {
            lastReadEventIndex = lastId;
        }
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"event_count", String.valueOf(sent)});
        return new Reply(sent > 0 ? SUCCESS : NOT_AVAILABLE, rows, null, records.toByteArray(), null, false);
    }

    /**
     * STM firmware upload: an empty request asks to start, the 20-byte header gives length
     * (4 bytes), packet count (2) and CRC (2, all big endian); then packets follow until the
     * length is reached, when the image and the packet count are checked and the reply is
     * FINISHED. The new version is the image's own: its first two bytes are the major and minor
     * number.
     */
    private Reply stmDfu(byte[] payload) {
        if (stmFirmware == null) {
            return status(NOT_SUPPORTED);
        }
        if (payload.length == 0) {
            stmImage = null;
            stmLength = -1;
            return status(SUCCESS);
        }
        if (stmImage == null) {
            if (payload.length < 8) {
                return status(FAILED);
            }
            ByteBuffer header = ByteBuffer.wrap(payload);
            stmLength = header.getInt();
            stmPacketsLeft = header.getShort();
            stmCrc = header.getShort() & 0xFFFF;
            stmImage = new ByteArrayOutputStream();
            return status(SUCCESS);
        }
        stmImage.write(payload, 0, Math.min(payload.length, stmLength - stmImage.size()));
        stmPacketsLeft--;
        if (stmImage.size() < stmLength) {
            return status(SUCCESS);
        }
        byte[] image = stmImage.toByteArray();
        stmImage = null;
        if (stmPacketsLeft != 0 || (((short) Utils.getCRC(image)) & 0xFFFF) != stmCrc) {
            return status(FAILED);
        }
        stmFirmware = (image[0] & 0xFF) + "." + String.format(Locale.US, "%02d", image[1] & 0xFF);
        return status(FINISHED);
    }

    private Reply takePicture() {
        if (pictureStore.isEmpty()) {
            return status(NOT_AVAILABLE);
        }
        pictureStore.put(++nextPictureSequence, pictureStore.get(Collections.max(pictureStore.keySet())));
        advertisement.put(SmartDeviceModel.Field.imageDataAvailable.name(), true);
        return rows(SUCCESS, "image_sequence_number", String.valueOf(nextPictureSequence));
    }

    private Reply readPicture(int sequence) {
        byte[] picture = pictureStore.get(sequence);
        if (picture == null) {
            return status(NOT_AVAILABLE);
        }
        return new Reply(SUCCESS, statusRow(SUCCESS), null, null, picture, false);
    }

    /**
     * The picture table: a status row and the picture count, then per picture its number, status,
     * size and sequence number (the order of the dashboard's table columns).
     */
    private Reply imageFileTable() {
        if (pictureStore.isEmpty()) {
            return status(NOT_AVAILABLE);
        }
        List<String[]> rows = statusRow(SUCCESS);
        rows.add(new String[]{"image_count", String.valueOf(pictureStore.size())});
        int number = 1;
        for (Map.Entry<Integer, byte[]> picture : pictureStore.entrySet()) {
            rows.add(new String[]{"image_number", String.valueOf(number++)});
            rows.add(new String[]{"image_status", "Stored"});
            rows.add(new String[]{"image_size", String.valueOf(picture.getValue().length)});
            rows.add(new String[]{"image_sequence_number", String.valueOf(picture.getKey())});
        }
        return new Reply(SUCCESS, rows, null, null, null, false);
    }

    /**
     * Deletes the picture with this sequence number; 0 deletes them all.
     */
    private Reply deletePicture(int sequence) {
        if (sequence == 0) {
            pictureStore.clear();
        } else if (pictureStore.remove(sequence) == null) {
            return status(NOT_AVAILABLE);
        }
        advertisement.put(SmartDeviceModel.Field.imageDataAvailable.name(), !pictureStore.isEmpty());
        return status(SUCCESS);
    }

    /**
     * SET_SH_APN: text items (1 APN, 2 URL, 23 user name, 24 password) come as a header
     * (item, packet count, length) and numbered chunks (item, packet number, text); numeric items by
     * their layout. The reply starts with a status row.
     */
    private Reply setShApn(byte[] payload) {
        if (payload.length == 0) {
            return status(FAILED);
        }
        int item = payload[0] & 0xFF;
        String title = item == 1 ? "Smart Gateway APN" : item == 2 ? "Smart Gateway URL" : item == 23 ? "Username for APN" : item == 24 ? "Password for APN" : null;
        if (title == null) {
            return readWithStatusRow(write(Commands.SET_SH_APN, payload));
        }
        String replyTitle = item == 1 ? "SET SH APN" : item == 2 ? "SET SH URL" : item == 23 ? "SET SH Username" : "SET SH Password";
        int status = packet(payload, title, false);
        List<String[]> rows = statusRow(status);
        rows.add(new String[]{replyTitle, statusRow(status).get(0)[1]});
        return new Reply(status, rows, null, null, null, false);
    }

    /**
     * SET_WIFI_SSID_PASSWORD: the SSID (15) and the encrypted password (16, kept as hex) in header
     * and chunk packets as SET_SH_APN; 27 opens (1) or closes (0) the given door.
     */
    private Reply setWifi(byte[] payload) {
        if (payload.length == 0) {
            return status(FAILED);
        }
        int item = payload[0] & 0xFF;
        if (item == 27 && payload.length >= 3) {
            SmartDeviceModel.Field[] doors = {SmartDeviceModel.Field.doorOpen, SmartDeviceModel.Field.door2Open,
                    SmartDeviceModel.Field.door3Open, SmartDeviceModel.Field.door4Open};
            int door = payload[1] & 0xFF;
            if (door < 1 || door > doors.length) {
                return rows(FAILED, "Door Status", "Failed");
            }
            advertisement.put(doors[door - 1].name(), payload[2] != 0);
            return rows(SUCCESS, "Door Status", "Success");
        }
        if (item != 15 && item != 16) {
            return status(INVALID_SUB_COMMAND);
        }
        String title = item == 15 ? "Wifi ssid" : "Wifi Password";
        int status = packet(payload, title, item == 16);
        return rows(status, title, statusRow(status).get(0)[1]);
    }

    /**
     * One packet of a value sent in pieces: the first (item, packet count, ...) opens the transfer,
     * the next ones (item, packet number, bytes) carry the value, which is stored under key (as text,
     * or as hex) once every packet is in.
     */
    private int packet(byte[] payload, String key, boolean keepHex) {
        int item = payload[0] & 0xFF;
        TextTransfer transfer = textTransfers.get(item);
        if (transfer == null) {
            if (payload.length < 3) {
                return FAILED;
            }
            transfer = new TextTransfer();
            transfer.packets = payload[1] & 0xFF;
            textTransfers.put(item, transfer);
            return SUCCESS;
        }
        transfer.chunks.put(payload.length > 1 ? payload[1] & 0xFF : 0, Arrays.copyOfRange(payload, Math.min(2, payload.length), payload.length));
        if (transfer.chunks.size() >= transfer.packets) {
            ByteArrayOutputStream value = new ByteArrayOutputStream();
            for (int packet = 1; packet <= transfer.packets; packet++) {
                byte[] chunk = transfer.chunks.getOrDefault(packet, new byte[0]);
                value.write(chunk, 0, chunk.length);
            }
            byte[] bytes = value.toByteArray();
            settings.put(key, keepHex ? hex(bytes, 0, bytes.length) : text(bytes));
            textTransfers.remove(item);
        }
        return SUCCESS;
    }

    private Reply readWithStatusRow(Reply reply) {
        List<String[]> rows = statusRow(reply.status);
        if (reply.status == SUCCESS) {
            rows.addAll(reply.rows);
        }
        return new Reply(reply.status, rows, reply.data, null, null, false);
    }

    /**
     * READ_ENERGY_SAVING_VALUE: the mode and the window as "HH:mm-HH:mm" (start and end are kept
     * in minutes of the day), "--:--" when no window is set.
     */
    private Reply energySaving() {
        int start = parseInt(setting("energy_saving_start_time"));
        int end = parseInt(setting("energy_saving_end_time"));
        String window = "0".equals(setting("energy_saving_mode")) || start == 0xFFFF || end == 0xFFFF ? "--:--"
                : String.format(Locale.US, "%02d:%02d-%02d:%02d", start / 60, start % 60, end / 60, end % 60);
        return rows(SUCCESS, "energy_saving_mode", setting("energy_saving_mode"), "energy_saving_interval", window);
    }

    /** The controller's short parameter keys by number (the numbers of READ_FCR_PARAMETERS group 1). */
    private static final Map<Integer, String> CONTROLLER_KEYS = new LinkedHashMap<>();

    static {
        String[] keys = {"5:Ov", "6:DE", "13:Dst", "14:Det", "15:Civ", "16:Cov", "17:Cive", "18:Cove"};
        for (String key : keys) {
            CONTROLLER_KEYS.put(Integer.parseInt(key.split(":")[0]), key.split(":")[1]);
        }
    }

    /** The setting that holds controller parameter number n: its READ_FCR_PARAMETERS (1, n) title, else "parameter.n". */
    private static String controllerSetting(int parameter) {
        ReadSpec spec = READS.get(key(Commands.READ_FCR_PARAMETERS, sub(1, parameter)));
        return spec == null ? "parameter." + parameter : spec.titles[0];
    }

    /**
     * READ_FDE_PARAMETER / READ_FFA_PARAMETER: the controller's parameter dump, a status byte and
     * the length (2 bytes, little endian) followed by a JSON object of text values: "op", "count",
     * the numbered parameters the device holds under their short keys (kept in tenths, sent in
     * units: "12" as "1.2"), and every named "parameter.NAME" setting. A device holding none
     * answers with its stored reply.
     */
    private Reply controllerParameters(Commands command) {
        Map<String, String> values = new LinkedHashMap<>();
        for (Map.Entry<Integer, String> key : CONTROLLER_KEYS.entrySet()) {
            if (settings.containsKey(controllerSetting(key.getKey()))) {
                values.put(key.getValue(), units(settings.get(controllerSetting(key.getKey()))));
            }
        }
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            String name = setting.getKey().startsWith("parameter.") ? setting.getKey().substring("parameter.".length()) : "";
            if (!name.isEmpty() && !name.chars().allMatch(Character::isDigit)) {
                values.put(name, setting.getValue());
            }
        }
        if (values.isEmpty()) {
            return storedReply(command);
        }
        StringBuilder json = new StringBuilder("{\"op\":\"r\",\"count\":\"").append(values.size()).append('"');
        for (Map.Entry<String, String> value : values.entrySet()) {
            json.append(",\"").append(value.getKey()).append("\":\"").append(value.getValue()).append('"');
        }
        byte[] text = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
        ByteBuffer data = ByteBuffer.allocate(3 + text.length).order(ByteOrder.LITTLE_ENDIAN);
        data.put((byte) SUCCESS).putShort((short) text.length).put(text);
        return new Reply(SUCCESS, statusRow(SUCCESS), data.array(), null, null, false);
    }

    /** A value kept in tenths, in units ("12" gives "1.2"); a text that is no whole number stays as it is. */
    private static String units(String tenths) {
        try {
            return String.valueOf(Integer.parseInt(tenths.trim()) / 10f);
        } catch (NumberFormatException e) {
            return tenths;
        }
    }

    /**
     * SET_FDE_PARAMETERS: 1, the parameter number and 0 to raise or 1 to lower it by one step
     * (values are kept in tenths); the reply's raw bytes give the number and the new value
     * (2 bytes, little endian). Parameter 19 is the remote shutdown, which only acknowledges.
     */
    private Reply setParameter(byte[] payload) {
        if (payload.length < 2) {
            return status(FAILED);
        }
        int parameter = payload[1] & 0xFF;
        if (payload.length < 3) {
            return status(SUCCESS);
        }
        String key = controllerSetting(parameter);
        int value = parseInt(setting(key)) + (payload[2] == 0 ? 1 : -1);
        settings.put(key, String.valueOf(value));
        byte[] data = ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN).put((byte) parameter).putShort((short) value).array();
        return new Reply(SUCCESS, statusRow(SUCCESS), data, null, null, false);
    }

    /**
     * CHANGE_FFMB_PARAMETER_VALUE: 0, text length, 1, 1, then "name=value" for the controller
     * behind the device; a silent controller gives the time-out status.
     */
    private Reply changeParameter(byte[] payload) {
        if (payload.length < 4) {
            return status(FAILED);
        }
        if (controllerSilent) {
            return status(FINISHED);
        }
        String text = text(Arrays.copyOfRange(payload, 4, Math.min(payload.length, 4 + (payload[1] & 0xFF))));
        int equals = text.indexOf('=');
        if (equals <= 0) {
            return status(FAILED);
        }
        settings.put("parameter." + text.substring(0, equals), text.substring(equals + 1));
        return status(SUCCESS);
    }

    // --- Replies ------------------------------------------------------------------------------

    private static Reply status(int status) {
        return new Reply(status, statusRow(status), null, null, null, false);
    }

    private static List<String[]> statusRow(int status) {
        String[] texts = {"Failed", "Success", "Finished", "Not Supported Command", "Not Available in device", "Invalid sub command", "Invalid password"};
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"Status", status < texts.length ? texts[status] : String.valueOf(status)});
        return rows;
    }

    private static Reply rows(int status, String... titlesAndData) {
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i + 1 < titlesAndData.length; i += 2) {
            rows.add(new String[]{titlesAndData[i], titlesAndData[i + 1]});
        }
        return new Reply(status, rows, null, null, null, false);
    }

    private static String text(byte[] bytes) {
        int end = bytes.length;
        while (end > 0 && bytes[end - 1] == 0) {
            end--;
        }
        return new String(bytes, 0, end, StandardCharsets.UTF_8);
    }

    private static String hex(byte[] bytes, int offset, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = offset; i < offset + length; i++) {
            builder.append(String.format(Locale.US, "%02X", bytes[i]));
        }
        return builder.toString();
    }

    private static String macText(byte[] bytes, int offset) {
        StringBuilder builder = new StringBuilder();
        for (int i = offset; i < offset + 6; i++) {
            builder.append(i > offset ? ":" : "").append(String.format(Locale.US, "%02X", bytes[i]));
        }
        return builder.toString();
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
