/*
 * Shows a summary row per item with its id, position, product, capacity and an editable refill
 * count. Rows are recycled: a new row is inflated and its views are cached in a RecordHolder tag
 * only when no view is passed in. Otherwise the cached holder is reused, and every field is
 * rewritten either way.
 */
package com.galdero.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zendeto.androidlelibrary.model.SummaryItemMatrixModel;
import com.galdero.maindfuapp.R;

import java.util.List;

public class ItemMatrixAdapter extends ArrayAdapter<SummaryItemMatrixModel> {

    int layoutResourceId;
    Context context;
    List<SummaryItemMatrixModel> data;

    /**
     * The layout passed as resource must contain all five ids looked up in getView. The context
     * must be an Activity, because getView casts it to get an inflater.
     */
    public ItemMatrixAdapter(Context context, int resource, List<SummaryItemMatrixModel> objects) {
        super(context, resource, objects);
        this.layoutResourceId = resource;
        this.context = context;
        this.data = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RecordHolder holder = null;

        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new RecordHolder();
            holder.assetId = (TextView) row.findViewById(R.id.summary_item_matrix_asset_id);
            holder.positionTxt = (TextView) row.findViewById(R.id.summary_item_matrix_possition);
            holder.productTxt = (TextView) row.findViewById(R.id.summary_item_matrix_product);
            holder.capaciyTxt = (TextView) row.findViewById(R.id.summary_item_matrix_capacity);
            holder.refillNumber = (EditText) row.findViewById(R.id.summary_item_matrix_refill);

            row.setTag(holder);
        } else {
            holder = (RecordHolder) row.getTag();
        }

        SummaryItemMatrixModel modelitemData = data.get(position);

        // Integers go through Integer.toString because setText with an int would look the value up
        // as a string resource.
        holder.assetId.setText(Integer.toString(modelitemData.Id));
        holder.positionTxt.setText(modelitemData.Position);
        holder.productTxt.setText(modelitemData.Product);
        holder.capaciyTxt.setText(Integer.toString(modelitemData.Capacity));

        // A refill of 0 leaves the field empty.
        if (modelitemData.Refill != 0) {
            holder.refillNumber.setText(Integer.toString(modelitemData.Refill));
        } else {
            // Clearing the field explicitly matters because a recycled row may still hold a
            // previous item's refill value.
            holder.refillNumber.setText("");
        }

        return row;
    }

    static class RecordHolder {
        TextView assetId;
        TextView positionTxt;
        TextView productTxt;
        TextView capaciyTxt;
        EditText refillNumber;

    }
}
