/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): refreshes
 * the localized texts from the localization file (see Language). */
package com.zendeto.androidlelibrary.localization.webservice;

import com.zendeto.androidlelibrary.localization.Language;

import java.io.File;

/**
 * Localization file handling.
 */
public final class LanguageUtils {

    private static final LanguageUtils INSTANCE = new LanguageUtils();

    private LanguageUtils() {
    }

    public static LanguageUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the localization file into the texts Language offers. Returns the file, or null
     * when there is none (Language.init must have run).
     */
    public File getLocalizationFile() {
        return Language.getInstance().reloadTexts();
    }
}
