package com.galdero.maindfuapp;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for number fields: an edit is kept only when the whole resulting text is an
 * integer within min..max (both inclusive). Clearing the field is always allowed.
 */
public class InputFilterMinMax implements InputFilter {

    private final int min;
    private final int max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Same as the int form, with the bounds given as decimal text.
     */
    public InputFilterMinMax(String min, String max) {
        this(Integer.parseInt(min), Integer.parseInt(max));
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            int value = Integer.parseInt(result);
            if (value >= min && value <= max) {
                // null keeps the edit as typed
                return null;
            }
        } catch (NumberFormatException e) {
            // not a number: the edit is dropped below
        }
        return "";
    }
}
