/* Stand-in for the maker's BLE library (not available): a request sent to a device: the command and
 * the bytes written (the command id byte followed by the payload). */
package com.zendeto.androidlelibrary.ble;

import com.zendeto.androidlelibrary.config.Commands;

public class CommandData {

    private final byte[] requestData;

    CommandData(Commands command, byte[] payload) {
        int length = payload == null ? 0 : payload.length;
        requestData = new byte[1 + length];
        requestData[0] = command.getByte();
        if (length > 0) {
            System.arraycopy(payload, 0, requestData, 1, length);
        }
    }

    /**
     * The bytes written: the command id, then the payload.
     */
    public byte[] getRequestData() {
        return requestData;
    }
}
