/* Stand-in for the maker's BLE library (not available): looks up the firmware information of a
 * hardware revision in the SmartDeviceType table the server fills. */
package com.zendeto.androidlelibrary.ble;

import android.content.Context;

import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeModel;

import java.util.List;

public class AppConfig {

    /**
     * The SmartDeviceType row of the devices whose serial number prefix starts with the given model
     * and that have this hardware revision; an empty row (no file names, latest versions 0) when the
     * table has none.
     */
    public SqLiteSmartDeviceTypeModel getHardwareRevisionInfo(Context context, String model, int hwMajor, int hwMinor) {
        List<SqLiteSmartDeviceTypeModel> rows = new SqLiteSmartDeviceTypeModel().load(context,
                "SerialNumberPrefix LIKE ? AND HwMajor = ? AND HwMinor = ?",
                new String[]{model + "%", String.valueOf(hwMajor), String.valueOf(hwMinor)});
        return rows.isEmpty() ? new SqLiteSmartDeviceTypeModel() : rows.get(0);
    }
}
