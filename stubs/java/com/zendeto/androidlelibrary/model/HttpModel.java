/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the result
 * of one HTTP call. */
package com.zendeto.androidlelibrary.model;

/**
 * Result of one HTTP call: the address called, the status code, the body (as text or as bytes)
 * and the exception that stopped the call, if any.
 */
public class HttpModel {

    private String url;
    private int statusCode;
    private String response;
    private byte[] postBinary;
    private Exception exception;

    public void setUrl(String url) {
        this.url = url;
    }

    /** HTTP status code; 0 when no answer arrived. */
    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /** Body of the answer as text; null when none was read. */
    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /** Body of the answer as bytes; null when none was read. */
    public byte[] getPostBinary() {
        return postBinary;
    }

    public void setPostBinary(byte[] postBinary) {
        this.postBinary = postBinary;
    }

    /** The exception that stopped the call; null when it completed. */
    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    /** True when the call completed without an exception and the status code is 2xx. */
    public boolean isSuccess() {
        return exception == null && statusCode >= 200 && statusCode < 300;
    }
}
