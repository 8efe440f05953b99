/*
 * Displays messages as rows of source, formatted date and body text, reusing a recycled row when
 * one is available.
 */
package com.galdero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zendeto.androidlelibrary.config.Utils;
import com.galdero.common.Message;
import com.galdero.maindfuapp.R;

import java.util.ArrayList;

public class MessageListAdapter extends ArrayAdapter<Message> {
    /**
     * These views are fields rather than per-row holders, so after each getView they point at the
     * row just bound, and they are looked up again on every call.
     */
    private TextView messageSource;
    private TextView messageDate;
    private TextView message;

    public MessageListAdapter(ArrayList<Message> messageModelArrayList, Context context) {
        super(context, 0, messageModelArrayList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View listview = convertView;
        if (listview == null) {
            listview = LayoutInflater.from(getContext()).inflate(R.layout.message_list_item, parent, false);
        }
        messageSource = listview.findViewById(R.id.message_source);
        messageDate = listview.findViewById(R.id.message_date);
        // The id of the body view comes from the SDK's R class rather than this app's, so the row
        // layout must contain a view with that id.
        message = listview.findViewById(com.dordelix.sdk.R.id.message);

        Message messageModel = getItem(position);
        messageSource.setText(messageModel.getSource());
        messageDate.setText(Utils.getLogDateToString(messageModel.getDate()));
        message.setText(messageModel.getMessage());

        return listview;
    }
}
