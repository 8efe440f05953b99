/*
 * Signs a user in to a chosen server on background threads, then fills preferences and SQLite
 * tables with the data the app needs, showing progress on the login screen when asked. The
 * constructor submits up to three tasks to a thread pool: a refresh of parameter tables,
 * LoginTimeAsync and a RemoteCommandManager. LoginTimeAsync runs fixed stages in order: optional
 * local reset, login, localization, smart device types with firmware files, unassigned devices,
 * whitelist devices, stores with coolers, then the hand-off to the login screen. Later stages
 * reuse the bdToken and userId that login stores, and each stage first checks canStop, which
 * onDestroy or a stored stop flag trips.
 */
package com.galdero.manager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bugfender.sdk.MyBugfender;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.insigmainc.location.GetLocationUtils;
import com.zendeto.androidlelibrary.ble.SmartDeviceType;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.DefaultPassword;
import com.zendeto.androidlelibrary.config.HarborCredentials;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.config.ServerConfig;
import com.zendeto.androidlelibrary.config.Utils;
import com.zendeto.androidlelibrary.localization.Language;
import com.zendeto.androidlelibrary.localization.webservice.LanguageUtils;
import com.zendeto.androidlelibrary.model.HttpModel;
import com.zendeto.androidlelibrary.model.ServerInfoModel;
import com.zendeto.androidlelibrary.sqlite.SQLiteHelper;
import com.zendeto.androidlelibrary.sqlite.SqLiteCoolerModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeConfigModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteSmartDeviceTypeModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteStoreModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteUnassignedDeviceModel;
import com.zendeto.androidlelibrary.sqlite.SqLiteWhiteListDeviceModel;
import com.galdero.common.AppInfoUtils;
import com.galdero.maindfuapp.Common;
import com.galdero.maindfuapp.Constants;
import com.galdero.maindfuapp.HomeActivity;
import com.galdero.maindfuapp.Login;
import com.galdero.model.VersionCheckModel;
import com.galdero.networkUtils.VHApiCallbackImpl;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creating an instance is enough to start the work, because the constructor submits the tasks
 * itself; the owner must call onDestroy to stop the threads, release the wake lock and close the
 * dialog.
 */
public class LoginManager {

    private static final String TAG = LoginManager.class.getSimpleName();
    private static final String NO_INTERNET_CONNECTION = "No Internet Connection";

    /**
     * Broadcast action names. On a 401 login reply, run sends STOP_LOGIN_ACTION and
     * USER_INVALID_ACTION through LocalBroadcastManager, so only receivers registered with that
     * manager inside this app get them.
     */
    public static final String LOGIN_ACTION = "com.eBestIoT.manager.LoginAction";
    public static final String USER_INVALID_ACTION = "com.ebestiot.manager.UserInvalidAction";
    public static final String STOP_LOGIN_ACTION = "com.eBestIoT.manager.StopLoginAction";

    private Context mContext;
    private String mUserName, mPassword;
    private int mPrefixIndex;
    private Language mLanguage;
    /**
     * Each of the *Enabled flags below switches one stage of LoginTimeAsync.run on or off.
     * mShowProgressDialog also decides whether StoreFFAAndEMDData is submitted, and whether any
     * dialog, progress message or alert appears on Login.loginActivity at all.
     */
    private boolean mShowProgressDialog;
    private boolean mExtraReleaseDataEnabled;
    private boolean mLocalizationEnabled;
    private boolean mLoginEnabled;
    private boolean mSmartDeviceTypeEnabled;
    private boolean mRemoteCommandEnabled;
    private boolean mInfoBdEnabled;
    /**
     * Volatile because onDestroy sets it on the caller's thread while pool threads read it through
     * canStop between stages and pages.
     */
    private volatile boolean mStopManager;
    /**
     * Partial wake lock that keeps the CPU running while the screen is off. It is created in the
     * constructor, acquired at the start of LoginTimeAsync.run with no timeout, and released only
     * in onDestroy.
     */
    private PowerManager.WakeLock mWakeLock;
    private static final String WAKELOCK_TAG = "LoginManager:WakeLock";
    /**
     * Created on the UI thread by showProgress and touched only inside runOnUiThread blocks; it
     * stays null when mShowProgressDialog is false, so every use checks for null and isShowing
     * first.
     */
    private ProgressDialog mProgressDialog;
    private SmartDeviceTypeManager smartDeviceTypeManager = null;
    private RemoteCommandManager remoteCommandManager = null;
    /**
     * Pool that runs the constructor's tasks; onDestroy shuts it down with shutdownNow.
     */
    private ExecutorService executorService;
    private boolean mWhiteListEnabled;
    private boolean mUnAssignDeviceEnabled;
    private boolean mUploadOfflineAssociationData;


    /**
     * Stays null until LoginTimeAsync.run builds it from the base URL of mPrefixIndex. Every
     * request method dereferences it, so no request may be issued before run reaches that
     * assignment.
     */
    private VHApiCallbackImpl vhApiCallback = null;


    /**
     * Paging state for unassigned devices. The page number is 1-based and reset to 1 by run before
     * each download; the count stays 0 until the first reply with pageCount, and while it is 0 the
     * progress text shows only the page number.
     */
    private int mUnassignedDevicesPageNumber = 1;
    private int mUnassignedDevicesPageCount = 0;


