/* Stand-in for the Dordelix SDK utilities (com.dordelix.utils, not available): ClientSettings, the server address
 * and credentials the SDK's uploads use. */
package com.dordelix.utils;

public class ClientSettings {
    private static ClientSettings instance;

    private String visionUrl;
    private String visionUserName;
    private String visionAccess;

    public static synchronized ClientSettings getInstance() {
        if (instance == null) {
            instance = new ClientSettings();
        }
        return instance;
    }

    /**
     * Base URL of the server, ending in "/".
     */
    public void setVisionUrl(String visionUrl) {
        this.visionUrl = visionUrl;
    }

    public void setVisionUserName(String visionUserName) {
        this.visionUserName = visionUserName;
    }

    /**
     * The access token (bdToken) of the logged-in user.
     */
    public void setVisionAccess(String visionAccess) {
        this.visionAccess = visionAccess;
    }

    public String getVisionUrl() {
        return visionUrl;
    }

    public String getVisionUserName() {
        return visionUserName;
    }

    public String getVisionAccess() {
        return visionAccess;
    }
}
