/*
 * Returns the localization version stored in SPreferences for the given context, without changing
 * it.
 */
package com.galdero.common;

import android.content.Context;

import com.zendeto.androidlelibrary.config.SPreferences;

public final class LanguageUtils {
    public final static int getLocalizationVersion(Context context) {
        return SPreferences.getLanguageVersion(context);
    }
}
