/*
 * Activity that only sets the notification status layout as its content in onCreate.
 */
package com.galdero.maindfuapp;

import android.os.Bundle;

import com.galdero.base.BaseActivity;

public class NotificationStatus extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_status);
    }

}
