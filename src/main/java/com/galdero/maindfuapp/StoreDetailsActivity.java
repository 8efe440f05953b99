/*
 * Shows one store's coolers from the local SQLite tables, lets the user find a cooler by typed or
 * scanned asset serial, and associates a Bluetooth LE smart device with it. The user picks a
 * device type in a selector dialog, and a BLE scan or a scanned device serial yields a device.
 * That device is then either associated directly or connected through SmartDeviceManager. On
 * connect, a smart tag may first get a firmware update through DFU; otherwise the device type's
 * configuration is loaded and written step by step as a state machine on one main-looper Handler.
 * executeCurrentStepSetCommands sends the command for currentStepSetCommand, onCommandData or the
 * cancelCommand timeout marks its row and posts nextStepSetCommands, and that picks the next step
 * until IDLE. At IDLE the association is sent to the server, or stored offline, and the device
 * record moves from the unassigned table to the white-list table.
 */
package com.galdero.maindfuapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.bugfender.sdk.MyBugfender;
import com.google.gson.Gson;
import com.iot.codescanner.AutoFocusMode;
import com.iot.codescanner.CodeScannerUtils;
import com.zendeto.androidlelibrary.ble.BluetoothLeDeviceStore;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.BluetoothUtils;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceModel;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.ble.SmartDeviceUtils;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.PasswordError;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.model.HttpModel;
import com.zendeto.androidlelibrary.model.InstallationCommandDataModel;
import com.zendeto.androidlelibrary.reader.BinaryReader;
import com.zendeto.androidlelibrary.sqlite.SqLiteCoolerModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeConfigModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteStoreModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteUnassignedDeviceModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteWhiteListDeviceModel;
import com.zendeto.androidlelibrary.webservice.SmartDeviceDefaultConfiguration;
import com.galdero.adapter.CoolerListAdapter;
import com.galdero.adapter.InstallationCommandListAdapter;
import com.galdero.adapter.LeDeviceListAdapter;
import com.galdero.association.AssociationViewPager;
import com.galdero.association.MultiDoorSelection;
import com.galdero.association.model.BaseCoolerModel;
import com.galdero.base.BaseActivity;
import com.galdero.dfu.DFU;
import com.galdero.dfu.callback.DFUCallback;
import com.galdero.maindfuapp.databinding.ActivityStoreDetailsBinding;
import com.galdero.maindfuapp.databinding.DeviceAssociationTypeSelectorBinding;
import com.galdero.maindfuapp.databinding.DialogDfuBinding;
import com.galdero.maindfuapp.databinding.InstallationCommandExecutionBinding;
import com.galdero.maindfuapp.databinding.SollatekDeviceAssociationTypeSelectorBinding;
import com.galdero.maindfuapp.dialog.CabinetTypeSelectionDialog;
import com.galdero.model.AssociationModel;
import com.galdero.networkUtils.VHApiCallbackImpl;
import com.galdero.utils.DialogUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives scan results through ScannerCallback, connection, command and status events through
 * SmartDeviceCallback, and firmware-update progress through DFUCallback; View.OnClickListener is
 * implemented but its onClick only logs.
 */
