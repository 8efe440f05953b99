/*
 * Shows a full-screen dialog that lists GMC4V2 parameters in an expandable list, with headers and
 * children taken from the given header model. The adapter is built in onCreate and is handed the
 * change callback. updateValue lets the caller push a refreshed parameter model into that adapter
 * afterwards.
 */
package com.galdero.maindfuapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zendeto.androidlelibrary.model.GMC4V2HeaderModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteGMC4V2ParameterModel;
import com.galdero.adapter.GMC4V2ParameterAdapter;
import com.galdero.maindfuapp.R;

public class GMC4V2ParamsDialog extends Dialog {

    private GMC4V2HeaderModel gmc4v2HeaderModel;
    private Context context;
    private GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged onGMC4V2ParameterChanged;
    private GMC4V2ParameterAdapter adapter;

    public GMC4V2ParamsDialog(Context context, GMC4V2HeaderModel gmc4v2HeaderModel, GMC4V2ParameterAdapter.OnGMC4V2ParameterChanged onGMC4V2ParameterChanged) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        this.context = context;
        this.gmc4v2HeaderModel = gmc4v2HeaderModel;
        this.onGMC4V2ParameterChanged = onGMC4V2ParameterChanged;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gmc4v2_parameters);
        // Back presses and outside touches are ignored, so txtCancel is the on-screen control that
        // closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView txtCancel = findViewById(R.id.txtCancel);
        ExpandableListView gmc4v2ParameterList = findViewById(R.id.gmc4v2ParameterList);

        txtCancel.setOnClickListener(v -> {
                    dismiss();
                }
        );
        // The header model supplies both lists and is also passed whole to the adapter along with
        // the callback.
        adapter = new GMC4V2ParameterAdapter(context, gmc4v2HeaderModel.getHeaderList(), gmc4v2HeaderModel.getChildList(), gmc4v2HeaderModel, onGMC4V2ParameterChanged);
        gmc4v2ParameterList.setAdapter(adapter);


    }

    /**
     * Does nothing when the model is null or when called before onCreate has built the adapter, so
     * updates sent before the dialog is shown are dropped.
     */
    public void updateValue(SqLiteGMC4V2ParameterModel parameterModel) {
        if(parameterModel!=null && adapter!=null){
            adapter.updateValue(parameterModel);
        }
    }
}
