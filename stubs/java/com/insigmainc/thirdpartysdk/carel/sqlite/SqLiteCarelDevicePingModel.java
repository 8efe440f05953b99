/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available):
 * SqLiteCarelDevicePingModel, one scan sighting of a Carel device. */
package com.insigmainc.thirdpartysdk.carel.sqlite;

import android.content.Context;

import com.insigmainc.thirdpartysdk.sqlite.ThirdPartyPingModel;

import java.util.List;

public class SqLiteCarelDevicePingModel extends ThirdPartyPingModel {

    @Override
    protected String getTable() {
        return "CarelDevicePing";
    }

    @Override
    protected ThirdPartyPingModel newInstance() {
        return new SqLiteCarelDevicePingModel();
    }

    /**
     * Every stored ping, oldest first.
     */
    public List<SqLiteCarelDevicePingModel> list(Context context) {
        return listRows(context);
    }
}
