package com.galdero.maindfuapp;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import androidx.databinding.DataBindingUtil;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.ble.ScannerCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceCallback;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Commands;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.FDEHeaderModel;
import com.zendeto.androidlelibrary.model.FFAHeaderModel;
import com.zendeto.androidlelibrary.model.GMC4V2HeaderModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteFDEParameterModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteFFAParameterModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteGMC4V2ParameterModel;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.databinding.DialogFdeParamChangeBinding;
import com.galdero.maindfuapp.databinding.DialogGmc4v2ParamChangeBinding;
import com.galdero.maindfuapp.dialog.FDEParamsDialog;
import com.galdero.maindfuapp.dialog.GMC4V2ParamsDialog;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Dashboard screen that turns device parameter values into display text, shows the FFA, FDE and
 * GMC4V2 parameter dialogs, and sends FDE-style parameter commands back to the device.
 */
public class DashBoardActivity extends BaseActivity implements View.OnClickListener, ScannerCallback, SmartDeviceCallback, FDEParameterAdapter.OnFDEParameterChanged, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged {

    private static final String TAG;

    private SmartDeviceType smartDeviceType;
    private DialogFdeParamChangeBinding dialogBinding;
    private DialogGmc4v2ParamChangeBinding dialogBindingGmc4v2;
    private boolean isRemoteShutdown;

    private SqLiteFDEParameterModel fdeModel;
    private FDEParamsDialog fdeParamsDialog;
    private GMC4V2ParamsDialog gmc4v2ParamsDialog;
    private SqLiteGMC4V2ParameterModel gmc4v2Model;

