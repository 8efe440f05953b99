/*
 * Turns each door record into a row showing one date, formatted to local time, and a door icon.
 * Which timestamp and which icon appear depends on the text of the record's DoorOpen value.
 */
package com.galdero.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendeto.androidlelibrary.config.DateUtils;
import com.zendeto.androidlelibrary.model.ItemDoorDataModel;
import com.galdero.maindfuapp.R;

import java.util.List;

public class ItemDoorDataAdapter extends ArrayAdapter<ItemDoorDataModel> {
    private final Activity context;
    private final List<ItemDoorDataModel> doorData;

    public ItemDoorDataAdapter(Activity context, List<ItemDoorDataModel> doorData) {
        super(context, R.layout.item_door_data_listitem, doorData);
        this.context = context;
        this.doorData = doorData;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemDoorDataModel modelData = doorData.get(position);
        LayoutInflater inflater = context.getLayoutInflater();
        // A fresh row is inflated on every call, so the recycled view argument is never used.
        View rowView = inflater.inflate(R.layout.item_door_data_listitem, null, true);

        TextView doorDateTxt = (TextView) rowView.findViewById(R.id.door_date);
        ImageView doorImg = (ImageView) rowView.findViewById(R.id.door_status_img);
        // When DoorOpen's text matches this fixed string, ignoring case, the close time and the
        // door_arrow icon are shown; any other value shows the open time with door_open_in.
        if ("20010101000000000".equalsIgnoreCase(modelData.DoorOpen.toString())) {
            doorDateTxt.setText(DateUtils.getFormatDatetoLocal(modelData.DoorClose, "MM/dd/yyyy hh:mm:ss a"));
            doorImg.setImageResource(R.drawable.door_arrow);
        } else {
            doorDateTxt.setText(DateUtils.getFormatDatetoLocal(modelData.DoorOpen, "MM/dd/yyyy hh:mm:ss a"));
            doorImg.setImageResource(R.drawable.door_open_in);
        }
        return rowView;

    }
}
