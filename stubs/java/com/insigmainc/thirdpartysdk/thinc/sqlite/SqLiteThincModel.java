/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available): SqLiteThincModel,
 * one downloaded Thinc data file waiting for upload. */
package com.insigmainc.thirdpartysdk.thinc.sqlite;

import android.content.Context;

import com.insigmainc.thirdpartysdk.sqlite.ThirdPartyDataModel;

import java.util.List;

public class SqLiteThincModel extends ThirdPartyDataModel {

    @Override
    protected String getTable() {
        return "ThincData";
    }

    @Override
    protected ThirdPartyDataModel newInstance() {
        return new SqLiteThincModel();
    }

    /**
     * Every queued file, oldest first.
     */
    public List<SqLiteThincModel> list(Context context) {
        return listRows(context, 0);
    }

    /**
     * The oldest queued files, at most limit of them.
     */
    public List<SqLiteThincModel> list(Context context, int limit) {
        return listRows(context, limit);
    }
}
