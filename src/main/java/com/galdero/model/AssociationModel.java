/*
 * Gson maps each field to the JSON key named in its @SerializedName, and @Expose marks it for Gson
 * instances that honour that annotation. The Boolean wrappers stay null when the key is missing
 * from the reply, so a caller can tell "absent" from false.
 */
package com.galdero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AssociationModel {

    @SerializedName("info")
    @Expose
    private String info;

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("isGateway")
    @Expose
    private Boolean isGateway;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Boolean getIsGateway() {
        return isGateway;
    }

    public void setIsGateway(Boolean isGateway) {
        this.isGateway = isGateway;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * getGateway/setGateway read and write the same isGateway field as getIsGateway/setIsGateway,
     * so either pair sees the other's changes.
     */
    public Boolean getGateway() {
        return isGateway;
    }

    public void setGateway(Boolean gateway) {
        isGateway = gateway;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
