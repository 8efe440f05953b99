/*
 * Renders each movement record as a row with a timestamp formatted to local time, the movement
 * text as given, and a door icon chosen by IsDoorOpen. A new row is inflated on every call, so
 * recycled views are not reused.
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
import com.zendeto.androidlelibrary.model.ItemMovementDataModel;
import com.galdero.maindfuapp.R;

import java.util.List;

public class ItemMovementDataAdapter extends ArrayAdapter<ItemMovementDataModel> {
    private final Activity context;
    private final List<ItemMovementDataModel> movementData;

    public ItemMovementDataAdapter(Activity context, List<ItemMovementDataModel> movementData) {
        super(context, R.layout.item_movement_data_listitem, movementData);
        this.context = context;
        this.movementData = movementData;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemMovementDataModel modelData = movementData.get(position);
        LayoutInflater inflater = context.getLayoutInflater();
        // Inflating with a null parent means the layout parameters on the row's root in the XML
        // are not applied against the list.
        View rowView = inflater.inflate(R.layout.item_movement_data_listitem, null, true);

        TextView doorDateTxt = (TextView) rowView.findViewById(R.id.movement_date);
        ImageView doorImg = (ImageView) rowView.findViewById(R.id.movement_door_img);
        TextView movementStatus = (TextView) rowView.findViewById(R.id.movement_text);

        doorDateTxt.setText(DateUtils.getFormatDatetoLocal(modelData.Timestamp,"MM/dd/yyyy hh:mm:ss a"));
        movementStatus.setText(modelData.Movement);

        // True shows door_open_in and false shows door_arrow, the same pair used by the door and
        // health rows.
        if (modelData.IsDoorOpen) {
            doorImg.setImageResource(R.drawable.door_open_in);
        } else {
            doorImg.setImageResource(R.drawable.door_arrow);
        }
        return rowView;

    }
}
