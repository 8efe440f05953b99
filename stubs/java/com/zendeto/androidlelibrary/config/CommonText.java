/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): names
 * shown for third-party devices that have no name of their own. */
package com.zendeto.androidlelibrary.config;

/**
 * Display names of third-party device families.
 */
public final class CommonText {
    public static final String COMMON_TEXT_WELLINGTON = "Wellington";
    public static final String COMMON_TEXT_THINC = "Thinc";
    public static final String COMMON_TEXT_CAREL = "Carel";
}
