/*
 * Feeds an ExpandableListView of GMC4V2 device parameters grouped by header name. Group 0 shows
 * the cooler ID, model and firmware from the GMC4V2HeaderModel, and each other group shows its
 * header text with an expand or collapse icon. Each row's data comes from the child map, keyed by
 * the group's header string and indexed by child position. A tap on a row is sent through
 * OnGMC4V2ParameterChanged, or a read-only toast is shown, and the tapped index is stored in
 * clickPosition. When the caller later supplies the new value, updateValue puts it into the row at
 * that stored index and redraws.
 */
package com.galdero.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.model.GMC4V2HeaderModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteGMC4V2ParameterModel;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.databinding.SollatekEmdParameterItemLayoutBinding;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class GMC4V2ParameterAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "GMC4V2ParameterAdapter";
    private Context context;
    private List<String> listDataHeader;
    /**
     * Keyed by the strings in listDataHeader; a header without an entry in this map gets zero
     * children.
     */
    private HashMap<String, List<SqLiteGMC4V2ParameterModel>> childList;
    private GMC4V2HeaderModel gmc4v2HeaderModel;

    private OnGMC4V2ParameterChanged onGMC4V2ParameterChanged;
    /**
     * The header list is dereferenced for the log line below, so it must not be null even though
     * getGroupCount allows null.
     */
    public GMC4V2ParameterAdapter(Context context, List<String> listDataHeader, HashMap<String, List<SqLiteGMC4V2ParameterModel>> listChirldData, GMC4V2HeaderModel ffaHeaderModel, OnGMC4V2ParameterChanged onGMC4V2ParameterChanged) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.childList = listChirldData;
        this.gmc4v2HeaderModel = ffaHeaderModel;
        this.onGMC4V2ParameterChanged = onGMC4V2ParameterChanged;
        Log.e(TAG,"GMC4V2ParameterAdapter: listDataHeader => " + listDataHeader.size());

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
        try {
            // A null child map or a group position outside the header list ends in the catch,
            // which logs the error and returns 0.
            return childList.get(listDataHeader.get(groupPosition)) == null ? 0 : Objects.requireNonNull(childList.get(listDataHeader.get(groupPosition))).size();

        }catch (Exception e){
            MyBugfender.Log.e("GMC4V2ParameterAdapter",e);
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null for every position; rows are built from childList directly in getChildView.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // All ids are 0, which is why stable ids are reported as absent.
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView txtFFAParameterHeader = null;
        ImageView imgExpand = null;

        View view;
        TextView txt_coolerIDVer, txt_modelVer, txt_firmwareVer;
        txt_coolerIDVer = txt_modelVer = txt_firmwareVer = null;
        if (groupPosition == 0) {
            view = LayoutInflater.from(context).inflate(R.layout.header_bundles_list, parent, false);

            txt_coolerIDVer = view.findViewById(R.id.fragment_emd_txt_coolerIdVal);
            txt_modelVer = view.findViewById(R.id.emdModelVersion);
            txt_firmwareVer = view.findViewById(R.id.emdFirmwareVersion);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.fde_header, parent, false);
            txtFFAParameterHeader = view.findViewById(R.id.txtFFAParameterHeader);
            imgExpand = view.findViewById(R.id.imgExpand);
        }
        if (groupPosition == 0) {
            // If the header model is null, the panel fields keep their layout text.
            if (gmc4v2HeaderModel != null) {
                txt_coolerIDVer.setText(gmc4v2HeaderModel.getStrCoolerId());
                txt_modelVer.setText(gmc4v2HeaderModel.getStrModelId());
                txt_firmwareVer.setText(gmc4v2HeaderModel.getStrFirmwareVersion());
                txt_modelVer.setText(gmc4v2HeaderModel.getStrModelId());
            }

        } else {
            txtFFAParameterHeader.setText(listDataHeader.get(groupPosition));
            // The expand icon is tinted white, and then its drawable is chosen from isExpanded.
            imgExpand.setColorFilter(Color.WHITE);
            if (isExpanded) {
                imgExpand.setImageResource(R.drawable.ic_emd_ffa_collepse_minus);
            } else {
                imgExpand.setImageResource(R.drawable.ic_emd_ffa_expand_plus);
            }
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        SollatekEmdParameterItemLayoutBinding binding;
        if (convertView == null) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.sollatek_emd_parameter_item_layout, parent, false);
            convertView = binding.getRoot();
            convertView.setTag(binding);
        } else {
            binding = (SollatekEmdParameterItemLayoutBinding) convertView.getTag();
        }

        // This throws if the header has no list in childList; such groups report 0 children, so no
        // rows are requested for them.
        SqLiteGMC4V2ParameterModel item = Objects.requireNonNull(childList.get(listDataHeader.get(groupPosition))).get(childPosition);

        // Rows are numbered from one, so childPosition 4 shows "5".
        binding.txtSollatekEmdCount.setText(String.valueOf(childPosition + 1));
        binding.txtSollatekEmdParameter.setText(item.getName());

        // The value of key "Re" is always masked as N/A. An empty value clears the text.
        if (!TextUtils.isEmpty(item.getValue())) {
            if (item.getKey().equalsIgnoreCase("Re")) {
                binding.txtSollatekEmdParameterValue.setText("N/A");
            } else
                binding.txtSollatekEmdParameterValue.setText(item.getValue());
        } else {
            binding.txtSollatekEmdParameterValue.setText("");
        }
        // The listener is replaced on each bind, so it always reports the item that the recycled
        // row currently displays.
        convertView.setOnClickListener(v -> {
            // Rows whose own group field is "Changeable Params" (case ignored), other than key
            // "Re", go out with isIDCall false. The "Re" key in any group goes out with isIDCall
            // true. Any other row only shows a toast.
            if (item.getGroup().equalsIgnoreCase("Changeable Params") && !item.getKey().equalsIgnoreCase("Re")) {
                Log.d(TAG, "Key => " + item.getName() + " Value => " + item.getValue());
                // Only the child index is kept; updateValue looks up the list by the returned
                // item's group, so that group has to match the tapped row's group.
                clickPosition = childPosition;
                if (null != onGMC4V2ParameterChanged) {
                    onGMC4V2ParameterChanged.onGMC4V2ParameterChanged(item, false);
                }
            } else if (item.getKey().equalsIgnoreCase("Re")) {
                clickPosition = childPosition;
                if (null != onGMC4V2ParameterChanged) {
                    onGMC4V2ParameterChanged.onGMC4V2ParameterChanged(item, true);
                }
            } else {
                Log.d(TAG, "Update not allowed");
                Toast.makeText(context, "Read Only Parameters", Toast.LENGTH_SHORT).show();
            }
        });
        return convertView;
    }

    /**
     * Holds -1 until a row has been tapped.
     */
    private int clickPosition = -1;

    /**
     * Finds the list for item.getGroup() and overwrites the value of the row at clickPosition,
     * then refreshes. For example, after a tap on the first row of "Changeable Params",
     * clickPosition is 0, and updateValue with that group sets list.get(0)'s value. If no tap has
     * happened yet, get(-1) throws and the catch logs it.
     */
    public void updateValue(SqLiteGMC4V2ParameterModel item) {
        try {
            if (null != item) {
                if (childList.get(item.getGroup()) != null) {
                    List<SqLiteGMC4V2ParameterModel> list = childList.get(item.getGroup());
                    if (null != list) {
                        if (list.size() > 0) {
                            SqLiteGMC4V2ParameterModel parameterModel = list.get(clickPosition);
                            parameterModel.setValue(item.getValue());
                            // The list is rebound, so the updated value is drawn with the same
                            // "Re" masking.
                            notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e("GMC4V2ParameterAdapter",e);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; tap handling lives in the per-row listener set in
        // getChildView.
        return false;
    }

    /**
     * Implemented by the host screen. onGMC4V2ParameterChanged gets the tapped item and true only
     * when it is the "Re" row.
     */
    public interface OnGMC4V2ParameterChanged {
        void onGMC4V2ParameterChanged(SqLiteGMC4V2ParameterModel parameterModel, boolean isIDCall);
        void onResetDoorOpening();
    }
}