    // Converts a raw (mostly hex) parameter value into its display text for the given key.
    private String updateKeyValue(String key, String value, FFAHeaderModel ffaHeaderModel) {
        // An empty key, an empty value, an unknown key, or an enumerated code with no label (for
        // example dtP = 3) all return "". A value that is not valid hex, or too long for an int,
        // makes parseInt throw NumberFormatException, and that reaches the caller.
        String var = "";
        if (!TextUtils.isEmpty(key)) {
            if (key.equalsIgnoreCase("tPS") || key.equalsIgnoreCase("dPS") || key.equalsIgnoreCase("cPS") || key.equalsIgnoreCase("aPS")
                    || key.equalsIgnoreCase("dF3") || key.equalsIgnoreCase("dF4") || key.equalsIgnoreCase("dF7") || key.equalsIgnoreCase("dF8")
                    || key.equalsIgnoreCase("dPE") || key.equalsIgnoreCase("dPt") || key.equalsIgnoreCase("Cd5") || key.equalsIgnoreCase("Cd6")) {

                if (!TextUtils.isEmpty(value)) {
                    // Only the low byte is kept, so "1F4" (500) shows as 244. After the mask the
                    // value is 0..255, so 0 shows "N/A" and every other value is printed as is.
                    int selectedTemp = (Integer.parseInt(value, 16) & 0xFF);
                    if (selectedTemp == 0)
                        var = "N/A";
                    else if (selectedTemp > 0) {
                        var = String.valueOf(selectedTemp);
                    }
                }
            } else if (key.equalsIgnoreCase("Cd3") || key.equalsIgnoreCase("Cd4") || key.equalsIgnoreCase("LAd") || key.equalsIgnoreCase("dCO")
                    || key.equalsIgnoreCase("dCF") || key.equalsIgnoreCase("nCO") || key.equalsIgnoreCase("nCF") || key.equalsIgnoreCase("L1")
                    || key.equalsIgnoreCase("L2") || key.equalsIgnoreCase("d1") || key.equalsIgnoreCase("d2") || key.equalsIgnoreCase("Fd1")
                    || key.equalsIgnoreCase("Fd2") || key.equalsIgnoreCase("Fn1") || key.equalsIgnoreCase("Fn2") || key.equalsIgnoreCase("HAd")
                    || key.equalsIgnoreCase("FSt") || key.equalsIgnoreCase("Pt1") || key.equalsIgnoreCase("d3") || key.equalsIgnoreCase("d4")
                    || key.equalsIgnoreCase("d5") || key.equalsIgnoreCase("Cd0") || key.equalsIgnoreCase("Itd") || key.equalsIgnoreCase("dOt")) {
                if (!TextUtils.isEmpty(value)) {
                    int selectedTemp = (Integer.parseInt(value, 16) & 0xFF);
                    var = String.valueOf(selectedTemp);
                }
            } else if (key.equalsIgnoreCase("mEt") || key.equalsIgnoreCase("nEt")) {

                if (!TextUtils.isEmpty(value)) {
                    int i1 = Integer.parseInt(value, 16);
                    // The full unmasked value is passed to the helper as a count of seconds.
                    var = Utils.getMinuteFromSecond(i1);
                }
            } else if (key.equalsIgnoreCase("bSd") || key.equalsIgnoreCase("mGd") || key.equalsIgnoreCase("bmGd") || key.equalsIgnoreCase("bnGd") || key.equalsIgnoreCase("mSd")) {
                if (!TextUtils.isEmpty(value)) {
                    int i1 = Integer.parseInt(value, 16);
                    var = Utils.getHourAndMinuteFromSecond(i1);
                }
            } else if (key.equalsIgnoreCase("dnI") || key.equalsIgnoreCase("dnO") || key.equalsIgnoreCase("dEI") || key.equalsIgnoreCase("dEO") || key.equalsIgnoreCase("dSI") || key.equalsIgnoreCase("dSO")
                    || key.equalsIgnoreCase("nnI") || key.equalsIgnoreCase("nnO") || key.equalsIgnoreCase("nEI") || key.equalsIgnoreCase("nEO") || key.equalsIgnoreCase("nSI")
                    || key.equalsIgnoreCase("Pdt") || key.equalsIgnoreCase("PdO") || key.equalsIgnoreCase("FH") || key.equalsIgnoreCase("FHd") || key.equalsIgnoreCase("HAt")
                    || key.equalsIgnoreCase("An") || key.equalsIgnoreCase("An2") || key.equalsIgnoreCase("An1") || key.equalsIgnoreCase("AS1")
                    || key.equalsIgnoreCase("AS2") || key.equalsIgnoreCase("ALL") || key.equalsIgnoreCase("ALU") || key.equalsIgnoreCase("nSO")) {
                if (!TextUtils.isEmpty(value)) {
                    // The cast to short reads the last four hex digits as a signed 16-bit value,
                    // and the division gives one decimal place. For example, "FF9C" becomes -100
                    // and shows "-10.0", while "00FA" shows "25.0".
                    var = String.valueOf(((float) (short) (Integer.parseInt(value, 16))) / 10);
                }
            } else if (key.equalsIgnoreCase("HdF")) {
                if (!TextUtils.isEmpty(value)) {
                    // Same signed 16-bit read as above, but integer division drops the fraction
                    // toward zero. "FFF1" is -15 and shows "-1"; "0019" is 25 and shows "2".
                    var = String.valueOf(((int) (short) (Integer.parseInt(value, 16))) / 10);
                }
            } else if (key.equalsIgnoreCase("dtP")) {
                if (!TextUtils.isEmpty(value)) {
                    int selectedTemp = (Integer.parseInt(value, 16) & 0xFF);
                    if (selectedTemp == 0)
                        var = "Disabled";
                    else if (selectedTemp == 1) {
                        var = "Natural";
                    } else if (selectedTemp == 2) {
                        var = "Active";
                    }
                }
            } else if (key.equalsIgnoreCase("dF1")) {
                if (!TextUtils.isEmpty(value)) {
                    int selectedTemp = (Integer.parseInt(value, 16) & 0xFF);
                    if (selectedTemp == 0)
                        var = "Real Time";
                    else if (selectedTemp == 1)
                        var = "Accumulated";
                    else if (selectedTemp == 2)
                        var = "Continuous";
                }
            } else if (key.equalsIgnoreCase("dF2") || key.equalsIgnoreCase("dF5") || key.equalsIgnoreCase("dF6") || key.equalsIgnoreCase("OH")
                    || key.equalsIgnoreCase("SC")) {
                if (!TextUtils.isEmpty(value)) {
                    short selectedTemp = (short) (Integer.parseInt(value, 16));
                    float temp = (float) selectedTemp;
                    // A signed raw value of exactly -410 (hex FE66) shows "N/A". Every other value
                    // is scaled by ten, so "00C8" shows "20.0".
                    if (selectedTemp == -410) {
                        var = "N/A";
                    } else {
                        var = String.valueOf(temp / 10);
                    }
                }
            } else if (key.equalsIgnoreCase("Ohd") || key.equalsIgnoreCase("SCd")) {
                if (!TextUtils.isEmpty(value)) {
                    int selectedTemp = (Integer.parseInt(value, 16) & 0xFF);
                    // Integer division on the low byte, so "37" (55) shows "5".
                    int value1 = selectedTemp / 10;
                    var = String.valueOf(value1);
                }
            } else if (key.equalsIgnoreCase("dF9")) {
                if (!TextUtils.isEmpty(value)) {
                    int selectedTemp = (Integer.parseInt(value, 16) & 0xFF);
                    if (selectedTemp == 0)
                        var = "Normal";
                    else if (selectedTemp == 1)
                        var = "Frozen";
                    else if (selectedTemp == 2)
                        var = "Defrost";
                }
            } else if (key.equalsIgnoreCase("dPd") || key.equalsIgnoreCase("UPt") || key.equalsIgnoreCase("L0") || key.equalsIgnoreCase("L3") || key.equalsIgnoreCase("POF") ||
                    key.equalsIgnoreCase("SdE") || (key.equalsIgnoreCase("Fd0")) || key.equalsIgnoreCase("FC1") || key.equalsIgnoreCase("FC2") || key.equalsIgnoreCase("FC3") ||
                    key.equalsIgnoreCase("Fd") || key.equalsIgnoreCase("Ht") || key.equalsIgnoreCase("AnA") || key.equalsIgnoreCase("SEn") || key.equalsIgnoreCase("SEr")) {
                if (!TextUtils.isEmpty(value)) {
                    int selectedTemp = (Integer.parseInt(value, 16) & 0xFF);
                    if (selectedTemp == 0)
                        var = "Disabled";
                    else
                        var = "Enabled";
                }
            } else if (key.equalsIgnoreCase("UHo") || key.equalsIgnoreCase("UHi") || key.equalsIgnoreCase("ULo") || key.equalsIgnoreCase("ULi")
            ) {
                if (!TextUtils.isEmpty(value)) {
                    // The compound division stays in short and drops the fraction toward zero.
                    // "FFF1" (-15) shows "-1", with no decimal point, unlike Hbt and Lbt below.
                    short value1 = (short) Integer.parseInt(value, 16);
                    value1 /= 10;
                    var = String.valueOf(value1);
                }
            } else if (key.equalsIgnoreCase("Hbt") || key.equalsIgnoreCase("Lbt")) {
                if (!TextUtils.isEmpty(value)) {
                    float value1 = (float) ((short) Integer.parseInt(value, 16));
                    value1 /= 10;
                    var = String.valueOf(value1);
                }
            } else if (key.equalsIgnoreCase("tSt") || key.equalsIgnoreCase("tFd")) {
                if (!TextUtils.isEmpty(value)) {
                    // Shown as a raw signed 16-bit number, with no scaling.
                    var = String.valueOf(((short) Integer.parseInt(value, 16)));
                }
            }else if (key.equalsIgnoreCase("SSd")) {
                if (!TextUtils.isEmpty(value)) {
                    float value1 = (float) ((short) Integer.parseInt(value, 16));
                    // Scaled by a thousand, so "0BB8" (3000) shows "3.0".
                    value1 /= 1000;
                    var = String.valueOf(value1);
                }
            } else if (key.equalsIgnoreCase("ttU")) {
                if (!TextUtils.isEmpty(value)) {
                    short value1 = (short) Integer.parseInt(value, 16);
                    value1 /= 10;
                    var = String.valueOf(value1);
                }
            } else if (key.equalsIgnoreCase("tbt")) {
                if (!TextUtils.isEmpty(value)) {
                    int value1 = Integer.parseInt(value, 16) & 0xFF;
                    var = String.valueOf(value1);
                }
            } else if (key.equalsIgnoreCase("sn") || key.equalsIgnoreCase("FwVer") || key.equalsIgnoreCase("CustSn") || key.equalsIgnoreCase("HwVer")
                    || key.equalsIgnoreCase("SmNum") || key.equalsIgnoreCase("FrdgSn") || key.equalsIgnoreCase("ImeiNum")) {
                if (!TextUtils.isEmpty(value)) {
                    // For these three keys the value is also copied into the header model. That
                    // model must be non-null for them, but the other keys in this group never
                    // touch it.
                    if (key.equalsIgnoreCase("FwVer")) {
                        ffaHeaderModel.setStrFirmwareVersion(value);
                    } else if (key.equalsIgnoreCase("FrdgSn")) {
                        ffaHeaderModel.setStrCoolerId(value);
                    } else if (key.equalsIgnoreCase("sn")) {
                        ffaHeaderModel.setStrModelId(value);
                    }
                    var = value;
                }
            } else if ("tdU".equalsIgnoreCase(key)) {
                if (!TextUtils.isEmpty(value)) {
                    // Unlike every other key here, this value is parsed as decimal, not hex. Only
                    // exactly 1 means Celsius. As a side effect, the choice is saved to
                    // preferences before the label is built.
                    int selectedTemp = Integer.parseInt(value);
                    SPreferences.setCelsius(DashBoardActivity.this, (selectedTemp == 1));
                    var = getString((selectedTemp == 1) ? R.string.celsius : R.string.fernhit);
                }
            } else if ("PPS".equalsIgnoreCase(key)) {
                if (!TextUtils.isEmpty(value)) {
                    // No byte mask here, so the whole hex value counts. "100" shows 256, not 0.
                    int selectedTemp = Integer.parseInt(value, 16);
                    if (selectedTemp == 0)
                        var = "N/A";
                    else
                        var = String.valueOf(selectedTemp);
                }
            } else if ("ESL".equalsIgnoreCase(key)) {
                if (!TextUtils.isEmpty(value)) {
                    int selectedTemp = Integer.parseInt(value, 16);
                    if (selectedTemp == 0)
                        var = "Disabled";
                    else
                        var = "Enabled";
                }
            } else if ("ndn".equalsIgnoreCase(key) || "lnd".equalsIgnoreCase(key)) {
                if (!TextUtils.isEmpty(value)) {
                    int selectedTemp = Integer.parseInt(value, 16);
                    var = String.valueOf(selectedTemp);
                }
            }
        }
        return var;
    }

