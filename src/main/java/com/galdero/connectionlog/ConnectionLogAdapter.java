/*
 * Binds a list of Message objects to rows of message_list_item, showing each one's source,
 * formatted date and text. It keeps the list it was handed rather than a copy, so the row count
 * follows that list.
 */
package com.galdero.connectionlog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.common.Message;
import com.galdero.maindfuapp.R;

import java.util.ArrayList;

public class ConnectionLogAdapter extends RecyclerView.Adapter<ConnectionLogAdapter.ViewHolder> {

    private ArrayList<Message> mLogList;

    public ConnectionLogAdapter(ArrayList<Message> list) {
        mLogList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mTagTextView.setText(mLogList.get(position).getSource());
        holder.mTimeTextView.setText(Utils.getLogDateToString(mLogList.get(position).getDate()));
        holder.mLogTextView.setText(mLogList.get(position).getMessage());
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of throwing.
        return mLogList != null ? mLogList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTagTextView;
        private TextView mLogTextView;
        private TextView mTimeTextView;

        ViewHolder(View view) {
            super(view);
            mTagTextView = view.findViewById(R.id.message_source);
            // The message view id comes from the SDK resource class. If the inflated layout lacks
            // any of these ids, findViewById returns null and binding throws.
            mLogTextView = view.findViewById(com.dordelix.sdk.R.id.message);
            mTimeTextView = view.findViewById(R.id.message_date);
        }
    }
}
