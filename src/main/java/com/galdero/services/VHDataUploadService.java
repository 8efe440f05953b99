/*
 * Uploads locally stored device records to the server, one pass for each start intent, on the
 * IntentService worker thread while a partial wake lock is held. onHandleIntent reads boolean
 * extras and runs a fixed sequence: an optional login, offline associations, remote commands, raw
 * device data, images, the third-party model lists, and finally the ping tables. It calls canStop
 * between most steps. Each list-based upload pairs a get* method, which builds the request from
 * shared fields (list, index, current row), with a set* method, which deletes rows only after a
 * successful reply. When the progress extra is set, dialogs are drawn on the UI thread of
 * Login.loginActivity.
 */
package com.galdero.services;

import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bugfender.sdk.MyBugfender;
import com.insigmainc.location.GetLocationUtils;
import com.insigmainc.thirdpartysdk.carel.sqlite.SqLiteCarelDevicePingModel;
import com.insigmainc.thirdpartysdk.carel.sqlite.SqLiteCarelModel;
import com.insigmainc.thirdpartysdk.nexo.sqlite.SQLiteDordelixModel;
import com.insigmainc.thirdpartysdk.nexo.sqlite.SQLiteNexoModel;
import com.insigmainc.thirdpartysdk.nexo.sqlite.SqLiteNexoDevicePingModel;
import com.insigmainc.thirdpartysdk.thinc.sqlite.SqLiteThincDevicePingModel;
import com.insigmainc.thirdpartysdk.thinc.sqlite.SqLiteThincModel;
import com.insigmainc.thirdpartysdk.wellington.sqlite.SqLiteWellingtonDevicePingModel;
import com.insigmainc.thirdpartysdk.wellington.sqlite.SqLiteWellingtonModel;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.FileUtils;
import com.zendeto.androidlelibrary.config.HarborCredentials;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.ServerConfig;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.encryption.AdvancedEncryptionStandard;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.model.HttpModel;
import com.zendeto.androidlelibrary.model.ServerInfoModel;
import com.zendeto.androidlelibrary.reader.BinaryReader;
import com.zendeto.androidlelibrary.sqlite.SqLiteAssignedDeviceModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceCommand;
import com.zendeto.androidlelibrary.sqlite.SqLiteDeviceData;
import com.zendeto.androidlelibrary.sqlite.SqLiteLocalImageModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDevicePingModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeConfigModel;
import com.galdero.common.AppInfoUtils;
import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.Login;
import com.galdero.networkUtils.VHApiCallbackImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VHDataUploadService extends IntentService {
    private static final String TAG = "VHDataUploadService";
    /**
     * Intent extra keys read by onHandleIntent. Each ENABLE key is read with getBooleanExtra and a
     * default of false, so a section runs only when the sender sets its flag to true. The sections
     * always run in the order onHandleIntent lists them, whatever order the extras were added in.
     */
    public static final String EXTRA_USERNAME =  "extra_UserName";
    public static final String EXTRA_PASSWORD = "extra_Password";
    public static final String EXTRA_PREFIX_INDEX = "extra_Prefix_Index";
    public static final String EXTRA_SHOWPROGRESSDIALOG_ENABLE = "extra_ShowProgressDialog_Enable";
    public static final String EXTRA_LOGIN_ENABLE = "extra_Login_Enable";
    public static final String EXTRA_UPLOADDEVICEREMOTECOMMANDDATA_ENABLE = "extra_UploadDeviceRemoteCommandData_Enable";
    public static final String EXTRA_UPLOADDEVICEDATA_ENABLE = "extra_UploadDeviceData_Enable";
    public static final String EXTRA_UPLOADDEVICEIMAGEDATA_ENABLE = "extra_UploadDeviceImageData_Enable";
    public static final String EXTRA_UPLOADWELLINGTONDATA_ENABLE = "extra_UploadWellingtonData_Enable";
    public static final String EXTRA_UPLOADTHINCDATA_ENABLE = "extra_UploadThincData_Enable";
    public static final String EXTRA_UPLOADCARELDATA_ENABLE = "extra_UploadCarelData_Enable";
    public static final String EXTRA_UPLOADNEXODATA_ENABLE = "extra_uploadNexoData_Enable";
    public static final String EXTRA_UPLOADPINGDATA_ENABLE = "extra_UploadPingData_Enable";
    public static final String EXTRA_UPLOADOFFLINEASSOCIATIONDATA_ENABLE = "extra_UploadOfflineAssociationData_Enable";
    public static final String EXTRA_UPLOADUSERLOCATIONDATA_ENABLE = "extra_UploadUserLocationData_Enable";
    public static final String EXTRA_UPLOADWELLINGTONPINGDATA_ENABLE = "extra_UploadWellingtonPingData_Enable";
    public static final String EXTRA_UPLOADTHINCPINGDATA_ENABLE = "extra_UploadThincPingData_Enable";
    public static final String EXTRA_UPLOADCARELPINGDATA_ENABLE = "extra_UploadCarelPingData_Enable";
    public static final String EXTRA_UPLOADNEXOPINGDATA_ENABLE = "extra_UploadNexoPingData_Enable";
    /**
     * Username, password and server index are copied from the start intent. getLoginResponse and
     * setLoginResponse read these fields rather than the stored preferences. Prefix_Index falls
     * back to 0 when the extra is absent.
     */
    private String UserName = null;
    private String Password = null;
    private int Prefix_Index = 0;
    /**
     * Set from EXTRA_SHOWPROGRESSDIALOG_ENABLE at the start of each intent. showProgressMessage
     * and dismissProgress both do nothing while it is false, so a background start never touches
     * the login screen.
     */
    private boolean showProgressDialog = false;
    /**
     * Set to false in onCreate and to true in onDestroy. Any set* method or section check that
     * runs after destruction has begun sees canStop() as true and bails out.
     */
    private boolean stopService = false;
    /**
     * True when this instance is being destroyed or when the persisted stop flag in SPreferences
     * is set. Because the preference survives across runs, a stop flag left by an earlier run (for
     * example the 401 branch of the login) blocks every section until a successful login clears it
     * in setLoginResponse.
     */
    private boolean canStop() {
        return stopService || SPreferences.getIsStop(VHDataUploadService.this) ;
    }

    /**
     * Wi-Fi MAC address read once in onCreate. It is passed as the gateway identifier to every
     * third-party upload through vhCommonApi, and in hex form it prefixes every binary payload.
     */
    private String hubMacAddress = null;
    /**
     * App version name from PackageInfo. It stays null if the lookup throws, and is written into
     * the header record of the ping payload.
     */
    private String version = null;

    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Both API helpers are created fresh in each onHandleIntent. getLoginResponse then replaces
     * vhApiCallback with one bound to the intent's Prefix_Index, so later calls in the same pass
     * use that server.
     */
    private VHApiCallbackImpl vhApiCallback = null;
    private VHCommonApi vhCommonApi = null;
    private Language language = null;
    private ProgressDialog progressDialog = null;

    private final static String WAKELOCK_TAG = "VHDataUploadService:WakeLock";
    /**
     * Executed commands loaded in onHandleIntent. getUploadDevicesRemoteCommandDataResponse
     * serializes this whole list into one request, and setUploadDevicesRemoteCommandDataResponse
     * deletes the same list after a success, so the two must see the same contents.
     */
    private List<SqLiteDeviceCommand> sqLiteDeviceCommandList = new ArrayList<>();
    /**
     * Byte form of hubMacAddress, written first in every binary payload. onCreate sets it to an
     * empty array when the hex conversion throws, so payloads then start directly with their
     * marker byte.
     */
    private byte[] hubMacAddressHex;

    /**
     * Each per-row upload group shares three fields: the list loaded in onHandleIntent, the index
     * of the row being sent, and the row itself. get* stores the row in its field so the matching
     * set* can delete it after a successful reply. The index is reset to 0 before each section
     * starts.
     */
    private int uploadDeviceDataIndex = 0;
    private List<SqLiteDeviceData> sqLiteDeviceDataList = new ArrayList<>();
    private SqLiteDeviceData sqLiteDeviceData = null;

    private int uploadDeviceImageDataIndex = 0;
    private List<SqLiteLocalImageModel> sqLiteLocalImageModelList = new ArrayList<>();
    private SqLiteLocalImageModel sqLiteLocalImageModel = null;

    private int uploadWellingtonDeviceDataIndex = 0;
    private List<SqLiteWellingtonModel>  sqLiteWellingtonModelList = new ArrayList<>();
    private  SqLiteWellingtonModel sqLiteWellingtonModel = null;

    private int uploadThincDeviceDataIndex = 0;
    private List<SqLiteThincModel>  sqLiteThincModelList = new ArrayList<>();
    private  SqLiteThincModel sqLiteThincModel = null;

    private int uploadCarelDeviceDataIndex = 0;
    private List<SqLiteCarelModel>  sqLiteCarelModelList = new ArrayList<>();
    private  SqLiteCarelModel sqLiteCarelModel = null;

    private int uploadNexoDeviceDataIndex = 0;
    private List<SQLiteNexoModel> sqLiteNexoModelList = new ArrayList<>();
    private SQLiteNexoModel sqLiteNexoModel = null;

    /**
     * Dordelix rows are loaded and uploaded inside the Nexo section of onHandleIntent, so they go
     * out only when EXTRA_UPLOADNEXODATA_ENABLE is set; no extra of their own exists.
     */
    private int uploadDordelixDeviceDataIndex = 0;
    private List<SQLiteDordelixModel> sqLiteDordelixModelList = new ArrayList<>();
    private SQLiteDordelixModel sqLiteDordelixModel = null;

    /**
     * Smart device pings are sent whole in one request by getUploadPingDataResponse and deleted as
     * a batch by setUploadPingDataResponse, unlike the per-row lists above.
     */
    private List<SqLiteSmartDevicePingModel> sqLiteSmartDevicePingModelList = new ArrayList<>();

    public VHDataUploadService() {
        // The class name becomes the name of the IntentService worker thread, which handles queued
        // intents one at a time through onHandleIntent.
        super(VHDataUploadService.class.getName());
        setIntentRedelivery(false); // This will make sure that if your service dies it will be not redelivered
    }

    /**
     * Returns true when at least one row exists in any of the upload tables, so a caller can
     * decide whether starting the service is worthwhile. Being static synchronized, it locks the
     * class object rather than an instance, so it does not exclude the synchronized instance
     * methods below.
     */
    public static final synchronized boolean isDataAvailableForUpload(Context context) {
        boolean isAvailable = false;
        try {
            SqLiteAssignedDeviceModel sqLiteAssignedDeviceModel = new SqLiteAssignedDeviceModel();
            // Counts every row returned by list(context), while the upload path calls
            // list(getApplicationContext(), 1), so the rows counted here and the rows uploaded
            // come from different calls.
            List<SqLiteAssignedDeviceModel> listDeviceAssociatedOffline = sqLiteAssignedDeviceModel.list(context);
            int size = 0;
            if (listDeviceAssociatedOffline != null) {
                size += listDeviceAssociatedOffline.size();
            }

            SqLiteDeviceCommand sqLiteDeviceCommand = new SqLiteDeviceCommand();
            // Uses the same ExecutedAt > 0 filter as onHandleIntent, so commands not yet executed
            // neither count here nor get uploaded.
            List<SqLiteDeviceCommand> sqLiteDeviceCommandList = sqLiteDeviceCommand.load(context, "ExecutedAt > 0");
            if (sqLiteDeviceCommandList != null) {
                size += sqLiteDeviceCommandList.size();
            }

            SqLiteDeviceData sqLiteDeviceData = new SqLiteDeviceData();
            List<SqLiteDeviceData> sqLiteDeviceDataList = sqLiteDeviceData.list(context);
            if (sqLiteDeviceDataList != null) {
                size += sqLiteDeviceDataList.size();
            }

            SqLiteLocalImageModel sqLiteLocalImageModel = new SqLiteLocalImageModel();
            List<SqLiteLocalImageModel> sqLiteLocalImageModelList = sqLiteLocalImageModel.list(context);
            if (sqLiteLocalImageModelList != null) {
                size += sqLiteLocalImageModelList.size();
            }

            SqLiteWellingtonModel sqLiteWellingtonModel = new SqLiteWellingtonModel();
            List<SqLiteWellingtonModel> sqLiteWellingtonModelList = sqLiteWellingtonModel.list(context);
            if (sqLiteWellingtonModelList != null) {
                size += sqLiteWellingtonModelList.size();
            }

            SqLiteThincModel sqLiteThincModel = new SqLiteThincModel();
            List<SqLiteThincModel> sqLiteThincModelList = sqLiteThincModel.list(context);
            if (sqLiteThincModelList != null) {
                size += sqLiteThincModelList.size();
            }

            SqLiteCarelModel sqLiteCarelModel = new SqLiteCarelModel();
            List<SqLiteCarelModel> sqLiteCarelModelList = sqLiteCarelModel.list(context);
            if (sqLiteCarelModelList != null) {
                size += sqLiteCarelModelList.size();
            }

            SQLiteNexoModel sqLiteNexoModel = new SQLiteNexoModel();
            List<SQLiteNexoModel> sqLiteNexoModelList = sqLiteNexoModel.list(context);
            if (sqLiteNexoModelList != null) {
                size += sqLiteNexoModelList.size();
            }

            SQLiteDordelixModel sqLiteDordelixModel = new SQLiteDordelixModel();
            List<SQLiteDordelixModel> sqLiteDordelixModelList = sqLiteDordelixModel.list(context);
            if (sqLiteDordelixModelList != null) {
                size += sqLiteDordelixModelList.size();
            }

            SqLiteSmartDevicePingModel sqLiteSmartDevicePingModel = new SqLiteSmartDevicePingModel();
            List<SqLiteSmartDevicePingModel> sqLiteSmartDevicePingModelList = sqLiteSmartDevicePingModel.list(context);
            if (sqLiteSmartDevicePingModelList != null) {
                size += sqLiteSmartDevicePingModelList.size();
            }

            SqLiteWellingtonDevicePingModel sqLiteWellingtonDevicePingModel = new SqLiteWellingtonDevicePingModel();
            List<SqLiteWellingtonDevicePingModel> sqLiteWellingtonDevicePingModelList = sqLiteWellingtonDevicePingModel.list(context);
            if (sqLiteWellingtonDevicePingModelList != null) {
                size += sqLiteWellingtonDevicePingModelList.size();
            }

            SqLiteThincDevicePingModel sqLiteThincDevicePingModel = new SqLiteThincDevicePingModel();
            List<SqLiteThincDevicePingModel> sqLiteThincDevicePingModelList = sqLiteThincDevicePingModel.list(context);
            if (sqLiteThincDevicePingModelList != null) {
                size += sqLiteThincDevicePingModelList.size();
            }

            SqLiteCarelDevicePingModel sqLiteCarelDevicePingModel = new SqLiteCarelDevicePingModel();
            List<SqLiteCarelDevicePingModel> sqLiteCarelDevicePingModelList = sqLiteCarelDevicePingModel.list(context);
            if (sqLiteCarelDevicePingModelList != null) {
                size += sqLiteCarelDevicePingModelList.size();
            }

            SqLiteNexoDevicePingModel sqLiteNexoDevicePingModel = new SqLiteNexoDevicePingModel();
            List<SqLiteNexoDevicePingModel> sqLiteNexoDevicePingModelList = sqLiteNexoDevicePingModel.list(context);
            if (sqLiteNexoDevicePingModelList != null) {
                size += sqLiteNexoDevicePingModelList.size();
            }


            // A single row in any table is enough. For example, zero data rows plus one Nexo ping
            // gives size 1 and true. A null list adds nothing.
            if (size > 0) {
                isAvailable = true;
            }
        } catch (Exception e) {
            // Any exception while listing leaves isAvailable false, so a database error reads as
            // "nothing to upload".
            e.printStackTrace();
        }

        return isAvailable;
    }

    @Override
    public void onCreate() {
        // onCreate runs once per service instance, before the first onHandleIntent. It prepares
        // state that each intent in that instance then reuses.
        super.onCreate();
        stopService = false;
        MyBugfender.Log.d(TAG, "VHDataUploadService onCreate!", 2);
        powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen is off, so long uploads are
        // not suspended mid-request.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_TAG);
        // With reference counting off, the single release in onDestroy frees the lock even if
        // onHandleIntent acquired it for several queued intents.
        wakeLock.setReferenceCounted(false);
        language = Language.getInstance();
        hubMacAddress = Utils.getWIFIMacAddress(this);

        try {
            // The MAC string is converted to raw bytes once. The binary payloads then only need to
            // prepend this array.
            hubMacAddressHex = Utils.hexToBytes(hubMacAddress);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            hubMacAddressHex = new byte[]{};
        }
        try {
            // Flag 0 requests no extra package details; only versionName is used. On failure
            // version stays null and the ping header writes whatever BinaryReader.writeString
            // produces for null.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version =  pInfo.versionName;
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, "Version name not found", e);
        }
    }

    /**
     * Builds and shows an indeterminate, non-cancelable dialog on the login activity. The service
     * runs on a worker thread and dialogs must be created on the UI thread, so the work is posted
     * through runOnUiThread.
     */
    private void showProgress() {
        try {
            if (Login.loginActivity != null && !Login.loginActivity.isFinishing()) {
                Login.loginActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The activity is checked again inside the runnable because it can
                            // finish between posting and running. Showing a dialog on a finishing
                            // activity would throw, and that is caught here.
                            if (Login.loginActivity != null && !Login.loginActivity.isFinishing()) {
                                // The dialog is stored in a field so that showProgressMessage and
                                // dismissProgress, which also run on the UI thread, can update or
                                // close this same instance.
                                progressDialog = new ProgressDialog(Login.loginActivity);
                                progressDialog.setMessage(language.get("PleaseWait", "Please Wait"));
                                progressDialog.setIndeterminate(true);
                                progressDialog.setCancelable(false);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                progressDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Incoming Intent object, sent with startService(). This tells us what work to do.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // Handles one start intent from start to finish. Every exit path calls stopSelf. Without
        // an id, stopSelf asks the platform to stop the service even when further start intents
        // are queued.
        MyBugfender.Log.d(TAG, "VHDataUploadService Started!", 2);
        try  {
            // The first base URL comes from the stored prefix index. If the login extra is set,
            // getLoginResponse replaces vhApiCallback with one built from the intent's
            // Prefix_Index.
            String baseUrl = Config.getBaseURL(this, SPreferences.getPrefix_Index(this));
            vhApiCallback = new  VHApiCallbackImpl(baseUrl, this);
            vhCommonApi = new VHCommonApi();
            // Acquired again for each intent. Because the lock is not reference counted, repeated
            // acquires need no matching releases, and onDestroy releases it once.
            if (wakeLock != null) {
                wakeLock.acquire();
                MyBugfender.Log.d(TAG, "VHDataUploadService wakeLock.acquire!", 3);
            }
            // A null intent can arrive when the platform restarts the service. There is then
            // nothing to read, so the pass ends at once.
            if (intent == null) {
                this.stopSelf();
                return;
            }
            showProgressDialog = intent.getBooleanExtra(EXTRA_SHOWPROGRESSDIALOG_ENABLE, false);
            if (showProgressDialog) {
                showProgress();
            }
            try {
                // Missing string extras come back as null and a missing index as 0. These values
                // go straight into the login parameters and into Common.harborCredentials.
                UserName = intent.getStringExtra(EXTRA_USERNAME);
                Password = intent.getStringExtra(EXTRA_PASSWORD);
                Prefix_Index = intent.getIntExtra(EXTRA_PREFIX_INDEX, 0);
                Common.harborCredentials = new HarborCredentials(UserName, Password, Prefix_Index);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Login runs first so that the bdToken and userName stored by setLoginResponse are in
            // place before the data uploads read them from SPreferences.
            boolean isLogin = intent.getBooleanExtra(EXTRA_LOGIN_ENABLE, false);
            if (isLogin) {
                HttpModel httpModel = getLoginResponse();
                // Any status other than 200 ends the pass. A 401 also marks the user as logged
                // out, sets the persisted stop flag and broadcasts UserInvalidAction, so later
                // runs stay blocked until a successful login.
                if (httpModel.getStatusCode() != 200) {
                    if (httpModel.getStatusCode() == 401) {
                        MyBugfender.Log.d(TAG, "User Not Valid");
                        SPreferences.setIsLogout(this, true);
                        SPreferences.setIsStop(this, true);
                        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.ebestiot.manager.UserInvalidAction"));
                    }
                    // Dialogs appear only in the interactive flow. A 401 shows the bad-credentials
                    // message; any other failure shows the connectivity message.
                    if (showProgressDialog) {
                        dismissProgress();
                        if (httpModel.getStatusCode() == 401) {
                            Common.showAlertDialog(Login.loginActivity, language.get("CorrectUserNamePassword", "Username and password does not exist"), null, false);
                        }  else {
                            Common.showAlertDialog(Login.loginActivity, language.get("ServerConnectivityIssue", "Cannot connect to server, please try again."), null, false);
                        }
                    }
                    this.stopSelf();
                    return;
                }
                // A 200 reply can still be rejected by its body. setLoginResponse returns false
                // when "success" is missing, is false, or the body fails to parse, and that also
                // ends the pass.
                if (!setLoginResponse(httpModel)) {
                    dismissProgress();
                    this.stopSelf();
                    return;
                }
            }

            // The same check sits between most sections. It ends the pass when onDestroy has run
            // or the stop preference is set, and the login above clears that preference only on
            // success.
            if (canStop()) {
                dismissProgress();
                this.stopSelf();
                return;
            }

            boolean isUploadOfflineAssociationDataEnable = intent.getBooleanExtra(EXTRA_UPLOADOFFLINEASSOCIATIONDATA_ENABLE, false);
            // The boolean result is not used. Rows that fail to upload stay in the table for the
            // next pass, and the following sections run regardless.
            if (isUploadOfflineAssociationDataEnable) {
                getUploadOfflineAssociationDataResponse();
            }

            if (canStop()) {
                dismissProgress();
                this.stopSelf();
                return;
            }

            boolean isUploadDeviceRemoteCommandDataEnable = intent.getBooleanExtra(EXTRA_UPLOADDEVICEREMOTECOMMANDDATA_ENABLE, false);
            if (isUploadDeviceRemoteCommandDataEnable) {
                SqLiteDeviceCommand sqLiteDeviceCommand = new SqLiteDeviceCommand();
                // The list replaces the field that the get and set helpers read. It must be loaded
                // before those calls because both work on the whole list.
                sqLiteDeviceCommandList = sqLiteDeviceCommand.load(this, "ExecutedAt > 0");
                if (sqLiteDeviceCommandList.size() > 0) {
                    HttpModel httpModel = getUploadDevicesRemoteCommandDataResponse();
                    int statusCode = httpModel.getStatusCode();
                    // Only a 200 status continues. Any other status ends the whole pass, and the
                    // commands stay stored for a later run.
                    if (statusCode != 200) {
                        if (showProgressDialog) {
                            dismissProgress();
                            Common.showAlertDialog(Login.loginActivity, "Issue occur while upload remote command data", null, false);
                        }
                        this.stopSelf();
                        return;
                    }
                    // A 200 reply counts as success only if httpModel.isSuccess() is also true;
                    // otherwise the pass ends.
                    if (!setUploadDevicesRemoteCommandDataResponse(httpModel)) {
                        dismissProgress();
                        this.stopSelf();
                        return;
                    }
                }
            }

            if (canStop()) {
                dismissProgress();
                this.stopSelf();
                return;
            }

            boolean isUploadDeviceDataEnable = intent.getBooleanExtra(EXTRA_UPLOADDEVICEDATA_ENABLE, false);
            if (isUploadDeviceDataEnable) {
                // The index must be reset before the first get call because
                // getUploadDevicesDataResponse reads the row at the current index. For three rows:
                // index 0 is sent ("Request for Device Data 0/3"), the index becomes 1, the loop
                // sends rows 1 and 2, and it stops at 3.
                uploadDeviceDataIndex = 0;
                SqLiteDeviceData sqLiteDeviceData = new SqLiteDeviceData();
                sqLiteDeviceDataList = sqLiteDeviceData.list(this);
                if (sqLiteDeviceDataList.size() > 0) {
                    HttpModel httpModel = getUploadDevicesDataResponse();
                    // If the first request returns null, the whole section is skipped without
                    // ending the pass, and the rows stay for the next run.
                    if (httpModel != null) {
                        // A false result ends the pass at that row. Rows already sent were deleted
                        // one by one, so a later run resumes with the rows that remain.
                        if (!setUploadDevicesDataResponse(httpModel)) {
                            if (showProgressDialog) {
                                dismissProgress();
                                Common.showAlertDialog(Login.loginActivity, "Issue occur while upload device data", null, false);
                            }
                            this.stopSelf();
                            return;
                        }
                        uploadDeviceDataIndex++;
                        // The list is an in-memory snapshot, so deleting a sent row from the
                        // database does not shift the indices being walked here.
                        while (uploadDeviceDataIndex < sqLiteDeviceDataList.size() && sqLiteDeviceDataList.size() > 0) {
                            if (!setUploadDevicesDataResponse(getUploadDevicesDataResponse())) {
                                if (showProgressDialog) {
                                    dismissProgress();
                                    Common.showAlertDialog(Login.loginActivity, "Issue occur while upload device data", null, false);
                                }
                                this.stopSelf();
                                return;
                            }
                            uploadDeviceDataIndex++;
                        }
                    }
                }
            }

            if (canStop()) {
                dismissProgress();
                this.stopSelf();
                return;
            }

            boolean isUploadDeviceImageDataEnable = intent.getBooleanExtra(EXTRA_UPLOADDEVICEIMAGEDATA_ENABLE, false);
            if (isUploadDeviceImageDataEnable) {
                // Same first-call-then-loop pattern as the device data section, over
                // SqLiteLocalImageModel rows. Each image is sent in its own request.
                uploadDeviceImageDataIndex = 0;
                SqLiteLocalImageModel sqLiteLocalImageModel = new SqLiteLocalImageModel();
                sqLiteLocalImageModelList = sqLiteLocalImageModel.list(this);
                if (sqLiteLocalImageModelList.size() > 0) {
                    HttpModel httpModel = getUploadDevicesImageDataResponse();
                    if (httpModel != null) {
                        if (!setUploadDevicesImageDataResponse(httpModel)) {
                            if (showProgressDialog) {
                                dismissProgress();
                                Common.showAlertDialog(Login.loginActivity, "Issue occur while upload device image data", null, false);
                            }
                            this.stopSelf();
                            return;
                        }
                        uploadDeviceImageDataIndex++;
                        while (uploadDeviceImageDataIndex < sqLiteLocalImageModelList.size() && sqLiteLocalImageModelList.size() > 0) {
                            if (!setUploadDevicesImageDataResponse(getUploadDevicesImageDataResponse())) {
                                if (showProgressDialog) {
                                    dismissProgress();
                                    Common.showAlertDialog(Login.loginActivity, "Issue occur while upload device image data", null, false);
                                }
                                this.stopSelf();
                                return;
                            }
                            uploadDeviceImageDataIndex++;
                        }
                    }
                }
            }

            if (canStop()) {
                dismissProgress();
                this.stopSelf();
                return;
            }

            boolean isUploadWellingtonDataEnable = intent.getBooleanExtra(EXTRA_UPLOADWELLINGTONDATA_ENABLE, false);
            if (isUploadWellingtonDataEnable) {
                // Each SqLiteWellingtonModel row is sent as its own stored JSON file through
                // vhCommonApi. The set method deletes both the row and its file only when the
                // reply body reports success.
                uploadWellingtonDeviceDataIndex = 0;
                SqLiteWellingtonModel sqLiteWellingtonModel = new SqLiteWellingtonModel();
                sqLiteWellingtonModelList = sqLiteWellingtonModel.list(this);
                if (sqLiteWellingtonModelList.size() > 0) {

                    HttpModel httpModel = getUploadWellingtonDevicesDataResponse();
                    if (httpModel != null) {
                        if (!setUploadWellingtonDevicesDataResponse(httpModel)) {
                            if (showProgressDialog) {
                                dismissProgress();
                                Common.showAlertDialog(Login.loginActivity, "Issue occur while upload Wellington device data", null, false);
                            }
                            this.stopSelf();
                            return;
                        }
                        uploadWellingtonDeviceDataIndex++;
                        while (uploadWellingtonDeviceDataIndex < sqLiteWellingtonModelList.size() && sqLiteWellingtonModelList.size() > 0) {
                            if (!setUploadWellingtonDevicesDataResponse(getUploadWellingtonDevicesDataResponse())) {
                                if (showProgressDialog) {
                                    dismissProgress();
                                    Common.showAlertDialog(Login.loginActivity, "Issue occur while upload Wellington device data", null, false);
                                }
                                this.stopSelf();
                                return;
                            }
                            uploadWellingtonDeviceDataIndex++;
                        }
                    }
                }
            }

            if (canStop()) {
                dismissProgress();
                this.stopSelf();
                return;
            }

            boolean isUploadThincDataEnable = intent.getBooleanExtra(EXTRA_UPLOADTHINCDATA_ENABLE, false);

            if (isUploadThincDataEnable) {
                // Same pattern for SqLiteThincModel rows. Any false from the set method ends the
                // whole pass, not just this section.
                uploadThincDeviceDataIndex = 0;
                SqLiteThincModel sqLiteThincModel = new SqLiteThincModel();
                sqLiteThincModelList = sqLiteThincModel.list(this);
                if (sqLiteThincModelList.size() > 0) {

                    HttpModel httpModel = getUploadThincDevicesDataResponse();
                    if (httpModel != null) {
                        if (!setUploadThincDevicesDataResponse(httpModel)) {
                            if (showProgressDialog) {
                                dismissProgress();
                                Common.showAlertDialog(Login.loginActivity, "Issue occur while upload ThincBeacon device data", null, false);
                            }
                            this.stopSelf();
                            return;
                        }
                        uploadThincDeviceDataIndex++;
                        while (uploadThincDeviceDataIndex < sqLiteThincModelList.size() && sqLiteThincModelList.size() > 0) {
                            if (!setUploadThincDevicesDataResponse(getUploadThincDevicesDataResponse())) {
                                if (showProgressDialog) {
                                    dismissProgress();
                                    Common.showAlertDialog(Login.loginActivity, "Issue occur while upload ThincBeacon device data", null, false);
                                }
                                this.stopSelf();
                                return;
                            }
                            uploadThincDeviceDataIndex++;
                        }
                    }
                }
            }

            if (canStop()) {
                dismissProgress();
                this.stopSelf();
                return;
            }

            boolean isUploadCarelDataEnable = intent.getBooleanExtra(EXTRA_UPLOADCARELDATA_ENABLE, false);
            if (isUploadCarelDataEnable) {
                // Same pattern for SqLiteCarelModel rows. Each request can also carry the row's
                // last event timestamp, added by getUploadCarelDevicesDataResponse.
                uploadCarelDeviceDataIndex = 0;
                SqLiteCarelModel sqLiteCarelModel = new SqLiteCarelModel();
                sqLiteCarelModelList = sqLiteCarelModel.list(this);
                if (sqLiteCarelModelList.size() > 0) {
                    HttpModel httpModel = getUploadCarelDevicesDataResponse();
                    if (httpModel != null) {
                        if (!setUploadCarelDevicesDataResponse(httpModel)) {
                            if (showProgressDialog) {
                                dismissProgress();
                                Common.showAlertDialog(Login.loginActivity, "Issue occur while upload CarelPJBT device data", null, false);
                            }
                            this.stopSelf();
                            return;
                        }
                        uploadCarelDeviceDataIndex++;
                        while (uploadCarelDeviceDataIndex < sqLiteCarelModelList.size() && sqLiteCarelModelList.size() > 0) {
                            if (!setUploadCarelDevicesDataResponse(getUploadCarelDevicesDataResponse())) {
                                if (showProgressDialog) {
                                    dismissProgress();
                                    Common.showAlertDialog(Login.loginActivity, "Issue occur while upload CarelPJBT device data", null, false);
                                }
                                this.stopSelf();
                                return;
                            }
                            uploadCarelDeviceDataIndex++;
                        }
                    }
                }
            }


            boolean isUploadNexoDataEnable = intent.getBooleanExtra(EXTRA_UPLOADNEXODATA_ENABLE, false);
            // This flag governs both the SQLiteNexoModel list and, further down, the
            // SQLiteDordelixModel list, which is processed only inside this block.
            if (isUploadNexoDataEnable) {

                uploadNexoDeviceDataIndex = 0;
                SQLiteNexoModel sqLiteNexoModel = new SQLiteNexoModel();
                sqLiteNexoModelList = sqLiteNexoModel.list(this);
                if (sqLiteNexoModelList.size() > 0) {

                    HttpModel httpModel = getUploadNexoDevicesDataResponse();
                    if (httpModel != null) {
                        if (!setUploadNexoDevicesDataResponse(httpModel)) {
                            if (showProgressDialog) {
                                dismissProgress();
                                Common.showAlertDialog(Login.loginActivity, "Issue occur while upload NEXO device data", null, false);
                            }
                            this.stopSelf();
                            return;
                        }
                        uploadNexoDeviceDataIndex++;
                        while (uploadNexoDeviceDataIndex < sqLiteNexoModelList.size() && sqLiteNexoModelList.size() > 0) {
                            if (!setUploadNexoDevicesDataResponse(getUploadNexoDevicesDataResponse())) {
                                if (showProgressDialog) {
                                    dismissProgress();
                                    Common.showAlertDialog(Login.loginActivity, "Issue occur while upload NEXO device data", null, false);
                                }
                                this.stopSelf();
                                return;
                            }
                            uploadNexoDeviceDataIndex++;
                        }
                    }
                }

                // The Dordelix list is loaded after the Nexo loop has finished and uses its own
                // index and current-row fields. A failure here ends the pass after any Nexo rows
                // have been uploaded.
                uploadDordelixDeviceDataIndex = 0;
                SQLiteDordelixModel sqLiteDordelixModel = new SQLiteDordelixModel();
                sqLiteDordelixModelList = sqLiteDordelixModel.list(this);
                if (sqLiteDordelixModelList.size() > 0) {

                    HttpModel httpModel = getUploadDordelixDevicesDataResponse();
                    if (httpModel != null) {
                        if (!setUploadDordelixDevicesDataResponse(httpModel)) {
                            if (showProgressDialog) {
                                dismissProgress();
                                Common.showAlertDialog(Login.loginActivity, "Issue occur while upload Dordelix device data", null, false);
                            }
                            this.stopSelf();
                            return;
                        }
                        uploadDordelixDeviceDataIndex++;
                        while (uploadDordelixDeviceDataIndex < sqLiteDordelixModelList.size() && sqLiteDordelixModelList.size() > 0) {
                            if (!setUploadDordelixDevicesDataResponse(getUploadDordelixDevicesDataResponse())) {
                                if (showProgressDialog) {
                                    dismissProgress();
                                    Common.showAlertDialog(Login.loginActivity, "Issue occur while upload Dordelix device data", null, false);
                                }
                                this.stopSelf();
                                return;
                            }
                            uploadDordelixDeviceDataIndex++;
                        }
                    }
                }
            }


            if (canStop()) {
                dismissProgress();
                this.stopSelf();
                return;
            }

            boolean isUploadPingDataEnable = intent.getBooleanExtra(EXTRA_UPLOADPINGDATA_ENABLE, false);
            if (isUploadPingDataEnable) {
                SqLiteSmartDevicePingModel sqLiteSmartDevicePingModel = new SqLiteSmartDevicePingModel();
                // All pings go in one request. On success every listed row is deleted, so the
                // response must be checked before any deletion.
                sqLiteSmartDevicePingModelList = sqLiteSmartDevicePingModel.list(this);
                if (sqLiteSmartDevicePingModelList.size() > 0) {
                    HttpModel httpModel = getUploadPingDataResponse();
                    // Only a 200 status continues. Other codes end the pass and keep all pings for
                    // the next run.
                    int statusCode = httpModel.getStatusCode();
                    if (statusCode != 200) {
                        if (showProgressDialog) {
                            dismissProgress();
                            Common.showAlertDialog(Login.loginActivity, "Issue occur while upload ping data", null, false);
                        }
                        this.stopSelf();
                        return;
                    }
                    // setUploadPingDataResponse also requires httpModel.isSuccess(). On false the
                    // pass ends, but no alert is shown on this branch.
                    if (!setUploadPingDataResponse(httpModel)) {
                        dismissProgress();
                        this.stopSelf();
                        return;
                    }
                }
            }

            if (canStop()) {
                dismissProgress();
                this.stopSelf();
                return;
            }

            boolean isUploadWellingtonPingDataEnable = intent.getBooleanExtra(EXTRA_UPLOADWELLINGTONPINGDATA_ENABLE, false);
            // Unlike the data sections above, the four ping blocks that follow never end the pass
            // on a failed row. They log the failure, move to the next row, and leave failed rows
            // in the table.
            if(isUploadWellingtonPingDataEnable){
                try {
                    SqLiteWellingtonDevicePingModel readerClient = new SqLiteWellingtonDevicePingModel();
                    List<SqLiteWellingtonDevicePingModel> avList = readerClient.list(this);
                    List<SqLiteWellingtonDevicePingModel> uploaded = new ArrayList<>();
                    if(avList != null && !avList.isEmpty()){
                        for (SqLiteWellingtonDevicePingModel wdmodel : avList) {
                            // Writes an encrypted JSON file for this one ping. A null path means
                            // the write or the encryption failed, and the row is skipped and kept
                            // for a later pass.
                            String filePath = getWellingtonDevicePath(wdmodel);
                            if(!TextUtils.isEmpty(filePath)){
                                HttpModel response = null;
                                Map<String, RequestBody> params = new HashMap<>();
                                // The isPingData part set to "1" accompanies the file, and the
                                // device serial number is passed as the per-device identifier.
                                params.put("isPingData", vhApiCallback.createStringPart("1"));
                                response = vhCommonApi.getUploadThirdPartyDeviceDataResponse(this, vhApiCallback, hubMacAddress, filePath, params, 1, wdmodel.getDeviceSerialNumber());
                                // A 200 status is required before the body is read. The row is
                                // queued for deletion only when the parsed body has "success" set
                                // to true.
                                if (response != null && response.getStatusCode() == 200) {
                                    try {
                                        // The temporary file is deleted before the body is parsed,
                                        // so it is removed even when parsing throws or success is
                                        // false. The next pass writes a new file from the same
                                        // row.
                                        FileUtils.deleteFile(new File(filePath), "Deleting Wellington Ping JSON File : "+wdmodel.getDeviceSerialNumber());
                                        if(!TextUtils.isEmpty(response.getResponse())) {
                                            JSONObject jobj = new JSONObject(response.getResponse());
                                            if (jobj.optBoolean("success")) {
                                                uploaded.add(wdmodel);
                                                MyBugfender.Log.d(TAG, "Wellington Ping Uploaded : "+wdmodel.getDeviceSerialNumber(), 3);
                                            }else MyBugfender.Log.d(TAG, "Response.isSuccess False : "+wdmodel.getDeviceSerialNumber(), 3);
                                        } }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }else{
                                    MyBugfender.Log.d(TAG, "Response.isSuccess Fail : "+wdmodel.getDeviceSerialNumber(), 3);
                                    // On a failed request the temporary file is still deleted. The
                                    // row itself is kept and re-encoded into a new file on the
                                    // next pass.
                                    FileUtils.deleteFile(new File(filePath), "Deleting Wellington Ping JSON File : "+wdmodel.getDeviceSerialNumber());
                                }
                            }
                        }
                        // Rows are deleted only after the loop, from the collected list, so the
                        // list being walked is not changed during iteration.
                        if(!uploaded.isEmpty()) {
                            for (SqLiteWellingtonDevicePingModel wdmodel : uploaded) {
                                wdmodel.delete(this);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception in this block is only logged, and the pass goes on to the
                    // canStop check and the next section.
                    MyBugfender.Log.e(TAG, "Could Not UploadWellingtonPingData", e);
                }

            }
            if (canStop()) {
                dismissProgress();
                this.stopSelf();
                return;
            }

            boolean isUploadThincPingDataEnable = intent.getBooleanExtra(EXTRA_UPLOADTHINCPINGDATA_ENABLE, false);
            if(isUploadThincPingDataEnable) {
                try {
                    SqLiteThincDevicePingModel readerClient = new SqLiteThincDevicePingModel();
                    List<SqLiteThincDevicePingModel> avList = readerClient.list(this);
                    List<SqLiteThincDevicePingModel> uploaded = new ArrayList<>();
                    if(avList != null && !avList.isEmpty()){
                        for (SqLiteThincDevicePingModel thModel : avList) {
                            // The same file-per-ping flow as the Wellington block, but the request
                            // goes through getUploadThincPingDataResponse. The device MAC address
                            // serves as the identifier.
                            String filePath = getThincDevicePath(thModel);
                            if(!TextUtils.isEmpty(filePath)){
                                HttpModel response = getUploadThincPingDataResponse(filePath, thModel.getDeviceMacAddress());
                                if (response != null && response.getStatusCode() == 200) {
                                    try {
                                        FileUtils.deleteFile(new File(filePath), "Deleting ThincBeacon Ping JSON File");
                                        if(!TextUtils.isEmpty(response.getResponse())) {
                                            JSONObject jobj = new JSONObject(response.getResponse());
                                            if (jobj.optBoolean("success")) {
                                                uploaded.add(thModel);
                                                MyBugfender.Log.d(TAG, "ThincBeacon Ping Uploaded : "+thModel.getDeviceMacAddress(), 3);
                                            }}}catch (Exception e){e.printStackTrace();}
                                }else{
                                    // This branch logs through android.util.Log instead of
                                    // MyBugfender, so the failure shows only in the local logcat.
                                    Log.i("VHDataUploadService", "!Response.isSuccess");
                                    FileUtils.deleteFile(new File(filePath), "Deleting ThincBeacon Ping JSON File");
                                }
                            }
                        }
                        if(!uploaded.isEmpty()) {
                            for (SqLiteThincDevicePingModel sqLiteThincDevicePingModel : uploaded) {
                                sqLiteThincDevicePingModel.delete(this);
                            }
                        }
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, "Could Not UploadThincPingData", e);
                }
            }
            if (canStop()) {
                dismissProgress();
                this.stopSelf();
                return;
            }

            boolean isUploadCarelPingDataEnable = intent.getBooleanExtra(EXTRA_UPLOADCARELPINGDATA_ENABLE, false);
            if (isUploadCarelPingDataEnable) {
                try {
                    SqLiteCarelDevicePingModel readerClient = new SqLiteCarelDevicePingModel();
                    List<SqLiteCarelDevicePingModel> avList = readerClient.list(this);
                    List<SqLiteCarelDevicePingModel> uploaded = new ArrayList<>();
                    if (avList != null && !avList.isEmpty()) {
                        for (SqLiteCarelDevicePingModel carelModel : avList) {
                            // Carel pings follow the same steps: encrypted file, upload with
                            // isPingData, file deletion in both branches, and row deletion only on
                            // a success body.
                            String filePath = getCarelDevicePath(carelModel);
                            if (!TextUtils.isEmpty(filePath)) {
                                HttpModel response = getUploadCarelPingDataResponse(filePath, carelModel.getDeviceMacAddress());
                                if (response != null && response.getStatusCode() == 200) {
                                    try {
                                        FileUtils.deleteFile(new File(filePath), "Deleting CarelPJBT Ping JSON File");
                                        if (!TextUtils.isEmpty(response.getResponse())) {
                                            JSONObject jobj = new JSONObject(response.getResponse());
                                            if (jobj.optBoolean("success")) {
                                                uploaded.add(carelModel);
                                                MyBugfender.Log.d(TAG, "CarelPJBT Ping Uploaded : "+carelModel.getDeviceMacAddress(), 3);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Log.i("VHDataUploadService", "!Response.isSuccess");
                                    FileUtils.deleteFile(new File(filePath), "Deleting CarelPJBT Ping JSON File");
                                }
                            }
                        }
                        if (!uploaded.isEmpty()) {
                            for (SqLiteCarelDevicePingModel sqLiteCarelDevicePingModel : uploaded) {
                                sqLiteCarelDevicePingModel.delete(this);
                            }
                        }
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, "Could Not UploadCarelPingData", e);
                }
            }
            if (canStop()) {
                dismissProgress();
                this.stopSelf();
                return;
            }

            boolean isUploadNexoPingDataEnable = intent.getBooleanExtra(EXTRA_UPLOADNEXOPINGDATA_ENABLE, false);
            if (isUploadNexoPingDataEnable) {
                try {
                    SqLiteNexoDevicePingModel readerClient = new SqLiteNexoDevicePingModel();
                    List<SqLiteNexoDevicePingModel> avList = readerClient.list(this);
                    List<SqLiteNexoDevicePingModel> uploaded = new ArrayList<>();
                    if (avList != null && !avList.isEmpty()) {
                        for (SqLiteNexoDevicePingModel nexoModel : avList) {
                            // Nexo pings use the serial number as the identifier passed to
                            // getUploadNexoPingDataResponse.
                            String filePath = getNexoDevicePath(nexoModel);
                            if (!TextUtils.isEmpty(filePath)) {
                                HttpModel response = getUploadNexoPingDataResponse(filePath, nexoModel.getSerialNumber());
                                if (response != null && response.getStatusCode() == 200) {
                                    try {
                                        FileUtils.deleteFile(new File(filePath), "Deleting NEXO Ping JSON File");
                                        if (!TextUtils.isEmpty(response.getResponse())) {
                                            JSONObject jobj = new JSONObject(response.getResponse());
                                            if (jobj.optBoolean("success")) {
                                                uploaded.add(nexoModel);
                                                MyBugfender.Log.d(TAG, "NEXO Ping Uploaded : " + nexoModel.getSerialNumber(), 3);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Log.i("VHDataUploadService", "!Response.isSuccess");
                                    FileUtils.deleteFile(new File(filePath), "Deleting NEXO Ping JSON File");
                                }
                            }
                        }
                        if (!uploaded.isEmpty()) {
                            for (SqLiteNexoDevicePingModel sqLiteNexoDevicePingModel : uploaded) {
                                sqLiteNexoDevicePingModel.delete(this);
                            }
                        }
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, "Could Not UploadNexoPingData", e);
                }
            }
            if (canStop()) {
                dismissProgress();
                this.stopSelf();
                return;
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            if (showProgressDialog) {
                dismissProgress();
                Common.showAlertDialog(Login.loginActivity, language.get("ServerConnectivityIssue", "Cannot connect to server, please try again."), null, false);
            }
        }
        // Reached after the last section or after the outer catch. Either way the service stops
        // itself once this intent is handled.
        this.stopSelf();
    }


    @Override
    public void onDestroy() {
        // Runs once the service stops, after the last handled intent or after a stopSelf.
        super.onDestroy();
        MyBugfender.Log.d(TAG, "VHDataUploadService onDestroy!", 3);
        try {
            if (wakeLock != null) {
                // One release is enough because reference counting was turned off in onCreate.
                // Throwables are swallowed so that a lock which is no longer held cannot break
                // shutdown.
                wakeLock.release();
                MyBugfender.Log.d(TAG, "VHDataUploadService wakeLock.release()!", 4);
            }
        } catch (Throwable th) {}
        // Flags the in-memory stop so that any set* method still running on the worker thread sees
        // canStop() and returns false before deleting or recursing.
        stopService = true;
        dismissProgress();
    }


    private synchronized void showProgressMessage(final String Message) {
        if (!TextUtils.isEmpty(Message) && Login.loginActivity != null && showProgressDialog && !Login.loginActivity.isFinishing()) {
            Login.loginActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            MyBugfender.Log.d(TAG, "" + Message, 2);
                            progressDialog.setMessage(Message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Posts the dismissal to the UI thread when progress is enabled. The dialog is checked inside
     * the runnable because showProgress may not have created it yet.
     */
    private synchronized void dismissProgress() {
        if (Login.loginActivity != null && showProgressDialog) {
            Login.loginActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Sends the login request to the server chosen by the intent's Prefix_Index. It also rebinds
     * vhApiCallback to that base URL, so every later request in the pass goes to the same server.
     */
    private synchronized HttpModel getLoginResponse() {
        showProgressMessage(language.get("RequestForLogin", "Request for Login."));
        vhApiCallback = new  VHApiCallbackImpl(Config.getBaseURL(this, Prefix_Index), this);
        Map<String, String> params = new HashMap<>();
        params.put("bdId", UserName);
        params.put("password", Password);
        params.put("gwMAC", Utils.getWIFIMacAddress(this));
        // The parameters are sent as fixed strings. The gateway MAC is read again from Wi-Fi
        // rather than taken from hubMacAddress.
        params.put("gwRegFlag", "false");
        params.put("limit", "1");
        // AppInfo carries app details as a JSON string built from the current latitude and
        // longitude text.
        String appInfoJsonString = AppInfoUtils.getJsonString(this, GetLocationUtils.getLatitudeText(this), GetLocationUtils.getLongitudeText(this));
        params.put("AppInfo", appInfoJsonString);
        String baseUrl = Config.getBaseURL(this, Prefix_Index);
        return vhApiCallback.callLogin(baseUrl, params);
    }

    /**
     * Applies a login reply. It returns true only when the body parses and "success" is true,
     * after storing the token, user id, module access flags, device type configuration,
     * credentials and server name.
     */
    private synchronized boolean setLoginResponse(HttpModel httpModel) {
        // Its return value is not used here.
        AppInfoUtils.getAppVersionCode(this);

        try {
            if (!TextUtils.isEmpty(httpModel.getResponse())) {
                JSONObject response = new JSONObject(httpModel.getResponse());
                // A body without the "success" key falls through to the final false without any
                // alert, while an explicit false shows the connectivity alert in the interactive
                // flow.
                if (response.has("success")) {
                    boolean isSuccess = response.optBoolean("success");
                    if (isSuccess) {
                        SPreferences.setHabInfoSentEnable(this, true);
                        Common.harborCredentials = new HarborCredentials(UserName, Password, Prefix_Index);
                        // Clearing the persisted stop flag here lets the canStop checks in
                        // onHandleIntent pass after a successful login, even if an earlier run had
                        // set it.
                        SPreferences.setIsStop(this, false);
                        boolean HasConfigurationModule = false;
                        Integer userId = 0;
                        String bdToken = "";

                        if (response.has("HasConfigurationModule")) {
                            HasConfigurationModule = response.optBoolean("HasConfigurationModule");
                        }
                        if (response.has("userId")) {
                            userId = response.optInt("userId");
                            if (userId == null) {
                                userId = 0;
                            }
                        }
                        if (response.has("bdToken")) {
                            bdToken = response.optString("bdToken");
                        }
                        SPreferences.setUserId(this, userId);
                        // All three module access flags come from the single
                        // HasConfigurationModule value, which defaults to false when the key is
                        // absent.
                        SPreferences.setFactorySetupModuleAccess(this, HasConfigurationModule);
                        SPreferences.setProvisionDeviceModuleAccess(this, HasConfigurationModule);
                        SPreferences.setDeviceDiagnosticsModuleAccess(this, HasConfigurationModule);
                        SPreferences.setLastLogin(this);
                        SPreferences.setBdToken(this, bdToken);

                        if (response.has("isLimitLocation"))
                            SPreferences.setIsLimitLocation(this, response.optBoolean("isLimitLocation"));

                        // delete is called on a fresh model before the array is read, and each
                        // entry below also removes any existing row with the same
                        // SmartDeviceTypeId and ClientId before saving, so the same pair cannot
                        // end up with two rows.
                        SqLiteSmartDeviceTypeConfigModel sqLiteSmartDeviceTypeConfigModel = new SqLiteSmartDeviceTypeConfigModel();
                        sqLiteSmartDeviceTypeConfigModel.delete(this);

                        if (response.has("smartDeviceTypeConfig")) {
                            // A null or absent smartDeviceTypeConfig leaves the table untouched
                            // apart from the delete above.
                            if (!response.isNull("smartDeviceTypeConfig")) {
                                JSONArray smartDeviceTypeConfigjsonArray = response.optJSONArray("smartDeviceTypeConfig");
                                for (int i = 0; i < smartDeviceTypeConfigjsonArray.length(); i++) {
                                    JSONObject smartDeviceTypeConfigresponse = smartDeviceTypeConfigjsonArray.optJSONObject(i);
                                    int smartDeviceTypeId = smartDeviceTypeConfigresponse.optInt("SmartDeviceTypeId");
                                    String smartDeviceType = smartDeviceTypeConfigresponse.optString("SmartDeviceType");
                                    int clientId = smartDeviceTypeConfigresponse.optInt("ClientId");
                                    String client = smartDeviceTypeConfigresponse.optString("Client");
                                    String reference = smartDeviceTypeConfigresponse.optString("Reference");
                                    String serialNumberPrefix = smartDeviceTypeConfigresponse.optString("SerialNumberPrefix");
                                    int hwMajor = smartDeviceTypeConfigresponse.optInt("HwMajor");
                                    int hwMinor = smartDeviceTypeConfigresponse.optInt("HwMinor");
                                    // parseFloat throws on an empty or non-numeric LatestFirmware.
                                    // The outer catch then makes the whole login return false,
                                    // even though earlier preferences were already written.
                                    float latestFirmware = Float.parseFloat(smartDeviceTypeConfigresponse.optString("LatestFirmware"));
                                    // If an entry has no SmartDeviceTypeConfig object, toString
                                    // throws here with the same result: login fails part way
                                    // through.
                                    String configuration = smartDeviceTypeConfigresponse.optJSONObject("SmartDeviceTypeConfig").toString();

                                    SqLiteSmartDeviceTypeConfigModel sqLiteSmartDeviceTypeConfigModelCheck = new SqLiteSmartDeviceTypeConfigModel();
                                    List<SqLiteSmartDeviceTypeConfigModel> lstSqLiteSmartDeviceTypeConfigModelCheck = sqLiteSmartDeviceTypeConfigModelCheck.load(this, " SmartDeviceTypeId = ? " + " AND ClientId = ? ", new String[]{Integer.toString(smartDeviceTypeId), Integer.toString(clientId)});
                                    if (lstSqLiteSmartDeviceTypeConfigModelCheck.size() > 0) {
                                        sqLiteSmartDeviceTypeConfigModelCheck = lstSqLiteSmartDeviceTypeConfigModelCheck.get(0);
                                        sqLiteSmartDeviceTypeConfigModelCheck.delete(this);
                                    }

                                    sqLiteSmartDeviceTypeConfigModel = new SqLiteSmartDeviceTypeConfigModel();
                                    sqLiteSmartDeviceTypeConfigModel.setSmartDeviceTypeId(smartDeviceTypeId);
                                    sqLiteSmartDeviceTypeConfigModel.setSmartDeviceType(smartDeviceType);
                                    sqLiteSmartDeviceTypeConfigModel.setClientId(clientId);
                                    sqLiteSmartDeviceTypeConfigModel.setClient(client);
                                    sqLiteSmartDeviceTypeConfigModel.setReference(reference);
                                    sqLiteSmartDeviceTypeConfigModel.setSerialNumberPrefix(serialNumberPrefix);
                                    sqLiteSmartDeviceTypeConfigModel.setHwMajor(hwMajor);
                                    sqLiteSmartDeviceTypeConfigModel.setHwMinor(hwMinor);
                                    sqLiteSmartDeviceTypeConfigModel.setLatestFirmware(latestFirmware);
                                    sqLiteSmartDeviceTypeConfigModel.setConfiguration(configuration);
                                    sqLiteSmartDeviceTypeConfigModel.save(this);
                                }
                            }
                        }

                        // Empty credentials are not written, so earlier stored values survive a
                        // login that did not supply them.
                        if (!TextUtils.isEmpty(UserName)) {
                            SPreferences.setUserName(this, UserName);
                        }
                        if (!TextUtils.isEmpty(Password)) {
                            SPreferences.setPassword(this, Password);
                        }
                        SPreferences.setPrefix_Index(this, Prefix_Index);

                        // Picks the offline server entry whose id equals Prefix_Index and stores
                        // its name and URL. For example, index 2 matches the entry with getId() ==
                        // 2, and the loop stops at the first match.
                        List<ServerInfoModel> url_offline_list = ServerConfig.getOfflineList(this);
                        if (url_offline_list != null && url_offline_list.size() > 0) {
                            for (final ServerInfoModel model : url_offline_list) {
                                if (model.getId() == Prefix_Index) {
                                    SPreferences.setServerName(this, "" + model.getName());
                                    SPreferences.setServerURL(this, "" + model.getUrl());
                                    break;
                                }
                            }
                        }
                        showProgressMessage(language.get("LoginSuccessful", "Login Successful, Downloading other things now."));
                        return true;
                    } else {
                        if (showProgressDialog) {
                            dismissProgress();
                            Common.showAlertDialog(Login.loginActivity, language.get("ServerConnectivityIssue", "Cannot connect to server, please try again."), null, false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        return false;
    }


    /**
     * Uploads one offline association per request and recurses through
     * setUploadOfflineAssociationDataResponse until the list comes back empty. The final call then
     * returns false, so the result does not report how many rows were sent.
     */
    private synchronized boolean getUploadOfflineAssociationDataResponse() {
        List<SqLiteAssignedDeviceModel> listDeviceAssociatedOffline;
        try {
            SqLiteAssignedDeviceModel sqLiteAssignedDeviceModel = new SqLiteAssignedDeviceModel();
            // Only the first element of this list supplies the request parameters, but the set
            // method deletes every element of the list after a 200 reply.
            listDeviceAssociatedOffline =  sqLiteAssignedDeviceModel.list(getApplicationContext(), 1);
            if (listDeviceAssociatedOffline != null) {
                if (listDeviceAssociatedOffline.size() > 0) {
                    showProgressMessage(language.get("RequestForAssociateAssets", "Request for Associate Assets") + " : " + listDeviceAssociatedOffline.get(0).getCoolerId() + " " + language.get("WithDeviceMacAddress", "with Device MacAddress") + " : " + listDeviceAssociatedOffline.get(0).getMacAddress());
                    HttpModel httpModel;
                    Map<String, String> params = new HashMap<>();
                    params.put("bdToken", SPreferences.getBdToken(this));
                    params.put("userName", SPreferences.getUserName(this));
                    params.put("CoolerId", listDeviceAssociatedOffline.get(0).getCoolerId());
                    params.put("MacAddress", listDeviceAssociatedOffline.get(0).getMacAddress());
                    params.put("associatedOn", listDeviceAssociatedOffline.get(0).getAssociatedOn());
                    // A non-empty plugin info both adds the pluginconnected parameter and selects
                    // callAddAssociationV5 at the same URL. Without it, callAddAssociation is used
                    // and the parameter is omitted.
                    if (!TextUtils.isEmpty(listDeviceAssociatedOffline.get(0).getPluginInfo())) {
                        params.put("pluginconnected", listDeviceAssociatedOffline.get(0).getPluginInfo());
                    }
                    // The URL uses the Prefix_Index field, which stays at 0 unless this intent
                    // carried EXTRA_PREFIX_INDEX.
                    String URL = Config.getBaseURL(this, Prefix_Index) + "Controllers/mobilev2/association/add";
                    if (!TextUtils.isEmpty(listDeviceAssociatedOffline.get(0).getPluginInfo())) {
                        httpModel = vhApiCallback.callAddAssociationV5(URL, params);
                    } else {
                        httpModel = vhApiCallback.callAddAssociation(URL, params);
                    }
                    return setUploadOfflineAssociationDataResponse(httpModel, listDeviceAssociatedOffline);
                } else {
                    MyBugfender.Log.d(TAG, "getUploadOfflineAssociationDataResponse => No record found for upload.", 3);
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        return false;
    }

    /**
     * Handles one association reply. With a 200 status, the listed rows are deleted whether the
     * body says success or not, and the method recurses to send the next row. Any other status
     * returns false and keeps the rows.
     */
    private synchronized boolean setUploadOfflineAssociationDataResponse(HttpModel httpModel, List<SqLiteAssignedDeviceModel> listDeviceAssociatedOffline) {
        // Checked on every step of the recursion, so a stop request ends the chain before the next
        // request goes out.
        if (canStop()) return false;
        try {
            if (httpModel != null) {
                if (httpModel.getStatusCode() == 200) {
                    // Parsing a null or non-JSON body throws. The catch logs it and returns false,
                    // keeping the rows for a later pass.
                    JSONObject jobj = new JSONObject(httpModel.getResponse());
                    if (jobj.optBoolean("success")) {
                        for (SqLiteAssignedDeviceModel offlineAssignedDeviceModel : listDeviceAssociatedOffline) {
                            offlineAssignedDeviceModel.delete(getApplicationContext());
                        }
                 return  getUploadOfflineAssociationDataResponse();
                    } else {
                        for (SqLiteAssignedDeviceModel offlineAssignedDeviceModel : listDeviceAssociatedOffline) {
                            offlineAssignedDeviceModel.delete(getApplicationContext());
                        }
                        return getUploadOfflineAssociationDataResponse();
                    }
                } else if (httpModel.getStatusCode() == 401) {
                    return false;
                }
                return false;
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        return false;
    }

    /**
     * Serializes every executed command into one binary body: hub MAC bytes, marker byte 3, a
     * 16-bit count, then one record per command. It posts the body as application/octet-stream
     * with bdToken and userName as query values.
     */
    private synchronized HttpModel getUploadDevicesRemoteCommandDataResponse() {
        showProgressMessage("Request for Send Remote Command Data");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            // If writing throws part way, the catch only logs, and the partly written buffer is
            // still sent below.
            byteArrayOutputStream.write(hubMacAddressHex);
            int size = sqLiteDeviceCommandList.size();
            if (size > 0) {
                byteArrayOutputStream.write(3);
                BinaryReader.writeUInt16(byteArrayOutputStream, size);
                for (SqLiteDeviceCommand sqLiteDeviceCommand : sqLiteDeviceCommandList) {
                    String macAddress = sqLiteDeviceCommand.getMacAddress();
                    // Twelve zero hex digits replace a null or empty address, so hexToBytes always
                    // gets input and every record still begins with an address field.
                    if (macAddress == null || macAddress.length() == 0) {
                        macAddress = "000000000000";
                    }
                    byteArrayOutputStream.write(Utils.hexToBytes(macAddress));
                    // Each record holds two 32-bit ids, one success byte (1 or 0), a 32-bit
                    // execution time, two strings and a 32-bit user id, in that fixed order.
                    BinaryReader.writeUInt32(byteArrayOutputStream, sqLiteDeviceCommand.getSmartDeviceCommandId());
                    BinaryReader.writeUInt32(byteArrayOutputStream, sqLiteDeviceCommand.getSmartDeviceTypeCommandId());
                    byteArrayOutputStream.write((byte) (sqLiteDeviceCommand.getIsSuccess() ? 1 : 0));
                    BinaryReader.writeUInt32(byteArrayOutputStream, sqLiteDeviceCommand.getExecutedAt());
                    // The value string is sent only for commands whose SmartDeviceCommandId is 0
                    // or less; otherwise null is written in its place.
                    BinaryReader.writeString(byteArrayOutputStream, (sqLiteDeviceCommand.getSmartDeviceCommandId() > 0) ? null : sqLiteDeviceCommand.getValue());
                    BinaryReader.writeString(byteArrayOutputStream, sqLiteDeviceCommand.getResult());
                    BinaryReader.writeUInt32(byteArrayOutputStream, sqLiteDeviceCommand.getModifiedByUserId());
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        String URL = Config.getBaseURL(getApplicationContext(), SPreferences.getPrefix_Index(this)) + "Controllers/DataUploader.ashx?";
        Map<String, String> map = new HashMap<>();
        map.put("bdToken", SPreferences.getBdToken(this));
        map.put("userName", SPreferences.getUserName(this));
        // The buffer is sent whole, so with two commands the body is the hub MAC, the marker, the
        // count 2 and two records back to back.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), byteArrayOutputStream.toByteArray());
        return vhApiCallback.dataUpload(URL, map, requestBody);
    }

    /**
     * Deletes every command in sqLiteDeviceCommandList when the reply is successful. When the
     * reply carries an exception, it returns true but keeps the rows, which are then sent again on
     * a later pass.
     */
    private synchronized boolean setUploadDevicesRemoteCommandDataResponse(HttpModel httpModel) {
        if (canStop()) return false;
        try {
            if (httpModel != null && httpModel.isSuccess()) {
                showProgressMessage("Successfully Uploaded Remote Command Data");
                if (httpModel.getException() == null) {
                    for (SqLiteDeviceCommand sqLiteDeviceCommand : sqLiteDeviceCommandList) {
                        sqLiteDeviceCommand.delete(this);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            // On an exception the whole list is rebuilt into a new request and sent again. Each
            // retry passes through canStop first, so a stop request ends the chain.
            return setUploadDevicesRemoteCommandDataResponse(getUploadDevicesRemoteCommandDataResponse());
        }

        return false;
    }

    /**
     * Builds the request for the row at uploadDeviceDataIndex: hub MAC bytes, marker byte 1, then
     * the row's stored data bytes unchanged. It also sets sqLiteDeviceData so the set method knows
     * which row to delete.
     */
    private synchronized HttpModel getUploadDevicesDataResponse() {
        showProgressMessage("Request for Device Data " + uploadDeviceDataIndex + "/" + sqLiteDeviceDataList.size());
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byteArrayOutputStream.write(hubMacAddressHex);
            if (sqLiteDeviceDataList.size() > 0) {
                // When the index is out of range, only the hub MAC is sent and sqLiteDeviceData
                // keeps the previous row.
                if (uploadDeviceDataIndex < sqLiteDeviceDataList.size()) {
                    sqLiteDeviceData = sqLiteDeviceDataList.get(uploadDeviceDataIndex);
                    showProgressMessage("Uploading Data ID :" + sqLiteDeviceData.getId() + " MacAddress : " + sqLiteDeviceData.getMacAddress());
                    byteArrayOutputStream.write(1);
                    byteArrayOutputStream.write(sqLiteDeviceData.getData());
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }

        // Device data, images, commands and pings all go to the same DataUploader endpoint. Only
        // the marker byte after the hub MAC tells the payloads apart.
        String URL = Config.getBaseURL(getApplicationContext(), SPreferences.getPrefix_Index(this)) + "Controllers/DataUploader.ashx?";
        Map<String, String> map = new HashMap<>();
        map.put("bdToken", SPreferences.getBdToken(this));
        map.put("userName", SPreferences.getUserName(this));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), byteArrayOutputStream.toByteArray());
        return vhApiCallback.dataUpload(URL, map, requestBody);
    }

    /**
     * Deletes sqLiteDeviceData after a successful reply that carries no exception, and returns
     * true even when it kept the row because of an exception. False ends the caller's loop and the
     * pass.
     */
    private synchronized boolean setUploadDevicesDataResponse(HttpModel httpModel) {
        if (canStop()) return false;
        try {
            if (httpModel != null && httpModel.isSuccess()) {
                if (sqLiteDeviceData != null) {
                    showProgressMessage("Successfully Uploaded Device Data : " + sqLiteDeviceData.getMacAddress());
                    if (httpModel.getException() == null) {
                        sqLiteDeviceData.delete(this);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            // The retry rebuilds the request for the same index, because the index only advances
            // in onHandleIntent after this method returns.
            return setUploadDevicesDataResponse(getUploadDevicesDataResponse());
        }

        return false;
    }


    /**
     * Same layout as the device data request, with marker byte 2 followed by the image bytes of
     * the row at uploadDeviceImageDataIndex.
     */
    private synchronized HttpModel getUploadDevicesImageDataResponse() {
        showProgressMessage("Request for Device Image Data " + uploadDeviceImageDataIndex + "/" + sqLiteLocalImageModelList.size());
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byteArrayOutputStream.write(hubMacAddressHex);
            if (sqLiteLocalImageModelList.size() > 0) {
                if (uploadDeviceImageDataIndex < sqLiteLocalImageModelList.size()) {
                    sqLiteLocalImageModel = sqLiteLocalImageModelList.get(uploadDeviceImageDataIndex);
                    showProgressMessage("Uploading Image Data ID :" + sqLiteLocalImageModel.getId() + " MacAddress : " + sqLiteLocalImageModel.getMacAddress());
                    byteArrayOutputStream.write(2);
                    byteArrayOutputStream.write(sqLiteLocalImageModel.getImage());
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }

        String URL = Config.getBaseURL(getApplicationContext(), SPreferences.getPrefix_Index(this)) + "Controllers/DataUploader.ashx?";
        Map<String, String> map = new HashMap<>();
        map.put("bdToken", SPreferences.getBdToken(this));
        map.put("userName", SPreferences.getUserName(this));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), byteArrayOutputStream.toByteArray());
        return vhApiCallback.dataUpload(URL, map, requestBody);
    }

    /**
     * Deletes the current image row when the reply is successful and carries no exception. An
     * exception triggers a resend of the same row.
     */
    private synchronized boolean setUploadDevicesImageDataResponse(HttpModel httpModel) {
        if (canStop()) return false;
        try {
            if (httpModel != null && httpModel.isSuccess()) {
                if (sqLiteLocalImageModel != null) {
                    showProgressMessage("Successfully Uploaded Device Image Data : " + sqLiteLocalImageModel.getMacAddress());
                    if (httpModel.getException() == null) {
                        sqLiteLocalImageModel.delete(this);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            return setUploadDevicesImageDataResponse(getUploadDevicesImageDataResponse());
        }

        return false;
    }

    /**
     * Sends the stored JSON file of the row at uploadWellingtonDeviceDataIndex through
     * VHCommonApi, with no extra parts. The row's MAC address serves as the device identifier, and
     * the numeric argument is 1.
     */
    private synchronized HttpModel getUploadWellingtonDevicesDataResponse() {
        showProgressMessage("Request for Wellington Device Data " + uploadWellingtonDeviceDataIndex + "/" + sqLiteWellingtonModelList.size());

        // A local VHCommonApi is created here instead of using the field set in onHandleIntent.
        VHCommonApi vhCommonApi = new VHCommonApi();
        String filePath = null;
        HttpModel httpModel = null;
        if (sqLiteWellingtonModelList.size() > 0) {
            if (uploadWellingtonDeviceDataIndex < sqLiteWellingtonModelList.size()) {
                sqLiteWellingtonModel = sqLiteWellingtonModelList.get(uploadWellingtonDeviceDataIndex);
                showProgressMessage("Uploading Wellington Data ID :" + sqLiteWellingtonModel.getId() + " MacAddress : " + sqLiteWellingtonModel.getDeviceMacAddress());
                filePath = sqLiteWellingtonModel.getJSONFilePath();
            }
        }
        Map<String, RequestBody> params = new HashMap<>();
        httpModel = vhCommonApi.getUploadThirdPartyDeviceDataResponse(this, vhApiCallback, hubMacAddress, filePath, params, 1, sqLiteWellingtonModel.getDeviceMacAddress());
        return httpModel;
    }

    /**
     * Requires a 200 status, a non-empty body and "success" true. Only then does it delete the row
     * and the JSON file it points to, and return true. Every other outcome, including a parse
     * error, returns false and ends the pass.
     */
    private synchronized boolean setUploadWellingtonDevicesDataResponse(HttpModel httpModel) {
        if (canStop()) return false;
        try {
            if (httpModel != null && sqLiteWellingtonModel != null) {
                if (httpModel.getStatusCode() == 200) {
                    if (!TextUtils.isEmpty(httpModel.getResponse())) {
                        JSONObject jobj = new JSONObject(httpModel.getResponse());
                        // getBoolean throws when "success" is not a boolean, and that also becomes
                        // false through the catch.
                        if (jobj.has("success") && jobj.getBoolean("success")) {
                            String filePath = sqLiteWellingtonModel.getJSONFilePath();
                            showProgressMessage("Uploaded Wellington Ping ID : " + sqLiteWellingtonModel.getId() + " DeviceSerialNumber : " + sqLiteWellingtonModel.getDeviceMacAddress() + " Successfully");
                            // The file path is read before the row is deleted, so the file can
                            // still be removed afterwards. A failure to delete the file is only
                            // printed and does not change the result.
                            sqLiteWellingtonModel.delete(this);
                            if (!TextUtils.isEmpty(filePath)) {
                                try {
                                    File file = new File(filePath);
                                    FileUtils.deleteFile(file, "Deleting Wellington Uploaded Data JSON File : " +sqLiteWellingtonModel.getDeviceMacAddress());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            return false;
        }

        return false;
    }

    /**
     * Writes the ping as encrypted JSON to the app's external files directory under
     * WDPingData_<currentTimeMillis>.json and returns the path. It returns null when encryption or
     * the write fails.
     */
    private String getWellingtonDevicePath(SqLiteWellingtonDevicePingModel sqLiteWDModel){
        try {
            String filePath = getExternalFilesDir(null) + File.separator+ "WDPingData_" + System.currentTimeMillis() + ".json";
            AdvancedEncryptionStandard advancedEncryptionStandard = new AdvancedEncryptionStandard(getApplicationContext());
            String jsonData = advancedEncryptionStandard.encrypt(getWellingtonDeviceData(sqLiteWDModel));
            // Utils.WriteString reports failure with false, so the null path tells the caller to
            // skip this row.
            if (Utils.WriteString(filePath, jsonData)) {
                Log.i("VHDataUploadService", "Wellington file path: "+filePath);
                return filePath;
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        return null;
    }

    /**
     * Wraps one ping in {"Ping":[{...}]}, a one-element array under the key Ping. A JSONException
     * leaves rootObj as whatever was built so far, possibly {}.
     */
    private String  getWellingtonDeviceData(SqLiteWellingtonDevicePingModel sqLiteWDModel){
        JSONObject rootObj = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("SerialNumber", sqLiteWDModel.getDeviceSerialNumber());
            object.put("FirstSeen", sqLiteWDModel.getFirstSeen());
            object.put("LastSeen", sqLiteWDModel.getLastSeen());
            // The stored RSSI is negated, so a stored 70 is sent as -70 and a stored -70 as 70.
            object.put("Rssi", - sqLiteWDModel.getRssi());
            object.put("Latitude", sqLiteWDModel.getLatitude());
            object.put("Longitude", sqLiteWDModel.getLongitude());
            object.put("Accuracy", sqLiteWDModel.getAccuracy());
            array.put(object);
            rootObj.put("Ping", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("VHDataUploadService", "Wellington file json: "+rootObj.toString());
        return rootObj.toString();
    }

    /**
     * Same file-per-row upload as the Wellington data, with an IsThincData part set to "1" and the
     * row's MAC address as identifier.
     */
    private synchronized HttpModel getUploadThincDevicesDataResponse() {
        showProgressMessage("Request for ThincBeacon Device Data " + uploadThincDeviceDataIndex + "/" + sqLiteThincModelList.size());

        String filePath = null;
        HttpModel response = null;
        if (sqLiteThincModelList.size() > 0){
            if (uploadThincDeviceDataIndex < sqLiteThincModelList.size()) {
                sqLiteThincModel = sqLiteThincModelList.get(uploadThincDeviceDataIndex);
                showProgressMessage("Uploading ThincBeacon Data ID :" + sqLiteThincModel.getId() + " MacAddress : " + sqLiteThincModel.getDeviceMacAddress());
                filePath = sqLiteThincModel.getJSONFilePath();
            }
        }
        Map<String, RequestBody> params = new HashMap<>();
        params.put("IsThincData", vhApiCallback.createStringPart("1"));
        response = vhCommonApi.getUploadThirdPartyDeviceDataResponse(this, vhApiCallback, hubMacAddress, filePath, params, 1, sqLiteThincModel.getDeviceMacAddress());
        return response;
    }

    /**
     * Same acceptance rules as the Wellington set method: 200, a non-empty body and a true
     * "success" delete the row and then its file. Anything else returns false and ends the pass.
     */
    private synchronized boolean setUploadThincDevicesDataResponse(HttpModel httpModel) {
        if (canStop()) return false;
        try {
            if (httpModel != null && sqLiteThincModel != null) {
                if (httpModel.getStatusCode() == 200) {
                    if (!TextUtils.isEmpty(httpModel.getResponse())) {
                        JSONObject jobj = new JSONObject(httpModel.getResponse());
                        if (jobj.has("success") && jobj.getBoolean("success")) {
                            String filePath = sqLiteThincModel.getJSONFilePath();
                            showProgressMessage("Uploaded ThincBeacon Data ID : " + sqLiteThincModel.getId() + " MacAddress : " + sqLiteThincModel.getDeviceMacAddress() + " Successfully");
                            sqLiteThincModel.delete(this);
                            if (!TextUtils.isEmpty(filePath)){
                                try {
                                    File file = new File(filePath);
                                    FileUtils.deleteFile(file, "Deleting ThincBeacon Uploaded Data JSON File : " + sqLiteThincModel.getDeviceMacAddress());
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            return false;
        }

        return false;
    }

    /**
     * Uploads one prepared ping file with isPingData set to "1". The caller owns the file and
     * deletes it whatever the outcome.
     */
    private  HttpModel getUploadThincPingDataResponse(String filePath, String macAddress) {
        showProgressMessage("Request for ThincBeacon Device Ping");

        HttpModel response = null;
        Map<String, RequestBody> params = new HashMap<>();
        params.put("isPingData", vhApiCallback.createStringPart("1"));

        response = vhCommonApi.getUploadThirdPartyDeviceDataResponse(this, vhApiCallback, hubMacAddress, filePath, params, 1, macAddress);
        return response;
    }

    /**
     * Same file-writing steps as getWellingtonDevicePath, with the TDPingData_ prefix and the
     * Thinc JSON builder.
     */
    private String getThincDevicePath(SqLiteThincDevicePingModel sqLiteTDModel){
        try {
            String filePath = getExternalFilesDir(null) + File.separator+ "TDPingData_" + System.currentTimeMillis() + ".json";

            AdvancedEncryptionStandard advancedEncryptionStandard = new AdvancedEncryptionStandard(getApplicationContext());
            String jsonData = advancedEncryptionStandard.encrypt(getThincDeviceData(sqLiteTDModel));
            if (Utils.WriteString(filePath, jsonData)) {
                Log.i("VHDataUploadService", "ThincBeacon file path: "+filePath);
                return filePath;
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        return null;
    }

    /**
     * Same single-element Ping JSON as the Wellington builder, but it is keyed by MacAddress
     * instead of SerialNumber, and the RSSI is negated the same way.
     */
    private String  getThincDeviceData(SqLiteThincDevicePingModel sqLiteTDModel){
        JSONObject rootObj = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("MacAddress", sqLiteTDModel.getDeviceMacAddress());
            object.put("FirstSeen", sqLiteTDModel.getFirstSeen());
            object.put("LastSeen", sqLiteTDModel.getLastSeen());
            object.put("Rssi", - sqLiteTDModel.getRssi());
            object.put("Latitude", sqLiteTDModel.getLatitude());
            object.put("Longitude", sqLiteTDModel.getLongitude());
            object.put("Accuracy", sqLiteTDModel.getAccuracy());
            array.put(object);
            rootObj.put("Ping", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("VHDataUploadService", "ThincBeacon file json: "+rootObj.toString());
        return rootObj.toString();
    }

    /**
     * Sends the Carel row's JSON file with an isCarelData part. It adds
     * LastEventsAndStatsTimestamp only when the row has a non-empty last event time.
     */
    private synchronized HttpModel getUploadCarelDevicesDataResponse() {
        showProgressMessage("Request for CarelPJBT Device Data " + uploadCarelDeviceDataIndex + "/" + sqLiteCarelModelList.size());

        String filePath = null;
        HttpModel response = null;
        if (sqLiteCarelModelList.size() > 0){
            if (uploadCarelDeviceDataIndex < sqLiteCarelModelList.size()) {
                sqLiteCarelModel = sqLiteCarelModelList.get(uploadCarelDeviceDataIndex);
                showProgressMessage("Uploading CarelPJBT Data ID :" + sqLiteCarelModel.getId() + " MacAddress : " + sqLiteCarelModel.getDeviceMacAddress());
                filePath = sqLiteCarelModel.getJSONFilePath();
            }
        }
        Map<String, RequestBody> params = new HashMap<>();
        params.put("isCarelData", vhApiCallback.createStringPart("1"));
        if(!TextUtils.isEmpty(sqLiteCarelModel.getLastRecordEventTime())) {
            params.put("LastEventsAndStatsTimestamp", vhApiCallback.createStringPart(sqLiteCarelModel.getLastRecordEventTime()));
        }
        response = vhCommonApi.getUploadThirdPartyDeviceDataResponse(this, vhApiCallback, hubMacAddress, filePath, params, 1, sqLiteCarelModel.getDeviceMacAddress());
        return response;
    }

    /**
     * Same acceptance rules as the other third-party set methods.
     */
    private synchronized boolean setUploadCarelDevicesDataResponse(HttpModel httpModel) {
        if (canStop()) return false;
        try {
            if (httpModel != null && sqLiteCarelModel != null) {
                // Logs the status, body and any exception at error level for every reply,
                // including successful ones.
                MyBugfender.Log.e(TAG, "Carel StatusCode : "+httpModel.getStatusCode() + " Response : "+httpModel.getResponse(), httpModel.getException());
                if (httpModel.getStatusCode() == 200) {
                    if (!TextUtils.isEmpty(httpModel.getResponse())) {
                        JSONObject jobj = new JSONObject(httpModel.getResponse());
                        if (jobj.has("success") && jobj.getBoolean("success")) {
                            String filePath = sqLiteCarelModel.getJSONFilePath();
                            showProgressMessage("Uploaded CarelPJBT Data ID : " + sqLiteCarelModel.getId() + " MacAddress : " + sqLiteCarelModel.getDeviceMacAddress() + " Successfully");
                            sqLiteCarelModel.delete(this);
                            if (!TextUtils.isEmpty(filePath)){
                                try {
                                    File file = new File(filePath);
                                    FileUtils.deleteFile(file, "Deleting CarelPJBT Uploaded Data JSON File : " + sqLiteCarelModel.getDeviceMacAddress());
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG,"Error uploading CarelPJBT data",  e);
            return false;
        }

        return false;
    }

    /**
     * Uploads one prepared Carel ping file with isPingData set to "1" and the MAC address as
     * identifier.
     */
    private  HttpModel getUploadCarelPingDataResponse(String filePath, String macAddress) {
        showProgressMessage("Request for CarelPJBT Device Ping");

        HttpModel response = null;
        Map<String, RequestBody> params = new HashMap<>();
        params.put("isPingData", vhApiCallback.createStringPart("1"));

        response = vhCommonApi.getUploadThirdPartyDeviceDataResponse(this, vhApiCallback, hubMacAddress, filePath, params, 1, macAddress);
        return response;
    }

    /**
     * Same file-writing steps as the other ping path builders, with the CAPingData_ prefix.
     */
    private String getCarelDevicePath(SqLiteCarelDevicePingModel sqLiteCAModel){
        try {
            String filePath = getExternalFilesDir(null) + File.separator+ "CAPingData_" + System.currentTimeMillis() + ".json";

            AdvancedEncryptionStandard advancedEncryptionStandard = new AdvancedEncryptionStandard(getApplicationContext());
            String jsonData = advancedEncryptionStandard.encrypt(getCarelDeviceData(sqLiteCAModel));
            if (Utils.WriteString(filePath, jsonData)) {
                Log.i("VHDataUploadService", "CarelPJBT file path: "+filePath);
                return filePath;
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        return null;
    }

    /**
     * Same single-element Ping JSON shape, keyed by MacAddress, with the RSSI negated.
     */
    private String  getCarelDeviceData(SqLiteCarelDevicePingModel sqLiteCAModel){
        JSONObject rootObj = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("MacAddress", sqLiteCAModel.getDeviceMacAddress());
            object.put("FirstSeen", sqLiteCAModel.getFirstSeen());
            object.put("LastSeen", sqLiteCAModel.getLastSeen());
            object.put("Rssi", - sqLiteCAModel.getRssi());
            object.put("Latitude", sqLiteCAModel.getLatitude());
            object.put("Longitude", sqLiteCAModel.getLongitude());
            object.put("Accuracy", sqLiteCAModel.getAccuracy());
            array.put(object);
            rootObj.put("Ping", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("VHDataUploadService", "CarelPJBT file json: "+rootObj.toString());
        return rootObj.toString();
    }

    /**
     * Sends the Nexo row's JSON file with an isNexoData part. The device name is used both as
     * identifier and in the progress text.
     */
    private synchronized HttpModel getUploadNexoDevicesDataResponse() {
        showProgressMessage("Request for NEXO Device Data " + uploadNexoDeviceDataIndex + "/" + sqLiteNexoModelList.size());

        String filePath = null;
        HttpModel response = null;
        if (sqLiteNexoModelList.size() > 0){
            if (uploadNexoDeviceDataIndex < sqLiteNexoModelList.size()) {
                sqLiteNexoModel = sqLiteNexoModelList.get(uploadNexoDeviceDataIndex);
                showProgressMessage("Uploading Nexo Data ID :" + sqLiteNexoModel.getId() + " MacAddress : " + sqLiteNexoModel.getDeviceName());
                filePath = sqLiteNexoModel.getJsonFilePath();
            }
        }
        Map<String, RequestBody> params = new HashMap<>();
        params.put("isNexoData", vhApiCallback.createStringPart("1"));
        response = vhCommonApi.getUploadThirdPartyDeviceDataResponse(this, vhApiCallback, hubMacAddress, filePath, params, 1, sqLiteNexoModel.getDeviceName());
        return response;
    }

    /**
     * Same acceptance rules as the other third-party set methods, applied to sqLiteNexoModel.
     */
    private synchronized boolean setUploadNexoDevicesDataResponse(HttpModel httpModel) {
        if (canStop()) return false;
        try {
            if (httpModel != null && sqLiteNexoModel != null) {
                if (httpModel.getStatusCode() == 200) {
                    if (!TextUtils.isEmpty(httpModel.getResponse())) {
                        JSONObject jobj = new JSONObject(httpModel.getResponse());
                        if (jobj.has("success") && jobj.getBoolean("success")) {
                            String filePath = sqLiteNexoModel.getJsonFilePath();
                            showProgressMessage("Uploaded Nexo Data ID : " + sqLiteNexoModel.getId() + " MacAddress : " + sqLiteNexoModel.getDeviceName() + " Successfully");
                            sqLiteNexoModel.delete(this);
                            if (!TextUtils.isEmpty(filePath)){
                                try {
                                    File file = new File(filePath);
                                    FileUtils.deleteFile(file, "Deleting NEXO Uploaded Data JSON File : " + sqLiteNexoModel.getDeviceName());
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            return false;
        }

        return false;
    }

    /**
     * Chooses between two upload calls based on the row's getIsUnEncrypted(). The value 1 selects
     * getUploadThirdPartyDeviceDataResponseNewUpdatedAPI, which takes the file path and device
     * name but not the params map or the hub MAC.
     */
    private synchronized HttpModel getUploadDordelixDevicesDataResponse() {
        showProgressMessage("Request for Dordelix Device Data " + uploadDordelixDeviceDataIndex + "/" + sqLiteDordelixModelList.size());

        String filePath = null;
        HttpModel response = null;
        if (sqLiteDordelixModelList.size() > 0){
            if (uploadDordelixDeviceDataIndex < sqLiteDordelixModelList.size()) {
                sqLiteDordelixModel = sqLiteDordelixModelList.get(uploadDordelixDeviceDataIndex);
                showProgressMessage("Uploading Dordelix Data ID :" + sqLiteDordelixModel.getId() + " MacAddress : " + sqLiteDordelixModel.getDeviceName());
                filePath = sqLiteDordelixModel.getJsonFilePath();
            }
        }
        Map<String, RequestBody> params = new HashMap<>();
        params.put("isDordelixData", vhApiCallback.createStringPart("1"));
        // Only the else branch sends the isDordelixData part built above.
        if(sqLiteDordelixModel.getIsUnEncrypted() == 1){
            response = vhCommonApi.getUploadThirdPartyDeviceDataResponseNewUpdatedAPI("UPLOAD NEW DORDELIX DATA" , this, sqLiteDordelixModel.getDeviceName(), vhApiCallback, filePath, 0);
        }else response = vhCommonApi.getUploadThirdPartyDeviceDataResponse(this, vhApiCallback, hubMacAddress, filePath, params, 1, sqLiteDordelixModel.getDeviceName());

        return response;
    }

    /**
     * Same acceptance rules as the other third-party set methods, whichever upload call produced
     * the reply.
     */
    private synchronized boolean setUploadDordelixDevicesDataResponse(HttpModel httpModel) {
        if (canStop()) return false;
        try {
            if (httpModel != null && sqLiteDordelixModel != null) {
                if (httpModel.getStatusCode() == 200) {
                    if (!TextUtils.isEmpty(httpModel.getResponse())) {
                        JSONObject jobj = new JSONObject(httpModel.getResponse());
                        if (jobj.has("success") && jobj.getBoolean("success")) {
                            String filePath = sqLiteDordelixModel.getJsonFilePath();
                            showProgressMessage("Uploaded Dordelix Data ID : " + sqLiteDordelixModel.getId() + " MacAddress : " + sqLiteDordelixModel.getDeviceName() + " Successfully");
                            sqLiteDordelixModel.delete(this);
                            if (!TextUtils.isEmpty(filePath)){
                                try {
                                    File file = new File(filePath);
                                    FileUtils.deleteFile(file, "Deleting Dordelix Uploaded Data JSON File : " + sqLiteDordelixModel.getDeviceName());
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            return false;
        }

        return false;
    }


    /**
     * Uploads one prepared Nexo ping file with isPingData set to "1" and the device name as
     * identifier.
     */
    private  HttpModel getUploadNexoPingDataResponse(String filePath, String deviceName) {
        showProgressMessage("Request for NEXO Device Ping");

        HttpModel response = null;
        Map<String, RequestBody> params = new HashMap<>();
        params.put("isPingData", vhApiCallback.createStringPart("1"));

        response = vhCommonApi.getUploadThirdPartyDeviceDataResponse(this, vhApiCallback, hubMacAddress, filePath, params, 1, deviceName);
        return response;
    }

    /**
     * Same file-writing steps as the other ping path builders, with the NDPingData_ prefix.
     */
    private String getNexoDevicePath(SqLiteNexoDevicePingModel sqLiteNModel){
        try {
            String filePath = getExternalFilesDir(null) + File.separator+ "NDPingData_" + System.currentTimeMillis() + ".json";

            AdvancedEncryptionStandard advancedEncryptionStandard = new AdvancedEncryptionStandard(getApplicationContext());
            String jsonData = advancedEncryptionStandard.encrypt(getNexoDeviceData(sqLiteNModel));
            if (Utils.WriteString(filePath, jsonData)) {
                Log.i("VHDataUploadService", "Nexo file path: "+filePath);
                return filePath;
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        return null;
    }

    /**
     * Same single-element Ping JSON shape, keyed by SerialNumber, with the RSSI negated.
     */
    private String  getNexoDeviceData(SqLiteNexoDevicePingModel sqLiteNModel){
        JSONObject rootObj = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("SerialNumber", sqLiteNModel.getSerialNumber());
            object.put("FirstSeen", sqLiteNModel.getFirstSeen());
            object.put("LastSeen", sqLiteNModel.getLastSeen());
            object.put("Rssi", - sqLiteNModel.getRssi());
            object.put("Latitude", sqLiteNModel.getLatitude());
            object.put("Longitude", sqLiteNModel.getLongitude());
            object.put("Accuracy", sqLiteNModel.getAccuracy());
            array.put(object);
            rootObj.put("Ping", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("VHDataUploadService", "Nexo file json: "+rootObj.toString());
        return rootObj.toString();
    }

    /**
     * Builds one binary body: hub MAC bytes, an optional header record, then every smart device
     * ping. It posts the body to the DataUploader endpoint.
     */
    private synchronized HttpModel getUploadPingDataResponse() {
        showProgressMessage("Request for Ping Data");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            byteArrayOutputStream.write(hubMacAddressHex);
            double latitude = GetLocationUtils.getLatitude(this);
            double longitude = GetLocationUtils.getLongitude(this);
            String fwVersion = Build.MODEL;
            String hwVersion = Build.VERSION.RELEASE;
            String userName = SPreferences.getUserName(this);

            // The header is written only while HabInfoSentEnable is set, which setLoginResponse
            // does on success. The flag is cleared before the request is sent, so the header goes
            // out once after each login even if this upload then fails.
            if (SPreferences.hasHabInfoSentEnable(this)) {
                SPreferences.setHabInfoSentEnable(this, false);
                // Header record after marker byte 12: version string, latitude and longitude
                // doubles, username, device model, OS release, then one battery byte and one
                // charger byte.
                byteArrayOutputStream.write(12);
                BinaryReader.writeString(byteArrayOutputStream, version);
                BinaryReader.writeDouble(byteArrayOutputStream, latitude);
                BinaryReader.writeDouble(byteArrayOutputStream, longitude);
                BinaryReader.writeString(byteArrayOutputStream, userName);
                BinaryReader.writeString(byteArrayOutputStream, fwVersion);
                BinaryReader.writeString(byteArrayOutputStream, hwVersion);
                // ByteArrayOutputStream.write(int) keeps only the low eight bits, so a battery
                // level of 85 is written as the single byte 85.
                byteArrayOutputStream.write(Utils.getBatteryLevel(this));
                byteArrayOutputStream.write(Utils.isChargerConnected(this));
            }
            // Marker byte 30 is followed directly by the records, with no count, so the number of
            // pings follows only from the body length.
            int size = sqLiteSmartDevicePingModelList.size();
            if (size > 0) {
                byteArrayOutputStream.write(30);
                for (SqLiteSmartDevicePingModel sqLiteSmartDevicePingModel : sqLiteSmartDevicePingModelList) {
                    byteArrayOutputStream.write(Utils.hexToBytes(sqLiteSmartDevicePingModel.getDeviceMacAddress()));
                    // The byte casts keep the low eight bits, so an RSSI of -70 is written as
                    // 0xBA.
                    byteArrayOutputStream.write((byte) sqLiteSmartDevicePingModel.getRSSI());
                    byteArrayOutputStream.write((byte) sqLiteSmartDevicePingModel.getAdvertisementInfo());
                    // Each record is the MAC bytes, the RSSI byte, an advertisement byte, 32-bit
                    // last-seen and first-seen times, four doubles (latitude, longitude, accuracy,
                    // firmware version) and a battery byte.
                    BinaryReader.writeUInt32(byteArrayOutputStream, sqLiteSmartDevicePingModel.getLastSeen());
                    BinaryReader.writeUInt32(byteArrayOutputStream, sqLiteSmartDevicePingModel.getFirstSeen());
                    BinaryReader.writeDouble(byteArrayOutputStream, sqLiteSmartDevicePingModel.getLatitude());
                    BinaryReader.writeDouble(byteArrayOutputStream, sqLiteSmartDevicePingModel.getLongitude());
                    BinaryReader.writeDouble(byteArrayOutputStream, sqLiteSmartDevicePingModel.getAccuracy());
                    BinaryReader.writeDouble(byteArrayOutputStream, sqLiteSmartDevicePingModel.getFirmwareVersion());
                    byteArrayOutputStream.write((byte) sqLiteSmartDevicePingModel.getBatteryLevel());
                }
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }

        String URL = Config.getBaseURL(getApplicationContext(), SPreferences.getPrefix_Index(this)) + "Controllers/DataUploader.ashx?";
        Map<String, String> map = new HashMap<>();
        map.put("bdToken", SPreferences.getBdToken(this));
        // Only this request URL-encodes the user name. The other DataUploader calls pass it as
        // stored.
        map.put("userName", Utils.getURLEncode(SPreferences.getUserName(this)));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/octet-stream"), byteArrayOutputStream.toByteArray());
        return vhApiCallback.dataUpload(URL, map, requestBody);
    }

    /**
     * Deletes every listed ping when the reply is successful and carries no exception. It returns
     * true even when an exception kept the rows.
     */
    private synchronized boolean setUploadPingDataResponse(HttpModel httpModel) {
        if (canStop()) return false;
        try {
            if (httpModel != null && httpModel.isSuccess()) {
                showProgressMessage("Successfully Uploaded Ping Data");
                if (httpModel.getException() == null) {
                    for (SqLiteSmartDevicePingModel sqLiteSmartDevicePingModel : sqLiteSmartDevicePingModelList) {
                        sqLiteSmartDevicePingModel.delete(this);
                    }
                }
                return true;
            }
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
            // The retry rebuilds the whole payload. The header is included only if
            // HabInfoSentEnable has been set again in the meantime, because the first build
            // cleared it.
            return setUploadPingDataResponse(getUploadPingDataResponse());
        }

        return false;
    }

}