    /**
     * The model is filled in and the activity started inside the posted block, so the child and
     * header lists are attached before the model is serialized into the Intent.
     */
    private void showFFAParameterDialog(FFAHeaderModel ffaHeaderModels, HashMap<String, List<SqLiteFFAParameterModel>> ffaChildList, List<String> headerList) {
        runOnUiThread(() -> {
            ffaHeaderModels.setChildList(ffaChildList);
            ffaHeaderModels.setHeaderList(headerList);
            Intent intent = new Intent(DashBoardActivity.this, FFAParameterDialog.class);
            Bundle b = new Bundle();
            b.putSerializable("ffaHeaderModel", ffaHeaderModels);
            b.putSerializable("smartDeviceTypeForFFA", smartDeviceType);
            intent.putExtras(b);
            startActivity(intent);
        });
    }

    private void showFDEParameterDialog(FDEHeaderModel header, HashMap<String, List<SqLiteFDEParameterModel>> body, List<String> headerList) {
        // This try only covers posting the Runnable. An exception thrown while the dialog is built
        // runs later on the UI thread and is not caught here.
        try {
            runOnUiThread(() -> {
                header.setChildList(body);
                header.setHeaderList(headerList);
                // The activity is passed as the listener, so parameter taps come back to
                // onFDEParameterChanged and onResetDoorOpening.
                fdeParamsDialog = new FDEParamsDialog(DashBoardActivity.this, header, this);
                fdeParamsDialog.show();
            });
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    private void showGMC4V2ParameterDialog(GMC4V2HeaderModel header, HashMap<String, List<SqLiteGMC4V2ParameterModel>> body, List<String> headerList) {
        try {
            runOnUiThread(() -> {
                header.setChildList(body);
                header.setHeaderList(headerList);
                gmc4v2ParamsDialog = new GMC4V2ParamsDialog(DashBoardActivity.this, header, this);
                gmc4v2ParamsDialog.show();
            });
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    @Override
    public void onResetDoorOpening() {
        try {
            // The flag is set before the command is sent, so it is already true when the device
            // answers.
            isRemoteShutdown = true;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(1);
            bos.write(7);
            // Two-byte payload {0x01, 0x07}, with no direction byte, unlike setFDEParameters.
            FetchData(Commands.SET_FDE_PARAMETERS, bos.toByteArray());
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    @Override
    public void onFDEParameterChanged(SqLiteFDEParameterModel model, boolean isRemoteShutdown) {
        try {
            // The caller's flag is always stored in the field, even when it is false, which clears
            // an earlier true.
            this.isRemoteShutdown = isRemoteShutdown;
            if (isRemoteShutdown) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bos.write(1);
                bos.write(19);
                // Two-byte payload {0x01, 0x13}, sent instead of opening the edit dialog.
                FetchData(Commands.SET_FDE_PARAMETERS, bos.toByteArray());
            } else {
                // Everything in this block runs later on the UI thread. A parse failure in it is
                // not caught by the surrounding try.
                runOnUiThread(() -> {
                    fdeModel = model;
                    // A fresh binding is inflated on each call and replaces the field, so the
                    // field always points at the most recent dialog.
                    dialogBinding = DataBindingUtil.inflate(LayoutInflater.from(DashBoardActivity.this), R.layout.dialog_fde_param_change, null, false);
                    final Dialog dialog = new Dialog(DashBoardActivity.this);
                    dialog.setContentView(dialogBinding.getRoot());
                    dialogBinding.txtParameterName.setText(model.getName());
                    dialogBinding.txtMinParameterValue.setText("Min: " + model.getMin());
                    dialogBinding.txtMaxParameterValue.setText("Max: " + model.getMax());

                    // Exact float comparison: decrement is disabled only when the value equals the
                    // minimum exactly. A value, min or max that is not numeric makes parseFloat
                    // throw.
                    if (Float.parseFloat(model.getValue()) == Float.parseFloat(model.getMin())) {
                        dialogBinding.btnDecrement.setEnabled(false);
                    } else {
                        dialogBinding.btnDecrement.setEnabled(true);
                    }

                    if (Float.parseFloat(model.getValue()) == Float.parseFloat(model.getMax())) {
                        dialogBinding.banIncrement.setEnabled(false);
                    } else {
                        dialogBinding.banIncrement.setEnabled(true);
                    }

                    dialogBinding.banIncrement.setOnClickListener(v -> {
                        // The progress indicator is shown before the command is sent. The edit
                        // dialog stays open after a step.
                        showProgress("Please wait...");
                        // A key with no match leaves position at 0, and index 0 is still sent.
                        // This key-to-index table is repeated in the decrement handler and in the
                        // GMC4V2 handlers, and all four must stay in step.
                        int position = 0;
                        if (model.getKey().equalsIgnoreCase("Ov")) {
                            position = 5;
                        } else if (model.getKey().equalsIgnoreCase("DE")) {
                            position = 6;
                        } else if (model.getKey().equalsIgnoreCase("Dst")) {
                            position = 13;
                        } else if (model.getKey().equalsIgnoreCase("Det")) {
                            position = 14;
                        } else if (model.getKey().equalsIgnoreCase("Civ")) {
                            position = 15;
                        } else if (model.getKey().equalsIgnoreCase("Cov")) {
                            position = 16;
                        } else if (model.getKey().equalsIgnoreCase("Cive")) {
                            position = 17;
                        } else if (model.getKey().equalsIgnoreCase("Cove")) {
                            position = 18;
                        }
                        setFDEParameters(position, true);
                    });
                    dialogBinding.btnDecrement.setOnClickListener(v -> {
                        showProgress("Please wait...");
                        int position = 0;
                        if (model.getKey().equalsIgnoreCase("Ov")) {
                            position = 5;
                        } else if (model.getKey().equalsIgnoreCase("DE")) {
                            position = 6;
                        } else if (model.getKey().equalsIgnoreCase("Dst")) {
                            position = 13;
                        } else if (model.getKey().equalsIgnoreCase("Det")) {
                            position = 14;
                        } else if (model.getKey().equalsIgnoreCase("Civ")) {
                            position = 15;
                        } else if (model.getKey().equalsIgnoreCase("Cov")) {
                            position = 16;
                        } else if (model.getKey().equalsIgnoreCase("Cive")) {
                            position = 17;
                        } else if (model.getKey().equalsIgnoreCase("Cove")) {
                            position = 18;
                        }
                        setFDEParameters(position, false);
                    });
                    dialogBinding.btnCancelParameterValue.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    dialog.show();
                });
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Payload is {0x01, position, direction}. For example, incrementing Dst sends 01 0D 00 and
     * decrementing it sends 01 0D 01.
     */
    private void setFDEParameters(int position, boolean isIncrement) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(1);
            bos.write(position);
            // 0 means step up and 1 means step down.
            bos.write(isIncrement ? 0 : 1);
            Log.d(TAG, "setFDEParameters: " + Utils.bytesToHex(bos.toByteArray()));
            FetchData(Commands.SET_FDE_PARAMETERS, bos.toByteArray());
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    @Override
    public void onGMC4V2ParameterChanged(SqLiteGMC4V2ParameterModel model, boolean isRemoteShutDown) {
        try {
            // Same flag handling as the FDE path: the field always takes the caller's value.
            this.isRemoteShutdown = isRemoteShutDown;
            if (isRemoteShutDown) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bos.write(1);
                bos.write(19);
                // GMC4V2 sends its shutdown payload {0x01, 0x13} with the FDE parameter command.
                FetchData(Commands.SET_FDE_PARAMETERS, bos.toByteArray());
            } else {
                runOnUiThread(() -> {
                    gmc4v2Model = model;
                    // The binding field is replaced on each call, the same way as the FDE dialog.
                    dialogBindingGmc4v2 = DataBindingUtil.inflate(LayoutInflater.from(DashBoardActivity.this), R.layout.dialog_gmc4v2_param_change, null, false);
                    final Dialog dialog = new Dialog(DashBoardActivity.this);
                    dialog.setContentView(dialogBindingGmc4v2.getRoot());
                    dialogBindingGmc4v2.txtParameterName.setText(model.getName());
                    dialogBindingGmc4v2.txtMinParameterValue.setText("Min: " + model.getMin());
                    dialogBindingGmc4v2.txtMaxParameterValue.setText("Max: " + model.getMax());

                    // Exact float comparison against the bounds; non-numeric text throws inside
                    // this UI-thread block.
                    if (Float.parseFloat(model.getValue()) == Float.parseFloat(model.getMin())) {
                        dialogBindingGmc4v2.btnDecrement.setEnabled(false);
                    } else {
                        dialogBindingGmc4v2.btnDecrement.setEnabled(true);
                    }

                    if (Float.parseFloat(model.getValue()) == Float.parseFloat(model.getMax())) {
                        dialogBindingGmc4v2.banIncrement.setEnabled(false);
                    } else {
                        dialogBindingGmc4v2.banIncrement.setEnabled(true);
                    }

                    dialogBindingGmc4v2.banIncrement.setOnClickListener(v -> {
                        showProgress("Please wait...");
                        // Same key-to-index table as the FDE handlers, and an unknown key sends
                        // index 0.
                        int position = 0;
                        if (model.getKey().equalsIgnoreCase("Ov")) {
                            position = 5;
                        } else if (model.getKey().equalsIgnoreCase("DE")) {
                            position = 6;
                        } else if (model.getKey().equalsIgnoreCase("Dst")) {
                            position = 13;
                        } else if (model.getKey().equalsIgnoreCase("Det")) {
                            position = 14;
                        } else if (model.getKey().equalsIgnoreCase("Civ")) {
                            position = 15;
                        } else if (model.getKey().equalsIgnoreCase("Cov")) {
                            position = 16;
                        } else if (model.getKey().equalsIgnoreCase("Cive")) {
                            position = 17;
                        } else if (model.getKey().equalsIgnoreCase("Cove")) {
                            position = 18;
                        }
                        setGMC4V2Parameters(position, true);
                    });
                    dialogBindingGmc4v2.btnDecrement.setOnClickListener(v -> {
                        showProgress("Please wait...");
                        int position = 0;
                        if (model.getKey().equalsIgnoreCase("Ov")) {
                            position = 5;
                        } else if (model.getKey().equalsIgnoreCase("DE")) {
                            position = 6;
                        } else if (model.getKey().equalsIgnoreCase("Dst")) {
                            position = 13;
                        } else if (model.getKey().equalsIgnoreCase("Det")) {
                            position = 14;
                        } else if (model.getKey().equalsIgnoreCase("Civ")) {
                            position = 15;
                        } else if (model.getKey().equalsIgnoreCase("Cov")) {
                            position = 16;
                        } else if (model.getKey().equalsIgnoreCase("Cive")) {
                            position = 17;
                        } else if (model.getKey().equalsIgnoreCase("Cove")) {
                            position = 18;
                        }
                        setGMC4V2Parameters(position, false);
                    });
                    dialogBindingGmc4v2.btnCancelParameterValue.setOnClickListener(v -> {
                        dialog.dismiss();
                    });
                    dialog.show();
                });
            }
        } catch (Exception ex) {
            MyBugfender.Log.e(TAG, ex);
        }
    }

    /**
     * Builds the same three-byte layout as setFDEParameters and sends it with the same FDE
     * command.
     */
    private void setGMC4V2Parameters(int index, boolean isIncrement) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bos.write(1);
            bos.write(index);
            // 0 means step up and 1 means step down.
            bos.write(isIncrement ? 0 : 1);
            Log.d(TAG, "setGMC4V2Parameters: " + Utils.bytesToHex(bos.toByteArray()));
            FetchData(Commands.SET_FDE_PARAMETERS, bos.toByteArray());
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }
}
