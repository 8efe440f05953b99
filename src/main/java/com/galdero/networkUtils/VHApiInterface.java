package com.galdero.networkUtils;

import com.google.gson.JsonArray;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * All API calls for Login, and Service.
 */
public interface VHApiInterface {

    /**
     * API call for upload Backup data
     */
    @POST("Controllers/DataUploader.ashx?")
    Call<ResponseBody> dataUpload(
            @HeaderMap Map<String, String> header,
            @QueryMap Map<String, String> parameters,
            @Body RequestBody file);

    /**
     * API call for upload Third Party device data
     */
    @Multipart
    @POST("controllers/DataUploadWellington.ashx?")
    Call<ResponseBody> uploadThirdPartyDeviceData(
            @HeaderMap Map<String, String> header,
            @QueryMap Map<String, String> parameters,
            @PartMap Map<String, RequestBody> partMap,
            @Part MultipartBody.Part file);

    /**
     * API call for upload Third Party device data New updated API
     */
    @POST("controllers/DataUploadWellington.ashx?")
    Call<ResponseBody> uploadThirdPartyDeviceDataNewUpdatedAPI(
            @HeaderMap Map<String, String> header,
            @Body JsonArray array);

    /**
     * API call for Replace Update
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("Controllers/mobilev2/association/replaceUpdate")
    Call<ResponseBody> callReplaceUpdate(@HeaderMap Map<String, String> headers,
                                         @Body List<Map<String, Object>> params);

    /**
     * API call for Outlet Asset details from server
     */
    @FormUrlEncoded
    @POST("Controllers/mobilev2/outlet/assets")
    Call<ResponseBody> getOutletAssets(
            @HeaderMap Map<String, String> header,
            @FieldMap Map<String, String> parameters);

    /**
     * API call for Login through VH
     */
    @FormUrlEncoded
    @POST("Controllers/mobilev2/bd/login2")
    Call<ResponseBody> login(
            @HeaderMap Map<String, String> header,
            @FieldMap Map<String, String> parameters);


    /**
     * API call for logout through VH
     */
    @FormUrlEncoded
    @POST("controllers/mobileV2/bd/logout")
    Call<ResponseBody> logout(
            @HeaderMap Map<String, String> header,
            @FieldMap Map<String, String> parameters);

    /**
     * API call for Forgot Password through VH
     */
    @FormUrlEncoded
    @POST("Controllers/LoginController.ashx")
    Call<ResponseBody> forgotPassword(
            @HeaderMap Map<String, String> header,
            @FieldMap Map<String, String> parameters);

    /**
     * API call for Sollatek FFMB Sync
     */
    @FormUrlEncoded
    @POST("controllers/mobilev2/info/SollatekFFMB_whiteListDevice")
    Call<ResponseBody> getFFMBWhiteListDevices(
            @HeaderMap Map<String, String> header,
            @FieldMap Map<String, String> parameters);

    /**
     * API call for white List Devices Sync
     */
    @FormUrlEncoded
    @POST("controllers/mobilev2/info/whiteListDevice")
    Call<ResponseBody> getWhiteListDevice(
            @HeaderMap Map<String, String> header,
            @FieldMap Map<String, String> parameters);


    /**
     * API call for Info BD Sync
     */
    @FormUrlEncoded
    @POST("controllers/mobilev2/infoV2/bd")
    Call<ResponseBody> getInfoBD(
            @HeaderMap Map<String, String> header,
            @FieldMap Map<String, String> parameters);


    /**
     * API call for unassigned Device Sync
     */
    @FormUrlEncoded
    @POST("Controllers/mobilev2/info/unassignedDevice3")
    Call<ResponseBody> getUnassignedDevicesResponse(
            @HeaderMap Map<String, String> header,
            @FieldMap Map<String, String> parameters);

    /**
     * API call for smart Device Type Sync
     */
    @FormUrlEncoded
    @POST("Controllers/SmartDeviceType.ashx?")
    Call<ResponseBody> getSmartDeviceType(
            @HeaderMap Map<String, String> header,
            @QueryMap Map<String, String> headerParams,
            @FieldMap Map<String, String> parameters);

    /**
     * API call for getting Raw Logs from net
     */
    @POST("Controllers/RawLogs.ashx")
    Call<ResponseBody> callGetRawLogs(
            @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> params);

    /**
     * API call for upload Factory Setup data
     */
    @FormUrlEncoded
    @POST("Controllers/DeviceRawData.ashx")
    Call<ResponseBody> uploadFactorySetupData(
            @HeaderMap Map<String, String> header,
            @FieldMap Map<String, String> parameters);

    /**
     * API Call for version Check
     */
    @FormUrlEncoded
    @POST("irHandler/versionCheck")
    Call<ResponseBody> versionCheck(
            @HeaderMap Map<String, String> header,
            @FieldMap Map<String, Object> params);

    /**
     * API call for firmware Update
     */
    @FormUrlEncoded
    @POST("Controllers/mobilev2/update/firmwareVersion")
    Call<ResponseBody> callFWUpdate(@HeaderMap Map<String, String> headers,
                                    @FieldMap Map<String, Object> params);

    /**
     * API call for add association
     */
    @FormUrlEncoded
    @POST("Controllers/mobilev2/association/add")
    Call<ResponseBody> callAddAssociation(@HeaderMap Map<String, String> headers,
                                          @FieldMap Map<String, String> params);

    /**
     * API call for add association v5
     */
    @FormUrlEncoded
    @POST("Controllers/mobilev2/association/addv5")
    Call<ResponseBody> callAddAssociationV5(@HeaderMap Map<String, String> headers,
                                            @FieldMap Map<String, String> params);

    /**
     * API call for add association v2
     */
    @Headers({"Content-Type: application/json;charset=UTF-8"})
    @POST("Controllers/mobilev2/association/addv2")
    Call<ResponseBody> callAddAssociationV2(@HeaderMap Map<String, String> headers,
                                            @Body List<Map<String, Object>> params);

    /**
     * API call for streaming a firmware file from the given URL
     */
    @GET
    @Streaming
    Call<ResponseBody> downloadFirmware(@HeaderMap Map<String, String> header,
                                        @Url String fileUrl);

    /**
     * API call for delete association
     */
    @FormUrlEncoded
    @POST("Controllers/mobilev2/association/delete")
    Call<ResponseBody> callDeleteAssociation(@HeaderMap Map<String, String> headers,
                                             @FieldMap Map<String, String> params);

}
