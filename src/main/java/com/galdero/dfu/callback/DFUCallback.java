/*
 * Listener for a firmware update on a SmartDevice: status text, integer progress, success with a
 * float firmware version, failure, and missing-file reports.
 */
package com.galdero.dfu.callback;

import com.zendeto.androidlelibrary.ble.SmartDevice;

public interface DFUCallback {

	void onDFUStatusUpdate(SmartDevice device, String message);

	void onDFUSuccess(SmartDevice device, float firmwareVersion, String message);

	void onDFUFailure(SmartDevice device, String mError);

	void onDFUProgress(SmartDevice device, int mProgress);

	void onDFUFileMissing(SmartDevice device, String mStr);
}
