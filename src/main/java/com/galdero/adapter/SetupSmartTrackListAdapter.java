/*
 * Binds log messages to list rows: each row shows the message's date, formatted by
 * Utils.getLogDateToString, and its text, with the source label hidden. The list inflates each row
 * view once and then reuses it, but the view lookups run again on every bind.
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

public class SetupSmartTrackListAdapter extends ArrayAdapter<Message> {

    private TextView messageDate;
    private TextView messageSource;
    private TextView message;

    public SetupSmartTrackListAdapter(ArrayList<Message> aData, Context contextVal) {
        super(contextVal, 0, aData);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.message_list_item, parent, false);
        }

        // These fields only hold the views of the row bound last, and each call overwrites them.
        messageDate = convertView.findViewById(R.id.message_date);
        message = convertView.findViewById(com.dordelix.sdk.R.id.message);
        messageSource = convertView.findViewById(R.id.message_source);
        // The source view is hidden on every bind, so a reused row never shows it.
        messageSource.setVisibility(View.GONE);
                Message logData = getItem(position);

                messageDate.setText(Utils.getLogDateToString(logData.getDate()));
                message.setText(logData.getMessage());

        return convertView;
    }
}
