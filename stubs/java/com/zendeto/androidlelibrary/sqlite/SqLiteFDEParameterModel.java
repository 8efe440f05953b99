/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the FDE
 * controller parameters the app shows (table FDEParameterData). */
package com.zendeto.androidlelibrary.sqlite;

import android.content.Context;

import java.util.List;

/**
 * A parameter of FDE controllers: its section, key, name, allowed range and the value last read
 * (table FDEParameterData).
 */
public class SqLiteFDEParameterModel extends SqLiteControllerParameterRow {

    @Override
    String tableName() {
        return "FDEParameterData";
    }

    @Override
    SqLiteRow newRow() {
        return new SqLiteFDEParameterModel();
    }

    @Override
    String groupColumn() {
        return "fdeGroup";
    }

    /** A row of the bundled list: group, key, name, minimum, maximum. */
    public static SqLiteFDEParameterModel fromList(String[] row) {
        SqLiteFDEParameterModel model = new SqLiteFDEParameterModel();
        model.fill(row);
        return model;
    }

    /** The rows that match selection (every row when it is null), in Id order. */
    public List<SqLiteFDEParameterModel> load(Context context, String selection) {
        return select(context, selection, null, 0, null);
    }

    /** The first column of the rows an app-written SELECT returns (the group names). */
    public List<String> getFDEGroupHeader(Context context, String query) {
        return rawColumn(context, query);
    }
}
