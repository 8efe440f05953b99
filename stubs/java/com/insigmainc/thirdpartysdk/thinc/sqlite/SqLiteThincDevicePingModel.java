/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available):
 * SqLiteThincDevicePingModel, one scan sighting of a Thinc device. */
package com.insigmainc.thirdpartysdk.thinc.sqlite;

import android.content.Context;

import com.insigmainc.thirdpartysdk.sqlite.ThirdPartyPingModel;

import java.util.List;

public class SqLiteThincDevicePingModel extends ThirdPartyPingModel {

    @Override
    protected String getTable() {
        return "ThincDevicePing";
    }

    @Override
    protected ThirdPartyPingModel newInstance() {
        return new SqLiteThincDevicePingModel();
    }

    /**
     * Every stored ping, oldest first.
     */
    public List<SqLiteThincDevicePingModel> list(Context context) {
        return listRows(context);
    }
}
