/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available): SQLiteDordelixModel,
 * one downloaded Dordelix data file waiting for upload. */
package com.insigmainc.thirdpartysdk.nexo.sqlite;

import android.content.Context;

import com.insigmainc.thirdpartysdk.sqlite.ThirdPartyDataModel;

import java.util.List;

public class SQLiteDordelixModel extends ThirdPartyDataModel {

    @Override
    protected String getTable() {
        return "DordelixData";
    }

    @Override
    protected ThirdPartyDataModel newInstance() {
        return new SQLiteDordelixModel();
    }

    /**
     * Every queued file, oldest first.
     */
    public List<SQLiteDordelixModel> list(Context context) {
        return listRows(context, 0);
    }

    /**
     * 1 when the file is a plain JSON array (sent through the JSON upload), 0 when encrypted.
     */
    public int getIsUnEncrypted() {
        return isUnEncrypted;
    }

    public void setIsUnEncrypted(int isUnEncrypted) {
        this.isUnEncrypted = isUnEncrypted;
    }
}
