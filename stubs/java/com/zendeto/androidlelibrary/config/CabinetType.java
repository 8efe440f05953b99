/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): cabinet
 * sizes a device can be set to. */
package com.zendeto.androidlelibrary.config;

/**
 * Cabinet sizes; the app matches stored names against them ignoring case.
 */
public enum CabinetType {
    SMALL,
    MEDIUM,
    LARGE
}
