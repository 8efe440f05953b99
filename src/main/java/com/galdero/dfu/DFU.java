/*
 * Runs a firmware update of a BLE smart device in stages. The device is first connected in normal
 * mode through SmartDeviceManager, which says whether newer firmware exists. If it does and the
 * firmware file is on disk, commands are sent to put the device into DFU mode. The resulting
 * disconnect starts a scan for the device in DFU mode, and a match hands the zip file to the DFU
 * service. Progress, success and failure reach the caller through DFUCallback. The steps are tied
 * together by the shared dfuMode, the stage flags and several timeout runnables on one main-looper
 * Handler. Callers create the object, optionally call the two setters, call connect, and call
 * onDestroy when done.
 */
package com.galdero.dfu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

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
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.galdero.dfu.callback.DFUCallback;
import com.galdero.maindfuapp.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * Acts as both the scanner callback and the smart-device callback, so scan results, connection
 * events and command replies all come back into this one object and share its fields.
 */
public class DFU implements ScannerCallback, SmartDeviceCallback
{
    private static final String TAG = "DFU";

    /**
     * Passed to setNumberOfRetries on the DFU service initiator in startDfuUpdate.
     */
    public static final int DFU_CONNECTION_RETRY = 3;

    /**
     * Milliseconds before dfuConnectionTimeout aborts the DFU service. onProgressChanged re-arms
     * it on every report, so it limits the gap between reports rather than the length of the whole
     * transfer.
     */
    public static final long DFU_CONNECTION_TIME = 35000L;
    /**
     * Milliseconds a DFU-mode scan may run before deviceScanTimeout reports failure; connectORDFU
     * cancels it when the device is found.
     */
    public static final long DFU_SCAN_TIME = 30000L;
    /**
     * Written to preferences as the device connection timeout, both in the constructor and on
     * every connect.
     */
    public static final int DFU_DEVICE_TIMEOUT = 30;


    // DFU Module
    private BluetoothLeScanner mScanner;
    /**
     * Handles the normal-mode connection, the hardware revision info and command sending.
     * onDestroy sets it to null, so later callers check it for null first.
     */
    private SmartDeviceManager smartDeviceManager;
    /**
     * Result of the last DFU service start; it is used only to abort that run.
     */
    private DfuServiceController controller;
    /**
     * May be null; every call on it is guarded.
     */
    private DFUCallback dfuCallback;
    /**
     * The device being updated. It is set by connect and passed to every DFUCallback call,
     * including those from the DFU listener.
     */
    private SmartDevice device;

    // Current DFU Mode
    private DFUMode dfuMode = DFUMode.NONE;

    /**
     * Set in onConnect from isBootCodeUpdate; together with isBootCodeUpdated it decides in
     * onDeviceFound whether the bootloader or the application is flashed.
     */
    private boolean isBootCodeNeeded = false;
    /**
     * Set true when a bootloader run completes and false when one aborts or fails. This makes the
     * next match in onDeviceFound move on to the application stage.
     */
    private boolean isBootCodeUpdated = false;
    /**
     * Set true when an application run completes and false when one aborts or fails; onDeviceFound
     * picks APPLICATION whichever value it holds.
     */
    private boolean isApplicationUpdated = false;

    /**
     * Password taken from the device in connect and put back on the rediscovered device in the
     * NONE branch of connectORDFU, so the reconnect uses the same one.
     */
    private String defaultPassword = "";

    // BootCode/APP File Path
    private String bootCodeFilePath = "";
    /**
     * Built in checkApplicationFirmwareFile from the base folder and the hardware revision's zip
     * file name, and handed to the DFU service.
     */
    private String applicationFilePath = "";

    private Context context;
    /**
     * Address under which a non-gateway device is expected to advertise in DFU mode. It comes from
     * the setter or from the GET_DFU_MACADDRESS reply, and is compared case-insensitively with the
     * trimmed scanned address.
     */
    private String dfuMacAddress = "";
    /**
     * When true, a non-gateway device is first asked for its DFU address before being put into DFU
     * mode.
     */
    private boolean isDFUMacCommandSupported = false;

    /**
     * this method set the value of the isDFUMacCommandSupported
     *
     * @param isDFUMacCommandSupported true to execute the GET DFU macaddress command
     */
    public void setIsDFUMacCommandSupported(boolean isDFUMacCommandSupported)
    {
        this.isDFUMacCommandSupported = isDFUMacCommandSupported;
    }

