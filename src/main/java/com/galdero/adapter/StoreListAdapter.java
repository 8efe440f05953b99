/*
 * Shows stored stores in a list; each row has the store's name, outlet code and trimmed address,
 * plus two cooler counts read from the database while the row is bound. updateArrayListData swaps
 * the whole data set with a single change notice. A row's setup button stops any device scan
 * through the callback and opens StoreDetailsActivity for that row's store, marked as manual.
 */
package com.galdero.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;

import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.sqlite.SqLiteCoolerModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteStoreModel;
import com.galdero.common.ScanStopCallback;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.StoreDetailsActivity;
import com.galdero.maindfuapp.databinding.StoreListBinding;

import java.util.List;

public class StoreListAdapter extends ArrayAdapter<SqLiteStoreModel> {

    private static final String TAG = "StoreListAdapter";
    private final Context appContext;
    private final ScanStopCallback scanStopCallback;

    public StoreListAdapter(List<SqLiteStoreModel> list, Context context, ScanStopCallback scanStopCallback) {
        super(context, 0, list);
        this.appContext = context;
        this.scanStopCallback = scanStopCallback;
    }

    public synchronized void updateArrayListData(List<SqLiteStoreModel> list){
        try {
            // Notifications stay off during clear and addAll so observers get one notice at the
            // end rather than one per step; a null or empty list leaves the adapter empty.
            setNotifyOnChange(false);
            clear();
            if(list != null && list.size()>0)
                addAll(list);
            setNotifyOnChange(true);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        try {
            ViewHolder viewHolder;
            // A new row gets a data-binding holder kept in the view's tag, and a reused row takes
            // the holder back from that tag, so bindings are inflated once per row view.
            if (convertView == null) {
                StoreListBinding binding = DataBindingUtil.inflate(LayoutInflater.from(appContext), R.layout.store_list, parent, false);
                convertView = binding.getRoot();
                viewHolder = new ViewHolder(binding);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            SqLiteStoreModel storeModel = getItem(position);

            viewHolder.binding.txtStoreName.setText(storeModel.getStoreName());
            viewHolder.binding.txtStoreCode.setText(storeModel.getStoreOutletCode());
            viewHolder.binding.txtStoreAddress.setText(storeModel.getAddress().trim());
            // The position rides on the button so the click listener looks up the item when the
            // click happens.
            viewHolder.binding.btnSetup.setTag(position);

            String arrSelection = " AND ParentAssetId = ?";
            SqLiteCoolerModel sqLiteCoolerModel = new SqLiteCoolerModel();
            Log.d(TAG, "getView: where => StoreId = ?" + arrSelection);
            // Counts this store's rows whose ParentAssetId is "0"; for store 12 with three such
            // rows the label reads "Coolers-3". The query runs on every bind.
            String totalCoolersCount = "Coolers-" + sqLiteCoolerModel.list(appContext, 0, "StoreId = ?" + arrSelection,
                    new String[]{Integer.toString(storeModel.getStoreId()), "0"}).size();
            viewHolder.binding.txtTotalCoolers.setText(totalCoolersCount);

            viewHolder.binding.btnSetup.setOnClickListener(view -> {
                // When the double-tap check returns true the click does nothing.
                if(Utils.isDoubleTappedIgnore()){
                    return;
                }
                if (scanStopCallback != null)
                    scanStopCallback.stopDeviceScan();

                SqLiteStoreModel storeModel1 = getItem((int) view.getTag());
                Intent intent = new Intent(view.getContext(), StoreDetailsActivity.class);
                intent.putExtra("storeId", storeModel1.getStoreId());
                intent.putExtra("isManual", true);
                // NEW_TASK lets the start succeed even when the view's context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                view.getContext().startActivity(intent);
            });

            String arrSelection1 = " (SmartDeviceSerial <> ? AND " +

                    "StoreId = ? AND ParentAssetId = ?)";

            SqLiteCoolerModel coolerModel = new SqLiteCoolerModel();
            // The assigned count uses the same store and ParentAssetId filter, counting only rows
            // whose SmartDeviceSerial is not the empty string.
            String assignedCount = "Assigned-" + coolerModel.list(appContext, 0, arrSelection1,
                    new String[]{"", Integer.toString(storeModel.getStoreId()), "0"}).size();
            viewHolder.binding.txtAssignedCount.setText(assignedCount);

        }catch (Exception e){
            // A failure while binding is printed, and the row view is returned as far as it was
            // filled.
            e.printStackTrace();
        }
        return convertView;
    }

    public class ViewHolder {
        private final StoreListBinding binding;

        public ViewHolder(StoreListBinding storeListBinding) {
            binding = storeListBinding;
        }
    }

}
