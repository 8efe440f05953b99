/*
 * Collects either a user name or an e-mail address and checks it locally. It then posts a
 * forgotPassword action to the chosen server on a background task and shows the server's reply in
 * a dialog. Each button handler validates its own field, and only a valid value reaches
 * sendRequest, which adds the network check before AsyncForgotPassword runs. The task shows a
 * progress indicator before the call and dismisses it before reading the answer. serverIndex is
 * read once in onCreate and picks the base URL for every request.
 */
package com.galdero.maindfuapp;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.model.HttpModel;
import com.galdero.base.BaseActivity;
import com.galdero.maindfuapp.databinding.ActivityForgotPasswordBinding;
import com.galdero.networkUtils.VHApiCallbackImpl;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Password reset request, opened from Login's "forgot password" link on the server chosen there
 * (extra "extra_Server_Index"). The user gives either a user name (btnSubmit) or an e-mail
 * address (emailBtn); the request goes to the server's LoginController and its answer is shown.
 * A successful answer closes the screen when acknowledged.
 */
public class ForgotPassword extends BaseActivity {
    private static final String TAG = "ForgotPassword";
    public static final String EXTRA_SERVER_INDEX = "extra_Server_Index";
    /**
     * Sent as the "action" parameter alongside the single user name or e-mail field.
     */
    private static final String ACTION_FORGOT_PASSWORD = "forgotPassword";

    private ActivityForgotPasswordBinding binding;
    private int serverIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_forgot_password);
        toolBarWithBackOption(binding.toolBarLayout.toolbar);
        binding.toolBarLayout.toolbar.setNavigationOnClickListener(v -> finish());
        binding.toolBarLayout.title.setText(getString(R.string.forgot_password));
        // If the package lookup fails, the error is logged and the subtitle keeps its layout text.
        try {
            binding.toolBarLayout.subTitle.setText("v" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            MyBugfender.Log.e(TAG, e);
        }

        // Without the extra, the server at index 0 is used.
        serverIndex = getIntent().getIntExtra(EXTRA_SERVER_INDEX, 0);

        binding.btnSubmit.setOnClickListener(v -> requestByUserName());
        binding.emailBtn.setOnClickListener(v -> requestByEmail());
    }

    private void requestByUserName() {
        Utils.hideSoftKeyboard(binding.txtUserName);
        // Input is trimmed, so a name of only spaces counts as empty and is refused with a toast.
        String userName = binding.txtUserName.getText() == null ? "" : binding.txtUserName.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this, getString(R.string.forgot_password_enter_user_name), Toast.LENGTH_LONG).show();
            return;
        }
        sendRequest("userName", userName);
    }

    private void requestByEmail() {
        Utils.hideSoftKeyboard(binding.txtEmailAddress);
        String email = binding.txtEmailAddress.getText() == null ? "" : binding.txtEmailAddress.getText().toString().trim();
        // An empty field fails the pattern as well, so one toast covers both blank and malformed
        // addresses.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, getString(R.string.forgot_password_enter_email), Toast.LENGTH_LONG).show();
            return;
        }
        sendRequest("email", email);
    }

    /**
     * Needs the network; without it the user is told so and nothing is sent.
     */
    private void sendRequest(String key, String value) {
        if (!Utils.isNetworkAvailable(this)) {
            Common.showAlertDialog(this, Language.getInstance().get("CheckInternet", "Please check your internet connection and try again."), null, false);
            return;
        }
        // Each request builds a new map with exactly two entries: the action and the chosen key,
        // "userName" or "email".
        Map<String, String> params = new HashMap<>();
        params.put("action", ACTION_FORGOT_PASSWORD);
        params.put(key, value);
        // The thread-pool executor lets this task run alongside other tasks instead of waiting in
        // the serial AsyncTask queue.
        new AsyncForgotPassword(params).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class AsyncForgotPassword extends AsyncTask<Void, Void, HttpModel> {
        private final Map<String, String> params;

        AsyncForgotPassword(Map<String, String> params) {
            this.params = params;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(getString(R.string.please_wait));
        }

        @Override
        protected HttpModel doInBackground(Void... voids) {
            // Runs off the main thread, so the URL is resolved here from serverIndex and no views
            // are touched.
            String baseUrl = Config.getBaseURL(getApplicationContext(), serverIndex);
            VHApiCallbackImpl api = new VHApiCallbackImpl(baseUrl, ForgotPassword.this);
            return api.callForgotPassword(baseUrl, params);
        }

        /**
         * The answer is {"success": bool, "message": text}. Anything else, or no answer, shows the
         * server-down message.
         */
        @Override
        protected void onPostExecute(HttpModel httpModel) {
            super.onPostExecute(httpModel);
            // Progress is dismissed before parsing, so it closes on every path, including the
            // failure branch below.
            dismissProgress();
            try {
                JSONObject answer = new JSONObject(httpModel.getResponse());
                // A missing "success" reads as false and a missing "message" as empty, which falls
                // back to the sent or refused string.
                boolean success = answer.optBoolean("success");
                String message = answer.optString("message");
                if (TextUtils.isEmpty(message)) {
                    message = getString(success ? R.string.forgot_password_sent : R.string.forgot_password_refused);
                }
                // Only a true success flag is passed on as the last argument.
                Common.showAlertDialog(ForgotPassword.this, message, null, success);
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
                Common.showAlertDialog(ForgotPassword.this, getString(R.string.server_down_message), null, false);
            }
        }
    }
}
