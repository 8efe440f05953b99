/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available): SQLiteNexoModel,
 * one downloaded Nexo data file waiting for upload. */
package com.insigmainc.thirdpartysdk.nexo.sqlite;

import android.content.Context;

import com.insigmainc.thirdpartysdk.sqlite.ThirdPartyDataModel;

import java.util.List;

public class SQLiteNexoModel extends ThirdPartyDataModel {

    @Override
    protected String getTable() {
        return "NexoData";
    }

    @Override
    protected ThirdPartyDataModel newInstance() {
        return new SQLiteNexoModel();
    }

    /**
     * Every queued file, oldest first.
     */
    public List<SQLiteNexoModel> list(Context context) {
        return listRows(context, 0);
    }
}
