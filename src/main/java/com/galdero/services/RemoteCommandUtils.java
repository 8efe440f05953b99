/*
 * Runs the remote commands queued in the local device-command table against the connected BLE
 * device, one at a time, and writes each outcome back to that table. fetchAllRemoteCommandList
 * loads the pending rows. executeWebCommands takes the head of that list, maps its first byte to a
 * Commands entry and hands it to VHProcessUtils.executeCommand. updateCommandStatus stores the
 * result, clears the per-command ids and calls executeWebCommands again until the queue empties.
 * Two firmware paths branch off this loop: STM updates are sent packet by packet through
 * StartStmDfuProcess and closed by StmDfuUploaded, while Nordic DFU runs through dfu,
 * startDfuUpdate and the progress listener.
 */
package com.galdero.services;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bugfender.sdk.MyBugfender;
import com.google.gson.GsonBuilder;
import com.insigmainc.location.R;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceCommand;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeModel;
import com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate;
import com.galdero.dfu.DfuService;
import com.galdero.maindfuapp.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class RemoteCommandUtils {

    private UploadDataService uploadDataService;
    private VHProcessUtils vhProcessUtils;

    /**
     * Queue of pending commands for the current device. Index 0 is the command being executed, and
     * executeWebCommands removes it before dispatching.
     */
    private List<SqLiteDeviceCommand> remoteCommands = new ArrayList<>();
    /**
     * Timeout passed to executeCommand for ordinary remote commands. The STM and DFU paths pass 0
     * instead.
     */
    private int webCommandTimeout = 10000;
    /**
     * Command index parsed from the first stored byte. updateCommandStatus only writes a result
     * while this is non-zero, and resets it to 0 once the row is written.
     */
    public int commandId = 0;
    /**
     * Server-side id of the command being run. When it is 0, updateCommandStatus also stores
     * commandId as the type command id.
     */
    public int smartDeviceCommandId = 0;
    /**
     * Local row id of the command being run, copied from the queue entry and used as the id of the
     * row that updateCommandStatus writes.
     */
    private int deviceCommandId = 0;
    public boolean isDeviceConfigurationRunning = false;
    /**
     * Set when the queue drains so the next status update refreshes device data instead of looking
     * for more commands. updateCommandStatus clears it again.
     */
    public boolean isDeviceConfigurationChangeEnable = false;
    /**
     * The shown code only ever resets this to start, when the queue becomes empty.
     */
    private ProcessStepForDeviceConfiguration currentStepForDeviceConfiguration = ProcessStepForDeviceConfiguration.start;
    /**
     * Standby and take-picture state captured from the last such command; updateCommandStatus
     * clears all four before refreshing device data.
     */
    public boolean standByCommandExecuted = false;
    public boolean takePictureCommandExecuted = false;
    public String latestStandByValue = "";
    public String latestTakePictureValue = "";
    /**
     * Current STM firmware version of the device, compared with the catalogue version to decide
     * whether an STM update is needed.
     */
    public float STMFirmwareNumber = 0;
    /**
     * 0 means the next StartStmDfuProcess call sends the header packet; any other value means it
     * sends the next chunk of firmware.
     */
    public int STMDfuPacketSequence = 0;
    /**
     * Bytes per STM firmware packet, chosen when the header is built: 204 if the link supports
     * 240-byte packets, otherwise 20.
     */
    private int STM_PACKET_SIZE = 20;
    private File STMDfuFile = null;
    /**
     * Byte offset of the next firmware chunk within STMDfuFile, advanced by each data packet.
     */
    private int STMOffsetPosition = 0;
    /**
     * Records whether the last finished step reported isSuccess == 1.
     */
    public boolean isRemoteCommandExecutedSuccessfully = false;
    private static final String TAG = RemoteCommandUtils.class.getName();
    /**
     * Path of the DFU zip set by dfu() and read later by startDfuUpdate, so dfu() must run first.
     */
    private String dfuFilePath = null;
    public boolean isInAutoDfu = false;
    public boolean isDfuDeviceFound = false;
    public boolean isDfuInProgress = false;

    public RemoteCommandUtils(UploadDataService vHProcessUtilsService, VHProcessUtils vHProcessUtils) {
        this.uploadDataService = vHProcessUtilsService;
        this.vhProcessUtils = vHProcessUtils;
    }

    /**
     * The upload service doubles as the Context for database access, resources and the DFU
     * library.
     */
    private Context getApplicationContext() {
        return uploadDataService;
    }

    private UploadDataService getService() {
        return uploadDataService;
    }

    private VHProcessUtils getVHProcessUtils() {
        return vhProcessUtils;
    }

    private LocalBroadcastManager broadcastManager = null;

    /**
     * Steps of the device-configuration read sequence; only the start value is assigned in this
     * class.
     */
    private enum ProcessStepForDeviceConfiguration {
        start,
        eventCount,
        readConfigurationParameter,
        readCameraSettings,
        readCamera2Settings,
        readGyroscopeData,
        readDeviceTime,
        readGlobalTxPower,
        readEddystoneFrameType,
        readEddystoneIbeaconUUID,
        readEddystoneIbeaconMajorMinor,
        readEddystoneIbeaconBrodcast,
        readEddystoneUid,
        readEddystoneUidBrodcast,
        readEddystoneUrl,
        readEddystoneUrlBrodcast,
        readEddystoneTlmBrodcast,
        idle
    }

    /**
     * Replaces the queue with every row for this MAC (colons removed) whose ExecutedAt is still 0.
     * Rows that updateCommandStatus has stamped with an execution time therefore drop out of the
     * next fetch.
     */
    public synchronized List<SqLiteDeviceCommand> fetchAllRemoteCommandList(String deviceMac) {
        // get all remote command of current device that are not executed
        remoteCommands = (List<SqLiteDeviceCommand>) new SqLiteDeviceCommand().list(getApplicationContext(), 0, "ExecutedAt = 0 AND MacAddress = ?", new String[]{Utils.getRemoveColonMacFormat(deviceMac)});
        return remoteCommands;
    }

    /**
     * A null queue counts as empty, so executeWebCommands treats it as having no commands left.
     */
    public synchronized int getRemoteCommandsCount() {
        if (remoteCommands == null) {
            return 0;
        }
        return remoteCommands.size();
    }

    /**
     * Returns the queue object itself, so changes a caller makes also change what
     * executeWebCommands will run.
     */
    public List<SqLiteDeviceCommand> getRemoteCommands() {
        return remoteCommands;
    }

    public void setRemoteCommands(List<SqLiteDeviceCommand> remoteCommands) {
        this.remoteCommands = remoteCommands;
    }

    /**
     * Dispatches the head of the queue. When there is no connection manager, the flow moves to the
     * downloadDeviceData step; when the device is disconnected, it reconnects through
     * afterDFUConnect. An empty queue, or a first byte that matches no Commands entry, ends the
     * remote-command phase through noMoreRemoteCommand.
     */
    public void executeWebCommands() {
        try {

            // Refreshes the activity timestamp that VHProcessUtils keeps for the current step.
            getVHProcessUtils().lastActivity = Calendar.getInstance();

            if (getVHProcessUtils().connectionManager == null) {
                getVHProcessUtils().currentStep = VHProcessUtils.ProcessStep.downloadDeviceData;
                getVHProcessUtils().mHandler.post(getVHProcessUtils().nextStep);
                MyBugfender.Log.d(TAG, "Next Step Execute", 2);
                return;
            }

            if (getVHProcessUtils().connectionManager != null && getVHProcessUtils().connectionManager.isDisconnected()) {
                getVHProcessUtils().afterDFUConnect();
                return;
            }

            if (getRemoteCommandsCount() > 0) {
                // The head entry is read here and removed further down, only once its first byte
                // matches a known command.
                SqLiteDeviceCommand command = remoteCommands.get(0);

                getVHProcessUtils().sendUpdate("Identifying command", true);

                byte[] data = command.getCommandBytes();
                // The byte is widened with its sign, so 0xFF stays -1. Any other byte is masked to
                // unsigned, so 0x85 becomes 133 rather than -123. An empty byte array throws here,
                // and the outer catch only logs it.
                commandId = (int) data[0]; // CommandId
                if ((int) data[0] != -1) {
                    commandId = (int) data[0] & 0xFF; // parse unsigned to int
                }
                MyBugfender.Log.d(TAG, "Remote CommandId : " + commandId, 2);
                // Strips the command byte so that data holds only the parameters. A one-byte
                // command keeps its single byte as data.
                if (data.length > 1) {
                    data = Arrays.copyOfRange(data, 1, data.length); // Just keep data and remove commandId.
                }
                getVHProcessUtils().sendUpdate("RemoteCommand Data Hex : " + Utils.bytesToHex(data), true);
                Commands selectedCommand = null;

                // Linear search over all Commands values; the first entry whose index equals
                // commandId is used.
                for (Commands command1 : Commands.values()) {
                    if (command1.getCommandsIndex() == commandId) {
                        MyBugfender.Log.d(TAG, "Remote CommandsSequence : " + command1.getCommandsSequence(), 2);
                        selectedCommand = command1;
                        break;
                    }
                }
                if (selectedCommand != null) {

                    // The ids are captured before dispatch so that updateCommandStatus can address
                    // the right row when the result arrives.
                    deviceCommandId = (int) command.getId();
                    smartDeviceCommandId = command.getSmartDeviceCommandId();

                    // Both branches drop the head entry. When that empties the queue, the
                    // configuration step is reset and isDeviceConfigurationChangeEnable is set, so
                    // the next status update refreshes device data.
                    if (data.length >= 4) {
                        remoteCommands.remove(0);
                        if (remoteCommands.size() == 0) {
                            currentStepForDeviceConfiguration = ProcessStepForDeviceConfiguration.start;
                            isDeviceConfigurationChangeEnable = true;
                        }
                    } else {
                        remoteCommands.remove(0);
                        if (remoteCommands.size() == 0) {
                            currentStepForDeviceConfiguration = ProcessStepForDeviceConfiguration.start;
                            isDeviceConfigurationChangeEnable = true;
                        }
                    }


                    if (selectedCommand == Commands.MODIFY_LAST_READ_EVENT_INDEX) {
                        getVHProcessUtils().sendUpdate("Modifying last read event index", true);
                        // Reads the index as a signed 16-bit value, low byte first as the device
                        // takes it, so 0x2C, 0x01 gives 300 and 0xFE, 0xFF gives -2.
                        int lastReadEventIndex = (short) (((data[1] & 0xFF) << 8) | (data[0] & 0xFF));

                        // A negative value is taken relative to the device's current event index.
                        // For example, a current index of 500 and a value of -2 give 498.
                        if (lastReadEventIndex < 0) {
                            int dynamicLastReadEventIndex = getVHProcessUtils().connectionManager.getCurrentEventIndex() + lastReadEventIndex;

                            int currentLastReadEventIndex = getVHProcessUtils().connectionManager.getLastReadEventIndex();
                            // The relative index is sent only if it moves past the last read
                            // index. With a last read index of 450, the value 498 (0x01F2) is
                            // repacked low byte first as F2 01.
                            if (dynamicLastReadEventIndex > getVHProcessUtils().connectionManager.getLastReadEventIndex()) {

                                byte[] arr = new byte[2];
                                arr[0] = (byte) (dynamicLastReadEventIndex & 0xff);
                                arr[1] = (byte) ((dynamicLastReadEventIndex >> 8) & 0xff);
                                data = arr;

                            } else {
                                // A relative index at or below the last read index is reported as
                                // success, and nothing is sent to the device.
                                String message = "Success : Dynamic Last Read Event Index " + dynamicLastReadEventIndex + " is less than current Last Read Event Index " + currentLastReadEventIndex;
                                updateCommandStatus(selectedCommand, selectedCommand.getCommandsIndex(), null, 1, true, message, false);
                                return;
                            }
                        }
                    }

                    getVHProcessUtils().sendUpdate("Preparing data", true);

                    // DFU does not go through executeCommand here; dfu() checks for the firmware
                    // file and then puts the device into DFU mode.
                    if (selectedCommand == Commands.DFU) {
                        dfu();
                        return;
                    } else if (selectedCommand == Commands.STM_DFU) {

                        // Looks up the device type by the connected device's serial-number prefix;
                        // the first matching row supplies the latest STM firmware version.
                        SqLiteSmartDeviceTypeModel sqLiteSmartDeviceTypeModel = new SqLiteSmartDeviceTypeModel();
                        String configuration = getVHProcessUtils().connectionManager.getDevice().getSerialNumberPrefix();

                        List<SqLiteSmartDeviceTypeModel> smartDeviceTypeModels = sqLiteSmartDeviceTypeModel.load(getApplicationContext(),
                                " SerialNumberPrefix = ?", new String[]{configuration});

                        if (smartDeviceTypeModels != null) {
                            if (smartDeviceTypeModels.size() > 0) {

                                sqLiteSmartDeviceTypeModel = smartDeviceTypeModels.get(0);

                                float latestFWDevice = 0;

                                String fileName = "";
                                if (getVHProcessUtils().connectionManager != null) {
                                    // An STM type of 1 selects the STM2 firmware version and file
                                    // name; any other value selects the first STM.
                                    if (getVHProcessUtils().connectionManager.getSTMType() == 1) {
                                        // STM 2
                                        latestFWDevice = sqLiteSmartDeviceTypeModel.getLatestSTM2Firmware();
                                        fileName = Utils.GetModifiedHexFileName(getVHProcessUtils().connectionManager.getHardwareRevisionInfo().getSTM2FileName(), false);
                                    } else {
                                        latestFWDevice = sqLiteSmartDeviceTypeModel.getLatestSTMFirmware();
                                        fileName = Utils.GetModifiedHexFileName(getVHProcessUtils().connectionManager.getHardwareRevisionInfo().getSTMFileName(), false);
                                    }
                                }


                                // Exact float comparison: any difference from the device's current
                                // STM version triggers an update, whether the catalogue version is
                                // newer or older.
                                if (latestFWDevice != STMFirmwareNumber) {
                                    // The firmware is expected as <modified file name>.bin in the
                                    // app's base folder.
                                    String path = Constants.getBaseFolder(getApplicationContext()).toString() + File.separator + fileName + ".bin";
                                    File file = new File(path);
                                    STMDfuFile = file;
                                    if (file.exists()) {
                                        // Resetting the sequence makes the next StartStmDfuProcess
                                        // call start with the header packet.
                                        STMDfuPacketSequence = 0;
                                        getVHProcessUtils().executeCommand(Commands.STM_DFU, null, 0);
                                        return;
                                    } else {
                                        // File not found.
                                        getVHProcessUtils().sendUpdate("Firmware file missing", true);
                                        updateCommandStatus(selectedCommand, selectedCommand.getCommandsIndex(), null, 0, true, "Fail: Firmware file missing", false);
                                        return;
                                    }
                                } else {
                                    // Device already runs the latest STM firmware
                                    getVHProcessUtils().sendUpdate("Device already have updated STM", true);
                                    updateCommandStatus(selectedCommand, selectedCommand.getCommandsIndex(), null, 1, true, "Success: Device already have updated STM", false);
                                    return;
                                }
                            }
                        }

                        // Reached when the device-type lookup returns null or no rows.
                        updateCommandStatus(selectedCommand, selectedCommand.getCommandsIndex(), null, 0, true, "Fail: Device STM info missing.", false);
                        return;
                    } else if (selectedCommand == Commands.SET_STANDBY_MODE) {
                        // Records the requested value as the string true or false; only a first
                        // parameter byte of 1 counts as true.
                        latestStandByValue = data[0] == 1 ? "true" : "false";
                    } else if (selectedCommand == Commands.ENABLE_TAKE_PICTURE) {
                        latestTakePictureValue = data[0] == 1 ? "true" : "false";
                    }

                    // Turns the enum name into display text, for example SET_STANDBY_MODE becomes
                    // SET STANDBY MODE.
                    String commandName = selectedCommand.toString().replace("_", " ");
                    getVHProcessUtils().sendUpdate("Executing command" + ":" + commandName, true);
                    // The result is not returned here; it comes back through updateCommandStatus,
                    // or through isCancelCommand if the timeout fires first.
                    getVHProcessUtils().executeCommand(selectedCommand, data, webCommandTimeout);

                } else {
                    MyBugfender.Log.d(TAG, "executeWebCommands noMoreRemoteCommand", 4);
                    getVHProcessUtils().noMoreRemoteCommand();
                }
            } else {
                MyBugfender.Log.d(TAG, "executeWebCommands noMoreRemoteCommand", 4);
                getVHProcessUtils().noMoreRemoteCommand();
            }
        } catch (
                Exception ex) {
            // Any exception is only logged, so the command flow does not advance from this call.
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Stores the outcome of the current command and decides what runs next. It returns true only
     * when control passes to the firmware download or to a device-data refresh. It returns false
     * when it loops into executeWebCommands, when nothing more happens, or when there is no active
     * command; in the last case it posts nextStep.
     */
    public boolean updateCommandStatus(Commands commands, int statusCode, ArrayList<CommandDataModel> commandDataModels, int isSuccess, boolean stepSuccess, String message, boolean downloadFirmware) {
        MyBugfender.Log.d(TAG, "updateCommandStatus > Message : " + message, 4);

        // Cancels the pending timeout first, so isCancelCommand cannot report a timeout for a
        // command that has already answered.
        getVHProcessUtils().mHandler.removeCallbacks(getVHProcessUtils().cancelCommand);

        // A result is written only while a device is selected and a command is active. With
        // commandId == 0 the call only advances to the next process step.
        if (getVHProcessUtils().validDevices != null && getVHProcessUtils().validDevices.size() != 0 && getVHProcessUtils().currentDeviceIndex < getVHProcessUtils().validDevices.size() && commandId != 0) {

            SmartDevice device = getVHProcessUtils().validDevices.get(getVHProcessUtils().currentDeviceIndex);

            String json = null;
            // The stored result is JSON with only @Expose fields. Non-empty command data is
            // serialised as given; otherwise a non-null message is wrapped in one status model
            // titled Status. With neither, the result stays null.
            if (commandDataModels != null) {
                if (commandDataModels.size() > 0) {
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.excludeFieldsWithoutExposeAnnotation();
                    json = gsonBuilder.create().toJson(commandDataModels);
                    MyBugfender.Log.d(TAG, "updateCommandStatus => data1 => " + json, 2);
                    if (commandId == 0) {
                        if (commandDataModels.get(0).Command != null) {
                            commandId = commandDataModels.get(0).Command.getCommandsIndex();
                        } else {
                            commandId = statusCode;
                        }
                    }
                } else {
                    if (message != null) {
                        ArrayList<CommandDataModel> statusModels = new ArrayList<>();
                        CommandDataModel models = new CommandDataModel();
                        models.Command = commands;
                        models.CommandId = statusCode;
                        models.StatusId = isSuccess;
                        models.Data = message;
                        models.Title = "Status";
                        statusModels.add(models);
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.excludeFieldsWithoutExposeAnnotation();
                        json = gsonBuilder.create().toJson(statusModels);
                        MyBugfender.Log.d(TAG, "updateCommandStatus => data2 => " + json, 2);
                        if (commandId == 0) {
                            commandId = statusCode;
                        }
                    }
                }
            } else {
                if (message != null) {
                    ArrayList<CommandDataModel> statusModels = new ArrayList<>();
                    CommandDataModel models = new CommandDataModel();
                    models.Command = commands;
                    models.CommandId = statusCode;
                    models.StatusId = isSuccess;
                    models.Data = message;
                    models.Title = "Status";
                    statusModels.add(models);
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.excludeFieldsWithoutExposeAnnotation();
                    json = gsonBuilder.create().toJson(statusModels);
                    MyBugfender.Log.d(TAG, "updateCommandStatus => data3 => " + json, 2);
                    if (commandId == 0) {
                        commandId = statusCode;
                    }
                }
            }

            // Builds the row update from the ids captured in executeWebCommands and stamps
            // ExecutedAt, which keeps the row out of later fetches.
            SqLiteDeviceCommand deviceCommand = new SqLiteDeviceCommand();
            deviceCommand.setId(deviceCommandId);
            deviceCommand.setSmartDeviceCommandId(smartDeviceCommandId);
            deviceCommand.setIsSuccess(isSuccess == 1);
            deviceCommand.setResult(json);
            deviceCommand.setExecutedAt(Utils.getUnixTime());
            deviceCommand.setMacAddress(Utils.getRemoveColonMacFormat(device.getAddress()));
            // Without a server command id, the command index is stored as the type command id.
            if (smartDeviceCommandId == 0) {
                deviceCommand.setSmartDeviceTypeCommandId(commandId);
            }
            deviceCommand.setModifiedByUserId(0);
            deviceCommand.updateRecord(getApplicationContext(), smartDeviceCommandId);

            if (smartDeviceCommandId == 0) {
                MyBugfender.Log.d(TAG, "Command Log Success : " + (isSuccess == 1 ? "true" : "false") + " ....Updating CommandId - " + commandId, 2);
            } else {
                MyBugfender.Log.d(TAG, "Command Log Success : " + (isSuccess == 1 ? "true" : "false") + " ....Updating SmartDeviceCommandId - " + smartDeviceCommandId, 2);
            }

            // clean up
            smartDeviceCommandId = 0;
            deviceCommandId = 0;
            commandId = 0;

            // With stepSuccess false, the result is stored but nothing further is scheduled.
            if (stepSuccess) {
                isRemoteCommandExecutedSuccessfully = isSuccess == 1;

                // In the firmware-download flow, the next device is picked by index, but only when
                // the current step is downloadDeviceData.
                if (downloadFirmware) {
                    if (getVHProcessUtils().currentStep == VHProcessUtils.ProcessStep.downloadDeviceData) {
                        getVHProcessUtils().currentDeviceIndex++;
                        MyBugfender.Log.d(TAG, "updateCommandStatus currentDeviceIndex : " + getVHProcessUtils().currentDeviceIndex, 2);
                        getVHProcessUtils().mHandler.post(getVHProcessUtils().downloadDeviceData);
                    }
                    return true;
                } else {
                    // Normal case: neither flag is set, so the next queued command runs straight
                    // away.
                    if (isDeviceConfigurationChangeEnable == false && isDeviceConfigurationRunning == false) {
                        executeWebCommands();
                    } else if (isDeviceConfigurationChangeEnable == true && isDeviceConfigurationRunning == false) {
                        isDeviceConfigurationChangeEnable = false;
                        // A DFU command that left the device disconnected reconnects first, rather
                        // than reading data from a link that is down.
                        if (statusCode == Commands.DFU.getCommandsIndex() && getVHProcessUtils().connectionManager != null && getVHProcessUtils().connectionManager.isDisconnected()) {
                            getVHProcessUtils().afterDFUConnect();
                        } else {
                            standByCommandExecuted = false;
                            takePictureCommandExecuted = false;
                            latestStandByValue = "";
                            latestTakePictureValue = "";
                            getVHProcessUtils().getDeviceData();
                        }
                        return true;
                    }
                }
            }
            // Also reached while isDeviceConfigurationRunning is true, in which case nothing
            // further is scheduled here.
            return false;
        } else {
            getVHProcessUtils().mHandler.post(getVHProcessUtils().nextStep);
            MyBugfender.Log.d(TAG, "Next Step Execute", 4);
        }

        return false;
    }

    /**
     * Each call sends one STM_DFU packet. With sequence 0 it sends a 20-byte header; after that,
     * each call reopens the file and sends the next chunk from STMOffsetPosition. STMDfuFile must
     * have been set by executeWebCommands first.
     */
    public void StartStmDfuProcess() {
        MyBugfender.Log.d(TAG, "StartStmDfuProcess", 4);

        getVHProcessUtils().lastActivity = Calendar.getInstance();

        // The file length drives the header values and the size of the final chunk.
        int firmwareLen = (int) STMDfuFile.length();

        InputStream inputStream = null;
        try {

            inputStream = new FileInputStream(STMDfuFile);

            if (STMDfuPacketSequence == 0) {

                // The packet size is fixed at header time and reused for every later chunk of this
                // upload.
                STM_PACKET_SIZE = getVHProcessUtils().connectionManager.is240BytesSupported() ? 204 : 20;

                STMDfuPacketSequence = 1;
                STMOffsetPosition = 0;

                byte[] byteArray = new byte[firmwareLen];

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                inputStream.read(byteArray);
                inputStream.close();

                // Header layout: 4-byte length, 2-byte packet count and 2-byte CRC, all
                // big-endian, then a major version byte, a minor version byte and the STM type
                // byte. That makes 11 bytes, zero-padded to 20.
                ByteBuffer totalByteBuffer = ByteBuffer.allocate(4);
                totalByteBuffer.order(ByteOrder.BIG_ENDIAN);
                totalByteBuffer.putInt(firmwareLen); // Firmware Length
                outputStream.write(totalByteBuffer.array()); // write in byte array

                // number of packets, rounded up
                short packetCount = (short) (((float) firmwareLen / (float) STM_PACKET_SIZE) % 1 != 0 ? (firmwareLen / STM_PACKET_SIZE + 1) : firmwareLen / STM_PACKET_SIZE);
                // For 1000 bytes at 204 per packet, 1000/204 is about 4.9, which rounds up to 5;
                // 1020 bytes divides exactly into 5.
                ByteBuffer packetCountByteArray = ByteBuffer.allocate(2);
                packetCountByteArray.order(ByteOrder.BIG_ENDIAN);
                packetCountByteArray.putShort(packetCount);
                outputStream.write(packetCountByteArray.array());

                // The CRC covers the whole firmware image and is truncated to 16 bits.
                short crc = (short) Utils.getCRC(byteArray); // CRC
                ByteBuffer crcByteArray = ByteBuffer.allocate(2);
                crcByteArray.order(ByteOrder.BIG_ENDIAN);
                crcByteArray.putShort(crc); // CRC
                outputStream.write(crcByteArray.array());

                // The header version comes from the hardware revision info, chosen by STM type in
                // the same way as the file name, and is 0 when there is no connection manager.
                float firmwareFloat = getVHProcessUtils().connectionManager != null ? (getVHProcessUtils().connectionManager.getSTMType() == 1 ? getVHProcessUtils().connectionManager.getHardwareRevisionInfo().getLatestSTM2Firmware() : getVHProcessUtils().connectionManager.getHardwareRevisionInfo().getLatestSTMFirmware()) : 0;

                // The float's text form is split at the dot, so 3.4 yields the version bytes 3 and
                // 4.
                String[] firmwareVersion = String.valueOf(firmwareFloat).split("\\.");

                int firstVersionByte = Integer.parseInt(firmwareVersion[0]);
                int secondVersionByte = Integer.parseInt(firmwareVersion[1]);

                outputStream.write(firstVersionByte);
                outputStream.write(secondVersionByte);
                outputStream.write(getVHProcessUtils().connectionManager != null ? getVHProcessUtils().connectionManager.getSTMType() : 0);

                // Pads the header to exactly 20 bytes, regardless of the data packet size.
                byte[] paddingBytes = new byte[20 - outputStream.toByteArray().length];

                outputStream.write(paddingBytes);


                getVHProcessUtils().executeCommand(Commands.STM_DFU, outputStream.toByteArray(), 0);
            } else {
                // Sends whatever remains, capped at one packet. For 1000 bytes at 204, the offsets
                // run 0, 204, 408, 612 and 816, and the last chunk holds 184 bytes.
                int packetSize = Math.min(firmwareLen - STMOffsetPosition, STM_PACKET_SIZE);
                if (packetSize > 0) {
                    byte[] byteArray = new byte[packetSize];
                    // The stream is reopened on every call, so it must skip to the stored offset
                    // before reading.
                    inputStream.skip(STMOffsetPosition);
                    inputStream.read(byteArray, 0, byteArray.length);
                    inputStream.close();
                    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    // A short final chunk is zero-padded, so every data packet has the full packet
                    // size (184 bytes plus 20 zeros in the example above).
                    if (byteArray.length < STM_PACKET_SIZE) {
                        byte[] paddingBytes = new byte[STM_PACKET_SIZE - byteArray.length];
                        outputStream.write(byteArray);
                        outputStream.write(paddingBytes);
                    } else {
                        outputStream.write(byteArray);
                    }
                    // The offset advances by the real chunk length, not the padded length, so the
                    // progress text shows the true byte count.
                    STMOffsetPosition = STMOffsetPosition + byteArray.length;
                    getVHProcessUtils().sendUpdate("Uploading STM firmware file" + ":" + STMOffsetPosition + "/" + firmwareLen, true);
                    getVHProcessUtils().executeCommand(Commands.STM_DFU, outputStream.toByteArray(), 0);
                } else {
                    getVHProcessUtils().sendUpdate("STM last packet upload", true);
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, "Fail: Error upgrading STM", e);
            getVHProcessUtils().sendUpdate("Error upgrading STM", true);
            // On any error, the sequence is reset so that a retry starts with a new header, and
            // the command is recorded as failed.
            STMDfuPacketSequence = 0;
            updateCommandStatus(Commands.STM_DFU, Commands.STM_DFU.getCommandsIndex(), null, 0, true, "Fail: Error upgrading STM", false);
        } finally {
            // Second close for the paths that already closed the stream; an IOException here is
            // only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        }
    }

    /**
     * Marks the STM upload as done and resets the sequence, so the next STM update starts with a
     * header again.
     */
    public void StmDfuUploaded() {
        getVHProcessUtils().sendUpdate("STM successfully uploaded", true);
        STMDfuPacketSequence = 0;
        updateCommandStatus(Commands.STM_DFU, Commands.STM_DFU.getCommandsIndex(), null, 1, true, "Success: STM successfully uploaded", false);
    }

    /**
     * Timeout handler. It fires when a tracked command with a known Commands value is active, or
     * whenever a configuration read is running. It records a failure such as Fail: DFU: Timed out
     * and returns true; otherwise it does nothing and returns false.
     */
    public boolean isCancelCommand(Commands command) {
        // The && terms group together, so isDeviceConfigurationRunning alone is enough to take
        // this branch.
        if (smartDeviceCommandId != 0 && commandId != 0 && command != null || isDeviceConfigurationRunning) {
            String message = "Fail: " + (command != null ? command : "cancelCommand") + ": Timed out";
            updateCommandStatus(command, command != null ? command.getCommandsIndex() : commandId, null, 0, true, message, false);

            // A timed-out configuration read is abandoned and the device data is reread.
            if (isDeviceConfigurationRunning) {
                isDeviceConfigurationRunning = false;
                getVHProcessUtils().getDeviceData();
            }

            return true;
        }

        return false;
    }

    /**
     * Resolves the DFU zip for this device, copies a bundled copy into the base folder if there is
     * one, and then puts the device into DFU mode. The upload itself begins later in
     * startDfuUpdate. Each early exit records status 1 (success) or 2 (failure) on the device's
     * firmware-update row and reports through updateCommandStatus.
     */
    private void dfu() {

        MyBugfender.Log.d(TAG, "dfu", 4);

        getVHProcessUtils().lastActivity = Calendar.getInstance();

        String dfuFileName = "";
        try {

            // No available upgrade counts as success: the device already runs the latest firmware.
            if (getVHProcessUtils().connectionManager.isFirmwareUpgradeAvailable()) {
                dfuFileName = Utils.GetModifiedHexFileName(getVHProcessUtils().connectionManager.getHardwareRevisionInfo().getZIPFileName(), true);

            } else {
                isDfuInProgress = false;
                MyBugfender.Log.i(TAG, getVHProcessUtils().connectionManager.getDeviceAddress() + " Already updated FW Device FW : " + getVHProcessUtils().connectionManager.getFirmwareNumberFloat() + " Cloud FW : " + getVHProcessUtils().connectionManager.getHardwareRevisionInfo().getLatestFirmware());
                getVHProcessUtils().sendUpdate("Already updated FW Device FW : " + getVHProcessUtils().connectionManager.getFirmwareNumberFloat() + " Cloud FW : " + getVHProcessUtils().connectionManager.getHardwareRevisionInfo().getLatestFirmware(), false);

                // Only the first firmware-update row stored for this MAC is updated.
                ArrayList<SqliteFWUpdate> list = (ArrayList<SqliteFWUpdate>) new SqliteFWUpdate().list(getApplicationContext(), 0, "deviceMAC = ?", new String[]{getVHProcessUtils().connectionManager.getDevice().getAddress()});
                if (list.size() > 0) {
                    SqliteFWUpdate sqliteFWUpdate = list.get(0);
                    sqliteFWUpdate.setStatus(1);
                    sqliteFWUpdate.setNewFW(getVHProcessUtils().connectionManager.getHardwareRevisionInfo().getLatestFirmware());
                    sqliteFWUpdate.setMessage("Already updated FW Device FW : " + getVHProcessUtils().connectionManager.getFirmwareNumberFloat() + " Cloud FW : " + getVHProcessUtils().connectionManager.getHardwareRevisionInfo().getLatestFirmware());
                    sqliteFWUpdate.setDateTime(System.currentTimeMillis());
                    sqliteFWUpdate.save(getApplicationContext());
                }

                updateCommandStatus(Commands.DFU, Commands.DFU.getCommandsIndex(), null, 1, true, "Success: Already updated FW Device FW : " + getVHProcessUtils().connectionManager.getFirmwareNumberFloat() + " Cloud FW : " + getVHProcessUtils().connectionManager.getHardwareRevisionInfo().getLatestFirmware(), false);
                return;
            }

        } catch (Exception e) {

            // An exception while resolving the zip name, or while logging the already-updated
            // case, ends the command as a failed DFU.
            isDfuInProgress = false;
            MyBugfender.Log.e(TAG, "No compatible Firmware file found with your device config", e);

            getVHProcessUtils().sendUpdate("No compatible Firmware file found with your device config", false);

            ArrayList<SqliteFWUpdate> list = (ArrayList<SqliteFWUpdate>) new SqliteFWUpdate().list(getApplicationContext(), 0, "deviceMAC = ?", new String[]{getVHProcessUtils().connectionManager.getDevice().getAddress()});
            if (list.size() > 0) {
                SqliteFWUpdate sqliteFWUpdate = list.get(0);
                sqliteFWUpdate.setStatus(2);
                sqliteFWUpdate.setMessage("No compatible Firmware file found with your device config");
                sqliteFWUpdate.setDateTime(System.currentTimeMillis());
                sqliteFWUpdate.save(getApplicationContext());
            }

            updateCommandStatus(Commands.DFU, Commands.DFU.getCommandsIndex(), null, 0, true, "Fail: No compatible Firmware file found with your device config", false);
            return;
        }

        dfuFilePath = Constants.getBaseFolder(getApplicationContext()).toString() + File.separator + dfuFileName;

        // getIdentifier returns 0 when no raw resource has this name, in which case only a file
        // already in the base folder can be used.
        int firmwareId = getApplicationContext().getResources().getIdentifier(dfuFileName, "raw", getApplicationContext().getPackageName());

        InputStream input = null;

        // copy the bundled firmware, if any, to the base folder
        if (firmwareId != 0) {
            try {
                input = getApplicationContext().getResources().openRawResource(firmwareId);
                FileOutputStream out = null;
                try {
                    // A bundled copy overwrites any existing file at the same path.
                    out = new FileOutputStream(dfuFilePath);
                    Utils.copy(input, out);
                    out.close();
                } catch (Exception ex) {
                    MyBugfender.Log.e(TAG, ex);
                    // A partial copy is deleted so that the existence check below fails instead of
                    // using a truncated zip.
                    new File(dfuFilePath).delete();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
            }
        }

        // The zip may have come from the bundled copy or from an earlier download; either way it
        // must exist before the device is switched into DFU mode.
        boolean fileExists = new File(dfuFilePath).exists();
        if (!fileExists) {
            isDfuInProgress = false;
            getVHProcessUtils().sendUpdate("Firmware file missing", true);
            ArrayList<SqliteFWUpdate> list = (ArrayList<SqliteFWUpdate>) new SqliteFWUpdate().list(getApplicationContext(), 0, "deviceMAC = ?", new String[]{getVHProcessUtils().connectionManager.getDevice().getAddress()});
            if (list.size() > 0) {
                SqliteFWUpdate sqliteFWUpdate = list.get(0);
                sqliteFWUpdate.setStatus(2);
                sqliteFWUpdate.setMessage("Fail: Firmware file missing");
                sqliteFWUpdate.setDateTime(System.currentTimeMillis());
                sqliteFWUpdate.save(getApplicationContext());
            }
            updateCommandStatus(Commands.DFU, Commands.DFU.getCommandsIndex(), null, 0, true, "Fail: Firmware file missing", false);
        } else {
            getVHProcessUtils().executeCommand(Commands.SET_DEVICE_IN_DFU, null, 0);
        }


    }

    /**
     * Starts the Nordic DFU service with the zip found by dfu(). The result arrives through
     * mDfuProgressListener, which records it and calls updateCommandStatus.
     */
    public void startDfuUpdate(SmartDevice smartDevice) {
        MyBugfender.Log.d(TAG, "startDfuUpdate", 4);

        getVHProcessUtils().lastActivity = Calendar.getInstance();

        isInAutoDfu = false;

        // Packet receipt notifications are enabled, and the bond is not kept after the update.
        final DfuServiceInitiator starter = new DfuServiceInitiator(smartDevice.getAddress())
                .setDeviceName(smartDevice.getName())
                .setPacketsReceiptNotificationsEnabled(true)
                .setKeepBond(false);

        // The listener is registered before the service starts, so that early progress events are
        // received.
        registerDFUProgressListener();

        // Creates the notification channel used by the library's DFU service notification.
        DfuServiceInitiator.createDfuNotificationChannel(getApplicationContext());

        // The zip is passed by file path; the Uri argument is null.
        starter.setZip(null, dfuFilePath);
        starter.start(getApplicationContext(), DfuService.class);
    }

    /**
     * Registration errors are only logged, and the DFU still starts; no progress or result
     * callbacks would then arrive.
     */
    private void registerDFUProgressListener() {
        try {
            DfuServiceListenerHelper.registerProgressListener(getApplicationContext(), mDfuProgressListener);
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }


    private void unregisterDFUProgressListener() {
        try {
            DfuServiceListenerHelper.unregisterProgressListener(getApplicationContext(), mDfuProgressListener);
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Detaches the DFU listener so that it stops receiving events when the owner shuts down.
     */
    public void onDestroy() {
        unregisterDFUProgressListener();
    }

    /**
     * Turns DFU library events into status text. Completion, abort and error each unregister the
     * listener, clear isDfuInProgress, update the firmware-update row and close the DFU command.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {
        @Override
        public void onDeviceConnecting(final String deviceAddress) {
            MyBugfender.Log.d(TAG, "onDeviceConnecting");
            getVHProcessUtils().sendUpdate(getService().getString(R.string.dfu_status_connecting), true);
        }

        @Override
        public void onDfuProcessStarting(final String deviceAddress) {
            MyBugfender.Log.d(TAG, "onDfuProcessStarting");
            getVHProcessUtils().sendUpdate(getService().getString(R.string.dfu_status_starting), true);
        }

        @Override
        public void onEnablingDfuMode(final String deviceAddress) {
            MyBugfender.Log.d(TAG, "onEnablingDfuMode");
            getVHProcessUtils().sendUpdate(getService().getString(R.string.dfu_status_switching_to_dfu), true);
        }

        @Override
        public void onFirmwareValidating(final String deviceAddress) {
            MyBugfender.Log.d(TAG, "onFirmwareValidating");
            getVHProcessUtils().sendUpdate(getService().getString(R.string.dfu_status_validating), true);
        }

        @Override
        public void onDeviceDisconnecting(final String deviceAddress) {
            MyBugfender.Log.d(TAG, "onDeviceDisconnecting");
            getVHProcessUtils().sendUpdate(getService().getString(R.string.dfu_status_disconnecting), true);
        }

        @Override
        public void onDfuCompleted(final String deviceAddress) {
            MyBugfender.Log.d(TAG, "onDfuCompleted => " + deviceAddress);
            // Unregistering first means that no further events from this run reach the listener
            // after the result is recorded.
            unregisterDFUProgressListener();
            getVHProcessUtils().sendUpdate(getService().getString(R.string.dfu_status_completed), true);
            isDfuInProgress = false;
            // Success stores the catalogue's latest firmware as the new version on the device's
            // row.
            ArrayList<SqliteFWUpdate> list = (ArrayList<SqliteFWUpdate>) new SqliteFWUpdate().list(getApplicationContext(), 0, "deviceMAC = ?", new String[]{getVHProcessUtils().connectionManager.getDevice().getAddress()});
            if (list.size() > 0) {
                SqliteFWUpdate sqliteFWUpdate = list.get(0);
                sqliteFWUpdate.setStatus(1);
                sqliteFWUpdate.setNewFW(getVHProcessUtils().connectionManager.getHardwareRevisionInfo().getLatestFirmware());
                sqliteFWUpdate.setDateTime(System.currentTimeMillis());
                sqliteFWUpdate.save(getApplicationContext());
            }
            updateCommandStatus(Commands.DFU, Commands.DFU.getCommandsIndex(), null, 1, true, "Success: DFU firmware update process successful.", false);
        }

        @Override
        public void onDfuAborted(final String deviceAddress) {
            // An abort records status 2 and closes the DFU command as failed.
            unregisterDFUProgressListener();
            isDfuInProgress = false;
            getVHProcessUtils().sendUpdate(getService().getString(R.string.dfu_status_aborted), true);

            ArrayList<SqliteFWUpdate> list = (ArrayList<SqliteFWUpdate>) new SqliteFWUpdate().list(getApplicationContext(), 0, "deviceMAC = ?", new String[]{getVHProcessUtils().connectionManager.getDevice().getAddress()});
            if (list.size() > 0) {
                SqliteFWUpdate sqliteFWUpdate = list.get(0);
                sqliteFWUpdate.setStatus(2);
                sqliteFWUpdate.setMessage("Fail: DFU firmware update process aborted.");
                sqliteFWUpdate.setDateTime(System.currentTimeMillis());
                sqliteFWUpdate.save(getApplicationContext());
            }

            updateCommandStatus(Commands.DFU, Commands.DFU.getCommandsIndex(), null, 0, true, "Fail: DFU firmware update process aborted.", false);
        }

        @Override
        public void onProgressChanged(final String deviceAddress, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
            // Multi-part updates show the part number out of the total; single-part updates show
            // the percentage.
            if (partsTotal > 1) {
                getVHProcessUtils().sendUpdate(getService().getString(R.string.dfu_status_uploading_part, currentPart, partsTotal), true);
            } else {
                getVHProcessUtils().sendUpdate(getService().getString(R.string.dfu_status_uploading) + "\t" + getService().getString(com.galdero.maindfuapp.R.string.progress, percent), true);
            }
        }

        @Override
        public void onError(final String deviceAddress, final int error, final int errorType, final String message) {
            MyBugfender.Log.d(TAG, "onError => " + message + " error => " + error + " errorType => " + errorType);
            unregisterDFUProgressListener();
            isDfuInProgress = false;
            ArrayList<SqliteFWUpdate> list = (ArrayList<SqliteFWUpdate>) new SqliteFWUpdate().list(getApplicationContext(), 0, "deviceMAC = ?", new String[]{getVHProcessUtils().connectionManager.getDevice().getAddress()});
            if (list.size() > 0) {
                SqliteFWUpdate sqliteFWUpdate = list.get(0);
                sqliteFWUpdate.setStatus(2);
                sqliteFWUpdate.setMessage("onError => " + message + " error => " + error + " errorType => " + errorType);
                sqliteFWUpdate.setDateTime(System.currentTimeMillis());
                sqliteFWUpdate.save(getApplicationContext());
            }
            updateCommandStatus(Commands.DFU, Commands.DFU.getCommandsIndex(), null, 0, true, "Fail: DFU firmware update process failed. onError => " + message + " errorcode => " + error + " errorType => " + errorType, false);
        }
    };

}
