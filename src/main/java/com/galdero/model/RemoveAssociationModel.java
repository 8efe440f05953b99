/*
 * Gson-mapped reply to an association removal: success, isGateway and message each come from the
 * JSON key in @SerializedName. A missing key leaves the field null.
 */
package com.galdero.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoveAssociationModel {
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Boolean rather than boolean, so a missing "isGateway" key reads as null instead of false.
     */
    @SerializedName("isGateway")
    @Expose
    private Boolean isGateway;
    @SerializedName("message")
    @Expose
    private String message;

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
}
