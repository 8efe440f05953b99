/*
 * Renders installation commands in a ListView-style widget, one row per
 * InstallationCommandDataModel, showing the command text, its status text, and an icon and text
 * colour picked from the status. getView inflates a data-binding row only when no recycled view is
 * given, and keeps the binding in the view's tag so recycled rows reuse it. setlist appends to the
 * held list and clearList empties it and refreshes the view.
 */
package com.galdero.association.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.zendeto.androidlelibrary.model.InstallationCommandDataModel;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.databinding.ItemVisionInstallationBinding;

import java.util.List;

public class VisionInstallationCommandListAdapter extends ArrayAdapter<InstallationCommandDataModel> implements View.OnClickListener {


    /**
     * The same list object handed to the ArrayAdapter constructor; getView reads each row from it
     * by position.
     */
    List<InstallationCommandDataModel> list;

    public VisionInstallationCommandListAdapter(List<InstallationCommandDataModel> list, Context context) {
        // The layout resource 0 plays no part in getView here, which inflates its own row layout.
        super(context,0 ,list);
        this.list = list;
    }


    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        ItemVisionInstallationBinding itemCoolerBinding;
        View view = null;

        // A fresh row stores its binding as the tag; a recycled convertView hands it back,
        // skipping inflation and view lookups.
        if (convertView == null) {

            itemCoolerBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()),R.layout.item_vision_installation,parent,false);
            view = itemCoolerBinding.getRoot();
            view.setTag(itemCoolerBinding);
        }
        else {
            view= convertView;
            itemCoolerBinding = (ItemVisionInstallationBinding) view.getTag();
        }

        InstallationCommandDataModel commandDataModel = list.get(position);

        itemCoolerBinding.txtCommandName.setText(commandDataModel.getCommandText());
        itemCoolerBinding.txtCommandStatus.setText(commandDataModel.getCommandStatus());

        // Status is matched ignoring case, so "SUCCESS" and "Success" both pick the success icon;
        // a status other than these three leaves icon and colour as they were, which on a recycled
        // row means those set for its previous item.
        if (commandDataModel.getCommandStatus().equalsIgnoreCase("success")) {
            itemCoolerBinding.imgSuccess.setImageResource(R.drawable.ic_done);
            itemCoolerBinding.txtCommandStatus.setTextColor(Color.parseColor("#009457"));
        }
        else if (commandDataModel.getCommandStatus().equalsIgnoreCase("Failed")){
            itemCoolerBinding.imgSuccess.setImageResource(R.drawable.ic_failed);
            itemCoolerBinding.txtCommandStatus.setTextColor(Color.parseColor("#E81002"));
        }
        else if (commandDataModel.getCommandStatus().equalsIgnoreCase("waiting")){
            itemCoolerBinding.imgSuccess.setImageResource(R.drawable.ic_waiting);
            itemCoolerBinding.txtCommandStatus.setTextColor(Color.parseColor("#F79C1F"));
        }

        return view;

    }


    /**
     * Appends rather than replaces and does not call notifyDataSetChanged, so the caller must do
     * that for the new rows to show.
     */
    public void setlist(List<InstallationCommandDataModel> updateCoolerList) {

        this.list.addAll(updateCoolerList);
    }

    public void clearList(){

        // A null or empty list skips the clear, yet the view is still told to refresh.
        if (list != null && list.size() > 0)
            list.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }
}
