/*
 * Finds one BLE smart device by the MAC address passed in the launching intent, connects to it,
 * and runs a short configuration sequence on it. Devices reporting a firmware number below 7 are
 * first routed through a firmware update. The rest of the flow is a step machine: it changes a
 * parameter, disables multi-password, then reports success. Scanner, connection-manager and DFU
 * callbacks all feed one main-looper Handler, and they coordinate through the shared flags,
 * currentStepSetCommand and a 20-second cancel timer. A successful multi-password step also saves
 * a command record to SQLite and uploads all pending records as an octet-stream body.
 */
package com.galdero.ffmbparaset;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.BluetoothLeDeviceStore;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceModel;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.model.HttpModel;
import com.zendeto.androidlelibrary.reader.BinaryReader;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceCommand;
import com.zendeto.androidlelibrary.sqlite.SqLiteWhiteListDeviceModel;
import com.galdero.base.BaseActivity;
import com.galdero.dfu.DFU;
import com.galdero.dfu.callback.DFUCallback;
import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.databinding.ActivityFfxyParameterDdtSetBinding;
import com.galdero.networkUtils.VHApiCallbackImpl;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Acts as the callback target for the scanner, the SmartDeviceManager and the DFU object at once,
 * so their events arrive on whatever threads those libraries use. UI work is pushed through
 * runOnUiThread or the main-looper mHandler.
 */
