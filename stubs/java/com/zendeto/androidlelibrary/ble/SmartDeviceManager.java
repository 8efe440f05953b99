/* Stand-in for the maker's BLE library (not available): the connection to one smart device. There
 * is no radio here: the link goes to the simulated device of standin.devices advertising with the
 * device's MAC address. Connecting reads the device information (FIRMWARE_DETAIL, EVENT_COUNT) and
 * sends the BLE password (SET_VALIDATE_PASSWORD, reported through onCommandData); onConnect follows
 * only when the password is accepted, a wrong one drops the link. Every callback runs on the main
 * looper. */
package com.zendeto.androidlelibrary.ble;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.DefaultPassword;
import com.zendeto.androidlelibrary.config.PasswordError;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.reader.DataParserV2;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.devices.SimulatedDevice;
import standin.devices.SimulatedDevices;

public class SmartDeviceManager {

    private static final String TAG = SmartDeviceManager.class.getName();
    /** Time to set up the link, and time for a request to be answered (ms). */
    private static final long CONNECT_DELAY = 300;
    private static final long COMMAND_DELAY = 50;
    /** Connection time-out (s) when the preference holds none. */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 10;
    private static final int MODEL_LENGTH = 8;

    private final Context context;
    private final boolean retryConnection;
    /** Runs the link's own steps (attempts, replies); dropping the link clears it. */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Runs the callbacks, in the order they are reported. */
    private final Handler callbacks = new Handler(Looper.getMainLooper());
    private SmartDeviceCallback callback;
    private int maxAttempts = 3;
    private int attempt;
    private int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    private boolean passwordAccepted;
    private SmartDevice device;
    private SimulatedDevice link;
    private CommandData lastCommandData;
    private String firmwareNumber = "0";
    private String stmFirmwareNumber = "0";
    private int stmType;
    private int maxPacketSize = 20;
    private int currentEventIndex;
    private int lastReadEventIndex;

    private final Runnable connectionTimeout = this::attemptFailed;

