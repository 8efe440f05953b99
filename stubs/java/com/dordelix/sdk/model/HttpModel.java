/* Stand-in for the Dordelix SDK (com.dordelix.sdk, not available): HttpModel, the result of one server call. */
package com.dordelix.sdk.model;

public class HttpModel {
    private final int statusCode;

    /**
     * statusCode: the HTTP status.
     */
    public HttpModel(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * True for an HTTP 2xx answer.
     */
    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300;
    }
}
