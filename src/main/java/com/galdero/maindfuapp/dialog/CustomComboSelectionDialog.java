package com.galdero.maindfuapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdero.maindfuapp.R;

/**
 * Dialog asking for a time of day as an hour and a minute choice, or for "not set" with its check
 * box. The button2 handler stores the hour index in selectedValue, the minute index in
 * selectedValueTime1 and the check box in isChecked; the button1 handler only sets
 * isCancelPressed and leaves them as the dialog opened.
 */
public class CustomComboSelectionDialog extends AlertDialog {
    public int selectedValue;
    public int selectedValueTime1;
    public boolean isChecked;
    public boolean isCancelPressed = false;

    private Context context;
    private String title;
    private String currentMsg;
    private String[] hourValues;
    private String[] minuteValues;

    /**
     * hour and minute are indexes into hourValues and minuteValues. isTimeNotSet opens the dialog
     * with "not set" ticked.
     */
    public CustomComboSelectionDialog(Context context, String title, String currentMsg, int hour, int minute,
                                      String[] hourValues, String[] minuteValues, boolean isTimeNotSet) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.title = title;
        this.currentMsg = currentMsg;
        this.selectedValue = hour;
        this.selectedValueTime1 = minute;
        this.hourValues = hourValues;
        this.minuteValues = minuteValues;
        this.isChecked = isTimeNotSet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_combo_dialog);
        setTitle(title);
        setCancelable(false);

        TextView inputTitle = findViewById(R.id.input_title);
        Spinner hourSpinner = findViewById(R.id.input_spinner_hour);
        Spinner minuteSpinner = findViewById(R.id.input_spinner_minute);
        CheckBox timeNotSetCheck = findViewById(R.id.chk_time_not_set);
        inputTitle.setText(currentMsg);

        setValues(hourSpinner, hourValues, selectedValue);
        setValues(minuteSpinner, minuteValues, selectedValueTime1);

        // While "not set" is ticked the time choices do not apply.
        timeNotSetCheck.setChecked(isChecked);
        hourSpinner.setEnabled(!isChecked);
        minuteSpinner.setEnabled(!isChecked);
        timeNotSetCheck.setOnCheckedChangeListener((buttonView, checked) -> {
            hourSpinner.setEnabled(!checked);
            minuteSpinner.setEnabled(!checked);
        });

        Button cancelButton = findViewById(R.id.button1);
        Button okButton = findViewById(R.id.button2);

        cancelButton.setOnClickListener(v -> {
            isCancelPressed = true;
            dismiss();
        });
        okButton.setOnClickListener(v -> {
            selectedValue = hourSpinner.getSelectedItemPosition();
            selectedValueTime1 = minuteSpinner.getSelectedItemPosition();
            isChecked = timeNotSetCheck.isChecked();
            dismiss();
        });
    }

    /**
     * Fills the spinner with values and selects index when it is inside the list.
     */
    private void setValues(Spinner spinner, String[] values, int index) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        if (index >= 0 && index < values.length) {
            spinner.setSelection(index);
        }
    }
}
