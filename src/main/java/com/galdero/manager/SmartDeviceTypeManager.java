package com.galdero.manager;

/**
 * Stop handle for a smart-device type download that LoginManager may hold. LoginManager stops it
 * together with its other managers when it is stopped itself.
 */
public class SmartDeviceTypeManager {

    /**
     * Set once the manager is stopped, as in the other managers.
     */
    private boolean mStopManager;

    public void onDestroy() {
        mStopManager = true;
    }
}
