/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the app's
 * localized texts. Texts come from the localization file "localization.json" in the app's files
 * folder: {"<language name>": {"<key>": "<text>", ...}, ...}; until one is downloaded, from the
 * languages the library ships, stubs/data/languages.json in the same form. English is always
 * offered; a key a language does not have shows the caller's default text. */
package com.zendeto.androidlelibrary.localization;

import android.content.Context;
import android.content.SharedPreferences;

import com.bugfender.sdk.MyBugfender;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Localized texts by key, in the language the user picked.
 */
public final class Language {

    private static final String TAG = Language.class.getSimpleName();
    /** Name of the localization file in the app's files folder. */
    private static final String LOCALIZATION_FILE = "localization.json";
    /** The languages the library ships, read when no localization file was downloaded. */
    private static final File SHIPPED_FILE = new File("stubs/data/languages.json");
    /** The language offered when the file has none, and the first of the list. */
    private static final String DEFAULT_LANGUAGE = "English";
    private static final String PREFERENCES_NAME = "androidlelibrary_language";
    private static final String KEY_CURRENT_LANGUAGE = "CurrentLanguageName";

    private static final Language INSTANCE = new Language();

    private Context context;
    private final Map<String, Map<String, String>> texts = new LinkedHashMap<>();
    private String currentLanguageName = DEFAULT_LANGUAGE;

    private Language() {
    }

    /** The process-wide texts. */
    public static Language getInstance() {
        return INSTANCE;
    }

    /**
     * Loads the localization file and the user's language choice; version is the version of the
     * localization texts the app ships with (stored for LanguageUtils.getLocalizationVersion).
     */
    public static void init(Context context, int version) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        com.zendeto.androidlelibrary.config.SPreferences.setLanguageVersion(appContext, version);
        synchronized (INSTANCE) {
            INSTANCE.context = appContext;
            INSTANCE.currentLanguageName = prefs(appContext).getString(KEY_CURRENT_LANGUAGE, DEFAULT_LANGUAGE);
        }
        INSTANCE.reloadTexts();
    }

    /**
     * Reads the localization file again, else the shipped languages; returns the localization
     * file, or null when there is none.
     */
    public File reloadTexts() {
        Context appContext;
        synchronized (this) {
            appContext = context;
        }
        if (appContext == null) {
            return null;
        }
        File file = new File(appContext.getFilesDir(), LOCALIZATION_FILE);
        File source = file.exists() ? file : SHIPPED_FILE;
        Map<String, Map<String, String>> loaded = new LinkedHashMap<>();
        if (source.exists()) {
            try (InputStream in = new FileInputStream(source)) {
                byte[] bytes = new byte[(int) source.length()];
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                JSONObject languages = new JSONObject(new String(bytes, 0, read, StandardCharsets.UTF_8));
                Iterator<String> names = languages.keys();
                while (names.hasNext()) {
                    String name = names.next();
                    JSONObject entries = languages.optJSONObject(name);
                    Map<String, String> map = new HashMap<>();
                    if (entries != null) {
                        Iterator<String> keys = entries.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            map.put(key, entries.optString(key));
                        }
                    }
                    loaded.put(name, map);
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        }
        synchronized (this) {
            texts.clear();
            texts.putAll(loaded);
        }
        return file.exists() ? file : null;
    }

    /** The text of key in the current language, or defaultText when it has none. */
    public synchronized String get(String key, String defaultText) {
        Map<String, String> language = texts.get(currentLanguageName);
        String text = language == null ? null : language.get(key);
        return text == null || text.isEmpty() ? defaultText : text;
    }

    /** Name of the language in use. */
    public synchronized String getCurrentLanguageName() {
        return currentLanguageName;
    }

    /** Switches to the named language and keeps the choice. */
    public synchronized void setCurrentLanguageName(Context context, String languageName) {
        currentLanguageName = languageName;
        prefs(context).edit().putString(KEY_CURRENT_LANGUAGE, languageName).apply();
    }

    /** The languages offered: English, then the languages of the localization file. */
    public synchronized String[] getLanguageNameList() {
        List<String> names = new ArrayList<>();
        names.add(DEFAULT_LANGUAGE);
        for (String name : texts.keySet()) {
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names.toArray(new String[0]);
    }

    private static SharedPreferences prefs(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
