/*
 * Shows a modal dialog with a caption and a text field, both pre-filled from the constructor, and
 * checks the entry against optional URL, minimum-length and maximum-length rules. Constructor
 * flags decide in onCreate which hex validators from Common are attached to the field. Pressing
 * button1 only closes the dialog. Pressing button2 runs the checks and, when all pass, stores the
 * text in selectedValue and closes. selectedValue stays null unless button2 accepted a value.
 */
package com.galdero.maindfuapp.dialog;

import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.galdero.common.CommonUtils;
import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.R;

public class CustomStringDialog extends AlertDialog {
    private static final String TAG = "CusotomStringDialog";
    public String selectedValue = null;
    private Context context;
    private TextView inputTitle = null;
    private EditText inputValue = null;

    private String title;

    private String currentVal;
    private String currentMsg;

    /**
     * Zero for either length means no limit on that side: minLength 0 accepts an empty entry, and
     * maxLength 0 skips the upper check.
     */
    private int maxLength = 0;
    private int minLength = 0;
    private boolean isValidateHex;
    private int lengthForHexString = 0;
    private boolean isValidateUrl = false;

    public CustomStringDialog(Context context,
                              String title,
                              String currentMsg,
                              String currentVal,
                              boolean isValidateHex,
                              boolean isValidateUrl,
                              int lengthforHexString) {
        super(context, R.style.CustomDialog);
        this.context = context;
        this.title = title;
        this.currentVal = currentVal;
        this.currentMsg = currentMsg;
        this.isValidateHex = isValidateHex;
        this.isValidateUrl = isValidateUrl;
        this.lengthForHexString = lengthforHexString;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // Also pushes the limit onto the field directly. onCreate applies the stored value again
        // once the field has been found, so a limit set before showing still takes effect.
        if (maxLength > 0) {
            CommonUtils.setEditTextMaxLength(inputValue, maxLength);
        }
    }

    public int getMinLength() {
        return minLength;
    }

    public void setMinLength(int minLength) {
        this.minLength = minLength;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the focus flags so the field can take focus and the soft keyboard can appear.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        setContentView(R.layout.custom_string_dialog);
        setTitle(title);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        inputTitle = findViewById(R.id.input_title);
        inputValue = findViewById(R.id.input_value);
        if (maxLength > 0) {
            CommonUtils.setEditTextMaxLength(inputValue, maxLength);
        }

        inputTitle.setText(currentMsg);
        inputValue.setText(currentVal);

        // The two hex validators are independent: with isValidateHex true and a nonzero hex
        // length, both are attached to the same field.
        if (isValidateHex) {
            Common.HexValidator(inputValue);
        }
        if (lengthForHexString != 0) {
            Common.CustomHexValidator(inputValue, lengthForHexString);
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
                    final String mValue = inputValue.getText().toString();

                    // Checks run URL first, then minimum, then maximum, and stop at the first
                    // failure with a toast while the dialog stays open. With minLength 4 and
                    // maxLength 8, "abc" fails the minimum and "abcdefghi" fails the maximum.
                    if (isValidateUrl) {
                        if (!Patterns.WEB_URL.matcher(mValue).matches()) {
                            Toast.makeText(context, "Please provide valid url", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    int length = mValue.length();
                    if (length < minLength) {
                        Toast.makeText(context, "Allowed Min length for that filed is " + minLength, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (maxLength != 0 && length > maxLength) {
                        Toast.makeText(context, "Allowed Max length for that filed is " + maxLength, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    selectedValue = mValue;
                    dismiss();
                }
        );
    }
}
