/*
 * Converts Celsius to Fahrenheit and builds display strings showing both, with unit suffixes taken
 * from string resources.
 */
package com.galdero.utils;

import android.content.Context;

import com.galdero.maindfuapp.R;

public class TempUtils {

    public static float toFahrenheit(float c) {
        // Computed in double and cast back; for example, 25 gives 25 × 1.8 + 32 = 77.0.
        return (float) ((c * 1.8) + 32);
    }

    /**
     * The float is concatenated as is, so 25f reads 25.0 and the Celsius suffix, then (77.0 and
     * the Fahrenheit suffix). isMultiLine puts the bracketed part on a new line instead of after a
     * space.
     */
    public static String getCelsiusAndFahrenheitTemp(Context context, float celsius, boolean isMultiLine) {
        if (isMultiLine) {
            return celsius + context.getString(R.string.celsius) + "\n" + "(" + toFahrenheit(celsius) + context.getString(R.string.fernhit) + ")";
        } else {
            return celsius + context.getString(R.string.celsius) + " " + "(" + toFahrenheit(celsius) + context.getString(R.string.fernhit) + ")";
        }
    }

    public static String getCelsiusAndFahrenheitTemp(Context context, String celsius, boolean isMultiLine) {
        // Text that is empty or fails TextUtils.isIntOrFloat is returned unchanged, and null comes
        // back as null. Valid text keeps its own form, so 25 stays 25 before the suffix.
        if (android.text.TextUtils.isEmpty(celsius) || !TextUtils.isIntOrFloat(celsius)) {
            return celsius;
        }

        if (isMultiLine) {
            return celsius + context.getString(R.string.celsius) + "\n" + "(" + toFahrenheit(Float.parseFloat(celsius)) + context.getString(R.string.fernhit) + ")";
        } else {
            return celsius + context.getString(R.string.celsius) + " " + "(" + toFahrenheit(Float.parseFloat(celsius)) + context.getString(R.string.fernhit) + ")";
        }
    }
}