    /**
     * Stores the settings, creates the wake lock and starts the work right away. With
     * showProgressDialog true, three tasks are submitted (StoreFFAAndEMDData, LoginTimeAsync,
     * RemoteCommandManager); otherwise two. They run in parallel on the pool, so the parameter
     * refresh and the login sequence can use the database at the same time.
     */
    public LoginManager(Context context, boolean showProgressDialog, String userName, String password, int prefixIndex,
                        boolean extraReleaseDataEnabled, boolean loginEnabled, boolean Localization_Enable, boolean uploadOfflineAssociationData,
                        boolean smartDeviceType_Enable, boolean remoteCommand_Enable, boolean UnAssignDevice_Enable,
                        boolean WhiteList_Enable, boolean infoBd_Enable) {
        mContext = context;
        mShowProgressDialog = showProgressDialog;
        mUserName = userName;
        mPassword = password;
        mPrefixIndex = prefixIndex;
        mExtraReleaseDataEnabled = extraReleaseDataEnabled;
        mLoginEnabled = loginEnabled;
        mLocalizationEnabled = Localization_Enable;
        mUploadOfflineAssociationData = uploadOfflineAssociationData;
        mSmartDeviceTypeEnabled = smartDeviceType_Enable;
        mRemoteCommandEnabled = remoteCommand_Enable;
        mUnAssignDeviceEnabled = UnAssignDevice_Enable;
        mWhiteListEnabled = WhiteList_Enable;
        mInfoBdEnabled = infoBd_Enable;
        // Language singleton used by every progress and alert text; each lookup passes an English
        // fallback for a missing key.
        mLanguage = Language.getInstance();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Only created here; LoginTimeAsync.run acquires it.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WAKELOCK_TAG);
        executorService = getExecutorService();
        // The parameter-table refresh runs only for the visible login flow, not for a silent login
        // with no dialog.
        if (mShowProgressDialog && executorService != null) {
            executorService.execute(new StoreFFAAndEMDData());
        }
        if (executorService != null) executorService.execute(new LoginTimeAsync());
        // The remote command manager gets the same credentials and server index and runs as its
        // own task; onDestroy stops it alongside this manager.
        remoteCommandManager = new RemoteCommandManager(context, userName, password, prefixIndex, remoteCommand_Enable);
        if (executorService != null) executorService.execute(remoteCommandManager);
    }


    /**
     * Seven threads, of which the constructor uses at most three; each call returns a new pool, so
     * it is called once, from the constructor.
     */
    private ExecutorService getExecutorService() {
        return Executors.newFixedThreadPool(7);
    }

    /**
     * Requests one page of unassigned devices for mUnassignedDevicesPageNumber and returns the raw
     * reply, or null when the device is offline. It is synchronized on the LoginManager instance,
     * which also guards setUnassignedDevicesResponse, so fetching and storing a page never overlap
     * across threads.
     */
    private synchronized HttpModel getUnassignedDevicesResponse() {
        // Before the first reply the total is unknown, so the text reads "… Page : 1"; once
        // pageCount is known it reads "… Page 2/5".
        if (mUnassignedDevicesPageCount == 0)
            showProgressMessage(mLanguage.get("RequestForUnassignedDevicesPage", "Request for Unassigned Devices Page") + " : " + mUnassignedDevicesPageNumber);
        else
            showProgressMessage(mLanguage.get("RequestForUnassignedDevicesPage", "Request for Unassigned Devices Page") + " " + mUnassignedDevicesPageNumber + "/" + mUnassignedDevicesPageCount);

        Map<String, String> requestParams = new HashMap();
        // The bdToken was stored by setLoginResponse, so this request only works after a
        // successful login in this or an earlier session.
        requestParams.put("bdToken", SPreferences.getBdToken(mContext));
        requestParams.put("userName", mUserName);
        requestParams.put("pageNumber", Integer.toString(mUnassignedDevicesPageNumber));
        // lastSentOn is sent only when a previous complete download saved a sentOn value; an empty
        // value omits the key so the server returns everything.
        if (!TextUtils.isEmpty(SPreferences.getLastSentOn(mContext)))
            requestParams.put("lastSentOn", SPreferences.getLastSentOn(mContext));
        String url = Config.getBaseURL(mContext, mPrefixIndex) + "Controllers/mobilev2/info/unassignedDevice3";
        // Offline gives null, which the caller treats as a failed page.
        if (Utils.isNetworkAvailable(mContext)) {
            return vhApiCallback.callUnassignedDevices(url, requestParams);
        } else {
            return null;
        }
    }

    /**
     * Stores one page of unassigned devices in the UnassignedDevice table and returns true when
     * the page was handled, false when stopped, when the reply is null or empty, or when parsing
     * or the insert fails. On page 1 it also fixes mUnassignedDevicesPageCount for the rest of the
     * download.
     */
    private synchronized boolean setUnassignedDevicesResponse(HttpModel httpModel) {
        if (canStop()) return false;

        try {

            // A null model or an empty body counts as failure and returns false before any table
            // change.
            if (httpModel != null && !TextUtils.isEmpty(httpModel.getResponse())) {
                JSONObject jsonObject = new JSONObject(httpModel.getResponse());
                // pageCount is read only from page 1, so later pages cannot change the total
                // mid-download.
                if (jsonObject.has("pageCount")
                        && mUnassignedDevicesPageNumber == 1) {
                    mUnassignedDevicesPageCount = jsonObject.optInt("pageCount");
                }
                long recordCount = 0;
                if (jsonObject.has("recordCount")) {
                    recordCount = jsonObject.optInt("recordCount");
                }
                SQLiteDatabase writableDatabase = SQLiteHelper.getWritableDatabaseInstance(mContext);
                // The existing row count decides whether stale rows must be removed before
                // inserting; with an empty table the deletes below are skipped.
                long count = new SqLiteUnassignedDeviceModel().count(mContext);

                // Drops devices the server reports as linked, then any row that belongs to another
                // user, so the table keeps only this user's unlinked devices.
                if (count > 0) {
                    if (jsonObject.has("linkedDevices") && !jsonObject.isNull("linkedDevices")) {
                        try {
                            JSONArray linkedDeviceArray = jsonObject.optJSONArray("linkedDevices");
                            List<String> linkedSmartDeviceIds = new ArrayList<>();
                            // Builds one "?" per non-blank id. For linkedDevices ["5", "", " 9 "]
                            // the ids become [5, 9] and the clause becomes "IN (?,?)", bound to
                            // "5" and "9"; blank entries add neither a placeholder nor an
                            // argument, so the counts always match.
                            StringBuilder placeholders = new StringBuilder();
                            if (linkedDeviceArray != null && linkedDeviceArray.length() > 0) {
                                for (int i = 0; i < linkedDeviceArray.length(); i++) {
                                    String linkedSmartDeviceId = linkedDeviceArray.optString(i, "").trim();
                                    if (!TextUtils.isEmpty(linkedSmartDeviceId)) {
                                        if (placeholders.length() > 0) placeholders.append(",");
                                        placeholders.append("?");
                                        linkedSmartDeviceIds.add(linkedSmartDeviceId);
                                    }
                                }
                            }
                            if (!linkedSmartDeviceIds.isEmpty())
                                executeUpdateDeleteStatement(writableDatabase, " DELETE FROM UnassignedDevice WHERE SmartDeviceId IN ("
                                        + placeholders
                                        + ")", linkedSmartDeviceIds.toArray(new String[0]));

                            // getUserId returns an int, so the concatenation yields a plain number
                            // in the SQL text. A failure in either delete is logged and the page
                            // is still stored.
                            executeUpdateDeleteStatement(writableDatabase, " DELETE FROM UnassignedDevice WHERE UserId <> "
                                    + SPreferences.getUserId(mContext));

                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }

                }
                int arrayLength = 0;
                // A page with neither a positive pageCount nor a positive recordCount carries no
                // devices, so the else branch returns true without touching the table or progress
                // text.
                if (mUnassignedDevicesPageCount > 0 || recordCount > 0) {
                    if (jsonObject.has("devices") && !jsonObject.isNull("devices")) {
                        JSONArray jsonDevices = jsonObject.optJSONArray("devices");
                        // optJSONArray returns null when "devices" is not an array; the length
                        // call then throws and the outer catch returns false.
                        arrayLength = jsonDevices.length();
                        SQLiteStatement statement = null;
                        try {

                            // Deletes rows for every device id in this page before inserting them
                            // again. For devices [[headers], [11, …], [12, …]] the string grows to
                            // ",11,12" and substring(1) gives "IN (11,12)". The ids come from
                            // optInt, so the list holds only numbers.
                            if (count > 0) {
                                String smartDeviceId = "";
                                // row 0 holds the column headers
                                for (int i = 0; i < jsonDevices.length(); i++) {
                                    if (i != 0) {
                                        JSONArray jsonArray = jsonDevices.optJSONArray(i);
                                        smartDeviceId += "," + jsonArray.optInt(0);
                                    }
                                }
                                if (!TextUtils.isEmpty(smartDeviceId)) {
                                    executeUpdateDeleteStatement(writableDatabase, " DELETE FROM UnassignedDevice WHERE SmartDeviceId IN ("
                                            + smartDeviceId.substring(1)
                                            + ")");
                                }
                            }

                            // Twenty-three columns and twenty-three placeholders; the column order
                            // has to match the binding that
                            // SqLiteUnassignedDeviceModel.saveStatement does, so a column added
                            // here needs a matching change there.
                            String sql = "INSERT OR REPLACE into UnassignedDevice " +
                                    "(SmartDeviceId," +//0//1
                                    "SmartDeviceTypeId," +//1/2
                                    "SerialNumber," +//2/3	
                                    "MacAddress," +//3/4	
                                    "IBeaconUuid," +//4/5
                                    "IBeaconMajor," +//5/6	
                                    "IBeaconMinor," +//6/7		
                                    "EddystoneUid," + //7/8		
                                    "EddystoneNameSpace," +//8/9	
                                    "EddystoneURL," + //9/10	
                                    "PrimarySASToken," + //10/11
                                    "SecondarySASToken," + //11/12	
                                    "UserId," + //12/13		
                                    "DefaultPassword," + //13/14		
                                    "PasswordGroup1," + //14/15	
                                    "PasswordGroup2," + //15/16		
                                    "PasswordGroup3," + //16/17	
                                    "PasswordGroup4," + //17/18	
                                    "PasswordGroup5," + //18/19		
                                    "LastRecordEventTime," + //19/20		
                                    "ShippingId," + //20/21
                                    "AccessToken," + //21/22
                                    "StaticMac)" + //22/23
                                    " values (?, ?, ?, ?, ?, ?, ?, ?, " +
                                    "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                                    "?, ?, ?);";

                            // One statement is compiled once and reused for every row of the page,
                            // then closed in finally.
                            statement = writableDatabase.compileStatement(sql);

                            // All rows of the page go in one transaction, so a failure leaves none
                            // of the page's inserts behind.
                            writableDatabase.beginTransaction();

                            for (int i = 0; i < jsonDevices.length(); i++) {
                                // Row 0 holds the column headers, so only rows 1 and up are
                                // stored.
                                if (i != 0) {
                                    JSONArray devicesArray = jsonDevices.optJSONArray(i);

                                    int smartDeviceId = devicesArray.optInt(0);
                                    int smartDeviceTypeId = devicesArray.optInt(1);
                                    String serialNumber = devicesArray.optString(2, "");
                                    String macAddress = devicesArray.optString(3, "");
                                    String iBeaconUUID = devicesArray.optString(4, "");
                                    int iBeaconMajor = devicesArray.optInt(5);
                                    int iBeaconMinor = devicesArray.optInt(6);
                                    String eddystoneUID = devicesArray.optString(7, "");
                                    String eddystoneNamespace = devicesArray.optString(8, "");
                                    String eddystoneURL = devicesArray.optString(9, "");
                                    String primarySASToken = devicesArray.optString(10, "");
                                    String secondarySASToken = devicesArray.optString(11, "");
                                    // UserId comes from the logged-in user in preferences, not
                                    // from the reply; that is what the "UserId <>" delete on the
                                    // next page compares against.
                                    int userId = SPreferences.getUserId(mContext);
                                    // A missing password element falls back to the library's
                                    // default password; the server's index 12 maps to
                                    // DefaultPassword, and indexes 18 and 19 map to ShippingId and
                                    // StaticMac.
                                    String defaultPassword = devicesArray.optString(12, DefaultPassword.PWD_DEFAULT.getPassword());
                                    String passwordGroup1 = devicesArray.optString(13, "");
                                    String passwordGroup2 = devicesArray.optString(14, "");
                                    String passwordGroup3 = devicesArray.optString(15, "");
                                    String passwordGroup4 = devicesArray.optString(16, "");
                                    String passwordGroup5 = devicesArray.optString(17, "");
                                    String shippingId = devicesArray.optString(18, "");
                                    // AccessToken is always stored empty for unassigned devices.
                                    String accessToken = "";
                                    String staticMac = devicesArray.optString(19, "");
                                    SqLiteUnassignedDeviceModel table = new SqLiteUnassignedDeviceModel();

                                    table.setSmartDeviceId(smartDeviceId);
                                    table.setSmartDeviceTypeId(smartDeviceTypeId);
                                    table.setSerialNumber(serialNumber);
                                    table.setMacAddress(macAddress);
                                    table.setIBeaconUuid(iBeaconUUID);
                                    table.setIBeaconMajor(iBeaconMajor);
                                    table.setIBeaconMinor(iBeaconMinor);
                                    table.setEddystoneUid(eddystoneUID);
                                    table.setEddystoneNameSpace(eddystoneNamespace);
                                    table.setEddystoneURL(eddystoneURL);
                                    table.setPrimarySASToken(primarySASToken);
                                    table.setSecondrySASToken(secondarySASToken);
                                    table.setUserId(userId);
                                    table.setDefaultPassword(defaultPassword);
                                    table.setPasswordGroup1(passwordGroup1);
                                    table.setPasswordGroup2(passwordGroup2);
                                    table.setPasswordGroup3(passwordGroup3);
                                    table.setPasswordGroup4(passwordGroup4);
                                    table.setPasswordGroup5(passwordGroup5);
                                    table.setShippingId(shippingId);
                                    table.setAccessToken(accessToken);
                                    table.setStaticMac(staticMac);
                                    table.saveStatement(statement);
                                }
                            }
                            // Marking success only after the loop means any exception inside it
                            // ends the transaction without commit.
                            writableDatabase.setTransactionSuccessful();
                        }
                        catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                            return false;
                        } finally {

                            // endTransaction commits if setTransactionSuccessful was reached and
                            // rolls back otherwise; it runs on both the success and the failure
                            // path.
                            writableDatabase.endTransaction();
                            if (statement != null) statement.close();
                        }
                    }
                } else {
                    return true;
                }
                showProgressMessage(mLanguage.get("UnassignedDevicesSuccessfullyDownloadedPage", "Unassigned Devices Successfully Downloaded Page") + " " + mUnassignedDevicesPageNumber + "/" + mUnassignedDevicesPageCount);
                // An empty devices array counts as success but skips saving sentOn.
                if (arrayLength == 0) return true;

                // Only the last page stores sentOn, so lastSentOn advances only after the final
                // page of a download is written.
                if (mUnassignedDevicesPageNumber == mUnassignedDevicesPageCount) {
                    if (jsonObject.has("sentOn")) SPreferences.setLastSentOn(mContext, jsonObject.optString("sentOn"));
                } else if (mUnassignedDevicesPageNumber != mUnassignedDevicesPageCount &&
                        (mUnassignedDevicesPageNumber != 0 && mUnassignedDevicesPageCount != 0)) {

                }
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any parsing failure, including a non-JSON body, is logged and reported as a failed
            // page.
            MyBugfender.Log.e(TAG, e);
            return false;
        }

    }


    /**
     * The main login sequence, run once on the pool. Its own methods are synchronized on this
     * inner instance, not on LoginManager, so they do not block the outer class's synchronized
     * methods.
     */
    private class LoginTimeAsync implements Runnable {
        public static final boolean isFFMBWhitelist = false;
        /**
         * Whitelist paging state, per LoginTimeAsync instance: the page number is 1-based and the
         * count is 0 until page 1 reports pageCount.
         */
        private int mFIXFFAWhiteListDevicesPageNumber = 1;
        private int mFIXFFAWhiteListDevicesPageCount = 0;

        @Override
        public void run() {
            // Any exception not handled by a stage falls to the catch at the end, which logs it,
            // closes the dialog and shows the connectivity alert; in that case loginSuccess is not
            // reached.
            try {
                // Acquired without a timeout and not released in run; it stays held until
                // onDestroy.
                if (mWakeLock != null) mWakeLock.acquire();
                // showProgress only posts the dialog creation to the UI thread; messages posted
                // afterwards from this thread queue behind it and so find the dialog already
                // built.
                if (mShowProgressDialog) showProgress();
                try {
                    // Credentials are published before login so other parts of the app can use
                    // them during the sequence; a failure here is printed and ignored.
                    Common.harborCredentials = new HarborCredentials(mUserName, mPassword, mPrefixIndex);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                SQLiteDatabase sqLiteDatabase;

                // Must come before any request, including the outer class's
                // getUnassignedDevicesResponse, which reads this field.
                vhApiCallback = new VHApiCallbackImpl(Config.getBaseURL(mContext, mPrefixIndex), mContext);

                // Reset for a full data refresh: clears the session-expired flag, restarts the
                // store download at page 1 and zeroes the outlet count, then drops the tables that
                // are rebuilt from the server.
                if (mExtraReleaseDataEnabled) {

                    SPreferences.setIsSessionExpired(mContext, false);
                    SPreferences.setInfoBDPageNumber(mContext, 1);
                    SPreferences.setOutletRecordCount(mContext, 0);


                    sqLiteDatabase = SQLiteHelper.getWritableDatabaseInstance(mContext);
                    executeStatement(sqLiteDatabase, "DROP TABLE IF EXISTS Location");
                    executeStatement(sqLiteDatabase, "DROP TABLE IF EXISTS Coolers");
                    executeStatement(sqLiteDatabase, "DROP TABLE IF EXISTS SmartDeviceType");
                    // If the stored user name or server index differs from this login, the
                    // per-user tables are dropped too and lastSentOn is cleared, so no data of the
                    // previous user survives and the next unassigned download starts from scratch.
                    if (!(SPreferences.getUserName(mContext).equals(mUserName)
                            && mPrefixIndex == SPreferences.getPrefix_Index(mContext))) {

                        MyBugfender.Log.d(TAG, "Login User Change Detected", 1);

                        SPreferences.setLastSentOn(mContext, "");
                        executeStatement(sqLiteDatabase, "DROP TABLE IF EXISTS UnassignedDevice");
                        executeStatement(sqLiteDatabase, "DROP TABLE IF EXISTS DeviceCommand");
                        executeStatement(sqLiteDatabase, "DROP TABLE IF EXISTS WhiteListDevice");
                    }

                    // Calls the helper's onCreate directly on the open database after the drops,
                    // before any later stage reads or writes these tables.
                    SQLiteHelper.getInstance(mContext).onCreate(sqLiteDatabase);
                }

                // With login disabled, the sequence goes straight to the later stages using the
                // bdToken already saved in preferences.
                if (mLoginEnabled) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        HttpModel loginHttpModel = getLoginResponse();
                        // Only HTTP 200 goes on to parse the body; setLoginResponse returns false
                        // both for a reply with success false and for a malformed body, and either
                        // ends the sequence.
                        if (loginHttpModel.getStatusCode() == 200) {
                            if (!setLoginResponse(loginHttpModel)) {
                                dismissProgress();
                                return;
                            }
                        } else {
                            // A 401 marks the user as logged out and sets the stored stop flag,
                            // which makes canStop true for this and other managers that read it,
                            // then broadcasts three stop and invalid-user actions.
                            if (loginHttpModel.getStatusCode() == 401) {
                                SPreferences.setIsLogout(mContext, true);
                                SPreferences.setIsStop(mContext, true);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(LoginManager.STOP_LOGIN_ACTION));
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("ovte.VG.VH.Stop.Action"));
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(LoginManager.USER_INVALID_ACTION));
                            }

                            // A 401 shows the wrong-credentials alert; any other status shows the
                            // server-connectivity alert. Alerts appear only in dialog mode.
                            dismissProgress();
                            if (mShowProgressDialog) {
                                if (loginHttpModel.getStatusCode() == 401) {
                                    Common.showAlertDialog(Login.loginActivity,
                                            mLanguage.get("CorrectUserNamePassword", "Username and password does not exist"), null, false);
                                } else {
                                    Common.showAlertDialog(Login.loginActivity,
                                            mLanguage.get("ServerConnectivityIssue", "Cannot connect to server, please try again."), null, false);
                                }

                            }
                            return;
                        }
                    } else {
                        // Offline ends the sequence with no alert; the dialog just closes.
                        dismissProgress();
                        return;
                    }
                }


                // Each stage starts with the same pattern: if canStop is true the dialog is closed
                // and run returns, so stages after a stop request never start.
                if (!canStop()) {
                    if (mLocalizationEnabled) {
                        // The localization download is not checked for success; the sequence
                        // continues either way.
                        LanguageUtils.getInstance().getLocalizationFile();
                    }
                } else {
                    dismissProgress();
                    return;
                }


                if (!canStop()) {
                    if (mSmartDeviceTypeEnabled) {
                        if (Utils.isNetworkAvailable(mContext)) {
                            // The request itself returns null when offline, so the null check
                            // covers connectivity lost between the two checks.
                            HttpModel smartDeviceTypeHttpModel = getSmartDeviceTypeResponse();
                            if (smartDeviceTypeHttpModel != null && smartDeviceTypeHttpModel.getStatusCode() == 200) {
                                // Failure to parse the catalogue ends the sequence with its own
                                // alert; firmware download failures inside it do not.
                                if (!setSmartDeviceTypeResponse(smartDeviceTypeHttpModel)) {
                                    dismissProgress();
                                    if (mShowProgressDialog)
                                        Common.showAlertDialog(Login.loginActivity, mLanguage.get("IssueOccurWhileFetchSmartDeviceType",
                                                "Issue occur while getting Smart Device Type Configuration."), null, false);
                                    return;
                                }
                            } else {
                                dismissProgress();
                                if (mShowProgressDialog) {
                                    // A 401 here is reported as an expired session, any other
                                    // failure as a connectivity problem.
                                    if (smartDeviceTypeHttpModel != null && smartDeviceTypeHttpModel.getStatusCode() == 401) {
                                        Common.showAlertDialog(Login.loginActivity,
                                                mLanguage.get("SessionExpired", "Session expired, please check your internet connection and login again"), null, false);
                                    } else {
                                        Common.showAlertDialog(Login.loginActivity,
                                                mLanguage.get("ServerConnectivityIssue", "Cannot connect to server, please try again."), null, false);
                                    }
                                }
                                return;
                            }
                        } else {
                            dismissProgress();
                            return;
                        }
                    }
                } else {
                    dismissProgress();
                    return;
                }


                // Always a full refresh: page counter back to 1, lastSentOn cleared and the table
                // emptied, so every run downloads the whole set.
                if (!canStop()) {
                    if (mUnAssignDeviceEnabled) {
                        mUnassignedDevicesPageNumber = 1;
                        SPreferences.setLastSentOn(mContext, "");
                        sqLiteDatabase = SQLiteHelper.getWritableDatabaseInstance(mContext);
                        executeStatement(sqLiteDatabase, "DELETE FROM UnassignedDevice");

                        if (Utils.isNetworkAvailable(mContext)) {
                            // Page 1 is fetched here to learn pageCount before the loop.
                            HttpModel unassignedDevicesHttpModel = getUnassignedDevicesResponse();
                            if (unassignedDevicesHttpModel != null && !TextUtils.isEmpty(unassignedDevicesHttpModel.getResponse())) {
                                JSONObject jsonObject = new JSONObject(unassignedDevicesHttpModel.getResponse());
                                // A reply without pageCount, a null reply or an empty body skips
                                // the stage without an alert and the sequence goes on.
                                if (jsonObject.has("pageCount")) {
                                    if (mUnassignedDevicesPageNumber == 1)
                                        mUnassignedDevicesPageCount = jsonObject.optInt("pageCount");
                                    if (setUnassignedDevicesResponse(unassignedDevicesHttpModel)) {
                                        // Advances the page number after each stored page until it
                                        // passes pageCount; with pageCount 3 the loop ends once
                                        // the number reaches 4. A count of 0 or 1 skips the loop.
                                        while (mUnassignedDevicesPageNumber <= mUnassignedDevicesPageCount && mUnassignedDevicesPageCount > 1) {
                                            // A lost connection after a page was stored counts as
                                            // failure too, ending the whole sequence with the
                                            // unassigned-devices alert.
                                            if (setUnassignedDevicesResponse(getUnassignedDevicesResponse()) && Utils.isNetworkAvailable(mContext)) {
                                                mUnassignedDevicesPageNumber++;
                                            } else {
                                                dismissProgress();
                                                if (mShowProgressDialog)
                                                    Common.showAlertDialog(Login.loginActivity, mLanguage.get("IssueOccurWhileFetchUnassignedDevices",
                                                            "Issue occur while getting Unassigned Devices."), null, false);
                                                return;
                                            }
                                        }
                                        Log.i(TAG, "onHandleIntent: while");
                                    } else {
                                        dismissProgress();
                                        if (mShowProgressDialog)
                                            Common.showAlertDialog(Login.loginActivity, mLanguage.get("IssueOccurWhileFetchUnassignedDevices",
                                                    "Issue occur while getting Unassigned Devices."), null, false);
                                        return;
                                    }
                                }
                            }
                        } else {
                            dismissProgress();
                            return;
                        }
                    }
                } else {
                    dismissProgress();
                    return;
                }

                // Best effort: the result is ignored, so a failed whitelist download does not stop
                // the login.
                if (!canStop() && mWhiteListEnabled && Utils.isNetworkAvailable(mContext)) {
                    setFIXFFAWhiteListDevicesResponse(getFIXFFAWhiteListDevicesResponse());
                }

                // Also best effort, but exceptions thrown inside downloadInfoBd propagate to the
                // catch below and end the sequence before loginSuccess.
                if (!canStop() && mInfoBdEnabled && Utils.isNetworkAvailable(mContext)) {
                    downloadInfoBd();
                }

                // Reached only when every required stage passed; false means the normal hand-off
                // rather than the must-update path.
                loginSuccess(false);

            } catch (Exception exception) {
                // Covers JSON errors from the first unassigned page, exceptions from
                // downloadInfoBd and any other unhandled failure.
                MyBugfender.Log.e(TAG, exception);
                dismissProgress();
                if (mShowProgressDialog)
                    Common.showAlertDialog(Login.loginActivity, mLanguage.get("ServerConnectivityIssue",
                            "Cannot connect to server, please try again."), null, false);
            }
        }

        /**
         * Downloads the user's stores (infoV2/bd) page by page, from the page stored in
         * InfoBDPageNumber, with each store's coolers (outlet/assets), into the Location and
         * Coolers tables. The next page is stored after each page, so a stopped download resumes.
         */
        private synchronized void downloadInfoBd() throws Exception {
            // UPPER_CAMEL_CASE makes Gson read each Java field from the capitalised JSON key, so a
            // field named storeId is read from "StoreId".
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();
            String url = Config.getBaseURL(mContext, mPrefixIndex);
            int pageCount = SPreferences.getInfoBDPageNumber(mContext);
            // pageCount starts as the stored page so the first page always runs; after each reply
            // it becomes the server's page count. Starting at page 1 with a server count of 3, the
            // loop fetches pages 1, 2 and 3 and ends at 4.
            for (int page = pageCount; page <= pageCount && !canStop(); page++) {
                Map<String, String> requestParams = new HashMap<>();
                requestParams.put("bdToken", SPreferences.getBdToken(mContext));
                requestParams.put("userName", mUserName);
                requestParams.put("PageNumber", Integer.toString(page));
                HttpModel httpModel = vhApiCallback.callGetInfoBD(url + "controllers/mobilev2/infoV2/bd", requestParams);
                // A failed page returns without advancing the stored page number, so the next
                // download retries that same page.
                if (!httpModel.isSuccess()) return;
                JSONObject jsonObject = new JSONObject(httpModel.getResponse());
                pageCount = jsonObject.optInt("pageCount");
                SPreferences.setOutletRecordCount(mContext, jsonObject.optInt("recordCount"));
                // A reply without a locations array makes toString throw, and the exception leaves
                // this method.
                List<SqLiteStoreModel> stores = gson.fromJson(jsonObject.optJSONArray("locations").toString(), new TypeToken<List<SqLiteStoreModel>>() {
                }.getType());
                for (SqLiteStoreModel store : stores) {
                    // The same parameter map is reused, so the assets request also carries
                    // bdToken, userName and PageNumber; StoreId is overwritten for each store.
                    requestParams.put("StoreId", Integer.toString(store.getStoreId()));
                    HttpModel assetsHttpModel = vhApiCallback.callOutletAssets(url + "Controllers/mobilev2/outlet/assets", requestParams);
                    if (!assetsHttpModel.isSuccess()) return;
                    List<SqLiteCoolerModel> coolers = gson.fromJson(new JSONObject(assetsHttpModel.getResponse()).optJSONArray("assets").toString(), new TypeToken<List<SqLiteCoolerModel>>() {
                    }.getType());
                    // The store's coolers are deleted before the new ones are saved, so each
                    // store's cooler set is replaced rather than merged.
                    executeUpdateDeleteStatement(SQLiteHelper.getWritableDatabaseInstance(mContext), "DELETE FROM Coolers WHERE StoreId = ?", new String[]{Integer.toString(store.getStoreId())});
                    for (SqLiteCoolerModel cooler : coolers) cooler.save(mContext);
                    // The store row is saved after its coolers, so an interrupted store leaves its
                    // coolers written but the store row not yet updated.
                    store.save(mContext);
                }
                // Saving page + 1 after every page lets a later run resume here instead of
                // starting over.
                SPreferences.setInfoBDPageNumber(mContext, page + 1);
            }
        }

        /**
         * Builds the login request from the entered credentials, the device's Wi-Fi MAC and an
         * AppInfo JSON that includes the current latitude and longitude text; the reply's status
         * and body are checked by run and setLoginResponse.
         */
        private synchronized HttpModel getLoginResponse() {
            showProgressMessage(mLanguage.get("RequestForLogin", "Request for Login."));
            Map<String, String> requestParams = new HashMap();
            requestParams.put("bdId", mUserName);
            requestParams.put("password", mPassword);
            requestParams.put("gwMAC", Utils.getWIFIMacAddress(mContext));
            requestParams.put("gwRegFlag", "false");
            requestParams.put("limit", "1");
            requestParams.put("AppInfo", AppInfoUtils.getJsonString(mContext, GetLocationUtils.getLatitudeText(mContext), GetLocationUtils.getLongitudeText(mContext)));
            String url = Config.getBaseURL(mContext, mPrefixIndex);
            return vhApiCallback.callLogin(url, requestParams);
        }

        /**
         * Asks for up to 1000 smart device types starting at 0, returning null when offline. The
         * user name is read from preferences and URL-encoded, unlike the other requests, which
         * send mUserName as entered.
         */
        private synchronized HttpModel getSmartDeviceTypeResponse() {
            showProgressMessage(mLanguage.get("RequestForSmartDeviceType", "Request for SmartDevice Configuration"));
            Map<String, String> additionalRequestParams = new HashMap<>();
            additionalRequestParams.put("AsArray", "0");
            additionalRequestParams.put("action", "list");
            String url = Config.getBaseURL(mContext, mPrefixIndex) + "Controllers/SmartDeviceType.ashx?";

            Map<String, String> requestParams = new HashMap<>();
            requestParams.put("start", "0");
            requestParams.put("limit", "1000");
            requestParams.put("bdToken", SPreferences.getBdToken(mContext));
            requestParams.put("userName", Utils.getURLEncode(SPreferences.getUserName(mContext)));
            requestParams.put("isFirmwareAvailable", "true");
            if (Utils.isNetworkAvailable(mContext)) {
                return vhApiCallback.callSmartDeviceType(url, requestParams, additionalRequestParams);
            } else {
                return null;
            }
        }

        /**
         * Sends the new bdToken with the app identifier and version; shows the step both in the
         * home screen status and in the login dialog.
         */
        private synchronized HttpModel getVersionCheckResponse(String authToken) {
            updateStatus(mLanguage.get("RequestForVersionCheck", "Request For Version Check"));
            showProgressMessage(mLanguage.get("RequestForVersionCheck", "Request For Version Check"));
            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("authToken", authToken);
            requestParams.put("appIdentifier", "com.galdero.maindfuapp");
            requestParams.put("applicationVersion", "1.11");
            String url = Config.getBaseURL(mContext, mPrefixIndex);
            return vhApiCallback.callVersionCheck(url, requestParams);

        }

        /**
         * Parses the smart device type catalogue, updates the SmartDeviceType table for the three
         * supported types, then downloads the firmware files it queued. Returns false only when
         * stopped or when the body is not valid JSON; an empty body, a missing records array and
         * any error while processing records still return true.
         */
        private synchronized boolean setSmartDeviceTypeResponse(HttpModel httpModel) {
            if (canStop()) return false;

            try {

                if (!TextUtils.isEmpty(httpModel.getResponse())) {
                    JSONObject jsonObject = new JSONObject(httpModel.getResponse());
                    if (jsonObject.has("records") && !jsonObject.isNull("records")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("records");
                        // Errors while processing records or downloading are logged here and do
                        // not change the return value, so run goes on to the next stage.
                        try {

                            Gson gson = Common.getGsonBuilder(false);
                            Type listType = new TypeToken<ArrayList<SqLiteSmartDeviceTypeModel>>() {
                            }.getType();
                            String path;
                            String fileName;
                            String fileNameModified;
                            String zipFileName;

                            boolean isHasVision;

                            ArrayList<String> ffmbFirmwares = new ArrayList<String>();
                            ArrayList<String> ffaFirmwares = new ArrayList<String>();
                            ArrayList<String> fdeFirmwares = new ArrayList<String>();

                            // Each record becomes a SqLiteSmartDeviceTypeModel; Gson returns null
                            // for a literal null array, which the check skips.
                            ArrayList<SqLiteSmartDeviceTypeModel> response = gson.fromJson(jsonArray.toString(), listType);
                            if (response != null) {
                                for (int i = 0; i < response.size(); i++) {

                                    SqLiteSmartDeviceTypeModel record = response.get(i);
                                    String modifiedOn = record.getModifiedOn();

                                    int smartDeviceType = record.getSmartDeviceTypeId();
                                    // Types other than the three accepted by isDeviceSupport are
                                    // neither stored nor given firmware downloads.
                                    if (isDeviceSupport(smartDeviceType)) {
                                        String smartDeviceTypeName = record.getName();
                                        boolean hasCabinetHealth = record.getHasCabinetHealth();
                                        boolean hasPowerSensor = record.getHasPowerSensor();
                                        boolean hasGPS = record.getHasGPS();
                                        isHasVision = record.getHasVision();
                                        String reference = record.getReference();
                                        String serialNumberPrefix = record.getSerialNumberPrefix();
                                        int hwMajor = record.getHwMajor();
                                        int hwMinor = record.getHwMinor();
                                        float latestFirmware = record.getLatestFirmware();
                                        String createdOn = record.getCreatedOn();
                                        String latestFFAFileName = record.getFileName();
                                        String latestSTMFileName = record.getSTMFileName();
                                        float latestSTMFirmware = record.getLatestSTMFirmware();

                                        String macAddressFrom = record.getMacAddressFrom();
                                        String macAddressTo = record.getMacAddressTo();
                                        String ffmbFileName = record.getZIPFileName();
                                        String latestSTM2FileName = record.getSTM2FileName();
                                        float latestSTM2Firmware = record.getLatestSTM2Firmware();

                                        // server paths of the firmware files to download
                                        String ffmbFirmwarePath;
                                        if (!TextUtils.isEmpty(ffmbFileName)) {
                                            ffmbFirmwarePath = "Firmware/" + ffmbFileName;
                                        } else {
                                            ffmbFirmwarePath = "";
                                        }
                                        String stmFirmwarePath;
                                        if (!TextUtils.isEmpty(latestSTMFileName)) {
                                            stmFirmwarePath = "Firmware/" + latestSTMFileName;
                                        } else {
                                            stmFirmwarePath = "";
                                        }
                                        String stm2FirmwarePath;
                                        if (!TextUtils.isEmpty(latestSTM2FileName)) {
                                            stm2FirmwarePath = "Firmware/" + latestSTM2FileName;
                                        } else {
                                            stm2FirmwarePath = "";
                                        }

                                        SqLiteSmartDeviceTypeModel smartDeviceTypeDb = new SqLiteSmartDeviceTypeModel();
                                        // Rows are matched by SerialNumberPrefix, not by id, so
                                        // one stored row per prefix is updated and only the first
                                        // match is used.
                                        List<SqLiteSmartDeviceTypeModel> smartDeviceTypeDbList = smartDeviceTypeDb.load(mContext, " SerialNumberPrefix = ?", new String[]{serialNumberPrefix});
                                        if (smartDeviceTypeDbList.size() > 0) {
                                            smartDeviceTypeDb = smartDeviceTypeDbList.get(0);
                                            // The id is written and saved first so it is current
                                            // even when ModifiedOn is unchanged and the full
                                            // update below is skipped.
                                            smartDeviceTypeDb.setSmartDeviceTypeId(smartDeviceType);
                                            smartDeviceTypeDb.save(mContext);

                                            // A stored ModifiedOn that is null or differs from the
                                            // server's triggers a full overwrite of every field
                                            // from the record.
                                            if (smartDeviceTypeDb.getModifiedOn() == null
                                                    || !smartDeviceTypeDb.getModifiedOn().equals(modifiedOn)) {

                                                smartDeviceTypeDb.setId(smartDeviceType);
                                                smartDeviceTypeDb.setSmartDeviceTypeId(smartDeviceType);
                                                smartDeviceTypeDb.setName(smartDeviceTypeName);
                                                smartDeviceTypeDb.setHasCabinetHealth(hasCabinetHealth);
                                                smartDeviceTypeDb.setHasPowerSensor(hasPowerSensor);
                                                smartDeviceTypeDb.setHasGPS(hasGPS);
                                                smartDeviceTypeDb.setHasVision(isHasVision);
                                                smartDeviceTypeDb.setReference(reference);
                                                smartDeviceTypeDb.setSerialNumberPrefix(serialNumberPrefix);
                                                smartDeviceTypeDb.setHwMajor(hwMajor);
                                                smartDeviceTypeDb.setHwMinor(hwMinor);
                                                smartDeviceTypeDb.setLatestFirmware(latestFirmware);
                                                smartDeviceTypeDb.setCreatedOn(createdOn);
                                                smartDeviceTypeDb.setModifiedOn(modifiedOn);
                                                smartDeviceTypeDb.setFileName(latestFFAFileName);
                                                smartDeviceTypeDb.setSTMFileName(latestSTMFileName);
                                                smartDeviceTypeDb.setLatestSTMFirmware(latestSTMFirmware);
                                                smartDeviceTypeDb.setMacAddressFrom(macAddressFrom);
                                                smartDeviceTypeDb.setMacAddressTo(macAddressTo);

                                                smartDeviceTypeDb.setZIPFileName(ffmbFileName);
                                                smartDeviceTypeDb.setSTM2FileName(latestSTM2FileName);
                                                smartDeviceTypeDb.setLatestSTM2Firmware(latestSTM2Firmware);
                                                smartDeviceTypeDb.save(mContext);

                                                // With extra release data every firmware file is
                                                // queued for download whether or not it exists
                                                // locally; the two STM files also need a non-zero
                                                // version.
                                                if (mExtraReleaseDataEnabled) {
                                                    if (!TextUtils.isEmpty(ffmbFirmwarePath))
                                                        ffmbFirmwares.add(ffmbFirmwarePath);

                                                    if (latestSTMFirmware != 0 &&
                                                            !TextUtils.isEmpty(stmFirmwarePath)) {
                                                        ffaFirmwares.add(stmFirmwarePath);
                                                    }

                                                    if (latestSTM2Firmware != 0 &&
                                                            !TextUtils.isEmpty(stm2FirmwarePath)) {
                                                        fdeFirmwares.add(stm2FirmwarePath);
                                                    }

                                                } else {

                                                    // Otherwise a file is queued only when its local
                                                    // copy is missing. The main firmware's local name
                                                    // uses GetModifiedHexFileName with true; the two STM
                                                    // files use false plus ".bin" and are checked only
                                                    // when the type has vision and a non-zero version.
                                                    fileName = Constants.getBaseFolder(mContext) + File.separator;
                                                    fileNameModified = fileName + Utils.GetModifiedHexFileName(ffmbFileName, true);
                                                    File Firmware = new File(fileNameModified);
                                                    if (!Firmware.exists() && !TextUtils.isEmpty(ffmbFirmwarePath))
                                                        ffmbFirmwares.add(ffmbFirmwarePath);

                                                    if (isHasVision && latestSTMFirmware != 0) {
                                                        fileName = Constants.getBaseFolder(mContext) + File.separator;
                                                        fileNameModified = fileName + Utils.GetModifiedHexFileName(latestSTMFileName, false) + ".bin";
                                                        Firmware = new File(fileNameModified);
                                                        if (!Firmware.exists() && !TextUtils.isEmpty(stmFirmwarePath)) {
                                                            ffaFirmwares.add(stmFirmwarePath);
                                                        }
                                                    }

                                                    if (isHasVision && latestSTM2Firmware != 0) {
                                                        fileName = Constants.getBaseFolder(mContext) + File.separator;
                                                        fileNameModified = fileName + Utils.GetModifiedHexFileName(latestSTM2FileName, false) + ".bin";
                                                        Firmware = new File(fileNameModified);
                                                        if (!Firmware.exists() && !TextUtils.isEmpty(stm2FirmwarePath))
                                                            fdeFirmwares.add(stm2FirmwarePath);
                                                    }
                                                }
                                            } else {

                                                // ModifiedOn unchanged: no field update, but missing
                                                // files are still queued; here both branches require
                                                // vision for the STM files.
                                                if (mExtraReleaseDataEnabled) {
                                                    if (!TextUtils.isEmpty(ffmbFirmwarePath))
                                                        ffmbFirmwares.add(ffmbFirmwarePath);

                                                    if (isHasVision && latestSTMFirmware != 0 && !TextUtils.isEmpty(stmFirmwarePath))
                                                        ffaFirmwares.add(stmFirmwarePath);
                                                    if (isHasVision && latestSTM2Firmware != 0 && !TextUtils.isEmpty(stm2FirmwarePath))
                                                        fdeFirmwares.add(stm2FirmwarePath);
                                                } else {

                                                    fileName = Constants.getBaseFolder(mContext) + File.separator;
                                                    fileNameModified = fileName + Utils.GetModifiedHexFileName(ffmbFileName, true);
                                                    File Firmware = new File(fileNameModified);
                                                    if (!Firmware.exists() && !TextUtils.isEmpty(ffmbFirmwarePath))
                                                        ffmbFirmwares.add(ffmbFirmwarePath);

                                                    if (isHasVision && latestSTMFirmware != 0) {
                                                        fileName = Constants.getBaseFolder(mContext) + File.separator;
                                                        fileNameModified = fileName + Utils.GetModifiedHexFileName(latestSTMFileName, false) + ".bin";
                                                        Firmware = new File(fileNameModified);
                                                        if (!Firmware.exists() && !TextUtils.isEmpty(stmFirmwarePath))
                                                            ffaFirmwares.add(stmFirmwarePath);
                                                    }


                                                    if (isHasVision && latestSTM2Firmware != 0) {
                                                        fileName = Constants.getBaseFolder(mContext) + File.separator;
                                                        fileNameModified = fileName + Utils.GetModifiedHexFileName(latestSTM2FileName, false) + ".bin";
                                                        Firmware = new File(fileNameModified);
                                                        if (!Firmware.exists() && !TextUtils.isEmpty(stm2FirmwarePath))
                                                            fdeFirmwares.add(stm2FirmwarePath);
                                                    }
                                                }
                                            }
                                        } else {
                                            // No row with this prefix: the empty model is filled
                                            // from the record and saved as a new row.
                                            smartDeviceTypeDb.setId(smartDeviceType);
                                            smartDeviceTypeDb.setSmartDeviceTypeId(smartDeviceType);
                                            smartDeviceTypeDb.setName(smartDeviceTypeName);
                                            smartDeviceTypeDb.setHasCabinetHealth(hasCabinetHealth);
                                            smartDeviceTypeDb.setHasPowerSensor(hasPowerSensor);
                                            smartDeviceTypeDb.setHasGPS(hasGPS);
                                            smartDeviceTypeDb.setHasVision(isHasVision);
                                            smartDeviceTypeDb.setReference(reference);
                                            smartDeviceTypeDb.setSerialNumberPrefix(serialNumberPrefix);
                                            smartDeviceTypeDb.setHwMajor(hwMajor);
                                            smartDeviceTypeDb.setHwMinor(hwMinor);
                                            smartDeviceTypeDb.setLatestFirmware(latestFirmware);
                                            smartDeviceTypeDb.setCreatedOn(createdOn);
                                            smartDeviceTypeDb.setModifiedOn(modifiedOn);
                                            smartDeviceTypeDb.setFileName(latestFFAFileName);
                                            smartDeviceTypeDb.setSTMFileName(latestSTMFileName);
                                            smartDeviceTypeDb.setLatestSTMFirmware(latestSTMFirmware);
                                            smartDeviceTypeDb.setMacAddressFrom(macAddressFrom);
                                            smartDeviceTypeDb.setMacAddressTo(macAddressTo);
                                            smartDeviceTypeDb.setZIPFileName(ffmbFileName);
                                            smartDeviceTypeDb.setSTM2FileName(latestSTM2FileName);
                                            smartDeviceTypeDb.setLatestSTM2Firmware(latestSTM2Firmware);
                                            smartDeviceTypeDb.save(mContext);

                                            // For a new row the STM files need only a non-empty
                                            // path and a non-zero version; vision is not checked
                                            // in either branch.
                                            if (mExtraReleaseDataEnabled) {
                                                if (!TextUtils.isEmpty(ffmbFirmwarePath))
                                                    ffmbFirmwares.add(ffmbFirmwarePath);
                                                if (!TextUtils.isEmpty(stmFirmwarePath) && latestSTMFirmware != 0) {
                                                    ffaFirmwares.add(stmFirmwarePath);
                                                }
                                                if (!TextUtils.isEmpty(stm2FirmwarePath) && latestSTM2Firmware != 0) {
                                                    fdeFirmwares.add(stm2FirmwarePath);
                                                }
                                            } else {

                                                fileName = Constants.getBaseFolder(mContext) + File.separator;
                                                fileNameModified = fileName + Utils.GetModifiedHexFileName(ffmbFileName, true);
                                                File Firmware = new File(fileNameModified);
                                                if (!Firmware.exists() && !TextUtils.isEmpty(ffmbFirmwarePath))
                                                    ffmbFirmwares.add(ffmbFirmwarePath);

                                                if (latestSTMFirmware != 0) {
                                                    fileName = Constants.getBaseFolder(mContext) + File.separator;
                                                    fileNameModified = fileName + Utils.GetModifiedHexFileName(latestSTMFileName, false) + ".bin";
                                                    Firmware = new File(fileNameModified);
                                                    if (!Firmware.exists() && !TextUtils.isEmpty(stmFirmwarePath))
                                                        ffaFirmwares.add(stmFirmwarePath);
                                                }


                                                if (latestSTM2Firmware != 0) {
                                                    fileName = Constants.getBaseFolder(mContext) + File.separator;
                                                    fileNameModified = fileName + Utils.GetModifiedHexFileName(latestSTM2FileName, false) + ".bin";
                                                    Firmware = new File(fileNameModified);
                                                    if (!Firmware.exists() && !TextUtils.isEmpty(stm2FirmwarePath))
                                                        fdeFirmwares.add(stm2FirmwarePath);
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                            // Each queued path has the form "Firmware/name". Splitting on "/"
                            // gives the folder and the file name: for "Firmware/abc.zip" the
                            // server path becomes "Firmware" + File.separator + "abc.zip", and the
                            // local target is the base folder plus
                            // GetModifiedHexFileName("abc.zip", true). A path with no "/" would
                            // make the index -2 lookup throw, which the inner catch logs.
                            for (String ffmbFirmware : ffmbFirmwares) {
                                fileName = Constants.getBaseFolder(mContext) + File.separator;
                                path = ffmbFirmware;
                                String[] spilitPath = path.split("/");
                                zipFileName = spilitPath[spilitPath.length - 1];
                                fileNameModified = fileName + Utils.GetModifiedHexFileName(zipFileName, true);
                                path = spilitPath[spilitPath.length - 2] + File.separator + zipFileName;
                                downloadFile(path, fileNameModified);
                            }
                            // STM and STM2 files use GetModifiedHexFileName with false and a
                            // ".bin" suffix, matching the names checked when they were queued.
                            // Download results are ignored, and downloadFile returns false without
                            // a request once canStop is true.
                            for (String ffaFirmware : ffaFirmwares) {
                                fileName = Constants.getBaseFolder(mContext) + File.separator;
                                path = ffaFirmware;
                                String[] spilitPath = path.split("/");
                                zipFileName = spilitPath[spilitPath.length - 1];
                                fileNameModified = fileName + Utils.GetModifiedHexFileName(zipFileName, false) + ".bin";
                                path = spilitPath[spilitPath.length - 2] + File.separator + zipFileName;
                                downloadFile(path, fileNameModified);
                            }
                            for (String fdeFirmware : fdeFirmwares) {
                                fileName = Constants.getBaseFolder(mContext) + File.separator;
                                path = fdeFirmware;
                                String[] spilitPath = path.split("/");
                                zipFileName = spilitPath[spilitPath.length - 1];
                                fileNameModified = fileName + Utils.GetModifiedHexFileName(zipFileName, false) + ".bin";
                                path = spilitPath[spilitPath.length - 2] + File.separator + zipFileName;
                                downloadFile(path, fileNameModified);
                            }
                        } catch (Exception e) {
                            MyBugfender.Log.e(TAG, e);
                        }
                    }
                }
                return true;
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
                return false;
            }
        }

        /**
         * Accepts exactly three device types, compared by their SmartDeviceType ids.
         */
        private synchronized boolean isDeviceSupport(int smartDeviceType) {
            return smartDeviceType == SmartDeviceType.SollatekFDE.getSmartDeviceTypeId() ||
                    smartDeviceType == SmartDeviceType.SmartTag5G_V3.getSmartDeviceTypeId() ||
                    smartDeviceType == SmartDeviceType.SmartTag5GS_V3.getSmartDeviceTypeId();
        }

        /**
         * Requests the whitelist page in mFIXFFAWhiteListDevicesPageNumber with the gateway's
         * Wi-Fi MAC. There is no connectivity check here; callers check before the first page.
         */
        private HttpModel getFIXFFAWhiteListDevicesResponse() {
            if (mFIXFFAWhiteListDevicesPageCount == 0)
                showProgressMessage("Request for WhiteListDevice Page : " + mFIXFFAWhiteListDevicesPageNumber);
            else
                showProgressMessage("Request for WhiteListDevice Page " + mFIXFFAWhiteListDevicesPageNumber + "/" + mFIXFFAWhiteListDevicesPageCount);

            Map<String, String> requestParams = new HashMap();
            requestParams.put("bdToken", SPreferences.getBdToken(mContext));
            requestParams.put("userName", mUserName);
            requestParams.put("gwMAC", Utils.getWIFIMacAddress(mContext));
            requestParams.put("PageNumber", Integer.toString(mFIXFFAWhiteListDevicesPageNumber));
            String url = Config.getBaseURL(mContext, mPrefixIndex) + "controllers/mobilev2/info/whiteListDevice";

            return vhApiCallback.callWhileListDevices(url, requestParams);
        }

        /**
         * Stores one whitelist page and then fetches and stores the following pages by calling
         * itself, so one call from run downloads everything. Page 1 empties the table first.
         * Returns false on a missing or empty reply, a parse failure, or a non-200 page; insert
         * failures are only logged.
         */
        private boolean setFIXFFAWhiteListDevicesResponse(HttpModel httpModel) {
            if (canStop()) return false;

            if (httpModel != null && !TextUtils.isEmpty(httpModel.getResponse())) {
                try {

                    JSONObject jsonObject;
                    jsonObject = new JSONObject(httpModel.getResponse());
                    // pageCount is read only from page 1 and kept for the following recursive
                    // calls.
                    if (jsonObject.has("pageCount")
                            && mFIXFFAWhiteListDevicesPageNumber == 1) {
                        mFIXFFAWhiteListDevicesPageCount = jsonObject.optInt("pageCount");
                    }
                    // A pageCount of 0 means there is nothing to store; the table is left
                    // unchanged and the call returns true.
                    if ((mFIXFFAWhiteListDevicesPageCount > 0)) {

                        showProgressMessage("WhiteListDevices Successfully Downloaded Page " + mFIXFFAWhiteListDevicesPageNumber + "/" + mFIXFFAWhiteListDevicesPageCount);

                        SqLiteWhiteListDeviceModel whiteListDeviceTable = new SqLiteWhiteListDeviceModel();
                        // The table is emptied only on page 1, so the following pages add to it
                        // instead of replacing earlier pages.
                        if (mFIXFFAWhiteListDevicesPageNumber == 1)
                            whiteListDeviceTable.delete(mContext);

                        if (jsonObject.has("whitelist") && !jsonObject.isNull("whitelist")) {

                            JSONArray jsonWhiteList = jsonObject.optJSONArray("whitelist");
                            List<String> arrayHeadData = new ArrayList<>();
                            SQLiteDatabase writableDatabase = SQLiteHelper.getWritableDatabaseInstance(mContext);
                            SQLiteStatement statement = null;
                            try {

                                String SQLCommand = "INSERT OR REPLACE into WhiteListDevice " +
                                        "(SmartDeviceId," + //0//1
                                        "SmartDeviceTypeId," + //1/2	
                                        "SerialNumber," + //2/3	
                                        "MacAddress," + //3/4	
                                        "IBeaconUuid," + //4/5	
                                        "IBeaconMajor," + //5/6	
                                        "IBeaconMinor," + //6/7	
                                        "EddystoneUid," + //7/8	
                                        "EddystoneNameSpace," + //8/9	
                                        "EddystoneURL," + //9/10	
                                        "PrimarySASToken," + //10/11	
                                        "SecondarySASToken," + //11/12	
                                        "PasswordFlag," + //12/13	
                                        "DefaultPassword," + //13/14
                                        "PasswordGroup1," + //14/15	
                                        "PasswordGroup2," + //15/16	
                                        "PasswordGroup3," + //16/17	
                                        "PasswordGroup4," + //17/18	
                                        "PasswordGroup5," + //18/19
                                        "CoolerId," + //19/20	
                                        "LastRecordEventTime," +//20/21 
                                        "ShippingId," +//21/22 
                                        "AccessToken," +//22/23
                                        "StaticMac," +//23/24
                                        "DoubleDoorStatus)" +//24/25
                                        " values (?, ?, ?, ?, ?, ?, ?, ?, " +
                                        "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
                                        "?, ?, ?, ?, ?);";
                                statement = writableDatabase.compileStatement(SQLCommand);
                                writableDatabase.beginTransaction();
                                for (int i = 0; i < jsonWhiteList.length(); i++) {

                                    JSONArray jsonArray = jsonWhiteList.optJSONArray(i);
                                    // row 0 holds the column headers
                                    if (i == 0) {
                                        // The header names are collected from row 0, while values
                                        // are read by fixed position.
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            String value = jsonArray.optString(j, "");
                                            arrayHeadData.add(value);
                                        }
                                    } else {
                                        int smartDeviceId = jsonArray.optInt(0);
                                        int smartDeviceTypeId = jsonArray.optInt(1);
                                        String serialNumber = jsonArray.optString(2, "");
                                        String macAddress = jsonArray.optString(3, "");
                                        String iBeaconUUID = jsonArray.optString(4, "");
                                        int iBeaconMajor = jsonArray.optInt(5);
                                        int iBeaconMinor = jsonArray.optInt(6);
                                        String eddystoneUID = jsonArray.optString(7, "");
                                        String eddystoneNamespace = jsonArray.optString(8, "");
                                        String eddystoneURL = jsonArray.optString(9, "");
                                        String primarySASToken = jsonArray.optString(10, "");
                                        String secondarySASToken = jsonArray.optString(11, "");
                                        // PasswordFlag is always stored as 0 and StaticMac as
                                        // empty; index 12 maps to DefaultPassword with the default
                                        // password as fallback, index 18 to CoolerId, 19 to
                                        // LastRecordEventTime and 20 to AccessToken.
                                        int passwordFlag = 0;
                                        String defaultPassword = jsonArray.optString(12, DefaultPassword.PWD_DEFAULT.getPassword());
                                        String passwordGroup1 = jsonArray.optString(13, "");
                                        String passwordGroup2 = jsonArray.optString(14, "");
                                        String passwordGroup3 = jsonArray.optString(15, "");
                                        String passwordGroup4 = jsonArray.optString(16, "");
                                        String passwordGroup5 = jsonArray.optString(17, "");
                                        String coolerId = jsonArray.optString(18, "");
                                        String lastRecordEventTime = jsonArray.optString(19, "");
                                        String accessToken = jsonArray.optString(20, "");

                                        String staticMac = "";
                                        SqLiteWhiteListDeviceModel table = new SqLiteWhiteListDeviceModel();
                                        table.setSmartDeviceId(smartDeviceId);
                                        table.setSmartDeviceTypeId(smartDeviceTypeId);
                                        table.setSerialNumber(serialNumber);
                                        table.setMacAddress(macAddress);
                                        table.setIBeaconUuid(iBeaconUUID);
                                        table.setIBeaconMajor(iBeaconMajor);
                                        table.setIBeaconMinor(iBeaconMinor);
                                        table.setEddystoneUid(eddystoneUID);
                                        table.setEddystoneNameSpace(eddystoneNamespace);
                                        table.setEddystoneURL(eddystoneURL);
                                        table.setPrimarySASToken(primarySASToken);
                                        table.setSecondrySASToken(secondarySASToken);
                                        table.setPasswordFlag(passwordFlag);
                                        table.setDefaultPassword(defaultPassword);
                                        table.setPasswordGroup1(passwordGroup1);
                                        table.setPasswordGroup2(passwordGroup2);
                                        table.setPasswordGroup3(passwordGroup3);
                                        table.setPasswordGroup4(passwordGroup4);
                                        table.setPasswordGroup5(passwordGroup5);
                                        table.setCoolerId(coolerId);
                                        table.setLastRecordEventTime(lastRecordEventTime);
                                        table.setAccessToken(accessToken);
                                        table.setStaticMac(staticMac);
                                        table.saveStatement(statement);

                                    }

                                }
                                writableDatabase.setTransactionSuccessful();
                            } catch (Exception e) {
                                MyBugfender.Log.e(TAG, e);
                            } finally {

                                writableDatabase.endTransaction();
                                if (statement != null) statement.close();
                            }
                        }
                    } else {
                        return true;
                    }
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                    return false;
                }
            } else {
                return false;
            }

            // Pages chain by recursion. With pageCount 3: page 1 is stored and the number becomes
            // 2, the nested call stores page 2 and moves to 3, and the innermost call stores page
            // 3 and returns true because the number equals the count. Nesting depth equals the
            // page count.
            try {
                if ((mFIXFFAWhiteListDevicesPageNumber == mFIXFFAWhiteListDevicesPageCount)) {
                    return true;
                } else if (mFIXFFAWhiteListDevicesPageNumber != mFIXFFAWhiteListDevicesPageCount &&
                        (mFIXFFAWhiteListDevicesPageNumber != 0 && mFIXFFAWhiteListDevicesPageCount != 0)) {
                    mFIXFFAWhiteListDevicesPageNumber++;
                    HttpModel httpModel1 = getFIXFFAWhiteListDevicesResponse();
                    // A non-200 page ends the chain with false; a null reply throws here and is
                    // logged with false as the result.
                    if (httpModel1.getStatusCode() == 200) {
                        return setFIXFFAWhiteListDevicesResponse(httpModel1);
                    } else {
                        return false;
                    }
                }

                return true;
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
                return false;
            }
        }

        /**
         * Applies a login reply. With success true it stores the session (userId, bdToken, role,
         * module access, location limit), rebuilds the device type configuration table and runs
         * the version check, then returns true. A false success, a missing success key, an empty
         * body or any exception returns false; alerts appear only in dialog mode.
         */
        private synchronized boolean setLoginResponse(HttpModel response) {
            try {

                if (!TextUtils.isEmpty(response.getResponse())) {

                    JSONObject jsonObject = new JSONObject(response.getResponse());
                    if (jsonObject.has("success")) {
                        if (jsonObject.optBoolean("success")) {
                            SPreferences.setDayChangeCheck(mContext, System.currentTimeMillis());
                            SPreferences.setHabInfoSentEnable(mContext.getApplicationContext(), true);
                            SPreferences.setIsUnauthorizedLoginRequired(mContext.getApplicationContext(), false);
                            // Credentials are published again after a confirmed login; the stored
                            // stop flag is cleared so canStop no longer trips from an earlier 401.
                            Common.harborCredentials = new HarborCredentials(mUserName, mPassword, mPrefixIndex);
                            SPreferences.setIsStop(mContext, false);
                            boolean isHasConfigurationModule = false;

                            if (jsonObject.has("HasConfigurationModule")) {
                                isHasConfigurationModule = jsonObject.optBoolean("HasConfigurationModule");
                            }

                            // A reply without userId or bdToken stores 0 and an empty token, and
                            // later requests then send that empty token.
                            int userId = 0;
                            if (jsonObject.has("userId")) {
                                userId = jsonObject.optInt("userId");
                            }
                            String bdToken = "";
                            if (jsonObject.has("bdToken")) {
                                bdToken = jsonObject.optString("bdToken");
                            }
                            SPreferences.setUserId(mContext, userId);

                            // The single HasConfigurationModule flag grants or denies all three
                            // modules together; without the key all three are denied.
                            SPreferences.setFactorySetupModuleAccess(mContext, isHasConfigurationModule);
                            SPreferences.setProvisionDeviceModuleAccess(mContext, isHasConfigurationModule);
                            SPreferences.setDeviceDiagnosticsModuleAccess(mContext, isHasConfigurationModule);
                            SPreferences.setLastLogin(mContext);
                            SPreferences.setBdToken(mContext, bdToken);
                            SPreferences.setRoleName(mContext, jsonObject.optString("roleName"));
                            Utils.sendBugfenderInfo(userId, mUserName);
                            if (jsonObject.has("isLimitLocation")) {
                                SPreferences.setIsLimitLocation(mContext, jsonObject.optBoolean("isLimitLocation"));
                            }

                            SqLiteSmartDeviceTypeConfigModel smartDeviceTypeConfig = new SqLiteSmartDeviceTypeConfigModel();
                            // The whole configuration table is emptied before the reply's entries
                            // are saved, so entries the server no longer sends are removed.
                            smartDeviceTypeConfig.delete(mContext);
                            if (jsonObject.has("smartDeviceTypeConfig") && !jsonObject.isNull("smartDeviceTypeConfig")) {

                                JSONArray jsonArray = jsonObject.optJSONArray("smartDeviceTypeConfig");

                                String configuration;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                    int smartDeviceTypeId = jsonObject1.optInt("SmartDeviceTypeId");
                                    String smartDeviceType = jsonObject1.optString("SmartDeviceType");
                                    int clientId = jsonObject1.optInt("ClientId");
                                    String client = jsonObject1.optString("Client");
                                    String reference = jsonObject1.optString("Reference");
                                    String serialNumberPrefix = jsonObject1.optString("SerialNumberPrefix");
                                    int hwMajor = jsonObject1.optInt("HwMajor");
                                    int hwMinor = jsonObject1.optInt("HwMinor");
                                    // Float.parseFloat throws on an empty or non-numeric
                                    // LatestFirmware, and a missing SmartDeviceTypeConfig object
                                    // throws on toString; either ends in the catch below, failing
                                    // the login with an alert.
                                    float latestFirmware = Float.parseFloat(jsonObject1.optString("LatestFirmware"));
                                    configuration = jsonObject1.optJSONObject("SmartDeviceTypeConfig").toString();

                                    SqLiteSmartDeviceTypeConfigModel smartDeviceTypeConfigModel = new SqLiteSmartDeviceTypeConfigModel();
                                    List<SqLiteSmartDeviceTypeConfigModel> configModelList = smartDeviceTypeConfigModel.
                                            load(mContext, " SmartDeviceTypeId = ?  AND ClientId = ?", new String[]{Integer.toString(smartDeviceTypeId)
                                                    , Integer.toString(clientId)});
                                    // A row for the same type and client is removed before saving,
                                    // so each pair keeps one row.
                                    if (configModelList.size() > 0) {

                                        smartDeviceTypeConfigModel = configModelList.get(0);
                                        smartDeviceTypeConfigModel.delete(mContext);
                                    }
                                    smartDeviceTypeConfigModel = new SqLiteSmartDeviceTypeConfigModel();
                                    smartDeviceTypeConfigModel.setSmartDeviceTypeId(smartDeviceTypeId);
                                    smartDeviceTypeConfigModel.setSmartDeviceType(smartDeviceType);
                                    smartDeviceTypeConfigModel.setClientId(clientId);
                                    smartDeviceTypeConfigModel.setClient(client);
                                    smartDeviceTypeConfigModel.setReference(reference);
                                    smartDeviceTypeConfigModel.setSerialNumberPrefix(serialNumberPrefix);
                                    smartDeviceTypeConfigModel.setHwMajor(hwMajor);
                                    smartDeviceTypeConfigModel.setHwMinor(hwMinor);
                                    smartDeviceTypeConfigModel.setLatestFirmware(latestFirmware);
                                    smartDeviceTypeConfigModel.setConfiguration(configuration);
                                    smartDeviceTypeConfigModel.save(mContext);
                                }
                            }


                            // Version check failures are ignored; only a successful parsed reply
                            // updates the API version, download link and update text in
                            // preferences.
                            HttpModel versionCheckHttpModel = getVersionCheckResponse(bdToken);
                            if (versionCheckHttpModel != null && versionCheckHttpModel.isSuccess()
                                    && !TextUtils.isEmpty(versionCheckHttpModel.getResponse())) {
                                JSONObject jsonObject1 = new JSONObject(versionCheckHttpModel.getResponse());
                                Gson gson = new Gson();
                                VersionCheckModel versionCheckModel = gson.fromJson(jsonObject1.toString(), VersionCheckModel.class);
                                if (versionCheckModel != null && versionCheckModel.isSuccess()) {
                                    SPreferences.setAPIVersionResponse(mContext, versionCheckModel.getApiVersionResponse());
                                    SPreferences.setAppDownloadLink(mContext, versionCheckModel.getDownloadLink());
                                    SPreferences.setAppUpdateText(mContext, versionCheckModel.getText());
                                }
                            }

                            showProgressMessage(mLanguage.get("LoginSuccessful", "Login Successful, Downloading other things now."));
                            return true;
                        } else {
                            // success false: the server's message is shown when present, otherwise
                            // a generic login alert.
                            if (mShowProgressDialog) {
                                dismissProgress();

                                String message = null;
                                if (jsonObject.has("message")) {
                                    message = jsonObject.optString("message");
                                }

                                if (TextUtils.isEmpty(message)) {
                                    Common.showAlertDialog(Login.loginActivity, mLanguage.get("IssueOccurWhileLogin", "Issue occur while login."), null, false);
                                } else {
                                    Common.showAlertDialog(Login.loginActivity, message, null, false);
                                }
                            }

                        }
                    }

                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
                if (mShowProgressDialog) {
                    dismissProgress();
                    Common.showAlertDialog(Login.loginActivity, mLanguage.get("IssueOccurWhileLogin",
                            "Issue occur while login."), null, false);
                }
            }

            return false;
        }

        /**
         * Finishes a visible login: saves the credentials and server details and tells the login
         * screen to move on, or to show the must-update alert when isMustUpdate is true. Returns
         * false only for the must-update path.
         */
        private boolean loginSuccess(final boolean isMustUpdate) {
            // With no live login activity or in silent mode, it returns true at once, so the
            // entered user name, password and server index are not written to preferences in that
            // case.
            if (Login.loginActivity == null || !mShowProgressDialog || Login.loginActivity.isFinishing())
                return true;

            // Empty user names and passwords are not stored, keeping any earlier values.
            if (!TextUtils.isEmpty(mUserName))
                SPreferences.setUserName(mContext, mUserName);
            if (!TextUtils.isEmpty(mPassword))
                SPreferences.setPassword(mContext, mPassword);
            SPreferences.setPrefix_Index(mContext, mPrefixIndex);
            List<ServerInfoModel> serverInfoList = ServerConfig.getOfflineList(mContext);
            if (serverInfoList != null) {
                for (ServerInfoModel serverInfoModel : serverInfoList) {
                    // The server name and URL come from the offline server list entry whose id
                    // equals mPrefixIndex; with no match, or a null list, the stored values stay
                    // as they were.
                    if (serverInfoModel.getId() == mPrefixIndex) {
                        SPreferences.setServerName(mContext, "" + serverInfoModel.getName());
                        SPreferences.setServerURL(mContext, "" + serverInfoModel.getUrl());
                        break;
                    }
                }
            }
            if (isMustUpdate) {
                Login.loginActivity.runOnUiThread(() -> {
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                        if (Login.loginActivity != null && !Login.loginActivity.isFinishing())
                            Login.loginActivity.showMustUpdateAlert();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
                return false;
            }

            // Dismissing and moving on happen in one UI-thread block so the dialog is closed
            // before the next page opens.
            Login.loginActivity.runOnUiThread(() -> {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    if (Login.loginActivity != null) Login.loginActivity.moveToNextPage();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            return true;
        }

        /**
         * Returns false without a request once canStop is true; otherwise returns the callback's
         * result for saving the server file to the local path.
         */
        private synchronized boolean downloadFile(String filename, String fileNameModified) {
            if (canStop()) return false;

            return vhApiCallback.downloadFile(filename, fileNameModified);

        }

    }


    /**
     * Writes the text to the home screen's status when it exists; exceptions are printed and
     * ignored.
     */
    private synchronized void updateStatus(String text) {
        try {
            if (HomeActivity.homeActivity != null) {
                HomeActivity.homeActivity.updateStatus(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the dialog's message on the UI thread. Empty text, silent mode, a missing or
     * finishing activity and a dialog not showing all drop the message without error.
     */
    private void showProgressMessage(final String msg) {

        if (!TextUtils.isEmpty(msg)) {
            if (Login.loginActivity != null && mShowProgressDialog && !Login.loginActivity.isFinishing()) {
                Login.loginActivity.runOnUiThread(() -> {
                    try {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.setMessage("" + msg);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
            }
        }
    }

    /**
     * Builds and shows a non-cancelable, indeterminate dialog with no title on the UI thread.
     */
    private void showProgress() {
        try {
            if (Login.loginActivity != null && !Login.loginActivity.isFinishing()) {
                Login.loginActivity.runOnUiThread(() -> {
                    try {
                        // Checked again inside the block because the activity can finish between
                        // posting and running it.
                        if (Login.loginActivity != null && !Login.loginActivity.isFinishing()) {
                            mProgressDialog = new ProgressDialog(Login.loginActivity);
                            mProgressDialog.setMessage(mLanguage.get("PleaseWait", "Please Wait"));
                            mProgressDialog.setIndeterminate(true);
                            mProgressDialog.setCancelable(false);
                            mProgressDialog.setCanceledOnTouchOutside(false);
                            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            mProgressDialog.show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                });
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the home screen status and, in dialog mode, dismisses the dialog on the UI thread;
     * safe to call when no dialog was ever shown because of the null and isShowing checks.
     */
    private void dismissProgress() {
        updateStatus("");
        if (Login.loginActivity != null && mShowProgressDialog) {
            Login.loginActivity.runOnUiThread(() -> {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        }
    }

    /**
     * True once onDestroy has run or when the stored stop flag is set, for example by a 401 login
     * reply; clearing the stored flag happens only after a successful login.
     */
    private boolean canStop() {
        return mStopManager || SPreferences.getIsStop(mContext);
    }

    /**
     * Stops everything this manager started. The flag is set first so running loops see canStop as
     * true even if they ignore thread interruption.
     */
    public void onDestroy() {
        mStopManager = true;

        if (smartDeviceTypeManager != null) {
            smartDeviceTypeManager.onDestroy();
        }
        if (remoteCommandManager != null) {
            remoteCommandManager.onDestroy();
        }
        try {

            if (executorService != null) {
                if (!executorService.isShutdown()) {
                    // shutdownNow interrupts running tasks and drops queued ones; a task in the
                    // middle of a blocking request finishes that step and then stops at its next
                    // canStop check.
                    executorService.shutdownNow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateStatus("");
        try {
            // WakeLock.release throws when the lock is not held, for example when onDestroy runs
            // before run acquired it or runs twice; the empty catch absorbs that.
            if (mWakeLock != null) {
                mWakeLock.release();
            }
        } catch (Throwable th) {
        }
        dismissProgress();
    }

    /**
     * Refreshes four parameter tables one after another, each in its own try block, so a failure
     * in one is logged and the next still runs. Submitted only in dialog mode.
     */
    private class StoreFFAAndEMDData implements Runnable {

        @Override
        public void run() {
            try {
                SQLiteDatabase sqLiteDatabase = SQLiteHelper.getWritableDatabaseInstance(mContext);
                try {
                    // The delete runs before beginTransaction, so it is committed on its own; if
                    // the loader then fails, the transaction is ended without success and the
                    // table stays emptied rather than keeping its old rows.
                    executeUpdateDeleteStatement(sqLiteDatabase, "DELETE FROM FFAParameterData");
                    sqLiteDatabase.beginTransaction();
                    Utils.getFFAParameterList(mContext);
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                } finally {
                    sqLiteDatabase.endTransaction();
                }

                try {
                    executeUpdateDeleteStatement(sqLiteDatabase, "DELETE FROM SmartDeviceEMDParameters");
                    sqLiteDatabase.beginTransaction();
                    Utils.getEMDParameterList(mContext);
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                } finally {
                    sqLiteDatabase.endTransaction();
                }

                try {
                    executeUpdateDeleteStatement(sqLiteDatabase, "DELETE FROM FDEParameterData");
                    sqLiteDatabase.beginTransaction();
                    // The FDE and GMC4V2 loaders receive the open database, so their writes belong
                    // to the transaction begun just above.
                    Utils.getFDEParameterList(mContext, sqLiteDatabase);
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                } finally {
                    sqLiteDatabase.endTransaction();
                }

                try {
                    executeUpdateDeleteStatement(sqLiteDatabase, "DELETE FROM GMC4V2ParameterData");
                    sqLiteDatabase.beginTransaction();
                    Utils.getGMC4V2ParameterList(mContext, sqLiteDatabase);
                    sqLiteDatabase.setTransactionSuccessful();
                } catch (Exception e) {
                    MyBugfender.Log.e(TAG, e);
                } finally {
                    sqLiteDatabase.endTransaction();
                }
            } catch (Exception e) {
                MyBugfender.Log.e(TAG, e);
            }
        }
    }

    /**
     * Runs one SQL statement with no result, such as DROP TABLE; errors are logged and not thrown,
     * so a failed statement never stops the caller.
     */
    private void executeStatement(SQLiteDatabase sqLiteDatabase, String sql) {
        try {
            SQLiteStatement dropStatement = sqLiteDatabase.compileStatement(sql);
            dropStatement.execute();
            dropStatement.close();
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Runs an UPDATE or DELETE with no arguments; errors are logged, not thrown.
     */
    private void executeUpdateDeleteStatement(SQLiteDatabase sqLiteDatabase, String sql) {
        try {
            SQLiteStatement dropStatement = sqLiteDatabase.compileStatement(sql);
            dropStatement.executeUpdateDelete();
            dropStatement.close();
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }

    }

    /**
     * Binds the strings in order to the "?" placeholders, first string to the first one, then runs
     * the UPDATE or DELETE. The array length must equal the placeholder count; a mismatch throws
     * and is only logged, so nothing is deleted.
     */
    private void executeUpdateDeleteStatement(SQLiteDatabase sqLiteDatabase, String sql, String[] bindArgs) {
        try {
            SQLiteStatement statement = sqLiteDatabase.compileStatement(sql);
            statement.bindAllArgsAsStrings(bindArgs);
            statement.executeUpdateDelete();
            statement.close();
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
    }

    /**
     * Intent extra key names, most pairing with a constructor setting, such as EXTRA_PREFIX_INDEX
     * with prefixIndex and EXTRA_INFOBD_ENABLE with infoBd_Enable.
     */
    public interface LoginIntentParamKey {
        String EXTRA_USERNAME = "extra_UserName";
        String EXTRA_PASSWORD = "extra_Password";
        String EXTRA_PREFIX_INDEX = "extra_Prefix_Index";
        String EXTRA_LOGIN_ENABLE = "extra_Login_Enable";
        String EXTRA_SHOWPROGRESSDIALOG_ENABLE = "extra_ShowProgressDialog_Enable";
        String EXTRA_RELEASEDATA_ENABLE = "extra_ReleaseData_Enable";
        String EXTRA_FFA_PARAMETER_DATA = "extra_ffa_parameter_data";
        String EXTRA_SMARTDEVICETYPE_ENABLE = "extra_SmartDeviceType_Enable";
        String EXTRA_UNASSIGNEDDEVICES_ENABLE = "extra_UnassignedDevices_Enable";
        String EXTRA_WHITELIST_ENABLE = "extra_WhiteList_Enable";
        String EXTRA_LOCALIZATION_ENABLE = "extra_Localization_Enable";
        String EXTRA_UPLOADOFFLINEASSOCIATIONDATA_ENABLE = "extra_UploadOfflineAssociationData_Enable";
        String EXTRA_REMOTECOMMAND_ENABLE = "extra_RemoteCommand_Enable";
        String EXTRA_INFOBD_ENABLE = "extra_InfoBD_Enable";

    }
}
