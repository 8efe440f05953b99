/*
 * Defines firmware file names with their extensions and versions, and the scan type DFUScanner
 * passes to its BLE scanner. A full file name is a name constant plus its extension, e.g. the STM
 * image name followed by ".bin"; the bootloader has no version constant. Versions are floats, so
 * 2.20f equals only values that round to that same float.
 */
package com.galdero.autodfu;

import com.zendeto.androidlelibrary.ble.ScanType;

public class DFUConstants {

    // STM Application File Details

    public static final String STM_APPLICATION_FILENAME = "smartvision_stm_v6r2_v1_31";
    public static final String STM_APPLICATION_FILENAME_EXTENSION = ".bin";
    public static final float STM_APPLICATION_VERSION = 1.31f;


    // Nordic Bootloader File Details

    public static final String NORDIC_BOOT_LOADER_FILENAME = "dfu_smartvision_nrf52832aa_v6r1_b0_v1_3";
    public static final String NORDIC_BOOT_LOADER_FILENAME_EXTENSION = ".zip";


    // Nordic Application File Details

    public static final String NORDIC_APPLICATION_FILENAME = "smartvision_nrf52832aa_v6r2_b0_v2_20";
    public static final String NORDIC_APPLICATION_FILENAME_EXTENSION = ".zip";
    public static final float NORDIC_APPLICATION_VERSION = 2.20f;

    // This Constant mentions Scan Device Type

    public static final ScanType SCAN_DEVICE = ScanType.SmartVisionInstallation;




}
