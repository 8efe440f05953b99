/*
 * A title-less dialog that shows a progress message from a data-bound layout, with an optional
 * Cancel button. onCreate inflates the layout and makes the dialog non-cancelable by default. Both
 * showProgress methods call show first, if needed, and then post the text change to the main
 * looper 100 ms later. dismissProgress logs any failure from dismiss instead of throwing it.
 */
package com.galdero.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import com.bugfender.sdk.MyBugfender;
import com.galdero.maindfuapp.R;
import com.galdero.maindfuapp.databinding.CustomProgressBinding;

public class BaseProgressDialog extends Dialog {

    private static final String TAG = "ProgressHelper";
    private final Context context;
    private final Handler handler;

    private CustomProgressBinding binding;

    public BaseProgressDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        // Uses the main looper, so the delayed text updates run on the UI thread whichever thread
        // called showProgress.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // binding is set only here, and Dialog.show runs onCreate on first show, so binding must
        // not be used before show has been called.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.custom_progress, null, false);
        setContentView(binding.getRoot());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        binding.btnCancel.setText("Cancel");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart: ProgressHelper");
    }

    public synchronized void showProgress(String msg) {
        try {
            if (!isShowing()) {
                show();
            }
            if(handler != null){
                handler.postDelayed(() -> setProgressText(msg), 100);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * isCancel sets both back-key cancelling and outside-touch cancelling. isCancelOnOutside only
     * controls whether the Cancel button is visible, for example true makes it VISIBLE and false
     * makes it GONE.
     */
    public synchronized void showProgress(String msg, boolean isCancel, boolean isCancelOnOutside) {
        try {
            if (!isShowing()) {
                show();
            }
            setCancelable(isCancel);
            setCanceledOnTouchOutside(isCancel);
            if (isCancelOnOutside) {
                binding.btnCancel.setVisibility(View.VISIBLE);
            } else {
                binding.btnCancel.setVisibility(View.GONE);
            }
            // The listener is set again on every call, and pressing the button dismisses the
            // dialog whether or not it is shown.
            binding.btnCancel.setOnClickListener(v -> dismissProgress());
            if(handler != null){
                handler.postDelayed(() -> setProgressText(msg), 100);
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    private synchronized void setProgressText(String msg) {
        // TextUtils.isEmpty is true for both null and an empty string, so either one falls back to
        // the please_wait text.
        if (TextUtils.isEmpty(msg)) {
            binding.progressText.setText(context.getString(R.string.please_wait));
        } else {
            binding.progressText.setText(msg);
        }
    }

    public synchronized void dismissProgress() {
        try {
            dismiss();
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

}
