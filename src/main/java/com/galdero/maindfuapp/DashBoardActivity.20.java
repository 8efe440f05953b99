package com.galdero.maindfuapp;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.FFAHeaderModel;
import com.zendeto.androidlelibrary.model.GMC4V2HeaderModel;
import com.zendeto.androidlelibrary.model.SollatekKeyValueModel;
import com.zendeto.androidlelibrary.reader.BinaryReader;
import com.zendeto.androidlelibrary.sqlite.SqLiteFFAParameterModel;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

    private final static String TAG = DashBoardActivity.class.getSimpleName();

    private SmartDeviceType smartDeviceType;

    /**
     * Turns one raw key/value pair into display text. Most raw values arrive multiplied by 10 and
     * are scaled back with integer division, which truncates, so "125" shows as 12. Only FW and DT
     * write into the header model.
     */
    private String updateKeyValueGMC4V2(String key, String value, GMC4V2HeaderModel gmc4V2HeaderModel) {
        try {
            if (!TextUtils.isEmpty(key)) {
                if (key.equalsIgnoreCase("Re")) {
                    return "N/A";
                } else if (key.equalsIgnoreCase("FW")) {
                    gmc4V2HeaderModel.setStrFirmwareVersion(value);
                    return value;
                } else if (key.equalsIgnoreCase("DT")) {
                    gmc4V2HeaderModel.setStrModelId(value);
                    return value;
                } else if (key.equalsIgnoreCase("GV")) {
                    return value;
                } else if (key.equalsIgnoreCase("CID")) {
                    return value;
                } else if (key.equalsIgnoreCase("FWD")) {
                    return value;
                } else if (key.equalsIgnoreCase("FWT")) {
                    return value;
                } else if (key.equalsIgnoreCase("ADOM")) {
                    return value;
                } else if (key.equalsIgnoreCase("ADOL")) {
                    return value;
                } else if (key.equalsIgnoreCase("CCIV")) {
                    return value;
                } else if (key.equalsIgnoreCase("CCOV")) {
                    return value;
                } else if (key.equalsIgnoreCase("DE") || key.equalsIgnoreCase("Dst") || key.equalsIgnoreCase("Det") ||
                        key.equalsIgnoreCase("Civ") || key.equalsIgnoreCase("Cov") || key.equalsIgnoreCase("Cive") ||
                        key.equalsIgnoreCase("Cove")) {
                    return value;
                } else if (key.equalsIgnoreCase("tc3")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    // Any nonzero scaled value, such as raw 10, selects the fernhit string.
                    return (probeValue == 0) ? getString(R.string.celsius) : getString(R.string.fernhit);
                } else if (key.equalsIgnoreCase("tc4")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    return String.valueOf(probeValue);
                } else if (key.equalsIgnoreCase("Ov")) {
                    return value;
                } else if (key.equalsIgnoreCase("vc1") || key.equalsIgnoreCase("df1") || key.equalsIgnoreCase("df3") ||
                        key.equalsIgnoreCase("df6") || key.equalsIgnoreCase("df22") || key.equalsIgnoreCase("p11") ||
                        key.equalsIgnoreCase("p21") || key.equalsIgnoreCase("dw1")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    // Only a scaled value of exactly 1 (raw 10 to 19) reads as Enabled. Everything
                    // else reads as Disabled.
                    return (probeValue == 1) ? "Enabled" : "Disabled";
                } else if (key.equalsIgnoreCase("vc2") || key.equalsIgnoreCase("vc3") || key.equalsIgnoreCase("vc4") ||
                        key.equalsIgnoreCase("vc5") || key.equalsIgnoreCase("vc6") || key.equalsIgnoreCase("vc7") ||
                        key.equalsIgnoreCase("vc8") || key.equalsIgnoreCase("tc2") || key.equalsIgnoreCase("df11") ||
                        key.equalsIgnoreCase("df17") || key.equalsIgnoreCase("df9") || key.equalsIgnoreCase("p14") ||
                        key.equalsIgnoreCase("p15") || key.equalsIgnoreCase("p24") || key.equalsIgnoreCase("p25") ||
                        key.equalsIgnoreCase("td1") || key.equalsIgnoreCase("td3") || key.equalsIgnoreCase("hw1") ||
                        key.equalsIgnoreCase("hw2") || key.equalsIgnoreCase("r22") || key.equalsIgnoreCase("r23") ||
                        key.equalsIgnoreCase("r25") || key.equalsIgnoreCase("r26") || key.equalsIgnoreCase("r28") ||
                        key.equalsIgnoreCase("r29") || key.equalsIgnoreCase("r211") || key.equalsIgnoreCase("r212") ||
                        key.equalsIgnoreCase("r214") || key.equalsIgnoreCase("r215") || key.equalsIgnoreCase("r32") ||
                        key.equalsIgnoreCase("r33") || key.equalsIgnoreCase("r35") || key.equalsIgnoreCase("r36") ||
                        key.equalsIgnoreCase("r38") || key.equalsIgnoreCase("r39") || key.equalsIgnoreCase("r311") ||
                        key.equalsIgnoreCase("r312") || key.equalsIgnoreCase("r314") || key.equalsIgnoreCase("r315")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    return String.valueOf(probeValue);
                } else if (key.equalsIgnoreCase("hw4")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    return String.valueOf(probeValue);
                } else if (key.equalsIgnoreCase("df8") || key.equalsIgnoreCase("df16") || key.equalsIgnoreCase("df24")) {
                    int probeValue = Integer.parseInt(value);
                    // The byte cast keeps only the low 8 bits of the scaled value, so raw 2270
                    // scales to 227 and becomes -29.
                    BinaryReader reader = new BinaryReader(new byte[]{(byte) (probeValue / 10)});
                    short value2 = (short) reader.readShort();
                    // Only df16 and df24 treat -29 as N/A. df8 shows it as a number.
                    if ((key.equalsIgnoreCase("df16") || key.equalsIgnoreCase("df24")) && value2 == -29) {
                        return "N/A";
                    }
                    reader.close();
                    return String.valueOf(value2);
                } else if (key.equalsIgnoreCase("df15") || key.equalsIgnoreCase("r220") || key.equalsIgnoreCase("r320") ||
                        key.equalsIgnoreCase("r221") || key.equalsIgnoreCase("r321")) {
                    int probeValue = Integer.parseInt(value);
                    Log.d(TAG, "updateKeyValueFDE: df15 => " + probeValue);
                    // The raw value is not divided by 10 first. Its hex digits become bytes that
                    // readTwoByteShortBig turns into a signed short, so a short of -275 shows as
                    // -27.5.
                    short value2 = (short) new BinaryReader(Utils.hexToBytes(Integer.toHexString(probeValue))).readTwoByteShortBig();
                    Log.d(TAG, "updateKeyValueFDE: df15 => " + value2);
                    // Integer division truncates toward zero, so any short from -290 to -299 shows
                    // as N/A, while -289 shows as -28.9.
                    if (value2 / 10 == -29) {
                        return "N/A";
                    }
                    float f = value2 / 10.0F;
                    return String.valueOf(f);
                } else if (key.equalsIgnoreCase("df25") || key.equalsIgnoreCase("df26")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    return String.valueOf(probeValue);
                } else if (key.equalsIgnoreCase("df2") || key.equalsIgnoreCase("tc1")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    // Codes outside 0 to 2 show as an empty string, not N/A.
                    switch (probeValue) {
                        case 0:
                            return "None";
                        case 1:
                            return "Probe#1";
                        case 2:
                            return "Probe#2";
                        default:
                            return "";
                    }
                } else if (key.equalsIgnoreCase("df4") || key.equalsIgnoreCase("df23")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    // This is compared after scaling, so raw values -290 through -299 show as N/A.
                    if (probeValue == -29) {
                        return "N/A";
                    }
                    return String.valueOf(probeValue);
                } else if (key.equalsIgnoreCase("df5") || key.equalsIgnoreCase("df12") || key.equalsIgnoreCase("df13") ||
                        key.equalsIgnoreCase("df14") || key.equalsIgnoreCase("td2") || key.equalsIgnoreCase("dw3") ||
                        key.equalsIgnoreCase("dw4") || key.equalsIgnoreCase("r217") || key.equalsIgnoreCase("r318") ||
                        key.equalsIgnoreCase("r317") || key.equalsIgnoreCase("r218")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    // Raw values from -9 to 9 scale to 0 and show as N/A.
                    if (probeValue == 0) {
                        return "N/A";
                    }
                    return String.valueOf(probeValue);
                } else if (key.equalsIgnoreCase("df10")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    // Raw values 160, 320 and 480 scale to these codes. Anything else shows as an
                    // empty string.
                    switch (probeValue) {
                        case 16:
                            return "Continuous";
                        case 32:
                            return "Real";
                        case 48:
                            return "Accumulated";
                        default:
                            return "";
                    }
                } else if (key.equalsIgnoreCase("p12") || key.equalsIgnoreCase("p22")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    return (probeValue == 0) ? "Passive" : "Active";
                } else if (key.equalsIgnoreCase("p13") || key.equalsIgnoreCase("p23")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    return (probeValue == 0) ? "Compressor Off" : "Compressor Cycle";
                } else if (key.equalsIgnoreCase("dw2") || key.equalsIgnoreCase("r216") || key.equalsIgnoreCase("r316")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    // Any nonzero scaled code reads as Normal, including negative ones.
                    return (probeValue != 0) ? "Normal" : "Off";
                } else if (key.equalsIgnoreCase("r21") || key.equalsIgnoreCase("r24") || key.equalsIgnoreCase("r27") ||
                        key.equalsIgnoreCase("r210") || key.equalsIgnoreCase("r213") || key.equalsIgnoreCase("r31") ||
                        key.equalsIgnoreCase("r34") || key.equalsIgnoreCase("r37") || key.equalsIgnoreCase("r310") ||
                        key.equalsIgnoreCase("r313")) {

                    int probeValue = Integer.parseInt(value) / 10;
                    // Codes outside 0 to 5 show as an empty string.
                    switch (probeValue) {
                        case 0:
                            return "Off";
                        case 1:
                            return "On";
                        case 2:
                            return "Cycling";
                        case 3:
                            return "Heater";
                        case 4:
                            return "On/Cycling";
                        case 5:
                            return "Same as Comp";
                        default:
                            return "";
                    }
                } else if (key.equalsIgnoreCase("r222") || key.equalsIgnoreCase("r322")) {
                    int probeValue = Integer.parseInt(value) / 10;
                    Log.d(TAG, "updateKeyValueFDE: key => " + key);
                    switch (probeValue) {
                        case 0:
                            return "N/A";
                        case 1:
                            return "Compressor";
                        case 2:
                            return "Evaporator Fan";
                        case 3:
                            return "Condenser Fan";
                        case 4:
                            return "Light";
                        case 5:
                            return "Heater";
                        case 6:
                            return "Other";
                        default:
                            return "";
                    }
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }

        // Reached for an empty key, a key no branch matches, or any exception such as a
        // non-numeric value. The caller always gets "" rather than an error.
        return "";
    }

    /**
     * Expects at least 3 bytes. The first 3 are dropped before the rest is decoded as text, and a
     * shorter buffer makes copyOfRange throw. A null stream does nothing, so no progress dismissal
     * or dialog follows.
     */
    private void parseFFAParameterData(ByteArrayOutputStream outputStream) {
        if (outputStream != null) {
            byte[] rawData = outputStream.toByteArray();

            byte[] ffaparameterdata = Arrays.copyOfRange(rawData, 3, rawData.length);

            // This is decoded with the platform default charset, which is UTF-8 on Android.
            String ffaParameterData = new String(ffaparameterdata);
            Log.e(TAG, "parseFFAParameterData:ffaParameterData => " + ffaParameterData);
            List<SollatekKeyValueModel> keyvalueList = Utils.parseFFAParameterData(ffaParameterData);
            HashMap<String, List<SqLiteFFAParameterModel>> hashmap = new HashMap<>();
            List<String> sqLiteFFAGroupHeader = new SqLiteFFAParameterModel().getFFAGroupHeader(DashBoardActivity.this, "select distinct ffaGroup from FFAParameterData");
            for (String group : sqLiteFFAGroupHeader) {
                String childDataQuery = "select distinct * from FFAParameterData where ffaGroup = '" + group + "'";
                Log.e(TAG, "parseFFAParameterData: childDataQuery => " + childDataQuery);
                // Each group's rows are loaded for the current smartDeviceType, so that field must
                // be set before parsing.
                hashmap.put(group, new SqLiteFFAParameterModel().getFFAGroupListFromName(DashBoardActivity.this, childDataQuery, smartDeviceType));
            }

            updateValueInParameterList(hashmap, keyvalueList, sqLiteFFAGroupHeader);
        }
    }

    /**
     * Fills display values into the grouped parameter rows, then closes the progress indicator and
     * shows the dialog. It changes both the map and the caller's group list.
     */
    private void updateValueInParameterList(HashMap<String, List<SqLiteFFAParameterModel>> hashMap, List<SollatekKeyValueModel> keyvalueList, List<String> listGroupName) {
        FFAHeaderModel ffaHeaderModel = new FFAHeaderModel();
        // As long as no database group is named "", adding it to both the list and the map keeps
        // the map size equal to the list length. The loop below relies on that to find a name for
        // each index i.
        listGroupName.add(0, "");
        hashMap.put("", new ArrayList<>());
        if (keyvalueList != null) {
            for (int i = 0; i < hashMap.size(); i++) {
                if (hashMap.get(listGroupName.get(i)) != null) {
                    for (int j = 0; j < hashMap.get(listGroupName.get(i)).size(); j++) {
                        SqLiteFFAParameterModel ffaParameterModel = hashMap.get(listGroupName.get(i)).get(j);
                        for (int n = 0; n < keyvalueList.size(); n++) {
                            SollatekKeyValueModel keyValueModel = keyvalueList.get(n);
                            if (keyValueModel != null && ffaParameterModel != null) {
                                // op, count and subCnt entries are never matched against
                                // parameters, so they leave every row unchanged.
                                if (keyValueModel.getKey().equalsIgnoreCase("op")) {
                                    String value = keyValueModel.getValue();
                                } else if (keyValueModel.getKey().equalsIgnoreCase("count")) {
                                    String value = keyValueModel.getValue();
                                } else if (keyValueModel.getKey().equalsIgnoreCase("subCnt")) {
                                    String value = keyValueModel.getValue();
                                } else if (ffaParameterModel.getKey().equalsIgnoreCase(keyValueModel.getKey())) {
                                    String valueInDisplay = updateKeyValue(keyValueModel.getKey(), keyValueModel.getValue(), ffaHeaderModel);
                                    hashMap.get(listGroupName.get(i)).get(j).setValue(valueInDisplay);
                                    Log.e(TAG, "updateValueInParameterList: key => " + ffaParameterModel.getKey() + " Value => " + valueInDisplay);
                                }
                            }
                        }
                    }
                }
            }
        }
        // This runs even when keyvalueList is null, so the dialog then shows rows with whatever
        // values they already held.
        dismissProgress();
        showFFAParameterDialog(ffaHeaderModel, hashMap, listGroupName);
    }

}
