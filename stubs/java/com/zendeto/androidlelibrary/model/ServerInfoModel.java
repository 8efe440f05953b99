/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): one entry
 * of the server list. */
package com.zendeto.androidlelibrary.model;

/**
 * A server the app can log in to: its id (the prefix index, 1 for the first entry of the list),
 * its display name and its base URL (ending in "/").
 */
public class ServerInfoModel {

    private final int id;
    private final String name;
    private final String url;

    public ServerInfoModel(int id, String name, String url) {
        this.id = id;
        this.name = name;
        this.url = url;
    }

    /** The prefix index of this server (1 for the first entry of the list). */
    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** Base URL, ending in "/". */
    public String getUrl() {
        return url;
    }
}
