/*
 * Renders one row per virtual hub device: name and MAC address, signal strength in brackets, tags,
 * a combined data and image status, the device status, and a background colour chosen from the
 * device state. A fresh holder is built and stored in the tag on every bind, so the tag always
 * matches the current lookups. Failures while binding are printed, and the row is returned as it
 * stands.
 */
package com.galdero.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import com.galdero.common.VirtualHubMessage;
import com.galdero.maindfuapp.R;

import java.util.ArrayList;

public class VirtualHubDeviceListAdapter extends ArrayAdapter<VirtualHubMessage> {

    private static final String TAG = "VirtualHubDeviceListAdapter";

    public VirtualHubDeviceListAdapter(ArrayList<VirtualHubMessage> aData, Context contextVal) {
        super(contextVal, 0, aData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            if (convertView == null) {
                // Inflated without a parent, so the root's layout parameters from XML are not
                // applied.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.virtualhub_listitem_device, null);
            }

            // view holder pattern
            ViewHolder viewHolder;
            viewHolder = new ViewHolder();
            viewHolder.deviceName = convertView.findViewById(R.id.device_name);
            viewHolder.deviceRssi = convertView.findViewById(R.id.device_rssi);
            viewHolder.deviceTags = convertView.findViewById(R.id.device_tags);
            viewHolder.deviceDataImageStatus = convertView.findViewById(R.id.device_data_image_status);
            viewHolder.deviceStatus = convertView.findViewById(R.id.device_status);
            viewHolder.itemBackground = convertView.findViewById(R.id.item_background);
            convertView.setTag(viewHolder);

            VirtualHubMessage msData = getItem(position);

            if(msData != null) {

                // Without a name only the MAC is shown; otherwise the name and MAC sit on two
                // lines.
                String deviceName = (msData.getDeviceName() == null ?
                        "" + msData.getMacAddress() :
                        msData.getDeviceName() + "\n" + msData.getMacAddress());

                viewHolder.deviceName.setText(deviceName);

                // Tags are blanked when the name is missing or contains "SBB-SB".
                if(msData.getDeviceName() == null ||
                   msData.getDeviceName().indexOf("SBB-SB") >= 0) {
                    viewHolder.deviceTags.setText("");
                }else{
                    viewHolder.deviceTags.setText(msData.getTags());
                }

                String deviceRssi = "(" + msData.getRssi() + ")";
                viewHolder.deviceRssi.setText(deviceRssi);

                // Pieces are joined only when non-empty: status "OK", data "5" and image "Done"
                // give "OK/5 Done", and with data alone the text starts with "/".
                String deviceDataImage = "";
                if(msData.getDeviceDataStatus() != null && msData.getDeviceDataStatus().length() > 0)
                    deviceDataImage += msData.getDeviceDataStatus();

                if(msData.getDeviceData() != null && msData.getDeviceData().length() > 0)
                    deviceDataImage += "/" + msData.getDeviceData();

                if(msData.getDeviceImageStatus() != null && msData.getDeviceImageStatus().length() > 0)
                    deviceDataImage += " " + msData.getDeviceImageStatus();

                viewHolder.deviceDataImageStatus.setText(deviceDataImage);

                viewHolder.deviceStatus.setText(msData.getDeviceStatus());

                // An updating device gets a fixed colour first. Otherwise a colour string from the
                // message is parsed, and without one the row falls back to the selector drawable.
                // A string that parseColor rejects throws, and the outer catch swallows it after
                // the earlier fields are already set.
                if (msData.isUpdating()) {
                    viewHolder.itemBackground.setBackgroundColor(Color.parseColor("#C288FC"));
                } else if(msData.getColor() != null) {
                    viewHolder.itemBackground.setBackgroundColor(Color.parseColor(msData.getColor()));
                }else{
                    viewHolder.itemBackground.setBackgroundResource(R.drawable.bluetooth_list_row_selector);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }

    static class ViewHolder {
        TextView deviceName;
        TextView deviceRssi;
        TextView deviceTags;
        TextView deviceDataImageStatus;
        TextView deviceStatus;
        TableLayout itemBackground;
    }
}
