/*
 * Runs the door-two device association screen. It scans for BLE devices while hiding the door-one
 * MAC, lets the user pick one or auto-prompts for a MAC received by local broadcast, connects, and
 * then pushes a sequence of configuration commands before broadcasting the result. Scanner
 * callbacks fill the device list, and onConnect loads stored defaults from SQLite and builds the
 * on-screen command rows. On the main-looper handler mHandlerSetCommand,
 * executeCurrentStepSetCommands sends one command; onCommandData or the cancelCommand timeout then
 * marks that row and posts nextStepSetCommands. These runnables share currentStepSetCommand,
 * currentStepSetCommandDetail and the step-to-row map.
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
import android.widget.EditText;
import android.widget.Spinner;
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
import com.zendeto.androidlelibrary.config.DateUtils;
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
import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.databinding.FragmentAssociationDoorTwoBinding;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Scan results arrive through ScannerCallback, and connection and command events arrive through
 * SmartDeviceCallback. Code here that touches views or dialogs from those callbacks goes through
 * runOnUiThread or a main-looper handler. Several SmartDeviceCallback methods are left empty
 * because this screen only reacts to connect and command responses.
 */
public class VisionDoorTwoProcessFragment extends Fragment implements ScannerCallback, SmartDeviceCallback, View.OnClickListener {

    private static final String TAG = "VisionDoorTwoProcess";
    private FragmentAssociationDoorTwoBinding binding;
    /**
     * Created in onViewCreated with this fragment as its callback. It connects, sends every
     * configuration command, supplies the firmware number that decides some steps, and disconnects
     * on timeout, cancel or view destruction.
     */
    private SmartDeviceManager connectionManager = null;
    /**
     * Set to null by stopScanning after the scanner is destroyed. Once it is null, showScanList
     * and the Bluetooth polling skip scanning until onViewCreated builds a new scanner.
     */
    private BluetoothLeScanner bluetoothLeScanner = null;
    /**
     * MAC filter for scan results. Empty means no filter. The broadcast receiver sets it, and it
     * is cleared when a matching device is handled, when a scan ends, when a list item is tapped,
     * on the next-door button and in onDestroyView.
     */
    private String scanMacAddress = "";

    /**
     * Main-looper handler that carries the whole command chain: each delayed send, each next-step
     * post and the cancelCommand timeout. Clearing its callbacks in onDestroyView stops the chain.
     */
    private Handler mHandlerSetCommand = null;
    /**
     * Kept apart from mHandlerSetCommand, so the removeCallbacksAndMessages(null) in
     * waitForBluetoothOn clears only Bluetooth polling posts and leaves queued command steps
     * intact.
     */
    private final Handler bluetoothWaitHandler = new Handler(Looper.getMainLooper());
    /**
     * Used only to turn off the swipe-to-refresh spinner three seconds after a refresh.
     */
    private Handler mHandler = null;
    /**
     * Set in onConnect and read by the step transitions, the payload builders, the end-of-run
     * dialogs, the Retry reconnect and the association broadcasts. Those paths assume a connection
     * has already happened.
     */
    private SmartDevice lastConnectedSmartDevice = null;

    /**
     * Maps each step to its on-screen row, so a response or timeout for a step can find and mark
     * the right row. A step with no row here, such as start or idle, is ignored by
     * updateExecutionCommandStatus.
     */
    private HashMap<processStepInstallationCommand, InstallationCommandDataModel> installationCommandDataModelKeyList = new HashMap<>();
    /**
     * Ordered rows shown by the adapter. They are the same objects as the map values, so marking a
     * row through the map changes this list too. The end-of-run check scans this list for a
     * "Failed" status.
     */
    private List<InstallationCommandDataModel> installationCommandDataModelList = new ArrayList<>();

    private VisionInstallationCommandListAdapter installationCommandListAdapter;

    /**
     * Set by a payload builder whose code threw, just before it posts cancelCommand. cancelCommand
     * then shows the failure dialog once and resets the flag.
     */
    private boolean isShowFailMessage = false;
    /**
     * True from 500 ms after the rows are built until the chain reaches idle, or until Cancel or
     * onDestroyView. onCommandData ignores responses while it is false, and cancelCommand
     * disconnects instead of advancing.
     */
    private boolean isConfigurationRunning = false;
    /**
     * Starts true and is set false at the end of a run if any row failed. Only the Retry and
     * Cancel buttons set it back to true, so a later run without either would still report
     * failure.
     */
    private boolean isConfigurationExecutedCompletely = true;
    /**
     * Records that the filtered MAC was found during the current scan, so stopScanProcess does not
     * show the "not found" alert when the scan ends.
     */
    private boolean isDeviceFound = false;
    /**
     * Milliseconds executeCommand waits for a response before cancelCommand marks the step failed
     * and moves on.
     */
    private int defaultCommandTimeout = 5000;

    private boolean isDeviceConnected = false;

    /**
     * Camera settings kept as decimal text and turned into bytes by writeByte in the two camera
     * steps. makeCommandList fills them according to the device type. They stay empty until a
     * device has connected.
     */
    private String brightness = "";
    private String contrast = "";
    private String saturation = "";
    private String shutterSpeed = "";
    private String cameraQuality = "";
    private String effects = "";
    private String lightMode = "";
    private String cameraCLK = "";
    private String cdly = "";
    private String gain = "";
    private LeDeviceListAdapter leDeviceListAdapter;
    /**
     * The field is reused across calls. showProgress creates a new dialog only when none exists or
     * the current one is hidden, and dismissProgress closes it after the command list is built.
     */
    private ProgressDialog progressDialog;
    /**
     * Shared by showAlertDialog. When the dialog is already showing, a new non-empty message
     * replaces its text instead of opening a second dialog.
     */
    private AlertDialog alertDialog;
    /**
     * Read from the arguments. It decides whether the next-door button may appear and which
     * association action callAssociationUpdate broadcasts.
     */
    private boolean isNeedToUpdateAssociation = false;
    private String blockMacAddress = "";
    /**
     * MACs to hide from the scan list. showScanList rebuilds it from the saved door-one MAC each
     * time a scan starts, so the device already used for door one cannot be picked again.
     */
    private List<String> blockMacAddressList = new ArrayList<>();
    /**
     * Door number from the arguments. A value above 2 lets the next-door button appear after a
     * clean run, and a value of 2 on a new association selects the upload action.
     */
    private int doorNumber;

    /**
     * Built in configureCommands from the stored type config JSON plus the device's own beacon
     * fields. It is null until a device has connected and been found in the tables, and every
     * payload builder and several step transitions read it.
     */
    private SmartDeviceDefaultConfiguration smartDeviceDefaultConfiguration;

