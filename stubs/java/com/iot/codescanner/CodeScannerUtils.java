/* Stand-in for the maker's code-scanner library (com.iot.codescanner, not available): CodeScannerUtils starts the
 * scanner screen (CodeScannerActivity) for a result; the scanned text comes back in the extra "SCAN_RESULT". */
package com.iot.codescanner;

import android.app.Activity;
import android.content.Intent;

public class CodeScannerUtils {
    /** Extra of the result: the scanned text. */
    public static final String SCAN_RESULT = "SCAN_RESULT";
    static final String EXTRA_TOP = "top";
    static final String EXTRA_HEIGHT = "height";
    static final String EXTRA_WIDTH = "width";
    static final String EXTRA_MODE = "codeScannerMode";
    static final String EXTRA_FRONT_CAMERA = "useFrontCamera";
    static final String EXTRA_AUTO_ZOOM = "autoZoom";
    static final String EXTRA_AUTO_FOCUS_MODE = "autoFocusMode";
    static final String EXTRA_PROGRESS_COLOR = "progressColor";
    static final String EXTRA_INSTRUCTION = "instruction";

    /**
     * Opens the scanner with a viewfinder of width x height pixels, top pixels from the top, for
     * the given code types (e.g. "BARCODES_QR_CODE_MODE"); progressColor -1 keeps the default
     * colour. The result arrives in the activity's onActivityResult under requestCode.
     */
    public static void startCodeScanner(Activity activity, int requestCode, int top, int height, int width,
                                        String codeScannerMode, boolean useFrontCamera, boolean autoZoom,
                                        AutoFocusMode autoFocusMode, int progressColor, String instruction) {
        Intent intent = new Intent(activity, CodeScannerActivity.class);
        intent.putExtra(EXTRA_TOP, top);
        intent.putExtra(EXTRA_HEIGHT, height);
        intent.putExtra(EXTRA_WIDTH, width);
        intent.putExtra(EXTRA_MODE, codeScannerMode);
        intent.putExtra(EXTRA_FRONT_CAMERA, useFrontCamera);
        intent.putExtra(EXTRA_AUTO_ZOOM, autoZoom);
        intent.putExtra(EXTRA_AUTO_FOCUS_MODE, autoFocusMode.name());
        intent.putExtra(EXTRA_PROGRESS_COLOR, progressColor);
        intent.putExtra(EXTRA_INSTRUCTION, instruction);
        activity.startActivityForResult(intent, requestCode);
    }
}
