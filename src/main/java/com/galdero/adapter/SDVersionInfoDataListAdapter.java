/*
 * Lists BLE tag records in one of two modes chosen by the shared static flag
 * Utils.smartHubPingListDataResponse. When the flag is set, each row shows the MAC address with
 * RSSI and first and last seen times; otherwise it shows the MAC address with device type and
 * hardware and firmware version numbers. Rows are recycled through a ViewHolder stored as the
 * view's tag, and getView sets the visibility of every row group on each bind, so a recycled view
 * never keeps the other mode's layout. The list given to the constructor is the one read, appended
 * to and cleared.
 */
package com.galdero.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.BLETagModel;
import com.galdero.maindfuapp.R;

import java.util.ArrayList;

public class SDVersionInfoDataListAdapter extends BaseAdapter {
    /**
     * Backing data for getCount, getItem and getView. It refers to the caller's list, so changes
     * made by either side are seen by both.
     */
    ArrayList<BLETagModel> list = null;
    private LayoutInflater layoutInflater;
    /**
     * The context must be an Activity, since any other Context type fails the cast with a
     * ClassCastException. The inflater is taken once here and reused for every row.
     */
    public SDVersionInfoDataListAdapter(ArrayList<BLETagModel> list, Context context) {
        this.list = new ArrayList<>();
        Activity activity;
        activity = (Activity) context;
        this.layoutInflater = activity.getLayoutInflater();
        // The empty list created above is replaced here, so after construction the field is the
        // caller's list. The argument must not be null, since getCount calls size on it.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            // The row is inflated without a parent, so its root layout parameters are not applied.
            // The holder caches every lookup so that later binds skip findViewById.
            convertView =layoutInflater.inflate(R.layout.sdversioninfodatalayoutscreen,null);
            viewHolder=new ViewHolder();

            viewHolder.macAddressRow = (LinearLayout)convertView.findViewById(R.id.macaddressrow);
            viewHolder.macAddress = (TextView)convertView.findViewById(R.id.macaddress);
            viewHolder.macAddressValue = (TextView)convertView.findViewById(R.id.macaddressvalue);

            viewHolder.deviceTypeRow = (LinearLayout)convertView.findViewById(R.id.devicetyperow);
            viewHolder.txtDeviceType = (TextView)convertView.findViewById(R.id.txtdevicetype);
            viewHolder.deviceTypeValue = (TextView)convertView.findViewById(R.id.devicetypevalue);

            viewHolder.hwVersionRow = (LinearLayout)convertView.findViewById(R.id.hwversionrow);
            viewHolder.txtHwVersion = (TextView)convertView.findViewById(R.id.txthwversion);
            viewHolder.txtHwVersionValue = (TextView)convertView.findViewById(R.id.txthwversionvalue);

            viewHolder.hwRevisionRow = (LinearLayout)convertView.findViewById(R.id.hwrevisionrow);
            viewHolder.txtHwRevision = (TextView)convertView.findViewById(R.id.txthwrevision);
            viewHolder.txtHwRevisionValue = (TextView)convertView.findViewById(R.id.txthwrevisionvalue);

            viewHolder.nordicMajorRow = (LinearLayout)convertView.findViewById(R.id.nordicmajorrow);
            viewHolder.txtNordicMajor = (TextView)convertView.findViewById(R.id.txtnordicmajor);
            viewHolder.txtNordicMajorValue = (TextView)convertView.findViewById(R.id.txtnordicmajorvalue);

            viewHolder.nordicMinorRow = (LinearLayout)convertView.findViewById(R.id.nordicminorrow);
            viewHolder.txtNordicMinor = (TextView)convertView.findViewById(R.id.txtnordicminor);
            viewHolder.txtNordicMinorValue = (TextView)convertView.findViewById(R.id.txtnordicminorvalue);

            viewHolder.stmMajorRow = (LinearLayout)convertView.findViewById(R.id.stmmajorrow);
            viewHolder.txtStmMajor = (TextView)convertView.findViewById(R.id.txtstmmajor);
            viewHolder.txtStmMajorValue = (TextView)convertView.findViewById(R.id.txtstmmajorvalue);

            viewHolder.stmMinorRow = (LinearLayout)convertView.findViewById(R.id.stmminorrow);
            viewHolder.txtStmMinor = (TextView)convertView.findViewById(R.id.txtstmminor);
            viewHolder.txtStmMinorValue = (TextView)convertView.findViewById(R.id.txtstmminorvalue);

            viewHolder.rssiRow = (LinearLayout)convertView.findViewById(R.id.rssirow);
            viewHolder.txtRssi = (TextView)convertView.findViewById(R.id.txtrssi);
            viewHolder.txtRssiValue = (TextView)convertView.findViewById(R.id.txtrssivalue);

            viewHolder.lastSeenRow = (LinearLayout)convertView.findViewById(R.id.lastseenrow);
            viewHolder.txtLastSeen = (TextView)convertView.findViewById(R.id.txtlastseen);
            viewHolder.txtLastSeenValue = (TextView)convertView.findViewById(R.id.txtlastseenvalue);

            viewHolder.firstSeenRow = (LinearLayout)convertView.findViewById(R.id.firstseenrow);
            viewHolder.txtFirstSeen = (TextView)convertView.findViewById(R.id.txtfirstseen);
            viewHolder.txtFirstSeenValue = (TextView)convertView.findViewById(R.id.txtfirstseenvalue);
            // Storing the holder as the tag is what lets the else branch below recover it for a
            // recycled view.
            convertView.setTag(viewHolder);
        }else
            viewHolder=(ViewHolder)convertView.getTag();

