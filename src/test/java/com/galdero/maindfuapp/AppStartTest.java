package com.galdero.maindfuapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordelix.sdk.SDKInit;
import com.zendeto.androidlelibrary.localization.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The process starts as the manifest says: eBestIoTApp is created and runs the SDK setup once. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationRunsTheSdkSetup() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof eBestIoTApp);
        assertTrue(SDKInit.isDebug());
        assertEquals("English", Language.getInstance().getCurrentLanguageName());
    }
}
