/*
 * Renders a list of AssetInfoModel items, one row per asset, showing the serial, an asset-type
 * image, health, the scan result, the DoorClose time, an optional progress line and the values set
 * by Common.addCalibrationValues. The adapter shares the caller's list and changes the items in
 * place. updateCoolerStatus marks every item as scanned and not found, refreshMyAdapter marks the
 * items matched by a scanned device as found, and the progress methods set or clear each item's
 * ProgressStatus. None of these methods asks the list to redraw.
 */
package com.galdero.maindfuapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.zendeto.androidlelibrary.ble.SmartDevice;
import com.zendeto.androidlelibrary.config.AssetType;
import com.zendeto.androidlelibrary.config.DateUtils;
import com.zendeto.androidlelibrary.model.AssetInfoModel;

import java.util.ArrayList;
import java.util.List;

public class SummaryAdapter extends ArrayAdapter<AssetInfoModel> {
    private final Activity context;
    /**
     * The same list is passed to the ArrayAdapter, so changes made here to its items show on the
     * next getView.
     */
    private final ArrayList<AssetInfoModel> coolers;

    public SummaryAdapter(Activity context, ArrayList<AssetInfoModel> coolers) {
        super(context, R.layout.summary_listitem, coolers);
        this.context = context;
        this.coolers = coolers;

    }

    /**
     * Each call inflates a new row from summary_listitem with a null parent, builds a new holder,
     * and fills both from the item at position.
     */
    public View getView(int position, View view, ViewGroup parent) {

        final AssetInfoModel coolerItem = coolers.get(position);
        LayoutInflater inflater = context.getLayoutInflater();
        Common.CoolerItemViewHolder holder = new Common.CoolerItemViewHolder();
        View rowView = inflater.inflate(R.layout.summary_listitem, null, true);

        TextView serialText = (TextView) rowView.findViewById(R.id.summary_smartcooler_serial);
        ImageView coolerImgView = (ImageView) rowView.findViewById(R.id.summary_img);
        ImageView isunHealthyImgView = (ImageView) rowView.findViewById(R.id.summary_isunhealthy_img);
        ImageView isFoundImgView = (ImageView) rowView.findViewById(R.id.summary_found_img);
        holder.tempImageView = (ImageView) rowView.findViewById(R.id.summary_temprature_img);
        holder.lightImageView = (ImageView) rowView.findViewById(R.id.summary_light_img);
        holder.tempratureTextView = (TextView) rowView.findViewById(R.id.summary_temprature_txt);
        holder.lightTextView = (TextView) rowView.findViewById(R.id.summary_light_txt);
        TextView doorCloseTextView = (TextView) rowView.findViewById(R.id.summary_doorclose_txt);

        holder.summary_light_txt_row2 = (TextView) rowView.findViewById(R.id.summary_light_txt_row2);
        holder.tempratureTextView_row2 = (TextView) rowView.findViewById(R.id.summary_temprature_txt_row2);

        holder.summary_purity_img = (ImageView) rowView.findViewById(R.id.summary_purity_img);
        holder.summary_stock_img = (ImageView) rowView.findViewById(R.id.summary_stock_img);
        holder.summary_purity_txt = (TextView) rowView.findViewById(R.id.summary_purity_txt);
        holder.summary_stock_txt = (TextView) rowView.findViewById(R.id.summary_stock_txt);
        holder.summary_purity_txt_row2 = (TextView) rowView.findViewById(R.id.summary_purity_txt_row2);
        holder.summary_stock_txt_row2 = (TextView) rowView.findViewById(R.id.summary_stock_txt_row2);
        TableLayout progressTable = (TableLayout) rowView.findViewById(R.id.cooler_item_progress_table);
        TextView progressText = (TextView) rowView.findViewById(R.id.cooler_item_progress_text);

        // The progress text and table appear only for a non-null, non-empty status; the null set
        // by resetCoolerItemStatus hides both.
        if (coolerItem.ProgressStatus != null && !coolerItem.ProgressStatus.isEmpty()) {
            progressTable.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(coolerItem.ProgressStatus);
        } else {
            progressText.setVisibility(View.GONE);
            progressTable.setVisibility(View.GONE);
        }


        serialText.setText(coolerItem.SerialNumber);
        coolerImgView.setImageResource((AssetType.WENDING_MACHINE.getType() == coolerItem.AssetTypeId) ? R.drawable.wending_machine : R.drawable.cooler);
        isunHealthyImgView.setImageResource(coolerItem.IsUnhealthy ? R.drawable.unhealthy : R.drawable.healthy);


        // The found icon stays unknown until the item has been scanned, then shows found or
        // notfound from the Found flag.
        int foundImageResource = R.drawable.unknown;
        if (coolerItem.Scanned)
            foundImageResource = coolers.get(position).Found ? R.drawable.found : R.drawable.notfound;

        isFoundImgView.setImageResource(foundImageResource);
        doorCloseTextView.setText(DateUtils.getUSDateTime(coolerItem.DoorClose));

        Common.addCalibrationValues(holder, coolerItem);

        return rowView;
    }


    public void refreshMyAdapter(List<SmartDevice> result) {
        // Each device is matched by address against the items' serial numbers. The first matching
        // item is marked scanned and found and takes the device, and a device with no match is
        // skipped. Calling updateCoolerStatus afterwards would clear the Found flags set here.
        for (SmartDevice res : result) {

            for (int i = 0; i < coolers.size(); i++) {
                AssetInfoModel cm = coolers.get(i);

                if (cm.SerialNumber.equals(res.getAddress())) {
                    cm.Scanned = true;
                    cm.Found = true;
                    cm.Device = res.getDevice();
                    break;
                }
            }
        }

    }

    public void resetCoolerItemStatus() {
        for (AssetInfoModel cm : coolers) {
            // A null status hides the progress line on the next getView.
            cm.ProgressStatus = null;
        }
    }

    public void updateCoolerProgress(int cooler_id, String progress) {
        for (AssetInfoModel cm : coolers) {
            // Only the first item with this AssetId is updated; an id that matches no item changes
            // nothing.
            if (cm.AssetId == cooler_id) {
                cm.ProgressStatus = progress;
                break;
            }
        }
    }

    /**
     * Marks every item as scanned and not found, so rows show the notfound icon until
     * refreshMyAdapter marks the matched ones; an empty list is left unchanged.
     */
    public void updateCoolerStatus() {
        for (int i = 0; i < coolers.size(); i++) {
            AssetInfoModel cm = coolers.get(i);

            cm.Scanned = true;
            cm.Found = false;
        }
    }
}