public class FFXYParameterDDTSetActivity extends BaseActivity implements SmartDeviceCallback, ScannerCallback, DFUCallback {
    /**
     * Serves as the log tag and is also passed as the first argument when the BluetoothLeScanner
     * is built.
     */
    private final static String TAG = "FFXYParameterDDT";
    private ActivityFfxyParameterDdtSetBinding binding;
    private SmartDeviceManager connectionManager = null;
    private Handler mHandler = null;
    /**
     * Set when the wanted device is seen. stopScanProcess raises the timeout dialog only while
     * this is false, and scanToConnect and onDestroy raise it briefly around stopScanDevice.
     */
    private boolean IsDeviceFoundInScan = false;
    /**
     * Uptime in milliseconds at the start of the current scan; updateTimerThread subtracts it to
     * show the elapsed time.
     */
    private long startTime = 0;
    /**
     * Set by onConnect and by the timeout-status handling in onCommandData. It is cleared by
     * connect(), by cancelCommand outside a configuration, and when the link drops during the
     * post-connect firmware check.
     */
    private boolean IsConnectedSingleTime = false;
    /**
     * True only while the step machine is running. onDisconnect, cancelCommand and onCommandData
     * use it to decide whether an event counts against currentStepSetCommand.
     */
    private boolean isConfigurationRunning = false;
    /**
     * Filled from the intent. A null or empty value makes onDeviceFound ignore every scan result,
     * because TextUtils.isEmpty treats both alike.
     */
    private String MACAddress = "";
    private String smartDeviceSN = "";
    private Language language;
    private BluetoothLeScanner mScanner;
    /**
     * Set in onConnect when the firmware number is below 7. onDisconnect reads it to switch the
     * next disconnect into a DFU session instead of the normal teardown.
     */
    private boolean isFirmwareUpdateAvailable = false;
    private DFU dfu = null;
    /**
     * Set by onDFUFailure and onDFUFileMissing, and nothing in this class clears it. After that,
     * onConnect configures old-firmware devices directly instead of asking for an update again.
     */
    private boolean isDFUFailed = false;
    private String hubMacAddress = "";
    /**
     * Leading bytes of every upload payload, made from the string Utils.getWIFIMacAddress returns.
     * Falls back to an empty array when the hex conversion throws.
     */
    private byte[] hubMacAddressHex = null;
    /**
     * Maps a step to its status icon. updateExecutionCommandStatus does nothing for steps missing
     * here, including not advancing the machine, so only setChangeParameter and
     * setDisableMultiPassword report results.
     */
    private HashMap<ProcessStepCommand, ImageView> installationCommandImageViewKeyList = new HashMap<>();
    /**
     * Subscription of the running upload. It is disposed on success, on error and in onDestroy.
     */
    private Disposable mDisposable = null;
    private ProgressDialog progressDialog = null;
    /**
     * Snapshot of pending records, taken right after the new record is saved. The same list is
     * serialized and later deleted, so rows saved after the snapshot stay for a later upload.
     */
    private List<SqLiteDeviceCommand> sqLiteDeviceCommandList = new ArrayList<>();
    /**
     * Created lazily on the first upload, on the io scheduler thread that builds the request.
     */
    private VHApiCallbackImpl vhApiCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language = Language.getInstance();
        // Binds the layout before any view access. initViews and the toolbar calls below depend on
        // binding being set.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ffxy_parameter_ddt_set);
        setLogoInActionBar(binding.toolBarLayout.toolbar);
        binding.toolBarLayout.title.setText(getString(R.string.application_name));
        // Shows "v" plus versionName as the toolbar subtitle. A lookup failure only prints the
        // stack trace and leaves the subtitle unchanged.
        try {
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            binding.toolBarLayout.subTitle.setText("v" + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Reads the target address and serial number; a missing extra leaves null in the field.
        try {
            Intent intent = getIntent();
            MACAddress = intent.getStringExtra("MACADDRESS");
            smartDeviceSN = intent.getStringExtra("BTSN");
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
        initViews();
        // Creates the SmartDeviceManager early so connect() finds it ready. initializeManager does
        // nothing if one already exists.
        initializeManager();

        hubMacAddress = Utils.getWIFIMacAddress(this);
        try {
            // Converts the hex text to raw bytes for the upload header. An unparsable value is
            // logged and replaced by an empty array, so uploads still start with no hub bytes.
            hubMacAddressHex = Utils.hexToBytes(hubMacAddress);
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
            hubMacAddressHex = new byte[0];
        }

        // The handler must exist before scanToConnect, because stopTimer and startTimer post to
        // it; reversing these lines would throw on a null mHandler.
        mScanner = new BluetoothLeScanner(TAG, this, this, false, false);
        mHandler = new Handler(this.getMainLooper());
        scanToConnect();

    }

    private void initViews() {
        binding.txtMacaddress.setText(MACAddress);
        binding.edtBTSN.setText(smartDeviceSN);
    }


    @Override
    public void onDeviceFound(BluetoothLeScanner Scanner, BluetoothLeDeviceStore deviceStore, final SmartDevice SD, Context context, boolean IsRestart, SmartDeviceModel smartDeviceModel) {
        // Runs on the UI thread because it updates views and may start the connection.
        runOnUiThread(() -> {
            try {
                // Only devices of the expected SmartDeviceType are considered, and only once a
                // target MAC is known. The communication status below is shown for every such
                // device, even one with a different address.
                if (SD != null && deviceStore != null && SD.getSmartDeviceType() == SmartDeviceType.SollatekFFXY && !TextUtils.isEmpty(MACAddress)) {
                    binding.txtCommStatus.setText(String.format("%s %s", "Communication: ", (SD.isCommunicationOkay() ? "OKAY" : "NOT OKAY")));
                    if (SD.isCommunicationOkay()) {
                        String MAC = SD.getAddress().trim();
                        // The match is case-insensitive against the trimmed advertised address, so
                        // "aa:bb" and "AA:BB" are treated as the same device.
                        if (MACAddress.equalsIgnoreCase(MAC)) {
                            MyBugfender.Log.w(TAG, "Device Available MACAddress : " + MAC, 2);
                            // The flag is raised before stopping the scan, so the scan-finished
                            // callback that may follow does not show the timeout dialog.
                            IsDeviceFoundInScan = true;
                            binding.progressBar.setIndeterminate(false);
                            if (mScanner != null) {
                                stopTimer();
                                mScanner.stopScanDevice();
                            }
                            // Stores the device in a static Utils field. FetchData,
                            // ConnectionRetry, the DFU paths and the failure popups all read the
                            // device from there instead of a local field.
                            Utils.smartDeviceForDashboardActivity = SD;
                            connect(SD);
                        } else {
                            MyBugfender.Log.w(TAG, "Device MACAddress Not Match : " + MAC, 2);
                        }
                    }
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });
    }

    @Override
    public void onScanFinished(BluetoothLeScanner Scanner, BluetoothLeDeviceStore deviceStore, Context context, boolean IsRestart) {
        MyBugfender.Log.w(TAG, "onScanFinished", 2);
        stopScanProcess();
    }


    @Override
    public void onScanFailed(BluetoothLeScanner Scanner, BluetoothLeDeviceStore deviceStore, Context context, boolean IsRestart, int errorCode) {
        stopScanProcess();
    }

    private void stopScanProcess() {
        runOnUiThread(() -> {
            stopTimer();
            binding.progressBar.setIndeterminate(false);
            // The dialog appears only when no match was found and the activity is not finishing.
            // Its Retry button restarts the full scan, and the dialog cannot be dismissed any
            // other way.
            if (!isFinishing() && !IsDeviceFoundInScan) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle(language.get("FrigoScanTimeout", "Scan Timeout"));
                alertDialog.setMessage(language.get("FrigoDeviceNotFound", "Smart Device not found, please try to wake up the Smart Device and try again"));
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, language.get("RETRY", "Retry"), (dialog, which) -> {
                    scanToConnect();
                });
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        });
    }


    @Override
    public void onUpdateRssi(SmartDevice smartDevice, int i, int i1, double v, String s) {

    }


    @Override
    public void onConnect(SmartDevice smartDevice) {
        sendUpdate("Connected", false, true);
        MyBugfender.Log.w(TAG, "onConnect", 2);
        IsConnectedSingleTime = true;
        isConnected(true);
        // Waits 500 ms before reading the firmware number. The runnable runs on the main looper,
        // so the view calls inside it are on the UI thread.
        mHandler.postDelayed(() -> {
            if (connectionManager != null) {
                MyBugfender.Log.w(TAG, "Firmware : " + connectionManager.getFirmwareNumber(), 3);
                runOnUiThread(() -> {
                    binding.txtFirmware.setText(String.format("%s %s", language.get("FrigoFirmware", "Firmware"), connectionManager.getFirmwareNumber()));
                });
                // The decision uses the float form of the firmware number. For example, 6.5
                // selects the update path and 7.0 goes straight to configuration.
                isFirmwareUpdateAvailable = connectionManager.getFirmwareNumberFloat() < 7;
                if (isFirmwareUpdateAvailable) {
                    // After a failed or impossible update, the device is configured on its current
                    // firmware instead of retrying the DFU.
                    if (isDFUFailed) {
                        binding.firmwareUpdateLayout.setVisibility(View.GONE);
                        isConfigurationRunning = true;
                        currentStepSetCommand = ProcessStepCommand.start;
                        mHandler.post(executeCurrentStepSetCommands);
                    } else {
                        binding.firmwareUpdateLayout.setVisibility(View.VISIBLE);
                        // Disconnecting with isFirmwareUpdateAvailable set is what starts the
                        // update, because onDisconnect then takes its DFU branch.
                        connectionManager.disconnect(true);
                    }
                } else {
                    // If the link dropped during the 500 ms wait, the flag is cleared and the
                    // retry dialog is offered instead of starting the steps.
                    if (connectionManager.isDisconnected()) {
                        IsConnectedSingleTime = false;
                        ConnectionRetry();
                    } else {
                        isConfigurationRunning = true;
                        // Starting at start makes executeCurrentStepSetCommands post
                        // nextStepSetCommands, which moves to setChangeParameter as the first real
                        // command.
                        currentStepSetCommand = ProcessStepCommand.start;
                        mHandler.post(executeCurrentStepSetCommands);
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onConnectStateChange(SmartDevice smartDevice, String s, Boolean aBoolean) {
        // Update the current state on the UI
        sendUpdate(s, false, true);
    }

    @Override
    public void onDisconnect(final SmartDevice smartDevice) {
        MyBugfender.Log.w(TAG, "onDisconnect", 4);
        runOnUiThread(() -> {
            try {
                // An update is pending and has not failed, so this disconnect hands the device
                // over to a new DFU session.
                if (isFirmwareUpdateAvailable && !isDFUFailed) {
                    // getDFU destroys the SmartDeviceManager and clears every pending handler
                    // callback before creating the DFU object.
                    getDFU("onDisconnect");
                    sendUpdate("Connecting...", false, false);
                    Utils.smartDeviceForDashboardActivity.setPassword(Utils.getBLEPassword(this, Utils.smartDeviceForDashboardActivity.getAddress(), null));
                    if (dfu != null) {
                        // The DFU target is the reversed static MAC from the whitelist table.
                        // getStaticMac returns an empty string when no row is found.
                        dfu.setDFUMacAddress(Utils.reverseMac(getStaticMac(this, Utils.smartDeviceForDashboardActivity)));
                        // Connects after one second, on the main looper.
                        mHandler.postDelayed(() -> dfu.connect(Utils.smartDeviceForDashboardActivity), 1000);
                    } else {
                        // The DFU constructor threw, so this is reported through the normal
                        // failure callback, which sets isDFUFailed and shows the retry popup.
                        onDFUFailure(smartDevice, "Unable to connect to DFU smart device.");
                    }
                } else {
                    // Drops the cancel timer and every other queued handler callback, so no stale
                    // step or timeout runs after the link is gone.
                    removeCancelCommandCallback("onDisconnect");
                    sendUpdate("Disconnected.", true, false);
                    isConnected(false);
                    binding.progressBar.setIndeterminate(false);
                    // A drop during the configuration fails the current step. Otherwise the retry
                    // dialog appears only when the link never reached onConnect or a cancel
                    // cleared the flag. Deliberate disconnects after a step, success or failure
                    // keep the flag set.
                    if (isConfigurationRunning) {
                        updateExecutionCommandStatus(currentStepSetCommand, false);
                    } else if (!IsConnectedSingleTime) {
                        ConnectionRetry();
                    }
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        });
    }

    /**
     * Looks up the whitelist row whose MacAddress equals the device address and returns the first
     * row's static MAC. It returns an empty string for a null device, no rows, an empty value or
     * any exception.
     */
    private String getStaticMac(Context context, SmartDevice smartDevice) {
        if (smartDevice != null) {
            try {
                List<SqLiteWhiteListDeviceModel> list = new SqLiteWhiteListDeviceModel().load(context, "MacAddress = ?", new String[]{smartDevice.getAddress()});
                if (list != null && !list.isEmpty()) {
                    String staticMacAddress = list.get(0).getStaticMac();
                    Log.d(TAG, "getStaticMacAddress => " + staticMacAddress);
                    if (!TextUtils.isEmpty(staticMacAddress)) {
                        return staticMacAddress;
                    }
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        }
        return "";
    }

    /**
     * Creates the manager only when none exists, so connect and scanToConnect can call it
     * repeatedly. This also rebuilds the manager after getDFU or destroyManagerObject has set it
     * to null.
     */
    private void initializeManager() {
        try {
            if (connectionManager == null) {
                connectionManager = new SmartDeviceManager(this, this, true);
                // Limits the manager to two connection attempts before it gives up.
                connectionManager.setMaxAttempts(2);
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Clears the handler queue first, then tears down and nulls the manager. An exception from
     * onDestroy is logged and does not stop the caller.
     */
    private void destroyManagerObject() {
        try {
            removeCancelCommandCallback("destroyManagerObject");
            try {
                if (connectionManager != null) {
                    connectionManager.onDestroy();
                    connectionManager = null;
                }
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Tears down the manager and any earlier DFU object before creating a new one, so only the DFU
     * object is left talking to the device. initializeManager restores the manager when connect or
     * scanToConnect runs again.
     */
    private void getDFU(String fromMethod) {
        try {
            destroyManagerObject();
            destroyDFUObject(fromMethod);
            dfu = new DFU(this, this);
            // Turns off DFU MAC command support on the new object.
            dfu.setIsDFUMacCommandSupported(false);
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    private void destroyDFUObject(String fromMethod) {
        if (dfu != null) {
            dfu.onDestroy(fromMethod);
            dfu = null;
        }
    }

    @Override
    public void onData(SmartDevice smartDevice, Commands commands, ArrayList<BLETagModel> arrayList, ByteArrayOutputStream byteArrayOutputStream) {
        MyBugfender.Log.w(TAG, "onData", 4);
    }

    @Override
    public void onDataProgress(SmartDevice smartDevice, int i, int i1) {
        MyBugfender.Log.w(TAG, "onDataProgress", 4);
    }


    @Override
    public void onCommandData(SmartDevice smartDevice, ArrayList<CommandDataModel> commandDataModels, ByteArrayOutputStream byteArrayOutputStream) {
        // Any reply ends the wait, so the 20-second cancelCommand timer and everything else queued
        // on mHandler is removed first.
        removeCancelCommandCallback("onCommandData");
        MyBugfender.Log.w(TAG, "onCommandData => ", 2);
        boolean isSuccess = false;
        for (CommandDataModel commandDataModel : commandDataModels) {
            MyBugfender.Log.w(TAG, "onCommandData => " + commandDataModel.Command.name(), 2);
            if (commandDataModel.Command == Commands.CHANGE_FFMB_PARAMETER_VALUE) {
                // StatusId 2 on the parameter command is shown as "CIR Time out".
                // IsConnectedSingleTime is set and the configuration flag cleared before
                // disconnecting, so onDisconnect neither marks the step failed nor shows its own
                // retry dialog. The early return skips the status update below.
                if (commandDataModel.StatusId == 2) {
                    IsConnectedSingleTime = true;
                    isConfigurationRunning = false;
                    connectionManager.disconnect(false);
                    Common.showAlertDialog(this, getString(R.string.application_name), "CIR Time out", "Retry", false, (dialog, which) -> {
                        ConnectionRetry();
                    });
                    return;
                }
            } else if (commandDataModel.Command == Commands.DISABLE_MULTI_PASSWORD && commandDataModel.StatusId == 1) {
                Log.d(TAG, "onCommandData: Commands.DISABLE_MULTI_PASSWORD");
                uploadFixStatus(smartDevice);
            }
        }
        if (isConfigurationRunning) {
            // Only the first model's StatusId decides the outcome: 1 means success, and any other
            // value fails the current step. For example, StatusId 0 after changeParameter turns
            // that icon red and sends the machine to fail.
            isSuccess = commandDataModels.get(0).StatusId == 1;
            updateExecutionCommandStatus(currentStepSetCommand, isSuccess);
        }
    }

    /**
     * Saves one record with id 0 and command id 0, marked successful with the current Unix time
     * and the colon-free device MAC. It then reloads every row with ExecutedAt > 0 and uploads
     * them all.
     */
    private void uploadFixStatus(SmartDevice smartDevice) {
        try {
            removeCancelCommandCallback("uploadFixStatus");
            SqLiteDeviceCommand sqLiteDeviceCommand = new SqLiteDeviceCommand();
            sqLiteDeviceCommand.setId(0);
            sqLiteDeviceCommand.setSmartDeviceCommandId(0);
            sqLiteDeviceCommand.setIsSuccess(true);
            sqLiteDeviceCommand.setResult("DDT parameter set successfully!");
            sqLiteDeviceCommand.setExecutedAt(Utils.getUnixTime());
            sqLiteDeviceCommand.setMacAddress(Utils.getRemoveColonMacFormat(smartDevice.getAddress()));
            sqLiteDeviceCommand.setSmartDeviceTypeCommandId(Commands.CHANGE_FFMB_PARAMETER_VALUE.getCommandsIndex());
            // Stores the command byte as hex text. Because the command id is 0, the serializer
            // sends this value instead of null.
            sqLiteDeviceCommand.setValue(Utils.bytesToHex(new byte[]{Commands.CHANGE_FFMB_PARAMETER_VALUE.getByte()}));
            sqLiteDeviceCommand.setModifiedByUserId(SPreferences.getUserId(this));
            sqLiteDeviceCommand.save(this);

            sqLiteDeviceCommandList = new SqLiteDeviceCommand().load(this, "ExecutedAt > 0");

            // Without a network, the saved rows stay in SQLite and are included in the next
            // upload's snapshot.
            if (Utils.isNetworkAvailable(this)) {
                // The blocking HTTP call runs on the io scheduler, and the result is delivered on
                // the main thread.
                Single.fromCallable(this::getUploadDevicesRemoteCommandDataResponse)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<HttpModel>() {
                            @Override
                            public void onSubscribe(Disposable disposable) {
                                // Keeps the subscription so onDestroy can dispose it, and shows
                                // the progress dialog for the whole request.
                                mDisposable = disposable;
                                showDialog();
                            }

                            @Override
                            public void onSuccess(HttpModel httpModel) {
                                dispose();
                                // setUploadDevicesRemoteCommandDataResponse deletes the uploaded
                                // rows and closes the dialog; its boolean result is only logged.
                                Log.d(TAG, "onSuccess: " + setUploadDevicesRemoteCommandDataResponse(httpModel));

                            }

                            @Override
                            public void onError(Throwable e) {
                                dispose();
                                closeDialog();
                                Log.e(TAG, "onError: " + e.getMessage());
                            }
                        });
            }

        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Disposes only a live subscription, so calling it twice or before any upload does nothing.
     */
    private void dispose() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    /**
     * Builds a new ProgressDialog on each call and replaces the field. closeDialog dismisses only
     * the most recent one.
     */
    private void showDialog() {
        runOnUiThread(() -> {
            try {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Please wait uploading the command status...");
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    private void closeDialog() {
        runOnUiThread(() -> {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }


    /**
     * Builds the payload and posts it; it runs on the io thread and returns the HttpModel. The
     * body is: hub bytes, then one header byte 3 with a UInt16 record count, then each record's
     * six MAC bytes, UInt32 command id, UInt32 type command id, success byte, UInt32 executedAt,
     * value string, result string and UInt32 user id. An empty snapshot sends only the hub bytes.
     */
    private synchronized HttpModel getUploadDevicesRemoteCommandDataResponse() {
        Log.d(TAG, "getUploadDevicesRemoteCommandDataResponse: ");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byteArrayOutputStream.write(hubMacAddressHex);
            int sqLiteDeviceCommandListLength = sqLiteDeviceCommandList.size();
            if (sqLiteDeviceCommandListLength > 0) {
                // Header for Bulk Upload
                byteArrayOutputStream.write(3);

                // Write Smart Device Command Length.
                BinaryReader.writeUInt16(byteArrayOutputStream, sqLiteDeviceCommandListLength);

                for (SqLiteDeviceCommand sqLiteDeviceCommand : sqLiteDeviceCommandList) {
                    String macAddress = sqLiteDeviceCommand.getMacAddress();
                    // A missing MAC is replaced by twelve zero digits, so each record still has
                    // exactly six MAC bytes and the later fields stay aligned.
                    if (macAddress == null || macAddress.length() == 0) {
                        macAddress = "000000000000";
                    }
                    // Upload Mac Address
                    byteArrayOutputStream.write(Utils.hexToBytes(macAddress));
                    // Upload Smart Device Command ID
                    BinaryReader.writeUInt32(byteArrayOutputStream, sqLiteDeviceCommand.getSmartDeviceCommandId());
                    // Upload Smart Device Type Command ID
                    BinaryReader.writeUInt32(byteArrayOutputStream, sqLiteDeviceCommand.getSmartDeviceTypeCommandId());
                    // Upload is success result
                    byteArrayOutputStream.write((byte) (sqLiteDeviceCommand.getIsSuccess() ? 1 : 0));
                    // Upload Execution Date
                    BinaryReader.writeUInt32(byteArrayOutputStream, sqLiteDeviceCommand.getExecutedAt());
                    // Upload Execution Command
                    String value;
                    // Only locally created records, with a command id of 0 or less, send their
                    // stored value. Records with a positive id send a null string.
                    if (sqLiteDeviceCommand.getSmartDeviceCommandId() > 0) {
                        value = null;
                    } else {
                        value = sqLiteDeviceCommand.getValue();
                    }
                    BinaryReader.writeString(byteArrayOutputStream, value);
                    // Upload Result
                    BinaryReader.writeString(byteArrayOutputStream, sqLiteDeviceCommand.getResult());
                    // Upload Modified By User
                    BinaryReader.writeUInt32(byteArrayOutputStream, sqLiteDeviceCommand.getModifiedByUserId());

                    // Logs the whole buffer so far after each record, not just the record just
                    // added.
                    Log.d(TAG, "getUploadDevicesRemoteCommandDataResponse: => " + Utils.bytesToHex(byteArrayOutputStream.toByteArray()));
                }
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }


        // URL Settings
        String VHBaseURL = Config.getBaseURL(getApplicationContext(), SPreferences.getPrefix_Index(this));
        String URL = VHBaseURL + "Controllers/DataUploader.ashx?";

        // Authorization
        Map<String, String> parameters = new HashMap<>();
        // The stored token and user name are sent as request parameters alongside the binary body.
        parameters.put("bdToken", SPreferences.getBdToken(this));
        parameters.put("userName", SPreferences.getUserName(this));

        // Create octet-stream request body
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), byteArrayOutputStream.toByteArray());

        if (vhApiCallback == null) {
            vhApiCallback = new VHApiCallbackImpl(VHBaseURL, this);
        }

        // Returns whatever the helper's dataUpload produces for the URL, parameters and body.
        return vhApiCallback.dataUpload(URL, parameters, requestBody);
    }

    /**
     * Deletes every row of the snapshot only when the response reports success with no exception.
     * It still returns true when an exception is present, keeping the rows, and the dialog is
     * closed on every path.
     */
    private synchronized boolean setUploadDevicesRemoteCommandDataResponse(HttpModel response) {
        try {
            if (response != null && response.isSuccess()) {
                if (response.getException() == null) {
                    // Delete as SqLite Records where Device Command uploaded successfully
                    for (SqLiteDeviceCommand sqLiteDeviceCommand : sqLiteDeviceCommandList) {
                        sqLiteDeviceCommand.delete(this);
                    }
                }
                closeDialog();
                return true;

            } else {
                closeDialog();
                return false;
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
            closeDialog();
        }
        return false;
    }

    @Override
    public void onImageDownloadProgress(SmartDevice smartDevice, int i, int i1) {
        MyBugfender.Log.w(TAG, "onImageDownloadProgress", 4);
    }


    @Override
    public void onImageDownloadCompleted(SmartDevice smartDevice, boolean b, ByteArrayOutputStream byteArrayOutputStream) {
        MyBugfender.Log.w(TAG, "onImageDownloadCompleted", 4);
    }

    @Override
    public void onUpdate(SmartDevice smartDevice, String message) {
        MyBugfender.Log.w(TAG, "onUpdate", 4);
        sendUpdate(message, false, true);
    }

    /**
     * Restarts a connection from a clean state: it clears both flags, resets the step icons to
     * pending, shows the disconnected indicator, loads the BLE password for the trimmed address
     * and asks the manager to connect.
     */
    private void connect(final SmartDevice smartDevice) {
        MyBugfender.Log.w(TAG, "connect", 4);
        try {
            initializeManager();
            IsConnectedSingleTime = false;
            isConfigurationRunning = false;
            binding.progressBar.setIndeterminate(true);
            makeCommandList();
            isConnected(false);
            if (smartDevice != null) {
                smartDevice.setPassword(Utils.getBLEPassword(getApplicationContext(), smartDevice.getAddress().trim(), null));
                sendUpdate("Connecting to:" + smartDevice.getSerialNumber(), true, false);
                if (connectionManager != null) {
                    connectionManager.connect(smartDevice);
                }
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Switches the status text and Bluetooth icon between green connected and red disconnected on
     * the UI thread.
     */
    private void isConnected(boolean isConnected) {
        runOnUiThread(() -> {
            if (isConnected) {
                binding.txtDeviceStatus.setText(getString(R.string.device_connected_status));
                binding.imgBleStatus.setColorFilter(getResources().getColor(R.color.green, null));
                binding.imgBleStatus.setImageResource(R.drawable.ic_bluetooth_connected_black_24dp);
            } else {
                binding.txtDeviceStatus.setText(getString(R.string.device_disconnected));
                binding.imgBleStatus.setColorFilter(getResources().getColor(R.color.coke_red, null));
                binding.imgBleStatus.setImageResource(R.drawable.ic_bluetooth_disabled_black_24dp);
            }
        });

    }

    /**
     * Final step. It clears the handler queue and disconnects; IsConnectedSingleTime stays set, so
     * onDisconnect shows no retry dialog. Pressing OK opens FFMBParaSetBTSNScan and closes this
     * screen.
     */
    private void stepSuccess() {
        removeCancelCommandCallback("stepSuccess");
        if (connectionManager != null) {
            connectionManager.disconnect(false);
        }
        isConfigurationRunning = false;
        binding.progressBar.setIndeterminate(false);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(getString(R.string.application_name));
        alertDialog.setMessage("Fixed FFA Parameter updated successfully.Go to Next.");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> {
            startActivity(new Intent(this, FFMBParaSetBTSNScan.class));
            finish();
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private void deepSleep() {
        // SET_DEEP_SLEEP carries a single zero byte and is sent after a 100 ms delay.
        byte[] buffers = {0x00};
        FetchData(Commands.SET_DEEP_SLEEP, buffers, 100);
    }

    private void disableMultiPassword() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The multi-password command payload is the two bytes 1 then 0.
        byteArrayOutputStream.write((byte) 1);
        byteArrayOutputStream.write((byte) 0);
        FetchData(Commands.DISABLE_MULTI_PASSWORD, byteArrayOutputStream.toByteArray(), 100);
    }


    private void changeParameter() {
        try {
            // The payload is four fixed bytes, 0, 5, 1 and 1, followed by the default-charset
            // bytes of the text "ddt=0". That makes nine bytes in all.
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byteArrayOutputStream.write((byte) 0);
            byteArrayOutputStream.write((byte) 5);
            byteArrayOutputStream.write((byte) 1);
            byteArrayOutputStream.write((byte) 1);
            String parameter = "ddt=0";
            byteArrayOutputStream.write(parameter.getBytes());

            FetchData(Commands.CHANGE_FFMB_PARAMETER_VALUE, byteArrayOutputStream.toByteArray(), 100);
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }


    /**
     * Guards every step command. With no stored device or manager it shows an alert, and if the
     * manager is not ready it shows the retry dialog. In both cases nothing is sent and the step
     * machine stays put.
     */
    private void FetchData(Commands commandName, byte[] buffers, int delayTimeMS) {
        if (Utils.smartDeviceForDashboardActivity == null || connectionManager == null) {
            Common.showAlertDialog(getString(R.string.application_name), "Please connect device first. \n请先连接设备", this, false);
            return;
        } else {
            if (!connectionManager.isReady()) {
                ConnectionRetry();
                return;
            }
        }
        // Every step command gets a 20-second timeout and no toast.
        executeCommand(commandName, buffers, 20000, false, delayTimeMS);
    }

    /**
     * After delayTimeMs it clears the handler queue, arms cancelCommand, then sends. For example,
     * with a 100 ms delay and a 20000 ms timeout, the command goes out at about 100 ms and
     * cancelCommand fires at about 20100 ms unless a reply or disconnect removes it first.
     */
    private synchronized void executeCommand(Commands commandName, byte[] commandData, Integer timeout, boolean showUpdateToastMsg, int delayTimeMs) {

        mHandler.postDelayed(() -> {
            removeCancelCommandCallback("executeCommand");

            // A timeout of zero or less sends the command without arming cancelCommand.
            if (timeout > 0) {
                mHandler.postDelayed(cancelCommand, timeout);
            }

            if (showUpdateToastMsg) {
                sendUpdate("Executing command:" + commandName.toString(), true, false);
            } else {
                MyBugfender.Log.w(TAG, "Executing command:" + commandName.toString(), 3);
            }
            if (connectionManager != null) {
                connectionManager.sendCommand(commandName, commandData);
            }

        }, delayTimeMs);
    }

    /**
     * Shown only after some device has been stored in Utils. Yes restarts the scan, and Close
     * stops the spinner and finishes the activity.
     */
    private synchronized void ConnectionRetry() {
        try {
            if (Utils.smartDeviceForDashboardActivity != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle(language.get("DeviceIsNotConnected", "Device is not connected !"))
                        .setCancelable(false)
                        .setMessage(language.get("AreYouSureWantToConnect", "Cannot connect to the Smart Device, please change the Smart Device"))
                        .setPositiveButton(language.get("YES", "Yes"), (dialog, whichButton) -> {
                            try {
                                scanToConnect();
                                dialog.dismiss();
                            } catch (Exception ex) {
                                MyBugfender.Log.e(TAG, ex);
                            }
                        })
                        .setNegativeButton(language.get("CLOSE", "Close"), (dialog, which) -> {
                            try {
                                binding.progressBar.setIndeterminate(false);
                                dialog.dismiss();
                                finish();
                            } catch (Exception ex) {
                                MyBugfender.Log.e(TAG, ex);
                            }
                        })
                        .create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }


    /**
     * Restarts scanning from scratch. It makes sure a manager exists, stops the old timer and scan
     * while the found flag is raised, then starts the timer and a new scan with the flag lowered.
     */
    private void scanToConnect() {
        if (mScanner != null) {
            initializeManager();
            stopTimer();
            IsDeviceFoundInScan = true;
            mScanner.stopScanDevice();
            binding.progressBar.setIndeterminate(true);
            startTimer();
            IsDeviceFoundInScan = false;
            // Starts a new scan filtered to ScanType.SmartDevices; matches arrive in
            // onDeviceFound.
            mScanner.startScanDevice(-1, true, ScanType.SmartDevices);
        }
    }

    private void stopTimer() {
        // Removes only the timer runnable; other queued callbacks on mHandler are untouched.
        mHandler.removeCallbacks(updateTimerThread);
    }

    private void startTimer() {
        startTime = SystemClock.uptimeMillis();
        // Posts the first tick at once; later ticks repost themselves.
        mHandler.postDelayed(updateTimerThread, 0);
    }

    private Runnable updateTimerThread = new Runnable() {
        public void run() {
            try {
                // Elapsed whole seconds are split into minutes and seconds. For example, 75,400 ms
                // gives 75 s, shown as "01:15".
                long timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
                int timer = (int) (timeInMilliseconds / 1000);
                int minutes = timer / 60;
                int seconds = timer % 60;
                sendUpdate("Scanning Timer - " + String.format(Locale.ENGLISH, "%02d", minutes) + ":" + String.format(Locale.ENGLISH, "%02d", seconds), false, false);
                // Reposts every 300 ms until stopTimer or removeCancelCommandCallback removes it.
                mHandler.postDelayed(this, 300);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Optionally logs the text, then on the UI thread shows it in the message line and, when
     * asked, as a short toast.
     */
    private void sendUpdate(String Message, Boolean showToast, boolean logUpdate) {
        if (logUpdate) {
            MyBugfender.Log.w(TAG, "sendUpdate : " + Message, 3);
        }
        runOnUiThread(() -> {
            if (showToast) {
                Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT).show();
            }
            binding.txtMessage.setText(Message);
        });
    }

    /**
     * Works only for steps that have an icon in the map. Success turns the icon green; failure
     * turns it red, stops the configuration, disconnects and switches to fail. In both cases
     * nextStepSetCommands is posted, and from fail it keeps fail, so executeCurrentStepSetCommands
     * then runs fail().
     */
    private void updateExecutionCommandStatus(ProcessStepCommand processStepCommand, boolean isSuccess) {
        runOnUiThread(() -> {
            if (installationCommandImageViewKeyList != null) {
                ImageView imgC1 = installationCommandImageViewKeyList.get(processStepCommand);
                if (imgC1 != null) {
                    if (isSuccess) {
                        imgC1.setColorFilter(getResources().getColor(R.color.green, null));
                        imgC1.setImageResource(R.drawable.ic_ok_black_24dp);
                    } else {
                        imgC1.setColorFilter(getResources().getColor(R.color.coke_red, null));
                        imgC1.setImageResource(R.drawable.ic_cancel_black_24dp);
                        // Clearing the flag before disconnecting means the resulting onDisconnect
                        // does not mark the step failed a second time.
                        isConfigurationRunning = false;
                        if (connectionManager != null) {
                            connectionManager.disconnect(false);
                        }
                        currentStepSetCommand = ProcessStepCommand.fail;
                    }
                    mHandler.post(nextStepSetCommands);
                }
            }
        });
    }

    /**
     * Resets all three status icons to orange pending, then rebuilds the map with only the two
     * steps whose results are reported.
     */
    private void makeCommandList() {
        // Set Command
        binding.imgUpdateParameter.setColorFilter(getResources().getColor(R.color.orange, null));
        binding.imgUpdateParameter.setImageResource(R.drawable.ic_pending_black_24dp);
        // Disable Multi Password
        binding.imgDisableMultiPassword.setColorFilter(getResources().getColor(R.color.orange, null));
        binding.imgDisableMultiPassword.setImageResource(R.drawable.ic_pending_black_24dp);
        // Set Deep Sleep Command
        binding.imgDeepSleepStatus.setColorFilter(getResources().getColor(R.color.orange, null));
        binding.imgDeepSleepStatus.setImageResource(R.drawable.ic_pending_black_24dp);
        installationCommandImageViewKeyList.clear();
        // Set Command
        installationCommandImageViewKeyList.put(ProcessStepCommand.setChangeParameter, binding.imgUpdateParameter);
        // Disable Multi Password
        installationCommandImageViewKeyList.put(ProcessStepCommand.setDisableMultiPassword, binding.imgDisableMultiPassword);
    }


    /**
     * States of the configuration sequence; nextStepSetCommands decides which ones follow each
     * other.
     */
    private enum ProcessStepCommand {
        start,
        setChangeParameter,
        setDisableMultiPassword,
        setDeepSleep,
        success,
        fail,
        idle
    }

    /**
     * Shared by both step runnables, onConnect, onDisconnect, cancelCommand, onCommandData and
     * fail(). It must name the step whose reply is awaited when a command is sent.
     */
    private ProcessStepCommand currentStepSetCommand = ProcessStepCommand.start;

    /**
     * Moves to the next state and posts executeCurrentStepSetCommands. The path is start,
     * setChangeParameter, setDisableMultiPassword, success, idle; fail stays fail, and states
     * without a case stay unchanged.
     */
    private Runnable nextStepSetCommands = new Runnable() {
        @Override
        public void run() {
            try {
                MyBugfender.Log.d(TAG, "nextStepSetCommands currentStepSetCommand => " + currentStepSetCommand.name());
                switch (currentStepSetCommand) {

                    case start:
                        currentStepSetCommand = ProcessStepCommand.setChangeParameter;
                        break;

                    case setChangeParameter:
                        currentStepSetCommand = ProcessStepCommand.setDisableMultiPassword;
                        break;

                    case setDisableMultiPassword:
                        currentStepSetCommand = ProcessStepCommand.success;
                        break;

                    case fail:
                        currentStepSetCommand = ProcessStepCommand.fail;
                        break;

                    case success:
                        currentStepSetCommand = ProcessStepCommand.idle;
                        break;
                }
                mHandler.post(executeCurrentStepSetCommands);
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        }
    };

    /**
     * Acts on the current state. start advances at once, each command state sends its command and
     * waits for onCommandData, success and fail show their dialogs, and idle has no case, so the
     * chain stops there.
     */
    private Runnable executeCurrentStepSetCommands = () -> {
        MyBugfender.Log.d(TAG, "executeCurrentStepSetCommands currentStepSetCommand => " + currentStepSetCommand.name());
        switch (currentStepSetCommand) {
            case start:
                if (mHandler != null) {
                    mHandler.post(nextStepSetCommands);
                }
                break;

            case setChangeParameter:
                changeParameter();
                break;

            case setDisableMultiPassword:
                disableMultiPassword();
                break;

            case setDeepSleep:
                deepSleep();
                break;

            case success:
                stepSuccess();
                break;

            case fail:
                fail();
                break;
        }
    };

    /**
     * Runs when a command got no reply in time. During a configuration it fails the current step.
     * Otherwise it clears IsConnectedSingleTime and disconnects, which lets onDisconnect show the
     * retry dialog.
     */
    private final Runnable cancelCommand = () -> {
        try {
            MyBugfender.Log.w(TAG, "cancelCommand", 2);
            binding.progressBar.setIndeterminate(false);
            if (isConfigurationRunning) {
                updateExecutionCommandStatus(currentStepSetCommand, false);
            } else {
                IsConnectedSingleTime = false;
                if (connectionManager != null) {
                    connectionManager.disconnect(false);
                }
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    };

    /**
     * Resets the machine to start, clears the handler queue and disconnects. The dialog's OK
     * button restarts the scan, which reconnects and starts the sequence again.
     */
    private void fail() {
        try {
            currentStepSetCommand = ProcessStepCommand.start;
            removeCancelCommandCallback("fail");
            if (connectionManager != null) {
                connectionManager.disconnect(false);
            }
            Common.showAlertDialog(this,
                    language.get("FAIL", "Fail"),
                    language.get("DeviceConfigurationFailed", "Smart Device Configuration failed, please try again"),
                    language.get("OK", "Ok"), false, (dialog, which) -> {
                        scanToConnect();
                    });

        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Stops the scanner with the found flag raised so no timeout dialog appears. It then clears
     * the handler queue, ends any upload and its dialog, and destroys the manager before calling
     * the superclass.
     */
    @Override
    protected void onDestroy() {
        MyBugfender.Log.w(TAG, "onDestroy", 4);
        if (mScanner != null) {
            IsDeviceFoundInScan = true;
            stopTimer();
            mScanner.stopScanDevice();
            mScanner.onDestroy();
        }

        removeCancelCommandCallback("onDestroy");

        dispose();
        closeDialog();

        destroyManagerObject();

        super.onDestroy();
    }

    /**
     * Removes cancelCommand and then every callback and message on mHandler. That includes the
     * scan timer, queued step runnables, delayed commands and a pending DFU connect, so each
     * caller wipes everything queued.
     */
    private void removeCancelCommandCallback(String methodName) {
        MyBugfender.Log.d(TAG, "Calling Method => " + methodName);
        if (mHandler != null) {
            mHandler.removeCallbacks(cancelCommand);
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and only shows a toast, so leaving this screen needs the menu
        // or a dialog button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Toast.makeText(getApplicationContext(), language.get("FrigoBackKeyDisabled", "Sorry, Back Key Is Disabled."), Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.fix_ffa_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_home_fix_ffa) {
            FFMBUtils.goToHomeFixFFA(this);
        } else if (id == R.id.action_logout) {
            FFMBUtils.Logout(this, false);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDFUSuccess(SmartDevice smartDevice, float v, String s) {
        isFirmwareUpdateAvailable = false;
        runOnUiThread(() -> {
            binding.imgDFU.setColorFilter(getResources().getColor(R.color.green, null));
            binding.imgDFU.setImageResource(R.drawable.ic_ok_black_24dp);
        });
        destroyDFUObject("onDFUSuccess");
        sendUpdate("DFU Successful", false, true);
        scanToConnect();
    }

    @Override
    public void onDFUProgress(SmartDevice smartDevice, int percentage) {
        // For example, 42 is shown as "Updating Firmware 42%".
        sendUpdate(String.format("Updating Firmware %d%%", percentage), false, false);
    }

    @Override
    public void onDFUFailure(SmartDevice smartDevice, String s) {
        MyBugfender.Log.d(TAG, s);
        isFirmwareUpdateAvailable = false;
        isDFUFailed = true;
        destroyDFUObject("onDFUFailure");
        showDFUFailedPopUp(s);
    }

    @Override
    public void onDFUStatusUpdate(SmartDevice smartDevice, String s) {
        sendUpdate(s, false, false);
    }

    @Override
    public void onDFUFileMissing(SmartDevice smartDevice, String s) {
        destroyDFUObject("onDFUFileMissing");
        isDFUFailed = true;
        showFirmwareFileMissingPopUp(s);
    }

    private void showFirmwareFileMissingPopUp(String content) {
        FFMBUtils.errorDialog(this, content, -1, (dialogInterface, i) -> {
            destroyDFUObject("showFirmwareFileMissingPopUp => Close Tap");
            connect(Utils.smartDeviceForDashboardActivity);
            dialogInterface.dismiss();
        }, "Okay");

    }

    /**
     * Offers two choices. Retry builds a new DFU object and connects to the stored device, using
     * the static MAC from Utils.getStaticMacAddress. Close drops the DFU object and either
     * reconnects to the stored device or rescans when none is stored.
     */
    private void showDFUFailedPopUp(String content) {
        runOnUiThread(() -> {
            FFMBUtils.displayAlertDialog(this, false, getString(com.iot.codescanner.R.string.app_name), content, "Retry", (dialog, which) -> {
                dialog.dismiss();
                getDFU("showDFUFailedPopUp");
                if (dfu != null) {
                    if (Utils.smartDeviceForDashboardActivity != null) {
                        dfu.setDFUMacAddress(Utils.reverseMac(Utils.getStaticMacAddress(this, Utils.smartDeviceForDashboardActivity)));
                        Utils.smartDeviceForDashboardActivity.setPassword(Utils.getBLEPassword(this, Utils.smartDeviceForDashboardActivity.getAddress(), null));
                        dfu.connect(Utils.smartDeviceForDashboardActivity);
                    } else {
                        Log.d(TAG, "showDFUFailedPopUp: smartDevice is null");
                    }
                }

            }, "Close", (dialog, which) -> {
                destroyDFUObject("showDFUFailedPopUp => Close Tap");
                if (Utils.smartDeviceForDashboardActivity != null) {
                    connect(Utils.smartDeviceForDashboardActivity);
                } else {
                    scanToConnect();
                }
                dialog.dismiss();
            });

        });
    }

}
