/*
 * Shows a modal dialog with a caption and a numeric text field, both pre-filled from the
 * constructor, and can check the entry against an inclusive range. Callers set the bounds with
 * setMinValue and setMaxValue before the dialog is shown, because onCreate reads them once to
 * decide whether range hints appear. Pressing button1 only closes the dialog. Pressing button2
 * parses the text, validates it and, on success, stores the typed text in selectedValue before
 * closing. selectedValue stays null unless button2 accepted a value.
 */
package com.galdero.maindfuapp.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.R;

public class CustomNumberSelectionDialog extends AlertDialog {
    private static final String TAG = "CusotomNumberSelectionDialog";
    /**
     * Holds the accepted text exactly as typed, so an entry of "007" is kept as "007" rather than
     * as the parsed 7.
     */
    public String selectedValue = null;
    private Context context;
    private TextView inputTitle = null;
    private EditText inputValue = null;

    private String title;

    private String currentVal;
    private String currentMsg;

    /**
     * A maxValue of 0 means no range: the hints are hidden and any integer is accepted.
     */
    private int maxValue = 0;
    private int minValue = 0;
    private TextView helpMinTxt = null;
    private TextView helpMaxTxt = null;

    public CustomNumberSelectionDialog(Context context, String title, String currentMsg, String currentVal) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.title = title;
        this.currentVal = currentVal;
        this.currentMsg = currentMsg;
    }

    public int getMinValue() {
        return minValue;
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //remove flag, as otherwise inputs on the dialog are not accepted
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        setContentView(R.layout.custom_number_dialog);
        setTitle(title);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        inputTitle = findViewById(R.id.input_title);
        inputValue = findViewById(R.id.input_value);

        helpMinTxt = findViewById(R.id.help_min_txt);
        helpMaxTxt = findViewById(R.id.help_max_txt);

        inputTitle.setText(currentMsg);
        inputValue.setText(currentVal);
        // Puts the cursor after the pre-filled value so typing appends to it.
        inputValue.setSelection(inputValue.getText().length());

        if (maxValue == 0) {
            helpMinTxt.setVisibility(View.GONE);
            helpMaxTxt.setVisibility(View.GONE);
        } else {
            helpMinTxt.setVisibility(View.VISIBLE);
            helpMaxTxt.setVisibility(View.VISIBLE);

            // Both hint strings come from resource format strings with the bound substituted as an
            // integer, and the button2 handler reuses their text as the out-of-range message.
            Resources res = context.getResources();
            String minMessage = String.format(res.getString(R.string.read_index_min_change_lbl), minValue);
            String maxMessage = String.format(res.getString(R.string.read_index_max_change_lbl), maxValue);
            helpMinTxt.setText(minMessage);
            helpMaxTxt.setText(maxMessage);
        }

        Button okButton = findViewById(R.id.button1);
        Button cancelButton = findViewById(R.id.button2);

        okButton.setOnClickListener(v -> {
                    Common.hideSoftKeyboard(inputValue);
                    dismiss();
                }
        );
        cancelButton.setOnClickListener(view -> {
                    Common.hideSoftKeyboard(inputValue);
                    // Parsing runs before the range test, so even with no range an empty or
                    // non-integer entry is refused and the dialog stays open; a number beyond int
                    // range also fails here.
                    int mValue = 0;
                    try {
                        mValue = Integer.parseInt(inputValue.getText().toString());
                    } catch (java.lang.NumberFormatException e) {
                        Toast.makeText(context, "You've entered non-integer number", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (maxValue == 0) {
                        selectedValue = inputValue.getText().toString();
                        dismiss();
                    } else if (minValue <= mValue && maxValue >= mValue) {
                        selectedValue = inputValue.getText().toString();
                        dismiss();
                    } else {
                        Toast.makeText(context, helpMinTxt.getText().toString() + " " + helpMaxTxt.getText().toString(), Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }
}
