/*
 * Builds a numbered list screen from a map of FCR values passed in the starting intent. onCreate
 * reads the map and the title from the extras. showValues then filters and sorts the values and
 * inflates one row per kept value into fcrParameterLayout, using the same row layout as the EMD
 * screen.
 */
package com.galdero.maindfuapp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.zendeto.androidlelibrary.model.FCRValueModel;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.databinding.FcrParameterDialogBinding;
import com.galdero.maindfuapp.databinding.SollatekEmdParameterItemLayoutBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the FCR (or FTB) values the dashboard read from a controller: the map in extra
 * "key_fcr_parameter", titled by extra "key_fcr_name". Rows follow the values' ids; values with
 * id 0 are not part of this controller's list and are left out.
 */
public class FCRParameter extends BaseActivity {

    private FcrParameterDialogBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.fcr_parameter_dialog);
        toolBarWithBackOption(binding.toolBarLayout.toolbar);
        binding.toolBarLayout.toolbar.setNavigationOnClickListener(v -> finish());

        // Missing extras leave both values and name null: the title is cleared and the list comes
        // out empty.
        Bundle extras = getIntent().getExtras();
        HashMap<String, FCRValueModel> values = null;
        String name = null;
        if (extras != null) {
            values = (HashMap<String, FCRValueModel>) extras.getSerializable("key_fcr_parameter");
            name = extras.getString("key_fcr_name");
        }
        binding.toolBarLayout.title.setText(name);
        showValues(values);
    }

    private void showValues(HashMap<String, FCRValueModel> values) {
        List<FCRValueModel> rows = new ArrayList<>();
        if (values != null) {
            for (FCRValueModel value : values.values()) {
                // Null entries and id 0 are dropped before sorting, so they never take a row
                // number.
                if (value != null && value.getId() != 0) {
                    rows.add(value);
                }
            }
        }
        // Ascending by id: ids 3, 0 and 1 give rows for id 1 then id 3, numbered 1 and 2, so the
        // shown number is the position, not the id.
        Collections.sort(rows, Comparator.comparingInt(FCRValueModel::getId));

        LayoutInflater inflater = getLayoutInflater();
        // Clearing first keeps a second call from adding rows after the old ones.
        binding.fcrParameterLayout.removeAllViews();
        for (int i = 0; i < rows.size(); i++) {
            FCRValueModel value = rows.get(i);
            SollatekEmdParameterItemLayoutBinding row = DataBindingUtil.inflate(inflater, R.layout.sollatek_emd_parameter_item_layout, binding.fcrParameterLayout, true);
            row.txtSollatekEmdCount.setText(String.valueOf(i + 1));
            // The row label is the value's own key, not the map key it was stored under.
            row.txtSollatekEmdParameter.setText(value.getKey());
            row.txtSollatekEmdParameterValue.setText(TextUtils.isEmpty(value.getValue()) ? "-" : value.getValue());
        }
    }
}