        BLETagModel data = list.get(position);
        String macAddress = data.getMacAddress();
        // Version numbers are converted up front in both modes, though only the second branch
        // displays them.
        String hwVersion = Integer.toString(data.getHwVersion());
        String hwRevision = Integer.toString(data.getHwRevision());
        String nordicMajor = Integer.toString(data.getNordicMajor());
        String nordicMinor = Integer.toString(data.getNordicMinor());
        String stmMajor = Integer.toString(data.getStmMajor());
        String stmMinor = Integer.toString(data.getStmMinor());

        // The flag is read on every bind, so a change takes effect on rows as they are next bound.
        if(Utils.smartHubPingListDataResponse){
            // The MAC row is not touched in either branch and stays as the layout defines it.
            viewHolder.deviceTypeRow.setVisibility(View.GONE);
            viewHolder.hwRevisionRow.setVisibility(View.GONE);
            viewHolder.hwVersionRow.setVisibility(View.GONE);
            viewHolder.nordicMajorRow.setVisibility(View.GONE);
            viewHolder.nordicMinorRow.setVisibility(View.GONE);
            viewHolder.stmMajorRow.setVisibility(View.GONE);
            viewHolder.stmMinorRow.setVisibility(View.GONE);
            viewHolder.rssiRow.setVisibility(View.VISIBLE);
            viewHolder.lastSeenRow.setVisibility(View.VISIBLE);
            viewHolder.firstSeenRow.setVisibility(View.VISIBLE);

            viewHolder.macAddressValue.setText(macAddress);
            viewHolder.txtRssiValue.setText(Integer.toString(data.getRssiValue()));
            // First and last seen are shown through toString, so their text format is whatever
            // those objects produce.
            viewHolder.txtFirstSeenValue.setText(data.getFirstSeen().toString());
            viewHolder.txtLastSeenValue.setText(data.getLastSeen().toString());
        }
        else{
            // Every row group is set explicitly because a recycled view may have been last bound
            // in the other mode with these rows hidden.
            viewHolder.lastSeenRow.setVisibility(View.GONE);
            viewHolder.rssiRow.setVisibility(View.GONE);
            viewHolder.firstSeenRow.setVisibility(View.GONE);
            viewHolder.deviceTypeRow.setVisibility(View.VISIBLE);
            viewHolder.hwRevisionRow.setVisibility(View.VISIBLE);
            viewHolder.hwVersionRow.setVisibility(View.VISIBLE);
            viewHolder.nordicMajorRow.setVisibility(View.VISIBLE);
            viewHolder.nordicMinorRow.setVisibility(View.VISIBLE);
            viewHolder.stmMajorRow.setVisibility(View.VISIBLE);
            viewHolder.stmMinorRow.setVisibility(View.VISIBLE);

            viewHolder.macAddressValue.setText(macAddress);
            // The device type is always shown as the literal "1" rather than taken from the
            // record.
            viewHolder.deviceTypeValue.setText("1");
            viewHolder.txtHwVersionValue.setText(hwVersion);
            viewHolder.txtHwRevisionValue.setText(hwRevision);
            viewHolder.txtNordicMajorValue.setText(nordicMajor);
            viewHolder.txtNordicMinorValue.setText(nordicMinor);
            viewHolder.txtStmMajorValue.setText(stmMajor);
            viewHolder.txtStmMinorValue.setText(stmMinor);
        }

        return convertView;
    }

    public void setlist(ArrayList<BLETagModel> list) {
        // Appends rather than replaces, and because the field is the caller's list, the caller's
        // list grows too. No change notification is sent here.
        this.list.addAll(list);
    }

    public void  clearList(){
        // A null or already empty list is left alone.
        if(this.list!=null&&this.list.size()>0){
            this.list.clear();
        }
    }

    /**
     * Caches a row's views. Each setting has a container whose visibility is toggled plus a label
     * view and a value view; macAddressRow and the label views are stored, but getView uses only
     * the value views and the containers.
     */
    static class ViewHolder{
        TextView macAddress;

        TextView txtDeviceType;
        TextView txtHwVersion;
        TextView txtHwRevision;
        TextView txtNordicMajor;
        TextView txtNordicMinor;
        TextView txtStmMajor;
        TextView txtStmMinor;

        TextView deviceTypeValue;
        TextView txtHwVersionValue;
        TextView txtHwRevisionValue;
        TextView txtNordicMajorValue;
        TextView txtNordicMinorValue;
        TextView txtStmMajorValue;
        TextView txtStmMinorValue;

        TextView txtRssi;
        TextView txtLastSeen;
        TextView txtFirstSeen;
        TextView txtRssiValue;
        TextView txtLastSeenValue;
        TextView txtFirstSeenValue;

        TextView macAddressValue;
        LinearLayout macAddressRow;
        LinearLayout deviceTypeRow;
        LinearLayout hwVersionRow;
        LinearLayout hwRevisionRow;
        LinearLayout nordicMajorRow;
        LinearLayout nordicMinorRow;
        LinearLayout stmMajorRow;
        LinearLayout stmMinorRow;
        LinearLayout rssiRow;
        LinearLayout lastSeenRow;
        LinearLayout firstSeenRow;
    }
}
