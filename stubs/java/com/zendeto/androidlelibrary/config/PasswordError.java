/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): error
 * answers a device gives to a command. */
package com.zendeto.androidlelibrary.config;

/**
 * Error answers of a device; a rejected command's CommandDataModel.Data holds the message.
 */
public enum PasswordError {
    /** The device does not know the sub-command it was sent. */
    INVALID_SUB_COMMAND("Invalid sub command"),
    /** The password the app sent is not the device's. */
    INVALID_PASSWORD("Invalid password");

    private final String errorMessage;

    PasswordError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** The text the device's answer carries for this error. */
    public String getErrorMessage() {
        return errorMessage;
    }
}