    /**
     * this method set the DFUMacAddress
     *
     * @param dfuMacAddress
     */
    public void setDFUMacAddress(String dfuMacAddress)
    {
        // For non-gateway devices this must hold the DFU-mode address before the scan reaches
        // onDeviceFound, unless the GET_DFU_MACADDRESS command is enabled and will fill it in.
        this.dfuMacAddress = dfuMacAddress;
    }

    /**
     * DFU Constructor
     * initialize the scanner and DFU callback
     *
     * @param context
     * @param dfuCallback
     */
    public DFU(Context context, DFUCallback dfuCallback)
    {
        this.dfuCallback = dfuCallback;
        this.context = context;
        // The scanner is built here but not started; connectORDFU, scanToConnect and scanDFUDevice
        // each destroy it and build a fresh one before use.
        mScanner = new BluetoothLeScanner("DFU", this, context, false, false, true, false);
        SPreferences.setDeviceConnectionTimeout(context, DFU_DEVICE_TIMEOUT);

        // Connection, command and disconnect events from the manager come back through this
        // object's SmartDeviceCallback methods; the manager is limited to two attempts.
        smartDeviceManager = new SmartDeviceManager(context, this, true);
        smartDeviceManager.setMaxAttempts(2);

    }

    /**
     * @param statusString
     */
    private void updateStatusMessage(String statusString)
    {
        // Status text is sent along with the current device field, which is null until connect has
        // run.
        if (dfuCallback != null)
            dfuCallback.onDFUStatusUpdate(device, statusString);
    }

    /**
     * Set by onConnect and cleared by connect. onDisconnect reports a connection failure only
     * while this is false and no DFU mode is set.
     */
    private boolean IsConnectedSingleTime = false;

