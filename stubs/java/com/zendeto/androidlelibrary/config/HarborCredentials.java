/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the login
 * the web calls of the library use. */
package com.zendeto.androidlelibrary.config;

/**
 * A user's login: user name and the prefix index of the server it belongs to.
 */
public class HarborCredentials {

    private final String userName;
    private final int prefixIndex;

    /** The password is not kept: the library's calls send the user name and the session token. */
    public HarborCredentials(String userName, String password, int prefixIndex) {
        this.userName = userName;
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
