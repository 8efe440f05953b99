/*
 * Associates one BLE device with door three: it scans, lets the user pick a device or auto-selects
 * a MAC received by local broadcast, connects, writes a series of configuration commands, and
 * finally broadcasts the result to the host activity. Scan results come in through the
 * ScannerCallback methods, and connection events and command replies come in through the
 * SmartDeviceCallback methods. After connecting, configureCommands reads the device type's
 * settings from SQLite and makeCommandList builds one status row per planned step. The runnables
 * executeCurrentStepSetCommands, nextStepSetCommands and cancelCommand then take turns on
 * mHandlerSetCommand, sharing currentStepSetCommand and currentStepSetCommandDetail until the
 * chain reaches idle.
 */
package com.galdero.association.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.galdero.maindfuapp.databinding.FragmentAssociationDoorThreeBinding;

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
 * Lifecycle: onViewCreated creates the scanner, connection manager and handlers,
 * setMenuVisibility(true) starts a scan, a list click or a matching broadcast MAC leads to
 * connect, and onDestroyView tears everything down. Both callback interfaces are implemented here,
 * so scan, connect and command-reply events all land on this one object.
 */
public class VisionDoorThreeProcessFragment extends Fragment implements ScannerCallback, SmartDeviceCallback {
    private static final String TAG = "VisionDoorThreeProcess";
    /**
     * Null until onCreateView inflates the layout; code that touches views before that point
     * throws, and most such paths sit inside try blocks that only log.
     */
    private FragmentAssociationDoorThreeBinding binding = null;
    private SmartDeviceManager connectionManager = null;
    private BluetoothLeScanner bluetoothLeScanner = null;
    /**
     * MAC received through localBroadCastReceiver; while non-empty, onDeviceFound compares each
     * scanned device against it to auto-select that device. An empty string means no automatic
     * selection is pending.
     */
    private String scanMacAddress = "";
    private LeDeviceListAdapter leDeviceListAdapter;
    private ProgressDialog progressDialog;
    private Handler mHandlerSetCommand = null;
    /**
     * Kept separate from mHandlerSetCommand so that clearing the Bluetooth polling with
     * removeCallbacksAndMessages(null) cannot drop the queued steps of the configuration chain.
     */
    private final Handler bluetoothWaitHandler = new Handler(Looper.getMainLooper());
    private Handler mHandler = null;
    private SmartDeviceDefaultConfiguration smartDeviceDefaultConfiguration;
    private SmartDevice lastConnectedSmartDevice = null;
    /**
     * Maps a chain step to its status row, so a reply or timeout for a step can find the row to
     * mark. A step that has no entry, such as start, leaves every row unchanged.
     */
    private HashMap<processStepInstallationCommand, InstallationCommandDataModel> installationCommandDataModelKeyList = new HashMap<>();
    /**
     * The same row objects as the map, in the order they are shown in the command list; the final
     * pass over this list decides whether any step failed.
     */
    private List<InstallationCommandDataModel> installationCommandDataModelList = new ArrayList<>();
    private VisionInstallationCommandListAdapter installationCommandListAdapter;
    /**
     * Set by the payload builders when building a frame throws; cancelCommand reads it once,
     * clears it and shows a failure dialog after disconnecting.
     */
    private boolean isShowFailMessage = false;
    /**
     * True from the moment the chain starts until it reaches idle or is cancelled; onCommandData
     * ignores replies and cancelCommand disconnects instead of advancing while it is false.
     */
    private boolean isConfigurationRunning = false;
    /**
     * Starts true and is set false when any row ends as Failed; only the Retry and Cancel buttons
     * of the failure dialog set it back to true.
     */
    private boolean isConfigurationExecutedCompletely = true;
    private AlertDialog alertDialog;
    /**
     * Records that the broadcast MAC was matched in a scan, so stopScanProcess does not report
     * "not found" when the scan later ends.
     */
    private boolean isDeviceFound = false;
    /**
     * Milliseconds to wait for a reply after each command is sent before cancelCommand marks the
     * step failed and moves on.
     */
    private int defaultCommandTimeout = 5000;
    private boolean isDeviceConnected = false;
    private boolean isNeedToUpdateAssociation = false;
    /**
     * Read fresh from preferences on each showScanList; the two values are collected into
     * blockMacAddressList and handed to the device store when the scan list is built or refreshed.
     */
    private String blockMacAddressOne = "", blockMacAddressTwo = "";
    private List<String> blockMacAddressList = new ArrayList<>();
    private int doorNumber;

    /**
     * Despite its name this is an instance method, so it must be called on an existing fragment.
     * The returned fragment gets both values as arguments, which onViewCreated reads back under
     * the same keys.
     */
    public VisionDoorThreeProcessFragment newInstance(boolean isUpdateAssociation, int doorNumber) {
        VisionDoorThreeProcessFragment fragment = new VisionDoorThreeProcessFragment();
        Bundle data = new Bundle();
        data.putBoolean("key_update_association", isUpdateAssociation);
        data.putInt("key_door_number", doorNumber);
        fragment.setArguments(data);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the activity's inflater rather than the one passed in; the binding is kept
        // so later methods can reach the lists and the refresh layout.
        binding = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.fragment_association_door_three, container, false);
        return (binding.getRoot());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments both fields keep their defaults, so association is treated as a new
        // upload and doorNumber stays 0.
        if (getArguments() != null) {
            isNeedToUpdateAssociation = getArguments().getBoolean("key_update_association");
            doorNumber = getArguments().getInt("key_door_number");
        }
        // Registered here and unregistered in onDestroyView, so a MAC can arrive only while the
        // view exists.
        registerLocationBroadCastReceiver();
        Log.d(TAG, "onViewCreated: isNeedToUpdateAssociation => " + isNeedToUpdateAssociation);

        // The last argument comes from a stored preference that limits location use during
        // scanning; the scanner reports results to this fragment through ScannerCallback.
        bluetoothLeScanner = new BluetoothLeScanner(TAG, VisionDoorThreeProcessFragment.this, getActivity(), false,
                SPreferences.getIsLimitLocation(getActivity()));
        // Connection and command events from this manager come back to onConnect, onCommandData
        // and the other SmartDeviceCallback methods.
        connectionManager = new SmartDeviceManager(getActivity(), VisionDoorThreeProcessFragment.this, true);
        mHandlerSetCommand = new Handler(Looper.getMainLooper());
        mHandler = new Handler(Looper.getMainLooper());

        installationCommandListAdapter = new VisionInstallationCommandListAdapter(new ArrayList<InstallationCommandDataModel>(), getActivity());

        // setMenuVisibility may run before this method, when the scanner and binding do not exist
        // yet and its scan attempt cannot bind a list; repeating the call here starts the scan
        // once everything is in place.
        if (menuVisible) {
            showScanList("");
        }

