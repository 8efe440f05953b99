/*
 * Blocking wrapper around Retrofit calls to one server. Each HttpModel method builds a service for
 * VHApiInterface from the ApiClient configured in the constructor and runs the request
 * synchronously with execute(). It records the HTTP status code and, when present, the reply body
 * in a fresh HttpModel. Errors are stored on that model rather than thrown, so callers inspect
 * statusCode, response and exception. downloadFile instead streams the reply into a file and
 * returns whether the file exists. Every call blocks the calling thread until the request finishes
 * or times out.
 */
package com.galdero.networkUtils;

import android.content.Context;
import android.util.Log;

import bugfender.sdk.MyLog;

import com.google.gson.JsonArray;
import com.zendeto.androidlelibrary.model.HttpModel;
import com.zendeto.androidlelibrary.networkUtils.ApiClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;

public class VHApiCallbackImpl {

    private static final String TAG = "VHApiCallbackImpl";
    /**
     * Set once by the constructor. Each request method calls createService on it rather than
     * keeping a service instance.
     */
    private ApiClient apiClient = null;

    public VHApiCallbackImpl(String baseUrl, Context context) {
        apiClient = ApiClient.getInstance(context);
        // create(baseUrl) must run before any createService call, and every request method depends
        // on the constructor having done it.
        apiClient.create(baseUrl);
    }

    /**
     * Both part builders only delegate to ApiClient. They let callers assemble the description map
     * and file part for uploadThirdPartyDeviceData.
     */
    public RequestBody createStringPart(String stringData) {
        return apiClient.createStringPart(stringData);
    }

    public MultipartBody.Part createFilePart(String partName, MediaType fileType, File file) {
        return apiClient.createFilePart(partName, fileType, file);
    }

