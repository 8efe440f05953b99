/* Stand-in for the Dordelix SDK (com.dordelix.sdk, not available): HttpModel, the result of one server call. */
package com.dordelix.sdk.model;

public class HttpModel {
    private final int statusCode;
    private final String response;

    /**
     * statusCode: the HTTP status; response: the body text.
     */
    public HttpModel(int statusCode, String response) {
        this.statusCode = statusCode;
        this.response = response;
    }

    /**
     * True for an HTTP 2xx answer.
     */
    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }
}
