package com.galdero.association.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the multi-door association replies (addv2, replaceUpdate): whether the server
 * accepted the association and the asset ids it gave the doors, in door order.
 */
public class AssociationResponseModel {

    @SerializedName("success")
    @Expose
    private boolean success;

    @SerializedName("assetIdList")
    @Expose
    private List<Integer> assetIdList;

    /**
     * False when the reply has no "success" field.
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * Null when the reply has no "assetIdList" field.
     */
    public List<Integer> getAssetIdList() {
        return assetIdList;
    }
}
