/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available):
 * SqLiteNexoDevicePingModel, one scan sighting of a Nexo / Dordelix device. */
package com.insigmainc.thirdpartysdk.nexo.sqlite;

import android.content.Context;

import com.insigmainc.thirdpartysdk.sqlite.ThirdPartyPingModel;

import java.util.List;

public class SqLiteNexoDevicePingModel extends ThirdPartyPingModel {

    @Override
    protected String getTable() {
        return "NexoDevicePing";
    }

    @Override
    protected ThirdPartyPingModel newInstance() {
        return new SqLiteNexoDevicePingModel();
    }

    /**
     * Every stored ping, oldest first.
     */
    public List<SqLiteNexoDevicePingModel> list(Context context) {
        return listRows(context);
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
}
