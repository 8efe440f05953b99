/*
 * Connects to a BLE smart device and polls it for current sensor data, showing door, temperature
 * and light status, and also shows the street address of the phone's location. onConnect schedules
 * the first CURRENT_SENSOR_DATA fetch. executeCommand sends it and arms the cancelCommand timeout
 * on the main-thread Handler. onData parses the reply, disarms the timeout and schedules the next
 * fetch three seconds later. cancelCommand, onDisconnect and reconnectDialog handle failures.
 * Location callbacks trigger an address lookup that runs on an RxJava IO thread and writes its
 * result on the main thread.
 */
package com.galdero.maindfuapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.bugfender.sdk.MyBugfender;
import com.insigmainc.location.GetLocationUtils;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.DateUtils;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.reader.BinaryReader;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.databinding.ActivityNewdashboardBinding;
import com.galdero.utils.MyClickCallback;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

@SuppressLint("NonConstantResourceId")
public class NewDashBoardActivity extends BaseActivity implements SmartDeviceCallback, View.OnClickListener, GetLocationUtils.LocationListenerUtils {
    private final static String TAG = NewDashBoardActivity.class.getName();
    /**
     * Timeout for the command in flight, posted by executeCommand and removed when a reply,
     * connect or disconnect arrives. When it fires it reports the timeout, hides the progress
     * dialog and disconnects, unless isDeviceDetailRunning is set, in which case only that flag is
     * cleared.
     */
    private final Runnable cancelCommand = new Runnable() {
        @Override
        public void run() {
            try {
                sendUpdate(mCurrentCommand.toString() + ": Timed out", true, true);
                dismissProgress("cancelCommand");
                if (!isDeviceDetailRunning) {
                    if (connectionManager != null) {
                        connectionManager.disconnect(false);
                    }
                } else {
                    isDeviceDetailRunning = false;
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        }
    };
    ActivityNewdashboardBinding binding = null;
    private SmartDeviceManager connectionManager;
    private SmartDevice lastConnectedSmartDevice = null;
    private SmartDeviceType smartDeviceType = SmartDeviceType.SmartTagV2R1;
    /**
     * Timeout in milliseconds for each command, so a fetch without a reply within 10 seconds
     * triggers cancelCommand.
     */
    private int defaultCommandTimeout = 10000;
    private Language language = null;
    private Commands mCurrentCommand = null;
    private Handler mHandler = null;
    private boolean isDeviceDetailRunning = false;
    private GetLocationUtils getLocationUtils = null;
    /**
     * Set when the device reports a wrong password, which suppresses the reconnect prompt in
     * onDisconnect.
     */
    private boolean isWrongPassword = false;
    /**
     * Guards against starting a second address lookup while one is pending; it is cleared when the
     * lookup succeeds or fails.
     */
    boolean isAddressFetchRequestOn = false;
    private boolean isBLE5Supported = false;
    /**
     * Formats with at most two decimals, so 25.0 prints as "25" and 77.54 as "77.54".
     */
    private DecimalFormat formatter = new DecimalFormat("#.##");
    /**
     * Together with firstFoundTime, limits address lookups to a 30-second window after the first
     * location fix.
     */
    private boolean isLocationFound = false;
    private long firstFoundTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language = Language.getInstance();/*get Language Instance*/
        /**Bug Fender Handler**/
        Thread.UncaughtExceptionHandler defaultExceptionHandler =
                Thread.getDefaultUncaughtExceptionHandler();
        // Installed on every onCreate; it logs the crash, then passes it on to the previously
        // installed handler, or ends the process with status 2 if there was none.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            if (e != null) {
                MyBugfender.Log.e(TAG, "Unhandled excpetion in Debug Mode" + e.getMessage(), Log.DEBUG);
            }
            if (defaultExceptionHandler != null) {
                // If you have set a default exception handler, forward notification
                // to the handler
                defaultExceptionHandler.uncaughtException(thread, e);
            } else {
                System.exit(2);
            }
        });

        binding = DataBindingUtil.setContentView(this, R.layout.activity_newdashboard);

        connectionManager = new SmartDeviceManager(this, this, true);
        // Bound to the main looper, so the timeout, the polling Runnables and every view update
        // they make run on the UI thread.
        mHandler = new Handler(getMainLooper());
        lastConnectedSmartDevice = null;
        // Clears the shared last-device reference so another screen cannot see a stale device
        // before onConnect sets it again.
        Utils.lastConnectedSmartDevice = null;
        // The device to open is handed over through a static field on Utils; without it the screen
        // shows no sensor data until a reconnect.
        if (Utils.smartDeviceForDashboardActivity != null) {
            connect(Utils.smartDeviceForDashboardActivity);
        }

        getLocationUtils = new GetLocationUtils(this, null, true, true, true);
        // Requests location updates at most once per second.
        getLocationUtils.setLocationMinTime(1000);
        getLocationUtils.setLocationListenerUtils(this);
        getLocationUtils.onCreate();

        initView();
    }

    private void initView() {
        /**Click Listener**/
        binding.txtBack.setOnClickListener(this);
    }

    /**
     * Runs on an IO thread through locationFetchAsync and returns an empty string when location
     * support is missing or there is no network.
     */
    private synchronized String fetchAddress() {
        String address = "";
        if (getLocationUtils != null && Utils.isNetworkAvailable(getApplicationContext()))
            address = GetLocationUtils.getCompleteAddressString(getApplicationContext(), getLocationUtils.getLatitude(), getLocationUtils.getLongitude());
        return address;
    }

    /**
     * Entry point for location callbacks; the flag makes repeated fixes start at most one lookup
     * at a time.
     */
    private synchronized void getAddress() {
        if (!isAddressFetchRequestOn) {
            isAddressFetchRequestOn = true;
            InternetONRetry();
        }
    }

    /**
     * Builds the address off the main thread and writes it to the address view on the main thread.
     */
    private void locationFetchAsync() {
        Single.fromCallable(this::fetchAddress)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(String address) {
                        binding.txtAddressOfLocation.setText(address);
                        isAddressFetchRequestOn = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isAddressFetchRequestOn = false;
                    }
                });
    }

    /**
     * With no network it shows a dialog: Yes checks again and asks again while still offline, and
     * Close ends the screen.
     */
    private synchronized void InternetONRetry() {
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            locationFetchAsync();
        } else {
            Common.showAlertDialog(NewDashBoardActivity.this, null,
                    language.get("CheckInternet", "Please check your internet connection and try again."),
                    language.get("YES", "Yes"), language.get("CLOSE", "Close"), true,
                    false, new MyClickCallback() {
                        @Override
                        public void onPositiveClick() {
                            if (Utils.isNetworkAvailable(getApplicationContext())) {
                                locationFetchAsync();
                            } else {
                                InternetONRetry();
                            }
                        }

                        @Override
                        public void onNegativeClick() {
                            finish();
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getLocationUtils != null)
            getLocationUtils.LocationUpdateRequest();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (getLocationUtils != null)
            getLocationUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sends the command only when a device has connected and the manager reports ready. A known
     * but not ready device gets the reconnect prompt, which also ends the three-second polling
     * loop until onConnect restarts it.
     */
    private void FetchData(final Commands currentCommand, final byte[] cmdValue) {
        if (lastConnectedSmartDevice != null && connectionManager != null) {
            if (!connectionManager.isReady()) {
                reconnectDialog();
                return;
            } else {
                executeCommand(currentCommand, cmdValue, (currentCommand == Commands.CURRENT_SENSOR_DATA) ? defaultCommandTimeout : defaultCommandTimeout, false);
            }
        } else {
            Common.showAlertDialog(getString(R.string.application_name),
                    language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
        }
    }

    private void reconnectDialog() {
        // Yes reconnects to the last device and publishes it to Utils; No closes the screen.
        new AlertDialog.Builder(this)
                .setTitle("Device is not connected ! ")
                .setMessage("Are you sure you want to connect again?")
                .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> {
                    connect(lastConnectedSmartDevice);
                    Utils.lastConnectedSmartDevice = lastConnectedSmartDevice;
                })
                .setNegativeButton(android.R.string.no, (dialogInterface, which) -> finish()).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getLocationUtils != null)
            getLocationUtils.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Always logs when isBugfender is set. The toast and log-dialog handling run on the UI thread
     * because the device callbacks that call this may come from other threads.
     */
    private void sendUpdate(String action_info, Boolean isShowToast, boolean isBugfender) {
        if (isBugfender) {
            MyBugfender.Log.d(TAG, action_info, Log.VERBOSE);
        }
        runOnUiThread(() -> {
            try {
                Calendar.getInstance().getTime();
                if (isShowToast) {
                    Toast.makeText(this, action_info, Toast.LENGTH_SHORT).show();
                }
                try {
                    /**Show device log updates in a dialog**/
                    if (!TextUtils.isEmpty(action_info) && action_info.startsWith("onLogUpdate")) {
                        String logText;
                        int index = action_info.indexOf("onLogUpdate");
                        if (index == 0) {
                            index += 11;
                        }
                        logText = action_info.substring(index).trim();
                        if (!TextUtils.isEmpty(logText)) {
                            // The comparison ignores case; once set, the flag is passed to the
                            // dialog and blocks the reconnect prompt on the next disconnect.
                            if (logText.equalsIgnoreCase("Password Wrong")) {
                                isWrongPassword = true;
                            }
                            Common.showAlertDialog(this, "" + logText, null, isWrongPassword);
                        }
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * The progress dialog shown here is hidden by onData, onDisconnect or cancelCommand. A null
     * device leaves it shown.
     */
    private void connect(SmartDevice device) {
        try {
            showProgress(getString(R.string.please_wait));
            if (device != null) {
                smartDeviceType = device.getSmartDeviceType();
                // The password is looked up by the trimmed device address before connecting, so
                // the device must carry it before connect is called.
                device.setPassword(Utils.getBLEPassword(getApplicationContext(), device.getAddress().trim(), null));
                if (connectionManager != null) {
                    connectionManager.connect(device);
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    @Override
    public void onConnect(SmartDevice smartDevice) {
        // Queried once per connection, after the link is up.
        isBLE5Supported = connectionManager.is240BytesSupported();
        lastConnectedSmartDevice = smartDevice;
        Utils.lastConnectedSmartDevice = smartDevice;
        smartDeviceType = smartDevice.getSmartDeviceType();
        if (mHandler != null) {
            // Posted rather than called directly, so the removal runs on the main thread, where
            // the timeout was posted.
            mHandler.post(() -> mHandler.removeCallbacks(cancelCommand));
            // Starts the polling loop 100 ms after connecting.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FetchData(Commands.CURRENT_SENSOR_DATA, null);
                }
            }, 100);


        }
    }

    @Override
    public void onDisconnect(SmartDevice smartDevice) {
        try {
            // Disarms any pending timeout so it cannot fire against a link that is already gone.
            mHandler.removeCallbacks(cancelCommand);
            sendUpdate("Disconnected.", true, false);
            isDeviceDetailRunning = false;
            dismissProgress("onDisconnect");
            if (!isWrongPassword) {
                reconnectDialog();
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            // Removing every pending message stops both the polling loop and the timeout before
            // the manager they use is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (getLocationUtils != null) {
            getLocationUtils.onDestroy();
            getLocationUtils = null;
        }
        try {
            if (connectionManager != null) {
                connectionManager.onDestroy();
                connectionManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onDataProgress(SmartDevice smartDevice, int presentSize, int totalSize) {

    }

    /**
     * Each reply disarms the timeout, updates the views, hides progress and schedules the next
     * CURRENT_SENSOR_DATA request 3000 ms later. The polling loop runs as long as replies keep
     * coming.
     */
    @Override
    public void onData(SmartDevice smartDevice, Commands commands, ArrayList<BLETagModel> arrayList, ByteArrayOutputStream responseArray) {
        MyBugfender.Log.d(TAG, "onData", Log.INFO);
        if (mHandler != null)
            mHandler.post(() -> mHandler.removeCallbacks(cancelCommand));
        MyBugfender.Log.d(TAG, "onData Response : " + Utils.bytesToHex(responseArray.toByteArray()), Log.VERBOSE);
        readCurrentSensorEventData(smartDevice, responseArray);
        dismissProgress("onCommandData");
        if (mHandler != null)
            mHandler.postDelayed(() -> FetchData(Commands.CURRENT_SENSOR_DATA, null), 3000);
    }

    @Override
    public void onCommandData(SmartDevice smartDevice, ArrayList<CommandDataModel> arrayList, ByteArrayOutputStream responseArray) {
        MyBugfender.Log.d(TAG, "onCommandData", Log.VERBOSE);
        try {
            if (mHandler != null)
                mHandler.post(() -> mHandler.removeCallbacks(cancelCommand));
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    @Override
    public void onImageDownloadProgress(SmartDevice smartDevice, int presentSize, int totalSize) {

    }

    @Override
    public void onImageDownloadCompleted(SmartDevice smartDevice, boolean isDataProcessed, ByteArrayOutputStream responseArray) {

    }

    @Override
    public void onUpdateRssi(SmartDevice smartDevice, int presentSize, int totalSize, double avgRssi, String txPower) {

    }

    /**
     * Reads fields in a fixed order from the start of the reply, so the number and width of each
     * read must match the device's record layout. The word, the 32-bit value and the three skipped
     * bytes are read only to move past them.
     */
    private void readCurrentSensorEventData(SmartDevice smartDevice, ByteArrayOutputStream data) {
        BinaryReader reader = new BinaryReader(data.toByteArray());
        int doorStatus = reader.read();
        // Only the value 0x10 counts as open; any other value shows CLOSE.
        if (doorStatus == 0x10) {
            binding.txtDoorStatus.setText("OPEN");
        } else {
            binding.txtDoorStatus.setText("CLOSE");
        }
        reader.readWord();
        reader.readInt32BE();
        try {
            reader.skip(3);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        // Raw temperature in tenths of a degree Celsius, converted by getCelsiusFahrenheit.
        int temperatureBattery = reader.readWord();
        binding.txtTemperatureStatus.setText(getCelsiusFahrenheit(temperatureBattery));
        int battery = reader.read();
        int lightValue = reader.readWord();
        String lightStatus = String.valueOf(lightValue);
        // Above 450 shows LIGHT ON, exactly 0 shows LIGHT OFF, and anything in between shows the
        // raw number, for example "120".
        if (lightValue > 450) {
            lightStatus = "LIGHT ON";
        } else if (lightValue == 0) {
            lightStatus = "LIGHT OFF";
        }
        binding.txtLightStatus.setText(lightStatus);
    }

    /**
     * Divides by 10 and converts, so 250 becomes 25.0 ℃ and 1.8 × 25 + 32 = 77 °F, shown as "25℃ /
     * 77°F".
     */
    private synchronized String getCelsiusFahrenheit(int temperatureLogValue) {
        float temperature = ((float) temperatureLogValue) / 10;
        float temperatureF = 1.8F * temperature + 32;
        try {
            return formatter.format(temperature) + "℃" + " / " + formatter.format(temperatureF) + "°F";
        } catch (Exception e) {
            // If formatting throws, falls back to the plain float text without rounding.
            return temperature + "℃" + " / " + temperatureF + "°F";
        }
    }

    /**
     * The send is posted to the main Handler, so mCurrentCommand, the timeout and the send all
     * change on one thread. A zero delay still runs it after the current message finishes.
     */
    private synchronized void executeCommand(final Commands cmd, final byte[] data, final Integer timeOut, boolean isUpdateMessage) {
        int timer = 0;
        mHandler.postDelayed(() -> {
            mCurrentCommand = cmd;
            // Removes any earlier timeout first, so at most one cancelCommand is pending and it
            // belongs to the command being sent.
            mHandler.removeCallbacks(cancelCommand);
            if (timeOut > 0) {
                mHandler.postDelayed(cancelCommand, timeOut);
            }
            if (isUpdateMessage) {
                sendUpdate("Executing command:" + cmd.toString(), true, false);
            }
            if (connectionManager != null) {
                connectionManager.sendCommand(cmd, data);
            }
        }, timer);
    }

    @Override
    public void onUpdate(SmartDevice smartDevice, String action_info) {
        sendUpdate(action_info, false, true);
    }

    @Override
    public void onConnectStateChange(SmartDevice smartDevice, String currentStateString, Boolean isReady) {
        onUpdate(smartDevice, currentStateString);
    }

    @Override
    public void onBackPressed() {
        if (connectionManager != null) {
            connectionManager.onRemoveCallback();
        }
        super.onBackPressed();
    }

    /**
     * The message argument is ignored; every caller ends up in the base class dismissProgress.
     */
    private void dismissProgress(String msg) {
        dismissProgress();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == binding.txtBack.getId()) {
            NewDashBoardActivity.this.finish();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!isLocationFound) {
            isLocationFound = true;
            firstFoundTime = System.currentTimeMillis();
        }
        if (DateUtils.getSeconds(firstFoundTime, System.currentTimeMillis()) <= 30) {
            getAddress();
        } else if (!TextUtils.isEmpty(binding.txtAddressOfLocation.getText())) {
            if (getLocationUtils != null) {
                getLocationUtils.onDestroy();
            }
        } else {
            firstFoundTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
