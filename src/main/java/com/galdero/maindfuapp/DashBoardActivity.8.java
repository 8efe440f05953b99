package com.galdero.maindfuapp;

import android.app.AlertDialog;
import android.bluetooth.BluetoothGatt;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.AppConfig;
import com.zendeto.androidlelibrary.ble.ScanType;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.zendeto.androidlelibrary.model.NewDeviceInfoModel;
import com.zendeto.androidlelibrary.networkUtils.webservice.SerialNumberManager;
import com.zendeto.androidlelibrary.sqlite.SqLiteFactorySetupModel;
import com.zendeto.androidlelibrary.webservice.ICallback;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.adapter.SetupSmartTrackListAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.common.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs firmware update, factory setup and image calibration for Bluetooth smart devices, and
 * receives scanner, device and parameter-adapter callbacks.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {
    private static final String TAG;
    private boolean isFactorySetupNewProcess;

    /**
     * Chooses how processFirmwareFile starts the update: SmartHub scans for devices already in
     * DFU, the other mode first commands the connected device into DFU.
     */
    public enum DfuMode {
        None,
        SmartTagOrVisionOrFFMB,
        SmartHub
    }

    private final String setupDeviceType;

    /* Web Service */
    private SerialNumberManager serialNumberManager;

    /* Smart device Manager */
    private SmartDeviceManager connectionManager;

    private String dfuFilePath;
    private boolean isImageCalibration;
    private boolean isImageCalibrationFirstDisconnect;
    private byte[] imageCalibrationInput;
    private ArrayList<CommandDataModel> lastCameraSettings;
    private float currentRoomTemp;
    private int startingSerial;
    private boolean isManualReadCurrentSensorData;
    private boolean isManualFactorySetup;
    private NewDeviceInfoModel newDeviceInfoModel;
    private SqLiteFactorySetupModel serialSetupRecord;

    private DfuMode dfuMode;

    private ArrayList<Message> stepMessages;
    private SetupSmartTrackListAdapter stepMessageListAdapter;

    // Accepts input only while it still matches, or can still grow into a match of, the pattern
    private class PartialRegexInputFilter implements InputFilter {
        private Pattern mPattern;

        PartialRegexInputFilter(String regex) {
            mPattern = Pattern.compile(regex);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text the field would hold after this edit: the kept head, the inserted
            // text, then the kept tail.
            String result =
                    dest.subSequence(0, dstart)
                            + source.subSequence(start, end).toString()
                            + dest.subSequence(dend, dest.length());

            Matcher matcher = mPattern.matcher(result);
            // hitEnd() means the matcher ran out of input while still matching, so more typing
            // could complete a match; null keeps the edit as typed.
            if (matcher.matches() || matcher.hitEnd()) {
                return null;
            }
            // An empty replacement drops the edit, including deletions that leave text which can
            // no longer grow into a match.
            return "";
        }
    }

    /**
     * Success stores the returned device info and starts the new-device scan labelled with its
     * serial; failures and progress go to the same update channel.
     */
    private class SerialNumberCallback implements ICallback<NewDeviceInfoModel, Throwable> {
        @Override
        public void onSuccess(NewDeviceInfoModel response) {
            newDeviceInfoModel = response;
            openScanDialog(newDeviceInfoModel.SerialNumber + ": " + getString(R.string.scanning_new_devices), ScanType.NewDevices);
        }

        @Override
        public void onFailure(Throwable error) {
            sendUpdate("Serial# could not be retrieved", true, false);
        }

        @Override
        public void onUpdate(String message) {
            sendUpdate(message, true, false);
        }
    }

    private void processFirmwareFile(DfuMode dfuMode) {
        String fileName;
        if (dfuMode == DfuMode.SmartHub) {
            AppConfig app = new AppConfig();

            fileName = Utils.GetModifiedHexFileName(app.getHardwareRevisionInfo(getApplicationContext(), "SH", 1, 3).getZIPFileName(), true);
        } else {
            if (connectionManager != null) {
                fileName = Utils.GetModifiedHexFileName(connectionManager.getHardwareRevisionInfo().getZIPFileName(), true);
            } else {
                fileName = "";
            }
        }
        // Built before the raw-resource check, so a file already at this path is used even when no
        // bundled resource matches.
        dfuFilePath = Constants.getBaseFolder(this).toString() + File.separator + fileName;
        // getIdentifier returns 0 when no raw resource has this name; the copy is then skipped.
        int identifier = getResources().getIdentifier(fileName, "raw", getPackageName());
        if (identifier != 0) {
            InputStream in = null;
            try {
                in = getResources().openRawResource(identifier);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(dfuFilePath);
                    Utils.copy(in, out);
                    out.close();
                } catch (Exception e1) {
                    MyBugfender.Log.e(TAG, e1);
                } finally {
                    try {
                        if (out != null)
                            out.close();
                    } catch (IOException e2) {
                        MyBugfender.Log.e(TAG, e2);
                    }
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            } finally {
                try {
                    if (in != null)
                        in.close();
                } catch (IOException e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        }

        File file = new File(dfuFilePath);

        // The check runs on the final path whether or not a copy happened here.
        if (!file.exists()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            String message = file.toString();
            alertDialogBuilder.setTitle("Firmware file missing");
            alertDialogBuilder.setMessage(message);
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setNegativeButton("Ok", (dialog, which) -> {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception ex) {
                        MyBugfender.Log.e(TAG, ex);
                    }
                }
            });


            alertDialogBuilder.show();
        } else {
            // The mode is stored only once the firmware file is known to exist.
            this.dfuMode = dfuMode;
            if (dfuMode == DfuMode.SmartHub) {
                openScanDialog("DFU", ScanType.DfuDevices);
            } else {
                FetchData(Commands.SET_DEVICE_IN_DFU, null);
            }
        }
    }

    //region Factory Setup Functions
    private void getManualSerialSetupInfo() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(R.string.factory_setup_smarttrack);

        LayoutInflater layoutInflater = getLayoutInflater();
        View layout = layoutInflater.inflate(R.layout.setup_smarttrack, null);

        alertDialogBuilder.setView(layout);
        final EditText current_room_temp = (EditText) layout.findViewById(R.id.current_room_temp);
        final EditText starting_serial = (EditText) layout.findViewById(R.id.starting_serial);
        final CheckBox manual_read_current_sensor_data = (CheckBox) layout.findViewById(R.id.manual_read_current_sensor_data);
        final EditText smart_device_prefix = (EditText) layout.findViewById(R.id.smart_device_prefix);

        if (stepMessages != null) {
            ListView listView = layout.findViewById(R.id.step_messages_list);

            stepMessageListAdapter = new SetupSmartTrackListAdapter(stepMessages, DashBoardActivity.this);
            listView.setAdapter(stepMessageListAdapter);
        }

        current_room_temp.setText(Float.toString(currentRoomTemp));
        starting_serial.setText(Integer.toString(startingSerial));

        // Puts the cursor after the prefilled text so typing appends.
        current_room_temp.setSelection(current_room_temp.getText().length());
        starting_serial.setSelection(starting_serial.getText().length());
        smart_device_prefix.setSelection(smart_device_prefix.getText().length());

        manual_read_current_sensor_data.setChecked(isManualReadCurrentSensorData);

        // The filter only admits text that can still become a full match; the watcher below turns
        // it black only on a full match.
        smart_device_prefix.setFilters(new InputFilter[]{new PartialRegexInputFilter("[A-Z]{3}-[A-Z]{2}[0-9]{4}")});
        smart_device_prefix.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().matches("[A-Z]{3}-[A-Z]{2}[0-9]{4}")) {
                    smart_device_prefix.setTextColor(Color.BLACK);
                } else {
                    smart_device_prefix.setTextColor(Color.RED);
                }
            }
        });

        alertDialogBuilder.setPositiveButton("Ok", (dialog, which) -> {

            try {

                // The pattern is exactly 10 characters, and the filter only admits prefixes of a
                // match, so length 10 means a full match; the substrings below depend on it.
                if (smart_device_prefix.getText().toString().length() == 10 || smart_device_prefix.getCurrentTextColor() == Color.BLACK) {


                    if (TextUtils.isEmpty(current_room_temp.getText().toString()) || TextUtils.isEmpty(starting_serial.getText()) || TextUtils.isEmpty(smart_device_prefix.getText()))
                        return;

                    // Replaced before parsing, so if a parse below throws, the list is already
                    // empty and the error is only logged.
                    stepMessages = new ArrayList<>();

                    currentRoomTemp = Float.parseFloat(current_room_temp.getText().toString());
                    startingSerial = Integer.parseInt(starting_serial.getText().toString());
                    isManualReadCurrentSensorData = manual_read_current_sensor_data.isChecked();

                    String macAddress = Utils.getSerialToMac(startingSerial);

                    // Serial number is left-padded with zeros to 8 digits
                    String serialNumber = "";
                    String startingSerialStr = String.valueOf(startingSerial);
                    int n = startingSerialStr.length();

                    // Pads to 8 digits: 1234 gives "00001234"; a number with 8 or more digits is
                    // kept unchanged.
                    for (int i = 0; i < 8 - n; i++) {
                        serialNumber += "0";
                    }

                    serialNumber += startingSerialStr;

                    // For "ABC-DE1234" this gives model "ABC-DE12", BOM major "3" and minor "4";
                    // both come from the digit run, so parseInt cannot fail on them.
                    String modelNo = smart_device_prefix.getText().toString().substring(0, 8);
                    String bomMajor = smart_device_prefix.getText().toString().substring(8, 9);
                    String bomMinor = smart_device_prefix.getText().toString().substring(9, 10);

                    newDeviceInfoModel = new NewDeviceInfoModel();
                    newDeviceInfoModel.MacAddress = macAddress;
                    newDeviceInfoModel.Model = modelNo;
                    newDeviceInfoModel.HwMajor = Integer.parseInt(bomMajor);
                    newDeviceInfoModel.HwMinor = Integer.parseInt(bomMinor);
                    newDeviceInfoModel.SerialNumber = serialNumber;

                    serialSetupRecord = new SqLiteFactorySetupModel();
                    serialSetupRecord.setSerialNumber(startingSerial);
                    serialSetupRecord.setRoomTemperature(currentRoomTemp);
                    // Room humidity and light are not entered in this dialog and start at zero, as
                    // do all retrieved readings.
                    serialSetupRecord.setRoomHumidity(0.0);
                    serialSetupRecord.setRoomLight(0.0);
                    serialSetupRecord.setRetrievedTemperature(0.0);
                    serialSetupRecord.setRetrievedHumidity(0.0);
                    serialSetupRecord.setRetrievedLight(0.0);

                    if (dialog != null)
                        dialog.dismiss();

                    openScanDialog(newDeviceInfoModel.SerialNumber + ": " + getString(R.string.scanning_new_devices), ScanType.NewDevices);
                } else {
                    sendUpdate("Smart Device Prefix is not valid.", true, false);
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }

        });

        alertDialogBuilder.setNegativeButton("Cancel", (dialog, which) -> {
            if (dialog != null) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                }
            }
        });

        alertDialogBuilder.show();
    }

    private void startFactorySetup() {
        if (connectionManager != null) {
            // While a connection is open this call only disconnects; setup starts only on a call
            // made while disconnected.
            if (connectionManager.getConnectionState() != BluetoothGatt.STATE_DISCONNECTED) {
                connectionManager.disconnect(false);
            } else {
                if (isManualFactorySetup) {
                    getManualSerialSetupInfo();
                } else {
                    // With the new process flag set, the automatic path starts nothing here.
                    if (!isFactorySetupNewProcess) {
                        stepMessages = new ArrayList<>();
                        // The list is cleared before the request so the step messages start fresh
                        // for this device.
                        serialNumberManager.getDeviceSerial(setupDeviceType, "false", new SerialNumberCallback());
                    }
                }
            }
        }
    }
    //endregion

    //region Image Calibration Functions
    private void imageCalibrationReadData() {
        // Set before the camera settings are read; only Cancel in the calibration dialog clears
        // it.
        isImageCalibration = true;
        FetchData(Commands.READ_CAMERA_SETTING, null);
    }

    private void imageCalibration() {
        if (connectionManager != null)
            connectionManager.disconnect(false);
        // Entry 0 is skipped and entries 1 onward map to spinners 0 to 9, so the list needs at
        // least 11 entries; with fewer, array[i] below throws, and an empty list makes the array
        // size negative.
        int size = lastCameraSettings.size();
        String[] array = new String[size - 1];
        for (int i = 1; i < size; i++) {
            array[i - 1] = lastCameraSettings.get(i).Data;
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle("Image Calibration");
        LayoutInflater inflater = getLayoutInflater();
        View parameters_dialog = inflater.inflate(R.layout.image_calibration_input_dialog, null);

        String[] whiteBalanceValues = {"3", "4", "5"};
        String[] colorSaturationValues = {"1", "2", "3", "4", "5"};
        String[] valueSharpness = {"150", "200", "225", "250", "275", "300", "325", "350", "375", "400"};
        String[] videoStabilization = {"7", "8", "9", "10", "11", "12", "13", "14", "15"};
        String[] imageStabilization = {"8"};
        String[] value_1_4 = {"1", "2", "3", "4"};
        String[] brightnessValue = {"0", "1", "2", "3", "4"};


        int[] spinnerIds = {R.id.brightness_spinner,
                R.id.contrast_spinner,
                R.id.saturation_spinner,
                R.id.shutterSpeed_spinner,
                R.id.cameraQuality_spinner,
                R.id.effect_spinner,
                R.id.lightMode_spinner,
                R.id.cameraClock_spinner,
                R.id.cdly_spinner,
                R.id.drive_spinner};


        // Index-aligned with spinnerIds and classArray: entry i holds the choices for spinner i.
        String[][] valueArrays = {whiteBalanceValues, // 0 ArrayList == "Brightness"
                whiteBalanceValues, // 1 ArrayList == "Contrast"
                colorSaturationValues, // 2 ArrayList == "Saturation"
                valueSharpness, // 3 ArrayList == "ShutterSpeed"
                videoStabilization, // 4 ArrayList == "CameraQuality"
                imageStabilization, // 5 ArrayList == "Effect"
                value_1_4, // 6 ArrayList == "LightMode"
                colorSaturationValues, // 7 ArrayList == "CameraClock"
                colorSaturationValues, // 8 ArrayList == "CDLY"
                brightnessValue}; // 9 ArrayList == "Drive"

        for (int i = 0; i < spinnerIds.length; i++) {
            Spinner spinner = (Spinner) parameters_dialog.findViewById(spinnerIds[i]);
            ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item,
                    valueArrays[i]);

            spinner_adapter.setDropDownViewResource(R.layout.spinner_layout);
            spinner.setAdapter(spinner_adapter);

            String value = array[i];
            // A stored value not among the choices gives position -1.
            int index = spinner_adapter.getPosition(value);
            spinner.setSelection(index);
        }

        // The width class for each field; 3 and 8 are Short, the rest Byte. Element j is passed
        // with spinner j, so reordering any of the three arrays mismatches fields.
        Class[] classArray = new Class[10];
        classArray[0] = Byte.class;
        classArray[1] = Byte.class;
        classArray[2] = Byte.class;
        classArray[3] = Short.class;
        classArray[4] = Byte.class;
        classArray[5] = Byte.class;
        classArray[6] = Byte.class;
        classArray[7] = Byte.class;
        classArray[8] = Short.class;
        classArray[9] = Byte.class;

        alertDialog.setView(parameters_dialog);

        alertDialog.setPositiveButton("Take Picture", (dialog, which) -> {

            boolean result = true;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            for (int j = 0; j < spinnerIds.length; j++) {
                Spinner spinner_entitled = (Spinner) parameters_dialog.findViewById(spinnerIds[j]);

                // Stops at the first field that fails, leaving the collected bytes unused.
                result = writeByte(classArray[j], null, outputStream, Commands.SET_CAMERA_SETTING, spinner_entitled, isImageCalibration, "");
                if (!result)
                    break;
            }

            if (result) {
                imageCalibrationInput = outputStream.toByteArray();
                // Set before reconnecting so the reconnect that follows runs with this flag
                // already raised.
                isImageCalibrationFirstDisconnect = true;
                reconnectToLastDevice();
            }
        });

        alertDialog.setNegativeButton("Cancel", (dialog, which) -> {
            isImageCalibration = false;
        });

        alertDialog.show();
    }


}
