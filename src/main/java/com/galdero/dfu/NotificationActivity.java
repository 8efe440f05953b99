package com.galdero.dfu;

import android.os.Bundle;

import com.galdero.base.BaseActivity;

/**
 * Target of the DFU notification; it closes itself right away.
 */
public class NotificationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isTaskRoot();
		// Finishing at once means a notification tap shows no screen of its own.
		finish();
	}
}
