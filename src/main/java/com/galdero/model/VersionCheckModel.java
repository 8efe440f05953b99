/*
 * Gson-mapped reply to a version check: a success flag, an integer API version value, a download
 * link and a text message. ACTION holds three named integer codes for no, optional and forced
 * update.
 */
package com.galdero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VersionCheckModel {
    /**
     * Primitive fields: when "success" or "apiVersionResponse" is missing, Gson leaves the Java
     * default of false or 0. That 0 is the same value as ACTION.NO_UPDATE.
     */
    @SerializedName("success")
    @Expose
    private boolean success;
    @SerializedName("apiVersionResponse")
    @Expose
    private int apiVersionResponse;
    @SerializedName("downloadLink")
    @Expose
    private String downloadLink;
    @SerializedName("text")
    @Expose
    private String text;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getApiVersionResponse() {
        return apiVersionResponse;
    }

    public void setApiVersionResponse(int apiVersionResponse) {
        this.apiVersionResponse = apiVersionResponse;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Constant holder only. The values 0, 1 and 2 are distinct, so an int can be compared against
     * each with ==.
     */
    public static final class ACTION {
        public static final int NO_UPDATE = 0;
        public static final int OPTIONAL_UPDATE = 1;
        public static final int FORCE_UPDATE = 2;
    }
}
