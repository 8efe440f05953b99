/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the BLE
 * password a device row falls back to when the server gives none. */
package com.zendeto.androidlelibrary.config;

/**
 * Fallback BLE passwords. The stand-in's value is a plain placeholder; the simulated devices use
 * it for rows without a password of their own.
 */
public enum DefaultPassword {
    PWD_DEFAULT("000000");

    private final String password;

    DefaultPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
