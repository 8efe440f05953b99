/*
 * Three states for a firmware update: none, bootloader or application.
 */
package com.galdero.dfu;

public enum DFUMode {
    NONE,
    BOOTLOADER,
    APPLICATION
}
