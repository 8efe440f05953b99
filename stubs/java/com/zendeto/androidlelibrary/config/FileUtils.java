/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): file
 * helpers. */
package com.zendeto.androidlelibrary.config;

import com.bugfender.sdk.MyBugfender;

import java.io.File;

/**
 * File helpers.
 */
public final class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Deletes file. The message, when not null, is logged with the outcome. Returns true when
     * the file is gone afterwards.
     */
    public static boolean deleteFile(File file, String message) {
        if (file == null) {
            return false;
        }
        boolean deleted = !file.exists() || file.delete();
        if (message != null) {
            MyBugfender.Log.d(TAG, message + " : " + file.getAbsolutePath() + (deleted ? " deleted" : " not deleted"));
        }
        return deleted;
    }
}
