/*
 * Builds and sends device-data uploads to the server's data upload handler. The actual multipart
 * or JSON HTTP calls are left to the VHApiCallbackImpl passed in, and the stored token, user name
 * and base-URL index come from SPreferences. Both methods RSA-encrypt the token and user name up
 * front, but send the encrypted form only when isEncrypted is 1. Failures are logged through
 * MyBugfender rather than thrown, so callers get an HttpModel back instead of an exception: a
 * fresh default one when an exception cuts the call short.
 */
package com.galdero.services;

import android.content.Context;

import com.bugfender.sdk.MyBugfender;
import com.dordelix.utils.AppInfoUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.insigmainc.rsaencryption.RSACipher;
import com.zendeto.androidlelibrary.config.Config;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.model.HttpModel;
import com.galdero.networkUtils.VHApiCallbackImpl;
import com.galdero.utils.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Package-private, so only code in com.galdero.services can call these; it holds no state beyond
 * TAG, so the two methods can be called in any order.
 */
class VHCommonApi {

    private static final String TAG = VHCommonApi.class.getSimpleName();

    /**
     * Sends the multipart variant. The identity and gateway fields are written into the caller's
     * gaMap, so any entries already under bdToken, userName, gwMAC or isEncrypted are overwritten,
     * and the caller sees the added parts afterwards.
     */
    HttpModel getUploadThirdPartyDeviceDataResponse(Context context, VHApiCallbackImpl vhsCallback, String gMac, String drPath,
                                                    Map<String, RequestBody> gaMap, int isEncrypted, String apiName) {
        try {
            // The endpoint is the base URL chosen by the stored prefix index, with the upload
            // handler path appended; the path ends in a bare ? and nothing is added after it.
            String url = Config.getBaseURL(context.getApplicationContext(), SPreferences.getPrefix_Index(context)) + "controllers/DataUploadWellington.ashx?";

            // Both values are encrypted even when isEncrypted is not 1; any other value, such as
            // 0, sends the plain stored values below.
            RSACipher rsaCipher = new RSACipher();
            String encryptedToken = rsaCipher.encrypt(SPreferences.getBdToken(context));
            String encryptedUsername = rsaCipher.encrypt(SPreferences.getUserName(context));

            // Passed through empty, so no extra headers are set for this call.
            Map<String, String> header = new HashMap<>();

            gaMap.put("bdToken", vhsCallback.createStringPart(isEncrypted == 1 ? encryptedToken : SPreferences.getBdToken(context)));
            gaMap.put("userName", vhsCallback.createStringPart(isEncrypted == 1 ? encryptedUsername : SPreferences.getUserName(context)));
            gaMap.put("gwMAC", vhsCallback.createStringPart(gMac));
            gaMap.put("isEncrypted", vhsCallback.createStringPart(String.valueOf(isEncrypted)));

            // Stays null, and is handed to the upload as null, when the path is null, empty or
            // names a file that does not exist.
            MultipartBody.Part vdrFile = null;
            if (drPath != null && !drPath.isEmpty()) {
                File dataFile = new File(drPath);
                if (dataFile.exists()) {
                    // Logs the file length and its first 50 characters before attaching the file,
                    // leaving a record of what was uploaded.
                    MyBugfender.Log.d(TAG, apiName + " L: " + dataFile.length() + " F50: " + FileUtils.readFirst50CharFromFile(dataFile));
                    vdrFile = vhsCallback.createFilePart("Data", MediaType.parse("text/plain"), dataFile);
                }
            }
            return vhsCallback.uploadThirdPartyDeviceData(url, header, gaMap, vdrFile);
        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }
        return new HttpModel();
    }

    /**
     * Sends the JSON variant: the data file is parsed as a JSON array and sent with plain string
     * fields instead of multipart parts. macAddress appears only in the final log line; the gwMAC
     * field takes the device's own Wi-Fi MAC address.
     */
    HttpModel getUploadThirdPartyDeviceDataResponseNewUpdatedAPI(String apiName, Context context, String macAddress, VHApiCallbackImpl vhsCallback, String dataFilePath, int isEncrypted) {
        HttpModel httpModel = new HttpModel();

        try {
            String uploadURL = Config.getBaseURL(context.getApplicationContext(), SPreferences.getPrefix_Index(context)) + "controllers/DataUploadWellington.ashx?";
            RSACipher rsaCipher = new RSACipher();
            String encryptedToken = rsaCipher.encrypt(SPreferences.getBdToken(context));
            String encryptedUsername = rsaCipher.encrypt(SPreferences.getUserName(context));

            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("bdToken", isEncrypted == 1 ? encryptedToken : SPreferences.getBdToken(context));
            stringMap.put("userName", isEncrypted == 1 ? encryptedUsername : SPreferences.getUserName(context));
            stringMap.put("gwMAC", AppInfoUtils.getWifiMacAddress(context));
            // A fixed flag of 1 is sent with every request from this method.
            stringMap.put("isDordelixDataAON", "1");

            StringBuilder text = new StringBuilder();
            JsonArray requestJsonArray = null;
            BufferedReader bufferedReader = null;
            // The upload runs only when a path is given. With a null or empty path nothing is
            // sent, and the default HttpModel created above is logged and returned.
            if (dataFilePath != null && !dataFilePath.isEmpty()) {
                File dataFile = new File(dataFilePath);
                // If the path names a missing file, requestJsonArray stays null and the upload
                // below is still made without an array.
                if (dataFile.exists()) {
                    try {
                        bufferedReader = new BufferedReader(new FileReader(dataFile));
                        String line;

                        // Each line is followed by a newline, so lines a and b become a, newline,
                        // b, newline; the JSON parser treats those newlines as whitespace.
                        while ((line = bufferedReader.readLine()) != null) {
                            text.append(line);
                            text.append('\n');
                        }
                    } catch (Exception e) {
                        // A read error is only logged, and parsing then continues on whatever text
                        // was read before it.
                        MyBugfender.Log.e(TAG, e);
                    } finally {
                        // close() can itself throw; that exception goes to the outer catch and
                        // skips the upload.
                        if (bufferedReader != null)
                            bufferedReader.close();
                    }
                    JsonParser parser = new JsonParser();
                    JsonElement jsonElement = parser.parse(text.toString());
                    // Throws when the text is not JSON or is JSON but not an array; the outer
                    // catch then leaves httpModel at its default and the upload is skipped.
                    requestJsonArray = jsonElement.getAsJsonArray();
                }
                httpModel = vhsCallback.uploadThirdPartyDeviceDataNewUpdatedAPI(uploadURL, stringMap, requestJsonArray);
            }

        } catch (Exception e) {
            MyBugfender.Log.e(TAG, e);
        }

        // Both outcomes are logged with the status code and response body; the failure branch also
        // attaches the stored exception.
        if (httpModel.isSuccess()) {
            MyBugfender.Log.d(TAG, apiName + " MAC/SN : " + macAddress + " Status Code : " + httpModel.getStatusCode() + " Response : " + httpModel.getResponse());
        } else {
            MyBugfender.Log.e(TAG, apiName + " MAC/SN : " + macAddress + " Status Code : " + httpModel.getStatusCode() + " Response : " + httpModel.getResponse(), httpModel.getException());
        }

        return httpModel;
    }
}
