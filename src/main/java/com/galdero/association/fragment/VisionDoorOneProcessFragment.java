/*
 * Walks an installer through pairing a scanned BLE smart device with a cooler door, then pushes
 * that device's install-time configuration to it as a chain of commands. A BLE scan fills a list.
 * Tapping a device, or a MAC address arriving by local broadcast, leads to a confirm dialog and a
 * connect. On connect, the device's row in the local unassigned-device table and its type's JSON
 * config are turned into a SmartDeviceDefaultConfiguration and a list of status rows. Two
 * runnables on a main-looper handler then take turns: executeCurrentStepSetCommands sends the
 * command for currentStepSetCommand, and nextStepSetCommands picks the next step once
 * onCommandData answers or cancelCommand fires on timeout. At idle, any Failed row leads to a
 * retry dialog; otherwise a broadcast tells the host the association is done.
 */
package com.galdero.association.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bugfender.sdk.MyBugfender;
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
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.model.InstallationCommandDataModel;
import com.zendeto.androidlelibrary.reader.BinaryReader;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeConfigModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteUnassignedDeviceModel;
import com.zendeto.androidlelibrary.webservice.SmartDeviceDefaultConfiguration;
import com.galdero.adapter.LeDeviceListAdapter;
import com.galdero.association.adapter.VisionInstallationCommandListAdapter;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.databinding.FragmentAssociationDoorOneBinding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as both the scan listener and the device listener for the BLE library. Scan results
 * therefore come in through onDeviceFound and command replies through onCommandData. The paths
 * that touch views move onto the UI thread themselves instead of relying on the thread the library
 * calls back on.
 */
public class VisionDoorOneProcessFragment extends Fragment implements ScannerCallback, SmartDeviceCallback, View.OnClickListener {
    private static final String TAG = "VisionDoorOneProcess";
    private SmartDeviceManager connectionManager = null;
    private LeDeviceListAdapter leDeviceListAdapter;
    private BluetoothLeScanner bluetoothLeScanner = null;
    /**
     * Holds a MAC address for the scan to look for. The filter broadcast sets it. A match in
     * onDeviceFound, stopScanProcess, a list tap and onDestroyView clear it back to empty, and
     * empty means no targeted search is pending.
     */
    private String scanMacAddress = "";
    private ProgressDialog progressDialog;
    /**
     * mHandlerSetCommand carries every chain step, every delayed send and the armed cancelCommand,
     * all on the main looper, so the steps run one after another on the UI thread. mHandler only
     * times the pull-to-refresh spinner.
     */
    private Handler mHandlerSetCommand = null, mHandler = null;
    /**
     * Used only by waitForBluetoothOn, so clearing it cancels a Bluetooth polling chain without
     * touching the command chain.
     */
    private final Handler bluetoothWaitHandler = new Handler(Looper.getMainLooper());
    /**
     * Reused by showAlertDialog. While it is still showing, a second message replaces its text
     * instead of stacking another dialog.
     */
    private AlertDialog alertDialog;
    private VisionInstallationCommandListAdapter installationCommandListAdapter;
    private SmartDevice lastConnectedSmartDevice = null;
    /**
     * Maps each chain step to its status row, so updateExecutionCommandStatus can find the row for
     * the step that just answered. A step with no entry here is run without any row being updated.
     */
    private HashMap<processStepInstallationCommand, InstallationCommandDataModel> installationCommandDataModelKeyList = new HashMap<>();
    /**
     * The same rows in display order. The idle check scans this list for "Failed", so a row left
     * at "Waiting" because its step was skipped does not count as a failure.
     */
    private List<InstallationCommandDataModel> installationCommandDataModelList = new ArrayList<>();
    /**
     * isShowFailMessage asks the next cancelCommand run to disconnect and show the failure dialog.
     * isConfigurationRunning lets replies and timeouts move the chain forward.
     * isConfigurationExecutedCompletely starts true, goes false at idle if any row failed, and the
     * Retry and Cancel buttons set it back. isDeviceFound records that a requested MAC was matched
     * in this scan.
     */
    private boolean isShowFailMessage = false, isConfigurationRunning = false, isConfigurationExecutedCompletely = true, isDeviceFound = false;
    /**
     * Milliseconds that executeCommand waits for a reply before cancelCommand marks the step
     * failed. Every send in this class uses it.
     */
    private int defaultCommandTimeout = 5000;
    private boolean isDeviceConnected = false;
    private SmartDeviceDefaultConfiguration smartDeviceDefaultConfiguration;
    private FragmentAssociationDoorOneBinding binding;

    /**
     * Read from the "key_door_number" argument. It stays 0 when no arguments were set. A value
     * above 1 shows the next-door button after a successful run, and a value of 1 selects the
     * upload action in callAssociationUpdate.
     */
    private int doorNumber;
    /**
     * True when the host opened this screen to change an existing association. It hides the
     * next-door button and keeps callAssociationUpdate on the update action.
     */
    private boolean isNeedToUpdateAssociation = false;

    private LocalBroadcastManager broadcastManager = null;

