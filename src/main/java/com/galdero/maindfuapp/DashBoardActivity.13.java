package com.galdero.maindfuapp;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.reader.BinaryReader;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.dialog.CustomComboSelectionDialog;
import com.galdero.maindfuapp.dialog.CustomNumberSelectionDialog;
import com.galdero.maindfuapp.views.LayoutConnectionField;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

/**
 * Screen for editing settings of the connected SmartDevice. Every write goes through
 * FetchData(Commands.SET_SH_APN, ...), and the first payload byte picks the setting (6, 8, 20, 21,
 * 22 or 25). Saving runs as a chain of steps driven by mHandlerSetCommand.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

    private static final String TAG = DashBoardActivity.class.getSimpleName();
    private CustomNumberSelectionDialog customDialog;
    private CustomComboSelectionDialog customComboSelectionDialog;

    private boolean isTGScanOnTimeChanged, isTGBatteryPoweredChanged,isCameraValuesChanged,isDeviceDetailRunning,isTGPingClearTimeChanged,isEventChunkSizeChanged,isGPRSSearchingSequenceChanged,isCamera2ValuesChanged;
    private TextView txtScanOnTimeValue;
    private int tgBatteryPoweredValue;
    private int tgPingClearTimeValue;
    private int eventChunkSizeValue;
    private int networkPriorityOne, networkPriorityTwo, networkPriorityThree;
    private LayoutConnectionField imageCapturePerSlotTimeTab, imageCapturePerSlotDayTimeTab, imageCapturePerSlotOneDayTimeTab, imageCapturePerSlotTwoDayTimeTab, imageCapturePerSlotThreeDayTimeTab,imageSingleTimeCaptureOptionLayout,imageCapturePerSlotOneTimeTab,imageCapturePerSlotTwoTimeTab,imageCapturePerSlotThreeTimeTab;
    private LayoutConnectionField brightnessCamOneLayout, brightnessCamTwoLayout,contrastCamOneLayout,contrastCamTwoLayout,saturationCamOneLayout,saturationCamTwoLayout,
                                cameraClockCamOneLayout,cameraClockCamTwoLayout,cameraQualityCamOneLayout,cameraQualityCamTwoLayout,shutterSpeedCamOneLayout,shutterSpeedCamTwoLayout,
                                effectsCamOneLayout,effectsCamTwoLayout,driveCamOneLayout,driveCamTwoLayout,cdlyCamOneLayout,cdlyCamTwoLayout,lightModeCamOneLayout,lightModeCamTwoLayout;
    private Button saveButton;
    private Handler mHandlerSetCommand;
    private LayoutConnectionField networkPriorityOneLayout,networkPriorityTwoLayout,networkPriorityThreeLayout;

    private SmartDevice lastConnectedSmartDevice;
    private SmartDeviceManager connectionManager;
    private processStepSetCommand currentStepSetCommand;

    /**
     * Any id not matched below falls back to imageCapturePerSlotDayTimeTab, so an unknown id still
     * returns a value rather than null.
     */
    public String getImageCaptureCurrentValue (int selectedId){
        if(selectedId == R.id.imageCapturePerSlotTimeTab){
            return imageCapturePerSlotTimeTab.getValue();
        } else if(selectedId == R.id.imageCapturePerSlotDayTimeTab){
            return imageCapturePerSlotDayTimeTab.getValue();
        } else if(selectedId==R.id.imageCapturePerSlotOneDayTimeTab){
            return imageCapturePerSlotOneDayTimeTab.getValue();
        } else if(selectedId==R.id.imageSingleTimeCaptureOptionLayout){
            return imageSingleTimeCaptureOptionLayout.getValue();
        } else if(selectedId==R.id.imageCapturePerSlotOneTimeTab){
            return imageCapturePerSlotOneTimeTab.getValue();
        } else if(selectedId==R.id.imageCapturePerSlotTwoTimeTab){
            return imageCapturePerSlotTwoTimeTab.getValue();
        } else if(selectedId==R.id.imageCapturePerSlotThreeTimeTab){
            return imageCapturePerSlotThreeTimeTab.getValue();
        }else if(selectedId==R.id.imageCapturePerSlotTwoDayTimeTab){
            return imageCapturePerSlotTwoDayTimeTab.getValue();
        }else if(selectedId==R.id.imageCapturePerSlotThreeDayTimeTab){
            return imageCapturePerSlotThreeDayTimeTab.getValue();
        } else {
            return imageCapturePerSlotDayTimeTab.getValue();
        }

    }


    private TextView scanStartTime1Txt,scanStartTime2Txt,scanStartTime3Txt,scanStartTime4Txt;
    private TextView mScanIntervalTextView, mScanOnTimeTextView;

    private void showSetHrAndMinuteDialog(final LayoutConnectionField layoutConnectionField, String dialogTitle) {

        try {
            // The check runs only when a manager exists, so a null connectionManager lets the
            // dialog open.
            if (connectionManager != null && connectionManager.isDisconnected()) {
                Common.showAlertDialog(getString(R.string.application_name),
                        language.get("ConnectDeviceFirst", "Device is not connected, please connect again"), this, false);
                return;
            }

            String currentValue;
            if (TextUtils.isEmpty(layoutConnectionField.getValue())) {
                currentValue = "";
            } else {
                currentValue = layoutConnectionField.getValue();
            }
            int selectedHour = 0;
            int selectedMinute = 0;
            boolean isTimeNotSet = false;

            // "--:--" is the placeholder for an unset time. It is also what the dialog writes back
            // when cleared.
            if (TextUtils.isEmpty(currentValue) || currentValue.equalsIgnoreCase("--:--")) {
                isTimeNotSet = true;
            } else {
                // Only the part before the first "-" is parsed, so "07:30" and "07:30-08:00" both
                // give hour 7, minute 30. A value with no ":" throws and is caught below.
                String[] time = currentValue.split("-");
                selectedHour = Integer.parseInt(time[0].split(":")[0]);
                selectedMinute = Integer.parseInt(time[0].split(":")[1]);
            }
            customComboSelectionDialog = new CustomComboSelectionDialog(this, dialogTitle, "Time", selectedHour, selectedMinute, Constants.hourRange, Constants.minuteRange, isTimeNotSet);
            customComboSelectionDialog.setOnDismissListener(dialogInterface -> {
                // The checked box clears the field to "--:--" whatever hour and minute are picked.
                if (customComboSelectionDialog.isChecked) {
                    String value2 = "--:--";
                    layoutConnectionField.setValue(value2);
                    saveButton.setEnabled(true);
                } else {
                    int hour = customComboSelectionDialog.selectedValue;
                    int minute = customComboSelectionDialog.selectedValueTime1;
                    // The field is read again at dismiss time rather than reusing currentValue, so
                    // the comparison is against what the field holds now.
                    String currentValue2 = layoutConnectionField.getValue();

                    int currentHour2 = 0;
                    int currentMinute2 = 0;
                    if (TextUtils.isEmpty(currentValue2) || currentValue2.equalsIgnoreCase("--:--")) {
                        currentHour2 = 0;
                        currentMinute2 = 0;
                    } else {
                        String[] time2 = currentValue2.split("-");
                        currentHour2 = Integer.parseInt(time2[0].split(":")[0]);
                        currentMinute2 = Integer.parseInt(time2[0].split(":")[1]);
                    }

                    // The field is written, and Save enabled, only for a real change that was not
                    // cancelled.
                    if (hour != currentHour2 || currentMinute2 != minute) {
                        if (!customComboSelectionDialog.isCancelPressed) {
                            // Locale.ENGLISH keeps the digits ASCII so the parseInt calls that
                            // read this field later still work. Example: hour 7 and minute 5 give
                            // "07:05".
                            layoutConnectionField.setValue(String.format(Locale.ENGLISH, "%02d", hour) + ":" + String.format(Locale.ENGLISH, "%02d", minute));
                            saveButton.setEnabled(true);
                        }
                    }
                }
            });
            customComboSelectionDialog.setCanceledOnTouchOutside(false);
            customComboSelectionDialog.show();
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }



    /**
     * Command 8 - update Scan Start Time
     */
    private void updateScanStartTime() {
        try {

            String hhmm1 = scanStartTime1Txt.getText().toString();
            String hhmm2 = scanStartTime2Txt.getText().toString();
            String hhmm3 = scanStartTime3Txt.getText().toString();
            String hhmm4 = scanStartTime4Txt.getText().toString();
            ByteArrayOutputStream setScanStartStream = new ByteArrayOutputStream();

            // Payload for command 8 is this byte, then four slots in order. Each slot is the hour
            // byte and minute byte, or writeUInt16(-1) when the slot is empty or "--:--". Example:
            // "07:30" adds bytes 7 and 30.
            setScanStartStream.write(8);

            if (!TextUtils.isEmpty(hhmm1) && !hhmm1.equalsIgnoreCase("--:--")) {
                int hour = Integer.parseInt(hhmm1.split(":")[0]);
                int min = Integer.parseInt(hhmm1.split(":")[1]);
                // write(int) keeps only the low 8 bits, so out-of-range numbers wrap rather than
                // fail. Example: 300 would go out as 44.
                setScanStartStream.write(hour);
                setScanStartStream.write(min);
            } else {
                BinaryReader.writeUInt16(setScanStartStream, -1);
            }

            if (!TextUtils.isEmpty(hhmm2) && !hhmm2.equalsIgnoreCase("--:--")) {
                int hour = Integer.parseInt(hhmm2.split(":")[0]);
                int min = Integer.parseInt(hhmm2.split(":")[1]);
                setScanStartStream.write(hour);
                setScanStartStream.write(min);
            } else {
                BinaryReader.writeUInt16(setScanStartStream, -1);
            }

            if (!TextUtils.isEmpty(hhmm3) && !hhmm3.equalsIgnoreCase("--:--")) {
                int hour = Integer.parseInt(hhmm3.split(":")[0]);
                int min = Integer.parseInt(hhmm3.split(":")[1]);
                setScanStartStream.write(hour);
                setScanStartStream.write(min);
            } else {
                BinaryReader.writeUInt16(setScanStartStream, -1);
            }

            if (!TextUtils.isEmpty(hhmm4) && !hhmm4.equalsIgnoreCase("--:--")) {
                int hour = Integer.parseInt(hhmm4.split(":")[0]);
                int min = Integer.parseInt(hhmm4.split(":")[1]);
                setScanStartStream.write(hour);
                setScanStartStream.write(min);
            } else {
                BinaryReader.writeUInt16(setScanStartStream, -1);
            }

            byte[] msg = setScanStartStream.toByteArray();
            Log.e(TAG, "updateScanStartTime => " + Utils.bytesToHex(msg));
            FetchData(Commands.SET_SH_APN, msg);
        } catch (Exception e) {
            // On a parse failure (for example "7" with no minute) nothing is sent. The chain moves
            // on to the next step so saving does not stall.
            e.printStackTrace();
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    /**
     * Command 6 - update scan on time and scan interval
     */
    private void updateScanIntervalAndScanToTime() {
        try {
            ByteArrayOutputStream setScanIntervalStream = new ByteArrayOutputStream();
            // Payload is 6, then the scan interval and scan-on time as UInt16. Empty text throws
            // NumberFormatException and this command is skipped.
            setScanIntervalStream.write(6);
            BinaryReader.writeUInt16(setScanIntervalStream, Integer.parseInt(mScanIntervalTextView.getText().toString()));
            BinaryReader.writeUInt16(setScanIntervalStream, Integer.parseInt(mScanOnTimeTextView.getText().toString()));
            byte[] msg = setScanIntervalStream.toByteArray();
            Log.e(TAG, "updateScanIntervalAndScanToTime => " + Utils.bytesToHex(msg));
            FetchData(Commands.SET_SH_APN, msg);
        } catch (Exception e) {
            e.printStackTrace();
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateTGScanIntervalAndScanOnTime() {
        try {
            // Each update step either sends its command or posts nextStepSetCommands itself. A
            // step that does neither leaves the save chain stopped.
            if (isTGScanOnTimeChanged) {
                ByteArrayOutputStream setScanIntervalStream = new ByteArrayOutputStream();
                setScanIntervalStream.write(6);
                // The interval is always sent as 0 here. Empty scan-on text is sent as 0 instead
                // of throwing.
                BinaryReader.writeUInt16(setScanIntervalStream, 0);
                BinaryReader.writeUInt16(setScanIntervalStream, !TextUtils.isEmpty(txtScanOnTimeValue.getText().toString()) ? Integer.parseInt(txtScanOnTimeValue.getText().toString()) : 0);
                byte[] msg = setScanIntervalStream.toByteArray();
                FetchData(Commands.SET_SH_APN, msg);
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateTGBatteryPowered() {
        try {
            if (isTGBatteryPoweredChanged) {
                ByteArrayOutputStream setSubscribeStream = new ByteArrayOutputStream();
                // Single byte after command 20, so only the low 8 bits of tgBatteryPoweredValue
                // are kept.
                setSubscribeStream.write(20);
                setSubscribeStream.write(tgBatteryPoweredValue);
                byte[] msg = setSubscribeStream.toByteArray();
                FetchData(Commands.SET_SH_APN, msg);
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateTGPingClearTime() {
        try {
            if (isTGPingClearTimeChanged) {
                ByteArrayOutputStream setSubscribeStream = new ByteArrayOutputStream();
                // Single byte after command 21, so a value above 255 wraps (300 goes out as 44).
                setSubscribeStream.write(21);
                setSubscribeStream.write(tgPingClearTimeValue);
                byte[] msg = setSubscribeStream.toByteArray();
                FetchData(Commands.SET_SH_APN, msg);
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void updateEventChunkSize() {
        try {
            if (isEventChunkSizeChanged) {
                ByteArrayOutputStream setSubscribeStream = new ByteArrayOutputStream();
                setSubscribeStream.write(22);
                // Command 22 carries the chunk size as UInt16, unlike the one-byte values of
                // commands 20 and 21.
                BinaryReader.writeUInt16(setSubscribeStream, eventChunkSizeValue);
                byte[] msg = setSubscribeStream.toByteArray();
                FetchData(Commands.SET_SH_APN, msg);
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void displayCustomNumberSelectDialog(String hourTitle, String timeText, String valueAbbrevationText, int minValue, int maxValue, LayoutConnectionField layoutConnectionField) {
        customDialog = new CustomNumberSelectionDialog(this, hourTitle, timeText, valueAbbrevationText);
        customDialog.setMinValue(minValue);
        customDialog.setMaxValue(maxValue);
        customDialog.setOnDismissListener(dialogInterface -> {
            // selectedValue is null when the dialog closes without a pick, which leaves the field
            // unchanged. No changed flag is set here, only the Save button.
            if (null != layoutConnectionField && null != customDialog.selectedValue) {
                layoutConnectionField.setValue(customDialog.selectedValue);
                saveButton.setEnabled(true);
            }

        });

        customDialog.show();
    }

    private void updateGPRSSearchingSequence() {
        try {
            if (isGPRSSearchingSequenceChanged) {
                ByteArrayOutputStream setSubscribeStream = new ByteArrayOutputStream();
                // Command 25 sends the three dropdown indexes as one byte each, in priority order.
                setSubscribeStream.write(25);
                setSubscribeStream.write(networkPriorityOne);
                setSubscribeStream.write(networkPriorityTwo);
                setSubscribeStream.write(networkPriorityThree);
                byte[] msg = setSubscribeStream.toByteArray();
                FetchData(Commands.SET_SH_APN, msg);
            } else {
                mHandlerSetCommand.post(nextStepSetCommands);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            mHandlerSetCommand.post(nextStepSetCommands);
        }
    }

    private void initGPRSSequence() {
        networkPriorityOneLayout.setLabel("Network Priority 1");
        networkPriorityTwoLayout.setLabel("Network Priority 2");
        networkPriorityThreeLayout.setLabel("Network Priority 3");

        // Each dropdown gets its own adapter instance over a fresh list.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, Constants.getNetworkPrioritiesList());
        networkPriorityOneLayout.getDropdownView().setAdapter(adapter);

        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, Constants.getNetworkPrioritiesList());
        networkPriorityTwoLayout.getDropdownView().setAdapter(adapter1);

        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, Constants.getNetworkPrioritiesList());
        networkPriorityThreeLayout.getDropdownView().setAdapter(adapter2);

        // Selections are set before the listeners are attached. When the spinners later report
        // these initial positions, the "!= i" checks below see no change, so the sequence is not
        // marked dirty.
        networkPriorityOneLayout.getDropdownView().setSelection(networkPriorityOne);
        networkPriorityTwoLayout.getDropdownView().setSelection(networkPriorityTwo);
        networkPriorityThreeLayout.getDropdownView().setSelection(networkPriorityThree);

        networkPriorityOneLayout.getDropdownView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The changed flag is set only when the index differs from the stored one. The
                // stored value is updated either way.
                if (networkPriorityOne != i) {
                    isGPRSSearchingSequenceChanged = true;
                    saveButton.setEnabled(true);
                }
                networkPriorityOne = i;

                // Index 0 in any dropdown disables the other two. They are enabled again only once
                // all three are non-zero.
                if (networkPriorityOne == 0) {
                    networkPriorityTwoLayout.getDropdownView().setEnabled(false);
                    networkPriorityThreeLayout.getDropdownView().setEnabled(false);
                } else if (networkPriorityTwo != 0 && networkPriorityThree != 0) {
                    networkPriorityTwoLayout.getDropdownView().setEnabled(true);
                    networkPriorityThreeLayout.getDropdownView().setEnabled(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        networkPriorityTwoLayout.getDropdownView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (networkPriorityTwo != i) {
                    isGPRSSearchingSequenceChanged = true;
                    saveButton.setEnabled(true);
                }
                networkPriorityTwo = i;
                if (networkPriorityTwo == 0) {
                    networkPriorityOneLayout.getDropdownView().setEnabled(false);
                    networkPriorityThreeLayout.getDropdownView().setEnabled(false);
                } else if (networkPriorityOne != 0 && networkPriorityThree != 0) {
                    networkPriorityOneLayout.getDropdownView().setEnabled(true);
                    networkPriorityThreeLayout.getDropdownView().setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        networkPriorityThreeLayout.getDropdownView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                if (networkPriorityThree != i) {
                    isGPRSSearchingSequenceChanged = true;
                    saveButton.setEnabled(true);
                }
                networkPriorityThree = i;
                if (networkPriorityThree == 0) {
                    networkPriorityOneLayout.getDropdownView().setEnabled(false);
                    networkPriorityTwoLayout.getDropdownView().setEnabled(false);
                } else if (networkPriorityOne != 0 && networkPriorityTwo != 0) {
                    networkPriorityOneLayout.getDropdownView().setEnabled(true);
                    networkPriorityTwoLayout.getDropdownView().setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void handleSaveChanges() {
        // Without a connected device nothing is sent and no progress dialog is shown.
        if (lastConnectedSmartDevice == null) {
            Toast.makeText(this,"Device is not connected.", Toast.LENGTH_LONG).show();
            return;
        }
        isDeviceDetailRunning = true;
        showProgress(getString(R.string.please_wait), true, false);
        // Saving always starts from HEARTBEAT_INTERVAL. Each later step is reached through
        // nextStepSetCommands.
        currentStepSetCommand = processStepSetCommand.HEARTBEAT_INTERVAL;
        mHandlerSetCommand.post(executeCurrentStepSetCommands);
    }

    private void handleCameraDefaultSettings(){
        brightnessCamOneLayout.setValue("5");
        contrastCamOneLayout.setValue("4");
        saturationCamOneLayout.setValue("3");
        shutterSpeedCamOneLayout.setValue("250");
        cameraQualityCamOneLayout.setValue("32");
        effectsCamOneLayout.setValue("8");
        lightModeCamOneLayout.setValue("4");
        cameraClockCamOneLayout.setValue("1");
        cdlyCamOneLayout.setValue("0");
        driveCamOneLayout.setValue("2");
        // Filling in defaults marks camera one as changed and enables Save, so the values are
        // written on the next save.
        isCameraValuesChanged = true;
        saveButton.setEnabled(true);
    }
    private void handleCamera2DefaultSettings(){
        brightnessCamTwoLayout.setValue("5");
        contrastCamTwoLayout.setValue("4");
        saturationCamTwoLayout.setValue("3");
        shutterSpeedCamTwoLayout.setValue("250");
        cameraQualityCamTwoLayout.setValue("32");
        effectsCamTwoLayout.setValue("8");
        lightModeCamTwoLayout.setValue("4");
        cameraClockCamTwoLayout.setValue("1");
        cdlyCamTwoLayout.setValue("0");
        driveCamTwoLayout.setValue("2");
        // Same defaults as camera one, but flagged through isCamera2ValuesChanged.
        isCamera2ValuesChanged = true;
        saveButton.setEnabled(true);
    }

    /**
     * Only blanks the camera two fields. Unlike the default handlers, it sets no changed flag and
     * does not enable Save.
     */
    private void resetCamera2Settings() {
        brightnessCamTwoLayout.setValue("");
        contrastCamTwoLayout.setValue("");
        saturationCamTwoLayout.setValue("");
        shutterSpeedCamTwoLayout.setValue("");
        cameraQualityCamTwoLayout.setValue("");
        effectsCamTwoLayout.setValue("");
        lightModeCamTwoLayout.setValue("");
        cameraClockCamTwoLayout.setValue("");
        cdlyCamTwoLayout.setValue("");
        driveCamTwoLayout.setValue("");
    }


    private Runnable nextStepSetCommands;
    private Runnable executeCurrentStepSetCommands;

    private Language language;
}
