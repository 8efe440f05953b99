package com.galdero.maindfuapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdero.maindfuapp.R;

/**
 * Asks for the cabinet type before an IceCam is connected. It can only be closed with its
 * button2 handler, which stores the chosen index in selectedValue, so the caller always gets a
 * choice.
 */
public class CabinetTypeSelectionDialog extends AlertDialog {
    public int selectedValue;

    private Context context;
    private String title;
    private String currentMsg;
    private String[] cabinetTypes;

    /**
     * currentValue is the index shown first; one outside the list shows the first entry.
     */
    public CabinetTypeSelectionDialog(Context context, String title, String currentMsg, int currentValue, String[] cabinetTypes) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.title = title;
        this.currentMsg = currentMsg;
        this.selectedValue = currentValue;
        this.cabinetTypes = cabinetTypes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_number_combo_dialog);
        setTitle(title);
        setCancelable(false);

        TextView inputTitle = findViewById(R.id.input_title);
        Spinner inputSpinner = findViewById(R.id.input_spinner);
        inputTitle.setText(currentMsg);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, cabinetTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        inputSpinner.setAdapter(adapter);
        if (selectedValue >= 0 && selectedValue < cabinetTypes.length) {
            inputSpinner.setSelection(selectedValue);
        }

        // There is no way out without a choice, so the cancel button is not offered.
        findViewById(R.id.button1).setVisibility(View.GONE);
        Button okButton = findViewById(R.id.button2);
        okButton.setOnClickListener(v -> {
            selectedValue = inputSpinner.getSelectedItemPosition();
            dismiss();
        });
    }
}