    /**
     * Listens for the filter-device action registered in registerLocationBroadCastReceiver. It
     * stores the requested MAC address so the next onDeviceFound that sees that address can offer
     * it for association.
     */
    private BroadcastReceiver localBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && "com.eBestIoT.association.FILTER_DEVICE_ACTION".equalsIgnoreCase(intent.getAction())) {
                // The default of -1 means an intent without this extra is ignored. Only a value of
                // 0 is taken as meant for this fragment.
                if (intent.getIntExtra("key_current_item", -1) == 0) {
                    scanMacAddress = intent.getStringExtra("key_scan_mac_address");
                }
            }
        }
    };

    /**
     * Handles a manual pick from the scan list. It shows the same confirm dialog as an automatic
     * MAC match, and OK leads to connect, then onConnect, then the command chain.
     */
    private AdapterView.OnItemClickListener deviceListItemClickListener = (parent, view, i, l) -> {
        try {
            Log.d(TAG, ": deviceListItemClickListener");
            // A manual pick drops any pending MAC request, so a later scan end does not report
            // that device as not found.
            isDeviceFound = false;
            scanMacAddress = "";
            final SmartDevice item = leDeviceListAdapter.getItem(i);

            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle(Html.fromHtml("<b><font color='#400B75'>Info</font></b>"));
            alertDialog.setMessage(Html.fromHtml(getAssociationMessage(item)));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                try {
                    showProgress("");
                    connect(item);
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            });

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> {
            });
            alertDialog.show();
            alertDialog.setCancelable(false);
        } catch (Exception e) {
            e.printStackTrace();
            MyBugfender.Log.e(TAG, e);
        }
    };

    /**
     * The states of the configuration chain. start and idle send nothing. Each other state matches
     * one command built in executeCurrentStepSetCommands. Declaration order is not the run order,
     * because nextStepSetCommands decides the order and skips states by device type, firmware and
     * configured times.
     */
    private enum processStepInstallationCommand {
        start,
        setHeartbeatInteral,
        setAdvertisementFrequency,
        setGlobalTXPower,
        setEnergySavingAdvertisementIntervalAndTxPower,
        eddyStoneFrameTypeCommand,
        eddyStoneIbeaconUUIDCommand,
        eddyStoneIbeaconMajorMinorCommand,
        eddyStoneIbeaconBroadcastCommand,
        eddyStoneUidCommand,
        eddyStoneUidBroadcastCommand,
        eddyStoneUrlCommand,
        eddyStoneUrlBroadcastCommand,
        eddyStoneTlmBroadcastCommand,
        setRealTimeClock,
        setEnergyPowerSavingTime,
        disableDeepSleep,
        enableTelemetryData,
        setCalibrateGyro,
        idle
    }

    /**
     * The connected device type's enum name. onConnect sets it, and it is sent to the host in the
     * next-door and association broadcasts.
     */
    private String smartDeviceType = "";
    /**
     * Paired by index with Utils.InstllationCommandDataCollection in makeCommandList: the text at
     * index n labels the row for the step at index n. The loop there runs to the Utils array's
     * length, so that array must not have more entries than this one. The order matches the run
     * order from eddyStoneFrameTypeCommand through setRealTimeClock.
     */
    private processStepInstallationCommand[] InstallationCommandDataKeyCollection = new processStepInstallationCommand[]{
            processStepInstallationCommand.eddyStoneFrameTypeCommand,
            processStepInstallationCommand.eddyStoneIbeaconUUIDCommand,
            processStepInstallationCommand.eddyStoneIbeaconMajorMinorCommand,
            processStepInstallationCommand.eddyStoneIbeaconBroadcastCommand,
            processStepInstallationCommand.eddyStoneUidCommand,
            processStepInstallationCommand.eddyStoneUidBroadcastCommand,
            processStepInstallationCommand.eddyStoneUrlCommand,
            processStepInstallationCommand.eddyStoneUrlBroadcastCommand,
            processStepInstallationCommand.eddyStoneTlmBroadcastCommand,
            processStepInstallationCommand.setRealTimeClock
    };

    /**
     * currentStepSetCommand is the step the chain is on. currentStepSetCommandDetail copies it
     * whenever a step is dispatched, and replies and timeouts use the copy to decide which row to
     * mark.
     */
    private processStepInstallationCommand currentStepSetCommand = processStepInstallationCommand.idle, currentStepSetCommandDetail = processStepInstallationCommand.idle;

    /**
     * Runs the command for the current step and then returns. The chain only moves on when
     * onCommandData or cancelCommand posts nextStepSetCommands. A step that sends nothing and arms
     * no timeout would stop the chain there.
     */
    private Runnable executeCurrentStepSetCommands = new Runnable() {
        @Override
        public void run() {
            switch (currentStepSetCommand) {
                // start sends nothing. It jumps straight to the transition so the first real step
                // is chosen from the device type.
                case start:
                    if (mHandlerSetCommand != null) {
                        mHandlerSetCommand.post(nextStepSetCommands);
                    }
                    break;
                case setHeartbeatInteral:
                    UpdateHeartbeatInterval();
                    break;
                case setAdvertisementFrequency:
                    UpdateAdvertisementFrequency();
                    break;
                case setGlobalTXPower:
                    UpdateGlobalTXPower();
                    break;
                case eddyStoneFrameTypeCommand:
                    updateEddystoneFrameType();
                    break;
                case eddyStoneIbeaconUUIDCommand:
                    updateEddystoneIbeaconUUID();
                    break;
                case eddyStoneIbeaconMajorMinorCommand:
                    updateEddystoneIbeaconMajorMinor();
                    break;
                case eddyStoneIbeaconBroadcastCommand:
                    // Per the frame-type table in updateEddystoneBroadcast, 2 selects the iBeacon
                    // values. The second argument goes out as the broadcast-count byte. The UID,
                    // URL and TLM cases below pass 3, 4 and 5.
                    updateEddystoneBroadcast(2, 3);
                    break;
                case eddyStoneUidCommand:
                    updateEddystoneUid();
                    break;
                case eddyStoneUidBroadcastCommand:
                    updateEddystoneBroadcast(3, 3);
                    break;
                case eddyStoneUrlCommand:
                    updateEddystoneUrlCommand();
                    break;
                case eddyStoneUrlBroadcastCommand:
                    updateEddystoneBroadcast(4, 3);
                    break;
                case eddyStoneTlmBroadcastCommand:
                    updateEddystoneBroadcast(5, 3);
                    break;
                case setEnergyPowerSavingTime:
                    setEnergyPowerSavingTime();
                    break;
                case setEnergySavingAdvertisementIntervalAndTxPower:
                    setEnergySavingAdvertisementInterval();
                    break;
                case setRealTimeClock:
                    // The payload comes from SmartDeviceUtils for the device the manager holds, so
                    // the clock is read when this step runs and not when the list was built.
                    executeCommand(Commands.SET_REAL_TIME_CLOCK, SmartDeviceUtils.getCurrentTimeUtc(connectionManager.getDevice()), defaultCommandTimeout, false, 100);
                    break;
                case enableTelemetryData:
                    executeCommand(Commands.CONTROL_EVENT, new byte[]{1, 7}, defaultCommandTimeout, false, 100);
                    break;
                case disableDeepSleep:
                    executeCommand(Commands.SET_DEEP_SLEEP, new byte[]{1}, defaultCommandTimeout, false, 100);
                    break;
                case setCalibrateGyro:
                    // The gyro command itself is chosen by Utils from the device type and firmware
                    // version. This is the only send with a 1000 ms delay instead of 100.
                    executeCommand(Utils.getReadCalibrateGyroCommand(lastConnectedSmartDevice.getSmartDeviceType(), lastConnectedSmartDevice.getFirmwareVersion()), new byte[]{0}, defaultCommandTimeout, false, 1000);
                    break;
            }
        }
    };
    /**
     * Moves currentStepSetCommand forward one step and then either dispatches it or, at idle,
     * finishes the run. Example for a non-hub, non-beacon device with heartbeat and power-saving
     * interval support, both saving times set, and not IceCamVision: start, heartbeat,
     * advertisement frequency, global TX power, power-saving interval, saving time, the nine
     * Eddystone steps, real-time clock, telemetry, deep sleep, gyro, idle.
     */
    private Runnable nextStepSetCommands = new Runnable() {

        @Override
        public void run() {
            try {
                switch (currentStepSetCommand) {
                    // Beacons, third-party beacons and types without heartbeat support skip the
                    // heartbeat step and begin at the advertisement frequency.
                    case start:
                        if (lastConnectedSmartDevice != null) {
                            if (!SmartDeviceType.isSmartBeacon(lastConnectedSmartDevice.getSmartDeviceType()) &&
                                    !SmartDeviceType.isThirdPartyBeacon(lastConnectedSmartDevice.getSmartDeviceType()) &&
                                    Utils.isHeartbeatIntervalSupported(lastConnectedSmartDevice.getSmartDeviceType())) {
                                currentStepSetCommand = processStepInstallationCommand.setHeartbeatInteral;
                            } else {
                                currentStepSetCommand = processStepInstallationCommand.setAdvertisementFrequency;
                            }
                        }
                        break;
                    case setHeartbeatInteral:
                        currentStepSetCommand = processStepInstallationCommand.setAdvertisementFrequency;
                        break;
                    // Smart hubs skip global TX power and the power-saving interval entirely. They
                    // go to the saving-time step only when both the start and end times are
                    // non-empty, and otherwise straight to the Eddystone frames.
                    case setAdvertisementFrequency:
                        if (lastConnectedSmartDevice != null) {
                            if (!SmartDeviceType.isSmartHub(lastConnectedSmartDevice.getSmartDeviceType())) {
                                currentStepSetCommand = processStepInstallationCommand.setGlobalTXPower;
                            } else if (!TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) && !TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime)) {
                                currentStepSetCommand = processStepInstallationCommand.setEnergyPowerSavingTime;
                            } else {
                                currentStepSetCommand = processStepInstallationCommand.eddyStoneFrameTypeCommand;
                            }
                        }
                        break;
                    case setGlobalTXPower:
                        if (lastConnectedSmartDevice != null) {
                            // The firmware number is parsed as a float here. A non-numeric
                            // firmware string throws, the catch at the end only logs it, and the
                            // chain stops on this step.
                            if (Utils.isPowerSavingAdvtIntervalSupported(lastConnectedSmartDevice.getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                                currentStepSetCommand = processStepInstallationCommand.setEnergySavingAdvertisementIntervalAndTxPower;
                            } else if (!TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) && !TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime) && lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.SmartTrackAON) {
                                currentStepSetCommand = processStepInstallationCommand.setEnergyPowerSavingTime;
                            } else {
                                currentStepSetCommand = processStepInstallationCommand.eddyStoneFrameTypeCommand;
                            }
                        }
                        break;
                    case eddyStoneFrameTypeCommand:
                        currentStepSetCommand = processStepInstallationCommand.eddyStoneIbeaconUUIDCommand;
                        break;
                    case eddyStoneIbeaconUUIDCommand:
                        currentStepSetCommand = processStepInstallationCommand.eddyStoneIbeaconMajorMinorCommand;
                        break;
                    case eddyStoneIbeaconMajorMinorCommand:
                        currentStepSetCommand = processStepInstallationCommand.eddyStoneIbeaconBroadcastCommand;
                        break;
                    case eddyStoneIbeaconBroadcastCommand:
                        currentStepSetCommand = processStepInstallationCommand.eddyStoneUidCommand;
                        break;
                    case eddyStoneUidCommand:
                        currentStepSetCommand = processStepInstallationCommand.eddyStoneUidBroadcastCommand;
                        break;
                    case eddyStoneUidBroadcastCommand:
                        currentStepSetCommand = processStepInstallationCommand.eddyStoneUrlCommand;
                        break;
                    case eddyStoneUrlCommand:
                        currentStepSetCommand = processStepInstallationCommand.eddyStoneUrlBroadcastCommand;
                        break;
                    case eddyStoneUrlBroadcastCommand:
                        currentStepSetCommand = processStepInstallationCommand.eddyStoneTlmBroadcastCommand;
                        break;
                    case eddyStoneTlmBroadcastCommand:
                        currentStepSetCommand = processStepInstallationCommand.setRealTimeClock;
                        break;
                    case setEnergyPowerSavingTime:
                        currentStepSetCommand = processStepInstallationCommand.eddyStoneFrameTypeCommand;
                        break;
                    // Reached only when the power-saving interval is supported. It still needs
                    // both saving times before the saving-time step is added.
                    case setEnergySavingAdvertisementIntervalAndTxPower:
                        if (TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) || TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime)) {
                            currentStepSetCommand = processStepInstallationCommand.eddyStoneFrameTypeCommand;
                        } else {
                            currentStepSetCommand = processStepInstallationCommand.setEnergyPowerSavingTime;
                        }
                        break;
                    case setRealTimeClock:
                        currentStepSetCommand = processStepInstallationCommand.enableTelemetryData;
                        break;
                    case enableTelemetryData:
                        currentStepSetCommand = processStepInstallationCommand.disableDeepSleep;
                        break;
                    case disableDeepSleep:
                        // IceCamVision ends after the deep-sleep step. Every other type runs the
                        // gyro calibration last, which matches the row that makeCommandList adds
                        // only for those types.
                        if (lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.IceCamVision) {
                            currentStepSetCommand = processStepInstallationCommand.setCalibrateGyro;
                        } else {
                            currentStepSetCommand = processStepInstallationCommand.idle;
                        }
                        break;
                    case setCalibrateGyro:
                        currentStepSetCommand = processStepInstallationCommand.idle;
                        break;
                }
                // Finishes the run. isConfigurationRunning is cleared first, so a late reply or
                // timeout does not advance the chain again, and any queued execute run is removed.
                if (currentStepSetCommand == processStepInstallationCommand.idle && lastConnectedSmartDevice != null) {
                    isConfigurationRunning = false;
                    mHandlerSetCommand.removeCallbacks(executeCurrentStepSetCommands);
                    // One Failed row is enough. For example, a timed-out UID step leaves that row
                    // Failed, so the flag drops to false and the retry dialog is shown even if
                    // every other row succeeded.
                    for (int i = 0; i < installationCommandDataModelList.size(); i++) {
                        if (installationCommandDataModelList.get(i).getCommandStatus().equals("Failed")) {
                            isConfigurationExecutedCompletely = false;
                            break;
                        }
                    }
                    if (isConfigurationExecutedCompletely) {
                        // The next-door button appears only for a new association on a multi-door
                        // cooler. On an update, or with doorNumber of 1 or less, it stays hidden.
                        if (!isNeedToUpdateAssociation && getActivity() != null) {
                            requireActivity().runOnUiThread(() -> {
                                if (doorNumber > 1) {
                                    binding.btnNextDoor.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                        // Every type except IceCamVision must confirm the gyro notice before the
                        // association broadcast is sent. IceCamVision sends it straight away.
                        if (lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.IceCamVision) {
                            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);

                            alertDialog.setTitle("Info");
                            alertDialog.setMessage("Gyroscope has to be calibrated \n Note: Device will not be available in scanning for 1 minute");
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                                dialog.dismiss();
                                callAssociationUpdate();
                            });
                            alertDialog.show();
                        } else {
                            callAssociationUpdate();
                        }
                    } else {
                        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

                        alertDialog.setTitle("Info");
                        if (lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.IceCamVision) {
                            alertDialog.setMessage("Device configuration failed \nNote: Make sure Cooler Door is Closed.");
                        } else {
                            alertDialog.setMessage("Device configuration failed \nNote: Make sure Smart Device is not in Deep sleep - Do a Door Close and Open for device to advertise for 30 seconds.");
                        }
                        // Retry reconnects the last device. onConnect then rebuilds all rows as
                        // Waiting and restarts the chain from start. The flag is reset first so
                        // the new run can end as complete.
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry", (dialog, which) -> {
                            try {
                                dialog.dismiss();
                                isConfigurationExecutedCompletely = true;
                                connect(lastConnectedSmartDevice);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        });

                        // Cancel tells the host through the finish-association broadcast to leave
                        // the flow. The device is not disconnected here.
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> {
                            try {
                                dialog.dismiss();

                                isConfigurationRunning = false;
                                isConfigurationExecutedCompletely = true;

                                if (getActivity() != null) {
                                    Intent intent = new Intent("com.eBestIoT.association.FINISH_ASSOCIATION_ACTION");
                                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                                }
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        });
                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                } else {
                    // The step being dispatched becomes the one that the next reply or timeout is
                    // charged to.
                    currentStepSetCommandDetail = currentStepSetCommand;
                    mHandlerSetCommand.post(executeCurrentStepSetCommands);
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        }
    };

    /**
     * Runs when a command times out, or is posted at once when building a payload throws. In the
     * second case isShowFailMessage is set, so the device is disconnected and a failure dialog is
     * shown. After marking the row failed it posts nextStepSetCommands, as onCommandData does.
     */
    private Runnable cancelCommand = () -> {
        // With isShowFailMessage set, the row is still marked failed below and the chain still
        // moves on after the device is disconnected, so the later steps run against a closed
        // connection.
        MyBugfender.Log.d(TAG, "cancelCommand Runnable timeout", 2);
        if (isShowFailMessage) {
            isShowFailMessage = false;

            if (connectionManager != null) {
                connectionManager.disconnect(false);
            }

            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Info");
            alertDialog.setMessage("Device configuration failed \nPlease try again.");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", (dialog, which) -> {
            });
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        // Outside a running chain, a timeout only disconnects the device.
        if (isConfigurationRunning) {
            updateExecutionCommandStatus(currentStepSetCommandDetail, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else if (connectionManager != null) {
            connectionManager.disconnect(false);
        }
    };

    /**
     * Packs the update flag and door number as arguments, which onViewCreated reads back under the
     * same keys.
     */
    public VisionDoorOneProcessFragment newInstance(boolean b, int doorNumber) {
        VisionDoorOneProcessFragment fragment = new VisionDoorOneProcessFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_update_association", b);
        bundle.putInt("key_door_number", doorNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with the activity's inflater instead of the one passed in, and it
        // is not attached to the container.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.fragment_association_door_one, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the fragment runs as a new association with doorNumber 0.
        if (getArguments() != null) {
            isNeedToUpdateAssociation = getArguments().getBoolean("key_update_association");
            doorNumber = getArguments().getInt("key_door_number");
        }
        // Registered before scanning starts, so a MAC filter sent as soon as the page appears is
        // not missed.
        registerLocationBroadCastReceiver();
        Log.d(TAG, "onViewCreated: isNeedToUpdateAssociation => " + isNeedToUpdateAssociation);
        // This is the only place a scanner is created. After stopScanning nulls it, later
        // showScanList and waitForBluetoothOn calls skip their scanning block.
        bluetoothLeScanner = new BluetoothLeScanner(TAG, this, getActivity(), false, SPreferences.getIsLimitLocation(getActivity()));
        connectionManager = new SmartDeviceManager(getActivity(), this, true);
        mHandlerSetCommand = new Handler(Looper.getMainLooper());
        mHandler = new Handler(Looper.getMainLooper());
        
        binding.btnNextDoor.setOnClickListener(this);

        installationCommandListAdapter = new VisionInstallationCommandListAdapter(new ArrayList<>(), getActivity());

        // Scanning starts here only if the host already marked this page visible. The flag comes
        // from setMenuVisibility, so a page built while hidden does not scan at creation.
        if (menuVisible) {
            showScanList("");
        }

        // Pull-to-refresh restarts the scan and keeps the spinner for a fixed 3 seconds, whatever
        // the scan does in that time.
        binding.swipeToRefresh.setOnRefreshListener(() -> {
            showScanList("");
            getActivity().runOnUiThread(() -> {
                binding.swipeToRefresh.setRefreshing(true);
                mHandler.postDelayed(() -> binding.swipeToRefresh.setRefreshing(false), 3000);
            });
        });
    }

    private void registerLocationBroadCastReceiver() {
        if (getActivity() != null) {
            broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            broadcastManager.registerReceiver(localBroadCastReceiver, new IntentFilter("com.eBestIoT.association.FILTER_DEVICE_ACTION"));
        }
    }

    private void unregisterLocationBroadCastReceiver() {
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(localBroadCastReceiver);
        }
    }

    /**
     * Binds the list to the scanner's own device store and starts an installation-type scan. An
     * empty argument scans for any device, and a non-empty one restricts the scan to that MAC
     * address. When Bluetooth is off or BLE is missing, it falls back to polling.
     */
    private void showScanList(String scanDeviceName) {
        try {
            if (getActivity() != null) {
                boolean isBlueToothEnable = BluetoothUtils.isBluetoothOn(getActivity());
                boolean isBlueToothLe = BluetoothUtils.isBluetoothLeSupported(getActivity());

                // The enable request is made before the check, so on the first call the check
                // below can still see Bluetooth off and start polling while the user answers the
                // prompt.
                BluetoothUtils.askUserToEnableBluetoothIfNeeded(getActivity());
                if (isBlueToothEnable && isBlueToothLe) {
                    if (bluetoothLeScanner != null) {
                        // The store is cleared before the adapter is built on its list, so the new
                        // list starts empty instead of showing devices from the last scan.
                        bluetoothLeScanner.getDeviceStore().clear();
                        if (!TextUtils.isEmpty(scanDeviceName)) {
                            bluetoothLeScanner.setSpecificMacAddressForScanning(scanDeviceName);
                        }
                        leDeviceListAdapter = new LeDeviceListAdapter(getActivity(), bluetoothLeScanner.getDeviceStore().getDeviceList());
                        binding.deviceScanList.setAdapter(leDeviceListAdapter);
                        binding.deviceScanList.setCacheColorHint(0);
                        binding.deviceScanList.setOnItemClickListener(deviceListItemClickListener);

                        // The scan type selects which devices the library reports. The other two
                        // arguments are passed through to the library as they are.
                        bluetoothLeScanner.startScanDevice(-1, true, ScanType.SmartVisionInstallation);
                    }
                } else {
                    waitForBluetoothOn(ScanType.SmartVisionInstallation);
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    private void waitForBluetoothOn(ScanType scanType) {
        // One polling chain at a time: a new wait replaces a pending one.
        bluetoothWaitHandler.removeCallbacksAndMessages(null);
        // Polls once a second until Bluetooth is on and BLE is supported, then binds the list and
        // scans just as showScanList does, but without a MAC restriction. Each poll schedules the
        // next while the check fails, and polling stops once the fragment has no activity.
        bluetoothWaitHandler.postDelayed(() -> {
            try {
                if (getActivity() != null) {
                    boolean isBlueToothEn = BluetoothUtils.isBluetoothOn(getActivity());
                    boolean isBlueToothLe = BluetoothUtils.isBluetoothLeSupported(getActivity());
                    if (isBlueToothEn && isBlueToothLe) {
                        if (bluetoothLeScanner != null) {
                            bluetoothLeScanner.getDeviceStore().clear();
                            leDeviceListAdapter = new LeDeviceListAdapter(getActivity(), bluetoothLeScanner.getDeviceStore().getDeviceList());
                            binding.deviceScanList.setAdapter(leDeviceListAdapter);
                            binding.deviceScanList.setCacheColorHint(0);
                            binding.deviceScanList.setOnItemClickListener(deviceListItemClickListener);
                            bluetoothLeScanner.startScanDevice(-1, true, scanType);
                        }
                    } else {
                        waitForBluetoothOn(scanType);
                    }
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        }, 1000);
    }

    /**
     * Builds the HTML body of the confirm dialog. PencilSmartVision and SingleCam get a red
     * door-closed warning before the question. A null device gives an empty string.
     */
    private String getAssociationMessage(SmartDevice device) {
        if (device != null) {
            String message = "Are you sure to add association to " + Utils.CoolerSerial + "?";
            if (device.getSmartDeviceType() == SmartDeviceType.PencilSmartVision || device.getSmartDeviceType() == SmartDeviceType.SingleCam) {
                message = "<b><font color='#F40009'>The cooler door must be closed to set precise door calibration.</font></b>" + "\n" + message;
            }
            return message;
        }
        return "";
    }

    private void connect(SmartDevice smartDevice) {
        try {
            if (smartDevice != null) {
                // The BLE password is looked up from the trimmed device address before connecting,
                // so the manager has it for the session.
                smartDevice.setPassword(Utils.getBLEPassword(getActivity(), smartDevice.getAddress().trim(), null));
            }
            showProgress("");
            // Scanning ends before the connect and the scanner is thrown away, so the scan list no
            // longer refreshes after this point.
            stopScanning();
            connectionManager.connect(smartDevice);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    @Override
    public void onDeviceFound(BluetoothLeScanner scanner, BluetoothLeDeviceStore store, SmartDevice smartDevice, Context context, boolean isScanCallBack, SmartDeviceModel smartDeviceModel) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                try {
                    // The device address is trimmed and compared without case, so "aa:bb" and
                    // "AA:BB" both match the stored request.
                    if (!TextUtils.isEmpty(scanMacAddress) && smartDevice.getAddress().trim().equalsIgnoreCase(scanMacAddress)) {
                        SqLiteUnassignedDeviceModel model = new SqLiteUnassignedDeviceModel();
                        // The count uses the stored request value, which has the same case as the
                        // broadcast sent it, so a case-only difference here could miss a row that
                        // the match above accepted.
                        long count = model.count(getActivity(), " MacAddress = ? ", new String[]{scanMacAddress});
                        if (count > 0) {
                            isDeviceFound = true;
                            scanMacAddress = "";
                            stopScanning();
                            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle(Html.fromHtml("<b><font color='#400B75'>Info</font></b>"));
                            alertDialog.setMessage(Html.fromHtml(getAssociationMessage(smartDevice)));
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                                try {
                                    showProgress("");
                                    connect(smartDevice);
                                } catch (Exception e) {
                                    MyBugfender.Log.e(TAG, e);
                                }
                            });
                            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (dialog, which) -> {
                            });
                            alertDialog.show();
                            alertDialog.setCancelable(false);
                        } else {
                            isDeviceFound = false;
                            scanMacAddress = "";
                            stopScanning();
                            // Returns before the list refresh, since the scanner was just
                            // destroyed and the store belongs to it.
                            showAlertDialog("Device not available for association");
                            return;
                        }
                    }

                    // The adapter is refreshed with the store's current list on every callback, so
                    // devices appear as they are found.
                    if (leDeviceListAdapter != null && store != null) {
                        leDeviceListAdapter.updateArrayListData(store.getDeviceList());
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            });
        }
    }

    @Override
    public void onScanFinished(BluetoothLeScanner scanner, BluetoothLeDeviceStore store, Context context, boolean isScanCallBack) {
        stopScanProcess();
    }

    @Override
    public void onScanFailed(BluetoothLeScanner scanner, BluetoothLeDeviceStore store, Context context, boolean isScanCallBack, int errorCode) {
        stopScanProcess();
    }

    /**
     * Called when the scan finishes or fails. A pending MAC request that was never matched ends
     * with a "not found" alert. Otherwise the found flag and request are just cleared for the next
     * scan.
     */
    private void stopScanProcess() {
        if (!isDeviceFound && !TextUtils.isEmpty(scanMacAddress)) {
            scanMacAddress = "";
            showAlertDialog("Device not found in scanning.");
        } else {
            isDeviceFound = false;
            scanMacAddress = "";
        }
    }

    /**
     * The library's onDestroy call ends the scan. Nulling the field makes later calls no-ops.
     */
    private void stopScanning() {
        if (bluetoothLeScanner != null) {
            bluetoothLeScanner.onDestroy();
            bluetoothLeScanner = null;
        }
    }

    /**
     * Shows an info dialog on the UI thread, or reuses the one already showing. When first created
     * with an empty message, the dialog has no body. A replacement built after the old one was
     * dismissed falls back to the please-wait text instead.
     */
    private void showAlertDialog(String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                try {
                    if (alertDialog == null) {
                        alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Info");
                        if (!TextUtils.isEmpty(message)) {
                            alertDialog.setMessage(message);
                        }
                        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialog1, which) -> {
                        });

                        alertDialog.setCancelable(true);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    } else {
                        // While the old dialog is showing, only its text changes, and an empty
                        // message leaves the old text in place.
                        if (!alertDialog.isShowing()) {
                            alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle("Info");
                            if (TextUtils.isEmpty(message)) {
                                alertDialog.setMessage(getString(R.string.please_wait));
                            } else {
                                alertDialog.setMessage(message);
                            }
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", (dialog1, which) -> {
                            });

                            alertDialog.setCancelable(true);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        } else {
                            if (!TextUtils.isEmpty(message)) {
                                alertDialog.setMessage(message);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Called when the link is up. It records the device and its type name, swaps the scan list for
     * the command list, and builds the chain for this device.
     */
    @Override
    public void onConnect(SmartDevice smartDevice) {
        try {
            isDeviceConnected = true;
            lastConnectedSmartDevice = smartDevice;
            smartDeviceType = smartDevice.getSmartDeviceType().name();
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    binding.commandProcessList.setVisibility(View.VISIBLE);
                    binding.deviceScanList.setVisibility(View.GONE);
                });
                // Removes any timeout left armed by an earlier run before the new chain begins.
                mHandlerSetCommand.removeCallbacks(cancelCommand);
                configureCommands(smartDevice);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Loads this device's configuration from local tables: the unassigned-device row by trimmed
     * MAC, then the type row and the type-config JSON by that row's type id. Any missing row stops
     * the setup before makeCommandList, so no chain starts. Only a missing type row shows a toast.
     */
    private void configureCommands(SmartDevice smartDevice) {
        try {
            SqLiteSmartDeviceTypeModel smartDeviceTypeModel = new SqLiteSmartDeviceTypeModel();
            SqLiteSmartDeviceTypeConfigModel smartDeviceTypeConfigModel = new SqLiteSmartDeviceTypeConfigModel();
            SqLiteUnassignedDeviceModel unassignedDeviceModel = new SqLiteUnassignedDeviceModel();
            MyBugfender.Log.d(TAG, "Association MacAddress : " + smartDevice.getAddress().trim(), 3);
            List<SqLiteUnassignedDeviceModel> unassignedDeviceModelList = unassignedDeviceModel
                    .load(getActivity(), "MacAddress = ?", new String[]{smartDevice.getAddress().trim()});
            if (unassignedDeviceModelList.size() > 0) {
                SqLiteUnassignedDeviceModel unassignedDevice = unassignedDeviceModelList.get(0);

                List<SqLiteSmartDeviceTypeModel> smartDeviceTypeModelList = smartDeviceTypeModel
                        .load(getActivity(), "SmartDeviceTypeId = ?", new String[]{String.valueOf(unassignedDevice.getSmartDeviceTypeId())});

                if (smartDeviceTypeModelList.size() > 0) {
                    List<SqLiteSmartDeviceTypeConfigModel> deviceTypeConfigModelArrayList = smartDeviceTypeConfigModel.load(getActivity(), "SmartDeviceTypeId = ?", new String[]{String.valueOf(unassignedDevice.getSmartDeviceTypeId())});
                    if (deviceTypeConfigModelArrayList.size() > 0) {
                        String smartDeviceTypeConfig = deviceTypeConfigModelArrayList.get(0).getSmartDeviceTypeConfig();
                        MyBugfender.Log.d(TAG, "SmartDeviceTypeConfig : " + smartDeviceTypeConfig, 3);

                        // The config JSON gives the type-wide defaults. The lines after it replace
                        // the beacon identity fields with values stored for this one device.
                        JSONObject object = new JSONObject(smartDeviceTypeConfig);
                        smartDeviceDefaultConfiguration = new SmartDeviceDefaultConfiguration(object);
                        smartDeviceDefaultConfiguration.URLstring = unassignedDevice.getEddystoneURL();
                        smartDeviceDefaultConfiguration.UIDNameSpace = unassignedDevice.getEddystoneUid();
                        smartDeviceDefaultConfiguration.UIDInstanceId = unassignedDevice.getEddystoneNameSpace();
                        smartDeviceDefaultConfiguration.iBeaconUUID = unassignedDevice.getIBeaconUuid();
                        smartDeviceDefaultConfiguration.MajorVersion = unassignedDevice.getIBeaconMajor();
                        smartDeviceDefaultConfiguration.MinorVersion = unassignedDevice.getIBeaconMinor();

                        // Everything the chain reads from smartDeviceDefaultConfiguration is set
                        // by this point, and makeCommandList starts the chain only after building
                        // its rows.
                        makeCommandList();
                    }
                } else if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), getString(R.string.smart_device_type_not_available), Toast.LENGTH_LONG).show());
                }
            } else {
                MyBugfender.Log.d(TAG, "Device Not Found In Unassigned Device List.", 2);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * On the UI thread, rebuilds the status rows in the order the chain runs them and links each
     * row to its step. It then shows the list, closes the progress dialog and starts the chain 500
     * ms later. The same device-type and firmware tests as nextStepSetCommands decide which rows
     * exist, so a step with no row sends its command without any row changing.
     */
    private void makeCommandList() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                try {
                    // Both collections are cleared first, so a retry on the same device starts
                    // with a fresh set of Waiting rows instead of adding to the old ones.
                    if (installationCommandListAdapter != null) {
                        installationCommandListAdapter.clearList();
                    }

                    if (installationCommandDataModelKeyList != null) {
                        installationCommandDataModelKeyList.clear();
                    }

                    if (installationCommandDataModelList != null) {
                        installationCommandDataModelList.clear();
                    }

                    // The test here is SmartTrackAON, while nextStepSetCommands tests
                    // Utils.isHeartbeatIntervalSupported, so the heartbeat row and the heartbeat
                    // step do not always go together.
                    if (!SmartDeviceType.isSmartBeacon(lastConnectedSmartDevice.getSmartDeviceType()) && !SmartDeviceType.isThirdPartyBeacon(lastConnectedSmartDevice.getSmartDeviceType()) && lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.SmartTrackAON) {
                        InstallationCommandDataModel installationCommandDataModel = new InstallationCommandDataModel();
                        installationCommandDataModel.setCommandText("Set Heartbeat Interval");
                        installationCommandDataModel.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModel);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.setHeartbeatInteral, installationCommandDataModel);
                    }

                    InstallationCommandDataModel installationCommandDataModel = new InstallationCommandDataModel();
                    installationCommandDataModel.setCommandText("Set Advertisement Frequency");
                    installationCommandDataModel.setCommandStatus("Waiting");
                    installationCommandDataModelList.add(installationCommandDataModel);
                    installationCommandDataModelKeyList.put(processStepInstallationCommand.setAdvertisementFrequency, installationCommandDataModel);

                    if (!SmartDeviceType.isSmartHub(lastConnectedSmartDevice.getSmartDeviceType())) {
                        InstallationCommandDataModel globalTxPowermodel = new InstallationCommandDataModel();
                        globalTxPowermodel.setCommandText("Set Global TX Power");
                        globalTxPowermodel.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(globalTxPowermodel);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.setGlobalTXPower, globalTxPowermodel);
                    }

                    // A firmware string that is not a number throws here. The catch below then
                    // leaves the list half built, the progress dialog open and the chain
                    // unstarted.
                    if (Utils.isPowerSavingAdvtIntervalSupported(lastConnectedSmartDevice.getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                        InstallationCommandDataModel powerSavingCommand = new InstallationCommandDataModel();
                        powerSavingCommand.setCommandText("Power Saving Interval");
                        powerSavingCommand.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(powerSavingCommand);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.setEnergySavingAdvertisementIntervalAndTxPower, powerSavingCommand);
                    }

                    InstallationCommandDataModel model = new InstallationCommandDataModel();
                    // The row is created every time but added only when both saving times are set,
                    // matching the saving-time transitions in nextStepSetCommands.
                    if (!TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) && !TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime)) {
                        model.setCommandText("Energy Power Saving Time");
                        model.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(model);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.setEnergyPowerSavingTime, model);
                    }

                    // Adds one row per label from Utils. The label and the chain step share an
                    // index, so the nth label names the nth entry of
                    // InstallationCommandDataKeyCollection.
                    for (int counter = 0; counter < Utils.InstllationCommandDataCollection.length; counter++) {
                        InstallationCommandDataModel installationCommandDataModel1 = new InstallationCommandDataModel();
                        installationCommandDataModel1.setCommandText(Utils.InstllationCommandDataCollection[counter]);
                        installationCommandDataModel1.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModel1);
                        installationCommandDataModelKeyList.put(InstallationCommandDataKeyCollection[counter], installationCommandDataModel1);
                    }

                    InstallationCommandDataModel telemetryCommand = new InstallationCommandDataModel();
                    telemetryCommand.setCommandText("Enable Telemetry Data");
                    telemetryCommand.setCommandStatus("Waiting");
                    installationCommandDataModelList.add(telemetryCommand);
                    installationCommandDataModelKeyList.put(processStepInstallationCommand.enableTelemetryData, telemetryCommand);

                    InstallationCommandDataModel deepSleepCommand = new InstallationCommandDataModel();
                    deepSleepCommand.setCommandText("Disable Deep Sleep");
                    deepSleepCommand.setCommandStatus("Waiting");
                    installationCommandDataModelList.add(deepSleepCommand);
                    installationCommandDataModelKeyList.put(processStepInstallationCommand.disableDeepSleep, deepSleepCommand);

                    if (lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.IceCamVision) {
                        InstallationCommandDataModel CalibrateGyroCommand = new InstallationCommandDataModel();
                        CalibrateGyroCommand.setCommandText("Set Calibrate Gyro");
                        CalibrateGyroCommand.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(CalibrateGyroCommand);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.setCalibrateGyro, CalibrateGyroCommand);
                    }

                    // The adapter gets the field list itself, so later status changes on these
                    // rows show up once the adapter is notified.
                    installationCommandListAdapter.setlist(installationCommandDataModelList);

                    binding.commandProcessList.setAdapter(installationCommandListAdapter);
                    binding.commandProcessList.refreshDrawableState();
                    installationCommandListAdapter.notifyDataSetChanged();

                    dismissProgress();
                    // Starting from start with isConfigurationRunning set means the first reply or
                    // timeout already advances the chain.
                    mHandlerSetCommand.postDelayed(() -> {
                        isConfigurationRunning = true;
                        currentStepSetCommand = processStepInstallationCommand.start;
                        currentStepSetCommandDetail = currentStepSetCommand;
                        mHandlerSetCommand.post(executeCurrentStepSetCommands);
                    }, 500);
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            });
        }
    }

    @Override
    public void onData(SmartDevice smartDevice, Commands command, ArrayList<BLETagModel> bleTagModelList, ByteArrayOutputStream stream) {

    }

    @Override
    public void onDataProgress(SmartDevice smartDevice, int percent, int totalCount) {

    }

    @Override
    public void onCommandData(SmartDevice smartDevice, ArrayList<CommandDataModel> commandDataModelArrayList, ByteArrayOutputStream stream) {
        if (isConfigurationRunning) {
            boolean statusId = false;
            if (commandDataModelArrayList.get(0).StatusId == 1) {
                statusId = true;
            }
            // Disarmed before the row update, so a timeout cannot also fire and advance the chain
            // a second time.
            mHandlerSetCommand.removeCallbacks(cancelCommand);
            Log.e(TAG, "onCommandData: Command Name => " + commandDataModelArrayList.get(0).Command.name() + " Status => " + statusId);
            updateExecutionCommandStatus(currentStepSetCommandDetail, statusId);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    @Override
    public void onImageDownloadCompleted(SmartDevice smartDevice, boolean isSuccess, ByteArrayOutputStream data) {

    }

    @Override
    public void onImageDownloadProgress(SmartDevice smartDevice, int percent, int totalCount) {

    }

    @Override
    public void onConnectStateChange(SmartDevice smartDevice, String name, Boolean isConnected) {

    }

    @Override
    public void onUpdate(SmartDevice smartDevice, String message) {

    }

    @Override
    public void onUpdateRssi(SmartDevice smartDevice, int rssi, int batteryPercent, double tagTemperature, String mappingKey) {

    }

    @Override
    public void onDisconnect(SmartDevice smartDevice) {

    }

    /**
     * The next-door button asks the host to move to the next door. It always sends door 1 with the
     * connected device's serial and type name, so it needs a device to have connected first.
     */
    @Override
    public void onClick(View v) {
        if (R.id.btnNextDoor == v.getId()) {
            if (getActivity() != null) {
                Intent intent = new Intent("com.eBestIoT.association.DOOR_CHANGE_ACTION");
                intent.putExtra("key_door_number", 1);
                intent.putExtra("key_device_id", lastConnectedSmartDevice.getSerialNumber());
                intent.putExtra("key_device_type_name", smartDeviceType);
                LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent);
            }
        }
    }

    /**
     * Tells the host the door-one association is ready. The upload action is used only for a new
     * association on a one-door cooler. An update, or a first door of several, uses the update
     * action.
     */
    private void callAssociationUpdate() {
        if (getActivity() != null) {
            String action = "com.eBestIoT.association.UPDATE_ASSOCIATION_ACTION";
            if (!isNeedToUpdateAssociation && doorNumber == 1) {
                action = "com.eBestIoT.association.UPLOAD_ASSOCIATION_ACTION";
            }
            Intent intent = new Intent(action);
            intent.putExtra("key_device_id", lastConnectedSmartDevice.getSerialNumber());
            // The type goes out under "key_device_type" here but under "key_device_type_name" in
            // the next-door broadcast, so a receiver has to read whichever key its action uses.
            intent.putExtra("key_device_type", smartDeviceType);
            intent.putExtra("key_door_number", 1);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    /**
     * The payload is the health interval, followed by the environment-event interval when the type
     * and firmware support it. Each write keeps only the low 8 bits, so the payload is one or two
     * bytes.
     */
    private void UpdateHeartbeatInterval() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        stream.write(smartDeviceDefaultConfiguration.HealthInterval);
        if (Utils.isSupportedEnvironmentEventInterval(lastConnectedSmartDevice.getSmartDeviceType(), connectionManager.getFirmwareNumber())) {
            stream.write(smartDeviceDefaultConfiguration.EnvironmentEventInterval);
        }

        byte[] command = stream.toByteArray();
        executeCommand(Commands.SET_INTERVAL, command, defaultCommandTimeout, false, 100);
    }

    /**
     * The advertisement frequency goes out as a 2-byte little-endian short. For example, 1000
     * becomes 0xE8 0x03.
     */
    private void UpdateAdvertisementFrequency() {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            ByteBuffer buffer4 = ByteBuffer.allocate(2);
            buffer4.order(ByteOrder.LITTLE_ENDIAN);
            buffer4.putShort(smartDeviceDefaultConfiguration.AdvertisementFrequency);

            stream.write(buffer4.array());

            byte[] command = stream.toByteArray();
            executeCommand(Commands.SET_ADVERTISING_PERIOD, command, defaultCommandTimeout, false, 100);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Sends a 3-byte payload: the two fixed bytes, then the global TX power cast to a signed byte.
     * For example, -4 becomes 0xFC. The byte order of a 1-byte buffer has no effect.
     */
    private void UpdateGlobalTXPower() {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            // For Configuration index = 1 and Dy = 1
            stream.write(1);
            stream.write(1);

            ByteBuffer buffer2 = ByteBuffer.allocate(1);
            buffer2.order(ByteOrder.LITTLE_ENDIAN);
            buffer2.put((byte) smartDeviceDefaultConfiguration.GlobalTXPower);

            stream.write(buffer2.array());

            byte[] command = stream.toByteArray();
            executeCommand(Commands.SET_GLOBAL_TX_POWER, command, defaultCommandTimeout, false, 100);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Sends the two fixed bytes followed by four frame flags: six bytes in all, or ten when the
     * firmware supports energy saving and four more energy-saving flags follow. Each flag keeps
     * only its low 8 bits.
     */
    private void updateEddystoneFrameType() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        stream.write(1);
        stream.write(1);
        stream.write(smartDeviceDefaultConfiguration.iBeaconframe);
        stream.write(smartDeviceDefaultConfiguration.UIDFrame);
        stream.write(smartDeviceDefaultConfiguration.URLframe);
        stream.write(smartDeviceDefaultConfiguration.TLMFrame);

        if (Utils.isSupportedFirmwareEnergySaving(lastConnectedSmartDevice.getSmartDeviceType(), connectionManager.getFirmwareNumber())) {
            stream.write(smartDeviceDefaultConfiguration.iBeaconframeEnergySaving);
            stream.write(smartDeviceDefaultConfiguration.eddyStoneUIDenergySaving);
            stream.write(smartDeviceDefaultConfiguration.eddyStoneURLenergySaving);
            stream.write(smartDeviceDefaultConfiguration.eddyStoneTLMenergySaving);
        }

        byte[] command = stream.toByteArray();
        // The send is posted 50 ms later on the same handler, then executeCommand adds its own 100
        // ms, so this step reaches the device about 150 ms after it is dispatched.
        mHandlerSetCommand.postDelayed(() -> executeCommand(Commands.SET_EDDYSTONE, command, defaultCommandTimeout, false, 100), 50);
    }

    /**
     * Sends the two fixed bytes followed by the bytes Utils.hexToBytes returns for the UUID with
     * its dashes removed. A 36-character UUID leaves 32 hex characters, which give 16 bytes and an
     * 18-byte payload. A null or unreadable UUID throws, and the catch routes to cancelCommand
     * with the failure dialog.
     */
    private void updateEddystoneIbeaconUUID() {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            stream.write(2);
            stream.write(1);

            stream.write(Utils.hexToBytes(smartDeviceDefaultConfiguration.iBeaconUUID.replace("-", "")));

            byte[] command = stream.toByteArray();
            executeCommand(Commands.SET_EDDYSTONE, command, defaultCommandTimeout, false, 100);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Sends a 7-byte payload: the two fixed bytes, major and minor each as two little-endian
     * bytes, then the 1-meter RSSI as a signed byte. For example, major 258 gives 0x02 0x01 and
     * minor 5 gives 0x05 0x00.
     */
    private void updateEddystoneIbeaconMajorMinor() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        stream.write(2);
        stream.write(2);

        byte[] major = new byte[2];
        // Masking keeps the low 16 bits, so a value above 65535 loses its upper bits instead of
        // failing.
        major[0] = (byte) (smartDeviceDefaultConfiguration.MajorVersion & 0xFF);
        major[1] = (byte) ((smartDeviceDefaultConfiguration.MajorVersion >> 8) & 0xFF);
        try {
            stream.write(major);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }

        byte[] minor = new byte[2];
        minor[0] = (byte) (smartDeviceDefaultConfiguration.MinorVersion & 0xFF);
        minor[1] = (byte) ((smartDeviceDefaultConfiguration.MinorVersion >> 8) & 0xFF);
        try {
            stream.write(minor);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }

        // The RSSI cast keeps the low 8 bits. For example, -59 becomes 0xC5.
        stream.write((byte) smartDeviceDefaultConfiguration.RSSIat1meter);

        byte[] command = stream.toByteArray();
        executeCommand(Commands.SET_EDDYSTONE, command, defaultCommandTimeout, false, 100);
    }

    /**
     * Sends an 8-byte payload for one frame type: the frame type, the broadcast count, the TX
     * power, a 2-byte little-endian interval, then the energy-saving TX power and interval in the
     * same layout. The caller passes the frame type that picks which four configuration fields are
     * used.
     */
    private void updateEddystoneBroadcast(int frameType, int broadcastCount) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            stream.write(frameType);
            stream.write(broadcastCount);
            // A frame type outside 2 to 5 keeps these zeros, so the payload is still 8 bytes but
            // filled with zeros after the first two.
            int txPower = 0, txPowerEnergySaving = 0;
            short advIntv = 0, advIntvEnergySaving = 0;
            //(2:iBeacon, 3:UID, 4:URL, 5:TLM)
            switch (frameType) {
                case 2:
                    txPower = smartDeviceDefaultConfiguration.IBeaconTXPower;
                    advIntv = smartDeviceDefaultConfiguration.IBeaconAdvertisementInterval;
                    txPowerEnergySaving = smartDeviceDefaultConfiguration.IBeaconEnergySavingTXPower;
                    advIntvEnergySaving = smartDeviceDefaultConfiguration.IBeaconEnergySavingAdvertiseInterval;
                    break;
                case 3:
                    txPower = smartDeviceDefaultConfiguration.EddyStoneUIDTXPower;
                    advIntv = smartDeviceDefaultConfiguration.EddyStoneUIDAdvertisementInterval;
                    txPowerEnergySaving = smartDeviceDefaultConfiguration.EddyStoneUIDEnergySavingTXPower;
                    advIntvEnergySaving = smartDeviceDefaultConfiguration.EddyStoneUIDEnergySavingAdvertiseInterval;
                    break;
                case 4:
                    txPower = smartDeviceDefaultConfiguration.EddyStoneURLTXPower;
                    advIntv = smartDeviceDefaultConfiguration.EddyStoneURLAdvertisementInterval;
                    txPowerEnergySaving = smartDeviceDefaultConfiguration.EddyStoneURLEnergySavingTXPower;
                    advIntvEnergySaving = smartDeviceDefaultConfiguration.EddyStoneURLEnergySavingAdvertiseInterval;
                    break;
                case 5:
                    txPower = smartDeviceDefaultConfiguration.EddyStoneTLMTXPower;
                    advIntv = smartDeviceDefaultConfiguration.EddyStoneTLMAdvertisementInterval;
                    txPowerEnergySaving = smartDeviceDefaultConfiguration.EddyStoneTLMEnergySavingTXPower;
                    advIntvEnergySaving = smartDeviceDefaultConfiguration.EddyStoneTLMEnergySavingAdvertiseInterval;
                    break;
            }

            stream.write((byte) txPower);

            // The interval is a signed short written little-endian. For example, 100 becomes 0x64
            // 0x00 and 1600 becomes 0x40 0x06.
            ByteBuffer buffer = ByteBuffer.allocate(2);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.putShort(advIntv);
            stream.write(buffer.array());

            stream.write((byte) txPowerEnergySaving);

            ByteBuffer buffer3 = ByteBuffer.allocate(2);
            buffer3.order(ByteOrder.LITTLE_ENDIAN);
            buffer3.putShort(advIntvEnergySaving);
            stream.write(buffer3.array());

            byte[] command = stream.toByteArray();
            executeCommand(Commands.SET_EDDYSTONE, command, defaultCommandTimeout, false, 100);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Builds a 19-byte payload: the two header bytes, 10 namespace bytes at index 2, 6 instance
     * bytes at index 12, and index 18 left at zero. A null field throws and the catch routes to
     * cancelCommand with the failure dialog.
     */
    private void updateEddystoneUid() {
        try {
            String namespace = smartDeviceDefaultConfiguration.UIDNameSpace.replace("-", "");
            String instanceid = smartDeviceDefaultConfiguration.UIDInstanceId.replace("-", "");

            byte[] UIDCommand = new byte[19];
            UIDCommand[0] = 3; // (Filter data type of Eddystone UID = 3)
            UIDCommand[1] = 1; // 1 time broadcast

            // Arrays.copyOf trims longer input and pads shorter input with zeros, so the namespace
            // is always 10 bytes and the instance 6, whatever lengths the strings decode to.
            byte[] NameSpaceBytes = Arrays.copyOf(Utils.hexToBytes(namespace), 10);
            byte[] instanceID = Arrays.copyOf(Utils.hexToBytes(instanceid), 6);

            System.arraycopy(NameSpaceBytes, 0, UIDCommand, 2, NameSpaceBytes.length);
            System.arraycopy(instanceID, 0, UIDCommand, (NameSpaceBytes.length + 2), instanceID.length);

            executeCommand(Commands.SET_EDDYSTONE, UIDCommand, defaultCommandTimeout, false, 100);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);

            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Packs the configured URL into a 19-byte payload. After the two header bytes come the
     * scheme-prefix index, up to 16 bytes of host text, then one domain-code byte and whatever
     * text followed the domain, cut off at the end of the array. Any exception, including a null
     * URL, routes to cancelCommand with the failure dialog.
     */
    private void updateEddystoneUrlCommand() {
        try {
            byte[] EddystoneUrl = new byte[19];
            EddystoneUrl[0] = 4;
            EddystoneUrl[1] = 1;

            String replaceText = smartDeviceDefaultConfiguration.URLstring;
            int i, j, len;
            byte prefix = 0;

            // Every matching prefix is stripped from the text, and the index of the last match in
            // the table is the one kept. With no match the prefix byte stays 0.
            for (i = 0; i < Utils.urlSchemePrefix.length; i++) {
                if ((replaceText.indexOf(Utils.urlSchemePrefix[i])) > -1) {
                    prefix = (byte) i;
                    replaceText = replaceText.replace(Utils.urlSchemePrefix[i], "");
                }
            }

            i = -1;
            String replaceText1 = "";
            // Only the first table entry found anywhere in the text counts. The text is split
            // around it: before it goes to replaceText, after it to replaceText1. For example,
            // "abc" + code j + "/x" gives "abc", j and "/x".
            for (j = 0; j < Utils.urlDomainCode.length; j++) {
                if ((replaceText.indexOf(Utils.urlDomainCode[j])) > -1) {
                    replaceText1 = replaceText.substring(replaceText.indexOf(Utils.urlDomainCode[j]) + Utils.urlDomainCode[j].length(), replaceText.length());
                    replaceText = replaceText.substring(0, replaceText.indexOf(Utils.urlDomainCode[j]));
                    i = j;
                    break;
                }
            }

            EddystoneUrl[2] = prefix;
            if (replaceText.indexOf("shortlink.example") > -1) {
                if (replaceText.indexOf('/') > -1) {
                    String lastPart = replaceText.substring(replaceText.indexOf('/') + 1);
                    if (!lastPart.equalsIgnoreCase("")) {
                        replaceText = replaceText.replace(lastPart, String.valueOf(replaceText.substring(replaceText.indexOf('/') + 1).trim()));
                    }
                }
            }

            // The host text uses the platform default charset and is capped at 16 bytes, so it
            // fills indexes 3 to 18 at most.
            byte[] arr = replaceText.getBytes();
            len = arr.length;
            if (len > 16) {
                len = 16;
            }

            System.arraycopy(arr, 0, EddystoneUrl, 3, len);
            // The domain-code byte goes right after the host text. It is i when text follows the
            // domain or i is not 0. With i of 0 and nothing after it, the byte is 7 instead. With
            // 16 host bytes this index is 19, which throws and goes to the fail path.
            if (i > -1) {
                if ((!replaceText1.isEmpty()) && (!replaceText1.equalsIgnoreCase("")) && (replaceText1.length() != 0) || (i != 0)) {
                    EddystoneUrl[len + 3] = (byte) i;
                } else {
                    EddystoneUrl[len + 3] = 7;
                }
            }
            // Runs only when text followed the domain code. That text starts one byte after the
            // code, and its length is cut so the copy ends at index 18. For example, host "abc"
            // puts the code at 6 and the rest from 7 with room for 12 bytes.
            if (!replaceText1.isEmpty() || !replaceText1.equalsIgnoreCase("") || replaceText1.length() > 0) {
                if (replaceText.indexOf("shortlink.example") > -1) {
                    replaceText1 = String.valueOf(replaceText1);
                }
                replaceText = replaceText1;
                arr = replaceText.getBytes();
                j = arr.length;
                System.arraycopy(arr, 0, EddystoneUrl, len + 4, (((j + len + 4) > 19) ? (19 - (len + 4)) : j));
            }
            executeCommand(Commands.SET_EDDYSTONE, EddystoneUrl, defaultCommandTimeout, false, 100);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Times are "HH:mm" strings sent as minutes since midnight after a leading 1. For example,
     * "22:30" becomes 1350 and "06:00" becomes 360. A time with no colon or a non-number goes to
     * cancelCommand with the fail dialog.
     */
    private void setEnergyPowerSavingTime() {
        try {
            if (!TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) && !TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime)) {
                // Only the first two colon-separated parts are read, so "22:30:15" is treated as
                // "22:30". The chain reaches this step only when both times are set, which matches
                // the guard above. Nothing bounds the hour or minute, so "25:00" gives 1500
                // minutes.
                int startHour = Integer.parseInt(smartDeviceDefaultConfiguration.energyPowerSavingStartTime.split(":")[0]);
                int startMinute = Integer.parseInt(smartDeviceDefaultConfiguration.energyPowerSavingStartTime.split(":")[1]);

                int endHour = Integer.parseInt(smartDeviceDefaultConfiguration.energyPowerSavingEndTime.split(":")[0]);
                int endMinute = Integer.parseInt(smartDeviceDefaultConfiguration.energyPowerSavingEndTime.split(":")[1]);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                stream.write(1);
                BinaryReader.writeUInt16(stream, startHour * 60 + startMinute);
                BinaryReader.writeUInt16(stream, endHour * 60 + endMinute);
                byte[] command = stream.toByteArray();
                Log.e(TAG, "setEnergyPowerSavingTime: data => " + Utils.bytesToHex(command));
                executeCommand(Commands.SET_ENERGY_SAVING_MODE, command, defaultCommandTimeout, false, 100);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Sends a 4-byte payload: the fixed first byte, the energy-saving advertisement interval as a
     * 2-byte little-endian short, then the energy-saving TX power as a signed byte. For example,
     * interval 1000 and power -8 give 0xE8 0x03 0xF8. Only IOException is caught here, so a power
     * value that does not parse as an integer escapes this method.
     */
    private void setEnergySavingAdvertisementInterval() {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            stream.write(1);

            ByteBuffer buffer4 = ByteBuffer.allocate(2);
            buffer4.order(ByteOrder.LITTLE_ENDIAN);
            buffer4.putShort(smartDeviceDefaultConfiguration.EnergySavingAdvertisementInterval);

            stream.write(buffer4.array());

            ByteBuffer buffer2 = ByteBuffer.allocate(1);
            buffer2.order(ByteOrder.LITTLE_ENDIAN);
            buffer2.put((byte) Integer.parseInt(String.valueOf(smartDeviceDefaultConfiguration.EnergySavingGlobalTXPower)));

            stream.write(buffer2.array());

            byte[] command = stream.toByteArray();
            executeCommand(Commands.SET_INSIGMA_FRAME_POWER_SAVING_PARA, command, defaultCommandTimeout, false, 100);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Sends after the given delay. It first removes any armed timeout and, for a positive timeout,
     * arms cancelCommand again so that a reply or the timeout, whichever comes first, moves the
     * chain on. Every caller here passes the default timeout with no toast. With no manager the
     * timeout is still armed, so the step ends as failed.
     */
    private void executeCommand(final Commands command, final byte[] data, final Integer timeout, final boolean isUpdate, final int delay) {
        mHandlerSetCommand.postDelayed(() -> {
            // Removing before posting keeps at most one cancelCommand pending, so an old timeout
            // cannot fire during a new step.
            mHandlerSetCommand.removeCallbacks(cancelCommand);
            if (timeout > 0) {
                mHandlerSetCommand.postDelayed(cancelCommand, timeout);
            }
            if (isUpdate) {
                sendUpdate("Executing command:" + command.toString());
            }
            if (connectionManager != null) {
                connectionManager.sendCommand(command, data);
            }
        }, delay);
    }

    /**
     * Shows a short toast on the UI thread. Nothing happens once the fragment has no activity.
     */
    private void sendUpdate(String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Shows a non-cancelable progress dialog on the UI thread, with "Please wait..." when the text
     * is empty. A dialog that is still showing only has its text replaced, and a dismissed one is
     * replaced by a new dialog.
     */
    private void showProgress(String text) {
        getActivity().runOnUiThread(() -> {
            try {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(getActivity());
                    if (TextUtils.isEmpty(text)) {
                        progressDialog.setMessage("Please wait...");
                    } else {
                        progressDialog.setMessage(text);
                    }
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);

                    progressDialog.show();
                } else {
                    if (!progressDialog.isShowing()) {
                        progressDialog = new ProgressDialog(getActivity());
                        if (TextUtils.isEmpty(text)) {
                            progressDialog.setMessage("Please wait...");
                        } else {
                            progressDialog.setMessage(text);
                        }
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);

                        progressDialog.show();
                    } else {
                        if (TextUtils.isEmpty(text)) {
                            progressDialog.setMessage("Please wait...");
                        } else {
                            progressDialog.setMessage(text);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Dismisses on the UI thread. The field keeps the old dialog, and showProgress then sees it as
     * not showing and builds a new one.
     */
    private void dismissProgress() {
        try {
            getActivity().runOnUiThread(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the step's row Success or Failed on the UI thread and redraws the list. A step with no
     * row is ignored, so a skipped or missing row does not change the idle check.
     */
    private synchronized void updateExecutionCommandStatus(processStepInstallationCommand state, boolean isSuccess) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (installationCommandDataModelKeyList != null) {
                    InstallationCommandDataModel commandDataModel = installationCommandDataModelKeyList.get(state);
                    if (commandDataModel != null) {
                        // The saving-time row is matched by its text and changes only while both
                        // saving times are set. A saving-time reply with a time missing leaves
                        // that row as it was.
                        if (commandDataModel.CommandText.equalsIgnoreCase("Energy Power Saving Time")) {
                            if (!TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) && !TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime)) {
                                commandDataModel.setCommandStatus(isSuccess ? "Success" : "Failed");
                                binding.commandProcessList.invalidateViews();
                                binding.commandProcessList.refreshDrawableState();
                                installationCommandListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            commandDataModel.setCommandStatus(isSuccess ? "Success" : "Failed");
                            binding.commandProcessList.invalidateViews();
                            binding.commandProcessList.refreshDrawableState();
                            installationCommandListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }

    /**
     * Whether the host has marked this page visible. onViewCreated reads it once to decide whether
     * to start scanning at creation.
     */
    boolean menuVisible = false;

    /**
     * Records visibility for onViewCreated. A later change after the view exists does not start or
     * stop the scan by itself.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        menuVisible = visible;
    }

    /**
     * The filter receiver is removed and scanning is stopped with the view. Any pending MAC
     * request is dropped, queued chain posts are removed and the device is disconnected.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterLocationBroadCastReceiver();
        scanMacAddress = "";
        stopScanning();
        // Cleared before the handlers are emptied, so a reply arriving after this is ignored
        // instead of posting a new chain step.
        isConfigurationRunning = false;
        if (mHandlerSetCommand != null) {
            mHandlerSetCommand.removeCallbacksAndMessages(null);
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (connectionManager != null) {
            connectionManager.disconnect(false);
        }
    }
}
