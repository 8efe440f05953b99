/*
 * Logs each broadcast it receives and, through a static flag, starts the VH service from the
 * application context at most once per process.
 */
package com.galdero.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bugfender.sdk.MyBugfender;
import com.galdero.common.CommonUtils;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = BootReceiver.class.getName();
    public static boolean IsBootCalled = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        MyBugfender.Log.d(TAG, "BootReceiver BroadcastReceiver Called : " + intent.getAction(), Log.VERBOSE);
        // The flag is set before the start call and is never cleared here.
        if (!IsBootCalled) {
            IsBootCalled = true;
            CommonUtils.startVHService(context.getApplicationContext());
        }
    }
}
