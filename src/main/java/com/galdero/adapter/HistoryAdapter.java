/*
 * Backs a RecyclerView of firmware update records. Each row inflates item_history through data
 * binding and receives its SqliteFWUpdate record together with the shared StartDFUCallback, so any
 * action in the row is routed to that callback.
 */
package com.galdero.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.databinding.ItemHistoryBinding;
import com.galdero.utils.StartDFUCallback;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.MyViewHolder> {

    private static final String TAG = "HistoryAdapter";
    private List<SqliteFWUpdate> sqliteFWUpdateList;
    private StartDFUCallback startDFUCallback;

    public HistoryAdapter(List<SqliteFWUpdate> sqliteFWUpdateList, StartDFUCallback startDFUCallback) {
        this.sqliteFWUpdateList =sqliteFWUpdateList;
        this.startDFUCallback = startDFUCallback;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the parent's context for inflation, so the adapter holds no Context of its own.
        ItemHistoryBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_history,parent,false);
        return new MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SqliteFWUpdate item = getItem(position);
        // Sets both binding variables on every bind, so a recycled row shows the record and
        // callback for its new position.
        holder.binding.setFWUpdate(item);
        holder.binding.setStartDFU(startDFUCallback);
        Log.d(TAG, "onBindViewHolder: position => "+position+ " Data => "+item.toString());

    }

    public SqliteFWUpdate getItem(int position) {
        // Not guarded against a null list; getItemCount returns 0 for null, so no rows are bound
        // in that case.
        return sqliteFWUpdateList.get(position);
    }

    @Override
    public int getItemCount() {
        return sqliteFWUpdateList == null ? 0 : sqliteFWUpdateList.size();
    }

    /**
     * Holds the row's binding so onBindViewHolder can set its variables without looking views up.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        private ItemHistoryBinding binding;

        MyViewHolder(ItemHistoryBinding binding) {
            super(binding.getRoot());
            this.binding =binding;
        }
    }
}
