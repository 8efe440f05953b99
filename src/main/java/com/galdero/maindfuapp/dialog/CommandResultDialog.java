package com.galdero.maindfuapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.zendeto.androidlelibrary.model.BLETagModel;
import com.galdero.adapter.FoundDeviceListAdapter;
import com.galdero.maindfuapp.R;

import java.util.ArrayList;

/**
 * Full-width dialog listing the event records a device command returned, one record per row.
 * The context must be an Activity (the row adapter inflates through it).
 */
public class CommandResultDialog extends Dialog {

    private Context context;
    private String title;
    private ArrayList<BLETagModel> records;

    public CommandResultDialog(Context context, String title, ArrayList<BLETagModel> records) {
        super(context, android.R.style.Theme_Light_NoTitleBar);
        this.context = context;
        this.title = title;
        this.records = records;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.command_result_dialog);

        TextView txtCommandResultTitle = findViewById(R.id.txtCommandResultTitle);
        TextView txtCommandResultClose = findViewById(R.id.txtCommandResultClose);
        ListView commandResultList = findViewById(R.id.commandResultList);

        txtCommandResultTitle.setText(title);
        txtCommandResultClose.setOnClickListener(v -> dismiss());
        // A null list shows an empty dialog.
        commandResultList.setAdapter(new FoundDeviceListAdapter(records == null ? new ArrayList<>() : records, context));
    }
}
