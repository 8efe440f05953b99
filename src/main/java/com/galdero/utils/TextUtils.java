package com.galdero.utils;

import java.util.regex.Pattern;

/**
 * Text checks used before number conversions.
 */
public class TextUtils {

    /**
     * An optional sign, then digits with an optional decimal part, e.g. "25", "-3" or "21.5".
     */
    private static final Pattern INT_OR_FLOAT = Pattern.compile("[+-]?(\\d+(\\.\\d*)?|\\.\\d+)");

    /**
     * True when text is a plain integer or decimal number, so Float.parseFloat accepts it.
     * Null, empty and anything else (exponents, "NaN", spaces) give false.
     */
    public static boolean isIntOrFloat(String text) {
        return text != null && INT_OR_FLOAT.matcher(text).matches();
    }
}
