package com.galdero.maindfuapp;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.bugfender.sdk.MyBugfender;
import com.google.android.material.tabs.TabLayout;
import com.zendeto.androidlelibrary.ble.BluetoothLeScanner;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.DateUtils;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.zendeto.androidlelibrary.model.NewDeviceInfoModel;
import com.zendeto.androidlelibrary.reader.BinaryReader;
import com.zendeto.androidlelibrary.reader.DataParserV2;
import com.zendeto.androidlelibrary.sqlite.SqLiteFactorySetupModel;
import com.zendeto.androidlelibrary.webservice.ICallback;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.dialog.CommandResultDialog;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;

public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback,
        SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

    private static final String TAG = DashBoardActivity.class.getSimpleName();

    private final Handler mHandler = new Handler();
    private SmartDeviceManager connectionManager;
    private BluetoothLeScanner mScanner;
    private ProgressBar scanProgressBar;
    private Commands mCurrentCommand;
    private NewDeviceInfoModel newDeviceInfoModel;

    private boolean isManualFactorySetup;
    private SqLiteFactorySetupModel serialSetupRecord;

    private LinearLayout mainActivityMessages;
    private Button bluetoothConnectDisconnectButton;
    private RelativeLayout deviceDetailsLayout;
    private ScrollView scrollView;
    private Button saveButton;

    private ProgressDialog myDialog;
    private TabLayout tabLayout;

    private String initHeartBeatValue, initEnvironmentValue;
    private int lastReadIndexValue;
    private boolean initEnablePicture, isCameraValuesChanged, isCamera2ValuesChanged, isThresholdValuesChanged, isMinorMajorValuesChanged;
    private String initAddsPeriodInterval;

    /**
     * Twelve-hour time with AM or PM, English names and the default time zone.
     */
    private String getCurrentDate(long time) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
        Calendar currentDate = Calendar.getInstance();
        currentDate.setTimeInMillis(time);
        return dateFormat.format(currentDate.getTime());
    }

    

    @Override
    public void onBackPressed() {
        // Scanning is stopped on every back press, even when the screen does not change.
        if (mScanner != null)
            mScanner.stopScanDevice();
        // While the messages panel is open, back only hides it and stays on this screen.
        if (mainActivityMessages.getVisibility() == View.VISIBLE) {
            mainActivityMessages.setVisibility(View.GONE);
        } else {
            if (deviceDetailsLayout.getVisibility() == View.VISIBLE) {
                // Callbacks are removed before the details are hidden, so no further device events
                // reach this screen.
                if (connectionManager != null)
                    connectionManager.onRemoveCallback();
                
                if (scrollView != null) {
                    // Scrolled back to the top so the details start at the top when shown again.
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                    scrollView.pageScroll(ScrollView.FOCUS_UP);
                }

                deviceDetailsLayout.setVisibility(View.GONE);
                bluetoothConnectDisconnectButton.setEnabled(false);
                saveButton.setEnabled(false);
                if(scanProgressBar != null)
                    mHandler.post(() -> scanProgressBar.setVisibility(android.view.View.GONE));

                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Puts the initial values and change flags back to empty, zero and false before a new set of
     * settings is read.
     */
    private void resetSettingsValues() {
        initHeartBeatValue = "";
        initEnvironmentValue = "";
        lastReadIndexValue = 0;

        initEnablePicture = false;
        isCameraValuesChanged = false;
        isCamera2ValuesChanged = false;

        isThresholdValuesChanged = false;

        initAddsPeriodInterval = "";
        isMinorMajorValuesChanged = false;
    }

    @Override
    public void onUpdateRssi(SmartDevice smartDevice, int rssi, final int hintCorrection, final double distance, final String mode) {
    }

    @Override
    public void onDataProgress(SmartDevice smartDevice, int packetCount, int totalData) {
        // Packet progress is shown for every command except STM_DFU.
        if (mCurrentCommand != null && mCurrentCommand != Commands.STM_DFU) {
            String progressMessage = packetCount + "/" + totalData + " Data Downloading...";
            showProgress(progressMessage, true, false);
        }
    }

    private void dismissMyDialog() {
        try {
            // Dismissal runs on the UI thread, so this can be called from a device or scanner
            // callback thread.
            runOnUiThread(() -> {
                if (myDialog != null)
                    myDialog.dismiss();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An index with no tab is ignored.
     */
    private void setCurrentTab(int tabIndex) {
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab != null)
            tab.select();
    }

    private void hideAndShowTabs(int tabIndex, int visibility) {
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab != null)
            tab.view.setVisibility(visibility);
    }

    private void enableDisableTabs(int tabIndex, boolean enableTab) {

        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab != null)
            tab.view.setEnabled(enableTab);
    }

    public static boolean writeByte(Class<?> classToCast, EditText editText, ByteArrayOutputStream bytes, Commands command, Spinner spinnerView, boolean spinnerEnabled, String value) {
        return writeByte(classToCast, editText, bytes, command, spinnerView, spinnerEnabled, value, -1);
    }

    /**
     * Encodes one setting value into bytes for the given command. An empty value is taken from the
     * spinner or the edit text instead. Returns false on any parse or write failure, which is
     * logged, or when a date converts to zero seconds.
     */
    public static boolean writeByte(Class<?> classToCast, EditText editText, ByteArrayOutputStream bytes, Commands command, Spinner spinnerView, boolean spinnerEnabled, String value, int radioGroupOptions) {
        try {
            if (TextUtils.isEmpty(value)) {
                if (spinnerEnabled) {
                    value = spinnerView.getSelectedItem().toString();
                } else {
                    value = editText.getText().toString();
                    // Only the first character is sent, as its decimal character code, so "A12"
                    // becomes "65" before the type-based encoding below; an empty field makes
                    // charAt throw, and writeByte then returns false.
                    if (command == Commands.SET_SERIAL_NUMBER && (radioGroupOptions == 1 || radioGroupOptions == 2)) {
                        //Send Model or Prefix in ASCII compatibility mode.
                        char prefix = value.charAt(0);
                        value = Integer.toString(prefix);
                    }
                }
            }

            // This command is tested before classToCast, so it is always written as an unsigned
            // 16-bit value whatever type the caller passes.
            if (command == Commands.WRITE_BATTERY_MODE_TIMEOUT) {
                int intValue = Integer.parseInt(value);
                BinaryReader.writeUInt16(bytes, intValue);

            } else if (classToCast == Float.class) {
                // Four bytes, little-endian, so 1.0 is sent as 00 00 80 3F.
                float floatValue = Float.parseFloat(value);
                ByteBuffer buffer = ByteBuffer.allocate(Float.BYTES);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.putFloat(floatValue);
                bytes.write(buffer.array());
            } else if (classToCast == Integer.class) {
                if (command == Commands.DELETE_IMAGE || command == Commands.READ_IMAGE_SPECIFIC_SEQUENCE) {
                    int intValue = Integer.parseInt(value);
                    // These two commands take their bytes from Common.getIntBytes instead of the
                    // little-endian buffer used for other integers.
                    bytes.write(Common.getIntBytes(intValue));

                } else {
                    int intValue = Integer.parseInt(value);
                    ByteBuffer buffer = ByteBuffer.allocate(Integer.BYTES);
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    // Little-endian, so 258 is sent as 02 01 00 00.
                    buffer.putInt(intValue);
                    bytes.write(buffer.array());
                }
            } else if (classToCast == Byte.class) {
                // The cast keeps only the low 8 bits, so 300 is sent as 44 (0x2C) and 200 as 0xC8.
                byte byteValue = (byte) Integer.parseInt(value);
                ByteBuffer buffer = ByteBuffer.allocate(Byte.BYTES);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.put(byteValue);
                bytes.write(buffer.array());

            } else if (classToCast == Short.class) {
                if (command == Commands.SET_MAJOR_MINOR_VERSION || command == Commands.MODIFY_LAST_READ_EVENT_INDEX
                        || command == Commands.READ_OLDEST_N_EVENT || command == Commands.SET_REAL_TIME_CLOCK ||
                        command == Commands.WRITE_DIAGNOSTIC_EVENT_INTERVAL || command == Commands.WRITE_BATTERY_MODE_TIMEOUT) {
                    int intValue = Integer.parseInt(value);
                    // Written low byte first and keeps only the low 16 bits, so 0x1234 gives 34
                    // 12, 70000 (0x11170) gives 70 11, and 65535 gives FF FF, a value
                    // Short.parseShort would reject.
                    bytes.write(new byte[]{(byte) (intValue & 0xFF), (byte) ((intValue >> 8) & 0xFF)});
                } else {
                    short shortValue = Short.parseShort(value);
                    ByteBuffer buffer = ByteBuffer.allocate(Short.BYTES);
                    // Camera settings go high byte first and every other command low byte first,
                    // so 258 (0x0102) is sent as 01 02 for the cameras and as 02 01 otherwise.
                    buffer.order((command == Commands.SET_CAMERA_SETTING || command == Commands.SET_CAMERA2_SETTING) ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
                    buffer.putShort(shortValue);
                    bytes.write(buffer.array());
                }

            } else if (classToCast == Date.class) {
                long seconds = DateUtils.getSeconds(value, TimeZone.getDefault());
                // A date that converts to zero seconds is rejected and nothing is written for it.
                if (seconds == 0)
                    return false;

                BinaryReader.writeUInt32(bytes, seconds);

            } else if (command == Commands.SET_CHANGE_PASSWORD) {
                bytes.write(Common.getPassword(value));

            } else if (command == Commands.SET_MAC_ADDRESS) {
                bytes.write(Common.hexStringToByteArray(value));

            } else if (command == Commands.SET_GPS_LOCATION) {
                bytes.write(Common.getLatLong(value));

            } else if (command == Commands.SET_IBEACON_UUID) {
                // Dashes are removed so only the hex digits of the UUID are converted.
                bytes.write(Utils.hexToBytes(value.replace("-", "")));

            } else {
                // Any other command is sent as the raw bytes of the text in the platform default
                // charset.
                bytes.write(value.getBytes());
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
            return false;
        }

        return true;
    }

    private enum processStep {
        firmwareDetail,
        getSerialNumberOfDevice,
        eventCount,
        readBLEMacAddress,
        readConfigurationParameter,
        readCameraSettings,
        readCamera2Settings,
        readGyroscopeData,
        getImageCaptureCount,
        readImageFileTable,
        readDeviceTime,
        readEnergySavingValues,
        readEddystoneFrameType,
        readEddystoneIbeaconUUID,
        readEddystoneIbeaconMajorMinor,
        readEddystoneIbeaconBrodcast,
        readEddystoneUid,
        readEddystoneUidBrodcast,
        readEddystoneUrl,
        readEddystoneUrlBrodcast,
        readEddystoneTlmBrodcast,
        globalTxPower,
        readDiagnosticEventInterval,
        readBatteryModeTimeOut,
        readSHAPN,
        readPowerSavingAdvtInterval,
        readSHURL,
        readSHUsername,
        readSHPassword,
        readMainPowerTaskInterval,
        readBatteryPowerTaskInterval,
        readOperationChangeLog,
        readRelayChangeLog,
        readScanInterval,
        readScanStartTime,
        readBoxLengthAndWidth,
        readSensorReadTime,
        readNoSensorUsed,
        readTGScanOnTime,
        readTGBatteryPowered,
        readTGPingClearTime,
        readEventChunkSize,
        readGPRSNetworkSequence,
        readLoraPacketSettings,
        readLoraEUISettings,
        readLoraAppSessionKey,
        readLoraNetworkSessionKey,
        readLoraAppKey,
        readPIRCounts,
        readCoolerLockDays,
        readBleScanInterval,
        readSocialDistance,
        readReferenceRSSI,
        readScanWindow,
        readIgnoreMacAddress,
        readChipRole,
        readCabinetType,
        readGPRSUploadTime,
        idle;
    }

    private enum processStepSetCommand {
        HEARTBEAT_INTERVAL,
        ENVIRONMENT_INTERVAL,
        LAST_READ_INDEX,
        ENABLE_PICTURE_COMMAND,
        STANDBY_MODE_COMMAND,
        CAMERA_VALUES_COMMAND,
        CAMERA2_VALUES_COMMAND,
        THRESHOLD_VALUES,
        ADVERTISING_COMMAND,
        SET_MAJOR_MINOR_VERSION,
        SET_SERIAL_NUMBER,
        SET_MAC_ADDRESS,
        ENERGY_SAVING_INTERVAL,
        DOOR_ANGLE_VALUES,
        EDDYSTONE_FRAME_TYPE,
        IBEACON_UUID,
        IBEACON_MAJOR_MINOR,
        IBEACON_BROADCAST,
        EDDYSTONE_UID,
        EDDYSTONE_UID_BROADCAST,
        EDDYSTONE_URL,
        EDDYSTONE_URL_BROADCAST,
        EDDYSTONE_TLM_BROADCAST,
        GLOBAL_TX_POWER,
        IMAGE_CAPTURE_ENABLE_OPTION,
        IMAGE_CAPTURE_COUNT,
        DIAGNOSTIC_EVENT_INTERVAL,
        BATTERY_MODE_TIMEOUT,
        POWER_SAVING_ADVT_INTERVAL,
        MAIN_POWER_TASK_INTERVAL,
        BATTERY_POWER_TASK_INTERVAL,
        OPERATION_LOG_VALUE,
        RELAY_LOG_VALUE,
        SCAN_INTERVAL_AND_TO_TIME,
        TG_SCAN_INTERVAL_AND_ON_TIME,
        TG_BATTERY_POWERED,
        TG_PING_CLEAR_TIME,
        EVENT_CHUNK_SIZE,
        SET_GPRS_SEARCHING_SEQUENCE,
        SCAN_START_TIME,
        GUIDE_BOX_WIDTH_AND_LENGTH,
        SENSOR_READ_TIME,
        LORA_PACKET_SETTINGS,
        LORA_EUI_SETTINGS,
        LORA_APP_SESSION_KEY,
        LORA_NETWORK_SESSION_KEY,
        LORA_APP_KEY,
        PIR_COUNTS,
        COOLER_LOCK_DAYS,
        BLE_SCAN_INTERVAL,
        SOCIAL_DISTANCE,
        REFERENCE_RSSI,
        SCAN_WINDOW,
        IGNORE_MAC_ADDRESS,
        CHIP_ROLE,
        SET_CABINET_TYPE,
        SET_GPRS_UPLOAD_TIME,
        IDLE
    }

    public enum DfuMode {
        None,
        SmartTagOrVisionOrFFMB,
        SmartHub
    }

    private enum gbrOneProcessStep{
        SET_POINT_NORMAL_MODE,
        DIFFERENTIAL_NORMAL_MODE,
        SET_POINT_ECO_MODE,
        DIFFERENTIAL_ECO_MODE,
        OFFSET_VALUE,
        DOOR_CLOSURE,
        FIRMWARE_VERSION,
        GUI_VERSION,
        DEVICE_TYPE,
        CUSTOMER_ID,
        FIRMWARE_DATE,
        FIRMWARE_TIME,
        DOOR_OPENING_MSB,
        DOOR_OPENING_LSB,
        CURRENT_CUT_IN_VALUE,
        CURRENT_CUT_OUT_VALUE,
        TITLE_SUMMARY_DESCRIPTION,
        DEFROST_START_TIME,
        DEFROST_END_TIME,
        CUT_IN_VALUE_NORMAL,
        CUT_OUT_VALUE_NORMAL,
        CUT_IN_VALUE_ECO,
        CUT_OUT_VALUE_ECO,
        IDLE
    }

    private class ParseEventTask extends AsyncTask<Void, Integer, ArrayList<BLETagModel>> {

        private ByteArrayOutputStream rawData;
        private SmartDevice device;
        ParseEventTask(SmartDevice smartDevice, ByteArrayOutputStream rawEventData) {
            rawData = rawEventData;
            device = smartDevice;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("Parsing event data...");
        }

        @Override
        protected ArrayList<BLETagModel> doInBackground(Void... params) {
            final ArrayList<BLETagModel> dataList = new ArrayList<>();

            try {
                DataParserV2 dataParserV2 = new DataParserV2();
                byte[] bytesArray = rawData.toByteArray();
                // Records are 16 bytes each, and leftover bytes are ignored, so 50 bytes give 3
                // records and the last 2 bytes are dropped.
                int totalPackets = (bytesArray.length / 16);
                int counter = 0;

                for (int i = 0; i < totalPackets; i++) {
                    byte[] data = new byte[16];
                    System.arraycopy(bytesArray, counter, data, 0, data.length);
                    counter += 16;

                    SmartDevice.processListData(device, data, dataList, dataParserV2);

                    int p = i + 1;
                    publishProgress(p, totalPackets);
                }
            }catch(Exception ex){
                MyBugfender.Log.e(TAG, ex);
            }

            return dataList;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            String msg = String.format("%d/%d Parsing event data...", values[0], values[1]);
            showProgress(msg);
        }

        @Override
        protected void onPostExecute(ArrayList<BLETagModel> result) {
            super.onPostExecute(result);
            try {
                dismissProgress();

                if (isManualFactorySetup) {
                    // With no parsed events, the values of a new BLETagModel are stored on the
                    // setup record.
                    BLETagModel firstEvent = (result.size() > 0) ? result.get(0) : new BLETagModel();
                    serialSetupRecord.setRetrievedTemperature(firstEvent.getTemperatureValue());
                    serialSetupRecord.setRetrievedHumidity(firstEvent.getHumidityValue());
                    serialSetupRecord.setRetrievedLight(firstEvent.getAmbientlightValue());
                }

                CommandResultDialog commandResultDialog = new CommandResultDialog(DashBoardActivity.this, "Command Data", result);
                commandResultDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                commandResultDialog.show();

                // Cleared only after the result dialog has been shown.
                Utils.smartHubListResponse = false;

            }catch(Exception ex){
                MyBugfender.Log.e(TAG, ex);
            }
        }
    }
    private class UpdateDeviceSerialCallback implements ICallback<org.json.JSONObject, java.lang.Throwable> {
        @Override
        public void onSuccess(JSONObject json) { }

        @Override
        public void onFailure(java.lang.Throwable ex) {

        }

        @Override
        public void onUpdate(String text) {
            sendUpdate(text, true, false);
        }
    }

    private class SerialNumberCallback implements ICallback<NewDeviceInfoModel, java.lang.Throwable> {

        @Override
        public void onSuccess(NewDeviceInfoModel deviceInfoModel) {
            // The model is kept before the scan starts, and its serial number appears in the scan
            // dialog title.
            newDeviceInfoModel = deviceInfoModel;

            // Start scanning
            openScanDialog(newDeviceInfoModel.SerialNumber + ": " + getString(R.string.scanning_new_devices), ScanType.NewDevices);
        }

        @Override
        public void onFailure(java.lang.Throwable ex) {
            // Only a message is shown and no scan is started.
            sendUpdate("Serial# could not be retrieved", true, false);
        }

        @Override
        public void onUpdate(String text) {
            sendUpdate(text, true, false);
        }
    }

    private class PartialRegexInputFilter implements InputFilter {
        private Pattern mPattern;

        PartialRegexInputFilter(String regex) {
            mPattern = Pattern.compile(regex);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Build the resulting text
            String resultingTxt = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length()).toString();

            Matcher matcher = mPattern.matcher(resultingTxt);

            // Allow inputs that complete the regex as well as input of a partial match
            return (matcher.matches() || matcher.hitEnd()) ? null : "";

        }
    }
}
