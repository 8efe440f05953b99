/*
 * Holds the firmware file settings and the device scan type used by the tag DFU screens.
 */
package com.galdero.autodfutag;

import com.zendeto.androidlelibrary.ble.ScanType;

public class TAGDFUConstants {

    /**
     * Matches the v1_42 suffix in the file name below.
     */
    public final static float NORDIC_APPLICATION_VERSION = 1.42f;
    public final static String NORDIC_APPLICATION_FILENAME = "smartbeacon_nrf52832aa_v1r2_b3_v1_42";
    public static final String NORDIC_APPLICATION_FILENAME_EXTENSION = ".zip";

    public static final ScanType SCAN_DEVICE = ScanType.SmartTAG3G;
}
