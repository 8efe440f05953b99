/* Stand-in for the Dordelix SDK (com.dordelix.sdk, not available): DordelixBleError, why a device download failed. */
package com.dordelix.sdk.exception;

public class DordelixBleError extends Exception {

    public enum DordelixBleErrorType {
        /** The device holds no data source to download from. */
        DATA_SOURCE_NOT_FOUND,
        /** The device did not accept a connection. */
        NOT_ABLE_TO_CONNECT,
        /** The connection broke or the data could not be stored. */
        DOWNLOAD_FAILED
    }

    private final DordelixBleErrorType errorType;

    public DordelixBleError(DordelixBleErrorType errorType, String message) {
        super(message);
        this.errorType = errorType;
    }

    public DordelixBleErrorType getErrorType() {
        return errorType;
    }
}
