/* Stand-in for the maker's BLE library (not available): the devices a scanner has found, by key. */
package com.zendeto.androidlelibrary.ble;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BluetoothLeDeviceStore {

    private final Map<String, SmartDevice> devices = new LinkedHashMap<>();
    /** Keys of the devices that passed the filter of the scan they were last seen in. */
    private final Map<String, Boolean> passedFilter = new LinkedHashMap<>();

    /**
     * The key of a device: its MAC address, prefixed with its BLE type for devices of other makers
     * found by a third-party scan (their MAC addresses may repeat across types).
     */
    public String getSmartDeviceUniqueId(boolean thirdPartyScanEnable, SmartDevice.BLETYPE bleType, String address, String name) {
        if (thirdPartyScanEnable && bleType != null && bleType != SmartDevice.BLETYPE.SMART_DEVICE) {
            return bleType.name() + "|" + address;
        }
        return address;
    }

    /**
     * Adds or replaces a device; passed tells whether it passed the current scan's filter.
     */
    public synchronized void addDevice(Context context, boolean thirdPartyScanEnable, SmartDevice device, SmartDeviceModel model, boolean passed) {
        String key = getSmartDeviceUniqueId(thirdPartyScanEnable, model == null ? device.getBLEType() : model.getBletype(), device.getAddress().trim(), device.getDevice().getName());
        devices.put(key, device);
        passedFilter.put(key, passed);
    }

    /**
     * The device stored under this key, or null.
     */
    public synchronized SmartDevice getSmartDevice(String key) {
        return devices.get(key);
    }

    /**
     * A copy of the list of devices that passed the scan's filter, in the order they were first
     * found.
     */
    public synchronized List<SmartDevice> getDeviceList() {
        List<SmartDevice> list = new ArrayList<>();
        for (Map.Entry<String, SmartDevice> entry : devices.entrySet()) {
            if (Boolean.TRUE.equals(passedFilter.get(entry.getKey()))) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    /**
     * getDeviceList without the devices whose MAC address is in the given list.
     */
    public synchronized List<SmartDevice> getDeviceList(List<String> excludedMacAddresses) {
        List<SmartDevice> list = getDeviceList();
        if (excludedMacAddresses != null) {
            list.removeIf(device -> {
                for (String mac : excludedMacAddresses) {
                    if (mac != null && mac.equalsIgnoreCase(device.getAddress().trim())) {
                        return true;
                    }
                }
                return false;
            });
        }
        return list;
    }

    /**
     * Forgets every device.
     */
    public synchronized void clear() {
        devices.clear();
        passedFilter.clear();
    }
}