    public HttpModel getRawLogs(String baseUrl, Map<String, String> queryMap) {
        HttpModel httpModel = new HttpModel();
        // setUrl only records an address in the result for the caller. The request itself goes
        // wherever the VHApiInterface method points on the client set up in the constructor.
        httpModel.setUrl(baseUrl + "Controllers/RawLogs.ashx");
        try {
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .callGetRawLogs(apiClient.getTimeoutHeader(120000L, 120000L, 120000L), queryMap)
                    .execute();
            // The status code is recorded for any reply, including errors. Retrofit leaves body()
            // null for a non-2xx reply, so then only the code is stored.
            httpModel.setStatusCode(response.code());
            if (response.body() != null) {
                // ResponseBody.string() reads the whole body into memory and closes it, so it can
                // be read only once.
                httpModel.setResponse(response.body().string());
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }

    public HttpModel uploadThirdPartyDeviceData(String baseUrl, Map<String, String> queryMap,
                                                Map<String, RequestBody> description, MultipartBody.Part file) {
        HttpModel httpModel = new HttpModel();
        httpModel.setUrl(baseUrl);
        try {
            // With no file part, no request is sent. Status 0 plus a text in the response field
            // signals the problem, and no exception is set.
            if (file == null) {
                httpModel.setStatusCode(0);
                httpModel.setResponse("File missing for upload");
                return httpModel;
            }
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .uploadThirdPartyDeviceData(apiClient.getTimeoutHeader(200000L, 200000L, 200000L), queryMap, description, file)
                    .execute();
            if (response != null) {
                httpModel.setStatusCode(response.code());
                if (response.body() != null) {
                    httpModel.setResponse(response.body().string());
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }

    public HttpModel uploadThirdPartyDeviceDataNewUpdatedAPI(String baseUrl, Map<String, String> queryMap,
                                                             @Body JsonArray jsonObject) {
        HttpModel httpModel = new HttpModel();
        httpModel.setUrl(baseUrl);
        // The timeout map and the query parameters go to the service as one map. putAll lets a
        // query key with the same name as a timeout key replace it. Both steps run before the try,
        // so a failure here propagates to the caller.
        Map<String, String> connectionTimeout = apiClient.getTimeoutHeader(200000L, 200000L, 200000L);
        connectionTimeout.putAll(queryMap);
        try {
            // A null array yields status -1, unlike the 0 used by the multipart upload above.
            // Callers can tell the two cases apart by code.
            if (jsonObject == null) {
                httpModel.setStatusCode(-1);
                httpModel.setResponse("File missing for upload");
                return httpModel;
            }
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .uploadThirdPartyDeviceDataNewUpdatedAPI(connectionTimeout, jsonObject)
                    .execute();
            if (response != null) {
                httpModel.setStatusCode(response.code());
                if (response.body() != null) {
                    httpModel.setResponse(response.body().string());
                }
                // For an error reply the server's error text becomes the message of a new
                // Exception, so the caller gets both the status code and that text.
                if (response.errorBody() != null) {
                    httpModel.setException(new Exception(response.errorBody().string()));
                }
            }
        } catch (final Exception e) {
            // Logs through MyLog rather than printStackTrace; the exception is still stored on the
            // model.
            MyLog.Log.e(TAG, e);
            httpModel.setException(e);
        }
        return httpModel;
    }

    public HttpModel uploadFactorySetupData(String baseUrl, Map<String, String> queryMap) {
        HttpModel httpModel = new HttpModel();
        // Records the same address as callAddAssociation. The request itself uses the
        // uploadFactorySetupData service method.
        httpModel.setUrl(baseUrl + "Controllers/mobilev2/association/add");
        try {
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .uploadFactorySetupData(apiClient.getTimeoutHeader(120000L, 120000L, 120000L), queryMap)
                    .execute();
            httpModel.setStatusCode(response.code());
            if (response.body() != null) {
                httpModel.setResponse(response.body().string());
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }

    /**
     * The response body is stored as raw bytes via {@link HttpModel#setPostBinary}.
     */
    public HttpModel dataUpload(String baseUrl, Map<String, String> queryMap, RequestBody body) {
        HttpModel httpModel = new HttpModel();
        httpModel.setUrl(baseUrl);
        try {
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .dataUpload(apiClient.getTimeoutHeader(200000L, 200000L, 200000L), queryMap, body)
                    .execute();
            if (response != null) {
                httpModel.setStatusCode(response.code());
                if (response.body() != null) {
                    // bytes() keeps a binary reply intact. The string response field is left
                    // unset, so callers must read the binary field instead.
                    httpModel.setPostBinary(response.body().bytes());
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }

    public HttpModel callAddAssociation(String baseUrl, Map<String, String> queryMap) {
        HttpModel httpModel = new HttpModel();
        httpModel.setUrl(baseUrl + "Controllers/mobilev2/association/add");
        try {
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .callAddAssociation(apiClient.getTimeoutHeader(120000L, 120000L, 120000L), queryMap)
                    .execute();
            httpModel.setStatusCode(response.code());
            if (response.body() != null) {
                httpModel.setResponse(response.body().string());
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }

    /**
     * Takes Map<String, Object>, so values need not be strings. How they are encoded is decided by
     * the service method.
     */
    public HttpModel callFWUpdate(String baseUrl, Map<String, Object> queryMap) {
        HttpModel httpModel = new HttpModel();
        httpModel.setUrl(baseUrl + "Controllers/mobilev2/update/firmwareVersion");
        try {
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .callFWUpdate(apiClient.getTimeoutHeader(120000L, 120000L, 120000L), queryMap)
                    .execute();
            httpModel.setStatusCode(response.code());
            if (response.body() != null) {
                httpModel.setResponse(response.body().string());
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }

    public HttpModel callAddAssociationV2(String baseUrl, List<Map<String, Object>> listMap, int headerCounter) {
        HttpModel httpModel = new HttpModel();
        httpModel.setUrl(baseUrl + "Controllers/mobilev2/association/addv2");
        try {
            // Uses getHeader with a headerCounter instead of getTimeoutHeader. The body is a list
            // of maps, one per entry.
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .callAddAssociationV2(apiClient.getHeader(120000L, 120000L, 120000L, headerCounter), listMap)
                    .execute();
            httpModel.setStatusCode(response.code());
            if (response.body() != null) {
                httpModel.setResponse(response.body().string());
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }

    public HttpModel callAddAssociationV5(String baseUrl, Map<String, String> params) {
        HttpModel httpModel = new HttpModel();
        httpModel.setUrl(baseUrl + "Controllers/mobilev2/association/addv5");
        try {
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .callAddAssociationV5(apiClient.getTimeoutHeader(120000L, 120000L, 120000L), params)
                    .execute();
            httpModel.setStatusCode(response.code());
            if (response.body() != null) {
                httpModel.setResponse(response.body().string());
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }

    public HttpModel callReplaceUpdate(String baseUrl, List<Map<String, Object>> listMap) {
        HttpModel httpModel = new HttpModel();
        httpModel.setUrl(baseUrl + "Controllers/mobilev2/association/replaceUpdate");
        try {
            // Same getHeader as callAddAssociationV2 but without a counter argument.
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .callReplaceUpdate(apiClient.getHeader(120000L, 120000L, 120000L), listMap)
                    .execute();
            httpModel.setStatusCode(response.code());
            if (response.body() != null) {
                httpModel.setResponse(response.body().string());
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }

    public HttpModel callDeleteAssociation(String baseUrl, Map<String, String> listMap) {
        HttpModel httpModel = new HttpModel();
        httpModel.setUrl(baseUrl + "Controllers/mobilev2/association/delete");
        try {
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .callDeleteAssociation(apiClient.getTimeoutHeader(120000L, 120000L, 120000L), listMap)
                    .execute();
            httpModel.setStatusCode(response.code());
            if (response.body() != null) {
                httpModel.setResponse(response.body().string());
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }

    public HttpModel callLogin(String baseUrl, Map<String, String> queryMap) {
        HttpModel httpModel = new HttpModel();
        httpModel.setUrl(baseUrl + "Controllers/mobilev2/bd/login2");
        try {
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .login(apiClient.getTimeoutHeader(120000L, 120000L, 120000L), queryMap)
                    .execute();
            httpModel.setStatusCode(response.code());
            // The body is read only for a 2xx reply. Any other code leaves the response unset
            // while the status code is still recorded.
            if (response.isSuccessful() && response.body() != null) {
                httpModel.setResponse(response.body().string());
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }

    public HttpModel callFFMBWhiteListDevices(String baseUrl, Map<String, String> queryMap) {
        HttpModel httpModel  = new HttpModel();
        httpModel.setUrl(baseUrl);
        try {
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .getFFMBWhiteListDevices(apiClient.getTimeoutHeader(120000L, 120000L, 120000L), queryMap)
                    .execute();
            httpModel.setStatusCode(response.code());
            if (response.isSuccessful() && response.body() != null) {
                httpModel.setResponse(response.body().string());
            }
        } catch (final Exception e) {
            // Unlike most methods here, it stores the exception without printing a stack trace.
            httpModel.setException(e);
        }
        return httpModel;
    }

    public HttpModel callSmartDeviceType(String baseUrl, Map<String, String> queryMap, Map<String, String> queryMap2) {
        HttpModel httpModel = new HttpModel();
        httpModel.setUrl(baseUrl);
        try {
            // Both maps go to getSmartDeviceType as separate arguments, together with the longer
            // 200000L values used for uploads.
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .getSmartDeviceType(apiClient.getTimeoutHeader(200000L, 200000L, 200000L), queryMap, queryMap2)
                    .execute();
            if (response != null) {
                httpModel.setStatusCode(response.code());
                if (response.body() != null) {
                    httpModel.setResponse(response.body().string());
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }

    public HttpModel callWhileListDevices(String baseUrl, Map<String, String> parameters) {
        HttpModel httpModel = new HttpModel();
        httpModel.setUrl(baseUrl);
        try {
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .getWhiteListDevice(apiClient.getTimeoutHeader(120000L, 120000L, 120000L), parameters)
                    .execute();
            if (response != null) {
                httpModel.setStatusCode(response.code());
                if (response.body() != null) {
                    httpModel.setResponse(response.body().string());
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }

    public HttpModel callOutletAssets(String baseUrl, Map<String, String> parameterMap) {
        HttpModel httpModel = new HttpModel();
        httpModel.setUrl(baseUrl);
        try {
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .getOutletAssets(apiClient.getTimeoutHeader(200000L, 200000L, 200000L), parameterMap)
                    .execute();
            if (response != null) {
                httpModel.setStatusCode(response.code());
                if (response.body() != null) {
                    httpModel.setResponse(response.body().string());
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }

    public HttpModel callUnassignedDevices(String baseUrl, Map<String, String> queryMap) {
        HttpModel httpModel = new HttpModel();
        httpModel.setUrl(baseUrl);
        try {
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .getUnassignedDevicesResponse(apiClient.getTimeoutHeader(120000L, 120000L, 120000L), queryMap)
                    .execute();
            if (response != null) {
                httpModel.setStatusCode(response.code());
                if (response.body() != null) {
                    httpModel.setResponse(response.body().string());
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }

    public HttpModel callGetInfoBD(String baseUrl, Map<String, String> parameterMap) {
        HttpModel httpModel = new HttpModel();
        httpModel.setUrl(baseUrl);
        try {
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .getInfoBD(apiClient.getTimeoutHeader(200000L, 200000L, 200000L), parameterMap)
                    .execute();
            if (response != null) {
                httpModel.setStatusCode(response.code());
                if (response.body() != null) {
                    httpModel.setResponse(response.body().string());
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }

    public HttpModel callLogout(String baseUrl, Map<String, String> queryMap) {
        HttpModel httpModel = new HttpModel();
        httpModel.setUrl(baseUrl);
        try {
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .logout(apiClient.getTimeoutHeader(200000L, 200000L, 200000L), queryMap)
                    .execute();
            if (response != null) {
                httpModel.setStatusCode(response.code());
                if (response.body() != null) {
                    httpModel.setResponse(response.body().string());
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }

    /**
     * baseUrl here is the full address of the file to fetch. The result is true only when the file
     * exists on disk afterwards; a failed writeResponseBodyToDisk removes the partial file.
     */
    public boolean downloadFile(String baseUrl, String savePath) {
        // Stays null unless a 200 reply was written out completely. The final expression treats
        // null as failure.
        File file = null;
        try {
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .downloadFirmware(apiClient.getTimeoutHeader(120000L, 120000L, 120000L), baseUrl)
                    .execute();
            // Only exactly 200 counts. Another 2xx such as 204, or any error code, gives false
            // without touching the disk.
            if (response.code() == 200 && response.body() != null) {
                // The parent folders must exist before FileOutputStream can create the file. A
                // failure here is thrown and caught below, returning false.
                if (!createRootDir(savePath)) {
                    throw new IOException("Unable to create root directory");
                }
                file = new File(savePath);
                // A failed copy may leave a partial file, so it is deleted and file reset to null.
                // The method then returns false instead of reporting a truncated download.
                if (!writeResponseBodyToDisk(response.body(), file)) {
                    file.delete();
                    file = null;
                }
            } else {
                // Only 404 is logged; other non-200 codes return false silently.
                if (response.code() == 404) {
                    Log.e(TAG, "downloadFile: 404 File Not Found Url => " + baseUrl);
                }
            }
        } catch (final IOException e) {
            e.printStackTrace();
        }
        return file == null ? false : file.exists();
    }

    /**
     * Creates the parent folders of a file path. For example, "/data/fw/a.bin" creates "/data/fw"
     * and returns what mkdirs reports. It returns true at once when that folder already exists.
     * The path needs a parent component because getParentFile() is dereferenced.
     */
    public boolean createRootDir(String rootFilePath) {
        File file = new File(rootFilePath);
        //noinspection SimplifiableIfStatement
        if (!file.getParentFile().exists()) {
            return file.getParentFile().mkdirs();
        }
        return true;
    }

    /**
     * Copies the body stream to the file and returns true only if reading, writing, flushing and
     * closing all succeed.
     */
    private boolean writeResponseBodyToDisk(ResponseBody body, File file) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            // The body is copied in 4096-byte chunks, so a large file never has to fit in memory.
            byte[] fileReader = new byte[4096];
            body.contentLength();
            inputStream = body.byteStream();
            outputStream = new FileOutputStream(file);
            while (true) {
                int read = inputStream.read(fileReader);
                // read returns -1 at end of stream, which is the only way out of the loop.
                if (read == -1) {
                    break;
                }
                outputStream.write(fileReader, 0, read);
            }
            outputStream.flush();
            return true;
        } catch (final IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (final IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    public HttpModel callForgotPassword(String baseUrl, Map<String, String> queryMap) {
        HttpModel httpModel = new HttpModel();
        // Like callLogin, it keeps the body only for a 2xx reply.
        httpModel.setUrl(baseUrl + "Controllers/LoginController.ashx");
        try {
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .forgotPassword(apiClient.getTimeoutHeader(120000L, 120000L, 120000L), queryMap)
                    .execute();
            httpModel.setStatusCode(response.code());
            if (response.isSuccessful() && response.body() != null) {
                httpModel.setResponse(response.body().string());
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }

    public HttpModel callVersionCheck(String baseUrl, Map<String, Object> queryMap) {
        HttpModel httpModel = new HttpModel();
        // The query map takes Object values. The body is kept only for a 2xx reply, and any other
        // code leaves just the status code.
        httpModel.setUrl(baseUrl + "irHandler/versionCheck");
        try {
            Response<ResponseBody> response = apiClient.createService(VHApiInterface.class)
                    .versionCheck(apiClient.getTimeoutHeader(120000L, 120000L, 120000L), queryMap)
                    .execute();
            httpModel.setStatusCode(response.code());
            if (response.isSuccessful() && response.body() != null) {
                httpModel.setResponse(response.body().string());
            }
        } catch (final Exception e) {
            e.printStackTrace();
            httpModel.setException(e);
        }
        return httpModel;
    }
}
