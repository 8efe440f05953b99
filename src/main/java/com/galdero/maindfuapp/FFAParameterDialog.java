package com.galdero.maindfuapp;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.model.FFAHeaderModel;
import com.galdero.adapter.FFAParameterAdapter;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.databinding.FfaParameterDialogBinding;

/**
 * Shows the FFA parameters the dashboard read from a controller, grouped as in the FFA parameter
 * table, with the controller header as the first group. Extras: "ffaHeaderModel" (header, groups
 * and rows) and "smartDeviceTypeForFFA" (decides the temperature unit labels).
 */
public class FFAParameterDialog extends BaseActivity {

    private FfaParameterDialogBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.ffa_parameter_dialog);
        toolBarWithBackOption(binding.toolBarLayout.toolbar);
        binding.toolBarLayout.toolbar.setNavigationOnClickListener(v -> finish());
        binding.toolBarLayout.title.setText(getString(R.string.ffa_parameter_title));

        FFAHeaderModel ffaHeaderModel = null;
        SmartDeviceType smartDeviceType = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ffaHeaderModel = (FFAHeaderModel) extras.getSerializable("ffaHeaderModel");
            smartDeviceType = (SmartDeviceType) extras.getSerializable("smartDeviceTypeForFFA");
        }
        // Without a model there is nothing to list.
        if (ffaHeaderModel != null) {
            binding.ffaParameterList.setAdapter(new FFAParameterAdapter(this, ffaHeaderModel.getHeaderList(),
                    ffaHeaderModel.getChildList(), ffaHeaderModel, smartDeviceType));
        }
    }
}