public class StoreDetailsActivity extends BaseActivity implements View.OnClickListener, ScannerCallback,
        SmartDeviceCallback, DFUCallback {

    private static final String TAG = "StoreDetailsActivity";
    /**
     * Intent extra keys read in onCreate: KEY_STORE_ID always, KEY_IS_MANUAL to choose between
     * listing the whole store and an exact asset search, and KEY_ASSET_SERIAL_NUMBER only when
     * that flag is false.
     */
    public static final String KEY_STORE_ID = "storeId";
    public static final String KEY_IS_MANUAL = "isManual";
    public static final String KEY_ASSET_SERIAL_NUMBER = "assetSerial";
    /**
     * Store whose coolers are listed and queried; every cooler query in this class filters on it,
     * and searchAsset overwrites it with the store of the first matching cooler.
     */
    private int storeId = 0;
    private String assetSerial = "";
    /**
     * Outlet code of the loaded store, written by getStoreDetail and getStoreDetailByCoolerId and
     * read by setOutletCode; it stays at its previous value when the store row is missing.
     */
    private String StoreOutletCode = "";
    /**
     * Created once in onCreate and set to null in onDestroy; executeCommand and cancelCommand
     * check for null, so handler callbacks that arrive after destruction send nothing.
     */
    private SmartDeviceManager connectionManager;
    /**
     * Replaced by a new scanner each time openScanDialog runs, after the old one has been stopped
     * and destroyed.
     */
    private BluetoothLeScanner mScanner;
    private Dialog scanDialog;
    private Dialog dfuDialog = null;
    private Dialog installationCommandDialog;
    /**
     * Main-looper handler that serializes all configuration work. The two step runnables, the
     * cancelCommand watchdog and the delayed command sends all run here on the UI thread, and
     * onDestroy clears every pending message.
     */
    private Handler mHandlerSetCommand = null;
    /**
     * Set in onConnect and read by every is...Supported predicate and most payload builders; those
     * predicates dereference it without a null check, so they may only run after a connection.
     */
    private SmartDevice lastConnectedSmartDevice = null;
    /**
     * Built in onConnect from the device type's JSON configuration, then overridden with the
     * per-device iBeacon and Eddystone values; every payload builder reads its fields.
     */
    private SmartDeviceDefaultConfiguration smartDeviceDefaultConfiguration;
    /**
     * Milliseconds between sending a command and cancelCommand firing; passed as disconnectInMS to
     * executeCommand.
     */
    private int defaultCommandTimeout = 3000;
    /**
     * True from the moment openCommandDialog starts the sequence until IDLE or the Cancel button.
     * onCommandData ignores replies while it is false, and cancelCommand only advances the
     * sequence while it is true.
     */
    private boolean isConfigurationRunning = false;
    /**
     * Set by a payload builder just before it posts cancelCommand, so that run shows the failure
     * dialog and disconnects; cancelCommand clears it on first use.
     */
    private volatile boolean isShowFailMessage = false;
    /**
     * Maps a step to its row in the command dialog; steps with no entry still run, but their
     * status update is skipped.
     */
    private HashMap<processStepInstallationCommand, InstallationCommandDataModel> installationCommandDataModelKeyList = new HashMap<>();
    private InstallationCommandListAdapter installationCommandListAdapter;
    /**
     * Rows shown in the command dialog, in the order they were added; at IDLE any row marked
     * "Failed" makes the run count as incomplete, while rows left "Waiting" do not.
     */
    private List<InstallationCommandDataModel> installationCommandDataModelList = new ArrayList<>();
    private ListView installationCommandList = null;
    /**
     * Cleared at IDLE when any row failed; only the Retry and Cancel buttons of the failure dialog
     * set it back to true.
     */
    private boolean isConfigurationExecutedCompletely = true;
    /**
     * MAC address taken from a scanned device serial barcode; while it is non-empty, onDeviceFound
     * compares each found device against it and stopScanProcess can report a miss.
     */
    private String scanMacAddress = "";
    /**
     * Set when the barcode MAC was matched to an unassigned device during a scan, so
     * stopScanProcess does not report "not found" when the scan later ends.
     */
    private boolean isDeviceFound = false;
    /**
     * Tells onDisconnect whether a connection had been made: true gives a "Device Disconnected"
     * toast, false an alert that the device never connected.
     */
    private boolean isDeviceConnected = false;

    /**
     * Request code passed to the barcode scanner when a device serial is scanned from the scan
     * dialog, as opposed to SCANNER_ASSET_SERIAL_RESULT for a cooler serial.
     */
    public static final int SCANNER_DEVICE_MAC_ADDRESS = 0x60;
    private Language language = null;
    /**
     * Device type name looked up in onConnect and passed to createAssociation when the
     * configuration finishes; it becomes the tag or controller type stored on the cooler.
     */
    private String deviceTypeName = "";
    /**
     * Set in onConnect for smart tags when the connection manager reports a newer firmware; while
     * true, onConnect restarts the device instead of configuring it and onDisconnect starts the
     * DFU.
     */
    private boolean isFirmwareUpdateAvailable = false;
    /**
     * Set after a DFU failure or missing file, so the next onConnect skips the firmware check and
     * goes on to configuration instead of restarting into another update.
     */
    private boolean isDFUFailed = false;
    private DFU dfu = null;

    private CoolerListAdapter coolerListAdapter;
    private DialogDfuBinding dfuBinding;
    /**
     * Minimum firmware numbers for isSupportedFirmwareEnergySaving, compared with >= against the
     * firmware string parsed as a float.
     */
    private static final float SMARTTAG2G_FIRMWARE_VERSION = 1.38f;
    private static final float SMARTBEACON2G_FIRMWARE_VERSION = 1.38f;
    private static final float SMARTVISION2G_FIRMWARE_VERSION = 2.2f;
    private static final float SOLLATEK_FFMB_FIRMWARE_VERSION = 2.23f;
    private static final float SOLLATEK_JEA_FIRMWARE_VERSION = 2.06f;
    private static final float SOLLATEK_GBR4_FIRMWARE_VERSION = 3.01f;
    private static final float GBR1_FW_VERSION = 2.03f;
    private static final float GBR3_FW_VERSION = 2.06f;

    /**
     * Steps of the configuration sequence. START is the entry point and sends nothing, IDLE is
     * both the resting value and the end marker, and the order between them is set only by
     * nextStepSetCommands.
     */
    private enum processStepInstallationCommand {
        START,
        SET_HEARTBEAT_INTERAL,
        SET_ADVERTISEMENT_FREQUENCY,
        SET_GLOBAL_TX_POWER,
        EDDY_STONE_FRAME_TYPE_COMMAND,
        EDDY_STONE_IBEACON_UUID_COMMAND,
        EDDY_STONE_IBEACON_MAJOR_MINOR_COMMAND,
        EDDY_STONE_IBEACON_BROADCAST_COMMAND,
        EDDY_STONE_UID_COMMAND,
        EDDY_STONE_UID_BROADCAST_COMMAND,
        EDDY_STONE_URL_COMMAND,
        EDDY_STONE_URL_BROADCAST_COMMAND,
        EDDY_STONE_TLM_BROADCAST_COMMAND,
        SET_REAL_TIME_CLOCK,
        SET_OUTLET_CODE,
        SET_SCANNED_COOLER_SN,
        SET_ASSOCIATE_STATUS_WITH_TIME,
        SET_ENERGY_POWER_SAVING_TIME,
        GET_APN,
        SET_APN,
        DISABLE_DEEP_SLEEP,
        SET_CALIBRATE_GYRO,
        SET_BATTERY_MODE_TIME_OUT,
        SET_COOLER_SN,
        SET_ASSOCIATION_STATUS,
        SET_ENERGY_SAVING_ADVERTISEMENT_INTERVAL_AND_TX_POWER,
        SET_CABINET_TYPE,
        /*Smart Gateway*/
        SAVE_MAIN_TASK_INTERVAL,
        SAVE_BATTERY_TASK_INTERVAL,
        IDLE
    }

    /**
     * Step keys matched by index to the labels in Utils.InstllationCommandDataCollection when
     * openCommandDialog builds its rows, so the two arrays must keep the same order; this one
     * holds ten entries.
     */
    private processStepInstallationCommand[] installationCommandDataKeyCollection = new processStepInstallationCommand[]{
            processStepInstallationCommand.EDDY_STONE_FRAME_TYPE_COMMAND,
            processStepInstallationCommand.EDDY_STONE_IBEACON_UUID_COMMAND,
            processStepInstallationCommand.EDDY_STONE_IBEACON_MAJOR_MINOR_COMMAND,
            processStepInstallationCommand.EDDY_STONE_IBEACON_BROADCAST_COMMAND,
            processStepInstallationCommand.EDDY_STONE_UID_COMMAND,
            processStepInstallationCommand.EDDY_STONE_UID_BROADCAST_COMMAND,
            processStepInstallationCommand.EDDY_STONE_URL_COMMAND,
            processStepInstallationCommand.EDDY_STONE_URL_BROADCAST_COMMAND,
            processStepInstallationCommand.EDDY_STONE_TLM_BROADCAST_COMMAND,
            processStepInstallationCommand.SET_REAL_TIME_CLOCK,

    };

    /**
     * Step being executed: executeCurrentStepSetCommands dispatches on it, and nextStepSetCommands
     * replaces it with its successor.
     */
    private processStepInstallationCommand currentStepSetCommand = processStepInstallationCommand.IDLE;
    /**
     * Copy of the step taken when it is dispatched. Replies and timeouts mark this step's row,
     * because currentStepSetCommand can already have moved by then; skipgetAPNAndsetAPN, for one,
     * changes it directly.
     */
    private processStepInstallationCommand currentStepSetCommandDetail = processStepInstallationCommand.IDLE;

    /**
     * Transition function. From the step just finished it picks the next one using the device
     * type, its firmware and the loaded configuration, then either posts
     * executeCurrentStepSetCommands or, at IDLE, ends the run. It is posted after every reply or
     * timeout and is never called directly.
     */
    private Runnable nextStepSetCommands = new Runnable() {
        public synchronized void run() {
            try {
                switch (currentStepSetCommand) {
                    // Beacons, third-party beacons and types without heartbeat support skip the
                    // heartbeat command; all other types send it first. With no connected device
                    // the step stays START.
                    case START:
                        if (lastConnectedSmartDevice != null) {
                            if ((SmartDeviceType.isSmartBeacon(lastConnectedSmartDevice.getSmartDeviceType()) ||
                                    SmartDeviceType.isThirdPartyBeacon(lastConnectedSmartDevice.getSmartDeviceType()))||
                                    !Utils.isHeartbeatIntervalSupported(lastConnectedSmartDevice.getSmartDeviceType())) {
                                currentStepSetCommand = processStepInstallationCommand.SET_ADVERTISEMENT_FREQUENCY;
                            } else {
                                currentStepSetCommand = processStepInstallationCommand.SET_HEARTBEAT_INTERAL;
                            }
                        }
                        break;
                    case SET_HEARTBEAT_INTERAL:
                        currentStepSetCommand = processStepInstallationCommand.SET_ADVERTISEMENT_FREQUENCY;
                        break;
                    // Smart hubs skip global TX power and the power-saving interval; they go
                    // straight to the energy-saving time, or to the Eddystone frames when either
                    // time is blank.
                    case SET_ADVERTISEMENT_FREQUENCY:
                        if (lastConnectedSmartDevice != null) {
                            if (!SmartDeviceType.isSmartHub(lastConnectedSmartDevice.getSmartDeviceType())) {
                                currentStepSetCommand = processStepInstallationCommand.SET_GLOBAL_TX_POWER;
                            } else {
                                if (TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) ||
                                        TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime)) {
                                    currentStepSetCommand = processStepInstallationCommand.EDDY_STONE_FRAME_TYPE_COMMAND;
                                } else {
                                    currentStepSetCommand = processStepInstallationCommand.SET_ENERGY_POWER_SAVING_TIME;
                                }
                            }
                        }
                        break;
                    // The firmware number string is parsed as a float here; a value that does not
                    // parse throws, the outer catch only logs it, and no next step is posted.
                    case SET_GLOBAL_TX_POWER:
                        if (lastConnectedSmartDevice != null) {
                            if (Utils.isPowerSavingAdvtIntervalSupported(lastConnectedSmartDevice.getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                                currentStepSetCommand = processStepInstallationCommand.SET_ENERGY_SAVING_ADVERTISEMENT_INTERVAL_AND_TX_POWER;
                            } else {
                                // Without power-saving interval support, the energy-saving time is
                                // still sent when both times are set, except for the two
                                // SmartTrackAON types, which go on to the Eddystone frames.
                                if (TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) ||
                                        TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime) ||
                                        lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartTrackAON ||
                                        lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartTrackAON4G) {
                                    currentStepSetCommand = processStepInstallationCommand.EDDY_STONE_FRAME_TYPE_COMMAND;
                                } else {
                                    currentStepSetCommand = processStepInstallationCommand.SET_ENERGY_POWER_SAVING_TIME;
                                }
                            }
                        }
                        break;
                    // Example: an IceCamVision that reaches this step with blank energy-saving
                    // times goes SET_CABINET_TYPE then EDDY_STONE_FRAME_TYPE_COMMAND. With both
                    // times set it passes isEnergyPowerSavingSupported and goes to
                    // SET_ENERGY_POWER_SAVING_TIME, from which cabinet type is not reached. This
                    // branch is the only way into SET_CABINET_TYPE.
                    case SET_ENERGY_SAVING_ADVERTISEMENT_INTERVAL_AND_TX_POWER:
                        if (TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) ||
                                TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime) || !isEnergyPowerSavingSupported()) {
                            if (isCabinetTypeSupported())
                                currentStepSetCommand = processStepInstallationCommand.SET_CABINET_TYPE;
                            else
                                currentStepSetCommand = processStepInstallationCommand.EDDY_STONE_FRAME_TYPE_COMMAND;
                        } else {
                            currentStepSetCommand = processStepInstallationCommand.SET_ENERGY_POWER_SAVING_TIME;
                        }

                        break;
                    case SET_CABINET_TYPE:
                        currentStepSetCommand = processStepInstallationCommand.EDDY_STONE_FRAME_TYPE_COMMAND;
                        break;
                    case SET_ENERGY_POWER_SAVING_TIME:
                        currentStepSetCommand = processStepInstallationCommand.EDDY_STONE_FRAME_TYPE_COMMAND;
                        break;
                    // The Eddystone commands run in a fixed chain: frame types, iBeacon UUID,
                    // major/minor, iBeacon broadcast, UID, UID broadcast, URL, URL broadcast, TLM
                    // broadcast.
                    case EDDY_STONE_FRAME_TYPE_COMMAND:
                        currentStepSetCommand = processStepInstallationCommand.EDDY_STONE_IBEACON_UUID_COMMAND;
                        break;
                    case EDDY_STONE_IBEACON_UUID_COMMAND:
                        currentStepSetCommand = processStepInstallationCommand.EDDY_STONE_IBEACON_MAJOR_MINOR_COMMAND;
                        break;
                    case EDDY_STONE_IBEACON_MAJOR_MINOR_COMMAND:
                        currentStepSetCommand = processStepInstallationCommand.EDDY_STONE_IBEACON_BROADCAST_COMMAND;
                        break;
                    case EDDY_STONE_IBEACON_BROADCAST_COMMAND:
                        currentStepSetCommand = processStepInstallationCommand.EDDY_STONE_UID_COMMAND;
                        break;
                    case EDDY_STONE_UID_COMMAND:
                        currentStepSetCommand = processStepInstallationCommand.EDDY_STONE_UID_BROADCAST_COMMAND;
                        break;
                    case EDDY_STONE_UID_BROADCAST_COMMAND:
                        currentStepSetCommand = processStepInstallationCommand.EDDY_STONE_URL_COMMAND;
                        break;
                    case EDDY_STONE_URL_COMMAND:
                        currentStepSetCommand = processStepInstallationCommand.EDDY_STONE_URL_BROADCAST_COMMAND;
                        break;
                    case EDDY_STONE_URL_BROADCAST_COMMAND:
                        currentStepSetCommand = processStepInstallationCommand.EDDY_STONE_TLM_BROADCAST_COMMAND;
                        break;
                    // Types accepted by isGatewayDeviceCommandSupported, which include both
                    // SmartTrackAON types, send the main and battery task intervals before the
                    // clock; SAVE_BATTERY_TASK_INTERVAL then leads back to SET_REAL_TIME_CLOCK.
                    case EDDY_STONE_TLM_BROADCAST_COMMAND:
                        if (!isGatewayDeviceCommandSupported() &&
                                lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.SmartTrackAON &&
                                lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.SmartTrackAON4G) {
                            currentStepSetCommand = processStepInstallationCommand.SET_REAL_TIME_CLOCK;
                        } else {
                            currentStepSetCommand = processStepInstallationCommand.SAVE_MAIN_TASK_INTERVAL;
                        }
                        break;
                    // After the clock, the first supported of these is chosen: battery mode
                    // timeout, scanned cooler serial, APN, disabling deep sleep, gyro calibration,
                    // else IDLE. Example: a SollatekGBR1 supports the battery timeout, then the
                    // cooler serial and association time. It has no APN step and is not excluded
                    // from deep sleep, so it then goes through DISABLE_DEEP_SLEEP.
                    case SET_REAL_TIME_CLOCK:
                        if (lastConnectedSmartDevice != null) {
                            if (isBatteryModeTimeOutSupported()) {
                                currentStepSetCommand = processStepInstallationCommand.SET_BATTERY_MODE_TIME_OUT;
                            } else if (isAssociationStatusSupported() && isCoolerSNWriteSupported()) {
                                currentStepSetCommand = processStepInstallationCommand.SET_SCANNED_COOLER_SN;
                            } else if (isSupportsetAPN()) {
                                currentStepSetCommand = processStepInstallationCommand.GET_APN;
                            } else if (isSupportDeepSleep()) {
                                currentStepSetCommand = processStepInstallationCommand.DISABLE_DEEP_SLEEP;
                            } else if (Utils.isCalibrateGyroSupported(lastConnectedSmartDevice.getSmartDeviceType(), lastConnectedSmartDevice.getFirmwareVersion()))
                                currentStepSetCommand = processStepInstallationCommand.SET_CALIBRATE_GYRO;
                            else
                                currentStepSetCommand = processStepInstallationCommand.IDLE;
                        }
                        break;
                    /*Smart Gateway*/
                    case SAVE_MAIN_TASK_INTERVAL:
                        currentStepSetCommand = processStepInstallationCommand.SAVE_BATTERY_TASK_INTERVAL;
                        break;
                    case SAVE_BATTERY_TASK_INTERVAL:
                        currentStepSetCommand = processStepInstallationCommand.SET_REAL_TIME_CLOCK;
                        break;
                    // From battery mode timeout the path goes only to the cooler serial pair or
                    // straight to IDLE, not to the APN, deep sleep or gyro steps.
                    case SET_BATTERY_MODE_TIME_OUT:
                        if (isAssociationStatusSupported() && isCoolerSNWriteSupported()) {
                            currentStepSetCommand = processStepInstallationCommand.SET_SCANNED_COOLER_SN;
                        } else {
                            currentStepSetCommand = processStepInstallationCommand.IDLE;
                        }
                        break;
                    case SET_SCANNED_COOLER_SN:
                        currentStepSetCommand = processStepInstallationCommand.SET_ASSOCIATE_STATUS_WITH_TIME;
                        break;
                    // After the association time, SmartTagAON goes to the APN pair, and other
                    // types fall back to deep sleep when it is supported.
                    case SET_ASSOCIATE_STATUS_WITH_TIME:
                        if (isSupportsetAPN())
                            currentStepSetCommand = processStepInstallationCommand.GET_APN;
                        else if (isSupportDeepSleep())
                            currentStepSetCommand = processStepInstallationCommand.DISABLE_DEEP_SLEEP;
                        else
                            currentStepSetCommand = processStepInstallationCommand.IDLE;
                        break;
                    // GET_APN is followed by SET_APN here, but onCommandData jumps past SET_APN
                    // through skipgetAPNAndsetAPN when the device returns no APN or already has
                    // the expected one.
                    case GET_APN:
                        currentStepSetCommand = processStepInstallationCommand.SET_APN;
                        break;
                    case SET_APN:
                        if (Utils.isCalibrateGyroSupported(lastConnectedSmartDevice.getSmartDeviceType(), lastConnectedSmartDevice.getFirmwareVersion()))
                            currentStepSetCommand = processStepInstallationCommand.SET_CALIBRATE_GYRO;
                        else
                            currentStepSetCommand = processStepInstallationCommand.IDLE;
                        break;
                    case DISABLE_DEEP_SLEEP:
                        if (Utils.isCalibrateGyroSupported(lastConnectedSmartDevice.getSmartDeviceType(), lastConnectedSmartDevice.getFirmwareVersion()))
                            currentStepSetCommand = processStepInstallationCommand.SET_CALIBRATE_GYRO;
                        else
                            currentStepSetCommand = processStepInstallationCommand.IDLE;
                        break;
                    case SET_CALIBRATE_GYRO:
                        currentStepSetCommand = processStepInstallationCommand.IDLE;
                        break;
                }

                // End of run: a queued dispatch is removed so no command goes out after IDLE, and
                // the rows then decide between success and failure.
                if (currentStepSetCommand == processStepInstallationCommand.IDLE && lastConnectedSmartDevice != null) {
                    isConfigurationRunning = false;
                    mHandlerSetCommand.removeCallbacks(executeCurrentStepSetCommands);
                    // Any row whose status is "Failed" marks the run incomplete; the comparison is
                    // exact and case-sensitive, matching the strings written by
                    // updateExecutionCommandStatus.
                    for (int i = 0; i < installationCommandDataModelList.size(); i++) {
                        if (installationCommandDataModelList.get(i).getCommandStatus().equals("Failed")) {
                            isConfigurationExecutedCompletely = false;
                            break;
                        }
                    }

                    // On success the association is created at once, or after the user
                    // acknowledges the gyro calibration notice on types that support calibration.
                    if (isConfigurationExecutedCompletely) {

                        if (Utils.isCalibrateGyroSupported(lastConnectedSmartDevice.getSmartDeviceType(), lastConnectedSmartDevice.getFirmwareVersion())) {
                            DialogUtils.errorDialog(StoreDetailsActivity.this, "Gyroscope has to be calibrated \n Note: Device will not be available in scanning for 1 minute",
                                    (dialog, which) -> {
                                        createAssociation(lastConnectedSmartDevice, Utils.CoolerSerial, deviceTypeName, isGatewayDevice());
                                    }, "Okay");
                        } else {
                            createAssociation(lastConnectedSmartDevice, Utils.CoolerSerial, deviceTypeName, isGatewayDevice());
                        }
                    } else {
                        // Retry dismisses the command dialog and reconnects to the same device;
                        // the new onConnect reloads the configuration and restarts the sequence
                        // from START. Cancel only resets the two flags and leaves the device
                        // connected as it is.
                        String msg = Utils.isCalibrateGyroSupported(lastConnectedSmartDevice.getSmartDeviceType(), lastConnectedSmartDevice.getFirmwareVersion()) ?
                                "Device configuration failed \nNote: Make sure Cooler Door is Closed." : "Device configuration failed \nNote: Make sure Smart Device is not in Deep sleep - Do a Door Close and Open for device to advertise for 30 seconds.";
                        DialogUtils.errorDialog(StoreDetailsActivity.this, msg,
                                (dialog, which) -> {
                                    try {
                                        if (installationCommandDialog != null && installationCommandDialog.isShowing())
                                            installationCommandDialog.dismiss();
                                        isConfigurationExecutedCompletely = true;
                                        showProgress("");
                                        connect(lastConnectedSmartDevice);
                                    } catch (Exception e) {
                                        MyBugfender.Log.e(TAG, e);
                                    }
                                }, "Retry",
                                (dialog, which) -> {
                                    try {
                                        if (installationCommandDialog != null && installationCommandDialog.isShowing())
                                            installationCommandDialog.dismiss();
                                        isConfigurationRunning = false;
                                        isConfigurationExecutedCompletely = true;
                                    } catch (Exception e) {
                                        MyBugfender.Log.e(TAG, e);
                                    }
                                }
                                , "Cancel");

                    }
                } else {
                    // The detail step is captured before dispatch so the reply to this command
                    // marks the right row.
                    currentStepSetCommandDetail = currentStepSetCommand;
                    mHandlerSetCommand.post(executeCurrentStepSetCommands);
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        }
    };

    /**
     * Dispatch table: each step calls the builder that forms its payload and sends it through
     * executeCommand, and the reply (onCommandData) or timeout (cancelCommand) later posts
     * nextStepSetCommands. START sends nothing and advances at once; IDLE and steps not listed do
     * nothing.
     */
    private Runnable executeCurrentStepSetCommands = new Runnable() {
        public void run() {
            switch (currentStepSetCommand) {
                case START:
                    if (mHandlerSetCommand != null) {
                        mHandlerSetCommand.post(nextStepSetCommands);
                    }
                    break;
                case SET_HEARTBEAT_INTERAL:
                    UpdateHeartbeatInterval();
                    break;
                case SET_ADVERTISEMENT_FREQUENCY:
                    UpdateAdvertisementFrequency();
                    break;
                case SET_GLOBAL_TX_POWER:
                    UpdateGlobalTXPower();
                    break;
                case SET_ENERGY_SAVING_ADVERTISEMENT_INTERVAL_AND_TX_POWER:
                    setEnergySavingAdvertisementInterval();
                    break;
                case SET_CABINET_TYPE:
                    setCabinetType();
                    break;
                case SET_ENERGY_POWER_SAVING_TIME:
                    setEnergyPowerSavingTime();
                    break;
                case EDDY_STONE_FRAME_TYPE_COMMAND:
                    updateEddystoneFrameType();
                    break;
                case EDDY_STONE_IBEACON_UUID_COMMAND:
                    updateEddystoneIbeaconUUID();
                    break;
                case EDDY_STONE_IBEACON_MAJOR_MINOR_COMMAND:
                    updateEddystoneIbeaconMajorMinor();
                    break;
                case EDDY_STONE_IBEACON_BROADCAST_COMMAND:
                    // updateEddystoneBroadcast takes the frame number and the command byte 3;
                    // frame 2 reads the iBeacon values, 3 the UID values, 4 the URL values and 5
                    // the TLM values.
                    updateEddystoneBroadcast(2, 3);
                    break;
                case EDDY_STONE_UID_COMMAND:
                    updateEddystoneUid();
                    break;
                case EDDY_STONE_UID_BROADCAST_COMMAND:
                    updateEddystoneBroadcast(3, 3);
                    break;
                case EDDY_STONE_URL_COMMAND:
                    updateEddystoneUrlCommand();
                    break;
                case EDDY_STONE_URL_BROADCAST_COMMAND:
                    updateEddystoneBroadcast(4, 3);
                    break;
                case EDDY_STONE_TLM_BROADCAST_COMMAND:
                    updateEddystoneBroadcast(5, 3);
                    break;
                case SET_REAL_TIME_CLOCK:
                    // The clock payload is built by SmartDeviceUtils for the connected device and
                    // sent after 100 ms with the default timeout.
                    executeCommand(Commands.SET_REAL_TIME_CLOCK, SmartDeviceUtils.getCurrentTimeUtc(connectionManager.getDevice()),
                            defaultCommandTimeout, false, 100);
                    break;
                /*Smart Gateway*/
                case SAVE_MAIN_TASK_INTERVAL:
                    saveMainTaskInterval();
                    break;
                case SAVE_BATTERY_TASK_INTERVAL:
                    saveBatteryTaskInterval();
                    break;
                case SET_BATTERY_MODE_TIME_OUT:
                    setBatteryModeTimeout();
                    break;
                case SET_SCANNED_COOLER_SN:
                    setScannedCoolerSN();
                    break;
                case SET_ASSOCIATE_STATUS_WITH_TIME:
                    setAssociateStatusWithTime();
                    break;

                case GET_APN:
                    // The APN counters are reset before the read so the later setAPN starts with
                    // its header packet.
                    initShApnVariables();
                    executeCommand(Commands.GET_SH_APN, new byte[]{0x01}, defaultCommandTimeout, false, 50);
                    break;
                case SET_APN:
                    setAPN();
                    break;
                case DISABLE_DEEP_SLEEP:
                    // Single-byte payload 0x01, sent after a 50 ms delay.
                    executeCommand(Commands.SET_DEEP_SLEEP, new byte[]{0x01}, defaultCommandTimeout, false, 50);
                    break;
                case SET_CALIBRATE_GYRO:
                    // The command comes from Utils for this type and firmware and is sent with a
                    // one-byte zero payload after a 1000 ms delay, longer than any other step's.
                    byte[] command = {0x00};
                    executeCommand(Utils.getReadCalibrateGyroCommand(lastConnectedSmartDevice.getSmartDeviceType(), lastConnectedSmartDevice.getFirmwareVersion()), command, defaultCommandTimeout, false, 1000);
                    break;
                case SET_OUTLET_CODE:
                    setOutletCode();
                    break;
                default:
                    break;
            }
        }
    };

    private ActivityStoreDetailsBinding binding;

    /**
     * Builds the screen, creates the connection manager, scanner and main-looper handler, then
     * fills the cooler list from the intent extras. The handler must exist before anything posts
     * to it. With isManual the whole store is listed; otherwise the passed serial is searched
     * exactly and, when it matches, the association type dialog opens straight away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        language = Language.getInstance();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_store_details);
        setLogoInActionBar(binding.toolBarLayout.toolbar);
        binding.toolBarLayout.title.setText(getString(R.string.application_name));
        try {
            // The app's version name becomes the toolbar subtitle, prefixed with "v"; a lookup
            // failure only prints the stack trace and leaves the subtitle unchanged.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            binding.toolBarLayout.subTitle.setText("v" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        connectionManager = new SmartDeviceManager(this, this, true);
        mScanner = new BluetoothLeScanner(TAG, this, getApplicationContext(), false, SPreferences.getIsLimitLocation(getApplicationContext()));
        mHandlerSetCommand = new Handler(getMainLooper());
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            storeId = bundle.getInt(KEY_STORE_ID);
            boolean isManual = bundle.getBoolean(KEY_IS_MANUAL);
            if (isManual) {
                getStoreDetail(storeId);
            } else {
                assetSerial = bundle.getString(KEY_ASSET_SERIAL_NUMBER);
                binding.assetSerialTxt.setText(assetSerial);
                // Puts the cursor after the text; a null or empty serial puts it at 0.
                binding.assetSerialTxt.setSelection(!TextUtils.isEmpty(assetSerial) ? assetSerial.length() : 0);
                if (searchAsset(binding.assetSerialTxt.getText().toString().trim(), true)) {
                    showAssociationDialog();
                }
            }
        }
        // The keyboard's Done action runs the same search as the Get button and hides the
        // keyboard; other actions return false so the default handling applies.
        binding.assetSerialTxt.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                handleGet(v);
                Common.hideSoftKeyboard(v);
                return true;
            }
            return false;
        });
    }

    /**
     * Queued steps, delayed sends and the watchdog are removed first so none of them runs against
     * the manager destroyed below. The shared Utils.CoolerSerial is cleared so another screen does
     * not inherit this cooler.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: ");
        if (mHandlerSetCommand != null)
            mHandlerSetCommand.removeCallbacksAndMessages(null);
        disposeCreateAssociation();
        if (connectionManager != null) {
            connectionManager.onDestroy();
            connectionManager = null;
        }
        if (mScanner != null) {
            mScanner.stopScanDevice();
            mScanner.onDestroy();
            mScanner = null;
        }
        Utils.CoolerSerial = "";
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: ");
    }

    /**
     * Empty input shows "Enter Serial Number"; otherwise the trimmed text is searched with LIKE
     * matching, which only refreshes the list and does not open the association dialog.
     */
    public void handleGet(View view) {
        try {
            if (TextUtils.isEmpty(binding.assetSerialTxt.getText())) {
                DialogUtils.errorDialog(StoreDetailsActivity.this, "Enter Serial Number",
                        (dialog, which) -> {
                            dialog.dismiss();
                        }, "Okay");
            } else
                searchAsset(binding.assetSerialTxt.getText().toString().trim(), false);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Clears the search box and lists every cooler of the current store again.
     */
    public void handleClear(View view) {
        binding.assetSerialTxt.setText("");
        getStoreDetail(storeId);
    }

    /**
     * Reloads the full cooler list for the current store.
     */
    public void updateScreen() {
        getStoreDetail(this.storeId);
    }

    /**
     * Looks up coolers of the current store and, on a hit, refreshes the header and list through
     * getStoreDetailByCoolerId. Returns true only when a row matched; no match shows "No Cooler
     * found", an exception is logged, and both return false.
     */
    private boolean searchAsset(String assetSerial, boolean matchExactly) {
        try {
            SqLiteCoolerModel sqLiteCoolerModel = new SqLiteCoolerModel();
            String whereClause;
            String[] whereArgs;
            if (matchExactly) {
                // Exact mode compares the text before the first '---' of CoolerId, the whole
                // CoolerId, TechnicalId and equipmentNumber. SQLite's SUBSTR from position 0
                // returns one character fewer than the length given: for "ABC123---2" INSTR gives
                // 7, so SUBSTR(CoolerId,0,7) is "ABC123". Without '---' the length is LENGTH+1, so
                // the whole id comes back.
                whereClause = "StoreId = " + this.storeId + " AND (SUBSTR(CoolerId,0,(CASE WHEN INSTR(CoolerId, '---') > 0 THEN INSTR(CoolerId, '---') ELSE (LENGTH(CoolerId)+1) END)) = ? OR CoolerId = ? OR TechnicalId = ? OR equipmentNumber = ?)";
                whereArgs = new String[]{assetSerial, assetSerial, assetSerial, assetSerial};
            } else {
                // Partial mode wraps the text in '%' for LIKE on three columns, so a '%' or '_'
                // typed by the user also acts as a wildcard. The store id is an int joined into
                // the clause; the serial travels only as bound arguments.
                whereClause = "StoreId = " + this.storeId + " AND (CoolerId LIKE ? OR TechnicalId LIKE ? OR equipmentNumber LIKE ?)";
                String likeArg = "%" + assetSerial + "%";
                whereArgs = new String[]{likeArg, likeArg, likeArg};
            }

            Log.e(TAG, "searchAsset: whereClause => " + whereClause);
            List<SqLiteCoolerModel> sqLiteCoolerModels = sqLiteCoolerModel.list(this, 0, whereClause, whereArgs);
            if (!sqLiteCoolerModels.isEmpty()) {
                // The store of the first match becomes the current store before the list is
                // refreshed.
                storeId = sqLiteCoolerModels.get(0).getStoreId();
                getStoreDetailByCoolerId(assetSerial, storeId, matchExactly);
                return true;
            } else {
                DialogUtils.errorDialog(StoreDetailsActivity.this, "No Cooler found",
                        (dialog, which) -> {
                            dialog.dismiss();
                        }, "Okay");
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        return false;
    }

    /**
     * Fills the store header, then lists only coolers of that store whose ParentAssetId is 0 and
     * that match the serial by the same exact or LIKE rules as searchAsset. A fresh adapter is
     * built on every call and shares the connection manager.
     */
    public void getStoreDetailByCoolerId(String assetSerialNumber, int storeId, boolean matchExactly) {
        SqLiteStoreModel sqLiteStoreModel = new SqLiteStoreModel();
        List<SqLiteStoreModel> sqLiteStoreModelList = sqLiteStoreModel.load(getApplicationContext(), storeId);
        if (!sqLiteStoreModelList.isEmpty()) {
            SqLiteStoreModel store = sqLiteStoreModelList.get(0);
            StoreOutletCode = store.getStoreOutletCode();
            binding.storeCode.setText(StoreOutletCode);
            binding.storeName.setText(store.getStoreName());
            binding.storeAddress.setText(store.getAddress());
        }

        SqLiteCoolerModel sqLiteCoolerModel = new SqLiteCoolerModel();
        List<BaseCoolerModel> baseCoolerModelList = new ArrayList<>();
        String whereClause;
        String[] whereArgs;
        if (matchExactly) {
            // Same matching as searchAsset, with ParentAssetId = 0 added.
            whereClause = "StoreId = " + storeId + " AND ParentAssetId = 0 AND (SUBSTR(CoolerId,0,(CASE WHEN INSTR(CoolerId, '---') > 0 THEN INSTR(CoolerId, '---') ELSE (LENGTH(CoolerId)+1) END)) = ? OR CoolerId = ? OR TechnicalId = ? OR equipmentNumber = ?)";
            whereArgs = new String[]{assetSerialNumber, assetSerialNumber, assetSerialNumber, assetSerialNumber};
        } else {
            whereClause = "StoreId = " + storeId + " AND ParentAssetId = 0 AND (CoolerId LIKE ? OR TechnicalId LIKE ? OR equipmentNumber LIKE ?)";
            String likeArg = "%" + assetSerialNumber + "%";
            whereArgs = new String[]{likeArg, likeArg, likeArg};
        }

        List<SqLiteCoolerModel> sqLiteCoolerListModel = sqLiteCoolerModel.list(getApplicationContext(), 0, whereClause, whereArgs);
        for (SqLiteCoolerModel model : sqLiteCoolerListModel) {
            BaseCoolerModel baseCoolerModel = new BaseCoolerModel();
            baseCoolerModel.setSqLiteCoolerModel(model);
            baseCoolerModelList.add(baseCoolerModel);
        }
        coolerListAdapter = new CoolerListAdapter(storeId, baseCoolerModelList, this, this, connectionManager);
        binding.coolerListView.setAdapter(coolerListAdapter);
    }

    /**
     * Fills the store header and lists every cooler of the store whose ParentAssetId is 0; a
     * missing store row leaves the header as it was but coolers are still listed.
     */
    public void getStoreDetail(int storeId) {
        SqLiteStoreModel sqLiteStoreModel = new SqLiteStoreModel();
        List<BaseCoolerModel> baseCoolerModelList = new ArrayList<>();
        List<SqLiteStoreModel> sqLiteStoreModelList = sqLiteStoreModel.load(getApplicationContext(), storeId);
        if (!sqLiteStoreModelList.isEmpty()) {
            SqLiteStoreModel store = sqLiteStoreModelList.get(0);
            StoreOutletCode = store.getStoreOutletCode();
            binding.storeCode.setText(StoreOutletCode);
            binding.storeName.setText(store.getStoreName());
            binding.storeAddress.setText(store.getAddress());
        }

        SqLiteCoolerModel sqLiteCoolerModel = new SqLiteCoolerModel();
        List<SqLiteCoolerModel> sqLiteCoolerListModel = sqLiteCoolerModel.list(getApplicationContext(), 0,
                "StoreId = ? AND ParentAssetId = 0", new String[]{Integer.toString(storeId)});
        for (SqLiteCoolerModel model : sqLiteCoolerListModel) {
            BaseCoolerModel baseCoolerModel = new BaseCoolerModel();
            baseCoolerModel.setSqLiteCoolerModel(model);
            baseCoolerModelList.add(baseCoolerModel);
        }
        coolerListAdapter = new CoolerListAdapter(storeId, baseCoolerModelList, this, this, connectionManager);
        binding.coolerListView.setAdapter(coolerListAdapter);
    }

    /**
     * Request code for scanning a cooler's asset serial, handled in onActivityResult alongside
     * SCANNER_DEVICE_MAC_ADDRESS.
     */
    private static final int SCANNER_ASSET_SERIAL_RESULT = 5;

    public void handleScanner(View view) {
        scanBarcode(SCANNER_ASSET_SERIAL_RESULT);
    }

    /**
     * Sizes the scanner view from the screen: on a 1080 x 2160 pixel display the width is 1080 /
     * 1.5 = 720 and the height 2160 / 2.1 = 1028 after truncation. The height is passed before the
     * width.
     */
    private void scanBarcode(int requestCode) {
        int viewWidth = (int) (getResources().getDisplayMetrics().widthPixels / 1.5f);
        int viewHeight = (int) (getResources().getDisplayMetrics().heightPixels / 2.1f);

        CodeScannerUtils.startCodeScanner(this, requestCode, 0, viewHeight, viewWidth,
                "BARCODES_QR_CODE_MODE", true, false,
                AutoFocusMode.SAFE, -1, "Place a Barcode or QR inside rectangle to scan it.");
    }

    /**
     * True when at least one activity can handle the intent under MATCH_DEFAULT_ONLY.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return !list.isEmpty();
    }

    /**
     * Two barcode results arrive here. A device serial is turned into the MAC that the running
     * scan waits for. A cooler serial is put into the search box and searched exactly, opening the
     * association dialog when it matches. Results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case SCANNER_DEVICE_MAC_ADDRESS:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        String contents = intent.getStringExtra("SCAN_RESULT");
                        try {
                            isDeviceFound = false;
                            // The barcode must be a decimal number; Utils converts it to a MAC,
                            // which is formatted and uppercased to match device addresses. A
                            // non-numeric code clears the pending MAC and shows "Not valid BT
                            // SN.".
                            long serialNumber = Long.parseLong(contents);
                            String macAddress = Utils.getSerialToMac(serialNumber);
                            scanMacAddress = Utils.getMacFormat(macAddress).toUpperCase();

                            MyBugfender.Log.d(TAG, "contents => " + contents + " | scanMacAddress => " + scanMacAddress, 3);
                        } catch (Exception e) {
                            isDeviceFound = false;
                            scanMacAddress = "";
                            MyBugfender.Log.e(TAG, e);
                            DialogUtils.errorDialog(StoreDetailsActivity.this, "Not valid BT SN.", (dialog, which) -> {
                                dialog.dismiss();
                            }, "Okay");
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
                break;
            case SCANNER_ASSET_SERIAL_RESULT:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        String contents = intent.getStringExtra("SCAN_RESULT");
                        binding.assetSerialTxt.setText(contents);
                        // A null result makes contents.length() throw, and the surrounding catch
                        // logs it.
                        binding.assetSerialTxt.setSelection(contents.length());

                        if (TextUtils.isEmpty(binding.assetSerialTxt.getText())) {
                            DialogUtils.errorDialog(StoreDetailsActivity.this, "No Cooler found",
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                    }, "Okay");
                        } else if (searchAsset(binding.assetSerialTxt.getText().toString().trim(), true)) {
                            showAssociationDialog();
                        }
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onData(SmartDevice activeDevice, Commands command, ArrayList<BLETagModel> bleTags, ByteArrayOutputStream stream) {

    }

    /**
     * Runs its work on the UI thread. Only while a barcode MAC is pending is each found device
     * compared with it, and a match is accepted only if the MAC still has a row in the unassigned
     * table. An accepted device is routed like a list tap: IceCam types ask for the cabinet type,
     * SollatekFFXY asks about the plugin, and others go to checkConnection. The shared list
     * adapter is refreshed from the device store on every call.
     */
    @Override
    public void onDeviceFound(BluetoothLeScanner mScanner, BluetoothLeDeviceStore mBleDeviceStore,
                              SmartDevice smartDevice, Context mContext, boolean isScanStarted, SmartDeviceModel smartDeviceModels) {
        runOnUiThread(() -> {
            try {
                if (!TextUtils.isEmpty(scanMacAddress)) {
                    Log.e(TAG, "run: onDeviceFound " + smartDevice.getAddress().trim() + " scanMacAddress " + scanMacAddress);
                    if (smartDevice.getAddress().trim().equalsIgnoreCase(scanMacAddress)) {
                        long count = new SqLiteUnassignedDeviceModel().count(this, " MacAddress = ? ", new String[]{scanMacAddress});
                        Log.e(TAG, "run: count => " + count);
                        // A count of zero means the MAC has no row in the unassigned table, as
                        // after addUnassignDeviceToWhiteList has moved it, so it cannot be
                        // associated.
                        if (count <= 0) {
                            isDeviceFound = false;
                            scanMacAddress = "";
                            stopAllScanning();
                            showAlertDialog("Device not available for association");
                        } else {
                            isDeviceFound = true;
                            scanMacAddress = "";
                            stopAllScanning();
                            try {
                                if (smartDevice.getSmartDeviceType() == SmartDeviceType.IceCamVision ||
                                        smartDevice.getSmartDeviceType() == SmartDeviceType.IceCamAON) {
                                    chooseCabinetType(smartDevice);
                                } else if (smartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXY) {
                                    checkIfPluginConnected(smartDevice);
                                } else {
                                    checkConnection(smartDevice);
                                }
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        }
                    }
                }

                if (Common.mLeDeviceListAdapter != null && mBleDeviceStore != null)
                    Common.mLeDeviceListAdapter.updateArrayListData(mBleDeviceStore.getDeviceList());
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        });
    }

    /**
     * The end of a scan and a failed scan both go through stopScanProcess.
     */
    @Override
    public void onScanFinished(BluetoothLeScanner mScanner, BluetoothLeDeviceStore mBleDeviceStore, Context mContext, boolean isScanStarted) {
        stopScanProcess();
    }

    @Override
    public void onScanFailed(BluetoothLeScanner mScanner, BluetoothLeDeviceStore mBleDeviceStore, Context mContext, boolean isScanStarted, int errorCode) {
        stopScanProcess();
    }

    /**
     * If a barcode MAC was still pending and never matched, the scan dialogs are closed and
     * "Device not found in scanning." is shown; otherwise both scan flags are just reset. Example:
     * a scan that found the MAC has already cleared it, so the second branch runs and nothing is
     * shown.
     */
    private void stopScanProcess() {
        if (!isDeviceFound && !TextUtils.isEmpty(scanMacAddress)) {
            scanMacAddress = "";
            if (coolerListAdapter != null)
                coolerListAdapter.dismissDialogStopScan();
            if (scanDialog != null && scanDialog.isShowing()) {
                scanDialog.dismiss();
            }
            showAlertDialog("Device not found in scanning.");
        } else {
            isDeviceFound = false;
            scanMacAddress = "";
        }
    }

    /**
     * Closes the scan dialog, stops the scanner and asks the cooler list adapter to close its own
     * scan dialog. The adapter call sits outside the try, so it still runs when stopping the
     * scanner throws.
     */
    private void stopAllScanning() {
        try {
            if (scanDialog != null && scanDialog.isShowing()) {
                scanDialog.dismiss();
            }
            if (mScanner != null)
                mScanner.stopScanDevice();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (coolerListAdapter != null)
            coolerListAdapter.dismissDialogStopScan();
    }

    /**
     * The chosen cabinet type is saved to preferences when the dialog closes by any means, and
     * setCabinetType later sends that stored value; the connection starts only after this choice.
     */
    private void chooseCabinetType(SmartDevice smartDevice){
        try {
            runOnUiThread(() -> {
                CabinetTypeSelectionDialog cabinetTypeSelectionDialog = new CabinetTypeSelectionDialog(this, "Cabinet Type", "Cabinet Type", 0, Constants.cabinetTypes);
                cabinetTypeSelectionDialog.setOnDismissListener(dialog -> {
                    int cabinetType = cabinetTypeSelectionDialog.selectedValue;
                    SPreferences.setCabinetType(getApplicationContext(), cabinetType);
                    checkConnection(smartDevice);
                });
                cabinetTypeSelectionDialog.setCanceledOnTouchOutside(false);
                cabinetTypeSelectionDialog.show();
            });
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * The answer index is saved to preferences before connecting; createAssociationRequest reads
     * it, sending "Yes" for 0 and "No" for any other value, and then resets it to -1.
     */
    private void checkIfPluginConnected(SmartDevice smartDevice) {
        try {
            Common.choosePluginType(this, "Does plugin connected with the device?", (dialog, which) -> {
                dialog.dismiss();
                SPreferences.setPluginInfo(getApplicationContext(), which);
                checkConnection(smartDevice);
            });
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Smart hubs and SmartTrackAON4G are associated straight away as controller devices, with no
     * BLE connection. Their type name comes from the device type table, falls back to the enum's
     * device type when blank, and stays empty when the table has no row. PencilSmartVision and
     * SingleCam get a confirmation dialog before connecting; every other type connects at once.
     */
    private void checkConnection(SmartDevice smartDevice) {
        if (SmartDeviceType.isSmartHub(smartDevice.getSmartDeviceType()) || smartDevice.getSmartDeviceType() == SmartDeviceType.SmartTrackAON4G) {
            String deviceTypeName = "";
            List<SqLiteSmartDeviceTypeModel> sqLiteSmartDeviceTypeModelList = new SqLiteSmartDeviceTypeModel().load(getApplicationContext(), "SmartDeviceTypeId = ?", new String[]{String.valueOf(smartDevice.getSmartDeviceType().getSmartDeviceTypeId())});
            if (!sqLiteSmartDeviceTypeModelList.isEmpty()) {
                deviceTypeName = sqLiteSmartDeviceTypeModelList.get(0).getName();
                if (TextUtils.isEmpty(deviceTypeName))
                    deviceTypeName = smartDevice.getSmartDeviceType().getDeviceType();
            }
            createAssociation(smartDevice, Utils.CoolerSerial, deviceTypeName, true);
        } else {
            if (smartDevice.getSmartDeviceType() == SmartDeviceType.PencilSmartVision ||
                    smartDevice.getSmartDeviceType() == SmartDeviceType.SingleCam) {
                DialogUtils.alertDialog(this, getAssociationMessage(smartDevice),
                        (dialog, which) -> {
                            showProgress("");
                            connect(smartDevice);
                        }, "Okay",
                        (dialog, which) -> {
                            dialog.dismiss();
                        }, "Cancel");
            } else {
                showProgress("");
                connect(smartDevice);
            }
        }
    }

    /**
     * Resets the local and shared APN state; the shared Common counters are also read by
     * onCommandData to decide when the last packet has gone out.
     */
    private void initShApnVariables() {
        apnResponse = "";
        shApnPacketSequence = 0;
        Common.apnPacket = 0;
        Common.apnList = new ArrayList<>();
    }

    /**
     * Sends the APN over several SET_SH_APN commands. At shApnPacketSequence 0 it splits
     * Constants.FIX_APN into pieces of at most 17 characters in Common.apnList and sends a header:
     * 0x01, the piece count, the total length. Each later call sends 0x01, the sequence number and
     * piece sequence-1. onCommandData calls it again after each reply until the sequence equals
     * the piece count plus one.
     */
    private void setAPN() {
        if (shApnPacketSequence == 0) {

            String apnNetwork = Constants.FIX_APN;

            if (Common.apnPacket == 0) {
                Common.apnPacket = apnNetwork.length() / 17;

                if (apnNetwork.length() != 17 || apnNetwork.length() != 34) {
                    Common.apnPacket += 1;
                }
            }

            // Each case cuts the APN into that many pieces, with piece boundaries at characters 17
            // and 34.
            switch (Common.apnPacket) {
                case 1:
                    Common.apnList.add(apnNetwork);
                    break;
                case 2:
                    Common.apnList.add(apnNetwork.substring(0, 17));
                    Common.apnList.add(apnNetwork.substring(17, apnNetwork.length()));
                    break;
                case 3:
                    Common.apnList.add(apnNetwork.substring(0, 17));
                    Common.apnList.add(apnNetwork.substring(17, 34));
                    Common.apnList.add(apnNetwork.substring(34, 50));
                    break;
            }

            try {
                java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();

                bout.write(0x01);
                bout.write((byte) Common.apnPacket);
                bout.write(apnNetwork.length());

                // The sequence is advanced before sending, so the reply handler sees the number of
                // packets already sent.
                shApnPacketSequence++;
                byte[] data = bout.toByteArray();

                executeCommand(Commands.SET_SH_APN, data, defaultCommandTimeout, false, 100);
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        } else {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte commandSubType = 0x01;
            try {
                bout.write(commandSubType);
                bout.write((byte) shApnPacketSequence);
                bout.write(Common.apnList.get(shApnPacketSequence - 1).getBytes());

                shApnPacketSequence++;
                byte[] data = bout.toByteArray();
                executeCommand(Commands.SET_SH_APN, data, defaultCommandTimeout, false, 100);
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        }
    }

    /**
     * Payload: leading byte 0x03, then the GPRS and GPS intervals as one UInt16 each, plus the
     * health interval for SmartTrackAON only, giving 5 or 7 bytes. If building fails the error is
     * only printed, and neither a command nor a watchdog is started.
     */
    private void saveMainTaskInterval() {
        try {
            byte[] saveMainPowerTaskIntervalData = {0x03};
            java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();
            try {
                bout.write(saveMainPowerTaskIntervalData[0]);

                BinaryReader.writeUInt16(bout, smartDeviceDefaultConfiguration.GPRSInterval);
                BinaryReader.writeUInt16(bout, smartDeviceDefaultConfiguration.GPSInterval);

                if (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartTrackAON)
                    BinaryReader.writeUInt16(bout, smartDeviceDefaultConfiguration.SmartTrackAONHealthInterval);

                saveMainPowerTaskIntervalData = bout.toByteArray();
                Log.e(TAG, "updateMainPowerTaskInterval => " + Utils.bytesToHex(saveMainPowerTaskIntervalData));
                executeCommand(Commands.SET_SH_APN, saveMainPowerTaskIntervalData, defaultCommandTimeout, false, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payload: leading byte 0x04, then three UInt16 values (Wi-Fi without motion, Wi-Fi with
     * motion, stop-movement detect interval), 7 bytes in all.
     */
    private void saveBatteryTaskInterval() {
        try {
            byte[] data = {0x04};
            java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();
            try {
                bout.write(data[0]);
                BinaryReader.writeUInt16(bout, smartDeviceDefaultConfiguration.WifiWithoutMotionInterval);
                BinaryReader.writeUInt16(bout, smartDeviceDefaultConfiguration.WifiWithMotionInterval);
                BinaryReader.writeUInt16(bout, smartDeviceDefaultConfiguration.StopMovementDetectInterval);

                data = bout.toByteArray();
                Log.e(TAG, "updateBatteryPowerTaskInterval => " + Utils.bytesToHex(data));
                executeCommand(Commands.SET_SH_APN, data, defaultCommandTimeout, false, 100);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payload: 0x01, the interval as a little-endian short, then the TX power as one byte, 4 bytes
     * in all. Example: interval 1000 (0x03E8) is written E8 03, and a power of -4 becomes 0xFC.
     */
    private void setEnergySavingAdvertisementInterval() {
        java.io.ByteArrayOutputStream bout1 = new java.io.ByteArrayOutputStream();
        try {
            bout1.write(1);
            ByteBuffer b = ByteBuffer.allocate(2);
            b.order(ByteOrder.LITTLE_ENDIAN);
            b.putShort(smartDeviceDefaultConfiguration.EnergySavingAdvertisementInterval);
            bout1.write(b.array());

            ByteBuffer b2 = ByteBuffer.allocate(1);
            b2.order(ByteOrder.LITTLE_ENDIAN);
            b2.put((byte) Integer.parseInt(String.valueOf(smartDeviceDefaultConfiguration.EnergySavingGlobalTXPower)));
            bout1.write(b2.array());

            byte[] data = bout1.toByteArray();
            executeCommand(Commands.SET_INSIGMA_FRAME_POWER_SAVING_PARA, data, defaultCommandTimeout, false, 100);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Sends 0x0B followed by the cabinet type saved in chooseCabinetType. If building fails, the
     * sequence moves on through nextStepSetCommands rather than the failure dialog; onCommandData
     * also counts an INVALID_SUB_COMMAND reply to this command as success.
     */
    private void setCabinetType() {
        try {
            java.io.ByteArrayOutputStream byteArrayOutputStream = new java.io.ByteArrayOutputStream();
            byteArrayOutputStream.write(0x0B);
            byteArrayOutputStream.write(SPreferences.getCabinetType(this));
            executeCommand(Commands.SET_CABINET_TYPE, byteArrayOutputStream.toByteArray(), defaultCommandTimeout, false, 100);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    /**
     * Start and end are sent as minutes since midnight, each as UInt16, after a leading 0x01.
     * Example: "22:30" becomes 22*60+30 = 1350. Transitions select this step only when both times
     * are non-empty. A value without ':' or with non-numeric parts throws, is logged, and goes to
     * cancelCommand with the fail dialog.
     */
    private void setEnergyPowerSavingTime() {
        try {
            if (!TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) &&
                    !TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime)) {
                int currentEnergyPowerSavingStartTimeHour = Integer.parseInt(smartDeviceDefaultConfiguration.energyPowerSavingStartTime.split(":")[0]);
                int currentEnergyPowerSavingStartTimeMin = Integer.parseInt(smartDeviceDefaultConfiguration.energyPowerSavingStartTime.split(":")[1]);

                int currentEnergyPowerSavingEndTimeHour = Integer.parseInt(smartDeviceDefaultConfiguration.energyPowerSavingEndTime.split(":")[0]);
                int currentEnergyPowerSavingEndTimeMin = Integer.parseInt(smartDeviceDefaultConfiguration.energyPowerSavingEndTime.split(":")[1]);


                java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();
                bout.write(0x01);
                // Minutes since midnight fit easily in a UInt16: the largest value, 23*60+59, is
                // 1439.
                BinaryReader.writeUInt16(bout, (currentEnergyPowerSavingStartTimeHour * 60) + currentEnergyPowerSavingStartTimeMin);
                BinaryReader.writeUInt16(bout, (currentEnergyPowerSavingEndTimeHour * 60) + currentEnergyPowerSavingEndTimeMin);
                byte[] data = bout.toByteArray();
                Log.e(TAG, "setEnergyPowerSavingTime: data => " + Utils.bytesToHex(data));
                executeCommand(Commands.SET_ENERGY_SAVING_MODE, data, defaultCommandTimeout, false, 100);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }


    /**
     * Payload: the health interval as one byte, followed by the environment event interval byte
     * when Utils reports support for this type and firmware. The byte cast keeps the low 8 bits,
     * so 300 would go out as 44.
     */
    private void UpdateHeartbeatInterval() {
        java.io.ByteArrayOutputStream bout1 = new java.io.ByteArrayOutputStream();
        bout1.write((byte) smartDeviceDefaultConfiguration.HealthInterval);
        if (Utils.isSupportedEnvironmentEventInterval(lastConnectedSmartDevice.getSmartDeviceType(), connectionManager.getFirmwareNumber())) {
            bout1.write((byte) smartDeviceDefaultConfiguration.EnvironmentEventInterval);
        }
        byte[] data = bout1.toByteArray();
        executeCommand(Commands.SET_INTERVAL, data, defaultCommandTimeout, false, 100);
    }

    /**
     * Payload: the advertisement frequency as a two-byte little-endian short; 100 becomes 64 00.
     */
    private void UpdateAdvertisementFrequency() {
        try {
            java.io.ByteArrayOutputStream bout1 = new java.io.ByteArrayOutputStream();
            ByteBuffer b = ByteBuffer.allocate(2);
            b.order(ByteOrder.LITTLE_ENDIAN);
            b.putShort(smartDeviceDefaultConfiguration.AdvertisementFrequency);
            bout1.write(b.array());

            byte[] data = bout1.toByteArray();
            executeCommand(Commands.SET_ADVERTISING_PERIOD, data, defaultCommandTimeout, false, 100);
        } catch (IOException e) {

            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Payload: 0x01, 0x01, then the global TX power as one byte, 3 bytes in all.
     */
    private void UpdateGlobalTXPower() {
        try {
            java.io.ByteArrayOutputStream bout1 = new java.io.ByteArrayOutputStream();
            bout1.write(1);
            bout1.write(1);
            ByteBuffer b = ByteBuffer.allocate(1);
            b.order(ByteOrder.LITTLE_ENDIAN);
            b.put((byte) smartDeviceDefaultConfiguration.GlobalTXPower);
            bout1.write(b.array());

            byte[] data = bout1.toByteArray();
            executeCommand(Commands.SET_GLOBAL_TX_POWER, data, defaultCommandTimeout, false, 100);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Packs a URL into a fixed 19-byte frame: byte 0 = 4, byte 1 = 1, byte 2 = index of the
     * matched scheme prefix in Utils.urlSchemePrefix, then the host bytes (at most 16) from byte
     * 3. The first entry of Utils.urlDomainCode found splits the rest: its index goes into the
     * byte after the host, and what follows it is copied after that, cut to fit. Unused bytes stay
     * zero. Any exception, including a null URL, posts cancelCommand with the failure message.
     */
    private void updateEddystoneUrlCommand() {
        try {
            byte[] data = new byte[19];
            String temp;
            byte schemeCode = 0;
            int domainCode = -1;

            data[0] = 4;
            data[1] = 1;

            temp = smartDeviceDefaultConfiguration.URLstring;
            // Every matching prefix is removed from the text, and the last one that matched sets
            // the scheme code.
            for (int i = 0; i < Utils.urlSchemePrefix.length; i++) {
                if (temp.contains(Utils.urlSchemePrefix[i])) {
                    schemeCode = (byte) i;
                    temp = temp.replace(Utils.urlSchemePrefix[i], "");
                }
            }

            String locationBw = "";

            // Only the first domain entry found is used; the text after it is kept as the path and
            // the text before it as the host.
            for (int i = 0; i < Utils.urlDomainCode.length; i++) {
                int idx = temp.indexOf(Utils.urlDomainCode[i]);
                if (idx > -1) {
                    locationBw = temp.substring(idx + Utils.urlDomainCode[i].length(), temp.length());
                    temp = temp.substring(0, idx);
                    domainCode = i;
                    break;
                }
            }
            data[2] = schemeCode;

            if (temp.contains("eiot.co")) {
                if (temp.indexOf('/') > -1) {
                    String location = temp.substring(temp.indexOf('/') + 1);
                    if (!location.equalsIgnoreCase("")) {
                        temp = temp.replace(location, String.valueOf(temp.substring(temp.indexOf('/') + 1).trim()));
                    }
                }
            }

            byte[] urlData = temp.getBytes();
            int length = urlData.length > 16 ? 16 : urlData.length;
            System.arraycopy(urlData, 0, data, 3, length);

            if (domainCode > -1) {
                if ((!locationBw.isEmpty() && !locationBw.equalsIgnoreCase("") && locationBw.length() != 0) || domainCode != 0) {
                    // A domain index other than 0, or any path after the domain, writes the domain
                    // index; index 0 with no path writes 0x07 instead.
                    data[3 + (length)] = (byte) domainCode;
                } else {
                    data[3 + length] = 0x07;
                }
            }
            if (!"".equalsIgnoreCase(locationBw)) {

                if (temp.contains("eiot.co"))
                    locationBw = String.valueOf(locationBw);

                byte[] bwData = locationBw.getBytes();
                int length1 = bwData.length;

                // Example: a 10-byte host puts the domain byte at index 13 and the path from index
                // 14, so a 12-byte path is cut to 19 - 14 = 5 bytes. A 16-byte host with a domain
                // found would need index 19, which throws and takes the failure path.
                int maxBWLength = 0;
                if (((length1 + (length + 4) > data.length))) {
                    maxBWLength = data.length - (length + 4);
                } else {
                    maxBWLength = length1;
                }
                System.arraycopy(bwData, 0, data, 4 + (length), maxBWLength);
            }

            executeCommand(Commands.SET_EDDYSTONE, data, defaultCommandTimeout, false, 100);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Payload: 3, 1, the namespace as 10 bytes and the instance id as 6, using 18 bytes of a
     * 19-byte array whose last byte stays zero. Dashes are removed before hex decoding, and
     * Arrays.copyOf pads a short value with zeros or cuts a long one, so an 8-byte namespace gets
     * two zero bytes. A null value or bad hex posts cancelCommand with the failure message.
     */
    private void updateEddystoneUid() {
        try {
            String nameSpace = smartDeviceDefaultConfiguration.UIDNameSpace.replace("-", "");
            String instanceId = smartDeviceDefaultConfiguration.UIDInstanceId.replace("-", "");

            byte[] data = new byte[19];
            data[0] = 3;
            data[1] = 1;

            byte[] nameSpaceData = Utils.hexToBytes(nameSpace);
            nameSpaceData = Arrays.copyOf(nameSpaceData, 10);

            byte[] instanceIdData = Utils.hexToBytes(instanceId);
            instanceIdData = Arrays.copyOf(instanceIdData, 6);
            System.arraycopy(nameSpaceData, 0, data, 2, nameSpaceData.length);
            System.arraycopy(instanceIdData, 0, data, 2 + nameSpaceData.length, instanceIdData.length);

            executeCommand(Commands.SET_EDDYSTONE, data, defaultCommandTimeout, false, 50);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Payload of 8 bytes: frame, command, TX power byte, advertisement interval as a little-endian
     * short, energy-saving TX power byte, energy-saving interval as a little-endian short. A frame
     * outside 2 to 5 sends zeros for all four values.
     */
    private void updateEddystoneBroadcast(int frame, int command) {
        try {
            java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();
            bout.write(frame);
            bout.write(command);

            int TXPower = 0;
            short advertisementInterval = 0;
            int energySavingTXPower = 0;
            short energySavingAdvertisementInterval = 0;

            switch (frame) {
                case 2:
                    TXPower = smartDeviceDefaultConfiguration.IBeaconTXPower;
                    advertisementInterval = smartDeviceDefaultConfiguration.IBeaconAdvertisementInterval;
                    energySavingTXPower = smartDeviceDefaultConfiguration.IBeaconEnergySavingTXPower;
                    energySavingAdvertisementInterval = smartDeviceDefaultConfiguration.IBeaconEnergySavingAdvertiseInterval;
                    break;
                case 3:
                    TXPower = smartDeviceDefaultConfiguration.EddyStoneUIDTXPower;
                    advertisementInterval = smartDeviceDefaultConfiguration.EddyStoneUIDAdvertisementInterval;
                    energySavingTXPower = smartDeviceDefaultConfiguration.EddyStoneUIDEnergySavingTXPower;
                    energySavingAdvertisementInterval = smartDeviceDefaultConfiguration.EddyStoneUIDEnergySavingAdvertiseInterval;
                    break;
                case 4:
                    TXPower = smartDeviceDefaultConfiguration.EddyStoneURLTXPower;
                    advertisementInterval = smartDeviceDefaultConfiguration.EddyStoneURLAdvertisementInterval;
                    energySavingTXPower = smartDeviceDefaultConfiguration.EddyStoneURLEnergySavingTXPower;
                    energySavingAdvertisementInterval = smartDeviceDefaultConfiguration.EddyStoneURLEnergySavingAdvertiseInterval;
                    break;
                case 5:
                    TXPower = smartDeviceDefaultConfiguration.EddyStoneTLMTXPower;
                    advertisementInterval = smartDeviceDefaultConfiguration.EddyStoneTLMAdvertisementInterval;
                    energySavingTXPower = smartDeviceDefaultConfiguration.EddyStoneTLMEnergySavingTXPower;
                    energySavingAdvertisementInterval = smartDeviceDefaultConfiguration.EddyStoneTLMEnergySavingAdvertiseInterval;
                    break;
            }

            bout.write((byte) TXPower);

            ByteBuffer b = ByteBuffer.allocate(2);
            b.order(ByteOrder.LITTLE_ENDIAN);
            b.putShort(advertisementInterval);
            bout.write(b.array());


            bout.write((byte) energySavingTXPower);

            ByteBuffer b2 = ByteBuffer.allocate(2);
            b2.order(ByteOrder.LITTLE_ENDIAN);
            b2.putShort(energySavingAdvertisementInterval);
            bout.write(b2.array());

            byte[] data = bout.toByteArray();
            executeCommand(Commands.SET_EDDYSTONE, data, defaultCommandTimeout, false, 100);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Payload of 7 bytes: 2, 2, major low byte then high byte, minor the same way, then the RSSI
     * at one metre. Example: major 258 (0x0102) is written 02 01.
     */
    private void updateEddystoneIbeaconMajorMinor() {
        java.io.ByteArrayOutputStream bout1 = new java.io.ByteArrayOutputStream();
        bout1.write(2);
        bout1.write(2);

        byte[] data = new byte[2];
        data[0] = (byte) (smartDeviceDefaultConfiguration.MajorVersion & 0xFF);
        data[1] = (byte) ((smartDeviceDefaultConfiguration.MajorVersion >> 8) & 0xFF);
        try {
            bout1.write(data);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }

        data = new byte[2];
        data[0] = (byte) (smartDeviceDefaultConfiguration.MinorVersion & 0xFF);
        data[1] = (byte) ((smartDeviceDefaultConfiguration.MinorVersion >> 8) & 0xFF);
        try {
            bout1.write(data);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }
        bout1.write((byte) smartDeviceDefaultConfiguration.RSSIat1meter);
        data = bout1.toByteArray();
        executeCommand(Commands.SET_EDDYSTONE, data, defaultCommandTimeout, false, 100);
    }

    /**
     * Payload: 2, 1, then the UUID decoded from hex with dashes removed; a standard 36-character
     * UUID gives 16 bytes, 18 in all. A null UUID or bad hex posts cancelCommand with the failure
     * message.
     */
    private void updateEddystoneIbeaconUUID() {
        try {
            java.io.ByteArrayOutputStream bout1 = new java.io.ByteArrayOutputStream();
            bout1.write(2);
            bout1.write(1);
            bout1.write(Utils.hexToBytes(smartDeviceDefaultConfiguration.iBeaconUUID.replace("-", "")));
            byte[] data = bout1.toByteArray();
            executeCommand(Commands.SET_EDDYSTONE, data, defaultCommandTimeout, false, 100);

        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Payload: 1, 1 and the four frame enable values. Firmware that passes
     * isSupportedFirmwareEnergySaving also gets the four energy-saving values, so either 6 or 10
     * bytes are sent.
     */
    private void updateEddystoneFrameType() {
        java.io.ByteArrayOutputStream bout1 = new java.io.ByteArrayOutputStream();
        bout1.write(1);
        bout1.write(1);
        bout1.write(smartDeviceDefaultConfiguration.iBeaconframe);
        bout1.write(smartDeviceDefaultConfiguration.UIDFrame);
        bout1.write(smartDeviceDefaultConfiguration.URLframe);
        bout1.write(smartDeviceDefaultConfiguration.TLMFrame);

        if (isSupportedFirmwareEnergySaving(lastConnectedSmartDevice.getSmartDeviceType(), connectionManager.getFirmwareNumber())) {
            bout1.write(smartDeviceDefaultConfiguration.iBeaconframeEnergySaving);
            bout1.write(smartDeviceDefaultConfiguration.eddyStoneUIDenergySaving);
            bout1.write(smartDeviceDefaultConfiguration.eddyStoneURLenergySaving);
            bout1.write(smartDeviceDefaultConfiguration.eddyStoneTLMenergySaving);
        }
        byte[] data = bout1.toByteArray();
        executeCommand(Commands.SET_EDDYSTONE, data, defaultCommandTimeout, false, 100);
    }

    private void setOutletCode() {
        try {
            if (!TextUtils.isEmpty(StoreOutletCode)) {
                if (Utils.CoolerSerial.length() <= 15) {

                    java.io.ByteArrayOutputStream bout1 = new java.io.ByteArrayOutputStream();
                    bout1.write(2);
                    bout1.write(StoreOutletCode.getBytes());

                    byte[] saveData = bout1.toByteArray();
                    executeCommand(Commands.SET_ASSOSIATION_PARAMETERS, saveData, defaultCommandTimeout, false, 100);
                }
                return;
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        isShowFailMessage = true;
        mHandlerSetCommand.post(cancelCommand);
    }

    /**
     * Payload: 0, then the configured battery mode timeout parsed as an int and written as a
     * UInt16. An empty or non-numeric value throws and takes the failure path.
     */
    private void setBatteryModeTimeout() {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            out.write(0);

            BinaryReader.writeUInt16(out, Integer.parseInt(smartDeviceDefaultConfiguration.BatteryModeTimeOut));

            byte[] saveData = out.toByteArray();
            executeCommand(Commands.WRITE_BATTERY_MODE_TIMEOUT, saveData, defaultCommandTimeout, false, 100);

        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Sends 3 followed by the part of Utils.CoolerSerial before the first '-', and only when that
     * part has at most 18 characters. Example: "ABC123---2" sends "ABC123". A serial without '-'
     * makes indexOf return -1 and substring throw, and an empty serial skips the send; both end in
     * cancelCommand with the failure message.
     */
    private void setScannedCoolerSN() {
        try {
            if (!TextUtils.isEmpty(Utils.CoolerSerial)) {

                String coolerSN = Utils.CoolerSerial.substring(0, Utils.CoolerSerial.indexOf('-'));
                if (coolerSN.length() <= 18) {

                    java.io.ByteArrayOutputStream bout1 = new java.io.ByteArrayOutputStream();
                    bout1.write(3);
                    bout1.write(coolerSN.getBytes());

                    byte[] saveData = bout1.toByteArray();

                    Log.e(TAG, "run:setScannedCoolerSN => " + Utils.bytesToHex(bout1.toByteArray()));
                    executeCommand(Commands.SET_ASSOSIATION_PARAMETERS, saveData, defaultCommandTimeout, false, 100);
                }
                return;
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        isShowFailMessage = true;
        mHandlerSetCommand.post(cancelCommand);
    }

    private void setAssociateStatusWithTime() {
        try {
            java.io.ByteArrayOutputStream bout1 = new java.io.ByteArrayOutputStream();
            bout1.write(1);
            bout1.write(1);

            // Seconds since the Unix epoch, cast to int and written little-endian after 1, 1; a
            // value of 0x12345678 goes out as 78 56 34 12, six bytes in all.
            int currentTime = (int) (System.currentTimeMillis() / 1000);
            ByteBuffer buffer = ByteBuffer.allocate(4);
            // 4 because java int is 4 bytes long
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putInt(currentTime);
            bout1.write(buffer.array());

            byte[] saveData = bout1.toByteArray();
            executeCommand(Commands.SET_ASSOSIATION_PARAMETERS, saveData, defaultCommandTimeout, false, 100);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Watchdog, run when a command gets no response within its timeout. Builders also post it
     * directly after setting isShowFailMessage when they cannot build their payload. The fail
     * message is shown only once per arming because the flag is cleared here. During a run it
     * posts nextStepSetCommands, so after a timeout the sequence moves on and the IDLE summary is
     * reached.
     */
    private Runnable cancelCommand = new Runnable() {
        public void run() {
            MyBugfender.Log.d(TAG, "cancelCommand Runnable timeout", 2);
            if (isShowFailMessage) {
                isShowFailMessage = false;
                if (connectionManager != null)
                    connectionManager.disconnect(false);
                DialogUtils.errorDialog(StoreDetailsActivity.this, "Device configuration failed \nPlease try again.",
                        (dialog, which) -> {
                            dialog.dismiss();
                        }, "Okay");
            }
            // While a configuration is running, the current row is marked Failed and the sequence
            // moves on; the connection is dropped only on the fail-message path above. Outside a
            // run, the device is disconnected.
            if (isConfigurationRunning) {
                updateExecutionCommandStatus(currentStepSetCommandDetail, false);
                mHandlerSetCommand.post(nextStepSetCommands);
            } else if (connectionManager != null)
                connectionManager.disconnect(false);

        }
    };

    /**
     * Waits delaySec milliseconds, since Handler.postDelayed takes milliseconds, and then sends.
     * Any pending cancelCommand is removed before a new one is armed, so only one watchdog exists
     * at a time. A timeout of zero or less arms none, as restartDisconnect uses. If the manager is
     * gone nothing is sent, but the watchdog is still armed.
     */
    private void executeCommand(Commands command, byte[] data, Integer disconnectInMS, boolean showStatus, int delaySec) {
        mHandlerSetCommand.postDelayed(() -> {
            mHandlerSetCommand.removeCallbacks(cancelCommand);
            if (disconnectInMS > 0)
                mHandlerSetCommand.postDelayed(cancelCommand, disconnectInMS);
            if (showStatus) {
                sendUpdate("Executing command:" + command.toString());
            }
            if (connectionManager != null)
                connectionManager.sendCommand(command, data);
        }, delaySec);
    }

    /**
     * Called when a connection succeeds. Smart tags are checked for a firmware update unless the
     * last DFU failed; if one exists the device is restarted and onDisconnect takes over.
     * Otherwise the device's unassigned record and type pick the path: hubs are associated without
     * configuration, a type with a blank configuration is associated at once, and a type with a
     * configuration has its commands run through openCommandDialog. A missing type or
     * configuration shows a toast; a device absent from the unassigned table is only logged.
     */
    @Override
    public void onConnect(SmartDevice smartDevice) {
        try {
            dismissProgress();
            isDeviceConnected = true;
            lastConnectedSmartDevice = smartDevice;
            if (SmartDeviceType.isSmartTag(smartDevice.getSmartDeviceType())) {
                if (!isDFUFailed)
                    isFirmwareUpdateAvailable = connectionManager.isFirmwareUpgradeAvailable();
            }
            // Any watchdog still pending from an earlier run is dropped so it cannot disconnect
            // this new connection.
            mHandlerSetCommand.removeCallbacks(cancelCommand);
            if (isFirmwareUpdateAvailable) {
                restartDisconnect();
            } else {
                SqLiteSmartDeviceTypeModel sqLiteSmartDeviceTypeModel = new SqLiteSmartDeviceTypeModel();
                SqLiteSmartDeviceTypeConfigModel sqLiteSmartDeviceTypeConfigModel = new SqLiteSmartDeviceTypeConfigModel();
                SqLiteUnassignedDeviceModel sqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                MyBugfender.Log.d(TAG, "Association MacAddress : " + smartDevice.getAddress().trim(), 3);

                List<SqLiteUnassignedDeviceModel> sqLiteUnassignedDeviceModelList = sqLiteUnassignedDeviceModel.load
                        (getApplicationContext(), "MacAddress = ?", new String[]{smartDevice.getAddress().trim()});

                if (!sqLiteUnassignedDeviceModelList.isEmpty()) {
                    SqLiteUnassignedDeviceModel sqLiteUnassignedDeviceModel1 = sqLiteUnassignedDeviceModelList.get(0);
                    List<SqLiteSmartDeviceTypeModel> smartDeviceTypeModelList = sqLiteSmartDeviceTypeModel.load(getApplicationContext(), "SmartDeviceTypeId = ?", new String[]{String.valueOf(sqLiteUnassignedDeviceModel1.getSmartDeviceTypeId())});

                    if (!smartDeviceTypeModelList.isEmpty()) {
                        deviceTypeName = smartDeviceTypeModelList.get(0).getName();
                        if (TextUtils.isEmpty(deviceTypeName))
                            deviceTypeName = smartDevice.getSmartDeviceType().getDeviceType();

                        if (SmartDeviceType.isSmartHub(lastConnectedSmartDevice.getSmartDeviceType())) {
                            isConfigurationRunning = false;
                            createAssociation(lastConnectedSmartDevice, Utils.CoolerSerial, deviceTypeName, true);
                        } else {
                            List<SqLiteSmartDeviceTypeConfigModel> sqLiteSmartDeviceTypeConfigModelList = sqLiteSmartDeviceTypeConfigModel.load(getApplicationContext(), "SmartDeviceTypeId = ?", new String[]{String.valueOf(sqLiteUnassignedDeviceModel1.getSmartDeviceTypeId())});
                            if (!sqLiteSmartDeviceTypeConfigModelList.isEmpty()) {
                                if (TextUtils.isEmpty(sqLiteSmartDeviceTypeConfigModelList.get(0).getSmartDeviceTypeConfig())) {
                                    createAssociation(lastConnectedSmartDevice, Utils.CoolerSerial, deviceTypeName, isGatewayDevice());
                                } else {
                                    String smartDeviceTypeConfig = sqLiteSmartDeviceTypeConfigModelList.get(0).getSmartDeviceTypeConfig();
                                    MyBugfender.Log.d(TAG, "SmartDeviceTypeConfig : " + smartDeviceTypeConfig, 3);
                                    JSONObject jsonObject = new JSONObject(smartDeviceTypeConfig);
                                    smartDeviceDefaultConfiguration = new SmartDeviceDefaultConfiguration(jsonObject);

                                    // Per-device identity values from the unassigned record
                                    // replace the type defaults, so each device is written with
                                    // its own URL, UID and iBeacon values.
                                    smartDeviceDefaultConfiguration.URLstring = sqLiteUnassignedDeviceModel1.getEddystoneURL();
                                    smartDeviceDefaultConfiguration.UIDNameSpace = sqLiteUnassignedDeviceModel1.getEddystoneUid();
                                    smartDeviceDefaultConfiguration.UIDInstanceId = sqLiteUnassignedDeviceModel1.getEddystoneNameSpace();

                                    smartDeviceDefaultConfiguration.iBeaconUUID = sqLiteUnassignedDeviceModel1.getIBeaconUuid();
                                    smartDeviceDefaultConfiguration.MajorVersion = sqLiteUnassignedDeviceModel1.getIBeaconMajor();
                                    smartDeviceDefaultConfiguration.MinorVersion = sqLiteUnassignedDeviceModel1.getIBeaconMinor();

                                    if (SmartDeviceType.isSmartHub(lastConnectedSmartDevice.getSmartDeviceType())) {
                                        isConfigurationRunning = false;
                                        createAssociation(lastConnectedSmartDevice, Utils.CoolerSerial, deviceTypeName, true);
                                    } else
                                        openCommandDialog();
                                }
                            } else {
                                runOnUiThread(() -> Toast.makeText(getApplicationContext(), language.get("DeviceConfigurationNotAvailable", "Device Configuration not available."), Toast.LENGTH_SHORT).show());
                            }
                        }
                    } else {
                        runOnUiThread(() -> Toast.makeText(getApplicationContext(), getString(R.string.smart_device_type_not_available), Toast.LENGTH_LONG).show());
                    }
                } else {
                    MyBugfender.Log.d(TAG, "Device Not Found In Unassigned Device List.", 2);
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Sends RESTART_DEVICE with no payload and a timeout of -1, so no watchdog is armed; when the
     * connection then drops, onDisconnect sees isFirmwareUpdateAvailable and starts the DFU.
     */
    public synchronized void restartDisconnect() {
        try {
            if (connectionManager != null && connectionManager.isConnected()) {
                executeCommand(Commands.RESTART_DEVICE, null, -1, false, 100);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Clears both DFU flags and reconnects to the same device, whose new onConnect checks the
     * firmware again and then configures; without a remembered device the smart tag scan dialog is
     * reopened.
     */
    @Override
    public void onDFUSuccess(SmartDevice device, float version, String msg) {
        isFirmwareUpdateAvailable = false;
        isDFUFailed = false;
        dismissDfuDialog();
        showProgress("");
        destroyDFUObject("onDFUSuccess");
        if (lastConnectedSmartDevice != null)
            connect(lastConnectedSmartDevice);
        else
            openScanDialog("Smart Tag Association", ScanType.SmartTagInstallation);
    }

    @Override
    public void onDFUProgress(SmartDevice smartDevice, int progress) {
        dfuProgressDialog(smartDevice, "Updating Firmware " + progress + "%");
    }

    /**
     * isDFUFailed makes the reconnect from the popup's Close button skip the firmware check and go
     * straight to configuration.
     */
    @Override
    public void onDFUFailure(SmartDevice smartDevice, String error) {
        isDFUFailed = true;
        isFirmwareUpdateAvailable = false;
        dismissDfuDialog();
        destroyDFUObject("onDFUFailure");
        showDFUFailedPopUp(error);
    }

    @Override
    public void onDFUStatusUpdate(SmartDevice smartDevice, String status) {
        dfuProgressDialog(smartDevice, status);
    }

    /**
     * Handled like a failed update, with its own popup.
     */
    @Override
    public void onDFUFileMissing(SmartDevice smartDevice, String error) {
        isDFUFailed = true;
        isFirmwareUpdateAvailable = false;
        dismissDfuDialog();
        destroyDFUObject("onDFUFailure");
        showDFUFileMissingPopUp(error);
    }

    private void showDFUFailedPopUp(String message) {
        runOnUiThread(() -> {
            Utils.displayAlertDialog(this, false, "DFU Failed", message, "Close",
                    (dialog, which) -> {
                        destroyDFUObject("showDFUFailedPopUp");
                        if (lastConnectedSmartDevice != null)
                            connect(lastConnectedSmartDevice);
                        else
                            openScanDialog("Smart Tag Association", ScanType.SmartTagInstallation);
                    }, "", null);
        });
    }

    private void showDFUFileMissingPopUp(String message) {
        runOnUiThread(() -> {
            Utils.displayAlertDialog(this, false, "DFU File Missing", message, "Close",
                    (dialog, which) -> {
                        destroyDFUObject("showDFUFileMissingPopUp");
                        if (lastConnectedSmartDevice != null)
                            connect(lastConnectedSmartDevice);
                        else
                            openScanDialog("Smart Tag Association", ScanType.SmartTagInstallation);
                    }, "", null);
        });
    }

    /**
     * Any earlier DFU instance is destroyed before the new one is made, so only one exists at a
     * time.
     */
    private void getDFU() {
        try {
            destroyDFUObject("getDFU");
            dfu = new DFU(this, this);
            dfu.setIsDFUMacCommandSupported(true);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    private void destroyDFUObject(String source) {
        if (dfu != null) {
            dfu.onDestroy(source);
            dfu = null;
        }
    }

    /**
     * Creates the DFU dialog and binding on first use and reuses them afterwards, updating the
     * status text on each progress or status event; the progress bar stays indeterminate.
     * dismissDfuDialog only hides the dialog, and it is never recreated.
     */
    private void dfuProgressDialog(SmartDevice smartDevice, String msg) {
        runOnUiThread(() -> {
            try {
                if (dfuDialog == null && dfuBinding == null) {
                    dfuBinding = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.dialog_dfu, null, false);
                    dfuDialog = new Dialog(this, R.style.WideDialog);
                    dfuDialog.setContentView(dfuBinding.getRoot());
                    dfuDialog.setCancelable(false);
                    dfuDialog.setCanceledOnTouchOutside(false);
                }
                dfuDialog.setTitle("Device Firmware Upgrade");
                dfuBinding.txtWarning.setText(String.format("%s", "DO NOT CLOSE DIALOG WHILE DFU IS IN PROGRESS"));
                if (lastConnectedSmartDevice != null) {
                    dfuBinding.txtDeviceName.setText(String.format("Serial: %s", lastConnectedSmartDevice.getName()));
                    dfuBinding.txtDeviceAddress.setText(String.format("MAC: %s", lastConnectedSmartDevice.getAddress()));
                    if (lastConnectedSmartDevice.getFirmwareVersion() != 0.0f && lastConnectedSmartDevice.getFirmwareVersion() != 0.0f) {
                        dfuBinding.txtDeviceFWVersion.setVisibility(View.VISIBLE);
                        dfuBinding.txtDeviceFWVersion.setText(String.format("FW Version: %s", lastConnectedSmartDevice.getFirmwareVersion()));
                    } else {
                        dfuBinding.txtDeviceFWVersion.setVisibility(View.GONE);
                    }
                }
                dfuBinding.txtStatus.setText(msg);
                dfuBinding.dfuProgressBar.setIndeterminate(true);
                dfuDialog.show();
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        });
    }

    private void dismissDfuDialog() {
        if (dfuDialog != null && dfuDialog.isShowing())
            dfuDialog.dismiss();
    }

    /**
     * Builds the rows of the command dialog for the connected device, each starting as "Waiting"
     * and mapped to its step, then shows the dialog and, 500 ms later, marks the run as started
     * and dispatches START. Both collections are cleared first so rows from a retry do not pile
     * up. A step that runs without a row has its status update skipped.
     */
    private void openCommandDialog() {
        try {
            runOnUiThread(() -> {
                try {
                    if (installationCommandDataModelKeyList != null)
                        installationCommandDataModelKeyList.clear();

                    if (installationCommandDataModelList != null)
                        installationCommandDataModelList.clear();

                    installationCommandDialog = new Dialog(this);
                    LayoutInflater inflater = LayoutInflater.from(this);
                    InstallationCommandExecutionBinding installationCommandExecutionBinding = DataBindingUtil.inflate(inflater, R.layout.installation_command_execution, null, false);

                    installationCommandDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    installationCommandDialog.setContentView(installationCommandExecutionBinding.getRoot());
                    installationCommandDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                    installationCommandExecutionBinding.installationCommandTitle.setText("Command Execution");

                    installationCommandListAdapter = new InstallationCommandListAdapter(new ArrayList<InstallationCommandDataModel>(), this);
                    installationCommandList = installationCommandDialog.findViewById(R.id.commandExecutionListView);
                    installationCommandExecutionBinding.installationCommandDialogCancel.setOnClickListener(view -> {
                        try {
                            if (mScanner != null)
                                mScanner.stopScanDevice();
                            if (installationCommandDialog != null && installationCommandDialog.isShowing()) {
                                installationCommandDialog.dismiss();
                            }
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    });

                    // The heartbeat row is left out for beacons, third-party beacons and both
                    // SmartTrackAON types.
                    if (!SmartDeviceType.isSmartBeacon(lastConnectedSmartDevice.getSmartDeviceType()) &&
                            !SmartDeviceType.isThirdPartyBeacon(lastConnectedSmartDevice.getSmartDeviceType()) &&
                            lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.SmartTrackAON &&
                            lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.SmartTrackAON4G) {

                        InstallationCommandDataModel installationCommandDataModel = new InstallationCommandDataModel();
                        installationCommandDataModel.setCommandText("Set Heartbeat Interval");
                        installationCommandDataModel.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModel);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.SET_HEARTBEAT_INTERAL, installationCommandDataModel);
                    }

                    InstallationCommandDataModel installationCommandDataModel = new InstallationCommandDataModel();
                    installationCommandDataModel.setCommandText("Set Advertisement Frequency");
                    installationCommandDataModel.setCommandStatus("Waiting");
                    installationCommandDataModelList.add(installationCommandDataModel);
                    installationCommandDataModelKeyList.put(processStepInstallationCommand.SET_ADVERTISEMENT_FREQUENCY, installationCommandDataModel);

                    if (!SmartDeviceType.isSmartHub(lastConnectedSmartDevice.getSmartDeviceType())) {
                        installationCommandDataModel = new InstallationCommandDataModel();
                        installationCommandDataModel.setCommandText("Set Global TX Power");
                        installationCommandDataModel.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModel);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.SET_GLOBAL_TX_POWER, installationCommandDataModel);
                    }
                    if (Utils.isPowerSavingAdvtIntervalSupported(lastConnectedSmartDevice.getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                        installationCommandDataModel = new InstallationCommandDataModel();
                        installationCommandDataModel.setCommandText("Power Saving Interval");
                        installationCommandDataModel.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModel);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.SET_ENERGY_SAVING_ADVERTISEMENT_INTERVAL_AND_TX_POWER, installationCommandDataModel);
                    }

                    if (isCabinetTypeSupported()) {
                        installationCommandDataModel = new InstallationCommandDataModel();
                        installationCommandDataModel.setCommandText("Set Cabinet Type");
                        installationCommandDataModel.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModel);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.SET_CABINET_TYPE, installationCommandDataModel);
                    }

                    if (isEnergyPowerSavingSupported()) {
                        installationCommandDataModel = new InstallationCommandDataModel();
                        if (!TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) &&
                                !TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime)) {
                            installationCommandDataModel.setCommandText("Energy Power Saving Time");
                            installationCommandDataModel.setCommandStatus("Waiting");
                            installationCommandDataModelList.add(installationCommandDataModel);
                            installationCommandDataModelKeyList.put(processStepInstallationCommand.SET_ENERGY_POWER_SAVING_TIME, installationCommandDataModel);
                        }
                    }

                    // Labels come from Utils and keys from installationCommandDataKeyCollection by
                    // the same index. For SmartTrackAON the "Set Clock" label gets no row, so its
                    // clock step still runs but marks nothing.
                    for (int i = 0; i < Utils.InstllationCommandDataCollection.length; i++) {
                        installationCommandDataModel = new InstallationCommandDataModel();
                        if (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartTrackAON) {
                            if (!Utils.InstllationCommandDataCollection[i].equalsIgnoreCase("Set Clock")) {
                                installationCommandDataModel.setCommandText(Utils.InstllationCommandDataCollection[i]);
                                installationCommandDataModel.setCommandStatus("Waiting");
                                installationCommandDataModelList.add(installationCommandDataModel);
                                installationCommandDataModelKeyList.put(installationCommandDataKeyCollection[i], installationCommandDataModel);
                            }
                        } else {
                            installationCommandDataModel.setCommandText(Utils.InstllationCommandDataCollection[i]);
                            installationCommandDataModel.setCommandStatus("Waiting");
                            installationCommandDataModelList.add(installationCommandDataModel);
                            installationCommandDataModelKeyList.put(installationCommandDataKeyCollection[i], installationCommandDataModel);
                        }
                    }

                    if (isBatteryModeTimeOutSupported()) {
                        installationCommandDataModel = new InstallationCommandDataModel();
                        if (!TextUtils.isEmpty(smartDeviceDefaultConfiguration.BatteryModeTimeOut)) {
                            installationCommandDataModel.setCommandText("Battery Mode Timeout");
                            installationCommandDataModel.setCommandStatus("Waiting");
                            installationCommandDataModelList.add(installationCommandDataModel);
                            installationCommandDataModelKeyList.put(processStepInstallationCommand.SET_BATTERY_MODE_TIME_OUT, installationCommandDataModel);
                        }
                    }

                    if (isAssociationStatusSupported() && isCoolerSNWriteSupported()) {
                        installationCommandDataModel = new InstallationCommandDataModel();
                        installationCommandDataModel.setCommandText("Set Scanned CoolerSN");
                        installationCommandDataModel.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModel);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.SET_SCANNED_COOLER_SN, installationCommandDataModel);

                        installationCommandDataModel = new InstallationCommandDataModel();
                        installationCommandDataModel.setCommandText("Set Associate Status With Time");
                        installationCommandDataModel.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModel);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.SET_ASSOCIATE_STATUS_WITH_TIME, installationCommandDataModel);
                    }
                    if (isSupportsetAPN()) {
                        installationCommandDataModel = new InstallationCommandDataModel();
                        installationCommandDataModel.setCommandText("get APN");
                        installationCommandDataModel.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModel);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.GET_APN, installationCommandDataModel);
                    }
                    if (isSupportsetAPN()) {
                        installationCommandDataModel = new InstallationCommandDataModel();
                        installationCommandDataModel.setCommandText("set APN");
                        installationCommandDataModel.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModel);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.SET_APN, installationCommandDataModel);
                    }
                    if (isSupportDeepSleep()) {
                        installationCommandDataModel = new InstallationCommandDataModel();
                        installationCommandDataModel.setCommandText("Disable Deep Sleep");
                        installationCommandDataModel.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModel);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.DISABLE_DEEP_SLEEP, installationCommandDataModel);
                    }
                    if (Utils.isCalibrateGyroSupported(lastConnectedSmartDevice.getSmartDeviceType(), lastConnectedSmartDevice.getFirmwareVersion())) {
                        installationCommandDataModel = new InstallationCommandDataModel();
                        installationCommandDataModel.setCommandText("Set Calibrate Gyro");
                        installationCommandDataModel.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModel);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.SET_CALIBRATE_GYRO, installationCommandDataModel);
                    }
                    if (isGatewayDeviceCommandSupported()) {
                        installationCommandDataModel = new InstallationCommandDataModel();
                        installationCommandDataModel.setCommandText("Set Main Power Task Interval");
                        installationCommandDataModel.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModel);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.SAVE_MAIN_TASK_INTERVAL, installationCommandDataModel);
                    }
                    if (isGatewayDeviceCommandSupported()) {
                        installationCommandDataModel = new InstallationCommandDataModel();
                        installationCommandDataModel.setCommandText("Set Battery Power Task Interval");
                        installationCommandDataModel.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModel);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.SAVE_BATTERY_TASK_INTERVAL, installationCommandDataModel);
                    }

                    installationCommandListAdapter.setlist(installationCommandDataModelList);
                    installationCommandList.setAdapter(installationCommandListAdapter);
                    installationCommandList.refreshDrawableState();
                    installationCommandListAdapter.notifyDataSetChanged();

                    // Shown only if not already visible.
                    if (installationCommandDialog != null && !installationCommandDialog.isShowing())
                        installationCommandDialog.show();

                    // The run starts half a second after the dialog appears. The flag must be true
                    // before the first reply arrives, because onCommandData drops replies while it
                    // is false.
                    mHandlerSetCommand.postDelayed(() -> {
                        isConfigurationRunning = true;
                        currentStepSetCommand = processStepInstallationCommand.START;
                        currentStepSetCommandDetail = currentStepSetCommand;
                        mHandlerSetCommand.post(executeCurrentStepSetCommands);
                    }, 500);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True for the ten types listed, which get the main and battery task interval steps.
     */
    private boolean isGatewayDeviceCommandSupported(){
        if(lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFDE ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFX ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXY ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXV2 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXYV2 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFM2BB ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGMC4 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGMC4V2 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartTrackAON ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartTrackAON4G) {
            return true;
        }
        return false;
    }

    /**
     * Decides isForSmartHub for createAssociation, which stores the device as the cooler's
     * controller rather than its tag. The list differs from isGatewayDeviceCommandSupported: it
     * adds IceCamAON and SmartTagAON and leaves out SmartTrackAON4G.
     */
    private boolean isGatewayDevice(){
        if(lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFDE ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFX ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXY ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXV2 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXYV2 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFM2BB ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGMC4 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGMC4V2 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamAON ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartTagAON ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartTrackAON) {
            return true;
        }
        return false;
    }

    /**
     * Inverted list: returns false for hubs, smart beacons and the listed types, and true for
     * every other type, which then gets DISABLE_DEEP_SLEEP.
     */
    private boolean isSupportDeepSleep() {
        if (SmartDeviceType.isSmartHub(lastConnectedSmartDevice.getSmartDeviceType()) ||
                SmartDeviceType.isSmartBeacon(lastConnectedSmartDevice.getSmartDeviceType()) ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFMB ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFM2BB ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFX ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXY ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXV2 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXYV2 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGMC4 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGMC4V2 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartTagAON) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Only SmartTagAON gets the APN read and write steps.
     */
    private boolean isSupportsetAPN() {
        if (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartTagAON) {
            return true;
        }
        return false;
    }

    /**
     * The four types that get the battery mode timeout step.
     */
    private boolean isBatteryModeTimeOutSupported() {
        if (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekJEA ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGBR1 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGBR3 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGBR4) {
            return true;
        }
        return false;
    }

    /**
     * Used together with isCoolerSNWriteSupported; a type gets the scanned cooler serial and
     * association time steps only when both return true.
     */
    private boolean isAssociationStatusSupported() {
        if (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGBR1 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGBR3 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGBR4 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFX ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXY ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXV2 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXYV2||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFM2BB||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFDE||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFMB||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGMC4||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGMC4V2||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekJEA) {
            return true;
        }
        return false;
    }

    private boolean isCoolerSNWriteSupported() {
        if (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGBR1 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGBR3 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGBR4||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFX ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXY ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXV2 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXYV2||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFM2BB||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFMB||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFDE||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGMC4||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGMC4V2||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekJEA)

           return true;
        return false;
    }

    /**
     * Inverted list: the listed types return false and skip the energy-saving time after the
     * power-saving interval, and every other type returns true.
     */
    private boolean isEnergyPowerSavingSupported() {
        if (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFDE ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFM2BB ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFX ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXY ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXV2 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekFFXYV2 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGMC4 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SollatekGMC4V2 ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartTrackAON ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartTrackAON4G) {
            return false;
        }
        return true;
    }

    /**
     * Only the two IceCam types send the cabinet type chosen in chooseCabinetType.
     */
    private boolean isCabinetTypeSupported() {
        if (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamVision ||
                lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamAON) {
            return true;
        }
        return false;
    }

    /**
     * Posts a short toast on the UI thread; executeCommand uses it only when showStatus is true.
     */
    private void sendUpdate(String status) {
        runOnUiThread(() -> {
            Toast toast = Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    @Override
    public void onUpdate(SmartDevice device, String status) {

    }

    @Override
    public void onConnectStateChange(SmartDevice device, String status, Boolean success) {
        Log.d(TAG, "onConnectStateChange: ");
    }


    /**
     * During a firmware update, the disconnect starts the DFU: a fresh DFU object, the device
     * password, a "Connecting..." dialog and, 2 s later, the DFU connection. Otherwise the three
     * handler runnables are removed so no further step or watchdog runs. The user then sees a
     * toast if a connection existed, or an alert if it never did.
     */
    @Override
    public void onDisconnect(SmartDevice smartDevice) {
        try {
            if (isFirmwareUpdateAvailable) {
                mHandlerSetCommand.removeCallbacks(cancelCommand);
                getDFU();
                if (dfu != null) {
                    lastConnectedSmartDevice.setPassword(Utils.getBLEPassword(this, smartDevice.getAddress().trim(), null));
                    dfuProgressDialog(smartDevice, "Connecting...");
                    mHandlerSetCommand.postDelayed(() -> {
                        dfu.connect(lastConnectedSmartDevice);
                    }, 2000);
                }
            } else {
                dismissProgress();
                mHandlerSetCommand.removeCallbacks(cancelCommand);
                mHandlerSetCommand.removeCallbacks(nextStepSetCommands);
                mHandlerSetCommand.removeCallbacks(executeCurrentStepSetCommands);
                runOnUiThread(() -> {
                    if (isDeviceConnected) {
                        isDeviceConnected = false;
                        if (smartDevice != null)
                            Toast.makeText(getApplicationContext(), smartDevice.getName() + " Device Disconnected", Toast.LENGTH_LONG).show();
                        else
                            Toast.makeText(getApplicationContext(), "Device Disconnected", Toast.LENGTH_LONG).show();
                    } else {
                        if (smartDevice != null)
                            Common.showAlertDialog(this, smartDevice.getName() + " Device Not Connected", null, false);
                        else
                            Common.showAlertDialog(this, "Device Not Connected", null, false);
                    }
                });

            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    @Override
    public void onDataProgress(SmartDevice device, int ackProgress, int ackTotal) {
        Log.d(TAG, "onDataProgress: ");
    }

    /**
     * Runs on the UI thread and writes "Success" or "Failed" to the row mapped to the step; these
     * are the strings the IDLE check compares. A step without a row, or a null map, changes
     * nothing.
     */
    private synchronized void updateExecutionCommandStatus(processStepInstallationCommand processCommand, boolean status) {
        runOnUiThread(() -> {
            if (installationCommandDataModelKeyList == null)
                return;
            InstallationCommandDataModel installationCommandDataModel = installationCommandDataModelKeyList.get(processCommand);
            if (installationCommandDataModel == null)
                return;
            if (installationCommandDataModel.CommandText.equalsIgnoreCase("Energy Power Saving Time")) {
                if (!TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) &&
                        !TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime)) {
                    installationCommandDataModel.setCommandStatus(!status ? "Failed" : "Success");
                    installationCommandList.invalidateViews();
                    installationCommandList.refreshDrawableState();
                    installationCommandListAdapter.notifyDataSetChanged();
                }
            } else {
                installationCommandDataModel.setCommandStatus(!status ? "Failed" : "Success");
                installationCommandList.invalidateViews();
                installationCommandList.refreshDrawableState();
                installationCommandListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Last APN read from the device, reset by initShApnVariables.
     */
    private String apnResponse = "";

    /**
     * Handles command replies while a run is active. The watchdog is removed first so it cannot
     * also fire for this command, and a StatusId of 0x01 on the first model means success. APN
     * replies can take a shortcut: an empty or already matching APN skips both APN steps, and each
     * SET_SH_APN reply sends the next APN packet until all are out. Otherwise the captured step is
     * marked and nextStepSetCommands is posted.
     */
    @Override
    public synchronized void onCommandData(SmartDevice smartDevice, ArrayList<CommandDataModel> model, ByteArrayOutputStream stream) {
        if (isConfigurationRunning) {
            if (mHandlerSetCommand != null)
                mHandlerSetCommand.removeCallbacks(cancelCommand);

            boolean status = model.get(0).StatusId == 0x01 ? true : false;
            // An INVALID_SUB_COMMAND reply to SET_CABINET_TYPE counts as success, so a device that
            // rejects this command does not fail the run.
            if (model.get(0).Command == Commands.SET_CABINET_TYPE && model.get(0).Data.equalsIgnoreCase(PasswordError.INVALID_SUB_COMMAND.getErrorMessage())) {
                status = true;
            }
            Log.e(TAG, "onCommandData: Command Name => " + model.get(0).Command.name() + " Status => " + status);
            if (model != null) {
                for (CommandDataModel commandDataModel : model) {

                    if (commandDataModel.Command == Commands.GET_SH_APN) {
                        if (commandDataModel.Title.equalsIgnoreCase("Smart Gateway APN")) {
                            apnResponse = commandDataModel.Data;
                            MyBugfender.Log.d(TAG, "Get APN => " + apnResponse);

                            if (TextUtils.isEmpty(apnResponse)) {
                                skipgetAPNAndsetAPN(status);
                                return;
                            } else {
                                // A device whose APN already starts with Constants.FIX_APN is left
                                // unchanged.
                                if (apnResponse.startsWith(Constants.FIX_APN)) {
                                    skipgetAPNAndsetAPN(status);
                                    return;
                                }
                            }
                        }
                    } else if (commandDataModel.Command == Commands.SET_SH_APN) {
                        if (commandDataModel.Title.equals("SET SH APN")) {
                            // Example with 2 pieces: the reply to the header sees sequence 1 and
                            // sends piece 1, the next reply sees 2 and sends piece 2, and the last
                            // sees 3 == 2 + 1 and falls through to mark the row.
                            if ((Common.apnPacket + 1) == shApnPacketSequence) {
                                MyBugfender.Log.d(TAG, "Set APN => " + Constants.FIX_APN);
                            } else {
                                setAPN();
                                return;
                            }
                        }
                    }
                }

            }
            updateExecutionCommandStatus(currentStepSetCommandDetail, status);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    /**
     * Marks both APN rows with the read status and sets the current step to SET_APN, so the posted
     * transition continues from after SET_APN, to gyro calibration or IDLE.
     */
    private void skipgetAPNAndsetAPN(boolean status) {
        updateExecutionCommandStatus(processStepInstallationCommand.GET_APN, status);
        updateExecutionCommandStatus(processStepInstallationCommand.SET_APN, status);
        currentStepSetCommand = processStepInstallationCommand.SET_APN;
        mHandlerSetCommand.post(nextStepSetCommands);
    }


    @Override
    public void onImageDownloadProgress(SmartDevice device, int status, int percentage) {
        Log.w(TAG, "onImageDownloadProgress");
    }

    @Override
    public void onImageDownloadCompleted(SmartDevice device, boolean isCompleted, ByteArrayOutputStream mBinary) {
        Log.w(TAG, "onImageDownloadCompleted");
    }

    /**
     * Number of APN packets sent so far; 0 means the header is still due.
     */
    private int shApnPacketSequence = 0;

    /**
     * Firmware is compared as a decimal number. SmartTag4G with "1.40" passes because 1.40 >=
     * 1.38, and "2.2" for SmartVisionV6R2 passes because it parses to exactly the constant 2.2f. A
     * string such as "1.100" parses to 1.1 and fails. Types not listed return false, and a
     * non-numeric string throws NumberFormatException.
     */
    public static boolean isSupportedFirmwareEnergySaving(SmartDeviceType smartDeviceType, String firmwareNumber) {

        float firmwareVersion = Float.parseFloat(firmwareNumber);

        if (smartDeviceType == SmartDeviceType.SmartBeaconV1R1) {
            return firmwareVersion >= SMARTBEACON2G_FIRMWARE_VERSION;
        } else if (smartDeviceType == SmartDeviceType.DoitBeacon) {
            return true;
        } else if (smartDeviceType == SmartDeviceType.IceCamVision ||
                smartDeviceType == SmartDeviceType.IceCamAON ||
                smartDeviceType == SmartDeviceType.SingleCam) {
            return true;
        } else if (smartDeviceType == SmartDeviceType.TemperatureTracker) {
            return true;
        } else if (smartDeviceType == SmartDeviceType.SmartTag2G || smartDeviceType == SmartDeviceType.SmartTag3G ||
                smartDeviceType == SmartDeviceType.SmartTag4G ||
                smartDeviceType == SmartDeviceType.SmartTag4GV2 || smartDeviceType == SmartDeviceType.SmartTagM4G ||
                smartDeviceType == SmartDeviceType.SmartTag5GS || smartDeviceType == SmartDeviceType.SmartTag5G ||
                smartDeviceType == SmartDeviceType.SmartTag3G_V3 || smartDeviceType == SmartDeviceType.SmartTag4G_V3 ||
                smartDeviceType == SmartDeviceType.SmartTag4GS_V3 || smartDeviceType == SmartDeviceType.SmartTag5GS_V3 ||
                smartDeviceType == SmartDeviceType.SmartTag5G_V3 || smartDeviceType == SmartDeviceType.SmartTagSwire) {
            return firmwareVersion >= SMARTTAG2G_FIRMWARE_VERSION;
        } else if (smartDeviceType == SmartDeviceType.SmartVisionV6R2 || smartDeviceType == SmartDeviceType.SmartVisionV7R1 ||
                smartDeviceType == SmartDeviceType.PencilSmartVision) {
            return firmwareVersion >= SMARTVISION2G_FIRMWARE_VERSION;
        } else if (smartDeviceType == SmartDeviceType.SollatekFFMB) {
            return firmwareVersion >= SOLLATEK_FFMB_FIRMWARE_VERSION;
        } else if (smartDeviceType == SmartDeviceType.SollatekJEA) {
            return firmwareVersion >= SOLLATEK_JEA_FIRMWARE_VERSION;
        } else if (smartDeviceType == SmartDeviceType.SollatekGBR4) {
            return firmwareVersion >= SOLLATEK_GBR4_FIRMWARE_VERSION;
        } else if (smartDeviceType == SmartDeviceType.SollatekGBR1) {
            return firmwareVersion >= GBR1_FW_VERSION;
        }else if (smartDeviceType == SmartDeviceType.SollatekGBR3) {
            return firmwareVersion >= GBR3_FW_VERSION;
        }else if (smartDeviceType == SmartDeviceType.SmartTagAON) {
            return true;
        }
        return false;
    }


    @Override
    public void onUpdateRssi(SmartDevice smartDevice, int mRssi, int mTxPwr, double mDistance, String msg) {
        Log.d(TAG, "onUpdateRssi: ");
    }

    /**
     * Opens the association type selector for the cooler in the search box. The cooler is refused
     * when it already has both a controller id and a smart device serial, or a serial containing
     * "Beacon". Otherwise its CoolerId becomes Utils.CoolerSerial, which later steps, messages and
     * the association use, and the buttons are enabled from the types already associated. Each
     * button closes the selector and opens a scan for its device type; the vision button may open
     * the multi-door flow instead.
     */
    public void showAssociationDialog() {

        try {

            if (TextUtils.isEmpty(binding.assetSerialTxt.getText())) {
                DialogUtils.errorDialog(StoreDetailsActivity.this, "Enter Serial Number",
                        (dialog, which) -> {
                            dialog.dismiss();
                        }, "Okay");
                return;
            }

            LayoutInflater inflater = LayoutInflater.from(this);
            DeviceAssociationTypeSelectorBinding deviceAssociationTypeSelectorBinding = DataBindingUtil.inflate(inflater, R.layout.device_association_type_selector, null, false);
            String assetSerialTextData = binding.assetSerialTxt.getText().toString();
            // The exact search is repeated so the list and the current store match the text before
            // the cooler is loaded.
            searchAsset(assetSerialTextData.trim(), true);
            Dialog selectedTypeAssociationDialog = new Dialog(this);
            selectedTypeAssociationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            selectedTypeAssociationDialog.setContentView(deviceAssociationTypeSelectorBinding.getRoot());
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(selectedTypeAssociationDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;

            deviceAssociationTypeSelectorBinding.deviceAssociationSelectorDialogTitle.setText(getString(R.string.lbl_association_type));
            deviceAssociationTypeSelectorBinding.deviceAssociationSelectorDialogCancel.setOnClickListener(view -> {
                try {
                    if (selectedTypeAssociationDialog != null && selectedTypeAssociationDialog.isShowing()) {
                        selectedTypeAssociationDialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            });

            //load the current cooler details
            SqLiteCoolerModel sqLiteCoolerModel = new SqLiteCoolerModel();
            String whereClause = "StoreId = " + storeId + " AND (SUBSTR(CoolerId,0,(CASE WHEN INSTR(CoolerId, '---') > 0 THEN INSTR(CoolerId, '---') ELSE (LENGTH(CoolerId)+1) END)) = ? OR CoolerId = ? OR TechnicalId = ? OR equipmentNumber = ?)";
            List<SqLiteCoolerModel> sqLiteCoolerModels = sqLiteCoolerModel.list(getApplicationContext(), 0, whereClause,
                    new String[]{assetSerialTextData, assetSerialTextData, assetSerialTextData, assetSerialTextData});
            if (sqLiteCoolerModels.isEmpty()) {
                return;
            }
            SqLiteCoolerModel currentCooler = sqLiteCoolerModels.get(0);
            if (!TextUtils.isEmpty(currentCooler.getControllerId()) && !TextUtils.isEmpty(currentCooler.getSmartDeviceSerial())) {
                showAlreadyAssociatedMsg();
                return;
            } else if (currentCooler.getSmartDeviceSerial() != null && currentCooler.getSmartDeviceSerial().contains("Beacon")) {
                showAlreadyAssociatedMsg();
                return;
            }
            Utils.CoolerSerial = currentCooler.getCoolerId();
            int typeOfCooler = currentCooler.getTypeOfCooler();
            int doorNumber = currentCooler.getDoorNumber();
            // Coolers of type 2 or 3 on door 0 enable only the second group plus the vision button
            // and the button for the second selector. On door 1 no call is made, so the buttons
            // keep the states set in the layout.
            if ((typeOfCooler == 2 || typeOfCooler == 3) &&
                    (doorNumber == 0 || doorNumber == 1)) {

                if (doorNumber == 0) {
                    enableDisable(deviceAssociationTypeSelectorBinding, true, false);
                    deviceAssociationTypeSelectorBinding.visionAssociation.setEnabled(true);
                    deviceAssociationTypeSelectorBinding.sollatekAssociation.setEnabled(true);
                }

            } else if (!TextUtils.isEmpty(currentCooler.getTagType()) &&
                    !TextUtils.isEmpty(currentCooler.getControllerType())) {
                // A tag and a controller are both present, so every button is disabled.
                enableDisable(deviceAssociationTypeSelectorBinding, false, false);
            } else if (!TextUtils.isEmpty(currentCooler.getTagType())) {
                // Example: a cooler with only a tag type has an empty controller type, so
                // enableAll is true and group1 false, and the button for the second selector is
                // enabled again afterwards.
                enableDisable(deviceAssociationTypeSelectorBinding, TextUtils.isEmpty(currentCooler.getControllerType()), false);
                deviceAssociationTypeSelectorBinding.sollatekAssociation.setEnabled(TextUtils.isEmpty(currentCooler.getControllerType()));
            } else if (!TextUtils.isEmpty(currentCooler.getControllerType())) {
                // Only a controller is present: the second group is disabled and the first
                // enabled, since the tag type is empty here.
                enableDisable(deviceAssociationTypeSelectorBinding, false, TextUtils.isEmpty(currentCooler.getTagType()));
            } else {
                enableDisable(deviceAssociationTypeSelectorBinding, true, true);
            }

            // Each type button follows the same pattern: it starts a scan filtered by its
            // ScanType, then closes the selector.
            deviceAssociationTypeSelectorBinding.iceCamAssociation.setOnClickListener(view -> {
                openScanDialog("IceCam Association", ScanType.IceCamVisionInstallation);
                if (selectedTypeAssociationDialog != null) {
                    try {
                        if (selectedTypeAssociationDialog.isShowing()) {
                            selectedTypeAssociationDialog.dismiss();
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
            });

            deviceAssociationTypeSelectorBinding.tagAssociation.setOnClickListener(view -> {
                openScanDialog("Smart Tag Association", ScanType.SmartTagInstallation);
                if (selectedTypeAssociationDialog != null) {
                    try {
                        if (selectedTypeAssociationDialog.isShowing()) {
                            selectedTypeAssociationDialog.dismiss();
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
            });

            deviceAssociationTypeSelectorBinding.smartTagAon.setOnClickListener(view -> {
                openScanDialog("Smart Tag AON Association", ScanType.SmartTagAONInstallation);
                if (selectedTypeAssociationDialog != null) {
                    try {
                        if (selectedTypeAssociationDialog.isShowing()) {
                            selectedTypeAssociationDialog.dismiss();
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
            });

            deviceAssociationTypeSelectorBinding.temperatureTracker.setOnClickListener(view -> {
                openScanDialog("Temperature Tracker Association", ScanType.TemperatureTrackerInstallation);
                if (selectedTypeAssociationDialog != null) {
                    try {
                        if (selectedTypeAssociationDialog.isShowing()) {
                            selectedTypeAssociationDialog.dismiss();
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
            });

            deviceAssociationTypeSelectorBinding.visionAssociation.setOnClickListener(view -> {
                if (selectedTypeAssociationDialog != null) {
                    try {
                        if (selectedTypeAssociationDialog.isShowing()) {
                            selectedTypeAssociationDialog.dismiss();
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
                // Type 1 coolers scan for a smart vision device; other types open the multi-door
                // or association pager screens.
                if (typeOfCooler == 1) {
                    openScanDialog("Smart Vision Association", ScanType.SmartVisionInstallation);
                } else {
                    startAssociationProcess(currentCooler, doorNumber, typeOfCooler);
                }
            });

            deviceAssociationTypeSelectorBinding.imberaCMDAssociation.setOnClickListener(view -> {
                openScanDialog("Imbera CMD Association", ScanType.ImberaInstallation);
                if (selectedTypeAssociationDialog != null) {
                    try {
                        if (selectedTypeAssociationDialog.isShowing()) {
                            selectedTypeAssociationDialog.dismiss();
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
            });

            deviceAssociationTypeSelectorBinding.sollatekAssociation.setOnClickListener(view -> {
                if (selectedTypeAssociationDialog != null) {
                    try {
                        if (selectedTypeAssociationDialog.isShowing()) {
                            selectedTypeAssociationDialog.dismiss();
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
                showSollatekAssociation(assetSerialTextData);
            });

            deviceAssociationTypeSelectorBinding.beaconAssociation.setOnClickListener(view -> {
                openScanDialog("Smart Beacon Association", ScanType.SmartBeaconInstallation);
                if (selectedTypeAssociationDialog != null) {
                    try {
                        if (selectedTypeAssociationDialog.isShowing()) {
                            selectedTypeAssociationDialog.dismiss();
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
            });

            deviceAssociationTypeSelectorBinding.hubAssociation.setOnClickListener(view -> {
                openScanDialog("Smart Hub Association", ScanType.SmartHubInstallation);
                if (selectedTypeAssociationDialog != null) {
                    try {
                        if (selectedTypeAssociationDialog.isShowing()) {
                            selectedTypeAssociationDialog.dismiss();
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
            });

            deviceAssociationTypeSelectorBinding.temperatureGateway.setOnClickListener(view -> {
                openScanDialog("Temperature Gateway Association", ScanType.TemperatureGatewayInstallation);
                if (selectedTypeAssociationDialog != null) {
                    try {
                        if (selectedTypeAssociationDialog.isShowing()) {
                            selectedTypeAssociationDialog.dismiss();
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
            });

            deviceAssociationTypeSelectorBinding.smartHubBat.setOnClickListener(view -> {
                openScanDialog("SmartHub Bat Association", ScanType.SmartHubBat);
                if (selectedTypeAssociationDialog != null) {
                    try {
                        if (selectedTypeAssociationDialog.isShowing()) {
                            selectedTypeAssociationDialog.dismiss();
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
            });

            deviceAssociationTypeSelectorBinding.visionAonAssociation.setOnClickListener(view -> {
                openScanDialog("Ice Cam AON", ScanType.IceCam_AON);
                if (selectedTypeAssociationDialog != null) {
                    try {
                        if (selectedTypeAssociationDialog.isShowing()) {
                            selectedTypeAssociationDialog.dismiss();
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
            });

            deviceAssociationTypeSelectorBinding.smartTrackOnAssociation.setOnClickListener(view -> {
                openScanDialog("Smart Track AON Association", ScanType.SmartTrackAONInstallation);
                if (selectedTypeAssociationDialog != null) {
                    try {
                        if (selectedTypeAssociationDialog.isShowing()) {
                            selectedTypeAssociationDialog.dismiss();
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                }
            });

            // Not cancelable, so only the Cancel button closes it; the window attributes are
            // applied after show.
            selectedTypeAssociationDialog.setCancelable(false);
            selectedTypeAssociationDialog.show();
            selectedTypeAssociationDialog.getWindow().setAttributes(lp);

        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Type 0 opens MultiDoorSelection; any other type opens AssociationViewPager with
     * key_update_association set to true. Both receive the door number and the cooler row.
     */
    private void startAssociationProcess(SqLiteCoolerModel cooler, int doorNumber, int typeOfCooler) {
        Intent serialActivityIntent;
        if (typeOfCooler == 0) {
            serialActivityIntent = new Intent(StoreDetailsActivity.this, MultiDoorSelection.class);
        } else {
            serialActivityIntent = new Intent(StoreDetailsActivity.this, AssociationViewPager.class);
        }
        Bundle intentBundle = new Bundle();
        intentBundle.putBoolean("key_update_association", typeOfCooler != 0);
        intentBundle.putInt("key_door_number", doorNumber);
        intentBundle.putParcelable("key_cooler_id", cooler);
        serialActivityIntent.putExtras(intentBundle);
        serialActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(serialActivityIntent);
    }

    /**
     * group1 sets the seven buttons of the first group, including the one for the second selector,
     * and enableAll sets the seven of the second group.
     */
    private void enableDisable(DeviceAssociationTypeSelectorBinding binding, boolean enableAll, boolean group1) {
        binding.iceCamAssociation.setEnabled(group1);
        binding.beaconAssociation.setEnabled(group1);
        binding.tagAssociation.setEnabled(group1);
        binding.temperatureTracker.setEnabled(group1);
        binding.imberaCMDAssociation.setEnabled(group1);
        binding.visionAssociation.setEnabled(group1);
        binding.sollatekAssociation.setEnabled(group1);

        binding.hubAssociation.setEnabled(enableAll);
        binding.smartTagAon.setEnabled(enableAll);
        binding.visionAonAssociation.setEnabled(enableAll);
        binding.temperatureGateway.setEnabled(enableAll);
        binding.smartHubBat.setEnabled(enableAll);
        binding.smartTrackOnAssociation.setEnabled(enableAll);
        binding.smartTrackAON4G.setEnabled(enableAll);
    }

    /**
     * group2 sets the first five device buttons of this selector and enableAll the other eight.
     */
    private void enableDisableSollatek(SollatekDeviceAssociationTypeSelectorBinding binding, boolean enableAll, boolean group2) {
        binding.sollatekFFAAssociation.setEnabled(group2);
        binding.sollatekGBR1Association.setEnabled(group2);
        binding.sollatekGBR3Association.setEnabled(group2);
        binding.sollatekJEAAssociation.setEnabled(group2);
        binding.sollatekGBR4Association.setEnabled(group2);


        binding.sollatekFFM2BBAssociation.setEnabled(enableAll);
        binding.sollatekFFXAssociation.setEnabled(enableAll);
        binding.sollatekFFXV2Association.setEnabled(enableAll);
        binding.sollatekFFXYAssociation.setEnabled(enableAll);
        binding.sollatekFFXYV2Association.setEnabled(enableAll);
        binding.sollatekFDEAssociation.setEnabled(enableAll);
        binding.sollatekGMC4Association.setEnabled(enableAll);
        binding.sollatekGMC4V2Association.setEnabled(enableAll);
    }

    /**
     * Opens the second type selector with the same already-associated checks and enabling rules as
     * showAssociationDialog, applied to its own buttons; each button closes the selector and
     * starts a scan for its ScanType.
     */
    private void showSollatekAssociation(String assetSerialTextData) {
        Dialog sollatekTypeAssociationDialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        SollatekDeviceAssociationTypeSelectorBinding sollatekTypeAssociationSelectorBinding = DataBindingUtil.inflate(inflater, R.layout.sollatek_device_association_type_selector, null, false);
        sollatekTypeAssociationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sollatekTypeAssociationDialog.setContentView(sollatekTypeAssociationSelectorBinding.getRoot());
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(sollatekTypeAssociationDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        sollatekTypeAssociationSelectorBinding.deviceAssociationSelectorDialogTitle.setText(getString(R.string.lbl_sollatek_association_type));
        sollatekTypeAssociationSelectorBinding.deviceAssociationSelectorDialogCancel.setOnClickListener(view -> {
            try {
                if (sollatekTypeAssociationDialog != null && sollatekTypeAssociationDialog.isShowing()) {
                    sollatekTypeAssociationDialog.dismiss();
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        });

        SqLiteCoolerModel sqLiteCoolerModel = new SqLiteCoolerModel();
        String whereClause = "StoreId = " + storeId + " AND (SUBSTR(CoolerId,0,(CASE WHEN INSTR(CoolerId, '---') > 0 THEN INSTR(CoolerId, '---') ELSE (LENGTH(CoolerId)+1) END)) = ? OR CoolerId = ? OR TechnicalId = ? OR equipmentNumber = ?)";
        List<SqLiteCoolerModel> sqLiteCoolerModels = sqLiteCoolerModel.list(getApplicationContext(), 0, whereClause,
                new String[]{assetSerialTextData, assetSerialTextData, assetSerialTextData, assetSerialTextData});
        if (sqLiteCoolerModels.isEmpty()) {
            return;
        }
        SqLiteCoolerModel currentCooler = sqLiteCoolerModels.get(0);
        if (!TextUtils.isEmpty(currentCooler.getControllerId()) && !TextUtils.isEmpty(currentCooler.getSmartDeviceSerial())) {
            showAlreadyAssociatedMsg();
            return;
        } else if (currentCooler.getSmartDeviceSerial() != null && currentCooler.getSmartDeviceSerial().contains("Beacon")) {
            showAlreadyAssociatedMsg();
            return;
        }
        Utils.CoolerSerial = currentCooler.getCoolerId();
        int typeOfCooler = currentCooler.getTypeOfCooler();
        int doorNumber = currentCooler.getDoorNumber();

        if ((typeOfCooler == 2 || typeOfCooler == 3) &&
                (doorNumber == 0 || doorNumber == 1)) {
            if (doorNumber == 0) {
                enableDisableSollatek(sollatekTypeAssociationSelectorBinding, true, false);
            }
        } else if (!TextUtils.isEmpty(currentCooler.getTagType()) &&
                !TextUtils.isEmpty(currentCooler.getControllerType())) {
            enableDisableSollatek(sollatekTypeAssociationSelectorBinding, false, false);
        } else if (!TextUtils.isEmpty(currentCooler.getTagType())) {
            enableDisableSollatek(sollatekTypeAssociationSelectorBinding, TextUtils.isEmpty(currentCooler.getControllerType()), false);
        } else if (!TextUtils.isEmpty(currentCooler.getControllerType())) {
            enableDisableSollatek(sollatekTypeAssociationSelectorBinding, false, TextUtils.isEmpty(currentCooler.getTagType()));
        } else {
            enableDisableSollatek(sollatekTypeAssociationSelectorBinding, true, true);
        }

        // FFM-B
        sollatekTypeAssociationSelectorBinding.sollatekFFAAssociation.setOnClickListener(view -> {
            openScanDialog("Sollatek FFM-B Association", ScanType.FFMBInstallation);
            if (sollatekTypeAssociationDialog != null) {
                try {
                    if (sollatekTypeAssociationDialog.isShowing()) {
                        sollatekTypeAssociationDialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        // GBR1
        sollatekTypeAssociationSelectorBinding.sollatekGBR1Association.setOnClickListener(view -> {
            openScanDialog("Sollatek GBR1 Association", ScanType.GBR1Installation);
            if (sollatekTypeAssociationDialog != null) {
                try {
                    if (sollatekTypeAssociationDialog.isShowing()) {
                        sollatekTypeAssociationDialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        // GBR3
        sollatekTypeAssociationSelectorBinding.sollatekGBR3Association.setOnClickListener(view -> {
            openScanDialog("Sollatek GBR3 Association", ScanType.GBR3Installation);
            if (sollatekTypeAssociationDialog != null) {
                try {
                    if (sollatekTypeAssociationDialog.isShowing()) {
                        sollatekTypeAssociationDialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        // GBR4 Sollatek
        sollatekTypeAssociationSelectorBinding.sollatekGBR4Association.setOnClickListener(view -> {
            openScanDialog("Sollatek GBR4 Association", ScanType.GBR4Installation);
            if (sollatekTypeAssociationDialog != null) {
                try {
                    if (sollatekTypeAssociationDialog.isShowing()) {
                        sollatekTypeAssociationDialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        // Sollatek FDE
        sollatekTypeAssociationSelectorBinding.sollatekFDEAssociation.setOnClickListener(view -> {
            openScanDialog("Sollatek FDE Association", ScanType.FDEInstallation);
            if (sollatekTypeAssociationDialog != null) {
                try {
                    if (sollatekTypeAssociationDialog.isShowing()) {
                        sollatekTypeAssociationDialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        // Sollatek GMC4
        sollatekTypeAssociationSelectorBinding.sollatekGMC4Association.setOnClickListener(view -> {
            openScanDialog("Sollatek GMC4 Association", ScanType.GMC4Installation);
            if (sollatekTypeAssociationDialog != null) {
                try {
                    if (sollatekTypeAssociationDialog.isShowing()) {
                        sollatekTypeAssociationDialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        // Sollatek GMC4 V2
        sollatekTypeAssociationSelectorBinding.sollatekGMC4V2Association.setOnClickListener(view -> {
            openScanDialog("Sollatek GMC4 V2 Association", ScanType.GMC4V2Installation);
            if (sollatekTypeAssociationDialog != null) {
                try {
                    if (sollatekTypeAssociationDialog.isShowing()) {
                        sollatekTypeAssociationDialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        // FFM2BB
        sollatekTypeAssociationSelectorBinding.sollatekFFM2BBAssociation.setOnClickListener(view -> {
            openScanDialog("Sollatek FFM2BB Association", ScanType.FFM2BBInstallation);
            if (sollatekTypeAssociationDialog != null) {
                try {
                    if (sollatekTypeAssociationDialog.isShowing()) {
                        sollatekTypeAssociationDialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        // FFX
        sollatekTypeAssociationSelectorBinding.sollatekFFXAssociation.setOnClickListener(view -> {
            openScanDialog("Sollatek FFX Association", ScanType.FFXInstallation);
            if (sollatekTypeAssociationDialog != null) {
                try {
                    if (sollatekTypeAssociationDialog.isShowing()) {
                        sollatekTypeAssociationDialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        // FFXV2
        sollatekTypeAssociationSelectorBinding.sollatekFFXV2Association.setOnClickListener(view -> {
            openScanDialog("Sollatek FFXV2 Association", ScanType.FFXV2Installation);
            if (sollatekTypeAssociationDialog != null) {
                try {
                    if (sollatekTypeAssociationDialog.isShowing()) {
                        sollatekTypeAssociationDialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        // FFXY
        sollatekTypeAssociationSelectorBinding.sollatekFFXYAssociation.setOnClickListener(view -> {
            openScanDialog("Sollatek FFXY Association", ScanType.FFXYInstallation);
            if (sollatekTypeAssociationDialog != null) {
                try {
                    if (sollatekTypeAssociationDialog.isShowing()) {
                        sollatekTypeAssociationDialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        // FFXYV2
        sollatekTypeAssociationSelectorBinding.sollatekFFXYV2Association.setOnClickListener(view -> {
            openScanDialog("Sollatek FFXYV2 Association", ScanType.FFXYV2Installation);
            if (sollatekTypeAssociationDialog != null) {
                try {
                    if (sollatekTypeAssociationDialog.isShowing()) {
                        sollatekTypeAssociationDialog.dismiss();
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        sollatekTypeAssociationDialog.setCancelable(false);
        sollatekTypeAssociationDialog.show();
        sollatekTypeAssociationDialog.getWindow().setAttributes(lp);
    }

    private void showAlreadyAssociatedMsg() {
        DialogUtils.errorDialog(StoreDetailsActivity.this, "Cooler already associated.",
                (dialog, which) -> {
                    dialog.dismiss();
                }, "Okay");
    }


    /**
     * Replaces the scanner and asks the user to enable Bluetooth if needed; it returns without a
     * dialog when Bluetooth was off at the check or LE is not supported. It then builds a
     * full-screen list dialog tied to the new scanner's device store and starts a scan for the
     * given type. The barcode button scans a device serial, whose MAC onDeviceFound then looks
     * for.
     */
    private void openScanDialog(String title, ScanType scanType) {
        try {
            if (mScanner != null) {
                mScanner.stopScanDevice();
                mScanner.onDestroy();
            }
            mScanner = new BluetoothLeScanner(TAG, this, this, false, SPreferences.getIsLimitLocation(this));
            boolean btOn = BluetoothUtils.isBluetoothOn(this);
            boolean belSupport = BluetoothUtils.isBluetoothLeSupported(this);

            // Bluetooth state is read before this prompt, so a user who turns it on here has to
            // open the dialog again.
            BluetoothUtils.askUserToEnableBluetoothIfNeeded(this);

            if (!btOn || !belSupport) // Check low energy support
            {
                return;
            }

            scanDialog = new Dialog(this);
            if (!scanDialog.isShowing()) {
                if (mScanner != null)
                    mScanner.stopScanDevice();

            }
            scanDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            scanDialog.setContentView(R.layout.device_scan_dialog);
            scanDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            TextView scan_dialog_title = scanDialog.findViewById(R.id.device_scan_dialog_title);
            if (title != null && title.length() > 0) {
                scan_dialog_title.setText(title);
            }

            Button btnScanBarcode = scanDialog.findViewById(R.id.btnScanBarcode);
            btnScanBarcode.setOnClickListener(v -> {
                scanBarcode(SCANNER_DEVICE_MAC_ADDRESS);
            });

            // Clearing the store first keeps devices from an earlier scan out of the new list.
            if (mScanner != null && mScanner.getDeviceStore() != null)
                mScanner.getDeviceStore().clear();
            // The shared adapter is replaced so onDeviceFound and the item listener work on this
            // scan's list.
            Common.mLeDeviceListAdapter = null;
            Common.mLeDeviceListAdapter = new LeDeviceListAdapter(this, mScanner.getDeviceStore().getDeviceList());
            ListView deviceListView = scanDialog.findViewById(R.id.device_scan_dialog_list);
            deviceListView.setCacheColorHint(0);
            deviceListView.setAdapter(null);
            deviceListView.setAdapter(Common.mLeDeviceListAdapter);
            deviceListView.setOnItemClickListener(deviceListItemClickListener);

            final ProgressBar progressBar = scanDialog.findViewById(R.id.progressBar1);
            mScanner.setScanStatus(() -> {
                if (progressBar != null)
                    progressBar.setVisibility(View.VISIBLE);
            });

            TextView btnScanDialogCancel = scanDialog.findViewById(R.id.device_scan_dialog_cancel);
            btnScanDialogCancel.setOnClickListener(v -> stopAllScanning());
            scanDialog.show();

            // Back stops scanning. The listener returns true for every key, so all key events are
            // consumed, and the dialog closes only through stopAllScanning.
            scanDialog.setOnKeyListener((dialog, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // To dismiss the dialog when the back-button is pressed.
                    stopAllScanning();
                }
                // Otherwise, do nothing else
                return true;
            });

            // Cleared before scanning so stopScanProcess judges only this scan.
            isDeviceFound = false;
            mScanner.startScanDevice(-1, true, scanType);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * A tap asks for confirmation, then clears any pending barcode MAC, stops scanning and routes
     * the device exactly as onDeviceFound does.
     */
    private AdapterView.OnItemClickListener deviceListItemClickListener = (parent, view, position, id) -> {
        try {
            final SmartDevice device = Common.mLeDeviceListAdapter.getItem(position);
            DialogUtils.alertDialog(StoreDetailsActivity.this, getAssociationMessage(device),
                    (dialog, which) -> {
                        try {
                            isDeviceFound = false;
                            scanMacAddress = "";
                            stopAllScanning();

                            try {
                                if (device.getSmartDeviceType() == SmartDeviceType.IceCamVision ||
                                        device.getSmartDeviceType() == SmartDeviceType.IceCamAON) {
                                    chooseCabinetType(device);
                                } else if (device.getSmartDeviceType() == SmartDeviceType.SollatekFFXY) {
                                    checkIfPluginConnected(device);
                                } else {
                                    checkConnection(device);
                                }
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }, "Okay",
                    (dialog, which) -> {
                        dialog.dismiss();
                    }, "Cancel");
        } catch (Exception e) {
            e.printStackTrace();
            MyBugfender.Log.e(TAG, e);
        }
    };

    /**
     * PencilSmartVision and SingleCam get an extra warning, in HTML markup, about closing the
     * cooler door. All other types get the plain question naming Utils.CoolerSerial, and null
     * gives an empty string.
     */
    private String getAssociationMessage(SmartDevice smartDevice) {
        if (smartDevice != null) {
            if (smartDevice.getSmartDeviceType() == SmartDeviceType.PencilSmartVision ||
                    smartDevice.getSmartDeviceType() == SmartDeviceType.SingleCam) {
                return "<b><font color='#F40009'>The cooler door must be closed to set precise door calibration.</font></b>\nAre you sure to add association to " + Utils.CoolerSerial + "?";
            } else {
                return "Are you sure to add association to " + Utils.CoolerSerial + "?";
            }
        }
        return "";
    }

    /**
     * Moves every unassigned-table row with the device's MAC into the white-list table, with the
     * cooler serial and a password flag of 0, and deletes the original, so onDeviceFound no longer
     * accepts that device. The cooler row is then updated: controller id and type for hubs, tag
     * MAC, serial and type otherwise. The list is reloaded when the cooler is found.
     */
    private synchronized void addUnassignDeviceToWhiteList(JSONObject jsonObject, SmartDevice smartDevice, String coolerSerial, String deviceTypeName, boolean isHub) {
        SqLiteUnassignedDeviceModel sqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
        List<SqLiteUnassignedDeviceModel> sqLiteUnassignedDeviceModelList = sqLiteUnassignedDeviceModel.load(getApplicationContext(), " MacAddress = ?", new String[]{smartDevice.getAddress().trim()});
        for (SqLiteUnassignedDeviceModel model : sqLiteUnassignedDeviceModelList) {
            SqLiteWhiteListDeviceModel whiteListDeviceModel = new SqLiteWhiteListDeviceModel();
            whiteListDeviceModel.setSmartDeviceId(model.getSmartDeviceId());
            whiteListDeviceModel.setSmartDeviceTypeId(model.getSmartDeviceTypeId());
            whiteListDeviceModel.setSerialNumber(model.getSerialNumber());
            whiteListDeviceModel.setMacAddress(model.getMacAddress());
            whiteListDeviceModel.setIBeaconUuid(model.getIBeaconUuid());
            whiteListDeviceModel.setIBeaconMajor(model.getIBeaconMajor());
            whiteListDeviceModel.setIBeaconMinor(model.getIBeaconMinor());
            whiteListDeviceModel.setEddystoneUid(model.getEddystoneUid());
            whiteListDeviceModel.setEddystoneNameSpace(model.getEddystoneNameSpace());
            whiteListDeviceModel.setEddystoneURL(model.getEddystoneURL());
            whiteListDeviceModel.setPrimarySASToken(model.getPrimarySASToken());
            whiteListDeviceModel.setSecondrySASToken(model.getSecondrySASToken());
            whiteListDeviceModel.setPasswordFlag(0);
            whiteListDeviceModel.setDefaultPassword(model.getDefaultPassword());
            whiteListDeviceModel.setPasswordGroup1(model.getPasswordGroup1());
            whiteListDeviceModel.setPasswordGroup2(model.getPasswordGroup2());
            whiteListDeviceModel.setPasswordGroup3(model.getPasswordGroup3());
            whiteListDeviceModel.setPasswordGroup4(model.getPasswordGroup4());
            whiteListDeviceModel.setPasswordGroup5(model.getPasswordGroup5());
            whiteListDeviceModel.setCoolerId(coolerSerial);
            whiteListDeviceModel.save(this);
            model.delete(this);
        }

        SqLiteCoolerModel sqLiteCoolerModel = new SqLiteCoolerModel();
        String whereClause = "StoreId = " + storeId + " AND (SUBSTR(CoolerId,0,(CASE WHEN INSTR(CoolerId, '---') > 0 THEN INSTR(CoolerId, '---') ELSE (LENGTH(CoolerId)+1) END)) = ? OR CoolerId = ? OR TechnicalId = ? OR equipmentNumber = ?)";
        List<SqLiteCoolerModel> sqLiteCoolerModels = sqLiteCoolerModel.list(getApplicationContext(), 0, whereClause,
                new String[]{coolerSerial, coolerSerial, coolerSerial, coolerSerial});
        if (!sqLiteCoolerModels.isEmpty()) {
            SqLiteCoolerModel currentCooler = sqLiteCoolerModels.get(0);

            if (isHub) {
                currentCooler.setControllerId(smartDevice.getSerialNumber());
                currentCooler.setControllerType(deviceTypeName);
            } else {
                currentCooler.setSmartDeviceMac(smartDevice.getAddress());
                currentCooler.setSmartDeviceSerial(smartDevice.getSerialNumber());
                currentCooler.setTagType(deviceTypeName);
            }
            currentCooler.save(this);
            SqLiteCoolerModel sqLiteCoolerModel1 = new SqLiteCoolerModel();
            List<BaseCoolerModel> baseCoolerModelList = new ArrayList<>();
            List<SqLiteCoolerModel> sqLiteCoolerListModel = sqLiteCoolerModel1.list(getApplicationContext(), 0,
                    "StoreId = ? AND ParentAssetId = 0", new String[]{Integer.toString(storeId)});
            for (SqLiteCoolerModel model : sqLiteCoolerListModel) {
                BaseCoolerModel baseCoolerModel = new BaseCoolerModel();
                baseCoolerModel.setSqLiteCoolerModel(model);
                baseCoolerModelList.add(baseCoolerModel);
            }
            coolerListAdapter = new CoolerListAdapter(storeId, baseCoolerModelList, this, this, connectionManager);
            binding.coolerListView.setAdapter(coolerListAdapter);
        }
    }

    /**
     * Scanning is stopped before connecting, and the device gets the BLE password that Utils
     * derives for its MAC; the result arrives later in onConnect or onDisconnect.
     */
    private void connect(SmartDevice device) {
        try {
            stopAllScanning();
            if (device != null)
                device.setPassword(Utils.getBLEPassword(this, device.getAddress().trim(), null));
            connectionManager.connect(device);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    private AlertDialog alertDialog;

    /**
     * Reuses one alert: while it is showing, only its message changes, so repeated errors do not
     * stack; when it exists but is hidden, a new one replaces it. An empty message shows "please
     * wait" in that case, but no message at the first creation.
     */
    private void showAlertDialog(String errorMessage) {
        runOnUiThread(() -> {
            try {
                if (alertDialog != null) {
                    if (!alertDialog.isShowing()) {
                        alertDialog = new AlertDialog.Builder(StoreDetailsActivity.this).create();
                        alertDialog.setTitle("Info");
                        if (TextUtils.isEmpty(errorMessage)) {
                            alertDialog.setMessage(getString(R.string.please_wait));
                        } else {
                            alertDialog.setMessage(errorMessage);
                        }
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {

                        });
                        alertDialog.setCancelable(true);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    } else if (!TextUtils.isEmpty(errorMessage)) {
                        alertDialog.setMessage(errorMessage);
                    }
                } else {
                    alertDialog = new AlertDialog.Builder(StoreDetailsActivity.this).create();
                    alertDialog.setTitle("Info");
                    if (!TextUtils.isEmpty(errorMessage)) {
                        alertDialog.setMessage(errorMessage);
                    }
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {

                    });

                    alertDialog.setCancelable(true);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Offline, the association is recorded through Common and the local tables are updated at
     * once, with no server call. Online, the request runs on the IO scheduler and the result is
     * delivered on the main thread; subscribeOn applies to the source wherever it sits in the
     * chain. Errors only hide the progress.
     */
    public void createAssociation(SmartDevice smartDevice, String coolerSerial, String deviceTypeName, boolean isForSmartHub) {

        /*---------Start Save Data in Local Data in Case of offline----------------*/
        if (!Utils.isNetworkAvailable(this)) {
            Common.CreateOfflineAssociation(smartDevice.getAddress().trim(), coolerSerial, StoreDetailsActivity.this, smartDevice.getSmartDeviceType());
            dismissProgress();
            addUnassignDeviceToWhiteList(new JSONObject(), smartDevice, coolerSerial, deviceTypeName, isForSmartHub);
            return;
        }
        /*------------end------------*/

        Single.fromCallable(() -> createAssociationRequest(smartDevice, coolerSerial))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SingleObserver<HttpModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The disposable is kept so onDestroy can cancel a request still in
                        // flight.
                        showProgress("");
                        createAssociationDisposable = d;
                    }

                    @Override
                    public void onSuccess(HttpModel model) {
                        dismissProgress();
                        disposeCreateAssociation();
                        parseAssociationResponse(model, smartDevice, coolerSerial, deviceTypeName, isForSmartHub);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissProgress();
                        disposeCreateAssociation();
                    }
                });
    }

    /**
     * Builds the request form from the stored token and user name, the cooler serial and the
     * device MAC. When a plugin answer was saved, it adds "pluginconnected", calls the V5 endpoint
     * and resets the answer to -1 so it is used only once; otherwise the plain endpoint is called.
     */
    private HttpModel createAssociationRequest(SmartDevice smartDevice, String CoolerSerialNumber) {
        Map<String, String> map = new HashMap<>();
        map.put("bdToken", SPreferences.getBdToken(getApplicationContext()));
        map.put("userName", SPreferences.getUserName(getApplicationContext()));
        map.put("CoolerId", CoolerSerialNumber);
        map.put("MacAddress", smartDevice.getAddress());
        if (SPreferences.getPluginInfo(this) != -1) {
            map.put("pluginconnected", SPreferences.getPluginInfo(this) == 0 ? "Yes" : "No");
        }
        String baseURL = Config.getBaseURL(getApplicationContext(), SPreferences.getPrefix_Index(getApplicationContext()));
        VHApiCallbackImpl vhApiCallback = new VHApiCallbackImpl(baseURL, getApplicationContext());
        if (SPreferences.getPluginInfo(this) != -1) {
            SPreferences.setPluginInfo(this, -1);
            return vhApiCallback.callAddAssociationV5(baseURL, map);
        }
        return vhApiCallback.callAddAssociation(baseURL, map);
    }

    private Disposable createAssociationDisposable = null;

    /**
     * Cancels the pending association request if one is still active.
     */
    private void disposeCreateAssociation() {
        if (createAssociationDisposable != null && !createAssociationDisposable.isDisposed()) {
            createAssociationDisposable.dispose();
        }
    }

    /**
     * A null model, a failed call or an empty body shows the server-down message, or the failure's
     * exception text when there is one. The body is parsed with Gson. An explicit success of false
     * shows the message, or the info text when the message is empty. A null success counts as
     * success, since only Boolean.FALSE is rejected, and the local tables are then updated.
     */
    private void parseAssociationResponse(HttpModel model, SmartDevice smartDevice, String CoolerSerial, String deviceTypeName, boolean isHub) {
        try {
            if (model == null) {
                DialogUtils.errorDialog(StoreDetailsActivity.this, getString(R.string.server_down_message),
                        (dialog, which) -> {
                            dialog.dismiss();
                        }, "Okay");
                return;
            } else if (Boolean.FALSE.equals(model.isSuccess())) {
                if (model.getException() != null) {
                    Common.showAlertDialog(StoreDetailsActivity.this, model.getException().getMessage(), null, false);
                } else {
                    DialogUtils.errorDialog(StoreDetailsActivity.this, getString(R.string.server_down_message),
                            (dialog, which) -> {
                                dialog.dismiss();
                            }, "Okay");
                }
                return;
            } else if (TextUtils.isEmpty(model.getResponse())) {
                DialogUtils.errorDialog(StoreDetailsActivity.this, getString(R.string.server_down_message),
                        (dialog, which) -> {
                            dialog.dismiss();
                        }, "Okay");
                return;
            }

            AssociationModel response = new Gson().fromJson(model.getResponse(), AssociationModel.class);

            if (Boolean.FALSE.equals(response.getSuccess())) {
                DialogUtils.errorDialog(StoreDetailsActivity.this, TextUtils.isEmpty(response.getMessage()) ? response.getInfo() : response.getMessage(),
                        (dialog, which) -> {
                            dialog.dismiss();
                        }, "Okay");
                return;
            }
            addUnassignDeviceToWhiteList(new JSONObject(), smartDevice, CoolerSerial, deviceTypeName, isHub);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }
}
