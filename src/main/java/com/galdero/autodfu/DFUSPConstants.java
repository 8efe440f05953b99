/*
 * Holds the shared-preferences file name and a key pattern completed through String.format's %s.
 */
package com.galdero.autodfu;

public class DFUSPConstants {


    public static final String SHAREDPREFERENCES = "CoolerSharedpreferences";

    public static final String NORDIC_BOOT_LOADER_DFU_REMAIN = "sp_bl_dfu_%s";


}