    /**
     * A manager reporting to callback; with retryConnection a failed attempt is retried up to the
     * maximum number of attempts.
     */
    public SmartDeviceManager(Context context, SmartDeviceCallback callback, boolean retryConnection) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.retryConnection = retryConnection;
    }

    /**
     * The same, with the callback first.
     */
    public SmartDeviceManager(SmartDeviceCallback callback, Context context, boolean retryConnection) {
        this(context, callback, retryConnection);
    }

    /**
     * The same, for a context (e.g. an activity) that is its own callback.
     */
    public <T extends Context & SmartDeviceCallback> SmartDeviceManager(T contextAndCallback, T callback, boolean retryConnection) {
        this((Context) contextAndCallback, (SmartDeviceCallback) callback, retryConnection);
    }

    /**
     * Connects to the device with its BLE password (the default password when it has none). A
     * running connection is dropped first.
     */
    public void connect(SmartDevice smartDevice) {
        dropLink();
        device = smartDevice;
        attempt = 0;
        connectionState = BluetoothProfile.STATE_CONNECTING;
        report(() -> callback.onConnectStateChange(smartDevice, "Connecting to " + smartDevice.getAddress(), false));
        nextAttempt();
    }

    private void nextAttempt() {
        attempt++;
        SimulatedDevice simulatedDevice = BluetoothUtils.isBluetoothOn(context) ? SimulatedDevices.find(device.getAddress()) : null;
        if (simulatedDevice != null && simulatedDevice.isConnectable()) {
            handler.postDelayed(() -> linkUp(simulatedDevice), CONNECT_DELAY);
        } else {
            int timeout = SPreferences.getDeviceConnectionTimeout(context);
            handler.postDelayed(connectionTimeout, (timeout > 0 ? timeout : DEFAULT_CONNECTION_TIMEOUT) * 1000L);
        }
    }

    private void attemptFailed() {
        if (connectionState != BluetoothProfile.STATE_CONNECTING) {
            return;
        }
        if (retryConnection && attempt < maxAttempts) {
            SmartDevice smartDevice = device;
            int failed = attempt;
            report(() -> callback.onConnectStateChange(smartDevice, "Connection attempt " + failed + " failed, retrying", false));
            nextAttempt();
            return;
        }
        connectionState = BluetoothProfile.STATE_DISCONNECTED;
        SmartDevice smartDevice = device;
        report(() -> callback.onConnectStateChange(smartDevice, "Connection failed", true));
        report(() -> callback.onDisconnect(smartDevice));
    }

    /**
     * The link is up: reads the device information, then sends the password.
     */
    private void linkUp(SimulatedDevice simulatedDevice) {
        if (connectionState != BluetoothProfile.STATE_CONNECTING) {
            return;
        }
        handler.removeCallbacks(connectionTimeout);
        link = simulatedDevice;
        connectionState = BluetoothProfile.STATE_CONNECTED;
        SmartDevice smartDevice = device;
        MyBugfender.Log.d(TAG, "Connected to " + smartDevice.getAddress());
        report(() -> callback.onUpdate(smartDevice, "Connected, reading device information"));
        readInformation(link.execute(new CommandData(Commands.FIRMWARE_DETAIL, null).getRequestData()));
        readInformation(link.execute(new CommandData(Commands.EVENT_COUNT, null).getRequestData()));
        int rssi = link.getRssi();
        report(() -> callback.onUpdateRssi(smartDevice, rssi, smartDevice.getCalibratedTxPower(), smartDevice.getDistanceInMeter(context), smartDevice.getAddress()));

        String password = smartDevice.getPassword() != null ? smartDevice.getPassword() : DefaultPassword.PWD_DEFAULT.getPassword();
        CommandData validation = new CommandData(Commands.SET_VALIDATE_PASSWORD, password.getBytes(StandardCharsets.UTF_8));
        SimulatedDevice.Reply reply = link.execute(validation.getRequestData());
        passwordAccepted = reply.status == SimulatedDevice.SUCCESS;
        ArrayList<CommandDataModel> models = toModels(Commands.SET_VALIDATE_PASSWORD, reply);
        report(() -> callback.onCommandData(smartDevice, models, stream(reply.data)));
        if (passwordAccepted) {
            report(() -> callback.onConnect(smartDevice));
        } else {
            report(() -> callback.onConnectStateChange(smartDevice, "Password not accepted", true));
            linkDown(false);
        }
    }

    /**
     * Sends a command; the reply comes through onCommandData (and onData with the records of an
     * event read, the image callbacks for an image read). Returns false when not connected.
     */
    public boolean sendCommand(Commands command, byte[] data) {
        if (!isReady()) {
            MyBugfender.Log.d(TAG, "Not connected, " + command + " not sent");
            return false;
        }
        CommandData commandData = new CommandData(command, data);
        lastCommandData = commandData;
        SimulatedDevice target = link;
        handler.postDelayed(() -> {
            if (link == target && connectionState == BluetoothProfile.STATE_CONNECTED) {
                deliver(command, target.execute(commandData.getRequestData()));
            }
        }, COMMAND_DELAY);
        return true;
    }

    private void deliver(Commands command, SimulatedDevice.Reply reply) {
        SmartDevice smartDevice = device;
        readInformation(reply);
        if (command == Commands.MODIFY_LAST_READ_EVENT_INDEX || command == Commands.READ_AVAILABLE_UNREAD_EVENT
                || command == Commands.ERASE_EVENT_DATA) {
            readInformation(link.execute(new CommandData(Commands.EVENT_COUNT, null).getRequestData()));
        }
        if (command == Commands.READ_IMAGE_DATA || command == Commands.READ_IMAGE_SPECIFIC_SEQUENCE) {
            byte[] image = reply.image;
            if (image != null) {
                int packets = (image.length + maxPacketSize - 1) / maxPacketSize;
                for (int packet = 1; packet <= packets; packet++) {
                    int received = packet;
                    report(() -> callback.onImageDownloadProgress(smartDevice, received, packets));
                }
            }
            report(() -> callback.onImageDownloadCompleted(smartDevice, image != null, stream(image)));
        } else {
            if (reply.events != null) {
                ArrayList<BLETagModel> tags = new ArrayList<>();
                DataParserV2 parser = new DataParserV2();
                int records = reply.events.length / SimulatedDevice.EVENT_RECORD_SIZE;
                for (int i = 0; i < records; i++) {
                    SmartDevice.processListData(smartDevice, Arrays.copyOfRange(reply.events, i * SimulatedDevice.EVENT_RECORD_SIZE,
                            (i + 1) * SimulatedDevice.EVENT_RECORD_SIZE), tags, parser);
                    int received = i + 1;
                    report(() -> callback.onDataProgress(smartDevice, received, records));
                }
                report(() -> callback.onData(smartDevice, command, tags, stream(reply.events)));
            }
            ArrayList<CommandDataModel> models = toModels(command, reply);
            report(() -> callback.onCommandData(smartDevice, models, stream(reply.data)));
        }
        if (reply.dropLink) {
            linkDown(false);
        }
    }

    /**
     * Keeps what a reply says about the device: firmware, STM firmware and type, packet size and
     * event indexes.
     */
    private void readInformation(SimulatedDevice.Reply reply) {
        for (String[] row : reply.rows) {
            switch (row[0]) {
                case "Firmware":
                    firmwareNumber = row[1];
                    break;
                case "stm_firmware":
                    stmFirmwareNumber = row[1];
                    break;
                case "stm_type":
                    stmType = Integer.parseInt(row[1]);
                    break;
                case "max_packet_size":
                    maxPacketSize = Integer.parseInt(row[1]);
                    break;
                case "current_event_index":
                    currentEventIndex = Integer.parseInt(row[1]);
                    break;
                case "range_of_event_id":
                    lastReadEventIndex = Integer.parseInt(row[1]);
                    break;
                default:
                    break;
            }
        }
    }

    private static ArrayList<CommandDataModel> toModels(Commands command, SimulatedDevice.Reply reply) {
        ArrayList<CommandDataModel> models = new ArrayList<>();
        for (String[] row : reply.rows) {
            CommandDataModel model = new CommandDataModel();
            model.Command = command;
            model.CommandId = command.getCommandsIndex();
            model.Title = row[0];
            model.Data = row[1];
            if (reply.status == SimulatedDevice.INVALID_SUB_COMMAND) {
                model.StatusId = SimulatedDevice.FAILED;
                model.Data = PasswordError.INVALID_SUB_COMMAND.getErrorMessage();
            } else if (reply.status == SimulatedDevice.INVALID_PASSWORD) {
                model.StatusId = SimulatedDevice.FAILED;
                model.Data = PasswordError.INVALID_PASSWORD.getErrorMessage();
            } else {
                model.StatusId = reply.status;
            }
            models.add(model);
        }
        return models;
    }

    private static ByteArrayOutputStream stream(byte[] bytes) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (bytes != null) {
            stream.write(bytes, 0, bytes.length);
        }
        return stream;
    }

    /**
     * Drops the connection (or the attempt to make one); onDisconnect follows, after a
     * "Disconnected" onConnectStateChange when notify is set.
     */
    public void disconnect(boolean notify) {
        if (connectionState == BluetoothProfile.STATE_DISCONNECTED) {
            return;
        }
        connectionState = BluetoothProfile.STATE_DISCONNECTING;
        handler.post(() -> linkDown(notify));
    }

    /**
     * Ends the connection at once with a message, e.g. after a time-out; failure tells whether it
     * is reported as a failure. onDisconnect follows.
     */
    public void close(String message, boolean failure) {
        SmartDevice smartDevice = device;
        dropLink();
        if (smartDevice != null) {
            report(() -> callback.onConnectStateChange(smartDevice, message, failure));
            report(() -> callback.onDisconnect(smartDevice));
        }
    }

    private void linkDown(boolean notify) {
        SmartDevice smartDevice = device;
        dropLink();
        if (smartDevice != null) {
            if (notify) {
                report(() -> callback.onConnectStateChange(smartDevice, "Disconnected", false));
            }
            report(() -> callback.onDisconnect(smartDevice));
        }
    }

    private void dropLink() {
        handler.removeCallbacksAndMessages(null);
        link = null;
        passwordAccepted = false;
        connectionState = BluetoothProfile.STATE_DISCONNECTED;
    }

    /**
     * Stops reporting to the callback.
     */
    public void onRemoveCallback() {
        callback = null;
    }

    /**
     * Drops the connection without further callbacks.
     */
    public void onDestroy() {
        callback = null;
        dropLink();
    }

    private void report(Runnable call) {
        callbacks.post(() -> {
            if (callback != null) {
                call.run();
            }
        });
    }

    /**
     * How many times connect tries before giving up (when retrying is on).
     */
    public void setMaxAttempts(int maxAttempts) {
        this.maxAttempts = Math.max(1, maxAttempts);
    }

    /**
     * Connected with the password accepted, so commands can be sent.
     */
    public boolean isReady() {
        return connectionState == BluetoothProfile.STATE_CONNECTED && passwordAccepted;
    }

    public boolean isConnected() {
        return connectionState == BluetoothProfile.STATE_CONNECTED;
    }

    public boolean isDisconnected() {
        return connectionState == BluetoothProfile.STATE_DISCONNECTED;
    }

    /**
     * One of BluetoothProfile.STATE_DISCONNECTED, _CONNECTING, _CONNECTED, _DISCONNECTING.
     */
    public int getConnectionState() {
        return connectionState;
    }

    /**
     * The device of the (last) connection.
     */
    public SmartDevice getDevice() {
        return device;
    }

    public String getDeviceAddress() {
        return device == null ? null : device.getAddress();
    }

    /**
     * The last command sent and its request bytes.
     */
    public CommandData getLastCommandData() {
        return lastCommandData;
    }

    /**
     * The Nordic firmware version the device reported, e.g. "2.1".
     */
    public String getFirmwareNumber() {
        return firmwareNumber;
    }

    public float getFirmwareNumberFloat() {
        return parseFloat(firmwareNumber);
    }

    /**
     * The STM firmware version the device reported ("0" when it has none).
     */
    public String getSTMFirmwareNumber() {
        return stmFirmwareNumber;
    }

    public float getSTMFirmwareNumberFloat() {
        return parseFloat(stmFirmwareNumber);
    }

    /**
     * Which STM the device has: 1 takes the STM2 firmware, any other value the STM one.
     */
    public int getSTMType() {
        return stmType;
    }

    /**
     * Whether the device takes 240-byte packets (else 20).
     */
    public boolean is240BytesSupported() {
        return maxPacketSize >= 240;
    }

    public int getCurrentEventIndex() {
        return currentEventIndex;
    }

    public int getLastReadEventIndex() {
        return lastReadEventIndex;
    }

    /**
     * The SmartDeviceType row of the device's serial number prefix (model and hardware revision):
     * firmware file names and latest versions; an empty row when there is none.
     */
    public SqLiteSmartDeviceTypeModel getHardwareRevisionInfo() {
        String prefix = device == null ? null : device.getSerialNumberPrefix();
        if (prefix != null) {
            List<SqLiteSmartDeviceTypeModel> rows = new SqLiteSmartDeviceTypeModel().load(context, "SerialNumberPrefix = ?", new String[]{prefix});
            if (!rows.isEmpty()) {
                return rows.get(0);
            }
        }
        return new SqLiteSmartDeviceTypeModel();
    }

    /**
     * Whether the table knows a newer Nordic firmware than the device's.
     */
    public boolean isFirmwareUpgradeAvailable() {
        return isFirmwareUpgradeAvailable(getHardwareRevisionInfo().getLatestFirmware());
    }

    /**
     * Whether the given version is newer than the device's Nordic firmware.
     */
    public boolean isFirmwareUpgradeAvailable(float latestFirmware) {
        return latestFirmware > getFirmwareNumberFloat();
    }

    /**
     * Whether the device has an STM and the given version is newer than its STM firmware.
     */
    public boolean isSTMFirmwareUpgradeAvailable(float latestFirmware) {
        return getSTMFirmwareNumberFloat() > 0 && latestFirmware > getSTMFirmwareNumberFloat();
    }

    /**
     * Sets the device clock to now (SET_REAL_TIME_CLOCK).
     */
    public void setRealTimeClock() {
        sendCommand(Commands.SET_REAL_TIME_CLOCK, SmartDeviceUtils.getCurrentTimeUtc(device));
    }

    /**
     * Turns the device's standby mode on or off (SET_STANDBY_MODE).
     */
    public void setStandByMode(boolean on) {
        sendCommand(Commands.SET_STANDBY_MODE, new byte[]{(byte) (on ? 1 : 0)});
    }

    /**
     * The SET_MAJOR_MINOR_VERSION payload: major and minor (2 bytes each, little endian) and the
     * RSSI at one metre.
     */
    public byte[] setMajorMinor(short major, short minor, byte rssi) {
        return ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN).putShort(major).putShort(minor).put(rssi).array();
    }

    /**
     * The SET_SERIAL_NUMBER payload: the model (8 characters), HW major and minor (a byte each) and
     * the serial number.
     */
    public static byte[] toSerialNumber(String model, int hwMajor, int hwMinor, String serialNumber) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(Arrays.copyOf(model.getBytes(StandardCharsets.US_ASCII), MODEL_LENGTH));
        bytes.write(hwMajor);
        bytes.write(hwMinor);
        bytes.write(serialNumber.getBytes(StandardCharsets.US_ASCII));
        return bytes.toByteArray();
    }

    private static float parseFloat(String value) {
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
