/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available): SqLiteCarelModel,
 * one downloaded Carel data file waiting for upload. */
package com.insigmainc.thirdpartysdk.carel.sqlite;

import android.content.Context;

import com.insigmainc.thirdpartysdk.sqlite.ThirdPartyDataModel;

import java.util.List;

public class SqLiteCarelModel extends ThirdPartyDataModel {

    @Override
    protected String getTable() {
        return "CarelData";
    }

    @Override
    protected ThirdPartyDataModel newInstance() {
        return new SqLiteCarelModel();
    }

    /**
     * Every queued file, oldest first.
     */
    public List<SqLiteCarelModel> list(Context context) {
        return listRows(context, 0);
    }

    /**
     * Time of the newest record in the file, "yyyy-MM-dd HH:mm:ss" UTC.
     */
    public String getLastRecordEventTime() {
        return lastRecordEventTime;
    }

    public void setLastRecordEventTime(String lastRecordEventTime) {
        this.lastRecordEventTime = lastRecordEventTime;
    }
}
