/*
 * Feeds an ExpandableListView of device parameters grouped by header name. Group 0 shows a header
 * panel with cooler ID, model and firmware from the FDEHeaderModel, and each other group shows its
 * header text with an expand or collapse icon. Each row's data is found by using the group's
 * header string as the key into the child map, then indexing that list by child position. Tapping
 * a row either reports it through OnFDEParameterChanged or shows a read-only toast, and it records
 * the row index in clickPosition. Once the caller has a new value, updateValue writes it into the
 * row at that remembered index and redraws the list.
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
import com.zendeto.androidlelibrary.model.FDEHeaderModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteFDEParameterModel;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.databinding.SollatekEmdParameterItemLayoutBinding;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class FDEParameterAdapter extends BaseExpandableListAdapter {
    private static final String TAG = "FDEParameterAdapter";
    private Context context;
    private List<String> listDataHeader;
    /**
     * Keyed by the strings in listDataHeader; a header with no entry in this map is shown with
     * zero children.
     */
    private HashMap<String, List<SqLiteFDEParameterModel>> childList;
    private FDEHeaderModel ffaHeaderModel;

    private OnFDEParameterChanged onFDEParameterChanged;
    /**
     * listDataHeader must be non-null here, because its size is logged even though getGroupCount
     * allows null.
     */
    public FDEParameterAdapter(Context context, List<String> listDataHeader, HashMap<String, List<SqLiteFDEParameterModel>> listChirldData, FDEHeaderModel ffaHeaderModel, OnFDEParameterChanged onFDEParameterChanged) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.childList = listChirldData;
        this.ffaHeaderModel = ffaHeaderModel;
        this.onFDEParameterChanged = onFDEParameterChanged;
        Log.e(TAG,"FDEParameterAdapter: listDataHeader => " + listDataHeader.size());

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
        // Any failure in the lookup, such as a null child map or a group position past the header
        // list, is logged and answered with 0 children.
        try {
            return childList.get(listDataHeader.get(groupPosition)) == null ? 0 : Objects.requireNonNull(childList.get(listDataHeader.get(groupPosition))).size();

        }catch (Exception e){
            MyBugfender.Log.e(TAG, e);
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null for every position; getChildView reads its data straight from childList
        // instead.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        // Every group and child id is 0, so ids cannot tell items apart and stable ids are
        // reported as absent.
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
            // With no header model, the panel keeps whatever text its layout defines.
            if (ffaHeaderModel != null) {
                txt_coolerIDVer.setText(ffaHeaderModel.getStrCoolerId());
                txt_modelVer.setText(ffaHeaderModel.getStrModelId());
                txt_firmwareVer.setText(ffaHeaderModel.getStrFirmwareVersion());
                txt_modelVer.setText(ffaHeaderModel.getStrModelId());
            }

        } else {
            txtFFAParameterHeader.setText(listDataHeader.get(groupPosition));
            // The icon is tinted white before the plus or minus drawable is chosen from the
            // expanded state.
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

        // This throws if the group's header has no list in childList; such groups report 0
        // children, so no rows are requested for them.
        SqLiteFDEParameterModel item = Objects.requireNonNull(childList.get(listDataHeader.get(groupPosition))).get(childPosition);

        // Row numbers start at one: childPosition 0 shows "1".
        binding.txtSollatekEmdCount.setText(String.valueOf(childPosition + 1));
        binding.txtSollatekEmdParameter.setText(item.getName());

        // The "Re" key always shows N/A instead of its stored value. An empty value clears the text.
        if (!TextUtils.isEmpty(item.getValue())) {
            if (item.getKey().equalsIgnoreCase("Re")) {
                binding.txtSollatekEmdParameterValue.setText("N/A");
            } else
                binding.txtSollatekEmdParameterValue.setText(item.getValue());
        } else {
            binding.txtSollatekEmdParameterValue.setText("");
        }
        // The listener is set again on every bind, so a recycled row reports the item it shows
        // now, not the one it was created for.
        convertView.setOnClickListener(v -> {
            // A row is editable when its own group field is "Changeable Params" (case ignored) and
            // its key is not "Re"; it is reported with isIDCall false. The "Re" key in any group
            // is reported with isIDCall true. Every other row is read-only.
            if (item.getGroup().equalsIgnoreCase("Changeable Params") && !item.getKey().equalsIgnoreCase("Re")) {
                Log.d(TAG, "Key => " + item.getName() + " Value => " + item.getValue());
                // Only the child index is stored, not the group, so updateValue depends on the
                // returned item carrying the same group as the tapped row.
                clickPosition = childPosition;
                if (null != onFDEParameterChanged) {
                    onFDEParameterChanged.onFDEParameterChanged(item, false);
                }
            } else if (item.getKey().equalsIgnoreCase("Re")) {
                clickPosition = childPosition;
                if (null != onFDEParameterChanged) {
                    onFDEParameterChanged.onFDEParameterChanged(item, true);
                }
            } else {
                Log.d(TAG, "Update not allowed");
                Toast.makeText(context, "Read Only Parameters", Toast.LENGTH_SHORT).show();
            }
        });
        return convertView;
    }

    /**
     * Starts at -1, meaning no row has been tapped yet.
     */
    private int clickPosition = -1;

    /**
     * Writes the item's value into the row at clickPosition in the list keyed by item.getGroup(),
     * then refreshes the list. For example, tapping the third row of "Changeable Params" sets
     * clickPosition to 2, and a later call with that group updates list.get(2). If no row has been
     * tapped, get(-1) throws and the catch logs it.
     */
    public void updateValue(SqLiteFDEParameterModel item) {
        try {
            if (null != item) {
                if (childList.get(item.getGroup()) != null) {
                    List<SqLiteFDEParameterModel> list = childList.get(item.getGroup());
                    if (null != list) {
                        if (list.size() > 0) {
                            SqLiteFDEParameterModel parameterModel = list.get(clickPosition);
                            parameterModel.setValue(item.getValue());
                            // Rebinding redraws the rows, so the new value appears and the "Re"
                            // masking is applied to it.
                            notifyDataSetChanged();
                        }
                    }
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG,e);
        }
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable; taps are handled by the click listener that
        // getChildView sets on each row view.
        return false;
    }

    /**
     * Implemented by the screen that hosts the list. onFDEParameterChanged receives the tapped
     * item and whether it was the "Re" row.
     */
    public interface OnFDEParameterChanged {
        void onFDEParameterChanged(SqLiteFDEParameterModel parameterModel, boolean isIDCall);
        void onResetDoorOpening();
    }
}
