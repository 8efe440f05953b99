/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available): SqLiteWellingtonModel,
 * one downloaded Wellington data file waiting for upload. */
package com.insigmainc.thirdpartysdk.wellington.sqlite;

import android.content.Context;

import com.insigmainc.thirdpartysdk.sqlite.ThirdPartyDataModel;

import java.util.List;

public class SqLiteWellingtonModel extends ThirdPartyDataModel {

    @Override
    protected String getTable() {
        return "WellingtonData";
    }

    @Override
    protected ThirdPartyDataModel newInstance() {
        return new SqLiteWellingtonModel();
    }

    /**
     * Every queued file, oldest first.
     */
    public List<SqLiteWellingtonModel> list(Context context) {
        return listRows(context, 0);
    }
}
