/* Stand-in for the maker's third-party device SDK (com.insigmainc.thirdpartysdk, not available): the common part of
 * its downloaded-data models: a row naming the device and the data file waiting for upload. */
package com.insigmainc.thirdpartysdk.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendeto.androidlelibrary.encryption.AdvancedEncryptionStandard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class ThirdPartyDataModel {
    protected long id;
    protected String deviceId;
    protected String jsonFilePath;
    protected String lastRecordEventTime;
    protected int isUnEncrypted;

    protected abstract String getTable();

    protected abstract ThirdPartyDataModel newInstance();

    public long getId() {
        return id;
    }

    public String getDeviceMacAddress() {
        return deviceId;
    }

    public void setDeviceMacAddress(String deviceMacAddress) {
        this.deviceId = deviceMacAddress;
    }

    public String getJSONFilePath() {
        return jsonFilePath;
    }

    public void setJSONFilePath(String jsonFilePath) {
        this.jsonFilePath = jsonFilePath;
    }

    /**
     * The advertised name of the device the data came from.
     */
    public String getDeviceName() {
        return deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceId = deviceName;
    }

    public String getJsonFilePath() {
        return jsonFilePath;
    }

    public void setJsonFilePath(String jsonFilePath) {
        this.jsonFilePath = jsonFilePath;
    }

    /**
     * Inserts this row; its id is set from the insert.
     */
    public void save(Context context) {
        ContentValues values = new ContentValues();
        values.put("DeviceId", deviceId);
        values.put("JsonFilePath", jsonFilePath);
        values.put("LastRecordEventTime", lastRecordEventTime);
        values.put("IsUnEncrypted", isUnEncrypted);
        id = ThirdPartyDatabase.getInstance(context).getWritableDatabase().insert(getTable(), null, values);
    }

    /**
     * Deletes this row (the data file stays; the uploader deletes it).
     */
    public void delete(Context context) {
        ThirdPartyDatabase.getInstance(context).getWritableDatabase()
                .delete(getTable(), "Id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * The rows in insertion order, at most limit of them (all for limit <= 0).
     */
    @SuppressWarnings("unchecked")
    protected <T extends ThirdPartyDataModel> List<T> listRows(Context context, int limit) {
        List<T> rows = new ArrayList<>();
        SQLiteDatabase db = ThirdPartyDatabase.getInstance(context).getReadableDatabase();
        try (Cursor cursor = db.query(getTable(), new String[]{"Id", "DeviceId", "JsonFilePath", "LastRecordEventTime", "IsUnEncrypted"},
                null, null, null, null, "Id", limit > 0 ? String.valueOf(limit) : null)) {
            while (cursor.moveToNext()) {
                ThirdPartyDataModel row = newInstance();
                row.id = cursor.getLong(0);
                row.deviceId = cursor.getString(1);
                row.jsonFilePath = cursor.getString(2);
                row.lastRecordEventTime = cursor.getString(3);
                row.isUnEncrypted = cursor.getInt(4);
                rows.add((T) row);
            }
        }
        return rows;
    }

    /**
     * Writes downloaded data to <external files dir>/<prefix>_<time>.json, encrypted with the
     * maker SDK's AdvancedEncryptionStandard (as the app's ping files) unless encrypt is false, and
     * returns the path.
     */
    public static String writeDataFile(Context context, String prefix, String json, boolean encrypt) throws Exception {
        File file = new File(context.getExternalFilesDir(null), prefix + "_" + System.currentTimeMillis() + ".json");
        String content = encrypt ? new AdvancedEncryptionStandard(context).encrypt(json) : json;
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(content);
        }
        return file.getAbsolutePath();
    }
}
