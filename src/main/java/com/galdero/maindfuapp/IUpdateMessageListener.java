package com.galdero.maindfuapp;

/**
 * Receives the virtual-hub status line each time Common.updateVirtualHubStatus publishes one.
 */
public interface IUpdateMessageListener {
    /**
     * Called with the newest status message; a null message clears the status.
     */
    void update(String message);
}
