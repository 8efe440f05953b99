/*
 * Lets the user pick two times of day, each as an hour and a minute spinner; both hour spinners
 * share hourValues and both minute spinners share minuteValues. The caller passes the opening
 * indexes, shows the dialog and reads the four public fields once it has closed. onCreate loads
 * each spinner through setValues, and only the button2 handler writes the spinner positions back.
 * Since setCancelable(false) blocks back presses and outside taps, the two buttons are the only
 * way out, and a caller should check isCancelPressed before trusting the fields.
 */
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
 * Dialog asking for two times of day (e.g. the start and end of an interval), each as an hour and
 * a minute choice. The button2 handler stores the first time in selectedValue/selectedValueTime1
 * and the second in selectedValue2/selectedValueTime2; the button1 handler only sets
 * isCancelPressed and leaves them as the dialog opened.
 */
public class CustomNumberMultipleComboSelectionDialog extends AlertDialog {
    public int selectedValue;
    public int selectedValueTime1;
    public int selectedValue2;
    public int selectedValueTime2;
    /**
     * Stays false when button2 closes the dialog, so the four fields alone cannot tell a cancel
     * from an OK that kept the opening choices.
     */
    public boolean isCancelPressed = false;

    private Context context;
    private String title;
    private String firstMsg;
    private String secondMsg;
    private String[] hourValues;
    private String[] minuteValues;

    /**
     * The hours and minutes are indexes into hourValues and minuteValues.
     */
    public CustomNumberMultipleComboSelectionDialog(Context context, String title,
                                                    String firstMsg, int firstHour, int firstMinute,
                                                    String secondMsg, int secondHour, int secondMinute,
                                                    String[] hourValues, String[] minuteValues) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.title = title;
        this.firstMsg = firstMsg;
        this.secondMsg = secondMsg;
        this.selectedValue = firstHour;
        this.selectedValueTime1 = firstMinute;
        this.selectedValue2 = secondHour;
        this.selectedValueTime2 = secondMinute;
        this.hourValues = hourValues;
        this.minuteValues = minuteValues;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_number_multiple_combo_dialog);
        setTitle(title);
        // Without this a back press would close the dialog with neither handler run, leaving
        // isCancelPressed false and the opening values looking confirmed.
        setCancelable(false);

        TextView firstTitle = findViewById(R.id.input_title);
        TextView secondTitle = findViewById(R.id.input_title2);
        Spinner firstHourSpinner = findViewById(R.id.input_spinner_hour);
        Spinner firstMinuteSpinner = findViewById(R.id.input_spinner_minute);
        Spinner secondHourSpinner = findViewById(R.id.input_spinner_hour2);
        Spinner secondMinuteSpinner = findViewById(R.id.input_spinner_minute2);
        firstTitle.setText(firstMsg);
        secondTitle.setText(secondMsg);

        // An opening index outside its list leaves the spinner on its first entry; with 24 hour
        // values and firstHour 24, entry 0 shows, and pressing button2 then stores 0, not 24.
        setValues(firstHourSpinner, hourValues, selectedValue);
        setValues(firstMinuteSpinner, minuteValues, selectedValueTime1);
        setValues(secondHourSpinner, hourValues, selectedValue2);
        setValues(secondMinuteSpinner, minuteValues, selectedValueTime2);

        Button cancelButton = findViewById(R.id.button1);
        Button okButton = findViewById(R.id.button2);

        cancelButton.setOnClickListener(v -> {
            isCancelPressed = true;
            dismiss();
        });
        // The positions are read only here, so spinner changes made before a cancel never reach
        // the fields.
        okButton.setOnClickListener(v -> {
            selectedValue = firstHourSpinner.getSelectedItemPosition();
            selectedValueTime1 = firstMinuteSpinner.getSelectedItemPosition();
            selectedValue2 = secondHourSpinner.getSelectedItemPosition();
            selectedValueTime2 = secondMinuteSpinner.getSelectedItemPosition();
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
        // A negative index such as -1 is skipped as well, so the spinner keeps the adapter's
        // default first entry.
        if (index >= 0 && index < values.length) {
            spinner.setSelection(index);
        }
    }
}
