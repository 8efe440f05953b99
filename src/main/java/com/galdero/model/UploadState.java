/*
 * Plain per-device holder for an upload's status, keyed by MAC and serial number, with no JSON
 * mapping or logic. Every accessor only reads or writes its own field.
 */
package com.galdero.model;

public class UploadState {

    private String MAC;
    private String SerialNumber;
    private String status;
    /**
     * Kept as a String; nothing here parses or checks its format.
     */
    private String datetime;
    /**
     * reset and ViewVisible are primitives, so a new instance starts with both false, while the
     * four String fields start null.
     */
    private boolean reset;
    private boolean ViewVisible;

    public boolean isReset() {
        return reset;
    }

    public void setReset(boolean reset) {
        this.reset = reset;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public String getMAC() {
        return MAC;
    }

    public void setMAC(String MAC) {
        this.MAC = MAC;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public boolean isViewVisible() {
        return ViewVisible;
    }

    public void setViewVisible(boolean viewVisible) {
        ViewVisible = viewVisible;
    }
}
