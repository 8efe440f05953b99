package com.galdero.maindfuapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdero.maindfuapp.R;

/**
 * Dialog offering one choice from a list. selectedValue starts as the index the dialog opened
 * with; the button2 handler stores the chosen index there, the button1 handler only sets
 * isCancelPressed. Both close it.
 */
public class CustomNumberComboSelectionDialog extends AlertDialog {
    public int selectedValue;
    public boolean isCancelPressed = false;

    private Context context;
    private String title;
    private String currentMsg;
    private String[] values;

    /**
     * currentValue is an index into values; one outside the list opens the dialog on the first
     * entry.
     */
    public CustomNumberComboSelectionDialog(Context context, String title, String currentMsg, int currentValue, String[] values) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.title = title;
        this.currentMsg = currentMsg;
        this.selectedValue = currentValue;
        this.values = values;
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

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        inputSpinner.setAdapter(adapter);
        if (selectedValue >= 0 && selectedValue < values.length) {
            inputSpinner.setSelection(selectedValue);
        }

        Button cancelButton = findViewById(R.id.button1);
        Button okButton = findViewById(R.id.button2);

        cancelButton.setOnClickListener(v -> {
            isCancelPressed = true;
            dismiss();
        });
        okButton.setOnClickListener(v -> {
            selectedValue = inputSpinner.getSelectedItemPosition();
            dismiss();
        });
    }
}
