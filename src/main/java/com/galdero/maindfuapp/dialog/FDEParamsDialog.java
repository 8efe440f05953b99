/*
 * Shows a full-screen dialog that lists FDE parameters in an expandable list, with headers and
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

import com.zendeto.androidlelibrary.model.FDEHeaderModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteFDEParameterModel;
import com.galdero.adapter.FDEParameterAdapter;
import com.galdero.maindfuapp.R;

public class FDEParamsDialog extends Dialog {

    private FDEHeaderModel fdeHeaderModel;
    private Context context;
    private FDEParameterAdapter.OnFDEParameterChanged onFDEParameterChanged;
    private FDEParameterAdapter adapter;

    public FDEParamsDialog(Context context, FDEHeaderModel fdeHeaderModel, FDEParameterAdapter.OnFDEParameterChanged onFDEParameterChanged) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        this.context = context;
        this.fdeHeaderModel = fdeHeaderModel;
        this.onFDEParameterChanged = onFDEParameterChanged;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fde_parameters);
        // Back presses and outside touches are ignored, so txtCancel is the on-screen control that
        // closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView txtCancel = findViewById(R.id.txtCancel);
        ExpandableListView ffaParameterList = findViewById(R.id.ffaParameterList);

        txtCancel.setOnClickListener(v -> {
                    dismiss();
                }
        );
        adapter = new FDEParameterAdapter(context, fdeHeaderModel.getHeaderList(), fdeHeaderModel.getChildList(), fdeHeaderModel, onFDEParameterChanged);
        ffaParameterList.setAdapter(adapter);


    }

    /**
     * Does nothing when the model is null or when called before onCreate has built the adapter, so
     * updates sent before the dialog is shown are dropped.
     */
    public void updateValue(SqLiteFDEParameterModel parameterModel) {
        if(parameterModel!=null && adapter!=null){
            adapter.updateValue(parameterModel);
        }
    }
}
