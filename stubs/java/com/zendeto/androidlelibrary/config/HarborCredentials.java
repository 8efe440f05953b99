/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the login
 * the web calls of the library use. */
package com.zendeto.androidlelibrary.config;

/**
 * A user's login: user name, password and the prefix index of the server it belongs to.
 */
public class HarborCredentials {

    private final String userName;
    private final String password;
    private final int prefixIndex;

    public HarborCredentials(String userName, String password, int prefixIndex) {
        this.userName = userName;
        this.password = password;
        this.prefixIndex = prefixIndex;
    }

    public String getUserName() {
        return userName;
    }

    /** Id of the server in the server list (see ServerConfig). */
    public int getPrefixIndex() {
        return prefixIndex;
    }
}
