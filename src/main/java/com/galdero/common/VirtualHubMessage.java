/*
 * Mutable holder for one device's fields: MAC address, name, tags, rssi, color, data and image
 * with their status strings, device status and an updating flag. Every field except the flag is a
 * string, and each is set through a plain setter.
 */
package com.galdero.common;

public class VirtualHubMessage {
    /**
     * The fields are independent of each other, and no setter checks or reformats its value.
     */
    private String macAddress;
    private String deviceName;
    private String tags;
    private String rssi;
    private String color;
    private String deviceData;
    private String deviceDataStatus;
    private String deviceImage;
    private String deviceImageStatus;
    private String deviceStatus;

    /**
     * Stays false until setUpdating is called.
     */
    private boolean isUpdating;

    public boolean isUpdating() {
        return isUpdating;
    }

    public void setUpdating(boolean updating) {
        isUpdating = updating;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getMacAddress() {
        return macAddress;
    }

    /**
     * Returns "" instead of null when no name was set, unlike the other getters, which return null
     * until their field is set.
     */
    public String getDeviceName() {
        return deviceName == null ? "" : deviceName;
    }

    public void setDeviceName(String deviceName, int deviceType) {
        this.deviceName = deviceName;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getDeviceData() {
        return deviceData;
    }

    public void setDeviceData(String deviceData) {
        this.deviceData = deviceData;
    }

    public String getDeviceDataStatus() {
        return deviceDataStatus;
    }

    public void setDeviceDataStatus(String deviceDataStatus) {
        this.deviceDataStatus = deviceDataStatus;
    }

    public String getDeviceImage() {
        return deviceImage;
    }

    public void setDeviceImage(String deviceImage) {
        this.deviceImage = deviceImage;
    }

    public String getDeviceImageStatus() {
        return deviceImageStatus;
    }

    public void setDeviceImageStatus(String deviceImageStatus) {
        this.deviceImageStatus = deviceImageStatus;
    }

    public String getDeviceStatus() {
        return deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }
}
