package com.galdero.utils;

import com.bugfender.sdk.MyBugfender;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

/**
 * File helpers for upload logging.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Up to the first 50 characters of a text file, fewer when the file is shorter. An unreadable
     * file gives "" and the error is logged.
     */
    public static String readFirst50CharFromFile(File file) {
        char[] buffer = new char[50];
        int total = 0;
        try (Reader reader = new FileReader(file)) {
            int read;
            while (total < buffer.length && (read = reader.read(buffer, total, buffer.length - total)) != -1) {
                total += read;
            }
        } catch (IOException e) {
            MyBugfender.Log.e(TAG, e);
            return "";
        }
        return new String(buffer, 0, total);
    }
}