    /**
     * Tapping a row clears the MAC filter and the found flag, so a scan still running will not
     * also raise the filtered prompt. It then asks for confirmation before connecting to the
     * tapped device.
     */
    private AdapterView.OnItemClickListener deviceListItemClickListener = (parent, view, position, id) -> {
        try {
            Log.d(TAG, ": deviceListItemClickListener");
            isDeviceFound = false;
            scanMacAddress = "";
            SmartDevice smartDevice = leDeviceListAdapter.getItem(position);
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle(Html.fromHtml("<b><font color='#400B75'>Info</font></b>"));
            alertDialog.setMessage(Html.fromHtml(getAssociationMessage(smartDevice)));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
                try {
                    // The progress dialog is shown before connect, and connect shows it again,
                    // which only refreshes the message of the dialog that is already showing.
                    showProgress("");
                    connect(smartDevice);
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            });

            // Cancel closes the prompt and leaves the scan and list unchanged.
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
     * Packs both values into the arguments bundle under the keys that onViewCreated reads back. It
     * returns a new fragment rather than configuring the one it is called on.
     */
    public VisionDoorTwoProcessFragment newInstance(boolean isNeedToUpdateAssociation, int doorNumber) {
        VisionDoorTwoProcessFragment visionDoorTwoProcessFragment = new VisionDoorTwoProcessFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_update_association", isNeedToUpdateAssociation);
        args.putInt("key_door_number", doorNumber);
        visionDoorTwoProcessFragment.setArguments(args);
        return visionDoorTwoProcessFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflater is taken from the activity context rather than the one passed in, so the
        // layout uses the activity's resources and configuration.
        Context context = getActivity();
        LayoutInflater localizedInflater = LayoutInflater.from(context);
        binding = DataBindingUtil.inflate(localizedInflater, R.layout.fragment_association_door_two, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, the update flag stays false and doorNumber stays 0, which later
        // selects the update action and hides the next-door button.
        if (getArguments() != null) {
            isNeedToUpdateAssociation = getArguments().getBoolean("key_update_association");
            doorNumber = getArguments().getInt("key_door_number");
        }

        // Registered before any scan starts, so a filter MAC broadcast that arrives early still
        // sets scanMacAddress in time to match scan results.
        registerLocationBroadCastReceiver();
        // The scan list stays visible and the command list hidden until onConnect swaps them.
        binding.deviceScanList.setVisibility(View.VISIBLE);
        binding.commandProcessList.setVisibility(View.GONE);
        Log.d(TAG, "onViewCreated: isNeedToUpdateAssociation => " + isNeedToUpdateAssociation);

        // A new scanner is built on every view creation. This is the only place that replaces one
        // nulled by stopScanning. The last argument passes the saved location-limit preference
        // through.
        bluetoothLeScanner = new BluetoothLeScanner(TAG, this, getActivity(), false, SPreferences.getIsLimitLocation(getActivity()));
        connectionManager = new SmartDeviceManager(getActivity(), this, true);

        mHandlerSetCommand = new Handler(Looper.getMainLooper());
        mHandler = new Handler(Looper.getMainLooper());

        binding.btnNextDoor.setOnClickListener(this);

        // Starts with an empty list. makeCommandList fills it and attaches it to the command list
        // view once a device connects.
        installationCommandListAdapter = new VisionInstallationCommandListAdapter(new ArrayList<>(), getActivity());

        // setMenuVisibility can arrive before the view exists, while the scanner is still null and
        // showScanList does nothing. Repeating the call here starts the scan once the view is
        // ready, if the page is already visible.
        if (menuVisible)
            showScanList("");

        // Pulling to refresh restarts the scan. The spinner is forced on and cleared three seconds
        // later, regardless of how long the scan takes.
        binding.swipeToRefresh.setOnRefreshListener(() -> {
            showScanList("");
            getActivity().runOnUiThread(() -> {
                binding.swipeToRefresh.setRefreshing(true);
                mHandler.postDelayed(() -> {
                    binding.swipeToRefresh.setRefreshing(false);
                }, 3000);
            });
        });
    }

    /**
     * Starts a fresh scan when Bluetooth is on and supported, or hands off to waitForBluetoothOn
     * otherwise. An empty macAddress leaves the scanner's specific-MAC setting untouched, and any
     * exception is only logged.
     */
    private void showScanList(String macAddress) {
        try {
            if (getActivity() != null) {
                // The block list is rebuilt from preferences on every call, so a change to the
                // saved door-one MAC takes effect on the next scan.
                blockMacAddressList.clear();
                blockMacAddress = SPreferences.getDoorOneMac(getActivity());
                blockMacAddressList.add(blockMacAddress);
                boolean isBluetoothEnabled = BluetoothUtils.isBluetoothOn(getActivity());
                boolean isBluetoothLESupport = BluetoothUtils.isBluetoothLeSupported(getActivity());
                // The enable prompt is shown after the state is read. If the user turns Bluetooth
                // on now, this call still takes the polling path, and the poll starts the scan a
                // second later.
                BluetoothUtils.askUserToEnableBluetoothIfNeeded(getActivity());

                if (!isBluetoothEnabled || !isBluetoothLESupport) {
                    waitForBluetoothOn(ScanType.SmartVisionInstallation);
                } else {
                    if (bluetoothLeScanner != null) {
                        // Both the whole store and its filtered view are cleared, so rows from an
                        // earlier scan do not reappear in the new adapter.
                        bluetoothLeScanner.getDeviceStore().clear();
                        bluetoothLeScanner.getDeviceStore().getDeviceList(blockMacAddressList).clear();
                        if (!TextUtils.isEmpty(macAddress))
                            bluetoothLeScanner.setSpecificMacAddressForScanning(macAddress);
                        // The adapter is built on the unfiltered list. onDeviceFound swaps in the
                        // list without blocked MACs as results arrive.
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
     * Checks Bluetooth once per second. It re-posts while detached from an activity, or while
     * attached with Bluetooth still off and the scanner not yet stopped.
     */
    private void waitForBluetoothOn(ScanType scanType) {
        // One polling chain at a time: a new wait replaces a pending one.
        bluetoothWaitHandler.removeCallbacksAndMessages(null);
        bluetoothWaitHandler.postDelayed(() -> {
            try {
                if (getActivity() != null) {
                    boolean isBluetoothEnabled = BluetoothUtils.isBluetoothOn(getActivity());
                    boolean isBluetoothLESupport = BluetoothUtils.isBluetoothLeSupported(getActivity());

                    if (isBluetoothEnabled && isBluetoothLESupport) {
                        if (bluetoothLeScanner != null) {
                            bluetoothLeScanner.getDeviceStore().clear();
                            leDeviceListAdapter = new LeDeviceListAdapter(getActivity(), bluetoothLeScanner.getDeviceStore().getDeviceList());
                            binding.deviceScanList.setAdapter(leDeviceListAdapter);
                            binding.deviceScanList.setCacheColorHint(0);
                            binding.deviceScanList.setOnItemClickListener(deviceListItemClickListener);
                            bluetoothLeScanner.startScanDevice(-1, true, scanType);
                        }
                    } else if (bluetoothLeScanner != null) {
                        waitForBluetoothOn(scanType);
                    }
                } else {
                    waitForBluetoothOn(scanType);
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        }, 1000);
    }

    /**
     * Builds the HTML confirmation text. Pencil and single-camera devices get an extra red warning
     * about closing the door before calibration. A null device gives an empty message.
     */
    private String getAssociationMessage(SmartDevice smartDevice) {
        String message = "";
        if (smartDevice != null) {
            if (smartDevice.getSmartDeviceType() == SmartDeviceType.PencilSmartVision || smartDevice.getSmartDeviceType() == SmartDeviceType.SingleCam)
                message = "<b><font color='#F40009'>The cooler door must be closed to set precise door calibration.</font></b>" + "\nAre you sure to add association to " + Utils.CoolerSerial + "?";
            else message = "Are you sure to add association to " + Utils.CoolerSerial + "?";
        }
        return message;
    }

    /**
     * Looks up the stored BLE password for the device's trimmed MAC and sets it on the device
     * before connecting. Scanning is stopped before the connect call, so no new results reach the
     * list during connection or configuration.
     */
    private void connect(SmartDevice smartDevice) {
        try {
            if (smartDevice != null) {
                String password = Utils.getBLEPassword(getActivity(), smartDevice.getAddress().trim(), null);
                smartDevice.setPassword(password);
            }

            showProgress("");
            // stopScanning also destroys the scanner and nulls the field, so the check a few lines
            // below finds no scanner.
            stopScanning();
            // The result arrives later through onConnect, which builds the command list and starts
            // the chain.
            connectionManager.connect(smartDevice);

            if (bluetoothLeScanner != null)
                bluetoothLeScanner.stopScanDeviceWithoutCallback();
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Called for each scan result. The work runs on the UI thread, where a device matching the
     * broadcast MAC filter triggers a prompt and every result refreshes the visible list.
     */
    @Override
    public synchronized void onDeviceFound(BluetoothLeScanner scanner, BluetoothLeDeviceStore store, SmartDevice smartDevice, Context context, boolean autoNotify, SmartDeviceModel smartDeviceModel) {
        synchronized (smartDevice) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> {
                    try {
                        // Runs only while a filter MAC is set and the result's trimmed address
                        // matches it, ignoring case.
                        if (smartDevice != null && !TextUtils.isEmpty(scanMacAddress) && smartDevice.getAddress().trim().equalsIgnoreCase(scanMacAddress)) {
                            SqLiteUnassignedDeviceModel sqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();
                            // Counts rows in the unassigned-device table with this MAC. Only a
                            // device listed there may be associated.
                            long count = sqLiteUnassignedDeviceModel.count(getActivity(), " MacAddress = ? ", new String[]{scanMacAddress});
                            if (count > 0) {
                                isDeviceFound = true;
                                // The filter and scanner are cleared before the dialog, so later
                                // results for the same MAC do not open more prompts.
                                scanMacAddress = "";

                                stopScanning();
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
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
                                // The MAC was seen but is not in the unassigned table. The filter
                                // is cleared, scanning stops and a plain alert explains why.
                                isDeviceFound = false;
                                scanMacAddress = "";
                                stopScanning();
                                showAlertDialog("Device not available for association");
                            }
                        }

                        // Pushes the store's list with the blocked MACs removed into the adapter,
                        // so the door-one device never appears even when it is advertising.
                        if (leDeviceListAdapter != null && store != null) {
                            Log.d(TAG, "onDeviceFound: blockMacAddress => " + blockMacAddress);
                            leDeviceListAdapter.updateArrayListData(store.getDeviceList(blockMacAddressList));
                        }
                    } catch (Exception e) {
                        MyBugfender.Log.e(TAG, e);
                    }
                });
            }
        }
    }

    @Override
    public void onScanFinished(BluetoothLeScanner scanner, BluetoothLeDeviceStore store, Context context, boolean isFiltered) {
        stopScanProcess();
    }

    @Override
    public void onScanFailed(BluetoothLeScanner scanner, BluetoothLeDeviceStore store, Context context, boolean isFiltered, int error) {
        stopScanProcess();
    }

    /**
     * If a filter MAC was set and never matched, the scan ended without the requested device, so
     * the filter is cleared and the user is told. Otherwise it only resets the found flag and the
     * filter for the next scan.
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
     * Stops scanning, then destroys the scanner and drops the reference. Calling it again while
     * the field is null does nothing.
     */
    private void stopScanning() {
        if (bluetoothLeScanner != null) {
            bluetoothLeScanner.stopScanDevice();
            bluetoothLeScanner.onDestroy();
            bluetoothLeScanner = null;
        }
    }

    /**
     * Shows or updates the single shared info dialog on the UI thread. A hidden dialog is replaced
     * by a new one. A showing dialog keeps its text when the message is empty and otherwise
     * changes text. It does nothing when detached from an activity.
     */
    private void showAlertDialog(String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                try {
                    if (alertDialog != null) {
                        if (!alertDialog.isShowing()) {
                            alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setTitle("Info");

                            // An empty message falls back to the please-wait string only when an
                            // old dialog is being replaced. The first-time branch below leaves the
                            // message unset instead.
                            if (TextUtils.isEmpty(message))
                                alertDialog.setMessage(getString(R.string.please_wait));
                            else
                                alertDialog.setMessage(message);

                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {

                            });

                            alertDialog.setCancelable(true);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        } else if (!TextUtils.isEmpty(message)) {
                            alertDialog.setMessage(message);
                        }
                    } else {
                        alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Info");
                        if (!TextUtils.isEmpty(message))
                            alertDialog.setMessage(message);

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
    public void onUpdate(SmartDevice smartDevice, String message) {

    }

    @Override
    public void onUpdateRssi(SmartDevice smartDevice, int rssi, int txPower, double distance, String motionState) {

    }

    @Override
    public void onData(SmartDevice smartDevice, Commands command, ArrayList<BLETagModel> bleTagModelDataList, ByteArrayOutputStream bleByteArrayOutputStream) {

    }

    /**
     * Stores the device, swaps the scan list for the command list, cancels any pending timeout
     * from an earlier run and starts loading the configuration. All of this is skipped when the
     * fragment is detached.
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

                // A timeout left over from the previous run, for example after Retry, must not
                // fire into the new run and mark its first step failed.
                mHandlerSetCommand.removeCallbacks(cancelCommand);
                configureCommands(smartDevice);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    @Override
    public void onDisconnect(SmartDevice smartDevice) {

    }

    /**
     * Loads the defaults for the connected device in three lookups: the unassigned-device row by
     * MAC, then its device type, then that type's config JSON. The command list is built only when
     * all three exist. A JSON parse error or any other exception is logged and no list is built.
     */
    private void configureCommands(SmartDevice smartDevice) {
        try {
            SqLiteSmartDeviceTypeModel sqLiteSmartDeviceTypeModel = new SqLiteSmartDeviceTypeModel();
            SqLiteSmartDeviceTypeConfigModel sqLiteSmartDeviceTypeConfigModel = new SqLiteSmartDeviceTypeConfigModel();
            SqLiteUnassignedDeviceModel sqLiteUnassignedDeviceModel = new SqLiteUnassignedDeviceModel();

            // Get default configurations
            MyBugfender.Log.d(TAG, "Association MacAddress : " + smartDevice.getAddress().trim(), Log.DEBUG);
            // The MAC is trimmed to match the form used in the scan-time lookups.
            List<SqLiteUnassignedDeviceModel> sqLiteUnassignedDeviceModelList = sqLiteUnassignedDeviceModel.load(getActivity(), "MacAddress = ?", new String[]{smartDevice.getAddress().trim()});
            if (sqLiteUnassignedDeviceModelList.size() > 0) {
                // When several rows share the MAC, only the first is used.
                SqLiteUnassignedDeviceModel sqLiteUnassignedDeviceModelObj = sqLiteUnassignedDeviceModelList.get(0);

                // Make sure the SmartDeviceType exists, then load its SmartDeviceTypeConfig
                List<SqLiteSmartDeviceTypeModel> sqLiteSmartDeviceTypeModelList = sqLiteSmartDeviceTypeModel.load(getActivity(), "SmartDeviceTypeId = ?", new String[]{String.valueOf(sqLiteUnassignedDeviceModelObj.getSmartDeviceTypeId())});
                if (sqLiteSmartDeviceTypeModelList.size() > 0) {
                    List<SqLiteSmartDeviceTypeConfigModel> sqLiteSmartDeviceTypeConfigModels = sqLiteSmartDeviceTypeConfigModel.load(getActivity(), "SmartDeviceTypeId = ?", new String[]{String.valueOf(sqLiteUnassignedDeviceModelObj.getSmartDeviceTypeId())});
                    if (sqLiteSmartDeviceTypeConfigModels.size() > 0) {
                        SqLiteSmartDeviceTypeConfigModel sqLiteSmartDeviceTypeConfigModelObj = sqLiteSmartDeviceTypeConfigModels.get(0);
                        String smartDeviceTypeConfig = sqLiteSmartDeviceTypeConfigModelObj.getSmartDeviceTypeConfig();
                        MyBugfender.Log.d(TAG, "SmartDeviceTypeConfig : " + smartDeviceTypeConfig, Log.DEBUG);

                        JSONObject smartDeviceTypeObject = new JSONObject(smartDeviceTypeConfig);
                        smartDeviceDefaultConfiguration = new SmartDeviceDefaultConfiguration(smartDeviceTypeObject);
                        // Beacon fields from the device's own row replace the type-level defaults,
                        // so each device advertises its own URL, UID and iBeacon values while
                        // sharing the type's power and interval settings.
                        smartDeviceDefaultConfiguration.URLstring = sqLiteUnassignedDeviceModelObj.getEddystoneURL();
                        smartDeviceDefaultConfiguration.UIDNameSpace = sqLiteUnassignedDeviceModelObj.getEddystoneUid();
                        smartDeviceDefaultConfiguration.UIDInstanceId = sqLiteUnassignedDeviceModelObj.getEddystoneNameSpace();
                        smartDeviceDefaultConfiguration.iBeaconUUID = sqLiteUnassignedDeviceModelObj.getIBeaconUuid();
                        smartDeviceDefaultConfiguration.MajorVersion = sqLiteUnassignedDeviceModelObj.getIBeaconMajor();
                        smartDeviceDefaultConfiguration.MinorVersion = sqLiteUnassignedDeviceModelObj.getIBeaconMinor();

                        makeCommandList(smartDevice);
                    }
                } else {
                    // A device whose type is unknown gets a toast. An empty config list for a
                    // known type ends silently with no toast.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(() -> {
                            Toast.makeText(getActivity(), getString(R.string.smart_device_type_not_available), Toast.LENGTH_LONG).show();
                        });
                    }
                }
            } else {
                MyBugfender.Log.d(TAG, "Device Not Found In Unassigned Device List.", Log.VERBOSE);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Runs on the UI thread. It picks the camera defaults for the device type, rebuilds the rows
     * in the order the chain will run them, and starts the chain 500 ms later. The rows only
     * display progress; the actual order comes from nextStepSetCommands. An exception is logged,
     * and the chain is then not started.
     */
    private void makeCommandList(SmartDevice smartDevice) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                try {
                    if (smartDevice != null) {
                        // Pencil devices get one set of camera values and every other type gets
                        // another. The values only matter for the camera steps, which run for
                        // Pencil and single-camera devices.
                        if (smartDevice.getSmartDeviceType() == SmartDeviceType.PencilSmartVision) {
                            brightness = "4";
                            contrast = "4";
                            saturation = "4";
                            shutterSpeed = "100";
                            cameraQuality = "20";
                            effects = "8";
                            lightMode = "4";
                            cameraCLK = "0";
                            cdly = "180";
                            gain = "4";
                        } else {
                            brightness = "5";
                            contrast = "5";
                            saturation = "4";
                            shutterSpeed = "250";
                            cameraQuality = "30";
                            effects = "8";
                            lightMode = "4";
                            cameraCLK = "0";
                            cdly = "90";
                            gain = "2";
                        }
                    }

                    // Clearing the adapter, map and list first means Retry, which reconnects and
                    // comes back here, starts from fresh "Waiting" rows instead of appending
                    // duplicates.
                    if (installationCommandListAdapter != null)
                        installationCommandListAdapter.clearList();

                    if (installationCommandDataModelKeyList != null)
                        installationCommandDataModelKeyList.clear();

                    if (installationCommandDataModelList != null)
                        installationCommandDataModelList.clear();

                    InstallationCommandDataModel installationCommandDataModelObj;
                    // Set Heartbeat Interval
                    if (!SmartDeviceType.isSmartBeacon(lastConnectedSmartDevice.getSmartDeviceType()) && !SmartDeviceType.isThirdPartyBeacon(lastConnectedSmartDevice.getSmartDeviceType()) && lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.SmartTrackAON) {
                        installationCommandDataModelObj = new InstallationCommandDataModel();
                        installationCommandDataModelObj.setCommandText("Set Heartbeat Interval");
                        installationCommandDataModelObj.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModelObj);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.setHeartbeatInteral, installationCommandDataModelObj);
                    }

                    // Set Advertisement Frequency
                    installationCommandDataModelObj = new InstallationCommandDataModel();
                    installationCommandDataModelObj.setCommandText("Set Advertisement Frequency");
                    installationCommandDataModelObj.setCommandStatus("Waiting");
                    installationCommandDataModelList.add(installationCommandDataModelObj);
                    installationCommandDataModelKeyList.put(processStepInstallationCommand.setAdvertisementFrequency, installationCommandDataModelObj);

                    // Set Global TX Power
                    if (!SmartDeviceType.isSmartHub(lastConnectedSmartDevice.getSmartDeviceType())) {
                        installationCommandDataModelObj = new InstallationCommandDataModel();
                        installationCommandDataModelObj.setCommandText("Set Global TX Power");
                        installationCommandDataModelObj.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModelObj);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.setGlobalTXPower, installationCommandDataModelObj);
                    }

                    // The firmware number must parse as a float. A non-numeric value throws here,
                    // the catch logs it, and the chain never starts.
                    if (Utils.isPowerSavingAdvtIntervalSupported(lastConnectedSmartDevice.getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                        // Set Energy Power Saving Advertisement Interval And TX Power
                        installationCommandDataModelObj = new InstallationCommandDataModel();
                        installationCommandDataModelObj.setCommandText("Power Saving Interval");
                        installationCommandDataModelObj.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModelObj);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.setEnergySavingAdvertisementIntervalAndTxPower, installationCommandDataModelObj);
                    }

                    // The row appears only when both start and end times are set, which is the
                    // same test the transitions use before entering that step.
                    if (!TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) && !TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime)) {
                        // Set Energy Power Saving Time
                        installationCommandDataModelObj = new InstallationCommandDataModel();
                        installationCommandDataModelObj.setCommandText("Energy Power Saving Time");
                        installationCommandDataModelObj.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModelObj);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.setEnergyPowerSavingTime, installationCommandDataModelObj);
                    }

                    // Set Eddystone/iBeacon Configuration
                    for (int i = 0; i < Utils.InstllationCommandDataCollection.length; i++) {
                        InstallationCommandDataModel obj = new InstallationCommandDataModel();
                        obj.setCommandText(Utils.InstllationCommandDataCollection[i]);
                        obj.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(obj);
                        installationCommandDataModelKeyList.put(InstallationCommandDataKeyCollection[i], obj);
                    }

                    // Update Camera Values
                    if (smartDevice != null) {
                        // Pencil and single-camera devices get a camera 1 row. Only Pencil devices
                        // also get a camera 2 row.
                        if (smartDevice.getSmartDeviceType() == SmartDeviceType.PencilSmartVision || smartDevice.getSmartDeviceType() == SmartDeviceType.SingleCam) {
                            // Update Camera 1 Configuration
                            installationCommandDataModelObj = new InstallationCommandDataModel();
                            installationCommandDataModelObj.setCommandText("Update Camera 1 Configuration");
                            installationCommandDataModelObj.setCommandStatus("Waiting");
                            installationCommandDataModelList.add(installationCommandDataModelObj);
                            installationCommandDataModelKeyList.put(processStepInstallationCommand.invertCameraOne, installationCommandDataModelObj);

                            if (smartDevice.getSmartDeviceType() != SmartDeviceType.SingleCam) {
                                // Update Camera 2 Configuration
                                installationCommandDataModelObj = new InstallationCommandDataModel();
                                installationCommandDataModelObj.setCommandText("Update Camera 2 Configuration");
                                installationCommandDataModelObj.setCommandStatus("Waiting");
                                installationCommandDataModelList.add(installationCommandDataModelObj);
                                installationCommandDataModelKeyList.put(processStepInstallationCommand.invertCameraTwo, installationCommandDataModelObj);
                            }
                        }
                    }

                    // Disable Telemetry Data
                    installationCommandDataModelObj = new InstallationCommandDataModel();
                    installationCommandDataModelObj.setCommandText("Disable Telemetry Data");
                    installationCommandDataModelObj.setCommandStatus("Waiting");
                    installationCommandDataModelList.add(installationCommandDataModelObj);
                    installationCommandDataModelKeyList.put(processStepInstallationCommand.disableTelemetryData, installationCommandDataModelObj);

                    // Disable Deep Sleep
                    installationCommandDataModelObj = new InstallationCommandDataModel();
                    installationCommandDataModelObj.setCommandText("Disable Deep Sleep");
                    installationCommandDataModelObj.setCommandStatus("Waiting");
                    installationCommandDataModelList.add(installationCommandDataModelObj);
                    installationCommandDataModelKeyList.put(processStepInstallationCommand.disableDeepSleep, installationCommandDataModelObj);

                    // IceCamVision devices skip gyro calibration. The transition after the
                    // deep-sleep step makes the same check.
                    if (lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.IceCamVision) {
                        // Calibrate Gyroscope
                        installationCommandDataModelObj = new InstallationCommandDataModel();
                        installationCommandDataModelObj.setCommandText("Set Calibrate Gyro");
                        installationCommandDataModelObj.setCommandStatus("Waiting");
                        installationCommandDataModelList.add(installationCommandDataModelObj);
                        installationCommandDataModelKeyList.put(processStepInstallationCommand.setCalibrateGyro, installationCommandDataModelObj);
                    }

                    installationCommandListAdapter.setlist(installationCommandDataModelList);
                    binding.commandProcessList.setAdapter(installationCommandListAdapter);
                    binding.commandProcessList.refreshDrawableState();
                    installationCommandListAdapter.notifyDataSetChanged();

                    // The progress dialog shown at connect time is closed once the rows are on
                    // screen.
                    dismissProgress();
                    // After 500 ms the run is flagged as active and both step fields are set to
                    // start. executeCurrentStepSetCommands then posts nextStepSetCommands, which
                    // picks the first real step.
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

    @Override
    public void onDataProgress(SmartDevice smartDevice, int current, int total) {

    }

    @Override
    public void onConnectStateChange(SmartDevice smartDevice, String state, Boolean error) {

    }

    /**
     * Only the first response entry is read. StatusId 1 counts as success and any other value as
     * failure. The pending timeout is removed before the row is marked, so cancelCommand cannot
     * mark the same step failed afterwards. The list must hold at least one entry.
     */
    @Override
    public void onCommandData(SmartDevice smartDevice, ArrayList<CommandDataModel> commandResponseList, ByteArrayOutputStream bleByteArrayOutputStream) {
        if (isConfigurationRunning) {
            boolean isSuccess = (commandResponseList.get(0).StatusId == 1);
            mHandlerSetCommand.removeCallbacks(cancelCommand);
            Log.e(TAG, "onCommandData: Command Name => " + commandResponseList.get(0).Command.name() + " Status => " + isSuccess);
            // Marks the step that was sent, held in currentStepSetCommandDetail. By the time the
            // response arrives, currentStepSetCommand still names the same step, because it only
            // advances when nextStepSetCommands runs.
            updateExecutionCommandStatus(currentStepSetCommandDetail, isSuccess);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    @Override
    public void onImageDownloadProgress(SmartDevice smartDevice, int progress, int totalBlock) {

    }

    @Override
    public void onImageDownloadCompleted(SmartDevice smartDevice, boolean isSuccess, ByteArrayOutputStream imageByteArray) {

    }

    /**
     * The declared order is not the run order. nextStepSetCommands alone decides which step
     * follows which. start is the entry point that sends nothing, and idle ends the run.
     */
    private enum processStepInstallationCommand {
        start, setHeartbeatInteral, setAdvertisementFrequency, setGlobalTXPower, setEnergySavingAdvertisementIntervalAndTxPower,
        eddyStoneFrameTypeCommand, eddyStoneIbeaconUUIDCommand, eddyStoneIbeaconMajorMinorCommand, eddyStoneIbeaconBroadcastCommand,
        eddyStoneUidCommand, eddyStoneUidBroadcastCommand, eddyStoneUrlCommand, eddyStoneUrlBroadcastCommand,
        eddyStoneTlmBroadcastCommand, invertCameraOne, invertCameraTwo, setRealTimeClock, setEnergyPowerSavingTime,
        disableDeepSleep, disableTelemetryData, setCalibrateGyro, idle
    }

    /**
     * Step keys for the ten rows added from Utils.InstllationCommandDataCollection, matched by
     * index. The run order of these steps is fixed separately in nextStepSetCommands.
     */
    private processStepInstallationCommand[] InstallationCommandDataKeyCollection = new processStepInstallationCommand[]{
            processStepInstallationCommand.eddyStoneFrameTypeCommand, processStepInstallationCommand.eddyStoneIbeaconUUIDCommand,
            processStepInstallationCommand.eddyStoneIbeaconMajorMinorCommand, processStepInstallationCommand.eddyStoneIbeaconBroadcastCommand,
            processStepInstallationCommand.eddyStoneUidCommand, processStepInstallationCommand.eddyStoneUidBroadcastCommand,
            processStepInstallationCommand.eddyStoneUrlCommand, processStepInstallationCommand.eddyStoneUrlBroadcastCommand,
            processStepInstallationCommand.eddyStoneTlmBroadcastCommand, processStepInstallationCommand.setRealTimeClock
    };

    /**
     * The step the chain is on. nextStepSetCommands moves it forward before the next send.
     */
    private processStepInstallationCommand currentStepSetCommand = processStepInstallationCommand.idle;
    /**
     * Copy of the step whose command was last sent. Responses and timeouts mark the row through
     * this field, and it is updated just before each send is posted.
     */
    private processStepInstallationCommand currentStepSetCommandDetail = processStepInstallationCommand.idle;
    /**
     * Sends the command for currentStepSetCommand and never advances. Advancing happens when
     * onCommandData or cancelCommand posts nextStepSetCommands. cancelCommand marks the step
     * failed and then posts the next step.
     */
    private Runnable executeCurrentStepSetCommands = new Runnable() {
        @Override
        public void run() {
            switch (currentStepSetCommand) {
                // start sends nothing and just moves to the first real step.
                case start:
                    if (mHandlerSetCommand != null)
                        mHandlerSetCommand.post(nextStepSetCommands);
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
                    // The number 2, labelled iBeacon by the local name, selects which frame's
                    // power and interval updateEddystoneBroadcast writes. The second argument, 3,
                    // is written as the second payload byte for all four broadcast steps.
                    int iBeaconBroadcast = 2;
                    updateEddystoneBroadcast(iBeaconBroadcast, 3);
                    break;

                case eddyStoneUidCommand:
                    updateEddystoneUid();
                    break;

                case eddyStoneUidBroadcastCommand:
                    int uidBroadcast = 3;
                    updateEddystoneBroadcast(uidBroadcast, 3);
                    break;

                case eddyStoneUrlCommand:
                    updateEddystoneUrlCommand();
                    break;

                case eddyStoneUrlBroadcastCommand:
                    int urlBroadcast = 4;
                    updateEddystoneBroadcast(urlBroadcast, 3);
                    break;

                case eddyStoneTlmBroadcastCommand:
                    int tlmBroadcast = 5;
                    updateEddystoneBroadcast(tlmBroadcast, 3);
                    break;

                case invertCameraOne:
                    updateCameraValues();
                    break;

                case invertCameraTwo:
                    updateCamera2Values();
                    break;

                case setEnergyPowerSavingTime:
                    setEnergyPowerSavingTime();
                    break;

                case setEnergySavingAdvertisementIntervalAndTxPower:
                    setEnergySavingAdvertisementInterval();
                    break;

                case setRealTimeClock:
                    // The clock payload comes from the connection manager's current device. A
                    // response or timeout marks the clock row like any other step.
                    executeCommand(Commands.SET_REAL_TIME_CLOCK, SmartDeviceUtils.getCurrentTimeUtc(connectionManager.getDevice()), defaultCommandTimeout, false, 100);
                    break;

                case disableDeepSleep:
                    // Sends the single byte 0x01 to the deep-sleep command.
                    executeCommand(Commands.SET_DEEP_SLEEP, new byte[]{0x01}, defaultCommandTimeout, false, 100);
                    break;

                case disableTelemetryData:
                    // Sends 0x01 0x00 to the control-event command.
                    executeCommand(Commands.CONTROL_EVENT, new byte[]{0x01, 0x00}, defaultCommandTimeout, false, 100);
                    break;

                case setCalibrateGyro:
                    // The calibration command is chosen by device type and firmware version, and
                    // is posted after 1000 ms instead of the usual 100.
                    executeCommand(Utils.getReadCalibrateGyroCommand(lastConnectedSmartDevice.getSmartDeviceType(), lastConnectedSmartDevice.getFirmwareVersion()), new byte[]{0x00}, defaultCommandTimeout, false, 1000);
                    break;
            }
        }
    };

    /**
     * Moves currentStepSetCommand to the next step for this device and either sends it or, on
     * idle, ends the run. Example, for a device that is not a beacon or hub, supports heartbeat,
     * has no power-saving interval and no saving times, and is a Pencil device: start, heartbeat,
     * advertisement frequency, TX power, the nine Eddystone steps, real-time clock, camera 1,
     * camera 2, telemetry, deep sleep, gyro, idle.
     */
    private Runnable nextStepSetCommands = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d(TAG, "run: Current Step => " + currentStepSetCommand.name());
                switch (currentStepSetCommand) {
                    // Beacons never get the heartbeat step. Other types get it only when Utils
                    // reports heartbeat support. If no device is stored, the step stays at start.
                    case start:
                        if (lastConnectedSmartDevice != null) {
                            if (!SmartDeviceType.isSmartBeacon(lastConnectedSmartDevice.getSmartDeviceType()) && !SmartDeviceType.isThirdPartyBeacon(lastConnectedSmartDevice.getSmartDeviceType())) {
                                if (Utils.isHeartbeatIntervalSupported(lastConnectedSmartDevice.getSmartDeviceType()))
                                    currentStepSetCommand = processStepInstallationCommand.setHeartbeatInteral;
                                else
                                    currentStepSetCommand = processStepInstallationCommand.setAdvertisementFrequency;
                            } else {
                                currentStepSetCommand = processStepInstallationCommand.setAdvertisementFrequency;
                            }
                        }
                        break;

                    case setHeartbeatInteral:
                        currentStepSetCommand = processStepInstallationCommand.setAdvertisementFrequency;
                        break;

                    // Smart hubs skip both TX power and the power-saving interval. They go
                    // straight to the saving time when both times are set, and otherwise to the
                    // Eddystone frame type.
                    case setAdvertisementFrequency:
                        if (lastConnectedSmartDevice != null) {
                            if (!SmartDeviceType.isSmartHub(lastConnectedSmartDevice.getSmartDeviceType()))
                                currentStepSetCommand = processStepInstallationCommand.setGlobalTXPower;
                            else {
                                if (!TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) && !TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime))
                                    currentStepSetCommand = processStepInstallationCommand.setEnergyPowerSavingTime;
                                else
                                    currentStepSetCommand = processStepInstallationCommand.eddyStoneFrameTypeCommand;
                            }
                        }
                        break;

                    case setGlobalTXPower:
                        if (lastConnectedSmartDevice != null) {
                            // The firmware must parse as a float here as well. A parse failure
                            // lands in the catch below and stops the chain at this step.
                            if (Utils.isPowerSavingAdvtIntervalSupported(lastConnectedSmartDevice.getSmartDeviceType(), Float.parseFloat(connectionManager.getFirmwareNumber()))) {
                                currentStepSetCommand = processStepInstallationCommand.setEnergySavingAdvertisementIntervalAndTxPower;
                            } else {
                                // SmartTrackAON skips the saving-time step on this branch only.
                                // The interval branch below does not check the type.
                                if (!TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) && !TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime) && lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.SmartTrackAON)
                                    currentStepSetCommand = processStepInstallationCommand.setEnergyPowerSavingTime;
                                else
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

                    // Single-camera devices stop after camera 1, and others go on to camera 2.
                    case invertCameraOne:
                        if (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SingleCam)
                            currentStepSetCommand = processStepInstallationCommand.disableTelemetryData;
                        else currentStepSetCommand = processStepInstallationCommand.invertCameraTwo;
                        break;

                    case invertCameraTwo:
                        currentStepSetCommand = processStepInstallationCommand.disableTelemetryData;
                        break;

                    case setEnergyPowerSavingTime:
                        currentStepSetCommand = processStepInstallationCommand.eddyStoneFrameTypeCommand;
                        break;

                    case setEnergySavingAdvertisementIntervalAndTxPower:
                        if (!TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) && !TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime))
                            currentStepSetCommand = processStepInstallationCommand.setEnergyPowerSavingTime;
                        else
                            currentStepSetCommand = processStepInstallationCommand.eddyStoneFrameTypeCommand;
                        break;

                    // Only Pencil and single-camera devices go through the camera steps. Every
                    // other type goes from the clock step straight to telemetry.
                    case setRealTimeClock:
                        if (lastConnectedSmartDevice != null && (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.PencilSmartVision || lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.SingleCam))
                            currentStepSetCommand = processStepInstallationCommand.invertCameraOne;
                        else
                            currentStepSetCommand = processStepInstallationCommand.disableTelemetryData;
                        break;

                    case disableDeepSleep:
                        if (lastConnectedSmartDevice.getSmartDeviceType() == SmartDeviceType.IceCamVision)
                            currentStepSetCommand = processStepInstallationCommand.idle;
                        else
                            currentStepSetCommand = processStepInstallationCommand.setCalibrateGyro;
                        break;

                    case disableTelemetryData:
                        currentStepSetCommand = processStepInstallationCommand.disableDeepSleep;
                        break;

                    case setCalibrateGyro:
                        currentStepSetCommand = processStepInstallationCommand.idle;
                        break;
                }

