/*
 * Fills a ListView row per installation command with the command text and its status, reusing a
 * recycled row when one is given. The list passed in is held both here and by ArrayAdapter, so
 * setlist and clearList change the adapter's data in place.
 */
package com.galdero.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zendeto.androidlelibrary.model.InstallationCommandDataModel;
import com.galdero.maindfuapp.R;

import java.util.List;

public class InstallationCommandListAdapter extends ArrayAdapter<InstallationCommandDataModel> implements View.OnClickListener {
    List<InstallationCommandDataModel> list = null;

    public InstallationCommandListAdapter(List<InstallationCommandDataModel> list, Context context) {
        // Resource 0 is passed because getView inflates its own layout and never relies on
        // ArrayAdapter's default view.
        super(context, 0, list);
        this.list = list;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            view = layoutInflater.inflate(R.layout.installation_command_list, parent, false);
        } else {
            view = convertView;
        }

        InstallationCommandDataModel data = list.get(position);
        TextView commandLabel = view.findViewById(R.id.device_command_lbl);
        commandLabel.setText(data.getCommandText());

        TextView commandStatus = view.findViewById(R.id.device_command_status);
        commandStatus.setText(data.getCommandStatus());

        return view;
    }

    public void setlist(List<InstallationCommandDataModel> list) {
        // Appends to the held list rather than replacing it, and no change notification is sent
        // here.
        this.list.addAll(list);
    }

    public void clearList() {
        if (this.list != null && this.list.size() > 0) {
            this.list.clear();
        }
    }
}
