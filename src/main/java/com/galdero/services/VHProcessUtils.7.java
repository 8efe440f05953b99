package com.galdero.services;
import android.os.Handler;

import com.bugfender.sdk.MyBugfender;
import com.insigmainc.location.GetLocationUtils;
import com.insigmainc.thirdpartysdk.carel.callback.CarelCallback;
import com.insigmainc.thirdpartysdk.nexo.callback.DordelixInternalCallback;
import com.insigmainc.thirdpartysdk.thinc.callback.ThincCallback;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDevicePingModel;
import com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate;
import com.galdero.maindfuapp.Common;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Drives one device session at a time through callbacks from the scanner, the device link and
 * third-party SDKs. Steps move forward by posting Runnables on mHandler, and currentStep records
 * where the session is.
 */
public class VHProcessUtils implements
        ScannerCallback, SmartDeviceCallback, GetLocationUtils.LocationListenerUtils, ThincCallback, CarelCallback, DordelixInternalCallback {


    /**
     * Every step change and command timeout is posted here, so the handler must be set before any
     * callback arrives. Only onImageDownloadProgress checks it for null.
     */
    public Handler mHandler;

    private boolean mUpdateDisconnectStatus;
    private BluetoothLeScanner mScanner;

    /**
     * Starts as null but is dereferenced without checks in onConnect, onDisconnect and
     * onCommandData, so it must be assigned before a device connects.
     */
    private RemoteCommandUtils remoteCommandUtils = null;
    /**
     * Index into validDevices. onDisconnect advances it only while currentStep is
     * downloadDeviceData, and onCommandData reads validDevices at this index, so it must stay in
     * range while a session is open.
     */
    public int currentDeviceIndex = 0;
    private FinalStatus finalStatus;
    public List<SmartDevice> validDevices = new ArrayList<>();
    public Calendar lastActivity = null;
    /**
     * 10 * 1000 = 10000 ms. Each progress callback restarts this watchdog, so cancelCommand fires
     * only after 10 s with no new packet.
     */
    private int imageDownloadTimeout = 10 * 1000;
    private int fetchDataTimeout = 10 * 1000;
    private boolean isVHRunning = false;
    public SmartDeviceManager connectionManager = null;
    private SmartDevice activeDevice = null;

    public ProcessStep currentStep = ProcessStep.idle;
    private Commands mCurrentCommand = null;
    private int statusId = 0;
    private boolean IsEventDataDownloaded = false;

    public enum ProcessStep {
        idle,
        scanDevices,
        updateDeviceList,
        downloadDeviceData,
        downloadThincData,
        downloadCarelData,
        downloadDordelixData,
        uploadNexoData,
        uploadDordelixData,
        uploadCarelData,
        uploadThincData,
        uploadDeviceData,
        uploadRemoteCommandData,
        uploadPings,
        uploadWellingtonDevicePings,
        uploadThincDevicePings,
        uploadCarelDevicePings,
        uploadNexoDevicePings,
        uploadImages,
        uploadFactorySetupData,
        checkForUpdate,
        reschedule
    }


    /**
     * Settles the firmware update record for the connected device. Every path except setDeviceTime
     * ends by disconnecting. Nothing happens without a connectionManager, but lastActivity is
     * still refreshed.
     */
    @Override
    public void onConnect(SmartDevice device) {
        MyBugfender.Log.d("VHProcessUtils", "onConnect", 4);
        resetVariableStatus();
        lastActivity = Calendar.getInstance();
        if (connectionManager == null){
            return;
        }
        finalStatus = FinalStatus.Connecting;

        this.activeDevice = device;

        // With this false, the next onDisconnect logs "Disconnected" to Bugfender instead of
        // showing it to the user.
        mUpdateDisconnectStatus = false;

        float firmwareVersion = connectionManager.getFirmwareNumberFloat();
        remoteCommandUtils.STMFirmwareNumber = connectionManager.getSTMFirmwareNumberFloat();
        sendUpdate("Connected. Firmware:" + (firmwareVersion), true);
        String macAddress = device.getAddress().trim();
        // Stamps the current firmware on every stored ping for this MAC, so earlier pings report
        // the version seen on this connection.
        List<SqLiteSmartDevicePingModel> pings = new SqLiteSmartDevicePingModel().load(getService(), "DeviceMacAddress = ?", new String[]{macAddress});
        if (pings != null) {
            for (SqLiteSmartDevicePingModel ping : pings) {
                ping.setFirmwareVersion((double) firmwareVersion);
                ping.save(getService());
            }
        }

        boolean isFWUpdateAvailable = connectionManager.isFirmwareUpgradeAvailable();
        MyBugfender.Log.d("VHProcessUtils", "onConnect isFWUpdateAvailable : " + isFWUpdateAvailable, 4);
        if (isFWUpdateAvailable) {

            ArrayList<SqliteFWUpdate> sqliteFWUpdates = (ArrayList<SqliteFWUpdate>) new SqliteFWUpdate()
                    .list(getApplicationContext(), 0, "deviceMAC = ?", new String[]{device.getAddress()});
            if (sqliteFWUpdates.size() > 0) {
                SqliteFWUpdate sqliteFWUpdate = sqliteFWUpdates.get(0);
                // 0 means no old firmware has been recorded yet, so the first version seen
                // survives later reconnects.
                if (sqliteFWUpdate.getOldFW() == 0) {
                    sqliteFWUpdate.setOldFW(firmwareVersion);//old
                }
                // Saved before the cloud check so oldFW is kept even when the session stops on the
                // next branch.
                sqliteFWUpdate.save(getApplicationContext());
                // A latest firmware below 1.0 is treated as no cloud version known. The record is
                // then marked failed with status 2.
                if (connectionManager.getHardwareRevisionInfo().getLatestFirmware() < 1.0f) {
                    sqliteFWUpdate.setMessage("Cloud firmware version not available");
                    sqliteFWUpdate.setStatus(2);
                    sqliteFWUpdate.setDateTime(System.currentTimeMillis());
                    sqliteFWUpdate.save(getApplicationContext());

                    finalStatus = FinalStatus.CloudFirmwareNotAvailable;
                    sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                    updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));
                    Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                    disconnect(false);
                    return;
                } else {
                    // Status 2 is failed, per the status codes read in onDisconnect. An earlier
                    // failure ends the session. Any other status continues by setting the device
                    // clock.
                    if (sqliteFWUpdate.getStatus() == 2) {//failed
                        finalStatus = FinalStatus.DFUUnsuccessful;
                        sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                        updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));
                        Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                        disconnect(false);
                    } else {
                        setDeviceTime();
                    }
                    return;
                }
            } else {
                // A device with no update record is not processed further.
                finalStatus = FinalStatus.NotFoundInUnassignedList;
                sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));
                Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                disconnect(false);
                return;
            }

        } else {
            //The firmware is already latest
            ArrayList<SqliteFWUpdate> sqliteFWUpdates = (ArrayList<SqliteFWUpdate>) new SqliteFWUpdate()
                    .list(getApplicationContext(), 0, "deviceMAC = ?", new String[]{activeDevice.getAddress()});
            if (sqliteFWUpdates.size() > 0) {
                SqliteFWUpdate sqliteFWUpdate = sqliteFWUpdates.get(0);
                sqliteFWUpdate.setRssi(device.getRssi());
                if (sqliteFWUpdate.getOldFW() == 0) {
                    sqliteFWUpdate.setOldFW(firmwareVersion);//old
                }
                sqliteFWUpdate.setNewFW(connectionManager.getHardwareRevisionInfo().getLatestFirmware());
                sqliteFWUpdate.setDateTime(System.currentTimeMillis());
                if (connectionManager.getHardwareRevisionInfo().getLatestFirmware() < 1.0f) {
                    sqliteFWUpdate.setMessage("Cloud firmware version not available");
                    sqliteFWUpdate.setStatus(2);
                    sqliteFWUpdate.save(getApplicationContext());

                    finalStatus = FinalStatus.CloudFirmwareNotAvailable;
                    sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                    updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));
                    Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                    disconnect(false);
                    return;
                } else {
                    sqliteFWUpdate.setStatus(1);
                    sqliteFWUpdate.save(getApplicationContext());

                    finalStatus = FinalStatus.DFUSuccessful;
                    sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                    updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));
                    Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                    disconnect(false);
                }
            } else {
                finalStatus = FinalStatus.NotFoundInUnassignedList;
                sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                updateFinalStatus(device, Utils.properCaseToSentence(finalStatus.toString()));
                Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                disconnect(false);
                return;
            }

        }
    }

    /**
     * Beacons finish right away, using the clock result stored in statusId. Other devices get
     * DataDownloadFailed as the default outcome before their data download starts. The download is
     * skipped while a device configuration is running.
     */
    public void noMoreRemoteCommand() {
        MyBugfender.Log.d("VHProcessUtils", "noMoreRemoteCommand", 4);
        if (SmartDeviceType.isSmartBeacon(activeDevice.getSmartDeviceType()) || SmartDeviceType.isThirdPartyBeacon(activeDevice.getSmartDeviceType())) {
            MyBugfender.Log.d("VHProcessUtils", "noMoreRemoteCommand IsBeacon currentDeviceIndex : " + currentDeviceIndex, 4);
            Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
            setDeviceStatus(statusId);
        } else {
            finalStatus = FinalStatus.DataDownloadFailed;
            if (!remoteCommandUtils.isDeviceConfigurationRunning) {
                getDeviceData();
            }
        }
    }

    /**
     * Without a manager or linked device, the download is skipped: the step is marked and nextStep
     * is posted, so the sequence keeps moving.
     */
    public void getDeviceData() {
        MyBugfender.Log.d("VHProcessUtils", "getDeviceData", 2);
        if(connectionManager == null){
            currentStep = ProcessStep.downloadDeviceData;
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            return;
        }

        if(connectionManager.getDevice() == null){
            currentStep = ProcessStep.downloadDeviceData;
            mHandler.post(nextStep);
            MyBugfender.Log.d("VHProcessUtils", "Next Step Execute", 4);
            return;
        }

        IsEventDataDownloaded = false;
        downloadImageAndClockSet();
    }

    @Override
    public void onConnectStateChange(SmartDevice smartDevice, String message, Boolean showLongMessage) {
        lastActivity = Calendar.getInstance();
        MyBugfender.Log.d("VHProcessUtils", "onConnectStateChange", 4);
        sendUpdate(message, true);
    }

    /**
     * Clears any pending command timeout so it cannot fire after the link is gone. Exceptions are
     * swallowed so a failure here never reaches the BLE callback thread.
     */
    @Override
    public void onDisconnect(SmartDevice smartDevice) {
        MyBugfender.Log.d("VHProcessUtils", "onDisconnect : " + (smartDevice == null ? "NULL" : smartDevice.getAddress()), 2);
        try {
            lastActivity = Calendar.getInstance();
            mHandler.removeCallbacks(cancelCommand);
            if (smartDevice != null) {
                if (mUpdateDisconnectStatus) {
                    mUpdateDisconnectStatus = false;
                    sendUpdate("Disconnected", true);
                } else {
                    uploadOnBugfender("Disconnected");
                }
                updateFinalStatus(activeDevice, null);
            }

            // A stopped service or stopped VH run tears everything down instead of moving on.
            if (!canRunService(getService()) || !isVHRunning()) {
                onDestroy();
                return;
            } else {

                // Auto DFU expects this disconnect, because the device restarts into DFU mode.
                // Scanning for DFU devices runs for 120000 ms = 120 s, and the found flag is reset
                // first.
                if (remoteCommandUtils.isInAutoDfu) {
                    finalStatus = FinalStatus.DFUScanStart;
                    sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                    updateFinalStatus(activeDevice, Utils.properCaseToSentence(finalStatus.toString()));

                    if (mScanner != null) {
                        remoteCommandUtils.isDfuDeviceFound = false;
                        mScanner.startScanDevice(120000, true, ScanType.DfuDevices);
                    }
                    return;
                }

                if (connectionManager != null) {
                    ArrayList<SqliteFWUpdate> sqliteFWUpdates = (ArrayList<SqliteFWUpdate>) new SqliteFWUpdate()
                            .list(getApplicationContext(), 0, "deviceMAC = ?", new String[]{connectionManager.getDevice().getAddress()});
                    if (sqliteFWUpdates.size() > 0) {
                        SqliteFWUpdate sqliteFWUpdate = sqliteFWUpdates.get(0);
                        int status = sqliteFWUpdate.getStatus();//0=notupdated 1=success 2=fail
                        // A disconnect while the record is still 0 (not updated) marks the update
                        // failed and reports the DFU command failed. It returns without moving to
                        // the next device.
                        if (status == 0) {
                            sqliteFWUpdate.setStatus(2);
                            sqliteFWUpdate.setMessage("Connection Failed");
                            sqliteFWUpdate.setDateTime(System.currentTimeMillis());
                            sqliteFWUpdate.save(getApplicationContext());
                            remoteCommandUtils.updateCommandStatus(Commands.DFU, Commands.DFU.getCommandsIndex(), null, 0, true, "Connection Failed", true);
                            return;
                        }
                    }
                }

                // Only during data download does a disconnect move on to the next device in
                // validDevices.
                if (currentStep == ProcessStep.downloadDeviceData) {
                    currentDeviceIndex++;
                    MyBugfender.Log.d("VHProcessUtils", "onDisconnect currentDeviceIndex : " + currentDeviceIndex, 2);
                    mHandler.post(downloadDeviceData);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posting with zero delay runs the command on the handler thread after the current callback
     * returns. timeouttime is unboxed, so it must not be null.
     */
    public void executeCommand(final Commands command, final byte[] data, final Integer timeouttime) {
        MyBugfender.Log.d("VHProcessUtils", "executeCommand", 3);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCurrentCommand = command;
                int tmpTimeOutTime = timeouttime;
                if (command == Commands.STM_DFU) {
                    tmpTimeOutTime = Common.stmDfuCommandTimeout;
                }

                // Keeps at most one timeout pending. A timeout of 0 or less sends the command with
                // no watchdog.
                mHandler.removeCallbacks(cancelCommand);
                if (tmpTimeOutTime > 0) {
                    mHandler.postDelayed(cancelCommand, tmpTimeOutTime);
                }

                String cmdName = command.toString().replace("_", " ");
                // Only announced when STMDfuPacketSequence is 0, so an STM DFU transfer does not
                // post one update per packet.
                if (remoteCommandUtils.STMDfuPacketSequence == 0) {
                    sendUpdate("Executing command:" + cmdName + "-" + remoteCommandUtils.smartDeviceCommandId, true);
                }
                connectionManager.sendCommand(command, data);
            }
        }, 0);
    }

    @Override
    public void onData(SmartDevice smartDevice, Commands command, ArrayList<BLETagModel> tags, ByteArrayOutputStream mByteDataStream) {


        MyBugfender.Log.d("VHProcessUtils", "onData", 4);
        lastActivity = Calendar.getInstance();
        try {
            int mRecordCount = (mByteDataStream.toByteArray().length / 16);
        } catch (Exception e) {
            MyBugfender.Log.e("VHProcessUtils", e);
        }
        // Any data packet counts as a reply, so the pending command timeout is cleared.
        mHandler.removeCallbacks(cancelCommand);
    }

    @Override
    public void onCommandData(SmartDevice smartDevice, ArrayList<CommandDataModel> commandDataModels, ByteArrayOutputStream mCommandDataStream) {
        MyBugfender.Log.d("VHProcessUtils", "onCommandData", 4);
        lastActivity = Calendar.getInstance();

        // Only the first model is examined, and an empty list throws here.
        CommandDataModel model = commandDataModels.get(0);


        if (model.Command == Commands.SET_DEVICE_IN_DFU) {
            // StatusId 1 means the device accepted DFU mode. Setting isInAutoDfu before
            // disconnecting makes onDisconnect start the DFU scan.
            if (model.StatusId == 1) {
                MyBugfender.Log.w("VHProcessUtils", "onCommandData SET_DEVICE_IN_DFU True", 3);
                remoteCommandUtils.isInAutoDfu = true;
                remoteCommandUtils.isDfuInProgress = true;
                if (connectionManager != null) {
                    connectionManager.disconnect(false);
                }
            } else {
                MyBugfender.Log.w("VHProcessUtils", "onCommandData SET_DEVICE_IN_DFU False", 3);

                ArrayList<SqliteFWUpdate> sqliteFWUpdates = (ArrayList<SqliteFWUpdate>) new SqliteFWUpdate()
                        .list(getApplicationContext(), 0, "deviceMAC = ?", new String[]{activeDevice.getAddress()});
                if (sqliteFWUpdates.size() > 0) {
                    SqliteFWUpdate sqliteFWUpdate = sqliteFWUpdates.get(0);
                    sqliteFWUpdate.setMessage("onCommandData SET_DEVICE_IN_DFU False");
                    sqliteFWUpdate.setStatus(2);
                    sqliteFWUpdate.save(getApplicationContext());

                    finalStatus = FinalStatus.DFUUnsuccessful;
                    sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                    updateFinalStatus(activeDevice, Utils.properCaseToSentence(finalStatus.toString()));
                    Vibrate(SPreferences.getUseNotificationVibration(getService()), SPreferences.getUseNotificationSound(getService()));
                }
                remoteCommandUtils.updateCommandStatus(Commands.DFU, Commands.DFU.getCommandsIndex(), null, 0, true, "Fail: onCommandData SET_DEVICE_IN_DFU False", false);
            }
            return;
        } else if (model.Command == Commands.SET_STANDBY_MODE) {
            remoteCommandUtils.standByCommandExecuted = true;
            // On StatusId 1 the requested value is kept. Otherwise the value falls back to what
            // the device currently reports.
            remoteCommandUtils.latestStandByValue = model.StatusId == 1 ? remoteCommandUtils.latestStandByValue : connectionManager.getDevice().isStandByControlStatus().toString();
        }

        if (model.Command == Commands.ENABLE_TAKE_PICTURE) {
            remoteCommandUtils.takePictureCommandExecuted = true;
            // Same rule as standby. A null device value is stored as "".
            remoteCommandUtils.latestTakePictureValue = model.StatusId == 1 ? remoteCommandUtils.latestTakePictureValue : (connectionManager.getDevice().isTakePictureEnable() == null ? "" : connectionManager.getDevice().isTakePictureEnable().toString());
        }

        // STM DFU results are handled by the STM flow alone. 1 starts the transfer and 2 finishes
        // it. Any other value resets the packet sequence and reports the command failed with
        // status 0.
        if (model.Command == Commands.STM_DFU) {
            if (model.StatusId == 1) {
                remoteCommandUtils.StartStmDfuProcess();
            } else if (model.StatusId == 2) {
                remoteCommandUtils.StmDfuUploaded();
            } else {
                remoteCommandUtils.STMDfuPacketSequence = 0;
                remoteCommandUtils.updateCommandStatus(model.Command, model.Command.getCommandsIndex(), commandDataModels, 0, true, null, false);
            }
            return;
        }

        MyBugfender.Log.d("VHProcessUtils", "onCommandData Command Value : " + model.Command.getCommandsIndex() + " CommandId : " + remoteCommandUtils.commandId, 4);
        // Results for the pending remote command go to updateCommandStatus. Other results belong
        // to the session's own command chain below.
        if (model.Command.getCommandsIndex() == remoteCommandUtils.commandId) {

            if (model.Command == Commands.FETCH_DATA) {
                // StatusId 1 for FETCH_DATA and CURRENT_SENSOR_DATA is an intermediate reply, so
                // the final status is awaited.
                if (model.StatusId == 1) {
                    MyBugfender.Log.d("VHProcessUtils", "FETCH_DATA StatusId 1", 4);
                    return;
                }
            }else if (model.Command == Commands.CURRENT_SENSOR_DATA) {
                if (model.StatusId == 1) {
                    MyBugfender.Log.d("VHProcessUtils", "CURRENT_SENSOR_DATA StatusId 1", 4);
                    return;
                }
            }

            remoteCommandUtils.updateCommandStatus(model.Command, model.Command.getCommandsIndex(), commandDataModels, model.StatusId, true, null, false);
        } else {
            if (model.Command == Commands.TAKE_PICTURE) {
                sendUpdate("Picture command result:" + model.StatusId, true);
            }

            String serialNumber = validDevices.get(currentDeviceIndex).getSerialNumber();
            if (model.Command == Commands.SET_VALIDATE_PASSWORD) {
                Boolean isVerified = model.StatusId == 1;
                sendUpdate(isVerified ? "Verified" : "Incorrect. Moving to next device", true);
            } else if (model.Command == Commands.MODIFY_LAST_READ_EVENT_INDEX) {
                // DataDownloadFailed is the default outcome until reading unread events succeeds.
                finalStatus = FinalStatus.DataDownloadFailed;
                executeCommand(Commands.READ_AVAILABLE_UNREAD_EVENT, null, fetchDataTimeout);
            } else if (model.Command == Commands.ERASE_EVENT_DATA) {
                mHandler.removeCallbacks(cancelCommand);
                sendUpdate(serialNumber + " : Data erased. Setting clock", true);
                // StatusId 0 means the erase failed. The clock is set either way.
                if (model.StatusId == 0) {
                    finalStatus = FinalStatus.EraseDataFailed;
                } else {
                    finalStatus = FinalStatus.EraseData;
                }
                sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
                updateFinalStatus(activeDevice, Utils.properCaseToSentence(finalStatus.toString()));
                downloadImageAndClockSet();
            } else if (model.Command == Commands.SET_REAL_TIME_CLOCK) {
                MyBugfender.Log.d("VHProcessUtils", "Set Clock: " + model.StatusId, 4);

                // Kept for setDeviceStatus, which runs after any queued remote commands.
                // ConnectionFailed is the default outcome while those commands run.
                statusId = model.StatusId;
                if (remoteCommandUtils.getRemoteCommandsCount() > 0) {
                    finalStatus = FinalStatus.ConnectionFailed;
                    remoteCommandUtils.executeWebCommands();
                } else {
                    noMoreRemoteCommand();
                }
            }
        }
    }

    /**
     * statusId 0 means the clock was not set. SmartVision devices get the variants that also
     * mention images. A successful remote command overrides either status, and the device is
     * always disconnected afterward.
     */
    private void setDeviceStatus(int statusId) {
        if (statusId == 0) {
            if (SmartDeviceType.isSmartVision(activeDevice.getSmartDeviceType())) {
                finalStatus = FinalStatus.SkippedNoDataAndImageAlsoClockNotSet;
            } else {
                finalStatus = FinalStatus.SkippedNoDataAlsoClockNotSet;
            }
            RemoteCommandExecuted();
        } else {
            if (SmartDeviceType.isSmartVision(activeDevice.getSmartDeviceType())) {
                finalStatus = FinalStatus.SkippedNoDataAndImageButClockSet;
            } else {
                finalStatus = FinalStatus.SkippedNoDataButClockSet;
            }
            RemoteCommandExecuted();
        }
        sendUpdate(Utils.properCaseToSentence(finalStatus.toString()), true);
        updateFinalStatus(activeDevice, Utils.properCaseToSentence(finalStatus.toString()));
        disconnect(false);
    }

    /**
     * Consumes the one-shot success flag, so the override applies to a single session only.
     */
    private void RemoteCommandExecuted() {
        if(remoteCommandUtils.isRemoteCommandExecutedSuccessfully)
        {
            remoteCommandUtils.isRemoteCommandExecutedSuccessfully = false;
            finalStatus = FinalStatus.RemoteCommandExecuted;
        }
    }

    @Override
    public void onImageDownloadProgress(SmartDevice smartDevice, int downloaded, int totalCount) {
        MyBugfender.Log.w("VHProcessUtils", "onImageDownloadProgress", 4);
        lastActivity = Calendar.getInstance();
        if (mHandler != null) {
            mHandler.removeCallbacks(cancelCommand);
            mHandler.postDelayed(cancelCommand, imageDownloadTimeout);
        }
        // Updates the notification every 100 packets and on the last one. For example, with
        // totalCount 250 it updates at 0, 100, 200 and 250.
        if (downloaded % 100 == 0 || downloaded == totalCount) {
            String message = "Image Download:" + downloaded + "/" + totalCount;
            NotificationProgressUpdate(smartDevice != null ? ("VirtualHub Service " + smartDevice.getAddress().trim()) : "VirtualHub Service", "Image Download", message, smartDevice, downloaded, totalCount);
        }
    }

}