                // End of run. Posts of executeCurrentStepSetCommands that are still queued are
                // removed, so no stray command goes out after the result is decided.
                if (currentStepSetCommand == processStepInstallationCommand.idle && lastConnectedSmartDevice != null) {
                    isConfigurationRunning = false;
                    mHandlerSetCommand.removeCallbacks(executeCurrentStepSetCommands);

                    // A single "Failed" row marks the whole run as incomplete. A row still in
                    // "Waiting", such as one for a step that was not run, does not count as a
                    // failure.
                    for (int i = 0; i < installationCommandDataModelList.size(); i++) {
                        if (installationCommandDataModelList.get(i).getCommandStatus().equals("Failed")) {
                            isConfigurationExecutedCompletely = false;
                            break;
                        }
                    }

                    // This runnable runs on the main looper, so the dialogs below can be built
                    // directly without runOnUiThread.
                    if (isConfigurationExecutedCompletely) {
                        if (!isNeedToUpdateAssociation && getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                // The next-door button appears only on a first-time association
                                // where a later door exists.
                                if (doorNumber > 2)
                                    binding.btnNextDoor.setVisibility(View.VISIBLE);
                            });
                        }

                        // For devices other than IceCamVision, the association broadcast waits
                        // until the user acknowledges the gyro notice. IceCamVision devices
                        // broadcast at once.
                        if (lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.IceCamVision) {
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            String message = "Gyroscope has to be calibrated \n Note: Device will not be available in scanning for 1 minute";
                            alertDialog.setTitle("Info");
                            alertDialog.setMessage(message);
                            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                                callAssociationUpdate();
                            });

                            alertDialog.show();
                        } else
                            callAssociationUpdate();
                    } else {
                        // The hint in the message depends on the type: IceCamVision devices are
                        // told about deep sleep, and others about closing the door.
                        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
                        alertDialog.setTitle("Info");
                        if (lastConnectedSmartDevice.getSmartDeviceType() != SmartDeviceType.IceCamVision)
                            alertDialog.setMessage("Device configuration failed \n" + "Note: Make sure Cooler Door is Closed.");
                        else
                            alertDialog.setMessage("Device configuration failed \n" + "Note: Make sure Smart Device is not in Deep sleep - Do a Door Close and Open for device to advertise for 30 seconds.");
                        // Retry resets the completion flag and reconnects to the same device.
                        // onConnect then rebuilds the rows and runs the whole chain again from
                        // start.
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry", (dialogInterface, i) -> {
                            try {
                                dialogInterface.dismiss();
                                isConfigurationExecutedCompletely = true;
                                connect(lastConnectedSmartDevice);
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        });
                        // Cancel ends the run without any association broadcast and leaves the
                        // connection as it is.
                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", (dialogInterface, i) -> {
                            try {
                                dialogInterface.dismiss();
                                isConfigurationRunning = false;
                                isConfigurationExecutedCompletely = true;
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            }
                        });

                        alertDialog.setCancelable(false);
                        alertDialog.show();
                    }
                } else {
                    // The sent step is recorded before posting, so the response or timeout for
                    // this send marks the row just chosen.
                    currentStepSetCommandDetail = currentStepSetCommand;
                    mHandlerSetCommand.post(executeCurrentStepSetCommands);
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        }
    };

    /**
     * Runs either defaultCommandTimeout ms after a send with no response, or is posted directly by
     * a payload builder whose code threw. With isShowFailMessage set, it disconnects and shows a
     * failure dialog. It then still marks the current step failed and moves to the next step while
     * configuration is running.
     * Outside a run it disconnects.
     */
    private Runnable cancelCommand = () -> {
        MyBugfender.Log.d(TAG, "cancelCommand Runnable timeout", Log.VERBOSE);
        // The failure dialog comes first and disconnects. The step is still marked failed and the
        // chain still advances below when a run is active, so the remaining steps run against a
        // device that is no longer connected.
        if (isShowFailMessage) {
            isShowFailMessage = false;
            if (connectionManager != null)
                connectionManager.disconnect(false);

            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle("Info");
            alertDialog.setMessage("Device configuration failed \n" + "Please try again.");
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", (dialogInterface, i) -> {

            });

            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        // Outside a run, such as a timeout after Cancel, the only action is a disconnect.
        if (isConfigurationRunning) {
            updateExecutionCommandStatus(currentStepSetCommandDetail, false);
            mHandlerSetCommand.post(nextStepSetCommands);
        } else {
            if (connectionManager != null)
                connectionManager.disconnect(false);
        }
    };

    /**
     * Writes the health interval and, if the firmware supports it, the environment event interval,
     * each as one byte. write(int) keeps only the low 8 bits, so a value of 300 is sent as 0x2C.
     * The payload is 1 or 2 bytes.
     */
    private void UpdateHeartbeatInterval() {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        writer.write(smartDeviceDefaultConfiguration.HealthInterval);
        if (Utils.isSupportedEnvironmentEventInterval(lastConnectedSmartDevice.getSmartDeviceType(), connectionManager.getFirmwareNumber())) {
            writer.write(smartDeviceDefaultConfiguration.EnvironmentEventInterval);
        }
        byte[] payload = writer.toByteArray();
        executeCommand(Commands.SET_INTERVAL, payload, defaultCommandTimeout, false, 100);
    }

    /**
     * Sends the advertisement frequency as two bytes, low byte first. For example, 1000 becomes E8
     * 03. An IOException is only logged, and no command or timeout follows for this step.
     */
    private void UpdateAdvertisementFrequency() {
        try {
            ByteArrayOutputStream writer = new ByteArrayOutputStream();
            ByteBuffer b = ByteBuffer.allocate(2);
            b.order(ByteOrder.LITTLE_ENDIAN);
            b.putShort(smartDeviceDefaultConfiguration.AdvertisementFrequency);
            writer.write(b.array());
            byte[] payload = writer.toByteArray();
            executeCommand(Commands.SET_ADVERTISING_PERIOD, payload, defaultCommandTimeout, false, 100);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * The payload is 01 01 followed by the TX power cast to a byte. For example, a power of -4
     * gives 01 01 FC.
     */
    private void UpdateGlobalTXPower() {
        try {
            ByteArrayOutputStream obj = new ByteArrayOutputStream();
            obj.write(1);
            obj.write(1);

            ByteBuffer b = ByteBuffer.allocate(1);
            b.order(ByteOrder.LITTLE_ENDIAN);
            b.put((byte) smartDeviceDefaultConfiguration.GlobalTXPower);

            obj.write(b.array());
            byte[] payload = obj.toByteArray();
            executeCommand(Commands.SET_GLOBAL_TX_POWER, payload, defaultCommandTimeout, false, 100);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Two leading 1 bytes, then one byte per frame setting for iBeacon, UID, URL and TLM. When the
     * firmware supports energy saving, four more bytes follow for the energy-saving form of each
     * frame, giving 6 or 10 bytes in all.
     */
    private void updateEddystoneFrameType() {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        writer.write(1);
        writer.write(1);
        writer.write(smartDeviceDefaultConfiguration.iBeaconframe);
        writer.write(smartDeviceDefaultConfiguration.UIDFrame);
        writer.write(smartDeviceDefaultConfiguration.URLframe);
        writer.write(smartDeviceDefaultConfiguration.TLMFrame);
        if (Utils.isSupportedFirmwareEnergySaving(lastConnectedSmartDevice.getSmartDeviceType(), connectionManager.getFirmwareNumber())) {
            writer.write(smartDeviceDefaultConfiguration.iBeaconframeEnergySaving);
            writer.write(smartDeviceDefaultConfiguration.eddyStoneUIDenergySaving);
            writer.write(smartDeviceDefaultConfiguration.eddyStoneURLenergySaving);
            writer.write(smartDeviceDefaultConfiguration.eddyStoneTLMenergySaving);
        }
        byte[] payload = writer.toByteArray();
        executeCommand(Commands.SET_EDDYSTONE, payload, defaultCommandTimeout, false, 100);
    }

    /**
     * Payload 02 01 followed by the UUID hex with dashes removed. A 36-character UUID becomes 16
     * bytes, so the payload is 18 bytes. Bad hex, or a null UUID from the device row, lands in the
     * catch, which shows the failure dialog through cancelCommand.
     */
    private void updateEddystoneIbeaconUUID() {
        try {
            ByteArrayOutputStream writer = new ByteArrayOutputStream();
            writer.write(2);
            writer.write(1);
            writer.write(Utils.hexToBytes(smartDeviceDefaultConfiguration.iBeaconUUID.replace("-", "")));
            byte[] payload = writer.toByteArray();
            executeCommand(Commands.SET_EDDYSTONE, payload, defaultCommandTimeout, false, 100);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Payload 02 02, then major and minor as two bytes each, low byte first, then the one-meter
     * RSSI as a byte, 7 bytes in all. For example, a major of 258 is written as 02 01.
     */
    private void updateEddystoneIbeaconMajorMinor() {
        ByteArrayOutputStream writer = new ByteArrayOutputStream();
        writer.write(2);
        writer.write(2);
        byte[] majorByteData = new byte[2];
        majorByteData[0] = (byte) (smartDeviceDefaultConfiguration.MajorVersion & 0xFF);
        majorByteData[1] = (byte) ((smartDeviceDefaultConfiguration.MajorVersion >> 8) & 0xFF);
        try {
            writer.write(majorByteData);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }
        byte[] minorByteData = new byte[2];
        minorByteData[0] = (byte) (smartDeviceDefaultConfiguration.MinorVersion & 0xFF);
        minorByteData[1] = (byte) ((smartDeviceDefaultConfiguration.MinorVersion >> 8) & 0xFF);
        try {
            writer.write(minorByteData);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }
        writer.write((byte) smartDeviceDefaultConfiguration.RSSIat1meter);
        byte[] payload = writer.toByteArray();
        executeCommand(Commands.SET_EDDYSTONE, payload, defaultCommandTimeout, false, 100);
    }

    /**
     * Builds the 8-byte broadcast payload for one frame: the frame code, the executeCommand byte,
     * TX power, a 2-byte interval, then the energy-saving TX power and a 2-byte energy-saving
     * interval, intervals low byte first. Example with code 2, power 4 and interval 1000: 02 03 04
     * E8 03, then the three energy-saving bytes.
     */
    private void updateEddystoneBroadcast(int commandData, int executeCommand) {
        try {
            ByteArrayOutputStream writer = new ByteArrayOutputStream();
            writer.write(commandData);
            writer.write(executeCommand);

            int ibeaconTXPowerForES = 0, uidTXPowerBeoforES = 0, urltxPowerBeforeES = 0, tlmTxPowerBeforeES = 0;
            int ibeaconTxPowerEnergySaving = 0, uidTxPowerEnergySaving = 0, urlTxPowerEnergySaving = 0, tlmTxPowerEnergySaving = 0;
            short ibeaconAdvertisementIntervalForEs = 0, uidAdvertisementIntervalBeforEs = 0, urlAdvertisementIntervalBeforES = 0, tlmAdvertisementIntervalBeforeEs = 0;
            short ibeaconAdvertisementIntervalEnergySaving = 0, uidAdvertisementIntervalEnergySaving = 0, urlAdvertisementIntervalEnergySaving = 0, tlmAdvertisementIntervalEnergySaving = 0;
            // Only the locals for the frame named by commandData are filled, and the writes below
            // choose the same ones again.
            switch (commandData) {

                case 2:
                    ibeaconTXPowerForES = smartDeviceDefaultConfiguration.IBeaconTXPower;
                    ibeaconAdvertisementIntervalForEs = smartDeviceDefaultConfiguration.IBeaconAdvertisementInterval;

                    ibeaconTxPowerEnergySaving = smartDeviceDefaultConfiguration.IBeaconEnergySavingTXPower;
                    ibeaconAdvertisementIntervalEnergySaving = smartDeviceDefaultConfiguration.IBeaconEnergySavingAdvertiseInterval;
                    break;

                case 3:
                    uidTXPowerBeoforES = smartDeviceDefaultConfiguration.EddyStoneUIDTXPower;
                    uidAdvertisementIntervalBeforEs = smartDeviceDefaultConfiguration.EddyStoneUIDAdvertisementInterval;

                    uidTxPowerEnergySaving = smartDeviceDefaultConfiguration.EddyStoneUIDEnergySavingTXPower;
                    uidAdvertisementIntervalEnergySaving = smartDeviceDefaultConfiguration.EddyStoneUIDEnergySavingAdvertiseInterval;
                    break;

                case 4:
                    urltxPowerBeforeES = smartDeviceDefaultConfiguration.EddyStoneURLTXPower;
                    urlAdvertisementIntervalBeforES = smartDeviceDefaultConfiguration.EddyStoneURLAdvertisementInterval;

                    urlTxPowerEnergySaving = smartDeviceDefaultConfiguration.EddyStoneURLEnergySavingTXPower;
                    urlAdvertisementIntervalEnergySaving = smartDeviceDefaultConfiguration.EddyStoneURLEnergySavingAdvertiseInterval;
                    break;

                case 5:
                    tlmTxPowerBeforeES = smartDeviceDefaultConfiguration.EddyStoneTLMTXPower;
                    tlmAdvertisementIntervalBeforeEs = smartDeviceDefaultConfiguration.EddyStoneTLMAdvertisementInterval;

                    tlmTxPowerEnergySaving = smartDeviceDefaultConfiguration.EddyStoneTLMEnergySavingTXPower;
                    tlmAdvertisementIntervalEnergySaving = smartDeviceDefaultConfiguration.EddyStoneTLMEnergySavingAdvertiseInterval;
                    break;
            }

            if (commandData == 2) {
                writer.write((byte) ibeaconTXPowerForES);
                ByteBuffer buffer1 = ByteBuffer.allocate(2);
                buffer1.order(ByteOrder.LITTLE_ENDIAN);
                buffer1.putShort(ibeaconAdvertisementIntervalForEs);
                writer.write(buffer1.array());
            } else if (commandData == 3) {
                writer.write((byte) uidTXPowerBeoforES);
                ByteBuffer buffer1 = ByteBuffer.allocate(2);
                buffer1.order(ByteOrder.LITTLE_ENDIAN);
                buffer1.putShort(uidAdvertisementIntervalBeforEs);
                writer.write(buffer1.array());
            } else if (commandData == 4) {
                writer.write((byte) urltxPowerBeforeES);
                ByteBuffer buffer1 = ByteBuffer.allocate(2);
                buffer1.order(ByteOrder.LITTLE_ENDIAN);
                buffer1.putShort(urlAdvertisementIntervalBeforES);
                writer.write(buffer1.array());
            } else if (commandData == 5) {
                writer.write((byte) tlmTxPowerBeforeES);
                ByteBuffer buffer1 = ByteBuffer.allocate(2);
                buffer1.order(ByteOrder.LITTLE_ENDIAN);
                buffer1.putShort(tlmAdvertisementIntervalBeforeEs);
                writer.write(buffer1.array());
            } else {
                writer.write((byte) 0);
                ByteBuffer buffer1 = ByteBuffer.allocate(2);
                buffer1.order(ByteOrder.LITTLE_ENDIAN);
                buffer1.putShort((short) 0);
                writer.write(buffer1.array());
            }

            if (commandData == 2) {
                writer.write((byte) ibeaconTxPowerEnergySaving);
                ByteBuffer buffer = ByteBuffer.allocate(2);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.putShort(ibeaconAdvertisementIntervalEnergySaving);
                writer.write(buffer.array());
            } else if (commandData == 3) {
                writer.write((byte) uidTxPowerEnergySaving);
                ByteBuffer buffer = ByteBuffer.allocate(2);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.putShort(uidAdvertisementIntervalEnergySaving);
                writer.write(buffer.array());
            } else if (commandData == 4) {
                writer.write((byte) urlTxPowerEnergySaving);
                ByteBuffer buffer = ByteBuffer.allocate(2);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.putShort(urlAdvertisementIntervalEnergySaving);
                writer.write(buffer.array());
            } else if (commandData == 5) {
                writer.write((byte) tlmTxPowerEnergySaving);
                ByteBuffer buffer = ByteBuffer.allocate(2);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.putShort(tlmAdvertisementIntervalEnergySaving);
                writer.write(buffer.array());
            } else {
                writer.write((byte) 0);
                ByteBuffer buffer = ByteBuffer.allocate(2);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.putShort((short) 0);
                writer.write(buffer.array());
            }
            byte[] payload = writer.toByteArray();
            executeCommand(Commands.SET_EDDYSTONE, payload, defaultCommandTimeout, false, 100);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Fixed 19-byte payload: 03 01, a 10-byte namespace, a 6-byte instance, and a final byte left
     * at 0. Arrays.copyOf pads short hex with zeros and cuts long hex. For example, 16 hex
     * characters give 8 bytes plus two zero bytes of padding.
     */
    private void updateEddystoneUid() {
        try {
            String namespaceID = smartDeviceDefaultConfiguration.UIDNameSpace;
            String instanceID = smartDeviceDefaultConfiguration.UIDInstanceId;

            namespaceID = namespaceID.replace("-", "");
            instanceID = instanceID.replace("-", "");

            byte[] byteArray = new byte[19];

            byteArray[0] = 3;
            byteArray[1] = 1;

            byte[] namespaceByteArray = Arrays.copyOf(Utils.hexToBytes(namespaceID), 10);
            byte[] instanceByteArray = Arrays.copyOf(Utils.hexToBytes(instanceID), 6);

            System.arraycopy(namespaceByteArray, 0, byteArray, 2, namespaceByteArray.length);
            System.arraycopy(instanceByteArray, 0, byteArray, 2 + namespaceByteArray.length, instanceByteArray.length);

            executeCommand(Commands.SET_EDDYSTONE, byteArray, defaultCommandTimeout, false, 100);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Packs the beacon URL into a fixed 19-byte payload: 04 01, a scheme code, up to 16 bytes of
     * host text, a domain code, then as much of the path as fits. Unused bytes stay 0. Any
     * exception shows the failure dialog through cancelCommand.
     */
    private void updateEddystoneUrlCommand() {
        try {
            byte[] byteData = new byte[19];
            byteData[0] = 4;
            byteData[1] = 1;

            String url = smartDeviceDefaultConfiguration.URLstring;
            byte schemeCode = 0;
            int urlTxDomainCodeCodeIndex = -1;
            String remainingUrl = "";

            // Every matching prefix is stripped, and the index of the last match becomes the
            // scheme code. With no match the code stays 0 and the URL is unchanged.
            for (int i = 0; i < Utils.urlSchemePrefix.length; i++) {
                if (url.indexOf(Utils.urlSchemePrefix[i]) > -1) {
                    schemeCode = (byte) i;
                    url = url.replace(Utils.urlSchemePrefix[i], "");
                }
            }

            // The first domain code found splits the URL. The text before it is kept as url and
            // the text after it becomes remainingUrl. With no match, the whole URL is treated as
            // host text and no domain byte is written.
            for (int i = 0; i < Utils.urlDomainCode.length; i++) {
                int index = url.indexOf(Utils.urlDomainCode[i]);
                if (index > -1) {
                    urlTxDomainCodeCodeIndex = i;
                    remainingUrl = url.substring(index + Utils.urlDomainCode[i].length(), url.length());
                    url = url.substring(0, index);
                    break;
                }
            }

            byteData[2] = schemeCode;

            // For URLs containing this host string, the text after the first slash is replaced
            // with its trimmed form.
            if (url.indexOf("eiot.co") > -1) {
                if (url.indexOf('/') > -1) {
                    String processedString = url.substring(url.indexOf('/') + 1);
                    if (!processedString.equalsIgnoreCase("")) {
                        url = url.replace(processedString, String.valueOf(url.substring(url.indexOf('/') + 1).trim()));
                    }
                }
            }

            byte[] b12 = url.getBytes();

            int currentLength = b12.length;
            // The host text is capped at 16 bytes so it ends by byte 18 at most.
            if (currentLength > 16)
                currentLength = 16;

            System.arraycopy(b12, 0, byteData, 3, currentLength);
            StringBuilder str = new StringBuilder();

            if (urlTxDomainCodeCodeIndex > -1) {
                if (remainingUrl.isEmpty() || remainingUrl.equalsIgnoreCase("") || remainingUrl.length() == 0) {
                    // With no path after the domain, index 0 is written as 7 instead. Any other
                    // index, or any case with a path, is written as the index itself.
                    if (urlTxDomainCodeCodeIndex == 0) {
                        byteData[3 + currentLength] = 7;
                    } else {
                        byteData[3 + currentLength] = (byte) urlTxDomainCodeCodeIndex;
                    }
                } else {
                    byteData[3 + currentLength] = (byte) urlTxDomainCodeCodeIndex;
                }
            }

            if (!remainingUrl.isEmpty() || !remainingUrl.equalsIgnoreCase("") || remainingUrl.length() > 0) {
                if (url.indexOf("eiot.co") > -1)
                    str.append(remainingUrl);
                else str.append(remainingUrl);

                byte[] convertData = str.toString().getBytes();
                int currentSize = convertData.length;
                // The copy is clipped so the payload never exceeds 19 bytes. For example, with 10
                // bytes of host text and an 8-byte path, 10 + 4 + 8 = 22 exceeds 19, so only 19 -
                // 14 = 5 path bytes are copied.
                System.arraycopy(convertData, 0, byteData, 4 + currentLength, (currentSize + currentLength + 4) > 19 ? 19 - (currentLength + 4) : currentSize);
            }
            executeCommand(Commands.SET_EDDYSTONE, byteData, defaultCommandTimeout, false, 100);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Times are "HH:mm". Each is sent as minutes since midnight after a leading 1: "22:30" becomes
     * 1350 and "06:00" becomes 360. If parsing throws, cancelCommand runs with the fail dialog.
     */
    private void setEnergyPowerSavingTime() {
        try {
            // Each transition into this step already checks both times, so the guard normally
            // passes. If it did not, no command and no timeout would be posted for this step.
            if (!TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) && !TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime)) {
                int startHours = Integer.parseInt(smartDeviceDefaultConfiguration.energyPowerSavingStartTime.split(":")[0]);
                int startMinutes = Integer.parseInt(smartDeviceDefaultConfiguration.energyPowerSavingStartTime.split(":")[1]);
                int endHours = Integer.parseInt(smartDeviceDefaultConfiguration.energyPowerSavingEndTime.split(":")[0]);
                int endMinutes = Integer.parseInt(smartDeviceDefaultConfiguration.energyPowerSavingEndTime.split(":")[1]);

                ByteArrayOutputStream writer = new ByteArrayOutputStream();
                writer.write(1);
                BinaryReader.writeUInt16(writer, ((startHours * 60) + startMinutes));
                BinaryReader.writeUInt16(writer, ((endHours * 60) + endMinutes));

                byte[] payload = writer.toByteArray();
                Log.e(TAG, "setEnergyPowerSavingTime: data => " + Utils.bytesToHex(payload));
                executeCommand(Commands.SET_ENERGY_SAVING_MODE, payload, defaultCommandTimeout, false, 100);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            isShowFailMessage = true;
            mHandlerSetCommand.post(cancelCommand);
        }
    }

    /**
     * Payload 01, then the energy-saving interval as two bytes low byte first, then the
     * energy-saving TX power as one byte. For example, an interval of 500 and a power of -8 give
     * 01 F4 01 F8.
     */
    private void setEnergySavingAdvertisementInterval() {
        try {
            ByteArrayOutputStream obj = new ByteArrayOutputStream();
            obj.write(0x01);
            ByteBuffer b = ByteBuffer.allocate(2);
            b.order(ByteOrder.LITTLE_ENDIAN);
            b.putShort(smartDeviceDefaultConfiguration.EnergySavingAdvertisementInterval);
            obj.write(b.array());

            ByteBuffer b1 = ByteBuffer.allocate(1);
            b1.order(ByteOrder.LITTLE_ENDIAN);
            // The value is turned into text and parsed back to an int before the byte cast, so
            // only its low 8 bits are sent.
            b1.put((byte) Integer.parseInt(String.valueOf(smartDeviceDefaultConfiguration.EnergySavingGlobalTXPower)));
            obj.write(b1.array());
            byte[] payload = obj.toByteArray();
            executeCommand(Commands.SET_INSIGMA_FRAME_POWER_SAVING_PARA, payload, defaultCommandTimeout, false, 100);
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Writes the ten camera fields in this order and type, with shorts big-endian for camera
     * commands. For the Pencil defaults the 12-byte payload is 04 04 04 00 64 14 08 04 00 00 B4
     * 04. If a field fails to convert, including an empty field, the method returns without
     * sending anything.
     */
    private void updateCameraValues() {
        Class<?>[] classTypeList = new Class<?>[]{
                Byte.class, Byte.class, Byte.class, Short.class,
                Byte.class, Byte.class, Byte.class, Byte.class,
                Short.class, Byte.class
        };
        Commands command = Commands.SET_CAMERA_SETTING;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int fieldIndex = 0;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, brightness))
            return;
        fieldIndex++;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, contrast))
            return;
        fieldIndex++;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, saturation))
            return;
        fieldIndex++;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, shutterSpeed))
            return;
        fieldIndex++;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, cameraQuality))
            return;
        fieldIndex++;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, effects))
            return;
        fieldIndex++;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, lightMode))
            return;
        fieldIndex++;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, cameraCLK))
            return;
        fieldIndex++;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, cdly))
            return;
        fieldIndex++;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, gain))
            return;

        executeCommand(command, byteArrayOutputStream.toByteArray(), defaultCommandTimeout, false, 100);
    }

    /**
     * Same ten fields, values and layout as camera 1, sent with the camera 2 command instead.
     */
    private void updateCamera2Values() {
        Class<?>[] classTypeList = new Class<?>[]{
                Byte.class, Byte.class, Byte.class, Short.class,
                Byte.class, Byte.class, Byte.class, Byte.class,
                Short.class, Byte.class
        };
        Commands command = Commands.SET_CAMERA2_SETTING;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int fieldIndex = 0;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, brightness))
            return;
        fieldIndex++;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, contrast))
            return;
        fieldIndex++;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, saturation))
            return;
        fieldIndex++;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, shutterSpeed))
            return;
        fieldIndex++;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, cameraQuality))
            return;
        fieldIndex++;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, effects))
            return;
        fieldIndex++;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, lightMode))
            return;
        fieldIndex++;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, cameraCLK))
            return;
        fieldIndex++;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, cdly))
            return;
        fieldIndex++;

        if (!writeByte(classTypeList[fieldIndex], null, byteArrayOutputStream, command, null, false, gain))
            return;

        executeCommand(command, byteArrayOutputStream.toByteArray(), defaultCommandTimeout, false, 100);
    }

    /**
     * Convenience form without a position. A position of -1 never triggers the serial-number
     * character rule.
     */
    public static boolean writeByte(Class<?> classReturnType, EditText editText, ByteArrayOutputStream byteArrayOutputStream, Commands command, Spinner spinner, boolean isSpinner, String value) {
        return writeByte(classReturnType, editText, byteArrayOutputStream, command, spinner, isSpinner, value, -1);
    }

    /**
     * Appends one value to the stream in the encoding chosen by command and target type, and
     * returns false if anything throws. An empty value is first taken from the spinner's selection
     * or the edit text. With both of those null, the lookup throws and the result is false.
     */
    public static boolean writeByte(Class<?> classReturnType, EditText editText, ByteArrayOutputStream byteArrayOutputStream, Commands command, Spinner spinner, boolean isSpinner, String value, int position) {
        try {
            if (TextUtils.isEmpty(value)) {
                if (isSpinner) {
                    Spinner tempSpinner = spinner;
                    String selected = tempSpinner.getSelectedItem().toString();
                    value = selected;
                } else {
                    value = editText.getText().toString();
                    // For the serial-number command at positions 1 and 2, the first character is
                    // replaced by its character code as decimal text. For example, "A" becomes
                    // "65".
                    if (command == Commands.SET_SERIAL_NUMBER && (position == 1 || position == 2)) {
                        value = Integer.toString(value.charAt(0));
                    }
                }
            }

            // This command is checked before the type, so it is written as a 16-bit value whatever
            // classReturnType is.
            if (command == Commands.WRITE_BATTERY_MODE_TIMEOUT) {
                BinaryReader.writeUInt16(byteArrayOutputStream, Integer.parseInt(value));
            } else if (classReturnType == Float.class) {
                float floatValue = Float.parseFloat(value);
                ByteBuffer b = ByteBuffer.allocate(4);
                b.order(ByteOrder.LITTLE_ENDIAN);
                b.putFloat(floatValue);
                byteArrayOutputStream.write(b.array());
            } else if (classReturnType == Integer.class) {
                if (command == Commands.DELETE_IMAGE || command == Commands.READ_IMAGE_SPECIFIC_SEQUENCE) {
                    byteArrayOutputStream.write(Common.getIntBytes(Integer.parseInt(value)));
                } else {
                    int intValue = Integer.parseInt(value);
                    ByteBuffer b2 = ByteBuffer.allocate(4);
                    b2.order(ByteOrder.LITTLE_ENDIAN);
                    b2.putInt(intValue);
                    byteArrayOutputStream.write(b2.array());
                }
            } else if (classReturnType == Byte.class) {
                // Parsed as an int and cast, so only the low 8 bits survive. For example, "250" is
                // written as 0xFA and "-4" as 0xFC.
                int i = Integer.parseInt(value);
                byte byteValue = (byte) i;
                ByteBuffer b3 = ByteBuffer.allocate(1);
                b3.order(ByteOrder.LITTLE_ENDIAN);
                b3.put(byteValue);
                byteArrayOutputStream.write(b3.array());
            } else if (classReturnType == Short.class) {
                // For these commands the int is split by hand into two bytes, low byte first. For
                // example, 300 becomes 2C 01. Bits above 16 are dropped without error.
                if (command == Commands.SET_MAJOR_MINOR_VERSION || command == Commands.MODIFY_LAST_READ_EVENT_INDEX || command == Commands.READ_OLDEST_N_EVENT || command == Commands.SET_REAL_TIME_CLOCK || command == Commands.WRITE_DIAGNOSTIC_EVENT_INTERVAL || command == Commands.WRITE_BATTERY_MODE_TIMEOUT) {
                    byte[] byteData = new byte[2];
                    int shortValue = Integer.parseInt(value);
                    byteData[0] = (byte) (shortValue & 0xFF);
                    byteData[1] = (byte) ((shortValue >> 8) & 0xFF);
                    byteArrayOutputStream.write(byteData);
                } else {
                    // Short.parseShort rejects values outside -32768 to 32767, which makes the
                    // method return false.
                    short shortValue = Short.parseShort(value);
                    ByteBuffer b4 = ByteBuffer.allocate(2);

                    // Camera commands put the high byte first, unlike every other short in this
                    // method. For example, 180 becomes 00 B4.
                    if (command == Commands.SET_CAMERA_SETTING || command == Commands.SET_CAMERA2_SETTING)
                        b4.order(ByteOrder.BIG_ENDIAN);
                    else
                        b4.order(ByteOrder.LITTLE_ENDIAN);

                    b4.putShort(shortValue);
                    byteArrayOutputStream.write(b4.array());
                }
            } else if (classReturnType == Date.class) {
                long unixTimeStamp = DateUtils.getSeconds(value, TimeZone.getDefault());
                // DateUtils.getSeconds returning 0 is treated as a parse failure, so nothing is
                // written.
                if (unixTimeStamp == 0) {
                    return false;
                }
                BinaryReader.writeUInt32(byteArrayOutputStream, unixTimeStamp);
            } else if (command == Commands.SET_CHANGE_PASSWORD) {
                byteArrayOutputStream.write(Common.getPassword(value));
            } else if (command == Commands.SET_MAC_ADDRESS) {
                byteArrayOutputStream.write(Common.hexStringToByteArray(value));
            } else if (command == Commands.SET_GPS_LOCATION) {
                byteArrayOutputStream.write(Common.getLatLong(value));
            } else if (command == Commands.SET_IBEACON_UUID) {
                byteArrayOutputStream.write(Utils.hexToBytes(value.replace("-", "")));
            } else {
                byteArrayOutputStream.write(value.getBytes());
            }

            return true;
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            return false;
        }
    }

    /**
     * After processDelay ms, it re-arms the timeout and sends. For example, with a 100 ms delay
     * and a 5000 ms timeout, the send goes out at about 100 ms, and with no response by about 5100
     * ms cancelCommand marks the step failed. A non-positive delayPeriod sends with no timeout at
     * all.
     */
    private void executeCommand(Commands commandID, byte[] payload, Integer delayPeriod, boolean needUpdate, int processDelay) {
        mHandlerSetCommand.postDelayed(() -> {
            // Removing the old timeout first ensures only one cancelCommand is pending, counted
            // from this send.
            mHandlerSetCommand.removeCallbacks(cancelCommand);
            if (delayPeriod > 0) {
                mHandlerSetCommand.postDelayed(cancelCommand, delayPeriod);
            }
            if (needUpdate) {
                sendUpdate("Executing command:" + commandID.toString());
            }
            // Without a connection manager nothing is sent, but the timeout still fires and marks
            // the step failed.
            if (connectionManager != null)
                connectionManager.sendCommand(commandID, payload);
        }, processDelay);
    }

    /**
     * Shows a short toast on the UI thread, and does nothing when detached.
     */
    private void sendUpdate(String message) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() ->
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show());
    }

    /**
     * Shows or updates the shared progress dialog on the UI thread. An empty message means "Please
     * wait...". Nothing is null-checked before calling getActivity(), so this expects the fragment
     * to be attached.
     */
    private void showProgress(String message) {
        getActivity().runOnUiThread(() -> {
            try {
                if (progressDialog != null) {
                    if (!progressDialog.isShowing()) {
                        progressDialog = new ProgressDialog(getActivity());
                        if (TextUtils.isEmpty(message))
                            progressDialog.setMessage("Please wait...");
                        else progressDialog.setMessage(message);
                        progressDialog.setCancelable(false);
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                    } else {
                        if (TextUtils.isEmpty(message))
                            progressDialog.setMessage("Please wait...");
                        else progressDialog.setMessage(message);
                    }
                } else {
                    progressDialog = new ProgressDialog(getActivity());
                    if (TextUtils.isEmpty(message))
                        progressDialog.setMessage("Please wait...");
                    else progressDialog.setMessage(message);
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
     * The dialog is dismissed but the field keeps the reference, which showProgress replaces once
     * it sees the dialog is no longer showing.
     */
    private void dismissProgress() {
        try {
            getActivity().runOnUiThread(() -> {
                if (progressDialog != null)
                    progressDialog.dismiss();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the row for a step as Success or Failed on the UI thread and redraws the list. Because
     * the update is posted, nextStepSetCommands may run before the new status is set. A step
     * without a row is ignored.
     */
    private synchronized void updateExecutionCommandStatus(processStepInstallationCommand step, boolean success) {
        if (getActivity() != null)
            getActivity().runOnUiThread(() -> {
                if (installationCommandDataModelKeyList != null) {
                    InstallationCommandDataModel commandDataModel = installationCommandDataModelKeyList.get(step);
                    if (commandDataModel != null) {
                        // The saving-time row is marked only when both times are set. The row only
                        // exists in that case anyway.
                        if (commandDataModel.CommandText.equalsIgnoreCase("Energy Power Saving Time")) {
                            if (!TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingStartTime) && !TextUtils.isEmpty(smartDeviceDefaultConfiguration.energyPowerSavingEndTime)) {
                                commandDataModel.setCommandStatus(success ? "Success" : "Failed");
                                binding.commandProcessList.invalidateViews();
                                binding.commandProcessList.refreshDrawableState();
                                installationCommandListAdapter.notifyDataSetChanged();
                            }
                        } else {
                            commandDataModel.setCommandStatus(success ? "Success" : "Failed");
                            binding.commandProcessList.invalidateViews();
                            binding.commandProcessList.refreshDrawableState();
                            installationCommandListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
    }

    private LocalBroadcastManager broadcastManager = null;
    /**
     * Receives the filter broadcast for this screen. The MAC is taken only when the
     * key_current_item extra equals 1, and a missing extra counts as 0. The broadcast can also set
     * the filter to null when the MAC extra is absent.
     */
    private BroadcastReceiver localBroadCastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                // Filter Door Two Device Action
                if ("com.eBestIoT.association.FILTER_DEVICE_ACTION".equalsIgnoreCase(intent.getAction())) {
                    if (intent.getIntExtra("key_current_item", 0) == 1) {
                        scanMacAddress = intent.getStringExtra("key_scan_mac_address");
                    }
                }
            }
        }
    };

    /**
     * Registers with the local broadcast manager and keeps it for unregistering. It does nothing
     * when detached, and the broadcast manager stays null in that case.
     */
    private void registerLocationBroadCastReceiver() {
        if (getActivity() != null) {
            broadcastManager = LocalBroadcastManager.getInstance(getActivity());
            IntentFilter intentFilter = new IntentFilter("com.eBestIoT.association.FILTER_DEVICE_ACTION");
            broadcastManager.registerReceiver(localBroadCastReceiver, intentFilter);
        }
    }

    /**
     * Safe to call only after registration, because unregistering a receiver that was never
     * registered is a no-op only when the manager is null here.
     */
    private void unregisterLocationBroadCastReceiver() {
        if (broadcastManager != null)
            broadcastManager.unregisterReceiver(localBroadCastReceiver);
    }

    /**
     * Tracks page visibility so onViewCreated knows whether to start a scan once the view exists.
     */
    private boolean menuVisible = false;

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
        menuVisible = isVisibleToUser;
        if (menuVisible)
            showScanList("");
    }

    /**
     * The next-door button stops listening for filter broadcasts, clears the filter and asks the
     * host to move on, passing the associated device's serial number and type name. It needs a
     * connected device to have been stored.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnNextDoor) {
            if (getActivity() != null) {
                unregisterLocationBroadCastReceiver();
                scanMacAddress = "";

                Intent obj = new Intent("com.eBestIoT.association.DOOR_CHANGE_ACTION");
                // The door number sent is fixed at 2 rather than taken from doorNumber.
                obj.putExtra("key_door_number", 2);
                obj.putExtra("key_device_id", lastConnectedSmartDevice.getSerialNumber());
                obj.putExtra("key_device_type", lastConnectedSmartDevice.getSmartDeviceType().name());
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(obj);
            }
        }
    }

    /**
     * Broadcasts the finished association with the device serial number, type name and door 2. A
     * new association on door 2 uses the upload action, and every other case uses the update
     * action. For example, door 3 on a new association sends the update action.
     */
    private void callAssociationUpdate() {
        if (getActivity() != null) {
            String actionName = "";

            if (!isNeedToUpdateAssociation && doorNumber == 2)
                actionName = "com.eBestIoT.association.UPLOAD_ASSOCIATION_ACTION";
            else
                actionName = "com.eBestIoT.association.UPDATE_ASSOCIATION_ACTION";

            Intent obj = new Intent(actionName);
            obj.putExtra("key_device_id", lastConnectedSmartDevice.getSerialNumber());
            obj.putExtra("key_device_type", lastConnectedSmartDevice.getSmartDeviceType().name());
            obj.putExtra("key_door_number", 2);

            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(obj);
        }
    }

    /**
     * Stops the MAC filter and scanner with the view. It also drops queued chain posts and
     * disconnects the device.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterLocationBroadCastReceiver();
        scanMacAddress = "";
        stopScanning();
        // Clearing the run flag before removing the handler posts means a cancelCommand already
        // running on the main looper would disconnect rather than advance.
        isConfigurationRunning = false;
        if (mHandlerSetCommand != null)
            mHandlerSetCommand.removeCallbacksAndMessages(null);
        if (connectionManager != null)
            connectionManager.disconnect(false);
    }
}
