package com.galdero.maindfuapp;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.DateUtils;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.NewDeviceInfoModel;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.adapter.MessageListAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.views.LayoutConnectionField;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {
    private static final String TAG;
    private LayoutConnectionField currentTimeLayout;
    private ListView messageList;
    private SmartDeviceType smartDeviceType;
    private MessageListAdapter messageListAdapter;
    private LinearLayout mainActivityMessages;
    private Button mainLogsBtn;
    private Button bluetoothConnectDisconnectButton;
    private NewDeviceInfoModel newDeviceInfoModel;
    private boolean isForCalibrationProcess;
    private TextView deviceMacTxt;
    private Button deviceSerialButton;
    private Button saveButton;
    private TableLayout imageTableContainer;
    private boolean isDevieSerialEdited;

    /**
     * Accepts an edit only if the whole text it would produce either matches the pattern or is
     * still a prefix that more typing could complete. With "[A-Z]{3}-[A-Z]{2}[0-9]{2}", typing
     * "AB" is kept, but "AB1" is dropped because the match fails before reaching the end of the
     * text.
     */
    private class PartialRegexInputFilter implements InputFilter {

        private Pattern mPattern;

        PartialRegexInputFilter(String pattern) {
            mPattern = Pattern.compile(pattern);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Build the resulting text
            String existing = dest.subSequence(0, dstart).toString();
            String addition = source.subSequence(start, end).toString();
            String suffix = dest.subSequence(dend, dest.length()).toString();
            String result = existing + addition + suffix;

            Matcher matcher = mPattern.matcher(result);

            // If the match fails and it has not been marked as partial, filter out the addition
            return matcher.matches() || matcher.hitEnd() ? null : "";
        }
    }

    /**
     * Builds a dialog of labelled inputs with per-command filters. On Ok, it validates the
     * entries, encodes them in order and sends them with FetchData.
     */
    private void showInputCommand(final Commands c, String title, final String[] inputNames, final int[] inputTypes, final Class<?>[] inputClasses, String[] inputValues) {
        final AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(title);
        LayoutInflater inflater = (LayoutInflater) this.getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.command_input_dialog, null);
        // Ten rows exist, so inputNames may hold at most ten entries. inputTypes and inputClasses
        // must be at least as long as inputNames.
        int[] rowIds = new int[]{R.id.row1, R.id.row2, R.id.row3, R.id.row4, R.id.row5, R.id.row6, R.id.row7, R.id.row8, R.id.row9, R.id.row10};
        int[] titleIds = new int[]{R.id.input1_title, R.id.input2_title, R.id.input3_title, R.id.input4_title, R.id.input5_title, R.id.input6_title, R.id.input7_title, R.id.input8_title, R.id.input9_title, R.id.input10_title};
        int[] valueIds = new int[]{R.id.input1_value, R.id.input2_value, R.id.input3_value, R.id.input4_value, R.id.input5_value, R.id.input6_value, R.id.input7_value, R.id.input8_value, R.id.input9_value, R.id.input10_value};
        String[] intervals = new String[]{"GPRS Interval", "GPS Interval", "Health Interval", "GPS without motion Interval", "GPS with motion Interval", "Motion Stop Interval"};

        EditText editText = dialogView.findViewById(R.id.input1_value);
        TextView textView = dialogView.findViewById(R.id.input1_title);
        if (c == Commands.SET_MAC_ADDRESS) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        }

        if (c == Commands.SET_SERIAL_NUMBER) {
            InputFilter[] AlphaNumericInputFilter = Common.getFilter(14);
            editText.setFilters(AlphaNumericInputFilter);
        }

        // Hides the first input for commands whose first value comes only from inputValues.
        if (c == Commands.SET_ENERGY_METER_CALIBRATION) {
            textView.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
        }

        if (c == Commands.SET_WATER_METER_CONFIG) {
            textView.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
        }
        if (c == Commands.SET_SH_APN) {
            textView.setVisibility(View.GONE);
            editText.setVisibility(View.GONE);
        }
        // The password field is limited to 16 characters and masked. The loop below sets the input
        // type again from inputTypes[0].
        if (c == Commands.SET_CHANGE_PASSWORD) {
            InputFilter[] AlphaNumericInputFilter = Common.getFilter(16);
            editText.setFilters(AlphaNumericInputFilter);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | inputTypes[0]);
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }

        for (int i = 0; i < inputNames.length; ++i) {
            // The first water-meter field stays hidden, but it still gets its value. The write
            // loop below reads every field, including this one.
            if (c == Commands.SET_WATER_METER_CONFIG && i == 0) {
                EditText myEditText = dialogView.findViewById(valueIds[i]);
                myEditText.setText(inputValues[i]);
                continue;
            }
            dialogView.findViewById(rowIds[i]).setVisibility(View.VISIBLE);
            final EditText myEditText = dialogView.findViewById(valueIds[i]);
            myEditText.setInputType(inputTypes[i]);
            if (c == Commands.SET_SERIAL_NUMBER && i == 0) {
                myEditText.setSelection(myEditText.getText().length());

                // setFilters replaces the length filter set on this same field above, so only the
                // pattern limits the model field.
                myEditText.setFilters(new InputFilter[]{new PartialRegexInputFilter("[A-Z]{3}-[A-Z]{2}[0-9]{2}")});
                myEditText.addTextChangedListener(new TextWatcher() {
                    public void afterTextChanged(Editable s) {
                        // The colour doubles as a validity flag. It is black only for a full
                        // 8-character match, and the Ok handler reads it back to judge the model
                        // field.
                        if (s.toString().matches("[A-Z]{3}-[A-Z]{2}[0-9]{2}")) {
                            myEditText.setTextColor(Color.BLACK);
                        } else {
                            myEditText.setTextColor(Color.RED);
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before,
                                              int count) {
                    }
                });
            }
            if (c == Commands.SET_IBEACON_UUID) {
                myEditText.setSelection(myEditText.getText().length());
                Common.HexValidator(myEditText);
            }
            // Fields 1 and 2 are HW major and minor, bounded 0 to 9 so each fits the single digit
            // the serial layout expects.
            if (c == Commands.SET_SERIAL_NUMBER && (i == 1 || i == 2)) {
                myEditText.setFilters(new InputFilter[]{new InputFilterMinMax("0", "9")});
            }
            if (c == Commands.SET_SERIAL_NUMBER && (i == 1 || i == 2)) {
                myEditText.setFilters(new InputFilter[]{new InputFilterMinMax("0", "9")});
            }
            // Field 3 is the serial number, capped at 8 characters. The Ok handler requires
            // exactly 8.
            if (c == Commands.SET_SERIAL_NUMBER && (i == 3)) {
                myEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
            }
            // The first two water-meter fields take InputFilterMinMax bounds 0 to 320, and the
            // next two 0 to 240.
            if (c == Commands.SET_WATER_METER_CONFIG) {
                if (i == 1 || i == 2) {
                    myEditText.setFilters(new InputFilter[]{new InputFilterMinMax("0", "320")});
                }
                if (i == 3 || i == 4) {
                    myEditText.setFilters(new InputFilter[]{new InputFilterMinMax("0", "240")});
                }
            } else if (c == Commands.SET_GPS_LOCATION) {
                myEditText.setFilters(Common.getFilter(6));
            }
            // inputValues may be null or shorter than inputNames. Fields without a value keep
            // their layout default.
            if (inputValues != null && inputValues.length > i) {
                myEditText.setText(inputValues[i]);
            }
            TextView myTextView = dialogView.findViewById(titleIds[i]);
            myTextView.setText(inputNames[i]);
        }
        b.setView(dialogView);
        // AlertDialog closes on Ok, so every early return below discards the entered values along
        // with the command.
        b.setPositiveButton("Ok", (dialog, which) -> {
            String value = "";
            try {
                int inter = 0;
                boolean isImageExist = false;
                if (c == Commands.DELETE_IMAGE) {
                    EditText myEditText = dialogView.findViewById(valueIds[0]);
                    String sequenceNumber = myEditText.getText().toString();
                    // The sequence number must equal, ignoring case, the third cell of some row in
                    // the image table. An empty table always rejects it.
                    if (imageTableContainer.getChildCount() > 0) {
                        for (int i = 0; i < imageTableContainer.getChildCount(); i++) {

                            TableRow row = (TableRow) imageTableContainer.getChildAt(i);
                            TextView tv = (TextView) row.getChildAt(2);
                            isImageExist = sequenceNumber.equalsIgnoreCase(tv.getText().toString());
                            if (isImageExist)
                                break;
                        }
                    }

                    if (!isImageExist) {
                        showToast("Image sequence number is not valid");
                        return;
                    }
                } else if (c == Commands.SET_REAL_TIME_CLOCK) {
                    EditText editText1 = dialogView.findViewById(valueIds[inter]);
                    value = editText1.getText().toString();
                    Calendar calendar = Calendar.getInstance();
                    // The displayed value pairs the entered time with the moment it was set. The
                    // command then still goes through the write loop.
                    value += " at " + getCurrentDate(calendar.getTimeInMillis());
                    currentTimeLayout.setValue(value);
                } else if (c == Commands.SET_IBEACON_UUID) {
                    EditText editText1 = dialogView.findViewById(valueIds[inter]);
                    value = editText1.getText().toString();
                    // Only a minimum of 32 characters is checked here.
                    if (value.length() < 32) {
                        sendUpdate("Value should contains 32 Character", true, false);
                        return;
                    }
                } else if (c == Commands.SET_SH_APN) {
                    // The interval rules apply only when the third label is one of the interval
                    // names. This needs at least three inputs.
                    if (Arrays.asList(intervals).indexOf(inputNames[2]) > -1) {
                        for (int i = 0; i < inputNames.length; i++) {
                            EditText editText1 = dialogView.findViewById(valueIds[i]);
                            int validValue = 0;
                            if (Arrays.asList(intervals).indexOf(inputNames[i]) > -1) {
                                if (editText1.getText().toString().length() == 0) {
                                    validValue = 0;
                                } else {
                                    // A non-numeric entry throws NumberFormatException here. It is
                                    // caught and logged by the outer catch, and nothing is sent.
                                    validValue = Integer.parseInt(editText1.getText().toString());
                                }
                                // For these device types the fourth field may be left empty. It is
                                // written as "0", and the break ends validation, so fields after
                                // it are not range-checked.
                                if ((SmartDeviceType.isSmartHub(smartDeviceType) || smartDeviceType == SmartDeviceType.SmartTrackAON || smartDeviceType == SmartDeviceType.SmartTrackAON4G || smartDeviceType == SmartDeviceType.StockGateway) && i == 3) {
                                    if (validValue == 0) {
                                        editText1.setText("0");
                                    }

                                    break;
                                }
                                if (editText1.getText().toString().length() == 0) {
                                    sendUpdate(inputNames[i] + " can not be empty", true, false);
                                    return;
                                } else {
                                    // Ranges: "GPS with motion Interval" is 2 to maxLimit, "Motion
                                    // Stop Interval" is 2 to 10080, and other intervals are 10 to
                                    // maxLimit. maxLimit is 10080 for SmartTagAON and 1440
                                    // otherwise.
                                    if (inputNames[i].equals("GPS with motion Interval")) {
                                        int maxLimit = 0;
                                        if (smartDeviceType == SmartDeviceType.SmartTagAON) {
                                            maxLimit = 10080;
                                        } else {
                                            maxLimit = 1440;
                                        }
                                        if (validValue >= 2 && validValue <= maxLimit) {
                                        } else {
                                            sendUpdate(inputNames[i] + " should be between 2 and " + maxLimit, true, false);
                                            return;
                                        }
                                    } else if (inputNames[i].equals("Motion Stop Interval")) {
                                        if (validValue >= 2 && validValue <= 10080) {
                                        } else {
                                            sendUpdate(inputNames[i] + " should be between 2 and " + 10080, true, false);
                                            return;
                                        }
                                    } else {
                                        int maxLimit = 0;
                                        if (smartDeviceType == SmartDeviceType.SmartTagAON) {
                                            maxLimit = 10080;
                                        } else {
                                            maxLimit = 1440;
                                        }
                                        if (validValue >= 10 && validValue <= maxLimit) {
                                        } else {
                                            sendUpdate(inputNames[i] + " should be between 10 and " + maxLimit, true, false);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (c == Commands.SET_SERIAL_NUMBER && isDevieSerialEdited) {
                    StringBuilder serialString = new StringBuilder();
                    isDevieSerialEdited = false;
                    saveButton.setEnabled(true);
                    for (int i = 0; i < inputNames.length; i++) {
                        EditText myEditText = dialogView.findViewById(valueIds[i]);
                        if (i == 0) {
                            if (myEditText.getText().toString().length() != 8 && myEditText.getCurrentTextColor() != Color.BLACK) {
                                sendUpdate("Smart Device Model is not valid.", true, false);
                                return;
                            }
                        } else if (i == 1) {
                            if (myEditText.getText().toString().length() == 0) {
                                sendUpdate("Smart Device HW Major is not valid.", true, false);
                                return;
                            }
                            try {
                                Integer.parseInt(myEditText.getText().toString());
                            } catch (Exception ex) {
                                sendUpdate("Smart Device HW Major is not valid.", true, false);
                                MyBugfender.Log.e(TAG, ex);
                                return;
                            }
                        } else if (i == 2) {
                            if (myEditText.getText().toString().length() == 0) {
                                sendUpdate("Smart Device HW Minor is not valid.", true, false);
                                return;
                            }
                            try {
                                Integer.parseInt(myEditText.getText().toString());
                            } catch (Exception ex) {
                                sendUpdate("Smart Device HW Minor is not valid.", true, false);
                                MyBugfender.Log.e(TAG, ex);
                                return;
                            }
                        } else if (i == 3) {
                            int count = myEditText.getText().toString().length();
                            if (count == 0) {
                                sendUpdate("Smart Device HW Minor is not valid.", true, false);
                                return;
                            } else if (count != 8) {
                                sendUpdate("Smart Device serial number must be in 8 digit.", true, false);
                                return;
                            }
                            try {
                                Integer.parseInt(myEditText.getText().toString());
                            } catch (Exception ex) {
                                sendUpdate("Smart Device HW Minor is not valid.", true, false);
                                MyBugfender.Log.e(TAG, ex);
                                return;
                            }
                        }
                        if (i == inputNames.length - 1) {
                            StringBuilder devSerial = new StringBuilder();
                            String serialN = myEditText.getText().toString();
                            int length1 = serialN.length();
                            // Left-pads the serial with zeros to 8 digits, so "123" becomes
                            // "00000123".
                            for (int j = 0; j < 8 - length1; j++)
                                devSerial.append("0");
                            serialString.append(devSerial + serialN);
                            deviceSerialButton.setText(serialString.toString());
                            int serial;
                            try {
                                serial = Integer.parseInt(myEditText.getText().toString());
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                serial = 0;
                            }
                            String mac = Utils.getSerialToMac(serial);
                            StringBuilder builder = new StringBuilder(mac);
                            // Swaps the case of every letter; digits pass through unchanged. Only
                            // the displayed text is swapped: the model at the end stores the mac
                            // as returned.
                            for (int j = 0; j < builder.length(); j++) {
                                char ch = builder.charAt(j);
                                if (Character.isLowerCase(ch)) {
                                    builder.setCharAt(j, Character.toUpperCase(ch));
                                }  else {
                                    builder.setCharAt(j, Character.toLowerCase(ch));
                                }
                            }
                            StringBuilder msgTemp = new StringBuilder();
                           // Splits the text into pairs joined by colons, so "a1b2c3d4e5f6" is
                           // shown as "a1:b2:c3:d4:e5:f6" after the case swap. An odd length would
                           // make substring throw.
                           for (int j = 0; j < builder.toString().length(); ) {
                                if (msgTemp.length() == 0) {
                                    msgTemp = new StringBuilder(builder.toString().substring(j, j + 2));
                                } else {
                                    msgTemp.append(":").append(builder.toString().substring(j, j + 2));
                                }
                                j = j + 2;
                            }
                            deviceMacTxt.setText(msgTemp.toString());

                            // The serial string is the 8-character model, a 1-digit HW major, a
                            // 1-digit HW minor, then the serial. For example, "ABC-DE12" + "3" +
                            // "1" + "00000123" gives major 3, minor 1 and serial "00000123". A
                            // two-digit major or minor would shift every later field.
                            String model = serialString.substring(0, 8);
                            String hwMajor = serialString.substring(8, 9);
                            String hwMinor = serialString.substring(9, 10);
                            String serialNum = serialString.substring(10);
                            newDeviceInfoModel = new NewDeviceInfoModel();
                            newDeviceInfoModel.MacAddress = mac;
                            newDeviceInfoModel.Model = model;
                            newDeviceInfoModel.HwMajor = Integer.parseInt(hwMajor);
                            newDeviceInfoModel.HwMinor = Integer.parseInt(hwMinor);
                            newDeviceInfoModel.SerialNumber = serialNum;
                        } else {
                            serialString.append(myEditText.getText().toString());
                        }
                    }
                    return;
                }
                // Once the first calibration value is "0", every later field is also collected
                // into setCalibrationRequestParameter. On the last field, the bytes gathered so
                // far are sent without encoding that field.
                boolean isWroteSaultMode = false;
                ByteArrayOutputStream b1 = new ByteArrayOutputStream();
                for (int i = 0; i < inputNames.length; ++i) {
                    final EditText et = dialogView.findViewById(valueIds[i]);
                    // validateMac runs for every field but rejects only SET_MAC_ADDRESS input
                    // shorter than 12 characters.
                    if (!validateMac(et, c)) {
                        return;
                    }
                    if (c == Commands.SET_ENERGY_METER_CALIBRATION && i == 0) {
                        if (et.getText().toString().equals("0")) {
                            isForCalibrationProcess = true;
                            isWroteSaultMode = true;
                        }
                    }
                    if (isWroteSaultMode) {
                        Utils.setCalibrationRequestParameter.add(et.getText().toString());
                        if (i + 1 == inputNames.length) {
                            FetchData(c, b1.toByteArray());
                            return;
                        } else {
                            // A false result from writeByte aborts without sending anything.
                            if (!writeByte(inputClasses[i], et, b1, c,null,false,"",i)) {
                                return;
                            }
                        }
                    } else if (!writeByte(inputClasses[i], et, b1, c,null,false,"",i)) {
                        return;
                    }
                }
                // All fields are encoded in order into one buffer and sent as a single command.
                FetchData(c, b1.toByteArray());
            } catch (Exception ex) {
                MyBugfender.Log.e(TAG, ex);
            }
        });

        b.setNegativeButton("Cancel", (dialog, which) -> {
        });
        b.show();
        if (c == Commands.SET_REAL_TIME_CLOCK) {
            // currentTimeMillis is divided by 1000 because getDate receives seconds. The field is
            // prefilled with the local date, with the cursor at the end.
            String date = DateUtils.getDate(System.currentTimeMillis() / 1000, TimeZone.getDefault());
            editText.setText(date);
            editText.setSelection(date.length());
        }
    }

    /**
     * Together with the 12-character LengthFilter on the field, this makes a MAC entry exactly 12
     * characters.
     */
    public boolean validateMac(EditText et, Commands c) {
        if(Commands.SET_MAC_ADDRESS== c && et.getText().toString().length()<12){
            Common.showAlertDialog(getString(R.string.mac_address),getString(R.string.mac_address_valid_mag),this,false);
        return false;
        }
        return true;
    }

    /**
     * The message panel starts hidden.
     */
    private void initialization() {
        messageListAdapter = new MessageListAdapter(new ArrayList<>(), DashBoardActivity.this);
        messageList = findViewById(R.id.main_activity_messageList);
        messageList.setAdapter(messageListAdapter);
        mainLogsBtn = findViewById(R.id.main_logs_btn);
        mainActivityMessages = findViewById(R.id.main_activity_message);
        mainActivityMessages.setVisibility(View.GONE);
        bluetoothConnectDisconnectButton =  findViewById(R.id.bluetooth_connect_disconnect_button);

    }


}
