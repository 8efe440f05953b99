/*
 * Feeds a RecyclerView with firmware-update history rows through data binding. onCreateViewHolder
 * inflates the item layout into a binding held by MyViewHolder, and onBindViewHolder hands that
 * binding the list entry at the position plus the shared StartDFUCallback, so the layout's bound
 * expressions do the field display. The list and the callback are kept by reference from the
 * constructor and are never replaced.
 */
package com.galdero.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.databinding.ItemHistoryNewBinding;
import com.galdero.utils.StartDFUCallback;

import java.util.List;

public class HistoryAdapterNew extends RecyclerView.Adapter<HistoryAdapterNew.MyViewHolder> {

    private List<SqliteFWUpdate> sqliteFWUpdateList;
    private StartDFUCallback startDFUCallback;
    private static final String TAG = "HistoryAdapterNew";

    public HistoryAdapterNew(List<SqliteFWUpdate> list, StartDFUCallback startDFUListener) {
        this.sqliteFWUpdateList = list;
        this.startDFUCallback = startDFUListener;

    }

    @NonNull
    @Override
    public HistoryAdapterNew.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ItemHistoryNewBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_history_new, parent, false);
        return new HistoryAdapterNew.MyViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryAdapterNew.MyViewHolder holder, int position) {
        // Only positions below getItemCount reach here, so a null list, which counts as zero
        // items, is never indexed.
        SqliteFWUpdate model = getItem(position);

        holder.binding.setFWUpdate(model);
        // The same callback object is given to every row.
        holder.binding.setStartDFU(startDFUCallback);
        Log.d(TAG, "onBindViewHolder: position => "+position+ " Data => "+model.toString());

    }

    public SqliteFWUpdate getItem(int position) {
        return sqliteFWUpdateList.get(position);
    }

    @Override
    public int getItemCount() {
        return (null == sqliteFWUpdateList ? 0 : sqliteFWUpdateList.size());
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private ItemHistoryNewBinding binding;

        /**
         * The binding is kept so that onBindViewHolder can set variables on it without looking
         * views up again.
         */
        MyViewHolder(@NonNull ItemHistoryNewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

        }
    }
}
