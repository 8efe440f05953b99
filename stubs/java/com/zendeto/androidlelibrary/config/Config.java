/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): base URL
 * of a server of the server list (see ServerConfig). */
package com.zendeto.androidlelibrary.config;

import android.content.Context;

import com.zendeto.androidlelibrary.model.ServerInfoModel;

/**
 * Server addresses.
 */
public final class Config {

    /**
     * Base URL (ending in "/") of the server whose prefix index is given. When the list holds no
     * such server, the URL stored at the last login is returned ("" when none).
     */
    public static String getBaseURL(Context context, int prefixIndex) {
        for (ServerInfoModel model : ServerConfig.readServerList()) {
            if (model.getId() == prefixIndex) {
                return model.getUrl();
            }
        }
        return SPreferences.getServerURL(context);
    }
}
