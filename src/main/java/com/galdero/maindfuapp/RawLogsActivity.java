/*
 * Lets the user enter a gateway serial number and requests raw log records for it with a limit of
 * 50 and the period Today, then shows them in a two-column table of time and category. A click on
 * submit checks that the field is not blank and starts an AsyncRawLogs task on the thread pool.
 * That task clears the table and shows a progress dialog, then builds the request in the
 * background from the stored token, user name and base URL. It parses the reply on the UI thread
 * and passes its "records" array to fillGrid. The currentTask field ties each result to the most
 * recent submit.
 */
package com.galdero.maindfuapp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.model.HttpModel;
import com.galdero.base.BaseActivity;
import com.galdero.networkUtils.VHApiCallbackImpl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RawLogsActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = RawLogsActivity.class.getCanonicalName();
    private Button submitButton;
    private TableLayout rawLogTable = null;
    private EditText smartHubSerial = null;
    private ProgressDialog progressDialog = null;
    /**
     * Latest task started by getLogs; onPostExecute compares itself against it so that a slower
     * earlier request finishing after a newer one is discarded instead of filling the table.
     */
    private AsyncRawLogs currentTask = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name_title);
        setContentView(R.layout.raw_logs);

        submitButton = (Button)findViewById(R.id.rawLogSubmitBtn);
        submitButton.setOnClickListener(this);

        smartHubSerial = (EditText)findViewById(R.id.txtSmartHubSerial);
        smartHubSerial.setOnClickListener(this);

        rawLogTable = findViewById(R.id.raw_log_table);
    }

    @Override
    public void onClick(View view) {
        // Only the submit button acts; clicks on the serial field, which also send clicks here,
        // are ignored.
        if(view.getId() == R.id.rawLogSubmitBtn){
            getLogs();
        }
    }

    private void getLogs(){
        Utils.hideSoftKeyboard(this);
        // A blank field stops here with a toast and starts no request.
        if(TextUtils.isEmpty(smartHubSerial.getText())){
            Toast.makeText(this,"Please enter serial number",Toast.LENGTH_LONG).show();
        }else{
            currentTask = new AsyncRawLogs();
            // The pool executor lets tasks overlap when submit is tapped again before a reply
            // arrives, which is why results are matched against currentTask.
            currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Adds one row per record, with the formatted Time cell first and the Category cell second.
     * Any exception, such as a missing key or an unparsable time, ends the loop and is logged, and
     * rows already added stay in place.
     */
    private void fillGrid(JSONArray array){
        try {
            // An empty array only shows this toast; the loop below then adds nothing.
            if(array.length() == 0){
                Toast.makeText(this,"logs not found, please try with different serial number",Toast.LENGTH_LONG).show();
            }
            for(int i= 0 ;i < array.length();i++ ){
                TableRow row = new TableRow(this);
                JSONObject jsonObject = array.getJSONObject(i);
                int cnt = 0;
                // cnt 0 builds the time cell and cnt 1 builds the category cell; df and date stay
                // null for cnt 1, and the ternary never reads them then.
                while(cnt < 2) {
                    TextView tv = new TextView(this);
                    String timeStr = jsonObject.getString("Time").toString();
                    DateFormat df = null;
                    Date date = null;
                    if(cnt == 0){
                         // For example, a fraction written as .1234567Z becomes .123+0000 before
                         // parsing, which this pattern accepts.
                         df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
                         // SimpleDateFormat's Z pattern expects a numeric offset such as +0000,
                         // not a literal Z, so a trailing Z is rewritten to +0000 before parsing.
                         // The fraction is cut to its first three digits, which are milliseconds.
                         date = df.parse(timeStr.replaceAll("Z$", "+0000").replaceFirst("(\\.\\d{3})\\d+", "$1"));
                         // The output uses 12-hour hh together with the AM/PM marker from a.
                         df = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a",Locale.ENGLISH);
                    }
                    // SimpleDateFormat formats in the default time zone, so a time parsed with
                    // offset +0000 is shown in the device's local time.
                    tv.setText((cnt == 0) ?
                            df.format(date) : jsonObject.getString("Category") );
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                    row.addView(tv);
                    cnt++;
                }
                rawLogTable.addView(row);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyBugfender.Log.e(TAG,e);
        }
    }

    private class AsyncRawLogs extends AsyncTask<Void,Void, HttpModel>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Old rows are cleared before the request is sent, so a failed reply leaves the table
            // empty.
            rawLogTable.removeAllViews();
            progressDialog = new ProgressDialog(RawLogsActivity.this);
            progressDialog.setMessage(getString(R.string.please_wait));
            // Back can dismiss the dialog, but that does not cancel the task, and its result still
            // fills the table.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected HttpModel doInBackground(Void... objects) {
            Map<String,String> dict = new HashMap<>();
            // Only the user name is URL-encoded; the token and the typed serial go in as they are.
            dict.put("bdToken",SPreferences.getBdToken(getApplicationContext()));
            dict.put("userName",Utils.getURLEncode(SPreferences.getUserName(getApplicationContext())));
            dict.put("GatewaySerial",smartHubSerial.getText().toString());
            dict.put("AsArray","0");
            dict.put("limit","50");
            dict.put("period","Today");

            // The base URL depends on the stored prefix index, and the same URL is passed to both
            // the callback constructor and getRawLogs.
            String cooler_url = Config.getBaseURL(getApplicationContext(),
                    SPreferences.getPrefix_Index(getApplicationContext()));
            VHApiCallbackImpl callback = new VHApiCallbackImpl(cooler_url,RawLogsActivity.this);
            return callback.getRawLogs(cooler_url,dict);
        }

        @Override
        protected void onPostExecute(HttpModel httpModel) {
            super.onPostExecute(httpModel);
            // A result from any task other than the most recent one is dropped without touching
            // the dialog.
            if(this != currentTask){
                return;
            }
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            // A null model leaves the table empty and shows no message.
            if(httpModel != null) {
                // Only a reply that is not JSON or has no records array reaches this catch,
                // because fillGrid handles its own errors.
                try {
                    JSONObject jsonObject = new JSONObject(httpModel.getResponse());
                    JSONArray records = jsonObject.getJSONArray("records");
                    fillGrid(records);
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                    Toast.makeText(getApplicationContext(),
                            ""+getString(R.string.server_down_message)
                            , Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
