/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the HTTP
 * client the app's Retrofit interfaces run on (Retrofit 2 with Gson over OkHttp 4). Per-call
 * timeouts travel as request headers that the client turns into the call's timeouts and removes
 * before the request is sent. getHeader adds the session headers "bdToken" and "userName" (and
 * "HeaderCounter", the number of entries of a multi-entry body). */
package com.zendeto.androidlelibrary.networkUtils;

import android.content.Context;

import com.bugfender.sdk.MyBugfender;
import com.zendeto.androidlelibrary.config.SPreferences;
import com.zendeto.androidlelibrary.init.SDKInsigma;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services of one server (set with {@link #create}) and the parts and
 * headers of their calls. One client per application.
 */
public class ApiClient {

    private static final String TAG = ApiClient.class.getSimpleName();

    /** Header names of the per-call timeouts, in milliseconds; they never reach the server. */
    private static final String HEADER_CONNECT_TIMEOUT = "X-Connect-Timeout";
    private static final String HEADER_READ_TIMEOUT = "X-Read-Timeout";
    private static final String HEADER_WRITE_TIMEOUT = "X-Write-Timeout";
    /** Header names of the session: the login token and the user it belongs to. */
    private static final String HEADER_BD_TOKEN = "bdToken";
    private static final String HEADER_USER_NAME = "userName";
    /** Header with the number of entries (doors) a multi-entry request carries. */
    private static final String HEADER_COUNTER = "HeaderCounter";

    private static final long DEFAULT_TIMEOUT_MS = 60000L;

    private static ApiClient instance;

    private final Context context;
    private final OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private String baseUrl;

    private ApiClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .addInterceptor(new TimeoutHeaderInterceptor())
                .build();
    }

    /** The client of the application (a new application gets a new client). */
    public static synchronized ApiClient getInstance(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != appContext) {
            instance = new ApiClient(appContext);
        }
        return instance;
    }

    /** Points the services at a server; baseUrl ends in "/". */
    public synchronized void create(String baseUrl) {
        if (retrofit == null || !baseUrl.equals(this.baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            this.baseUrl = baseUrl;
        }
    }

    /** A Retrofit implementation of the service interface, on the server given to create(). */
    public synchronized <T> T createService(Class<T> service) {
        if (retrofit == null) {
            throw new IllegalStateException("ApiClient.create(baseUrl) was not called");
        }
        return retrofit.create(service);
    }

    /** The OkHttp client the services use. */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /** Headers giving a call its connect, read and write timeouts (milliseconds). */
    public Map<String, String> getTimeoutHeader(long connectTimeout, long readTimeout, long writeTimeout) {
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_CONNECT_TIMEOUT, String.valueOf(connectTimeout));
        headers.put(HEADER_READ_TIMEOUT, String.valueOf(readTimeout));
        headers.put(HEADER_WRITE_TIMEOUT, String.valueOf(writeTimeout));
        return headers;
    }

    /** The timeout headers plus the session headers (login token and user name). */
    public Map<String, String> getHeader(long connectTimeout, long readTimeout, long writeTimeout) {
        Map<String, String> headers = getTimeoutHeader(connectTimeout, readTimeout, writeTimeout);
        headers.put(HEADER_BD_TOKEN, SPreferences.getBdToken(context));
        headers.put(HEADER_USER_NAME, SPreferences.getUserName(context));
        return headers;
    }

    /** As getHeader, plus the number of entries the request carries. */
    public Map<String, String> getHeader(long connectTimeout, long readTimeout, long writeTimeout, int headerCounter) {
        Map<String, String> headers = getHeader(connectTimeout, readTimeout, writeTimeout);
        headers.put(HEADER_COUNTER, String.valueOf(headerCounter));
        return headers;
    }

    /** A plain-text form part. */
    public RequestBody createStringPart(String value) {
        return RequestBody.create(value == null ? "" : value, MediaType.parse("text/plain"));
    }

    /** A file form part named partName, with the file's name and the given type. */
    public MultipartBody.Part createFilePart(String partName, MediaType fileType, File file) {
        return MultipartBody.Part.createFormData(partName, file.getName(), RequestBody.create(file, fileType));
    }

    /**
     * Applies the timeout headers to the call and removes them; logs each exchange when the SDK
     * was initialised for debugging.
     */
    private static final class TimeoutHeaderInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Chain timed = chain;
            Integer connect = millis(request.header(HEADER_CONNECT_TIMEOUT));
            Integer read = millis(request.header(HEADER_READ_TIMEOUT));
            Integer write = millis(request.header(HEADER_WRITE_TIMEOUT));
            if (connect != null) {
                timed = timed.withConnectTimeout(connect, TimeUnit.MILLISECONDS);
            }
            if (read != null) {
                timed = timed.withReadTimeout(read, TimeUnit.MILLISECONDS);
            }
            if (write != null) {
                timed = timed.withWriteTimeout(write, TimeUnit.MILLISECONDS);
            }
            Request sent = request.newBuilder()
                    .removeHeader(HEADER_CONNECT_TIMEOUT)
                    .removeHeader(HEADER_READ_TIMEOUT)
                    .removeHeader(HEADER_WRITE_TIMEOUT)
                    .build();
            Response response = timed.proceed(sent);
            if (SDKInsigma.isDebug()) {
                MyBugfender.Log.d(TAG, sent.method() + " " + sent.url() + " -> " + response.code());
            }
            return response;
        }

        private static Integer millis(String value) {
            if (value == null) {
                return null;
            }
            try {
                return (int) Math.min(Integer.MAX_VALUE, Long.parseLong(value.trim()));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
