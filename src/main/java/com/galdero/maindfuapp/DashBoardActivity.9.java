package com.galdero.maindfuapp;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceManager;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.CommandDataModel;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DashBoardActivity extends BaseActivity implements
        View.OnClickListener,
        ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged
{

    private static final String TAG;
    private final Handler mHandler = new Handler();
    private SmartDeviceManager connectionManager;
    private SmartDevice lastConnectedSmartDevice;
    private SmartDeviceType smartDeviceType;
    private int shApnPacketSequence;
    private boolean isForSetSHUrl;
    private ArrayList<CommandDataModel> lastProgrammingParameters;
    private TextView mShApnValueTextView;
    private TextView txtSHUsernameValue;
    private TextView txtSHPasswordValue;
    private boolean isForSetSHUsername;
    private int shUsernameAndPasswordPacketSequence;
    private TextView mShUrlValueTextView;

    /**
     * Two-phase sender driven by shApnPacketSequence: at 0 it asks for the value, sends a header
     * packet and queues the chunks in Common.apnList; each later call sends the chunk at index
     * sequence - 1 and advances the sequence.
     */
    private void SetSHApn() {
        if (shApnPacketSequence == 0) {
            // ask input from user
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            if(isForSetSHUrl){
                builder.setTitle("Set SH URL");
            }else{
                builder.setTitle("Set SH APN");
            }

            View layout = getLayoutInflater().inflate(R.layout.distance_calibration_input_dialog, null);
            final Spinner spinner = layout.findViewById(R.id.calibration_distance_value);
            final TextView txtShApnInputTitle = layout.findViewById(R.id.input_title_sh_apn_label);
            if(isForSetSHUrl){
                txtShApnInputTitle.setText(R.string.title_select_sh_url);
            }else{
                txtShApnInputTitle.setText(R.string.title_select_sh_apn);
            }
            final View shApnLayout = layout.findViewById(R.id.sh_apn_row);
            layout.findViewById(R.id.calibration_distance_value).setVisibility(View.GONE);
            layout.findViewById(R.id.input_title_calibration).setVisibility(View.GONE);
            shApnLayout.setVisibility(View.VISIBLE);
            final EditText shApnInputField = layout.findViewById(R.id.input_value_sh_apn);

            if (smartDeviceType == SmartDeviceType.IceCamAON
                    || smartDeviceType == SmartDeviceType.SollatekFFM2BB
                    || smartDeviceType == SmartDeviceType.SollatekGMC4
                    || smartDeviceType == SmartDeviceType.SollatekGMC4V2) {
                if (isForSetSHUrl) {
                    if (mShUrlValueTextView.getText() != null) {
                        shApnInputField.setText(mShUrlValueTextView.getText().toString());
                    }
                }else{
                    if (mShApnValueTextView.getText() != null) {
                        shApnInputField.setText(mShApnValueTextView.getText().toString());
                    }
                }
            }

            builder.setView(layout);
            builder.setPositiveButton("Ok", (dialogInterface, i) -> {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                final EditText input = layout.findViewById(R.id.input_value_sh_apn);
                if (TextUtils.isEmpty(input.getText())) {
                    sendUpdate("Value can not be empty", true, false);
                    // Clears the URL flag so a later call falls back to the APN title and id 0x01.
                    isForSetSHUrl = false;
                    return;
                }
                String value = input.getText().toString();

                if (smartDeviceType == SmartDeviceType.IceCamAON
                        || smartDeviceType == SmartDeviceType.SollatekFFM2BB
                        || smartDeviceType == SmartDeviceType.SollatekGMC4
                        || smartDeviceType == SmartDeviceType.SollatekGMC4V2) {
                    if (isForSetSHUrl) {
                        mShUrlValueTextView.setText(value);
                    }else{
                        mShApnValueTextView.setText(value);
                    }
                }
                // The packet count is computed only while Common.apnPacket is 0; a non-zero count
                // is kept as it stands. The count is one per 17 characters plus one for a partial
                // chunk. Lengths 10 → 1, 17 → 1, 34 → 2, 40 → 2 + 1 = 3.
                if(Common.apnPacket == 0){
                    Common.apnPacket = value.length()/17;
                    // Only exact multiples skip the extra packet, and only 17 and 34 are tested.
                    // Other lengths always add one, so an empty value gives 1.
                    if(value.length() != 17 && value.length() != 34){
                        Common.apnPacket++;
                    }
                }

                // Only counts 1 to 3 add entries; any other count leaves the list unchanged.
                switch (Common.apnPacket){
                    case 1:
                        Common.apnList.add(value);
                        break;

                    case 2:
                        Common.apnList.add(value.substring(0, 17));
                        Common.apnList.add(value.substring(17, value.length()) );
                        break;

                    case 3:
                        Common.apnList.add(value.substring(0, 17));
                        Common.apnList.add(value.substring(17, 34));
                        // The third chunk ends at character 50 or at the end of the value,
                        // whichever comes first. A 40-character value gives chunks 0–17, 17–34 and
                        // 34–40.
                        Common.apnList.add(value.substring(34, Math.min(50, value.length())));
                        break;
                }

                try {

                    // Header packet layout: parameter id, total packet count, then the value
                    // length in characters. write(int) keeps only the low 8 bits of the length.
                    outputStream.write(isForSetSHUrl ? (byte) 0x02 : (byte)0x01); // which parameter value is updating 1 f0r apn(SH) and 2 is for URL(SH)
                    outputStream.write((byte)Common.apnPacket);
                    outputStream.write(value.length());
                    // wait for some time then try to send next packet
                    mHandler.postDelayed(() -> {
                        // From here on shApnPacketSequence is non-zero, so the next call to
                        // SetSHApn takes the chunk-sending branch.
                        shApnPacketSequence++;
                        byte[] bytes = outputStream.toByteArray();
                        FetchData(Commands.SET_SH_APN, bytes);
                    }, 1000);

                }catch (Exception e){
                    MyBugfender.Log.e(TAG, e);
                }

            });
            builder.setNegativeButton("Cancel", (dialogInterface, i) -> {
                isForSetSHUrl = false;
            });
            builder.show();
        }
        else {
            // wait for some time then try to send next packet
            mHandler.postDelayed(() -> {

                // Reconnects to the last device before writing a chunk if the manager is not
                // ready. The device is also stored in Utils.lastConnectedSmartDevice.
                if(connectionManager != null && !connectionManager.isReady()){
                    connect(lastConnectedSmartDevice);
                    Utils.lastConnectedSmartDevice = lastConnectedSmartDevice;
                }

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                try {
                    outputStream.write(isForSetSHUrl ? (byte) 0x02 : (byte)0x01); // which parameter value is updating 1 f0r apn(SH) and 2 is for URL(SH)
                    // In chunk packets the second byte is the 1-based sequence number, not the
                    // packet count sent in the header.
                    outputStream.write((byte)shApnPacketSequence);
                    // Chunks were split by character count, but getBytes uses the platform default
                    // charset. A chunk with non-ASCII characters can therefore be longer than 17
                    // bytes.
                    byte[] stringByte = Common.apnList.get(shApnPacketSequence - 1).getBytes();
                    outputStream.write(stringByte);

                    shApnPacketSequence++;
                    byte[] bytes = outputStream.toByteArray();
                    FetchData(Commands.SET_SH_APN, bytes);
                }catch (Exception e){
                    MyBugfender.Log.e(TAG, e);
                }
            }, 1000);
        }
    }

    /**
     * Same two-phase protocol as SetSHApn, applied to the SH username or password. It uses its own
     * sequence counter, packet count and chunk list in Common.
     */
    private void SetSHUsernameAndPassword() {
        if (shUsernameAndPasswordPacketSequence == 0) {
            // ask input from user
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            if(isForSetSHUsername){
                builder.setTitle("Set SH Username");
            }else{
                builder.setTitle("Set SH Password");
            }

            View layout = getLayoutInflater().inflate(R.layout.distance_calibration_input_dialog, null);
            final TextView txtShApnInputTitle = layout.findViewById(R.id.input_title_sh_apn_label);
            if(isForSetSHUsername){
                txtShApnInputTitle.setText("Username");
            }else{
                txtShApnInputTitle.setText("Password");
            }
            final View shApnLayout = layout.findViewById(R.id.sh_apn_row);
            layout.findViewById(R.id.calibration_distance_value).setVisibility(View.GONE);
            layout.findViewById(R.id.input_title_calibration).setVisibility(View.GONE);
            shApnLayout.setVisibility(View.VISIBLE);
            final EditText shUsernameAndPasswordInputField = layout.findViewById(R.id.input_value_sh_apn);
            // The 30-character limit means a freshly computed count is 1 or 2. A 30-character
            // value gives 30 / 17 + 1 = 2 chunks of 17 and 13 characters.
            shUsernameAndPasswordInputField.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(30) });

            if (isForSetSHUsername) {
                if (txtSHUsernameValue.getText() != null) {
                    shUsernameAndPasswordInputField.setText(txtSHUsernameValue.getText().toString());
                }
            }else{
                if (txtSHPasswordValue.getText() != null) {
                    shUsernameAndPasswordInputField.setText(txtSHPasswordValue.getText().toString());
                }
            }

            builder.setView(layout);
            builder.setPositiveButton("Ok", (dialogInterface, i) -> {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // No empty check is made here. An empty value gives a count of 1 and a single
                // empty chunk.
                String value = shUsernameAndPasswordInputField.getText().toString();

                if (isForSetSHUsername) {
                    txtSHUsernameValue.setText(value);
                }else{
                    txtSHPasswordValue.setText(value);
                }
                if(Common.apnUsernameAndPasswordPacket == 0){
                    Common.apnUsernameAndPasswordPacket = value.length()/17;
                    if(value.length() != 17 && value.length() != 34){
                        Common.apnUsernameAndPasswordPacket++;
                    }
                }

                switch (Common.apnUsernameAndPasswordPacket){
                    case 1:
                        Common.apnUsernameAndPasswordList.add(value);
                        break;

                    case 2:
                        Common.apnUsernameAndPasswordList.add(value.substring(0, 17));
                        Common.apnUsernameAndPasswordList.add(value.substring(17, value.length()) );
                        break;

                    case 3:
                        Common.apnUsernameAndPasswordList.add(value.substring(0, 17));
                        Common.apnUsernameAndPasswordList.add(value.substring(17, 34));
                        // Unlike the APN path, this end index is not capped at the value length.
                        Common.apnUsernameAndPasswordList.add(value.substring(34, 50));
                        break;
                }

                try {
                    // Header layout matches the APN one, but uses parameter id 0x17 or 0x18. It is
                    // sent immediately rather than after a delay.
                    outputStream.write(isForSetSHUsername ? (byte) 0x17 : (byte)0x18); // 0x17 for username, 0x18 for password
                    outputStream.write((byte)Common.apnUsernameAndPasswordPacket);
                    outputStream.write(value.length());

                    shUsernameAndPasswordPacketSequence++;
                    byte[] bytes = outputStream.toByteArray();
                    FetchData(Commands.SET_SH_APN, bytes);

                }catch (Exception e){
                    MyBugfender.Log.e(TAG, e);
                }

            });
            builder.setNegativeButton("Cancel", (dialogInterface, i) -> {
                isForSetSHUsername = false;
            });
            builder.show();
        }
        else {
            // wait for some time then try to send next packet
            mHandler.postDelayed(() -> {

                if(connectionManager != null && !connectionManager.isReady()){
                    connect(lastConnectedSmartDevice);
                    Utils.lastConnectedSmartDevice = lastConnectedSmartDevice;
                }

                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                try {
                    outputStream.write(isForSetSHUsername ? (byte) 0x17 : (byte)0x18); // 0x17 for username, 0x18 for password
                    outputStream.write((byte)shUsernameAndPasswordPacketSequence);
                    // Picks chunk sequence - 1, so packet 1 carries the first 17 characters.
                    byte[] stringByte = Common.apnUsernameAndPasswordList.get(shUsernameAndPasswordPacketSequence - 1).getBytes();
                    outputStream.write(stringByte);

                    shUsernameAndPasswordPacketSequence++;
                    byte[] bytes = outputStream.toByteArray();
                    FetchData(Commands.SET_SH_APN, bytes);
                }catch (Exception e){
                    MyBugfender.Log.e(TAG, e);
                }
            }, 1000);
        }
    }

    /**
     * Lets the user pick a calibration point and sends it with GET_DISTANCE. SmartShelf devices
     * pick a row from 1 to 10; other devices pick a distance from 10 to 80 cm.
     */
    private void DistanceCalibration() {
        // ask input from user
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        if(smartDeviceType == SmartDeviceType.SmartShelf){
            builder.setTitle("Calibrate Row");
        }else{
            builder.setTitle("Distance Calibration");
        }

        View layout = getLayoutInflater().inflate(R.layout.distance_calibration_input_dialog, null);
        // Each values array must stay parallel to its label array. The chosen label is mapped back
        // to its number by position.
        int[] calibrationValues = new int[]{10,20,30,40,50,60,70,80};
        String[] calibrationOptions = new String[]{"Calibrate at 10cm", "Calibrate at 20cm",
                "Calibrate at 30cm",
                "Calibrate at 40cm",
                "Calibrate at 50cm",
                "Calibrate at 60cm",
                "Calibrate at 70cm",
                "Calibrate at 80cm"
        };
        int[] calibrationValuesForSS = new int[]{1,2,3,4,5,6,7,8,9, 10};
        String[] calibrationOptionForSS = new String[]{
                "At 1'st row",
                "At 2'nd row",
                "At 3'rd row",
                "At 4'th row",
                "At 5'th row",
                "At 6'th row",
                "At 7'th row",
                "At 8'th row",
                "At 9'th row",
                "At 10'th row"
        };
        final Spinner spinner = layout.findViewById(R.id.calibration_distance_value);
        ArrayAdapter<String> dataAdapter = null;

        if (smartDeviceType == SmartDeviceType.SmartShelf) {
            dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, calibrationOptionForSS);
        } else {
            dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, calibrationOptions);
        }

        dataAdapter.setDropDownViewResource(R.layout.spinner_row);
        spinner.setAdapter(dataAdapter);

        final TextView txtCalibrationInputTitle = layout.findViewById(R.id.input_title_calibration);
        if (smartDeviceType == SmartDeviceType.SmartShelf) {
            txtCalibrationInputTitle.setText(R.string.title_select_calibration_row);

        } else {
            txtCalibrationInputTitle.setText(R.string.title_calibration_distance);
        }

        builder.setView(layout);
        builder.setPositiveButton("Ok", (dialogInterface, i) -> {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            final Spinner spinner1 = layout.findViewById(R.id.calibration_distance_value);
            int value;
            if(smartDeviceType == SmartDeviceType.SmartShelf){
                // The selected label is looked up in its label array, and that index picks the
                // number. "At 3'rd row" → index 2 → 3.
                value = calibrationValuesForSS[Arrays.asList(calibrationOptionForSS).indexOf(spinner1.getSelectedItem().toString())];
            }else{
                value = calibrationValues[Arrays.asList(calibrationOptions).indexOf(spinner1.getSelectedItem().toString())];
            }

            try {
                // Payload is the fixed byte 0x01 followed by one value byte. "Calibrate at 30cm"
                // gives 0x01, 0x1E.
                outputStream.write(new byte[] { (byte) 0x01});
                // The buffer holds a single byte, so the little-endian order has no effect on the
                // output.
                ByteBuffer buffer = ByteBuffer.allocate(1);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.put((byte) value);
                outputStream.write(buffer.array());
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }

            byte[] bytes = outputStream.toByteArray();
            FetchData(Commands.GET_DISTANCE, bytes);

        });
        builder.setNegativeButton("Cancel", (dialogInterface, i) -> { });
        builder.show();
    }

    /**
     * Accepts an edit only while the text it would produce matches the pattern or could still grow
     * into a match. This lets partial entries through while typing.
     */
    private class PartialRegexInputFilter implements InputFilter {

        private Pattern mPattern;

        PartialRegexInputFilter(String regex) {
            mPattern = Pattern.compile(regex);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Build the result of the edit action
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end).toString() +
                    dest.subSequence(dend, dest.length()).toString();

            // Check pattern match
            Matcher matcher = mPattern.matcher(result);
            // hitEnd keeps prefixes such as a lone "-" or "12." that do not yet match in full.
            // Returning null keeps the edit; returning "" drops it.
            if ( matcher.matches() || matcher.hitEnd() )
                return null;

            return "";
        }

    }
    /**
     * Shows the 15 controller parameters pre-filled from lastProgrammingParameters and sends them
     * back with SET_PROGRAMMING_PARAMETERS in the order of the inputs array.
     */
    private void SetProgrammingParameter() {

//        start up temp = 0,
//        2 shut down temp = 0,
//        3 compress work delay = 0,
//        4 max alarm Temp = 0,
//        5 min alarm Temp = 0,
//        6 compensation value of control temp = 0,
//        7 defrosting cycle time = 0,
//        8 defrost lasting time = 0,
//        9 dripping time before recooling = 0,
//        10 defrost mode = 0,
//        11 Display Temp = 0,
//        12 forcible refrigeration temperature = 0,
//        13 Temp. evaporator to stop defrosting = 0,
//        14 fan mode =
//        15 fan stop evaporator temperature =0

        int total = lastProgrammingParameters.size();
        // Entry 0 is dropped, so entry i + 1 lines up with inputs[i]. The list needs at least 16
        // entries or the fill loops below go out of bounds.
        final String [] programmingParameters = new String[total - 1];
        // the first entry is skipped
        for (int i = 1; i < total; i++) {
            programmingParameters[i - 1] = lastProgrammingParameters.get(i).Data;
        }

        // ask input from user
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("Set Programming parameters");

        View layout = getLayoutInflater().inflate(R.layout.pragramming_parameters_input_dialog, null);
        final int[] inputs = new int[] {
                R.id.start_up_temp_value,
                R.id.shut_down_temp_value,
                R.id.compressor_delay_value,
                R.id.high_temp_alarm_value,
                R.id.low_temp_alarm_value,
                R.id.control_differential_value,
                R.id.defrosting_cycle_time_value,
                R.id.defrost_lasting_time_value,
                R.id.dripping_time_before_recooling_value,
                R.id.defrost_mode_value,
                R.id.temp_on_display_value,
                R.id.forcible_refrigeration_temp_value,
                R.id.temp_evaporator_to_stop_defrosting_value,
                R.id.fan_mode_value,
                R.id.fan_stop_temp_Value
        };

        // value type of each parameter
        Class<?>[] types = new Class<?>[] {
                Short.class,
                Short.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class,
                Byte.class
        };

        String[] defrosMode = new String[]{
                "Electrical heating",
                "Thermal-air"
        };

        String[] displayTemp = new String[]{
                "Real-Time temp",
                "Temp before defrosting"
        };

        String[] fanMode = new String[]{
                "Working with compressor and fan stop temp",
                "Working fan stop temp",
        };

        String [][] defrostModeValues = {defrosMode, displayTemp, fanMode};
        for (int index = 0; index < inputs.length; index++) {
            // Indices 9, 10 and 13 (defrost mode, display temp, fan mode) are spinners. Their
            // value on the wire is the position of the chosen label.
            if (index == 9 || index == 10 || index == 13) {
                final Spinner spinner = layout.findViewById(inputs[index]);
                ArrayAdapter<String> dataAdapter = null;
                if (index == 9){
                    dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, defrostModeValues[0]);
                } else if (index == 10) {
                    dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, defrostModeValues[1]);
                }else {
                    dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, defrostModeValues[2]);
                }

                dataAdapter.setDropDownViewResource(R.layout.spinner_row);
                spinner.setAdapter(dataAdapter);
                // The spinner is pre-selected by matching the stored Data text against the labels.
                spinner.setSelection(Arrays.asList(index == 9 ? defrosMode : index == 10 ? displayTemp : fanMode).indexOf(programmingParameters[index]));
            }
            else {
                EditText textInput = layout.findViewById(inputs[index]);
                // Indices 0, 1 and 5 take one optional decimal digit, and 11 and 14 allow a sign.
                // Every other input is a whole number limited by the min/max filters below.
                textInput.setInputType((index == 0 || index == 1 || index == 5) ? InputType.TYPE_NUMBER_FLAG_DECIMAL
                        : (index == 14 || index == 11) ? InputType.TYPE_NUMBER_FLAG_SIGNED : InputType.TYPE_CLASS_NUMBER);
                EditText finalTextInput = textInput;
                if (index == 0 || index == 1) {
                    textInput.setSelection(textInput.getText().length());
                    textInput.setFilters(new InputFilter[]{new PartialRegexInputFilter("-?[0-9]+(\\.[0-9]?)?")});  // only decimal entry
                    textInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // The pattern repeats the input filter's pattern. Text that is only a
                            // valid prefix, such as "-", is shown in red.
                            if (!s.toString().matches("-?[0-9]+(\\.[0-9]?)?")) {
                                finalTextInput.setTextColor(Color.RED);// mark invalid input
                            } else {
                                finalTextInput.setTextColor(Color.BLACK);//Make normal text color black
                            }
                        }
                    });
                }else if(index == 2 || index == 8){
                    textInput.setFilters(new InputFilter[]{ new InputFilterMinMax(0, 20) });
                }else if(index == 3 || index == 4){
                    textInput.setFilters(new InputFilter[]{ new InputFilterMinMax(0, 50) });
                }else if(index == 5){
                    textInput.setSelection(textInput.getText().length());
                    textInput.setFilters(new InputFilter[]{new PartialRegexInputFilter("-?[0-9]+(\\.[0-9]?)?")});  // only decimal entry
                    textInput.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            if (!s.toString().matches("-?[0-9]+(\\.[0-9]?)?")) {
                                finalTextInput.setTextColor(Color.RED);// mark invalid input
                            } else {
                                finalTextInput.setTextColor(Color.BLACK);//Make normal text color black
                            }
                        }
                    });
                }
                else if(index == 6 || index == 7){
                    textInput.setFilters(new InputFilter[]{ new InputFilterMinMax(0, 99) });
                }

                ((TextView)layout.findViewById(inputs[index])).setText(programmingParameters[index]);
            }
        }

        builder.setView(layout);
        builder.setPositiveButton("Ok", (dialogInterface, i) -> {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // value 0
            if(!writeByte(Byte.class, null, outputStream, Commands.SET_PROGRAMMING_PARAMETERS, null, false, "0"))
                return;

            for (int index = 0; index < inputs.length; index++) {
                if (index == 9 || index == 10 || index == 13) {
                    final Spinner spinner = layout.findViewById(inputs[index]);
                    int spinnerIndex = Arrays.asList(index == 9 ? defrosMode : index == 10 ? displayTemp : fanMode).indexOf(spinner.getSelectedItem().toString());
                    // Sends the spinner position. "Thermal-air" → 1.
                    if(!writeByte(types[index], null, outputStream, Commands.SET_PROGRAMMING_PARAMETERS, null, false, Integer.toString(spinnerIndex), index))
                        return;
                }
                else {
                    EditText textInput = layout.findViewById(inputs[index]);
                    if (index == 0 || index == 1) {
                        // Start-up and shut-down temperatures are range-checked on the truncated
                        // whole part. They are then sent in tenths as a Short. "-12.5" → -125.
                        double value = Double.parseDouble(textInput.getText().toString());
                        int temp = (int) value;
                        // The check truncates toward zero, so -50.9 passes as -50 and is sent as
                        // -509.
                        if (temp < -50 || temp > 110) {
                            if (index == 0) {
                                sendUpdate("Check Start up temp value it should -50 to110", true, false);
                            } else {
                                sendUpdate("Check shut down temp value it should -50 to110", true, false);
                            }

                            return;

                        }
                        // The cast truncates the scaled value. 3.25 cannot be entered here because
                        // the filter allows one decimal digit, so the scaling stays exact.
                        int newTemp = (int) (value * 10);
                       if(!writeByte(types[index], textInput, outputStream, Commands.SET_PROGRAMMING_PARAMETERS, null, false, Integer.toString(newTemp), index))
                           return;
                    } else if(index == 5){
                        // compensation value of control temp
                        double value = Double.parseDouble(textInput.getText().toString());
                        int temp = (int) value;
                        if(temp < -10 || temp > 10){
                            sendUpdate("Check shut down temp value it should -10 to10", true, false);
                            return;
                        }
                        // The control compensation is also sent in tenths but as a Byte. The range
                        // -10 to 10 keeps it within -109 to 109.
                        int newTemp = (int) (value * 10);
                        if(!writeByte(types[index], textInput, outputStream, Commands.SET_PROGRAMMING_PARAMETERS, null, false, Integer.toString(newTemp), index))
                            return;
                    }else if(index == 14){
                        // fan stop evaporator temperature
                        double value = Double.parseDouble(textInput.getText().toString());
                        int temp = (int) value;
                        if(temp < -40 || temp > 110){
                            sendUpdate("Check shut down temp value it should -40 to110", true, false);
                            return;
                        }
                        // Fan stop and forcible refrigeration temperatures are sent as whole
                        // degrees, with any decimal part dropped.
                        if(!writeByte(types[index], textInput, outputStream, Commands.SET_PROGRAMMING_PARAMETERS, null, false, Integer.toString(temp), index))
                            return;
                    }
                    else if(index == 11){
                        // forcible refrigeration temperature
                        double value = Double.parseDouble(textInput.getText().toString());
                        int temp = (int) value;
                        if(temp < -50 || temp > 110){
                            sendUpdate("Check shut down temp value it should -50 to110", true, false);
                            return;
                        }
                        if(!writeByte(types[index], textInput, outputStream, Commands.SET_PROGRAMMING_PARAMETERS, null, false, Integer.toString(temp), index))
                            return;
                    }
                    else {
                        // Parameters with no conversion here pass an empty value string together
                        // with their input field.
                        if(!writeByte(types[index], textInput, outputStream, Commands.SET_PROGRAMMING_PARAMETERS, null, false, "", index))
                            return;
                    }
                }
            }

            // send data to device
            byte[] bytes = outputStream.toByteArray();
            FetchData(Commands.SET_PROGRAMMING_PARAMETERS, bytes);
        });
        builder.setNegativeButton("Cancel", (dialogInterface, i) -> { });
        builder.show();
    }

}
