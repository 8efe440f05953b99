/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the GMC4V2
 * controller parameters the app shows (table GMC4V2ParameterData). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.Context;

import java.util.List;

/**
 * A parameter of GMC4V2 controllers: its section, key, name, allowed range and the value last read
 * (table GMC4V2ParameterData).
 */
public class SqLiteGMC4V2ParameterModel extends SqLiteControllerParameterRow {

    @Override
    String tableName() {
        return "GMC4V2ParameterData";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteGMC4V2ParameterModel();
    }

    @Override
    String groupColumn() {
        return "gmc4v2Group";
    }

    /** A row of the bundled list: group, key, name, minimum, maximum. */
    public static SqLiteGMC4V2ParameterModel fromList(String[] row) {
        SqLiteGMC4V2ParameterModel model = new SqLiteGMC4V2ParameterModel();
        model.fill(row);
        return model;
    }

    /** The rows that match selection (every row when it is null), in Id order. */
    public List<SqLiteGMC4V2ParameterModel> load(Context context, String selection) {
        return select(context, selection, null, 0, null);
    }

    /** The first column of the rows an app-written SELECT returns (the group names). */
    public List<String> getGMC4V2GroupHeader(Context context, String query) {
        return rawColumn(context, query);
    }
}
