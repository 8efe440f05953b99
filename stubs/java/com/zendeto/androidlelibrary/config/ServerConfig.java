/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the server
 * list. The entries come from the Java system property "standin.servers", a comma-separated list
 * of "name|baseUrl" entries (for example the one the server stand-in reports for itself); there
 * is no built-in address. */
package com.zendeto.androidlelibrary.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.model.ServerInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Server list of the app. Each entry's id is its place in the list counting from 1 (the prefix
 * index the app stores); 0 means no server.
 */
public final class ServerConfig {

    private static final String TAG = ServerConfig.class.getSimpleName();
    /** Java system property that holds the server list. */
    private static final String SERVERS_PROPERTY = "standin.servers";

    /** Receives the server list fetched by {@link #fetchServerList}. */
    public interface ServerListCallback {
        /** Called on the main thread with the list (empty when none is configured). */
        void onServerList(List<ServerInfoModel> infoList);
    }

    /**
     * Parses the server list setting: entries separated by ",", name and base URL by "|". A
     * base URL without a trailing "/" gets one; malformed entries are skipped.
     */
    static List<ServerInfoModel> readServerList() {
        List<ServerInfoModel> list = new ArrayList<>();
        String setting = System.getProperty(SERVERS_PROPERTY);
        if (TextUtils.isEmpty(setting)) {
            return list;
        }
        for (String entry : setting.split(",")) {
            int separator = entry.indexOf('|');
            if (separator <= 0 || separator == entry.length() - 1) {
                continue;
            }
            String name = entry.substring(0, separator).trim();
            String url = entry.substring(separator + 1).trim();
            if (name.isEmpty() || url.isEmpty()) {
                continue;
            }
            if (!url.endsWith("/")) {
                url += "/";
            }
            list.add(new ServerInfoModel(list.size() + 1, name, url));
        }
        return list;
    }

    /** The server list as known on this device, without waiting for anything. */
    public static List<ServerInfoModel> getOfflineList(Context context) {
        return readServerList();
    }

    /**
     * Reads the server list off the main thread and hands it to the callback on the main
     * thread.
     */
    public static void fetchServerList(Context context, ServerListCallback callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Thread fetch = new Thread(() -> {
            List<ServerInfoModel> list;
            try {
                list = readServerList();
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
                list = null;
            }
            final List<ServerInfoModel> result = list;
            mainHandler.post(() -> callback.onServerList(result));
        }, "ServerConfig-fetch");
        fetch.setDaemon(true);
        fetch.start();
    }

    /** The display names of the list, in the list's order. */
    public static String[] getServerNameList(List<ServerInfoModel> infoList) {
        String[] names = new String[infoList.size()];
        for (int i = 0; i < infoList.size(); i++) {
            names[i] = infoList.get(i).getName();
        }
        return names;
    }
}
