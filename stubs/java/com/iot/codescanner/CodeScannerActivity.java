/* Stand-in for the maker's code-scanner screen (com.iot.codescanner, not available). The camera is a device: this
 * screen shows the viewfinder and the instruction, and "reads" the code it is handed instead of a camera image:
 * the intent extra "SCAN_CODE", else the Java system property "standin.scanCode". With a code it finishes at once
 * with RESULT_OK and the code under "SCAN_RESULT"; without one it waits until Back (RESULT_CANCELED). */
package com.iot.codescanner;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CodeScannerActivity extends Activity {
    private static final String TAG = "CodeScannerActivity";
    /** Extra of the starting intent: the code the scanner reads. */
    public static final String EXTRA_SCAN_CODE = "SCAN_CODE";
    /** System property with the code the scanner reads when the intent has none. */
    public static final String PROPERTY_SCAN_CODE = "standin.scanCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        android.util.Log.d(TAG, "Scanner " + intent.getStringExtra(CodeScannerUtils.EXTRA_MODE)
                + " frontCamera " + intent.getBooleanExtra(CodeScannerUtils.EXTRA_FRONT_CAMERA, false)
                + " autoZoom " + intent.getBooleanExtra(CodeScannerUtils.EXTRA_AUTO_ZOOM, false)
                + " focus " + intent.getStringExtra(CodeScannerUtils.EXTRA_AUTO_FOCUS_MODE));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Color.BLACK);

        FrameLayout viewfinder = new FrameLayout(this);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(4, Color.WHITE);
        viewfinder.setBackground(frame);
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(
                intent.getIntExtra(CodeScannerUtils.EXTRA_WIDTH, LinearLayout.LayoutParams.MATCH_PARENT),
                intent.getIntExtra(CodeScannerUtils.EXTRA_HEIGHT, LinearLayout.LayoutParams.WRAP_CONTENT));
        frameParams.topMargin = intent.getIntExtra(CodeScannerUtils.EXTRA_TOP, 0);
        ProgressBar progressBar = new ProgressBar(this);
        int progressColor = intent.getIntExtra(CodeScannerUtils.EXTRA_PROGRESS_COLOR, -1);
        if (progressColor != -1) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(progressColor));
        }
        viewfinder.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        layout.addView(viewfinder, frameParams);

        TextView instruction = new TextView(this);
        instruction.setTextColor(Color.WHITE);
        instruction.setGravity(Gravity.CENTER);
        instruction.setText(intent.getStringExtra(CodeScannerUtils.EXTRA_INSTRUCTION));
        layout.addView(instruction);
        setContentView(layout);

        String code = intent.getStringExtra(EXTRA_SCAN_CODE);
        if (TextUtils.isEmpty(code)) {
            code = System.getProperty(PROPERTY_SCAN_CODE);
        }
        if (!TextUtils.isEmpty(code)) {
            onCodeRead(code);
        } else {
            setResult(RESULT_CANCELED);
        }
    }

    private void onCodeRead(String code) {
        android.util.Log.d(TAG, "Read " + code);
        setResult(RESULT_OK, new Intent().putExtra(CodeScannerUtils.SCAN_RESULT, code));
        finish();
    }
}