        // Pull-to-refresh restarts the scan and keeps the refresh spinner visible for 3000 ms,
        // whatever the scan does in that time.
        binding.swipeToRefresh.setOnRefreshListener(() -> {
            showScanList("");
            getActivity().runOnUiThread(() -> {
                binding.swipeToRefresh.setRefreshing(true);
                mHandler.postDelayed(() -> binding.swipeToRefresh.setRefreshing(false), 3000);
            });
        });
    }

    /**
     * Starts a fresh scan bound to a new list adapter, or, when Bluetooth is off or BLE
     * unsupported, hands over to waitForBluetoothOn. Every exception is logged and swallowed, so a
     * failed start leaves the previous list on screen.
     */
    private void showScanList(String macAddress) {
        try {
            if (getActivity() != null) {
                // The door MAC list is rebuilt on every call so that values saved since the last
                // scan are picked up.
                blockMacAddressList.clear();
                blockMacAddressOne = SPreferences.getDoorOneMac(getActivity());
                blockMacAddressTwo = SPreferences.getDoorTwoMac(getActivity());
                Log.d(TAG, "showScanList: blockMacAddressOne => " + blockMacAddressOne);
                Log.d(TAG, "showScanList: blockMacAddressTwo => " + blockMacAddressTwo);
                blockMacAddressList.add(blockMacAddressOne);
                blockMacAddressList.add(blockMacAddressTwo);
                boolean isBluetoothOn = BluetoothUtils.isBluetoothOn(getActivity());
                boolean isBluetoothLeSupported = BluetoothUtils.isBluetoothLeSupported(getActivity());
                // Asks the user to turn Bluetooth on if needed; the flags above were read before
                // this call, so a user who enables it now is picked up by the polling in
                // waitForBluetoothOn.
                BluetoothUtils.askUserToEnableBluetoothIfNeeded(getActivity());
                if (!isBluetoothOn || !isBluetoothLeSupported) {
                    waitForBluetoothOn(ScanType.SmartVisionInstallation);
                } else {
                    if (bluetoothLeScanner != null) {
                        // Any running scan is stopped and the store emptied before the new adapter
                        // is bound, so the list starts empty for this scan.
                        bluetoothLeScanner.stopScanDeviceWithoutCallback();
                        bluetoothLeScanner.getDeviceStore().clear();
                        bluetoothLeScanner.getDeviceStore().getDeviceList(blockMacAddressList).clear();
                        // An empty MAC leaves any specific-address filter unchanged; every call in
                        // this class passes an empty string.
                        if(!TextUtils.isEmpty(macAddress)) {
                            bluetoothLeScanner.setSpecificMacAddressForScanning(macAddress);
                        }
                        leDeviceListAdapter = new LeDeviceListAdapter(getActivity(), bluetoothLeScanner.getDeviceStore().getDeviceList());
                        binding.deviceScanList.setAdapter(leDeviceListAdapter);
                        binding.deviceScanList.setCacheColorHint(0);
                        binding.deviceScanList.setOnItemClickListener(deviceListItemClickListener);
                        bluetoothLeScanner.startScanDevice(-1, true, ScanType.SmartVisionInstallation);
                    }
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Re-checks Bluetooth once per second. When both checks pass it binds a new adapter and starts
     * the scan; otherwise it schedules itself again. The chain ends quietly if the fragment is no
     * longer attached, because nothing is rescheduled then.
     */
    private void waitForBluetoothOn(ScanType type) {
        // One polling chain at a time: a new wait replaces a pending one.
        bluetoothWaitHandler.removeCallbacksAndMessages(null);
        bluetoothWaitHandler.postDelayed(() -> {
            try {
                if (getActivity() != null) {
                    boolean isBluetoothOn = BluetoothUtils.isBluetoothOn(getActivity());
                    boolean isBluetoothLeSupported = BluetoothUtils.isBluetoothLeSupported(getActivity());
                    if (isBluetoothOn && isBluetoothLeSupported) {
                        if (bluetoothLeScanner != null) {
                            bluetoothLeScanner.getDeviceStore().clear();
                            leDeviceListAdapter = new LeDeviceListAdapter(getActivity(), bluetoothLeScanner.getDeviceStore().getDeviceList());
                            binding.deviceScanList.setAdapter(leDeviceListAdapter);
                            binding.deviceScanList.setCacheColorHint(0);
                            binding.deviceScanList.setOnItemClickListener(deviceListItemClickListener);
                            bluetoothLeScanner.startScanDevice(-1, true, type);
                        }
                    } else {
                        waitForBluetoothOn(type);
                    }
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        }, 1000);
    }

    /**
     * Builds HTML for Html.fromHtml in the confirmation dialog. PencilSmartVision and SingleCam
     * devices get an extra red warning about closing the cooler door before the question; a null
     * device gives an empty message.
     */
    private String getAssociationMessage(SmartDevice device) {
        if (device != null) {
            if (device.getSmartDeviceType() == SmartDeviceType.PencilSmartVision || device.getSmartDeviceType() == SmartDeviceType.SingleCam) {
                return "<b><font color='#F40009'>The cooler door must be closed to set precise door calibration.</font></b>" + "\nAre you sure to add association to " + Utils.CoolerSerial + "?";
            } else {
                return "Are you sure to add association to " + Utils.CoolerSerial + "?";
            }
        }
        return "";
    }

    /**
     * Tapping a scanned device first clears isDeviceFound and scanMacAddress, so a pending
     * broadcast-driven selection no longer applies, then asks for confirmation. Only OK proceeds
     * to connect; Cancel just closes the dialog and leaves the scan running.
     */
    private AdapterView.OnItemClickListener deviceListItemClickListener = (parent, view, position, id) -> {
        try {
            Log.d(TAG, ": deviceListItemClickListener");
            isDeviceFound = false;
            scanMacAddress = "";
            final SmartDevice device = leDeviceListAdapter.getItem(position);
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setTitle(Html.fromHtml("<b><font color='#400B75'>Info</font></b>"));
            dialog.setMessage(Html.fromHtml(getAssociationMessage(device)));
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialogInterface, i) -> {
                try {
                    showProgress("");
                    connect(device);
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (dialog1, which) -> {
            });
            dialog.show();
            // Applied after show, which still works on an AlertDialog and keeps the back key from
            // dismissing the prompt.
            dialog.setCancelable(false);
        } catch (Exception ex) {
            ex.printStackTrace();
            MyBugfender.Log.e(TAG, ex);
        }
    };

    /**
     * Sets the device password derived from its trimmed address, shows progress, destroys the
     * scanner and asks the manager to connect. The result arrives later through onConnect. Any
     * exception is only logged, leaving the progress dialog visible.
     */
    private void connect(SmartDevice device) {
        try {
            if (device != null) {
                device.setPassword(Utils.getBLEPassword(getActivity(), device.getAddress().trim(), null));
            }
            showProgress("");
            // stopScanning also nulls bluetoothLeScanner, so the null check below skips its second
            // stop call.
            stopScanning();
            connectionManager.connect(device);
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.stopScanDeviceWithoutCallback();
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Called for each scan result. The device monitor and the method lock serialize calls, but the
     * real work is posted to the UI thread. When a broadcast MAC is pending and this device
     * matches it, the unassigned-device table decides between an alert and a connect prompt; the
     * list is refreshed in either case except after the alert.
     */
    @Override
    public synchronized void onDeviceFound(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, final SmartDevice device, Context context, boolean isRemoved, SmartDeviceModel smartDeviceModel) {
        synchronized (device) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    try {
                        // Comparison ignores case and surrounding whitespace in the scanned
                        // address; a null or empty scanMacAddress disables this branch.
                        if (!TextUtils.isEmpty(scanMacAddress) && device.getAddress().trim().equalsIgnoreCase(scanMacAddress)) {
                            SqLiteUnassignedDeviceModel sqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                            // A MAC that has no row in the unassigned-device table cannot be
                            // associated, so scanning stops and the user is told.
                            if (sqLiteUnassignedDeviceModel.count(getActivity(), " MacAddress = ? ", new String[]{scanMacAddress}) <= 0) {
                                isDeviceFound = false;
                                scanMacAddress = "";
                                stopScanning();
                                showAlertDialog("Device not available for association");
                                // Leaves the UI runnable early, so the adapter refresh below is
                                // skipped for this result.
                                return;
                            } else {
                                isDeviceFound = true;
                                scanMacAddress = "";
                                stopScanning();
                                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                                dialog.setTitle(Html.fromHtml("<b><font color='#400B75'>Info</font></b>"));
                                dialog.setMessage(Html.fromHtml(getAssociationMessage(device)));
                                dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialogInterface, i) -> {
                                    try {
                                        showProgress("");
                                        connect(device);
                                    } catch (Exception e) {
                                        MyBugfender.Log.e(TAG, e);
                                    }
                                });
                                dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (dialog1, which) -> {
                                });
                                dialog.show();
                                dialog.setCancelable(false);
                            }
                        }
                        // Refreshes the visible rows from the store, passing the list built from
                        // the stored door one and door two MACs.
                        if (leDeviceListAdapter != null && deviceStore != null) {
                            Log.d(TAG, "onDeviceFound: blockMacAddressOne => " + blockMacAddressOne);
                            Log.d(TAG, "onDeviceFound: blockMacAddressTwo => " + blockMacAddressTwo);
                            leDeviceListAdapter.updateArrayListData(deviceStore.getDeviceList(blockMacAddressList));
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                });
            }
        }
    }

    /**
     * Both scan end paths share one handler, so a failed scan and a finished scan report in the
     * same way.
     */
    @Override
    public void onScanFinished(BluetoothLeScanner bluetoothLeScanner, BluetoothLeDeviceStore bluetoothLeDeviceStore, Context context, boolean isRestart) {
        stopScanProcess();
    }

    @Override
    public void onScanFailed(BluetoothLeScanner bluetoothLeScanner, BluetoothLeDeviceStore bluetoothLeDeviceStore, Context context, boolean isRestart, int errorCode) {
        stopScanProcess();
    }

    /**
     * Shows "not found" only when a broadcast MAC was requested and never matched; in every case
     * it clears the request and the found flag for the next scan.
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
     * Destroys the scanner and nulls the field; a new scanner is created only in onViewCreated, so
     * later scan requests on this view do nothing.
     */
    private void stopScanning() {
        if (bluetoothLeScanner != null) {
            bluetoothLeScanner.stopScanDevice();
            bluetoothLeScanner.onDestroy();
            bluetoothLeScanner = null;
        }
    }

    /**
     * Runs on the UI thread and reuses one dialog field. If the previous dialog is still visible,
     * only its message changes to a non-empty text, so repeated alerts collapse into one dialog
     * showing the latest message. Otherwise a new dialog is built; an empty message shows the
     * please_wait string only when an old dialog existed, and no message at all on the first
     * dialog.
     */
    private void showAlertDialog(final String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                try {
                    if (alertDialog != null) {
                        if (alertDialog.isShowing() == false) {
                            alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle("Info");
                            if (TextUtils.isEmpty(message)) {
                                alertDialog.setMessage(getString(R.string.please_wait));
                            } else {
                                alertDialog.setMessage(message);
                            }
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                            });
                            alertDialog.setCancelable(true);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        } else {
                            if (!TextUtils.isEmpty(message)) {
                                alertDialog.setMessage(message);
                            }
                        }
                    } else {
                        alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Info");
                        if (!TextUtils.isEmpty(message)) {
                            alertDialog.setMessage(message);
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
    }

    @Override
    public void onUpdate(SmartDevice device, String updateMessage) {

    }

    @Override
    public void onConnectStateChange(SmartDevice device, String deviceName, Boolean isConnectedStr) {

    }

    /**
     * Records the connected device, swaps the scan list for the command list, clears any timeout
     * still pending from an earlier chain, and starts loading the configuration.
     */
    @Override
    public void onConnect(SmartDevice smartDevice) {
        try {
            isDeviceConnected = true;
            lastConnectedSmartDevice = smartDevice;
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    binding.commandProcessList.setVisibility(View.VISIBLE);
                    binding.deviceScanList.setVisibility(View.GONE);
                });
                mHandlerSetCommand.removeCallbacks(cancelCommand);
                configureCommands(smartDevice);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Looks up the device by trimmed MAC in the unassigned-device table, then its type row and
     * type configuration by the stored type id. Only the first row of each query is used. If any
     * lookup is empty, no command list is built and the chain never starts; only a missing type
     * row shows a toast.
     */
    private void configureCommands(SmartDevice device) {
        try {
            SqLiteSmartDeviceTypeModel sqLiteSmartDeviceTypeModel = new SqLiteSmartDeviceTypeModel();
            SqLiteSmartDeviceTypeConfigModel sqLiteSmartDeviceTypeConfigModel = new SqLiteSmartDeviceTypeConfigModel();
            SqLiteUnassignedDeviceModel sqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();

            JSONObject object = null;
            MyBugfender.Log.d(TAG, "Association MacAddress : " + device.getAddress().trim(), 3);
            List<SqLiteUnassignedDeviceModel> list = sqLiteUnassignedDeviceModel.load(getActivity(), "MacAddress = ?", new String[]{device.getAddress().trim()});
            if (list.size() > 0) {
                SqLiteUnassignedDeviceModel model = list.get(0);
                List<SqLiteSmartDeviceTypeModel> typeModels = sqLiteSmartDeviceTypeModel.load(getActivity(), "SmartDeviceTypeId = ?", new String[]{String.valueOf(model.getSmartDeviceTypeId())});
                if (typeModels.size() > 0) {
                    List<SqLiteSmartDeviceTypeConfigModel> sqLiteSmartDeviceTypeConfigModelList = sqLiteSmartDeviceTypeConfigModel.load(
                            getActivity(), "SmartDeviceTypeId = ?", new String[]{String.valueOf(model.getSmartDeviceTypeId())});
                    if (sqLiteSmartDeviceTypeConfigModelList.size() > 0) {
                        SqLiteSmartDeviceTypeConfigModel deviceTypeConfigModel = sqLiteSmartDeviceTypeConfigModelList.get(0);
                        String SmartDeviceTypeConfig = deviceTypeConfigModel.getSmartDeviceTypeConfig();
                        MyBugfender.Log.d(TAG, "SmartDeviceTypeConfig : " + SmartDeviceTypeConfig, 3);
                        // The configuration is stored as JSON text; text that does not parse
                        // throws here, is logged by the catch below, and stops the set-up.
                        object = new JSONObject(SmartDeviceTypeConfig);
                        smartDeviceDefaultConfiguration = new SmartDeviceDefaultConfiguration(object);
                        // Beacon identifiers come from the device's own table row and replace
                        // whatever the type configuration held, so each device keeps its own URL,
                        // UID and major and minor values.
                        smartDeviceDefaultConfiguration.URLstring = model.getEddystoneURL();
                        smartDeviceDefaultConfiguration.UIDNameSpace = model.getEddystoneUid();
                        smartDeviceDefaultConfiguration.UIDInstanceId = model.getEddystoneNameSpace();
                        smartDeviceDefaultConfiguration.iBeaconUUID = model.getIBeaconUuid();
                        smartDeviceDefaultConfiguration.MajorVersion = model.getIBeaconMajor();
                        smartDeviceDefaultConfiguration.MinorVersion = model.getIBeaconMinor();
                        makeCommandList();
                    }
                } else {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), getString(R.string.smart_device_type_not_available),
                                Toast.LENGTH_LONG).show());
                    }
                }
            } else {
                MyBugfender.Log.d(TAG, "Device Not Found In Unassigned Device List.", 2);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Rebuilds all status rows on the UI thread, shows them, hides progress and starts the chain
     * 500 ms later. The rows decide what is shown and marked; nextStepSetCommands decides what
     * actually runs, so a step without a row still executes but changes no row.
     */
    private void makeCommandList() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                try {
                    // The list and map are emptied first because a Retry reconnects and comes
                    // through here again with the same fields.
                    if (installationCommandListAdapter != null) {
                        installationCommandListAdapter.clearList();
                    }
                    if (installationCommandDataModelKeyList != null) {
                        installationCommandDataModelKeyList.clear();
                    }
                    if (installationCommandDataModelList != null) {
                        installationCommandDataModelList.clear();
                    }

                    // The heartbeat row is left out for smart beacons, third-party beacons and
                    // SmartTrackAON devices.
                    if (!SmartDeviceType.isSmartBeacon(lastConnectedSmartDevice.getSmartDeviceType()) && !SmartDeviceType.isThirdPartyBeacon(lastConnectedSmartDevice.getSmartDeviceType())
                            && lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.SmartTrackAON) {
                        InstallationCommandDataModel heartbeatInterval = new InstallationCommandDataModel();
                        heartbeatInterval.setCommandText("Set Heartbeat Interval");
                        heartbeatInterval.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(heartbeatInterval);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.setHeartbeatInteral, heartbeatInterval);
                    }

                    InstallationCommandDataModel setAdvertisementFrequency = new InstallationCommandDataModel();
                    setAdvertisementFrequency.setCommandText("Set Advertisement Frequency");
                    setAdvertisementFrequency.setCommandStatus("Waiting");
                    installationCommandDataModelList.add(setAdvertisementFrequency);
                    installationCommandDataModelKeyList.put(processStepInstallationCommand.setAdvertisementFrequency, setAdvertisementFrequency);

                    // Smart hubs get no global TX power row, matching the chain, which skips that
                    // step for them.
                    if (!SmartDeviceType.isSmartHub(lastConnectedSmartDevice.getSmartDeviceType())) {
                        InstallationCommandDataModel setGlobalTXPower = new InstallationCommandDataModel();
                        setGlobalTXPower.setCommandText("Set Global TX Power");
                        setGlobalTXPower.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(setGlobalTXPower);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.setGlobalTXPower, setGlobalTXPower);
                    }

                    // The firmware number must parse as a float; if it does not, the exception
                    // reaches the catch below and no list is shown and no chain is started.
                    if (Utils.isPowerSavingAdvtIntervalSupported(lastConnectedSmartDevice.getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                        InstallationCommandDataModel setEnergySavingModeCommand = new InstallationCommandDataModel();
                        setEnergySavingModeCommand.setCommandText("Power Saving Interval");
                        setEnergySavingModeCommand.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(setEnergySavingModeCommand);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.setEnergySavingAdvertisementIntervalAndTxPower, setEnergySavingModeCommand);
                    }

                    // The model is created in every case but is added only when both energy saving
                    // times are set, which is the same condition the chain uses to run that step.
                    InstallationCommandDataModel energySavingTime = new InstallationCommandDataModel();
                    if (!TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) && !TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime)) {
                        energySavingTime.setCommandText("Energy Power Saving Time");
                        energySavingTime.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(energySavingTime);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.setEnergyPowerSavingTime, energySavingTime);
                    }

                    // Texts come from Utils.InstllationCommandDataCollection and keys from
                    // InstallationCommandDataKeyCollection at the same index, so the two arrays
                    // must stay aligned; a text array longer than the ten keys throws here.
                    for (int i = 0; i < Utils.InstllationCommandDataCollection.length; i++) {
                        InstallationCommandDataModel eddyStoneFrameTypeCommand = new InstallationCommandDataModel();
                        eddyStoneFrameTypeCommand.setCommandText(Utils.InstllationCommandDataCollection[i]);
                        eddyStoneFrameTypeCommand.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(eddyStoneFrameTypeCommand);
                        installationCommandDataModelKeyList.put(InstallationCommandDataKeyCollection[i], eddyStoneFrameTypeCommand);
                    }

                    InstallationCommandDataModel disableTelemetryDataCommand = new InstallationCommandDataModel();
                    disableTelemetryDataCommand.setCommandText("Disable Telemetry Data");
                    disableTelemetryDataCommand.setCommandStatus("Waiting");
                    installationCommandDataModelList.add(disableTelemetryDataCommand);
                    installationCommandDataModelKeyList.put(processStepInstallationCommand.disableTelemetryData, disableTelemetryDataCommand);

                    InstallationCommandDataModel disableDeepSleepCommand = new InstallationCommandDataModel();
                    disableDeepSleepCommand.setCommandText("Disable Deep Sleep");
                    disableDeepSleepCommand.setCommandStatus("Waiting");
                    installationCommandDataModelList.add(disableDeepSleepCommand);
                    installationCommandDataModelKeyList.put(processStepInstallationCommand.disableDeepSleep, disableDeepSleepCommand);

                    if(lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.IceCamVision) {
                        InstallationCommandDataModel calibrateGyro = new InstallationCommandDataModel();
                        calibrateGyro.setCommandText("Set Calibrate Gyro");
                        calibrateGyro.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(calibrateGyro);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.setCalibrateGyro, calibrateGyro);
                    }

                    // The adapter receives the rebuilt list and is reattached so the views reflect
                    // the new rows before any step runs.
                    installationCommandListAdapter.setlist(installationCommandDataModelList);
                    binding.commandProcessList.setAdapter(installationCommandListAdapter);
                    binding.commandProcessList.refreshDrawableState();
                    installationCommandListAdapter.notifyDataSetChanged();
                    dismissProgress();

                    // The chain begins at start, which sends nothing; both step fields are set so
                    // a timeout before the first real step finds no row to mark.
                    mHandlerSetCommand.postDelayed(() -> {
                        isConfigurationRunning = true;
                        currentStepSetCommandDetail = currentStepSetCommand = processStepInstallationCommand.start;
                        mHandlerSetCommand.post(executeCurrentStepSetCommands);
                    }, 500);
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            });
        }
    }

    /**
     * Declaration order is not execution order; nextStepSetCommands alone defines the sequence.
     * idle ends the chain, and executeCurrentStepSetCommands has no case for it.
     */
    private enum processStepInstallationCommand {
        start, setHeartbeatInteral, setAdvertisementFrequency, setGlobalTXPower, setEnergySavingAdvertisementIntervalAndTxPower,
        eddyStoneFrameTypeCommand, eddyStoneIbeaconUUIDCommand, eddyStoneIbeaconMajorMinorCommand, eddyStoneIbeaconBroadcastCommand,
        eddyStoneUidCommand, eddyStoneUidBroadcastCommand, eddyStoneUrlCommand, eddyStoneUrlBroadcastCommand,
        eddyStoneTlmBroadcastCommand, setRealTimeClock, setEnergyPowerSavingTime, disableTelemetryData, disableDeepSleep, setCalibrateGyro,
        idle,
    }

    /**
     * Keys for the ten frame-related rows, used by makeCommandList in the same order as the texts
     * in Utils.InstllationCommandDataCollection.
     */
    private VisionDoorThreeProcessFragment.processStepInstallationCommand[] InstallationCommandDataKeyCollection = new VisionDoorThreeProcessFragment.processStepInstallationCommand[]{
            processStepInstallationCommand.eddyStoneFrameTypeCommand,
            processStepInstallationCommand.eddyStoneIbeaconUUIDCommand,
            processStepInstallationCommand.eddyStoneIbeaconMajorMinorCommand,
            processStepInstallationCommand.eddyStoneIbeaconBroadcastCommand,
            processStepInstallationCommand.eddyStoneUidCommand,
            processStepInstallationCommand.eddyStoneUidBroadcastCommand,
            processStepInstallationCommand.eddyStoneUrlCommand,
            processStepInstallationCommand.eddyStoneUrlBroadcastCommand,
            processStepInstallationCommand.eddyStoneTlmBroadcastCommand,
            processStepInstallationCommand.setRealTimeClock,
    };

    @Override
    public void onDataProgress(SmartDevice device, int bytes, int totalBytes) {

    }

    /**
     * The step to run next; only nextStepSetCommands and the chain start in makeCommandList change
     * it.
     */
    private processStepInstallationCommand currentStepSetCommand = processStepInstallationCommand.idle;
    /**
     * The step whose command was last sent; replies and timeouts mark this one, because
     * currentStepSetCommand may already have moved on by the time they arrive.
     */
    private processStepInstallationCommand currentStepSetCommandDetail = processStepInstallationCommand.idle;


    /**
     * Builds and sends the command for currentStepSetCommand. It never advances the chain itself;
     * onCommandData or cancelCommand posts nextStepSetCommands. start sends nothing and only
     * moves on, and idle has no case, so posting this at idle does nothing.
     */
    private Runnable executeCurrentStepSetCommands = new Runnable() {
        @Override
        public void run() {
            switch (currentStepSetCommand) {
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
                    // The first argument selects the frame whose settings are sent: 2 uses the
                    // IBeacon fields, 3 the Eddystone UID fields, 4 the URL fields and 5 the TLM
                    // fields; every call passes 3 as the second argument.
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
                    // The current UTC time is formatted by SmartDeviceUtils for the connected
                    // device.
                    executeCommand(Commands.SET_REAL_TIME_CLOCK, SmartDeviceUtils.getCurrentTimeUtc(connectionManager.getDevice()), defaultCommandTimeout, false, 100);
                    break;

                case disableTelemetryData:
                    // These fixed payloads are sent as they stand, each with the default timeout
                    // and a 100 ms delay before sending.
                    executeCommand(Commands.CONTROL_EVENT, new byte[]{0x01, 0x00}, defaultCommandTimeout, false, 100);
                    break;

                case disableDeepSleep:
                    executeCommand(Commands.SET_DEEP_SLEEP, new byte[]{0x01}, defaultCommandTimeout, false, 100);
                    break;

                case setCalibrateGyro:
                    // The command is chosen by device type and firmware version; the longer 1000
                    // ms delay before sending is the only one that differs from the other steps.
                    executeCommand(Utils.getReadCalibrateGyroCommand(lastConnectedSmartDevice.getSmartDeviceType(), lastConnectedSmartDevice.getFirmwareVersion()), new byte[]{0x00}, defaultCommandTimeout, false, 1000);
                    break;
            }
        }
    };

    /**
     * Moves currentStepSetCommand to the following step and posts the executor, or finishes at
     * idle. The order is: start, heartbeat when supported, advertisement frequency, then either
     * global TX power (non-hubs) or straight to the energy saving time or frame type (hubs), the
     * optional power-saving interval and energy saving time, the eight frame steps, real-time
     * clock, telemetry off, deep sleep off, and gyro calibration for devices other than
     * IceCamVision.
     */
    private Runnable nextStepSetCommands = new Runnable() {
        @Override
        public void run() {
            try {
                switch (currentStepSetCommand) {
                    // Smart beacons, third-party beacons and types without heartbeat support go
                    // straight to advertisement frequency.
                    case start:
                        if (lastConnectedSmartDevice != null) {
                            if (SmartDeviceType.isSmartBeacon(lastConnectedSmartDevice.getSmartDeviceType()) || SmartDeviceType.isThirdPartyBeacon(lastConnectedSmartDevice.getSmartDeviceType())
                                    || !Utils.isHeartbeatIntervalSupported(lastConnectedSmartDevice.getSmartDeviceType())) {
                                currentStepSetCommand = processStepInstallationCommand.setAdvertisementFrequency;
                            } else {
                                currentStepSetCommand = processStepInstallationCommand.setHeartbeatInteral;
                            }
                        }
                        break;

                    case setHeartbeatInteral:
                        currentStepSetCommand = processStepInstallationCommand.setAdvertisementFrequency;
                        break;

                    // Hubs skip global TX power and the power-saving interval; they go to the
                    // energy saving time when both times are set, else straight to the frame type.
                    case setAdvertisementFrequency:
                        if (lastConnectedSmartDevice != null) {
                            if (SmartDeviceType.isSmartHub(lastConnectedSmartDevice.getSmartDeviceType())) {
                                if (TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) || TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime)) {
                                    currentStepSetCommand = processStepInstallationCommand.eddyStoneFrameTypeCommand;
                                } else {
                                    currentStepSetCommand = processStepInstallationCommand.setEnergyPowerSavingTime;
                                }
                            } else {
                                currentStepSetCommand = processStepInstallationCommand.setGlobalTXPower;
                            }
                        }
                        break;

                    // The power-saving interval step runs when the type and parsed firmware number
                    // support it; otherwise the energy saving time runs when both times are set
                    // and the device is not a SmartTrackAON, else the frame type is next.
                    case setGlobalTXPower:
                        if (lastConnectedSmartDevice != null) {
                            if (Utils.isPowerSavingAdvtIntervalSupported(lastConnectedSmartDevice.getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                                currentStepSetCommand = processStepInstallationCommand.setEnergySavingAdvertisementIntervalAndTxPower;
                            } else {
                                if (TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) || TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime) || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SmartTrackAON) {

                                    currentStepSetCommand = processStepInstallationCommand.eddyStoneFrameTypeCommand;
                                } else {
                                    currentStepSetCommand = processStepInstallationCommand.setEnergyPowerSavingTime;
                                }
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

                    // After the power-saving interval the energy saving time runs only when both
                    // times are set, so setEnergyPowerSavingTime is reached only with both values
                    // present.
                    case setEnergySavingAdvertisementIntervalAndTxPower:
                        if (TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) || TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime)) {
                            currentStepSetCommand = processStepInstallationCommand.eddyStoneFrameTypeCommand;
                        } else {
                            currentStepSetCommand = processStepInstallationCommand.setEnergyPowerSavingTime;
                        }
                        break;
                    case setRealTimeClock:
                        currentStepSetCommand = processStepInstallationCommand.disableTelemetryData;
                        break;

                    case disableTelemetryData:
                        currentStepSetCommand = processStepInstallationCommand.disableDeepSleep;
                        break;

                    // IceCamVision devices end after deep sleep, without gyro calibration.
                    case disableDeepSleep:
                        if(lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.IceCamVision) {
                            currentStepSetCommand = processStepInstallationCommand.setCalibrateGyro;
                        } else {
                            currentStepSetCommand = processStepInstallationCommand.idle;
                        }
                        break;

                    case setCalibrateGyro:
                        currentStepSetCommand = processStepInstallationCommand.idle;
                        break;
                }

                // End of the chain: no further executor runs, and the rows decide between the
                // success and failure paths.
                if (currentStepSetCommand == processStepInstallationCommand.idle && lastConnectedSmartDevice != null) {
                    isConfigurationRunning = false;
                    mHandlerSetCommand.removeCallbacks(executeCurrentStepSetCommands);
                    // Only rows marked Failed count; rows still Waiting, such as a row whose step
                    // the chain skipped, do not block success.
                    for (int i = 0; i < installationCommandDataModelList.size(); i++) {
                        if (installationCommandDataModelList.get(i).getCommandStatus().equals("Failed")) {
                            isConfigurationExecutedCompletely = false;
                            break;
                        }
                    }

                    // On success, devices other than IceCamVision must confirm the gyroscope
                    // notice before the broadcast is sent; IceCamVision devices broadcast at once.
                    // An update request uses callAssociationUpdate, a new one
                    // uploadAssociationData.
                    if (isConfigurationExecutedCompletely) {
                        if(lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.IceCamVision) {
                            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setTitle("Info");
                            dialog.setMessage("Gyroscope has to be calibrated \n Note: Device will not be available in scanning for 1 minute");
                            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog1, which) -> {
                                dialog1.dismiss();
                                if (isNeedToUpdateAssociation) {
                                    callAssociationUpdate();
                                } else {
                                    uploadAssociationData();
                                }
                            });
                            dialog.show();
                        } else {
                            if (isNeedToUpdateAssociation) {
                                callAssociationUpdate();
                            } else {
                                uploadAssociationData();
                            }
                        }
                    } else {
                        // On failure the message depends on the device type; Retry and Cancel both
                        // reset the failure flag so the next run starts from success.
                        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                        dialog.setTitle("Info");
                        if(lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.IceCamVision) {
                            dialog.setMessage("Device configuration failed \nNote: Make sure Cooler Door is Closed.");
                        } else {
                            dialog.setMessage("Device configuration failed \nNote: Make sure Smart Device is not in Deep sleep - Do a Door Close and Open for device to advertise for 30 seconds.");
                        }
                        // Reconnecting leads back to onConnect, which rebuilds the rows and
                        // restarts the chain from start.
                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry", (dialog12, which) -> {
                            try {
                                dialog12.dismiss();
                                isConfigurationExecutedCompletely = true;
                                connect(lastConnectedSmartDevice);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        });
                        // Cancel ends the whole host activity rather than returning to the scan
                        // list.
                        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (dialog13, which) -> {
                            try {
                                dialog13.dismiss();
                                isConfigurationRunning = false;
                                isConfigurationExecutedCompletely = true;
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        });
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                } else {
                    // The detail field is updated only here, just before the step is executed, so
                    // it names the command whose reply or timeout comes next.
                    currentStepSetCommandDetail = currentStepSetCommand;
                    mHandlerSetCommand.post(executeCurrentStepSetCommands);
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        }
    };

    /**
     * Also posted directly when building a payload throws, with isShowFailMessage set, so the
     * connection is dropped and a failure dialog shown. While a chain runs it marks the pending
     * step Failed and moves on to the next step; outside a chain it only disconnects.
     */
    private Runnable cancelCommand = () -> {
        // Runs when a command gets no reply within its timeout.
        MyBugfender.Log.d(TAG, "cancelCommand Runnable timeout", 2);
        // The flag is cleared before the dialog, so one payload error shows one dialog; the step
        // is still marked and the chain advanced below when it is running.
        if (isShowFailMessage) {
            isShowFailMessage = false;
            if (connectionManager != null) {
                connectionManager.disconnect(false);
            }
            AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
            dialog.setTitle("Info");
            dialog.setMessage("Device configuration failed \nPlease try again.");
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", (dialog1, which) -> {

            });
            dialog.setCancelable(false);
            dialog.show();
        }
        if (isConfigurationRunning) {
            updateExecutionCommandStatus(currentStepSetCommandDetail, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            if (connectionManager != null) {
                connectionManager.disconnect(false);
            }
        }
    };

    @Override
    public void onImageDownloadProgress(SmartDevice device, int progress, int length) {

    }

    @Override
    public void onImageDownloadCompleted(SmartDevice device, boolean completed, ByteArrayOutputStream data) {

    }

    @Override
    public void onData(SmartDevice device, Commands command, ArrayList<BLETagModel> BLETagModel, ByteArrayOutputStream data) {

    }

    @Override
    public void onCommandData(SmartDevice device, ArrayList<CommandDataModel> commandDataArray, ByteArrayOutputStream data) {
        // Replies are taken only while the chain runs; the first entry alone decides the result,
        // with StatusId 1 meaning success and anything else failure.
        if (isConfigurationRunning) {
            boolean isExecuted = commandDataArray.get(0).StatusId == 1 ? true : false;
            // Clearing the timeout before advancing keeps cancelCommand from marking the same step
            // a second time.
            mHandlerSetCommand.removeCallbacks(cancelCommand);
            Log.e(TAG, "onCommandData: Command Name => " + commandDataArray.get(0).Command.name() + " Status => " + isExecuted);
            updateExecutionCommandStatus(currentStepSetCommandDetail, isExecuted);
            // Posting to the main-looper handler runs the next step on the main thread, whichever
            // thread delivered this reply.
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    @Override
    public void onDisconnect(SmartDevice smartDevice) {

    }

    @Override
    public void onUpdateRssi(SmartDevice smartDevice, int rssi, int averageRssi, double distance, String proximityString) {

    }

    /**
     * Chooses the update action when an update was requested or the door number is not 1. Both
     * callers run only when isNeedToUpdateAssociation is true, so they always send the update
     * action. The broadcast carries the device serial, type name and a fixed door number of 3.
     */
    private void callAssociationUpdate() {
        if (getActivity() != null) {
            String action = "";
            if (isNeedToUpdateAssociation || doorNumber != 1) {
                action = "com.eBestIoT.association.UPDATE_ASSOCIATION_ACTION";
            } else {
                action = "com.eBestIoT.association.UPLOAD_ASSOCIATION_ACTION";
            }
            Intent intent = new Intent(action);
            intent.putExtra("key_device_id", lastConnectedSmartDevice.getSerialNumber());
            intent.putExtra("key_device_type", lastConnectedSmartDevice.getSmartDeviceType().name());
            intent.putExtra("key_door_number", 3);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    /**
     * Payload is the health interval byte, followed by the environment event interval byte when
     * the type and firmware support it, so it is one or two bytes long. write(int) keeps only the
     * low eight bits of each value.
     */
    private void UpdateHeartbeatInterval() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(smartDeviceDefaultConfiguration.HealthInterval);
        if (Utils.isSupportedEnvironmentEventInterval(lastConnectedSmartDevice.getSmartDeviceType(), connectionManager.getFirmwareNumber())) {
            data.write(smartDeviceDefaultConfiguration.EnvironmentEventInterval);
        }
        byte[] returnData = data.toByteArray();
        executeCommand(Commands.SET_INTERVAL, returnData, defaultCommandTimeout, false, 100);
    }

    /**
     * Sends the advertisement frequency as a two-byte little-endian short; for example 1000
     * (0x03E8) becomes the bytes E8 03.
     */
    private void UpdateAdvertisementFrequency() {
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            ByteBuffer buff = ByteBuffer.allocate(Short.SIZE / 8);
            buff.order(ByteOrder.LITTLE_ENDIAN);
            buff.putShort(smartDeviceDefaultConfiguration.AdvertisementFrequency);
            data.write(buff.array());
            byte[] returnData = data.toByteArray();
            executeCommand(Commands.SET_ADVERTISING_PERIOD, returnData, defaultCommandTimeout, false, 100);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Payload is three bytes: 1, 1, then the global TX power cast to a byte. The one-byte buffer
     * makes the byte order irrelevant.
     */
    private void UpdateGlobalTXPower() {
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write((byte) 1);
            data.write((byte) 1);
            ByteBuffer buff = ByteBuffer.allocate(Byte.SIZE / 8);
            buff.order(ByteOrder.LITTLE_ENDIAN);
            buff.put((byte) smartDeviceDefaultConfiguration.GlobalTXPower);
            data.write(buff.array());
            byte[] returnData = data.toByteArray();
            executeCommand(Commands.SET_GLOBAL_TX_POWER, returnData, defaultCommandTimeout, false, 100);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Payload starts with 1, 1 and the four frame values for the iBeacon, UID, URL and TLM fields;
     * supported firmware gets four more energy-saving frame values, giving six or ten bytes.
     */
    private void updateEddystoneFrameType() {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(1);
        data.write(1);
        data.write(smartDeviceDefaultConfiguration.iBeaconframe);
        data.write(smartDeviceDefaultConfiguration.UIDFrame);
        data.write(smartDeviceDefaultConfiguration.URLframe);
        data.write(smartDeviceDefaultConfiguration.TLMFrame);

        if (Utils.isSupportedFirmwareEnergySaving(lastConnectedSmartDevice.getSmartDeviceType(), connectionManager.getFirmwareNumber())) {
            data.write(smartDeviceDefaultConfiguration.iBeaconframeEnergySaving);
            data.write(smartDeviceDefaultConfiguration.eddyStoneUIDenergySaving);
            data.write(smartDeviceDefaultConfiguration.eddyStoneURLenergySaving);
            data.write(smartDeviceDefaultConfiguration.eddyStoneTLMenergySaving);
        }

        byte[] returnData = data.toByteArray();
        executeCommand(Commands.SET_EDDYSTONE, returnData, defaultCommandTimeout, false, 100);
    }

    private void updateEddystoneIbeaconUUID() {
        try {
            // Set I-Beacon UUID
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(2);
            data.write(1);
            // Dashes are removed before hex decoding, so a dashed UUID string is sent as its raw
            // bytes after the 2, 1 header. A missing or undecodable value throws and goes to the
            // failure path below.
            data.write(Utils.hexToBytes(smartDeviceDefaultConfiguration.iBeaconUUID.replace("-", "")));
            byte[] returnData = data.toByteArray();
            executeCommand(Commands.SET_EDDYSTONE, returnData, defaultCommandTimeout, false, 100);
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Payload is 2, 2, then major and minor as two bytes each, low byte first, then the
     * RSSI-at-one-metre value as a byte: seven bytes in all. For example a major of 0x1234 is
     * written as 34 12.
     */
    private void updateEddystoneIbeaconMajorMinor() {
        // Set I-Beacon Major Minor
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        data.write(2);
        data.write(2);
        byte[] mejorArray = new byte[2];
        mejorArray[0] = (byte) ((smartDeviceDefaultConfiguration.MajorVersion) & 0xFF);
        mejorArray[1] = (byte) ((smartDeviceDefaultConfiguration.MajorVersion >> (8)) & 0xFF);
        try {
            data.write(mejorArray);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }

        byte[] minjorArray = new byte[2];
        minjorArray[0] = (byte) ((smartDeviceDefaultConfiguration.MinorVersion) & 0xFF);
        minjorArray[1] = (byte) ((smartDeviceDefaultConfiguration.MinorVersion >> (8)) & 0xFF);
        try {
            data.write(minjorArray);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }
        data.write((byte) smartDeviceDefaultConfiguration.RSSIat1meter);
        byte[] returnData = data.toByteArray();
        executeCommand(Commands.SET_EDDYSTONE, returnData, defaultCommandTimeout, false, 100);
    }

    /**
     * Payload is eight bytes: frame type, frame count, TX power, advertise interval as a
     * little-endian short, energy-saving TX power, and energy-saving interval as a little-endian
     * short. A frame type other than 2 to 5 sends zeros for all four settings.
     */
    private void updateEddystoneBroadcast(int frameType, int frameCount) {
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(frameType);
            data.write(frameCount);
            int txPower = 0;
            short advertiseInterval = 0;
            int energySavingTxPower = 0;
            short energySavingAdvertiseInterval = 0;
            switch (frameType) {
                case 2:
                    txPower = smartDeviceDefaultConfiguration.IBeaconTXPower;
                    advertiseInterval = smartDeviceDefaultConfiguration.IBeaconAdvertisementInterval;
                    energySavingTxPower = smartDeviceDefaultConfiguration.IBeaconEnergySavingTXPower;
                    energySavingAdvertiseInterval = smartDeviceDefaultConfiguration.IBeaconEnergySavingAdvertiseInterval;
                    break;

                case 3:
                    txPower = smartDeviceDefaultConfiguration.EddyStoneUIDTXPower;
                    advertiseInterval = smartDeviceDefaultConfiguration.EddyStoneUIDAdvertisementInterval;
                    energySavingTxPower = smartDeviceDefaultConfiguration.EddyStoneUIDEnergySavingTXPower;
                    energySavingAdvertiseInterval = smartDeviceDefaultConfiguration.EddyStoneUIDEnergySavingAdvertiseInterval;
                    break;

                case 4:
                    txPower = smartDeviceDefaultConfiguration.EddyStoneURLTXPower;
                    advertiseInterval = smartDeviceDefaultConfiguration.EddyStoneURLAdvertisementInterval;
                    energySavingTxPower = smartDeviceDefaultConfiguration.EddyStoneURLEnergySavingTXPower;
                    energySavingAdvertiseInterval = smartDeviceDefaultConfiguration.EddyStoneURLEnergySavingAdvertiseInterval;
                    break;

                case 5:
                    txPower = smartDeviceDefaultConfiguration.EddyStoneTLMTXPower;
                    advertiseInterval = smartDeviceDefaultConfiguration.EddyStoneTLMAdvertisementInterval;
                    energySavingTxPower = smartDeviceDefaultConfiguration.EddyStoneTLMEnergySavingTXPower;
                    energySavingAdvertiseInterval = smartDeviceDefaultConfiguration.EddyStoneTLMEnergySavingAdvertiseInterval;
                    break;

            }

            // Both TX power values are cast to one byte, so values outside -128 to 127 wrap.
            data.write((byte) txPower);
            ByteBuffer buff = ByteBuffer.allocate(Short.SIZE / 8);
            buff.order(ByteOrder.LITTLE_ENDIAN);
            buff.putShort(advertiseInterval);
            data.write(buff.array());

            data.write((byte) energySavingTxPower);
            ByteBuffer buff2 = ByteBuffer.allocate(Short.SIZE / 8);
            buff2.order(ByteOrder.LITTLE_ENDIAN);
            buff2.putShort(energySavingAdvertiseInterval);
            data.write(buff2.array());

            byte[] returnData = data.toByteArray();

            executeCommand(Commands.SET_EDDYSTONE, returnData, defaultCommandTimeout, false, 100);
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }


    /**
     * Builds a fixed 19-byte frame: 3, 1, a 10-byte namespace and a 6-byte instance id, with the
     * last byte left zero. Dashes are stripped before hex decoding, and a null or invalid value
     * throws into the failure path.
     */
    private void updateEddystoneUid() {
        // Set Eddystone UID
        try {
            String NameSpace = smartDeviceDefaultConfiguration.UIDNameSpace.replace("-", "");
            String strInstanceId = smartDeviceDefaultConfiguration.UIDInstanceId.replace("-", "");

            byte[] data = new byte[19];
            data[0] = 0x03;// frame type
            data[1] = 0x01;// frame

            byte[] NameSpaceByteArray = Utils.hexToBytes(NameSpace);
            // Arrays.copyOf pads a short value with zero bytes or truncates a long one, so the
            // namespace always takes exactly 10 bytes and the instance id 6.
            NameSpaceByteArray = Arrays.copyOf(NameSpaceByteArray, 10);
            byte[] instanceIdByteArray = Utils.hexToBytes(strInstanceId);
            instanceIdByteArray = Arrays.copyOf(instanceIdByteArray, 6);
            System.arraycopy(NameSpaceByteArray, 0, data, 2, NameSpaceByteArray.length);
            System.arraycopy(instanceIdByteArray, 0, data, NameSpaceByteArray.length + 2, instanceIdByteArray.length);
            executeCommand(Commands.SET_EDDYSTONE, data, defaultCommandTimeout, false, 100);
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Encodes the URL into a 19-byte frame: 4, 1, a scheme code, up to 16 bytes of name, a domain
     * code byte when a known domain was found, then as much of the remaining path as fits. Any
     * exception, including an index past the frame end, goes to the failure path.
     */
    private void updateEddystoneUrlCommand() {
        try {
            // Set Eddystone URL
            byte[] data = new byte[19];
            data[0] = 0x04;//Eddystone frame command
            data[1] = 0x01;

            String URLstring = smartDeviceDefaultConfiguration.URLstring;
            int prefixEndIndex = 0;
            byte urlSchemeCode = 0;
            // Every prefix from Utils.urlSchemePrefix that occurs in the string is removed; the
            // loop does not stop, so the code kept is the index of the last prefix that matched.
            for (byte i = 0; i < Utils.urlSchemePrefix.length; i++) {
                prefixEndIndex = URLstring.indexOf(Utils.urlSchemePrefix[i]);
                if (prefixEndIndex > -1) {
                    urlSchemeCode = i;
                    URLstring = URLstring.replace(Utils.urlSchemePrefix[i], "");
                }
            }

            int domainEndIndex = 0;
            int domainCodeIndex = -1;
            String domainPostFix = "";
            // The first domain in Utils.urlDomainCode found in the string splits it: the text
            // before the domain becomes the name and the text after it becomes the postfix.
            for (byte i = 0; i < Utils.urlDomainCode.length; i++) {
                domainEndIndex = URLstring.indexOf(Utils.urlDomainCode[i]);
                if (domainEndIndex > -1) {
                    domainCodeIndex = i;
                    domainPostFix = URLstring.substring(domainEndIndex + Utils.urlDomainCode[i].length(), URLstring.length());
                    URLstring = URLstring.substring(0, domainEndIndex);
                    break;
                }
            }

            data[2] = urlSchemeCode;

            // Applies only when the name contains the host literal checked here and a slash; the
            // part after the first slash is replaced with its trimmed form.
            if (URLstring.indexOf("eiot.co") > -1 && URLstring.indexOf('/') > -1) {
                String urlPart = URLstring.substring(URLstring.indexOf('/') + 1);
                if (!urlPart.equalsIgnoreCase("")) {
                    URLstring = URLstring.replace(urlPart, URLstring.substring(URLstring.indexOf('/') + 1).trim());
                }
            }

            // The name is cut to 16 bytes. A full 16-byte name together with a found domain puts
            // the domain byte at index 19, outside the frame, which throws and is reported as a
            // failure.
            byte[] strURLname = URLstring.getBytes();
            int strURLlength = strURLname.length;
            if (strURLlength > 16) {
                strURLlength = 16;
            }
            System.arraycopy(strURLname, 0, data, 3, strURLlength);

            // With no postfix and the first domain code, the value 0x07 is written instead of the
            // index; every other match writes its index in Utils.urlDomainCode.
            if (domainCodeIndex > -1) {
                if ((domainPostFix.isEmpty() || domainPostFix.equalsIgnoreCase("") || domainPostFix.length() == 0) && domainCodeIndex == 0) {
                    data[3 + strURLlength] = 0x07;
                } else {
                    data[3 + strURLlength] = (byte) domainCodeIndex;
                }
            }

            if (!domainPostFix.isEmpty() || !domainPostFix.equalsIgnoreCase("") || domainPostFix.length() > 0) {
                if (URLstring.indexOf("eiot.co") > -1) {
                    domainPostFix = String.valueOf(domainPostFix);
                }

                byte[] bytPostFix = domainPostFix.getBytes();
                int postFixNameLength = bytPostFix.length;
                // The postfix is clamped to the bytes left after the header, name and domain byte.
                // For example, with a 10-byte name it starts at index 14 and keeps at most 5 bytes
                // (19 - 14); with a 15-byte name no room is left and nothing is copied.
                if ((postFixNameLength + (3 + strURLlength + 1)) > 19) {
                    postFixNameLength = (19) - (3 + strURLlength + 1);
                }
                System.arraycopy(bytPostFix, 0, data, 3 + strURLlength + 1, postFixNameLength);
            }
            executeCommand(Commands.SET_EDDYSTONE, data, defaultCommandTimeout, false, 100);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Times are read as "HH:mm" and turned into minutes since midnight, for example "22:30" gives
     * 1350 and "06:00" gives 360. The payload is 1 followed by the start and end minutes, each
     * written by BinaryReader.writeUInt16. A time without a colon, or with non-numeric parts,
     * throws into the failure path.
     */
    private void setEnergyPowerSavingTime() {
        try {
            // The chain reaches this step only when both times are set, so the guard does not skip
            // a step that the chain actually runs.
            if (!TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) && !TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime)) {
                int startHour = Integer.parseInt(smartDeviceDefaultConfiguration.energyPowerSavingStartTime.split(":")[0]);
                int startMinute = Integer.parseInt(smartDeviceDefaultConfiguration.energyPowerSavingStartTime.split(":")[1]);
                int endHour = Integer.parseInt(smartDeviceDefaultConfiguration.energyPowerSavingEndTime.split(":")[0]);
                int endMinute = Integer.parseInt(smartDeviceDefaultConfiguration.energyPowerSavingEndTime.split(":")[1]);

                ByteArrayOutputStream data = new ByteArrayOutputStream();
                data.write((byte) 1);
                BinaryReader.writeUInt16(data, (startHour * 60 + startMinute));
                BinaryReader.writeUInt16(data, (endHour * 60 + endMinute));
                byte[] bResponse = data.toByteArray();
                Log.e(TAG, "setEnergyPowerSavingTime: data => " + Utils.bytesToHex(bResponse));
                executeCommand(Commands.SET_ENERGY_SAVING_MODE, bResponse, defaultCommandTimeout, false, 100);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Payload is four bytes: 1, the energy-saving advertisement interval as a little-endian short,
     * and the energy-saving TX power as one byte.
     */
    private void setEnergySavingAdvertisementInterval() {
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write((byte) 1);
            ByteBuffer buff = ByteBuffer.allocate(Short.SIZE / 8);
            buff.order(ByteOrder.LITTLE_ENDIAN);
            buff.putShort(smartDeviceDefaultConfiguration.EnergySavingAdvertisementInterval);
            data.write(buff.array());

            ByteBuffer buff2 = ByteBuffer.allocate(Byte.SIZE / 8);
            buff2.order(ByteOrder.LITTLE_ENDIAN);
            // The value goes through a string and back to an int before the byte cast, so a value
            // outside -128 to 127 wraps to its low eight bits.
            buff2.put((byte) Integer.parseInt(String.valueOf(smartDeviceDefaultConfiguration.EnergySavingGlobalTXPower)));
            data.write(buff2.array());

            byte[] returnData = data.toByteArray();

            executeCommand(Commands.SET_INSIGMA_FRAME_POWER_SAVING_PARA, returnData, defaultCommandTimeout, false, 100);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Waits delayTime ms on the main looper, then arms a single timeout and sends. The timeout
     * counts from the send, not from this call, and a timeout of zero or less arms none, so the
     * step would then wait for a reply with no limit.
     */
    private void executeCommand(final Commands command, final byte[] data, final Integer commandTimeout, final boolean isShowUpdate, final int delayTime) {
        mHandlerSetCommand.postDelayed(() -> {
            // Removing first keeps at most one cancelCommand pending, so an earlier step's timeout
            // cannot fire during this command.
            mHandlerSetCommand.removeCallbacks(cancelCommand);
            if (commandTimeout > 0) {
                mHandlerSetCommand.postDelayed(cancelCommand, commandTimeout);
            }
            if (isShowUpdate) {
                sendUpdate("Executing command:" + command.toString());
            }
            if (connectionManager != null) {
                connectionManager.sendCommand(command, data);
            }
        }, delayTime);
    }

    /**
     * Shows a short toast on the UI thread; it is used only when a command asks for progress
     * messages, which no call here does.
     */
    private void sendUpdate(final String updateMessage) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> Toast.makeText(getActivity(), updateMessage, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Marks the row mapped to the given step as Success or Failed on the UI thread and redraws the
     * list. A step with no row, such as start, changes nothing.
     */
    private synchronized void updateExecutionCommandStatus(final processStepInstallationCommand installationCommand,
                                                           final boolean isExecuted) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (installationCommandDataModelKeyList != null) {
                    final InstallationCommandDataModel commandDataModel = installationCommandDataModelKeyList.get(installationCommand);
                    if (commandDataModel != null) {
                        // The energy saving row is marked only when both times are set; that row
                        // exists only when they are, so in practice it is always marked.
                        if (commandDataModel.CommandText.equalsIgnoreCase("Energy Power Saving Time")) {
                            if (!TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) && !TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime)) {
                                commandDataModel.setCommandStatus((isExecuted == false) ? "Failed" : "Success");
                                binding.commandProcessList.invalidateViews();
                                binding.commandProcessList.refreshDrawableState();
                                installationCommandListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            commandDataModel.setCommandStatus((isExecuted == false) ? "Failed" : "Success");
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
     * Sends the upload action with door number 3 and the connected device's serial and type name;
     * the host side of the broadcast decides what follows.
     */
    private void uploadAssociationData() {
        if (getActivity() != null) {
            Intent intent = new Intent("com.eBestIoT.association.UPLOAD_ASSOCIATION_ACTION");
            intent.putExtra("key_door_number", 3);
            intent.putExtra("key_device_id", lastConnectedSmartDevice.getSerialNumber());
            intent.putExtra("key_device_type", lastConnectedSmartDevice.getSmartDeviceType().name());
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        }
    }

    private LocalBroadcastManager broadcastManager = null;

    /**
     * Uses the app-local broadcast manager, so only intents sent inside this process reach the
     * receiver.
     */
    private void registerLocationBroadCastReceiver() {
        if (getActivity() != null) {
            broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            broadcastManager.registerReceiver(localBroadCastReceiver,
                    new IntentFilter("com.eBestIoT.association.FILTER_DEVICE_ACTION"));
        }
    }

    private void unregisterLocationBroadCastReceiver() {
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(localBroadCastReceiver);
        }
    }

    /**
     * Stores the MAC carried by a filter-device broadcast; onDeviceFound then auto-selects the
     * matching device during the scan.
     */
    private BroadcastReceiver localBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && "com.eBestIoT.association.FILTER_DEVICE_ACTION".equalsIgnoreCase(intent.getAction())) {
                int currentItem = intent.getIntExtra("key_current_item", 0);
                // Only broadcasts with a current item of 2 set the MAC; any other value is
                // ignored, and a missing MAC extra leaves null, which onDeviceFound treats as
                // nothing pending.
                if (currentItem == 2) {
                    scanMacAddress = intent.getStringExtra("key_scan_mac_address");
                }
            }
        }
    };

    /**
     * Shows a non-cancellable progress dialog on the UI thread, reusing one that is already
     * visible by changing its message; an empty message shows "Please wait...". The activity is
     * not null-checked here.
     */
    private void showProgress(String progressMessage) {
        getActivity().runOnUiThread(() -> {
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing() == false) {
                        progressDialog = new ProgressDialog(getActivity());
                        if (TextUtils.isEmpty(progressMessage)) {
                            progressDialog.setMessage("Please wait...");
                        } else {
                            progressDialog.setMessage(progressMessage);
                        }
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    } else {
                        if (TextUtils.isEmpty(progressMessage)) {
                            progressDialog.setMessage("Please wait...");
                        } else {
                            progressDialog.setMessage(progressMessage);
                        }
                    }
                } else {
                    progressDialog = new ProgressDialog(getActivity());
                    if (TextUtils.isEmpty(progressMessage)) {
                        progressDialog.setMessage("Please wait...");
                    } else {
                        progressDialog.setMessage(progressMessage);
                    }
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Dismisses the current progress dialog on the UI thread; calling it when none exists does
     * nothing.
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
     * Field initializers run when the fragment is constructed, so this starts false even though it
     * is declared after the methods that read it.
     */
    private boolean menuVisible = false;

    /**
     * Each time the fragment becomes visible a fresh scan is requested, and the flag is stored so
     * onViewCreated can request one if visibility came first.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        this.menuVisible = menuVisible;
        if (menuVisible) {
            showScanList("");
        }
    }

    /**
     * Clears a pending MAC and destroys the scanner so no results arrive after the view is gone.
     * It also drops queued chain posts and disconnects the device.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is removed first so no new MAC can arrive while the scanner and connection
        // are being torn down.
        unregisterLocationBroadCastReceiver();
        scanMacAddress = "";
        stopScanning();
        isConfigurationRunning = false;
        if (mHandlerSetCommand != null)
            mHandlerSetCommand.removeCallbacksAndMessages(null);
        if (connectionManager != null)
            connectionManager.disconnect(false);
    }
}
