/*
 * Feeds a read-only ExpandableListView of device parameters grouped by header name. Group 0 shows
 * a header panel with cooler ID, model and firmware from the FFAHeaderModel, and each other group
 * shows its header text with a plus or minus icon. Each row's data comes from the child map, keyed
 * by the group's header string and indexed by child position. The parameter name gets a
 * temperature unit label whose choice depends on the device type and the saved Celsius setting.
 * Rows have no click handling.
 */
package com.galdero.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.model.FFAHeaderModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteFFAParameterModel;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.databinding.SollatekEmdParameterItemLayoutBinding;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class FFAParameterAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> listDataHeader;
    /**
     * Keyed by the strings in listDataHeader; a header with no entry in this map is shown with
     * zero children.
     */
    private HashMap<String, List<SqLiteFFAParameterModel>> childList;
    private FFAHeaderModel ffaHeaderModel;
    /**
     * May be null, in which case names are shown without any unit label.
     */
    private SmartDeviceType smartDeviceType;

    private LayoutInflater layoutInflater;

    public FFAParameterAdapter(Context context, List<String> listDataHeader, HashMap<String, List<SqLiteFFAParameterModel>> listChirldData, FFAHeaderModel ffaHeaderModel, SmartDeviceType smartDeviceType) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.childList = listChirldData;
        this.ffaHeaderModel = ffaHeaderModel;
        this.smartDeviceType = smartDeviceType;

        // The inflater is fetched once here and reused for every group view.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getGroupCount() {
        return listDataHeader == null ? 0 : listDataHeader.size();
    }

    @Override
    public int getGroupType(int groupPosition) {
        return super.getGroupType(groupPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // No exception is caught here, so a null child map or an out-of-range group position fails
        // the call.
        return childList.get(listDataHeader.get(groupPosition)) == null ? 0
                : childList.get(listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null for every position; getChildView reads straight from childList instead.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0, so ids cannot tell items apart and stable ids are reported as absent.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Rows are not selectable, and this adapter sets no click listener on them, so the list is
        // display-only.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView txtFFAParameterHeader = null;
        ImageView imgExpand = null;

        View view;
        TextView txt_coolerIDVer, txt_modelVer, txt_firmwareVer, txtControllerFWLabel;
        txt_coolerIDVer = txt_modelVer = txt_firmwareVer = txtControllerFWLabel = null;
        if (groupPosition == 0) {
            view = layoutInflater.inflate(R.layout.header_bundles_list, parent, false);
            txt_coolerIDVer = view.findViewById(R.id.fragment_emd_txt_coolerIdVal);
            txt_modelVer = view.findViewById(R.id.emdModelVersion);
            txt_firmwareVer = view.findViewById(R.id.emdFirmwareVersion);
            txtControllerFWLabel = view.findViewById(R.id.txtControllerFWLabel);
        } else {
            view = layoutInflater.inflate(R.layout.exp_ffa_parameter_group_view, parent, false);
            txtFFAParameterHeader = view.findViewById(R.id.txtFFAParameterHeader);
            imgExpand = view.findViewById(R.id.imgExpand);
        }

        if (groupPosition == 0) {
            // With no header model, the panel keeps the text its layout defines;
            // txtControllerFWLabel is looked up but not set.
            if (ffaHeaderModel != null) {
                txt_coolerIDVer.setText(ffaHeaderModel.getStrCoolerId());
                txt_modelVer.setText(ffaHeaderModel.getStrModelId());
                txt_firmwareVer.setText(ffaHeaderModel.getStrFirmwareVersion());
                txt_modelVer.setText(ffaHeaderModel.getStrModelId());
            }

        } else {
            txtFFAParameterHeader.setText(listDataHeader.get(groupPosition));
            if (isExpanded) {
                imgExpand.setImageResource(R.drawable.ic_baseline_remove_24);
            } else {
                imgExpand.setImageResource(R.drawable.ic_baseline_add_24);
            }
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final SollatekEmdParameterItemLayoutBinding binding;
        if (convertView == null) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.sollatek_emd_parameter_item_layout, parent, false);
            convertView = binding.getRoot();
            convertView.setTag(binding);
        } else {
            binding = (SollatekEmdParameterItemLayoutBinding) convertView.getTag();
        }

        // This throws if the header has no list in childList; such groups report 0 children, so no
        // rows are requested for them.
        SqLiteFFAParameterModel item = Objects.requireNonNull(childList.get(listDataHeader.get(groupPosition))).get(childPosition);
        binding.txtSollatekEmdCount.setText(String.valueOf(childPosition + 1));
        String  parameterName = "";

        if(smartDeviceType != null){
            // For SollatekJEA and SollatekGBR3, a "Deg C" unit is labelled Fahrenheit unless the
            // saved preference says Celsius. For example, name "Set Point" with unit " deg c " and
            // the preference off gives "Set Point (" plus the fernhit string plus ")". The unit is
            // trimmed and compared ignoring case, and it must be non-null.
            if (smartDeviceType == SmartDeviceType.SollatekJEA || smartDeviceType == SmartDeviceType.SollatekGBR3){
                if ("Deg C".equalsIgnoreCase(item.getUnit().trim())) {
                    String unit = " (" + context.getResources().getString(R.string.fernhit) + ")";
                    if(SPreferences.isCelsius(context)) unit = " (" + context.getResources().getString(R.string.celsius) + ")";
                    parameterName = item.getName() + unit;
                } else {
                    parameterName = item.getName();
                }
            } else {
                // Every other device type labels a "Deg C" unit as Celsius whatever the preference
                // is.
                if ("Deg C".equalsIgnoreCase(item.getUnit().trim())) {
                    String unit = " ("+ context.getResources().getString(R.string.celsius) +")";
                    parameterName = item.getName() + unit;
                } else {
                    parameterName = item.getName();
                }
            }
        } else  parameterName = item.getName();



        binding.txtSollatekEmdParameter.setText(parameterName);

        if (!TextUtils.isEmpty(item.getValue())) {
            binding.txtSollatekEmdParameterValue.setText(item.getValue());
        } else {
            // When the value is empty, the "tdu" key shows the Celsius string and every other key
            // shows "-".
            if(item.getKey().equalsIgnoreCase("tdu"))
                binding.txtSollatekEmdParameterValue.setText(context.getResources().getString(R.string.celsius));
            else
                binding.txtSollatekEmdParameterValue.setText("-");
        }
        return convertView;
    }

}
