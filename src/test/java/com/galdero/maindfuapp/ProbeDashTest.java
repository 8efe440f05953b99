package com.galdero.maindfuapp;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendeto.androidlelibrary.config.SPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProbeDashTest {
    @Test
    public void probe() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AppHost host = new AppHost();
        SPreferences.setFactorySetupModuleAccess(RuntimeEnvironment.getApplication(), true);
        for (String mac : new String[]{"1C:CA:E3:11:00:01", "1C:CA:E3:14:00:01", "1C:CA:E3:12:00:01", "1C:CA:E3:13:00:01", "1C:CA:E3:20:00:01", "48:E6:95:23:00:01"}) {
            System.out.println("PROBE RUN " + mac);
            DashBoardActivity d = DeviceScreens.dashboard(host, mac);
            System.out.println("PROBE done " + mac + " hb=" + DeviceScreens.value(d, R.id.heartBeatLayout));
            d.finish();
            host.pump(Duration.ofSeconds(1));
        }
    }

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            if (!t.isEmpty()) System.out.println("TXT " + ind + (v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "") + " = " + t.replace('\n', '|'));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + " ");
        }
    }
}
