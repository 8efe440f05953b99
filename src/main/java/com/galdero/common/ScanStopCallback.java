/*
 * One-method callback through which code asks its implementer to stop a device scan.
 */
package com.galdero.common;

public interface ScanStopCallback {
    public void stopDeviceScan();
}
