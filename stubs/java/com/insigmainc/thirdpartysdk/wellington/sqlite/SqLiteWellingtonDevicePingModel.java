/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available):
 * SqLiteWellingtonDevicePingModel, one scan sighting of a Wellington device. */
package com.insigmainc.thirdpartysdk.wellington.sqlite;

import android.content.Context;

import com.insigmainc.thirdpartysdk.sqlite.ThirdPartyPingModel;

import java.util.List;

public class SqLiteWellingtonDevicePingModel extends ThirdPartyPingModel {

    @Override
    protected String getTable() {
        return "WellingtonDevicePing";
    }

    @Override
    protected ThirdPartyPingModel newInstance() {
        return new SqLiteWellingtonDevicePingModel();
    }

    /**
     * Every stored ping, oldest first.
     */
    public List<SqLiteWellingtonDevicePingModel> list(Context context) {
        return listRows(context);
    }

    public String getDeviceSerialNumber() {
        return serialNumber;
    }
}
