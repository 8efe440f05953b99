package com.galdero.maindfuapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.FCRValueModel;
import com.zendeto.androidlelibrary.model.FDEHeaderModel;
import com.zendeto.androidlelibrary.model.GMC4V2HeaderModel;
import com.zendeto.androidlelibrary.model.SollatekKeyValueModel;
import com.zendeto.androidlelibrary.reader.BinaryReader;
import com.zendeto.androidlelibrary.sqlite.SqLiteFDEParameterModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteGMC4V2ParameterModel;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Dashboard screen that receives BLE scanner and smart device callbacks and shows FDE, GMC4V2 and
 * FCR parameter screens. It reacts to edits from both parameter adapters.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback,
        FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

    private static final String TAG = DashBoardActivity.class.getSimpleName();

    private SmartDeviceType smartDeviceType = null;

    private int shApnPacketSequence = 0;
    private boolean isForSetSHUrl = false;

    /*SH Username And Password*/
    private int shUsernameAndPasswordPacketSequence = 0;
    private boolean isForSetSHUsername = false;

    /**
     * One list serves both FDE and GMC4V2 replies. Both parse methods pass this same field to the
     * Utils parser.
     */
    private List<SollatekKeyValueModel> fdeParameterListFromDevice = new ArrayList<>();

    /**
     * Resets the APN packet counter and the shared APN state in Common. A new list object is
     * assigned rather than clearing the old one, so anything still holding the old list keeps its
     * entries.
     */
    private void initShApnVariables() {
        shApnPacketSequence = 0;
        Common.apnPacket = 0;
        Common.apnList = new ArrayList<>();
        isForSetSHUrl = false;
    }

    /**
     * Same reset as initShApnVariables, but for the username and password packets.
     */
    private void initShUsernameAndPasswordVariables() {
        shUsernameAndPasswordPacketSequence = 0;
        Common.apnUsernameAndPasswordPacket = 0;
        Common.apnUsernameAndPasswordList = new ArrayList<>();
        isForSetSHUsername = false;
    }

    //******************************* FDE OR GMC4V2 Related Code - Start *******************************//


    //Navigates to the FCR Parameter Activity to display the FCR Parameters
    private void showFCRParameterDialog(HashMap<String, FCRValueModel> map) {
        // The whole map travels as a Serializable extra. The title switches to "FTB Parameter"
        // only for SollatekGBR4 devices.
        Intent intent = new Intent(DashBoardActivity.this, FCRParameter.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("key_fcr_parameter", map);
        bundle.putString("key_fcr_name", smartDeviceType == SmartDeviceType.SollatekGBR4 ? "FTB Parameter" : "FCR Parameter");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Nothing happens when receivedData is null. The first three bytes of the reply are dropped
     * before decoding. A reply shorter than three bytes makes copyOfRange throw, because its from
     * index would pass its to index.
     */
    private void parseFDEParameterData(ByteArrayOutputStream receivedData) {
        if (receivedData != null) {
            byte[] data = receivedData.toByteArray();
            data = Arrays.copyOfRange(data, 3, data.length);
            // Decodes with the platform default charset.
            String replyPayload = new String(data);

            Log.e(TAG, "parseFDEParameterData => " + replyPayload);

            Utils.parseFDEParameterData(replyPayload, fdeParameterListFromDevice);
            HashMap<String, List<SqLiteFDEParameterModel>> fdeParameterMap = new HashMap<>();
            String query = "select distinct fdeGroup from FDEParameterData";
            // Group names come from the table with "distinct", so each header is unique.
            // updateFDEParameterList relies on this to keep the list and map sizes equal.
            List<String> fdeGroup = new SqLiteFDEParameterModel().getFDEGroupHeader(DashBoardActivity.this, query);
            for (String groupHeader : fdeGroup) {
                String childDataQuery = "select distinct * from FDEParameterData where fdeGroup = '" + groupHeader + "'";
                Log.e(TAG, "parseFDEParameterData: childDataQuery => " + childDataQuery);
                fdeParameterMap.put(groupHeader, new SqLiteFDEParameterModel().load(DashBoardActivity.this, "fdeGroup = '" + groupHeader + "'"));
            }

            // Passes the same fdeGroup list, which updateFDEParameterList changes by inserting ""
            // at index 0.
            updateFDEParameterList(fdeParameterMap, fdeParameterListFromDevice, fdeGroup);
        }
    }

    /**
     * Copies device values into the database rows whose key matches, ignoring case. It then closes
     * the progress view and shows the grouped parameters. The header model is filled only as a
     * side effect of updateKeyValueFDE (the FW and DT keys).
     */
    private void updateFDEParameterList(HashMap<String, List<SqLiteFDEParameterModel>> fdeParameterMap,
                                        List<SollatekKeyValueModel> fdeParameterListFromDevice, List<String> groupHeaders) {

        //Add Empty Key For FDE data (Parameters without sections)
        groupHeaders.add(0, "");
        // The "" group starts empty, so index 0 in the loop below has no rows to update.
        fdeParameterMap.put("", new ArrayList<>());

        FDEHeaderModel fdeHeaderModel = new FDEHeaderModel();
        //First update the parameter list with the device value
        if (fdeParameterListFromDevice != null) {
            // Uses the map size as the bound for groupHeaders indexes. This is valid only while
            // every header is a distinct map key, with "" added to both.
            for (int i = 0; i < fdeParameterMap.size(); i++) {
                if (fdeParameterMap.get(groupHeaders.get(i)) != null) {
                    for (int j = 0; j < fdeParameterMap.get(groupHeaders.get(i)).size(); j++) {
                        SqLiteFDEParameterModel fdeParameterDbModel = fdeParameterMap.get(groupHeaders.get(i)).get(j);
                        // Every device entry is checked against every row. If the device sends a
                        // key twice, the later entry's value wins.
                        for (int k = 0; k < fdeParameterListFromDevice.size(); k++) {
                            SollatekKeyValueModel fdeKeyValueModel = fdeParameterListFromDevice.get(k);
                            if (fdeKeyValueModel != null && fdeParameterDbModel != null && //Normal Case
                                    fdeParameterDbModel.getKey().equalsIgnoreCase(fdeKeyValueModel.getKey())) { //If key matches

                                String modifiedValue = updateKeyValueFDE(fdeKeyValueModel.getKey(), fdeKeyValueModel.getValue(), fdeHeaderModel);
                                fdeParameterMap.get(groupHeaders.get(i)).get(j).setValue(modifiedValue);
                                Log.e(TAG, "updateFDEParameterList: key => " + fdeParameterDbModel.getKey() + " Value => " + modifiedValue);
                            }
                        }
                    }
                }
            }
        }
        // Runs even when no device list was given, so the dialog can still show the database
        // defaults.
        dismissProgress();
        showFDEParameterDialog(fdeHeaderModel, fdeParameterMap, groupHeaders);
    }

    //Converts a raw FDE parameter value into its display text; unknown keys and errors give ""
    private String updateKeyValueFDE(String key, String value, FDEHeaderModel fdeHeaderModel) {
        // Any exception gives "", including a NumberFormatException for a non-numeric value. Most
        // numeric keys arrive scaled by 10, and integer division truncates toward zero. For
        // example "235" gives 23 and "-295" gives -29.
        try {
            if (!TextUtils.isEmpty(key)) {
                // An empty key and any key not listed below also give "". The keys with empty
                // branches keep the raw value unchanged.
                if (key.equalsIgnoreCase("Re")) {
                    value = "N/A";
                } else if (key.equalsIgnoreCase("FW")) {
                    // FW and DT pass through unchanged but are also recorded in the header model.
                    fdeHeaderModel.setStrFirmwareVersion(value);
                } else if (key.equalsIgnoreCase("DT")) {
                    fdeHeaderModel.setStrModelId(value);
                } else if (key.equalsIgnoreCase("GV")) {
                } else if (key.equalsIgnoreCase("CID")) {
                } else if (key.equalsIgnoreCase("FWD")) {
                } else if (key.equalsIgnoreCase("FWT")) {
                } else if (key.equalsIgnoreCase("ADOM")) {
                } else if (key.equalsIgnoreCase("ADOL")) {
                } else if (key.equalsIgnoreCase("CCIV")) {
                } else if (key.equalsIgnoreCase("CCOV")) {
                } else if (key.equalsIgnoreCase("Ov")) {
                } else if (key.equalsIgnoreCase("DE")) {
                } else if (key.equalsIgnoreCase("Dst")) {
                } else if (key.equalsIgnoreCase("Det")) {
                } else if (key.equalsIgnoreCase("Civ")) {
                } else if (key.equalsIgnoreCase("Cov")) {
                } else if (key.equalsIgnoreCase("Cive")) {
                } else if (key.equalsIgnoreCase("Cove")) {
                } else if (key.equalsIgnoreCase("tc3")) {
                    // 0 maps to the Celsius string. Any other result maps to Fahrenheit.
                    value = (Integer.parseInt(value) / 10) == 0 ? getString(R.string.celsius) : getString(R.string.fernhit);
                } else if (key.equalsIgnoreCase("vc1")) {
                    value = (Integer.parseInt(value) / 10) == 1 ? "Enabled" : "Disabled";
                } else if (key.equalsIgnoreCase("vc2")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("vc3")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("vc4")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("vc5")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("vc6")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("vc7")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("vc8")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("tc2")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("df2") || key.equalsIgnoreCase("tc1")) {
                    // The result after dividing by 10 selects the probe. For example "10" gives
                    // "Probe#1", and anything outside 0 to 2 gives "".
                    switch (Integer.parseInt(value) / 10) {
                        case 0:
                            value = "None";
                            break;
                        case 1:
                            value = "Probe#1";
                            break;
                        case 2:
                            value = "Probe#2";
                            break;
                        default:
                            value = "";
                            break;
                    }
                } else if (key.equalsIgnoreCase("df1") || key.equalsIgnoreCase("df3") || key.equalsIgnoreCase("df6") ||
                        key.equalsIgnoreCase("df22") || key.equalsIgnoreCase("p11") || key.equalsIgnoreCase("p21") ||
                        key.equalsIgnoreCase("dw1")) {
                    value = (Integer.parseInt(value) / 10) == 1 ? "Enabled" : "Disabled";
                } else if (key.equalsIgnoreCase("df4") || key.equalsIgnoreCase("df23")) {
                    // -29 after division means "N/A". For example "-290" and "-299" both give
                    // "N/A", while "-285" gives "-28".
                    if ((Integer.parseInt(value) / 10) == -29)
                        value = "N/A";
                    else value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("df5") || key.equalsIgnoreCase("df12") || key.equalsIgnoreCase("df13") ||
                        key.equalsIgnoreCase("df14") || key.equalsIgnoreCase("td2") || key.equalsIgnoreCase("dw3") ||
                        key.equalsIgnoreCase("dw4") || key.equalsIgnoreCase("r217") || key.equalsIgnoreCase("r318") ||
                        key.equalsIgnoreCase("r317") || key.equalsIgnoreCase("r218")) {
                    // For these keys a result of 0 means "N/A".
                    if ((Integer.parseInt(value) / 10) == 0)
                        value = "N/A";
                    else value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("df8") || key.equalsIgnoreCase("df16") || key.equalsIgnoreCase("df24")) {
                    int hex = Integer.parseInt(value);
                    // The cast to byte keeps only the low 8 bits of value/10. For example "2550"
                    // gives 255, which becomes -1, and "2560" becomes 0.
                    byte[] bytes = new byte[]{(byte) (hex / 10)};
                    BinaryReader binaryReader = new BinaryReader(bytes);
                    short df16 = (short) binaryReader.readShort();
                    // The -29 "N/A" rule applies only to df16 and df24. df8 always shows the
                    // number.
                    if ((key.equalsIgnoreCase("df16") || key.equalsIgnoreCase("df24")) && df16 == -29) {
                        value = "N/A";
                    } else {
                        binaryReader.close();
                        value = String.valueOf(df16);
                    }
                } else if (key.equalsIgnoreCase("df9")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("df11") || key.equalsIgnoreCase("df17")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("df15") ||
                        key.equalsIgnoreCase("r220") || key.equalsIgnoreCase("r320") ||
                        key.equalsIgnoreCase("r221") || key.equalsIgnoreCase("r321")
                ) {

                    // Unlike the other keys, this value is not divided by 10 before decoding. Its
                    // hex form is read as bytes. Integer.toHexString adds no leading zeros and
                    // uses two's complement for negatives. For example 250 gives "fa" and -1 gives
                    // "ffffffff".
                    int hex = Integer.parseInt(value);
                    Log.d(TAG, "updateKeyValueFDE: df15 => " + hex);
                    byte[] bytes = Utils.hexToBytes(Integer.toHexString(hex));
                    BinaryReader binaryReader = new BinaryReader(bytes);
                    short df15 = (short) binaryReader.readTwoByteShortBig();

                    Log.d(TAG, "updateKeyValueFDE: df15 => " + df15);

                    // A raw reading from -290 to -299 means "N/A". Otherwise one decimal place is
                    // kept, so 123 shows "12.3".
                    if ((df15 / 10) == -29) value = "N/A";
                    else {
                        float df15f = df15 / 10.0f;
                        value = String.valueOf(df15f);
                    }
                } else if (key.equalsIgnoreCase("df10")) {
                    // Only the exact results 16, 32 and 48 have names. For example "160" gives
                    // "Continuous", and anything else gives "".
                    switch (Integer.parseInt(value) / 10) {
                        case 16:
                            value = "Continuous";
                            break;
                        case 32:
                            value = "Real";
                            break;
                        case 48:
                            value = "Accumulated";
                            break;
                        default:
                            value = "";
                            break;
                    }
                } else if (key.equalsIgnoreCase("df25") || key.equalsIgnoreCase("df26")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("p12") || key.equalsIgnoreCase("p22")) {
                    // Only 0 is Passive. Any other result, negative values included, is Active.
                    if ((Integer.parseInt(value) / 10) == 0) {
                        value = "Passive";
                    } else {
                        value = "Active";
                    }
                } else if (key.equalsIgnoreCase("p13") || key.equalsIgnoreCase("p23")) {
                    // Only 0 is Compressor Off. Any other result is Compressor Cycle.
                    if ((Integer.parseInt(value) / 10) == 0) {
                        value = "Compressor Off";
                    } else {
                        value = "Compressor Cycle";
                    }
                } else if (key.equalsIgnoreCase("p14")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("p15")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("p24")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("p25")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("td1")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("td3")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("hw1")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("hw2")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("hw4")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("r22") || key.equalsIgnoreCase("r23") || key.equalsIgnoreCase("r25") ||
                        key.equalsIgnoreCase("r26") || key.equalsIgnoreCase("r28") || key.equalsIgnoreCase("r29") ||
                        key.equalsIgnoreCase("r211") || key.equalsIgnoreCase("r212") || key.equalsIgnoreCase("r214") ||
                        key.equalsIgnoreCase("r215") || key.equalsIgnoreCase("r32") || key.equalsIgnoreCase("r33") ||
                        key.equalsIgnoreCase("r35") || key.equalsIgnoreCase("r36") || key.equalsIgnoreCase("r38") ||
                        key.equalsIgnoreCase("r39") || key.equalsIgnoreCase("r311") || key.equalsIgnoreCase("r312") ||
                        key.equalsIgnoreCase("r314") || key.equalsIgnoreCase("r315")) {
                    value = String.valueOf(Integer.parseInt(value) / 10);
                } else if (key.equalsIgnoreCase("dw2") || key.equalsIgnoreCase("r216") || key.equalsIgnoreCase("r316")) {
                    // Only 0 is Off. Any other result is Normal.
                    value = (Integer.parseInt(value) / 10) == 0 ? "Off" : "Normal";
                } else if (key.equalsIgnoreCase("r21") || key.equalsIgnoreCase("r24") || key.equalsIgnoreCase("r27") ||
                        key.equalsIgnoreCase("r210") || key.equalsIgnoreCase("r213") || key.equalsIgnoreCase("r31") ||
                        key.equalsIgnoreCase("r34") || key.equalsIgnoreCase("r37") || key.equalsIgnoreCase("r310") ||
                        key.equalsIgnoreCase("r313")
                ) {
                    // Output mode codes 0 to 5. Any other result gives "".
                    switch (Integer.parseInt(value) / 10) {
                        case 0:
                            value = "Off";
                            break;
                        case 1:
                            value = "On";
                            break;
                        case 2:
                            value = "Cycling";
                            break;
                        case 3:
                            value = "Heater";
                            break;
                        case 4:
                            value = "On/Cycling";
                            break;
                        case 5:
                            value = "Same as Comp";
                            break;
                        default:
                            value = "";
                            break;
                    }
                } else if (key.equalsIgnoreCase("r222") ||
                        key.equalsIgnoreCase("r322")) {
                    // Load type codes 0 to 6, where 0 means "N/A". Any other result gives "".
                    int i = Integer.parseInt(value) / 10;
                    Log.d(TAG, "updateKeyValueFDE: key => " + key);
                    switch (i) {
                        case 0:
                            value = "N/A";
                            break;
                        case 1:
                            value = "Compressor";
                            break;
                        case 2:
                            value = "Evaporator Fan";
                            break;
                        case 3:
                            value = "Condenser Fan";
                            break;
                        case 4:
                            value = "Light";
                            break;
                        case 5:
                            value = "Heater";
                            break;
                        case 6:
                            value = "Other";
                            break;
                        default:
                            value = "";
                            break;
                    }
                } else {
                    value = "";
                }

            } else {
                value = "";
            }
        } catch (Exception e) {
            // Logged remotely, and the caller gets "" instead of the exception.
            MyBugfender.Log.e(TAG, e);
            value = "";
        }
        return value;
    }

    /**
     * Same flow as parseFDEParameterData: drop three bytes, decode with the default charset, parse
     * into the shared device list, then load rows grouped by gmc4v2Group. A null stream does
     * nothing, and a reply under three bytes throws.
     */
    private void parseGMC4V2ParameterData(ByteArrayOutputStream receivedData) {
        if (receivedData != null) {
            byte[] data = receivedData.toByteArray();
            data = Arrays.copyOfRange(data, 3, data.length);
            String replyPayload = new String(data);

            Log.e(TAG, "parseGMC4V2ParameterData => " + replyPayload);

            Utils.parseGMC4V2ParameterData(replyPayload, fdeParameterListFromDevice);

            HashMap<String, List<SqLiteGMC4V2ParameterModel>> gmc4v2ParameterMap = new HashMap<>();
            String query = "select distinct gmc4v2Group from GMC4V2ParameterData";
            List<String> gmc4v2Group = new SqLiteGMC4V2ParameterModel().getGMC4V2GroupHeader(DashBoardActivity.this, query);
            for (String groupHeader : gmc4v2Group) {
                String childDataQuery = "select distinct * from GMC4V2ParameterData where gmc4v2Group = '" + groupHeader + "'";
                Log.e(TAG, "parseGMC4V2ParameterData: childDataQuery => " + childDataQuery);
                gmc4v2ParameterMap.put(groupHeader, new SqLiteGMC4V2ParameterModel().load(DashBoardActivity.this, "gmc4v2Group = '" + groupHeader + "'"));
            }

            // The gmc4v2Group list is changed by the callee, which puts "" at index 0.
            updateGMC4V2ParameterList(gmc4v2ParameterMap, fdeParameterListFromDevice, gmc4v2Group);
        }
    }

    /**
     * Same matching as updateFDEParameterList: keys compared ignoring case, and a later duplicate
     * device key overwrites an earlier one. Values are converted by updateKeyValueGMC4V2, which
     * also fills the header model.
     */
    private void updateGMC4V2ParameterList(HashMap<String, List<SqLiteGMC4V2ParameterModel>> gmc4v2ParameterMap, List<SollatekKeyValueModel> gmc4v2ParameterListFromDevice, List<String> groupHeaders) {

        //Add Empty Key For GMC4V2 data (Parameters without sections)
        groupHeaders.add(0, "");
        // This empty "" entry keeps the map size equal to the header list size, which the loop
        // bound below depends on.
        gmc4v2ParameterMap.put("", new ArrayList<>());

        GMC4V2HeaderModel gmc4V2HeaderModel = new GMC4V2HeaderModel();
        //First update the parameter list with the device value
        if (gmc4v2ParameterListFromDevice != null) {
            for (int i = 0; i < gmc4v2ParameterMap.size(); i++) {
                if (gmc4v2ParameterMap.get(groupHeaders.get(i)) != null) {
                    for (int j = 0; j < gmc4v2ParameterMap.get(groupHeaders.get(i)).size(); j++) {
                        SqLiteGMC4V2ParameterModel gmc4v2ParameterDbModel = gmc4v2ParameterMap.get(groupHeaders.get(i)).get(j);
                        for (int k = 0; k < gmc4v2ParameterListFromDevice.size(); k++) {
                            SollatekKeyValueModel gmc4v2KeyValueModel = gmc4v2ParameterListFromDevice.get(k);
                            if (gmc4v2KeyValueModel != null && gmc4v2ParameterDbModel != null && //Normal Case
                                    gmc4v2ParameterDbModel.getKey().equalsIgnoreCase(gmc4v2KeyValueModel.getKey())) { //If key matches

                                String modifiedValue = updateKeyValueGMC4V2(gmc4v2KeyValueModel.getKey(), gmc4v2KeyValueModel.getValue(), gmc4V2HeaderModel);
                                gmc4v2ParameterMap.get(groupHeaders.get(i)).get(j).setValue(modifiedValue);
                                Log.e(TAG, "updateGMC4V2ParameterList: key => " + gmc4v2ParameterDbModel.getKey() + " Value => " + modifiedValue);
                            }
                        }
                    }
                }
            }
        }

        // Runs even when the device list is null, so the screen can open with the stored values.
        dismissProgress();
        showGMC4V2ParameterDialog(gmc4V2HeaderModel, gmc4v2ParameterMap, groupHeaders);
    }

}
