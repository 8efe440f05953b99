/*
 * Application class that starts the bundled SDKs once per process and holds a single shared upload
 * state. onCreate initialises logging, localisation and the device SDKs in sequence; only the
 * SDKInit call is guarded, so its exception is printed without stopping the calls after it. The
 * upload state is created on the first set call, overwritten field by field on later calls and
 * dropped by resetUploadState. All three accessors synchronize on the application object.
 */
package com.galdero.maindfuapp;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import bugfender.sdk.MyLog;

import com.bugfender.sdk.MyBugfender;
import com.dordelix.sdk.SDKInit;
import com.insigmainc.thirdpartysdk.thinc.ThincUtils;
import com.insigmainc.thirdpartysdk.wellington.SCSUtils;
import com.zendeto.androidlelibrary.init.SDKInsigma;
import com.zendeto.androidlelibrary.localization.Language;
import com.galdero.model.UploadState;

public class eBestIoTApp extends MultiDexApplication {
    private static final String TAG  = eBestIoTApp.class.getCanonicalName();
    /**
     * Null until setUploadState first runs and again after resetUploadState, so getUploadState
     * callers must handle null.
     */
    private UploadState uploadState = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.d(TAG, "attachBaseContext");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        SDKInsigma.init(this, false);
        MyBugfender.init(this, "YOUR_BUGFENDER_APP_KEY", true);

        try {
            MyLog.setIsInitEnabled(false);
            SDKInit.init(this, true);
        }

        catch (Exception ex) {
            ex.printStackTrace();
        }

        Language.init(this, 1);

        SCSUtils.getInstance(this);
        ThincUtils.init();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        MyBugfender.Log.d(TAG, "onTerminate", 3);
    }

    /**
     * Returns the live object, so later set calls change what earlier callers hold.
     */
    public synchronized UploadState getUploadState() { return uploadState; }

    public synchronized void setUploadState(boolean isReset, String serialNumber,
                                            String MAC, String status, String datetimer,
                                            boolean isViewVisible) {
        if (uploadState == null)
            uploadState = new UploadState();

        uploadState.setReset(isReset);
        uploadState.setSerialNumber(serialNumber);
        uploadState.setMAC(MAC);
        uploadState.setStatus(status);
        uploadState.setDatetime(datetimer);
        uploadState.setViewVisible(isViewVisible);
    }

    public synchronized void resetUploadState() {
        uploadState = null;
    }
}
