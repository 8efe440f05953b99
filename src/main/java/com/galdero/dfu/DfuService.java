package com.galdero.dfu;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * DFU service whose progress notification opens {@link NotificationActivity}.
 */
public class DfuService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        // The Nordic DFU library opens this activity when its notification is tapped.
        return NotificationActivity.class;
    }
}