    /**
     * This method initiates the smart device connection
     *
     * @param device
     */
    public void connect(final SmartDevice device)
    {
        try
        {
            // Reset so that a disconnect before onConnect on this attempt is reported as a failed
            // connection.
            IsConnectedSingleTime = false;

            defaultPassword = device.getPassword();
            DFU.this.device = device;
            updateStatusMessage(String.format("Connecting To: %s", device.getAddress()));
            // NONE makes onDisconnect treat a drop as the end of a normal session rather than the
            // start of a DFU scan.
            dfuMode = DFUMode.NONE;
            SPreferences.setDeviceConnectionTimeout(context, DFU_DEVICE_TIMEOUT);
            // The connect is deferred by 1000 ms on the main looper, and the manager is checked
            // again inside because onDestroy may have set it to null by then.
            mHandler.postDelayed(() ->
            {
                if (smartDeviceManager != null)
                    smartDeviceManager.connect(device);
            }, 1000);



        }
        catch (Exception e)
        {
            // Any exception, such as a null device, is only logged; no callback fires and no
            // connect is posted.
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * DFU Update
     *
     * @param device
     * @param filepath
     */
    private void startDfuUpdate(final SmartDevice device, final String filepath)
    {
        MyBugfender.Log.d(TAG, "startDfuUpdate: firmwarePath => " + filepath);

        // Targets the address the device shows in DFU mode. Packet receipt notifications are off,
        // the bond is not kept, and failed connections are retried DFU_CONNECTION_RETRY times.
        final DfuServiceInitiator starter = new DfuServiceInitiator(device.getAddress())
                                                .setDeviceName(device.getName())
                                                .setPacketsReceiptNotificationsEnabled(false)
                                                .setKeepBond(false)
                                                .setNumberOfRetries(DFU_CONNECTION_RETRY);

        DfuServiceInitiator.createDfuNotificationChannel(context);
        // Sends the device's name and trimmed address, upper-cased by the %S conversion.
        updateStatusMessage(String.format("DFU Process for Serial : %S  MacAddress : %S", device.getName(), device.getAddress().trim()));

        // The listener is registered before the service starts so that no early event is missed;
        // completion, error and the connection timeout unregister it.
        registerDFUProgressListener();

        if (mHandler != null)
        {
            // Clearing first keeps a single pending timeout, since postDelayed would otherwise
            // queue a second copy alongside any earlier one.
            removeDfuConnectionTimeoutCallback();
            mHandler.postDelayed(dfuConnectionTimeout, DFU_CONNECTION_TIME);
        }

        // The firmware is given as a file path, with no Uri; for the application stage,
        // checkApplicationFirmwareFile has already confirmed the file exists.
        starter.setZip(null, filepath);
        controller = starter.start(context, DfuService.class);
    }

    /*
    This method removes all the callbacks of the dfuConnectionTimeout handler
     */
    private void removeDfuConnectionTimeoutCallback()
    {
        // Removes every pending post of the runnable, whether it was queued by startDfuUpdate or
        // by onProgressChanged.
        if (mHandler != null)
            mHandler.removeCallbacks(dfuConnectionTimeout);
    }

    /**
     * Runs when the handler timeout is reached
     */
    private final Runnable dfuConnectionTimeout = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                // The listener is unregistered before the abort, so the abort's own aborted event
                // does not reach onDfuAborted, and the failure is reported only once, here, with a
                // null device.
                unregisterDFUProgressListener();
                abort();

                if (dfuCallback != null)
                    dfuCallback.onDFUFailure(null, "Unable to connect to DFU smart device");
            }
            catch (Exception e)
            {
                MyBugfender.Log.e(TAG, e);
            }
        }
    };

    /**
     * Aborts the DFU process if running
     */
    private void abort()
    {
        // Only a controller that exists and is not already aborted is told to abort; errors are
        // logged.
        try
        {
            // stop dfu service
            if (controller != null && !controller.isAborted())
                controller.abort();
        }
        catch (Exception e)
        {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Register DFU Broadcast service
     */
    private void registerDFUProgressListener()
    {
        try
        {
            DfuServiceListenerHelper.registerProgressListener(context, mDfuProgressListener);
        }
        catch (Exception e)
        {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * UnRegister DFU Broadcast service
     */
    public void unregisterDFUProgressListener()
    {
        try
        {
            DfuServiceListenerHelper.unregisterProgressListener(context, mDfuProgressListener);
        }
        catch (Exception e)
        {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * During the DFU scanning mode search for DFU device
     *
     * @param deviceStore
     * @param device
     * @param context
     * @param isNew
     * @param smartDevice
     */
    @Override
    public void onDeviceFound(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, SmartDevice device, Context context, boolean isNew, SmartDeviceModel smartDevice)
    {
        try
        {
            // Results from scanners of other scan types, and null entries, are ignored, so only
            // the SmartAndDFUDevice scans started here can start a DFU run.
            if (device == null || deviceStore == null || scanner.getScanType() != ScanType.SmartAndDFUDevice)
            {
                return;
            }

            String dfu_macAddress = device.getAddress().trim();

            // A gateway device is matched by an advertised name starting with "DFU-" rather than
            // by address, and always gets the APPLICATION stage.
            if (isGatewayDevice)
            {
                if (device.getName().startsWith("DFU-"))
                {
                    connectORDFU(DFUMode.APPLICATION, device);
                }
            }
            else if (dfuMacAddress.equalsIgnoreCase(dfu_macAddress))
            {
                // BOOTLOADER is chosen only when boot code is needed and not yet updated; every
                // other combination of flags leads to APPLICATION. After a bootloader run
                // completes, isBootCodeUpdated is true, so the next match here starts the
                // application run.
                if (isBootCodeNeeded)
                {
                    if (isBootCodeUpdated)
                    {
                        if (isApplicationUpdated)
                        {
                            connectORDFU(DFUMode.APPLICATION, device);
                        }
                        else
                        {
                            connectORDFU(DFUMode.APPLICATION, device);
                        }
                    }
                    else
                    {
                        connectORDFU(DFUMode.BOOTLOADER, device);
                    }
                }
                else
                {
                    if (isApplicationUpdated)
                    {
                        connectORDFU(DFUMode.APPLICATION, device);
                    }
                    else
                    {
                        connectORDFU(DFUMode.APPLICATION, device);
                    }
                }
            }
        }
        catch (Exception e)
        {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * In DFU Scanning Mode initialize the scanner
     */
    private void initScan()
    {
        // Replaces mScanner without destroying the old one, so callers destroy it first.
        mScanner = new BluetoothLeScanner(TAG, this, context, false, false, true, false);
    }

    /**
     * After DFU Process
     *
     * @param mode
     * @param device
     */
    private void connectORDFU(DFUMode mode, final SmartDevice device)
    {
        // Destroying the scanner and building an idle new one stops scanning, so later sightings
        // of the same device cannot start a second DFU run.
        if (mScanner != null)
        {
            mScanner.onDestroy();
            mScanner = null;
        }
        initScan();

        if (mHandler != null)
        {
            removeDfuConnectionTimeoutCallback();
            // The device was found, so the scan timeout must not report failure later.
            mHandler.removeCallbacks(deviceScanTimeout);

        }


        // For the two DFU modes, the file path is chosen by mode and the DFU service is started
        // against the scanned device's address.
        dfuMode = mode;
        if (dfuMode == DFUMode.BOOTLOADER)
        {
            startDfuUpdate(device, bootCodeFilePath);
        }
        else if (dfuMode == DFUMode.APPLICATION)
        {
            startDfuUpdate(device, applicationFilePath);
        }
        else if (dfuMode == DFUMode.NONE)
        {
            // Reconnects in normal mode only if the scanned device has the same address as the
            // stored one.
            if (DFU.this.device != null && DFU.this.device.getAddress().trim().equals(device.getAddress()))
            {
                MyBugfender.Log.w(TAG, "After DFU Device Available MACAddress : " + device.getAddress().trim(), 4);

                DFU.this.device = device;
                // The scanned device object has no password of its own, so the one saved in
                // connect is copied onto it before reconnecting.
                device.setPassword(defaultPassword);
                connect(DFU.this.device);
            }
        }

    }

    /**
     * during the finishing DFU process, start the booststrap scanning are wait for the DFU Device
     */
    private void scanToConnect()
    {
        // Called after a bootloader run completes. Setting NONE here is harmless, because
        // onDeviceFound picks the next stage from the flags rather than from dfuMode.
        dfuMode = DFUMode.NONE;
        if (mScanner != null)
        {
            mScanner.onDestroy();
            mScanner = null;
        }

        initScan();

        if (mHandler != null)
        {
            // Armed before the scan starts; if connectORDFU does not cancel it within
            // DFU_SCAN_TIME, deviceScanTimeout stops the scanner and reports failure.
            mHandler.postDelayed(deviceScanTimeout, DFU_SCAN_TIME);
        }

        // SmartAndDFUDevice is the one scan type that onDeviceFound accepts; the other two
        // arguments are passed as they stand.
        mScanner.startScanDevice(-1, true, ScanType.SmartAndDFUDevice);
    }

    /**
     * Same scan as scanToConnect, except that dfuMode is left as it is; onDisconnect calls this
     * once the device has dropped its normal connection to reboot into DFU mode.
     */
    private void scanDFUDevice()
    {
        if (mScanner != null)
        {
            mScanner.onDestroy();
            mScanner = null;
        }
        initScan();
        if (mHandler != null)
        {
            mHandler.postDelayed(deviceScanTimeout, DFU_SCAN_TIME);
        }

        mScanner.startScanDevice(-1, true, ScanType.SmartAndDFUDevice);
    }

    /**
     * On scan finish only log that the DFU device was not found
     *
     * @param deviceStore
     * @param context
     * @param isContinuousScan
     */
    @Override
    public void onScanFinished(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, Context context, boolean isContinuousScan)
    {
        // Only logs; the failure callback for a missing device comes from deviceScanTimeout.
        MyBugfender.Log.d(TAG, "DFU Device not found in scanning after 30000 seconds");
    }

    @Override
    public void onScanFailed(BluetoothLeScanner scanner, BluetoothLeDeviceStore deviceStore, Context context, boolean isContinuousScan, int errorCode)
    {
        // Only logs the failure text; no callback fires here, so the caller hears of it only when
        // deviceScanTimeout runs.
        MyBugfender.Log.d(TAG, "Scanning failed error code => " + BluetoothLeScanner.scanFailureToString(errorCode));
    }

    @Override
    public void onDisconnect(SmartDevice device)
    {
        // A set DFU mode means the disconnect follows a successful SET_DEVICE_IN_DFU command, or a
        // command timeout after the mode was set. In either case the device is looked for in DFU
        // mode.
        if (dfuMode == DFUMode.BOOTLOADER)
        {
            scanDFUDevice();
        }
        else if (dfuMode == DFUMode.APPLICATION)
        {
            scanDFUDevice();
        }
        else if (!IsConnectedSingleTime)
        {
            if (dfuCallback != null)
            {
                dfuCallback.onDFUFailure(device, "Unable to connect to smart device.");
            }
        }
    }

    @Override
    public void onDataProgress(SmartDevice device, int step, int size)
    {

    }

    /**
     * Set in onConnect and kept through the disconnect, so onDeviceFound can match the rebooted
     * device by name; onDestroy resets it.
     */
    private boolean isGatewayDevice = false;

    @Override
    public void onConnect(SmartDevice device)
    {
        IsConnectedSingleTime = true;

        updateStatusMessage("Fetching Firmware details...");

        // The device counts as a gateway when its type is any one of the four types listed.
        isGatewayDevice = device.getSmartDeviceType() == SmartDeviceType.SollatekFFX || device.getSmartDeviceType() == SmartDeviceType.SollatekFFXV2 || device.getSmartDeviceType() == SmartDeviceType.SollatekFFXY || device.getSmartDeviceType() == SmartDeviceType.SollatekFFXYV2;
        // Both the upgrade check and the latest version come from data the manager gathered on
        // connecting.
        boolean imageUpgradePossible = smartDeviceManager.isFirmwareUpgradeAvailable();
        latestFW = smartDeviceManager.getHardwareRevisionInfo().getLatestFirmware();

        if (imageUpgradePossible)
        {
            // isBootCodeUpdate returns false, so this path always goes to
            // checkApplicationFirmwareFile.
            isBootCodeNeeded = isBootCodeUpdate();
            if (isBootCodeNeeded)
            {
                checkBootCodeFirmwareFile();
            }
            else
            {
                checkApplicationFirmwareFile();
            }
        }
        else
        {
            // NONE is set before disconnecting so the resulting onDisconnect does not start a DFU
            // scan; success is reported with latestFW as the version.
            dfuMode = DFUMode.NONE;
            if (dfuCallback != null)
                dfuCallback.onDFUSuccess(device, latestFW, "Device has already updated firmware.");

            restartDisconnect("onConnect");
        }

    }

    /**
     * Latest firmware version from the hardware revision info; it is read in onConnect and
     * reported in both success callbacks.
     */
    private float latestFW = 0;


    @Override
    public void onUpdate(SmartDevice device, String messageToDisplay)
    {

    }

    @Override
    public void onConnectStateChange(SmartDevice device, String state, Boolean status)
    {

    }

    @Override
    public void onUpdateRssi(SmartDevice device, int rssi, int txPower, double distance, String macAddress)
    {

    }

    @Override
    public void onCommandData(final SmartDevice device, ArrayList<CommandDataModel> responses, ByteArrayOutputStream stream)
    {
        if (mHandler != null)
        {
            // The removal is posted, not done directly, so it runs on the main looper after
            // anything already queued there, such as the executeCommand step that arms the
            // timeout.
            mHandler.post(() -> mHandler.removeCallbacks(cancelCommand));
        }

        // Replies that arrive after onDestroy has set the manager to null are ignored.
        if (smartDeviceManager == null)
        {
            return;
        }

        if (responses != null && responses.size() > 0)
        {
            for (CommandDataModel model : responses)
            {
                // On success, disconnecting with the mode already set makes onDisconnect start the
                // DFU scan. On failure, NONE is set first, so the disconnect only ends the
                // session.
                if (model.Command == Commands.SET_DEVICE_IN_DFU)
                {
                    if (model.StatusId == 1)
                    {
                        restartDisconnect("onCommandData DFU Command Success");
                    }
                    else
                    {
                        dfuMode = DFUMode.NONE;
                        if ((dfuCallback != null))
                            dfuCallback.onDFUFailure(device, "Failed to Put device into DFU");

                        restartDisconnect("onCommandData DFU Command Failure");
                    }
                }
                else if (model.Command == Commands.GET_DFU_MACADDRESS)
                {
                    // The reply data becomes the address to match in onDeviceFound. APPLICATION is
                    // then set and SET_DEVICE_IN_DFU sent, and its reply comes back through this
                    // same method.
                    if (model.StatusId == 1)
                    {
                        dfuMacAddress = model.Data;
                        dfuMode = DFUMode.APPLICATION;
                        executeCommand(Commands.SET_DEVICE_IN_DFU, null);
                    }
                    else
                    {
                        dfuMode = DFUMode.NONE;
                        if ((dfuCallback != null))
                            dfuCallback.onDFUFailure(device, "Failed to get the Static Mac Address");

                        restartDisconnect("onCommandData GET DFU Command Failure");
                    }
                }
            }
        }
    }

    @Override
    public void onData(SmartDevice device, Commands dataType, ArrayList<BLETagModel> data, ByteArrayOutputStream stream)
    {

    }

    /**
     * Receives the DFU service events for the run started in startDfuUpdate and turns them into
     * status, progress and result callbacks about the device field.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter()
    {
        @Override
        public void onDeviceConnecting(String deviceAddress)
        {
            super.onDeviceConnecting(deviceAddress);

            // Once the service is connecting, the connection timeout set by startDfuUpdate is
            // cleared; the first progress report arms it again.
            removeDfuConnectionTimeoutCallback();
            updateStatusMessage("Connecting...");

        }

        @Override
        public void onDeviceConnected(String deviceAddress)
        {
            super.onDeviceConnected(deviceAddress);
            updateStatusMessage("DFU device connected");

        }

        @Override
        public void onDfuProcessStarting(String deviceAddress)
        {
            super.onDfuProcessStarting(deviceAddress);

            updateStatusMessage("Starting DFU...");

        }

        @Override
        public void onDfuProcessStarted(String deviceAddress)
        {
            super.onDfuProcessStarted(deviceAddress);

        }

        @Override
        public void onEnablingDfuMode(String deviceAddress)
        {
            super.onEnablingDfuMode(deviceAddress);

        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal)
        {
            super.onProgressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal);

            // Each report pushes the abort deadline DFU_CONNECTION_TIME further out. For example,
            // a report at 10 s sets it to 45 s, and a report at 40 s moves it to 75 s.
            removeDfuConnectionTimeoutCallback();
            mHandler.postDelayed(dfuConnectionTimeout, DFU_CONNECTION_TIME);

            if ((dfuCallback != null))
                dfuCallback.onDFUProgress(device, percent);
        }

        @Override
        public void onFirmwareValidating(String deviceAddress)
        {
            super.onFirmwareValidating(deviceAddress);

            updateStatusMessage("Validating...");
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress)
        {
            super.onDeviceDisconnecting(deviceAddress);

            // Cleared on disconnecting and on disconnected, so a normal end of the transfer does
            // not fire the timeout.
            removeDfuConnectionTimeoutCallback();

            updateStatusMessage("Disconnecting...");
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress)
        {
            super.onDeviceDisconnected(deviceAddress);

            removeDfuConnectionTimeoutCallback();
            updateStatusMessage("Disconnecting...");
        }

        @Override
        public void onDfuCompleted(String deviceAddress)
        {
            super.onDfuCompleted(deviceAddress);

            removeDfuConnectionTimeoutCallback();
            // Events arriving while no stage is active are ignored. Unregistering here is safe for
            // the next stage, because startDfuUpdate registers the listener again.
            if (dfuMode != DFUMode.NONE)
            {
                unregisterDFUProgressListener();

                if (dfuMode == DFUMode.BOOTLOADER)
                {
                    // Marks the boot code as done, so the next match in onDeviceFound starts the
                    // application stage after scanToConnect finds the device again.
                    isBootCodeUpdated = true;

                    updateStatusMessage("Boot code DFU Finish. Starting Application DFU...");
                }
                else if (dfuMode == DFUMode.APPLICATION)
                {
                    isApplicationUpdated = true;

                    // The application stage is the last one; success is reported and no further
                    // scan starts.
                    if ((dfuCallback != null))
                        dfuCallback.onDFUSuccess(device, latestFW, "DFU Successful");

                    return;
                }

                scanToConnect();
            }
        }

        @Override
        public void onDfuAborted(String deviceAddress)
        {
            super.onDfuAborted(deviceAddress);
            MyBugfender.Log.d(TAG, "DFU aborted");

            removeDfuConnectionTimeoutCallback();
            // The flag for the stage that was running is cleared, so a later attempt redoes that
            // stage.
            if (dfuMode == DFUMode.BOOTLOADER)
            {
                isBootCodeUpdated = false;
            }
            else if (dfuMode == DFUMode.APPLICATION)
            {
                isApplicationUpdated = false;
            }

            // NONE so that a later disconnect is not taken as the start of a DFU scan.
            dfuMode = DFUMode.NONE;


            if ((dfuCallback != null))
                dfuCallback.onDFUFailure(device, "Failed to update the firmware.");

        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message)
        {
            super.onError(deviceAddress, error, errorType, message);
            MyBugfender.Log.e(TAG, "Address => " + deviceAddress + " error => " + error + " errorType => " + errorType + " Message => " + message);

            removeDfuConnectionTimeoutCallback();
            // Unlike an abort, an error also unregisters the listener, so a new run must go
            // through startDfuUpdate to receive events again.
            unregisterDFUProgressListener();

            if (dfuMode != DFUMode.NONE)
            {
                if (dfuMode == DFUMode.BOOTLOADER)
                {
                    isBootCodeUpdated = false;
                }
                else if (dfuMode == DFUMode.APPLICATION)
                {
                    isApplicationUpdated = false;
                }
            }

            dfuMode = DFUMode.NONE;

            if ((dfuCallback != null))
                dfuCallback.onDFUFailure(device, "Failed to update the firmware.");
        }
    };

    /****************************************************************
     *
     *                      Dfu Bootcode related part
     *
     ***************************************************************/

    /**
     * Check whether a Boot Code update is needed; boot code updates are currently disabled
     *
     * @return always false
     */
    private boolean isBootCodeUpdate()
    {
        // Because this returns false, onConnect never takes the boot code path, and
        // isBootCodeNeeded stays false.
        return false;
    }

    /**
     * Check the Boot Code firmware available or downloaded or not
     */
    private void checkBootCodeFirmwareFile()
    {
        // BOOTLOADER is chosen only when the revision names a boot code file, the local path is
        // set, and that file exists.
        if (!TextUtils.isEmpty(smartDeviceManager.getHardwareRevisionInfo().getBootCodeFileName()) && !TextUtils.isEmpty(bootCodeFilePath) && new File(bootCodeFilePath).exists())
        {
            dfuMode = DFUMode.BOOTLOADER;
            executeCommand(Commands.SET_DEVICE_IN_DFU, null);
        }
        else
        {
            dfuMode = DFUMode.NONE;
            // Disconnects with NONE set, so no scan follows, then reports the missing file.
            restartDisconnect("checkBootCodeFirmwareFile");
            firmwareFileMissing();
        }

    }

    /**
     * Check the Application firmware available or downloaded or not if not return the device not updated status
     */
    private void checkApplicationFirmwareFile()
    {
        // The local name is derived from the hardware revision's zip file name by the utility and
        // placed in the base folder.
        String appName = Utils.GetModifiedHexFileName(smartDeviceManager.getHardwareRevisionInfo().getZIPFileName(), true);
        applicationFilePath = Constants.getBaseFolder(context).toString() + File.separator + appName;

        Log.d(TAG, "checkApplicationFirmwareFile: Path => " + applicationFilePath);

        if (!TextUtils.isEmpty(applicationFilePath) && new File(applicationFilePath).exists())
        {

            // Three routes: a gateway, or a device without the address command, goes straight into
            // DFU; otherwise the DFU address is fetched first and its reply triggers
            // SET_DEVICE_IN_DFU.
            if (isDFUMacCommandSupported)
            {
                if (isGatewayDevice)
                {
                    dfuMode = DFUMode.APPLICATION;
                    executeCommand(Commands.SET_DEVICE_IN_DFU, null);
                }
                else
                {
                    // dfuMode is still NONE from connect while this reply is pending, so a timeout
                    // here makes cancelCommand report a failure.
                    executeCommand(Commands.GET_DFU_MACADDRESS, new byte[]{1});
                }
            }
            else
            {
                dfuMode = DFUMode.APPLICATION;
                executeCommand(Commands.SET_DEVICE_IN_DFU, null);
            }
        }
        else
        {
            // NONE is set before disconnecting so onDisconnect does not scan for a device that
            // will not reboot into DFU mode.
            dfuMode = DFUMode.NONE;
            restartDisconnect("checkApplicationFirmwareFile");
            firmwareFileMissing();
        }
    }

    /**
     * if not found the firmware file then notify the callback with the DFUFileMissing message
     */
    private void firmwareFileMissing()
    {
        if (dfuCallback != null)
            dfuCallback.onDFUFileMissing(device, "Firmware file missing");
    }

    /**
     * Command whose reply is awaited; it is read only for the timeout log line.
     */
    private Commands mCurrentCommand = null;
    /**
     * Every deferred step and timeout runs on the main looper, so they run one at a time in the
     * order they were posted.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The lock covers only the post; the work runs later on the main looper. It replaces any
     * pending command timeout with a new 10000 ms one before sending, and onCommandData cancels
     * that timeout when a reply arrives.
     */
    private synchronized void executeCommand(final Commands cmd, final byte[] data)
    {

        mHandler.postDelayed(() ->
        {
            mHandler.removeCallbacks(cancelCommand);
            mCurrentCommand = cmd;
            mHandler.postDelayed(cancelCommand, 10000);
            if (smartDeviceManager != null)
            {
                smartDeviceManager.sendCommand(cmd, data);
            }

        }, 0);
    }

    private final Runnable cancelCommand = () ->
    {
        try
        {
            Log.d(TAG, mCurrentCommand == null ? "cancelCommand" : mCurrentCommand.toString() + ": Timed out");
            // A failure is reported only with NONE, which among the calls here means
            // GET_DFU_MACADDRESS timed out. SET_DEVICE_IN_DFU is always sent with a mode set, so
            // its timeout disconnects, and onDisconnect then scans instead.
            if (dfuMode == DFUMode.NONE && dfuCallback != null)
                dfuCallback.onDFUFailure(device, "Failed to get the Static Mac Address");
            restartDisconnect("cancelCommand");
        }
        catch (Exception e)
        {
            MyBugfender.Log.e(TAG, e);
        }
    };

    /**
     * Cancels the command timeout and drops the connection if there is one. onDisconnect then acts
     * on dfuMode, so callers set the mode before calling this.
     */
    public synchronized void restartDisconnect(String inMethodName)
    {
        try
        {
            if (mHandler != null)
            {
                mHandler.removeCallbacks(cancelCommand);
            }

            if (smartDeviceManager != null && smartDeviceManager.isConnected())
            {
                smartDeviceManager.disconnect(true);
            }
        }
        catch (Exception e)
        {
            MyBugfender.Log.e(TAG, e);
        }
    }


    /**
     * Fires when no matching device was found within DFU_SCAN_TIME. It stops scanning and reports
     * failure with a null device; connectORDFU cancels it on a match.
     */
    private final Runnable deviceScanTimeout = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                MyBugfender.Log.w(TAG, "deviceScanTimeout", 3);
                if (mScanner != null)
                {
                    mScanner.onDestroy();
                    mScanner = null;
                }

                if (dfuCallback != null)
                    dfuCallback.onDFUFailure(null, "Unable to find the DFU device");
            }
            catch (Exception e)
            {
                MyBugfender.Log.e(TAG, e);
            }

        }
    };

    /**
     * Performs the same teardown as onDestroy(). The listener is unregistered before the abort, so
     * the aborted event is not delivered, and the manager is set to null last, so later callbacks
     * return early on their null checks.
     */
    public void onDestroy(String inCallingClass)
    {
        try
        {
            unregisterDFUProgressListener();
            isGatewayDevice = false;
            // stop dfu service
            if (controller != null && !controller.isAborted())
            {
                controller.abort();
            }

            // destroy scanner
            if (mScanner != null)
            {
                mScanner.onDestroy();
                mScanner = null;
            }

            if (mHandler != null)
            {
                mHandler.removeCallbacks(cancelCommand);
                removeDfuConnectionTimeoutCallback();
                mHandler.removeCallbacks(deviceScanTimeout);

            }

            if (smartDeviceManager != null)
            {
                smartDeviceManager.onDestroy();
                smartDeviceManager = null;
            }
        }
        catch (Exception e)
        {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Stops everything this object started: DFU events, the running DFU service, the scanner, the
     * three handler timeouts and the manager. Because the manager ends up null, the object cannot
     * be reused afterwards.
     */
    public void onDestroy()
    {
        try
        {
            unregisterDFUProgressListener();
            isGatewayDevice = false;
            // stop dfu service
            if (controller != null && !controller.isAborted())
            {
                controller.abort();
            }

            // destroy scanner
            if (mScanner != null)
            {
                mScanner.onDestroy();
                mScanner = null;
            }

            if (mHandler != null)
            {
                mHandler.removeCallbacks(cancelCommand);
                mHandler.removeCallbacks(dfuConnectionTimeout);
                mHandler.removeCallbacks(deviceScanTimeout);

            }

            if (smartDeviceManager != null)
            {
                smartDeviceManager.onDestroy();
                smartDeviceManager = null;
            }
        }
        catch (Exception e)
        {
            MyBugfender.Log.e(TAG, e);
        }
    }
}
