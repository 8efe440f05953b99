/*
 * Declares one handler that receives the clicked view together with the SqliteFWUpdate record tied
 * to it.
 */
package com.galdero.utils;

import android.view.View;

import com.zendeto.androidlelibrary.sqlite.SqliteFWUpdate;

public interface StartDFUCallback {
    void onStartDFUClick(View view, SqliteFWUpdate updateModel);
}
