package com.galdero.maindfuapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.sqlite.SqLiteEMDParameterModel;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.databinding.EmdParameterDialogBinding;
import com.galdero.maindfuapp.databinding.SollatekEmdParameterItemLayoutBinding;

import java.util.List;

/**
 * Shows the EMD parameters the dashboard has just read from the device, as stored in the EMD
 * parameter table: one numbered row per parameter with its name and value ("-" when none was
 * read). The header names the dashboard's device: serial number, type and firmware.
 */
public class EMDParameter extends BaseActivity {

    private EmdParameterDialogBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.emd_parameter_dialog);
        toolBarWithBackOption(binding.toolBarLayout.toolbar);
        binding.toolBarLayout.toolbar.setNavigationOnClickListener(v -> finish());
        binding.toolBarLayout.title.setText(getString(R.string.emd_parameter_title));

        showHeader(Utils.smartDeviceForDashboardActivity);
        showParameters(new SqLiteEMDParameterModel().list(this));
    }

    /**
     * With no device the header stays empty.
     */
    private void showHeader(SmartDevice device) {
        if (device == null) {
            return;
        }
        binding.headerLayout.fragmentEmdTxtCoolerIdVal.setText(device.getSerialNumber());
        binding.headerLayout.emdModelVersion.setText(device.getSmartDeviceType() == null ? "" : device.getSmartDeviceType().name());
        binding.headerLayout.emdFirmwareVersion.setText(String.valueOf(device.getFirmwareVersion()));
    }

    private void showParameters(List<SqLiteEMDParameterModel> parameters) {
        LayoutInflater inflater = getLayoutInflater();
        binding.emdParameterLayout.removeAllViews();
        for (int i = 0; i < parameters.size(); i++) {
            SqLiteEMDParameterModel parameter = parameters.get(i);
            SollatekEmdParameterItemLayoutBinding row = DataBindingUtil.inflate(inflater, R.layout.sollatek_emd_parameter_item_layout, binding.emdParameterLayout, true);
            row.txtSollatekEmdCount.setText(String.valueOf(i + 1));
            row.txtSollatekEmdParameter.setText(parameter.getParameterName());
            row.txtSollatekEmdParameterValue.setText(TextUtils.isEmpty(parameter.getParameterValue()) ? "-" : parameter.getParameterValue());
        }
    }
}
