/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the header
 * and grouped rows of a GMC4V2 parameter screen. */
package com.zendeto.androidlelibrary.model;

import com.zendeto.androidlelibrary.sqlite.SqLiteGMC4V2ParameterModel;

import java.util.HashMap;
import java.util.List;

/**
 * What a GMC4V2 parameter screen shows: the controller's model, firmware version and cooler id read
 * from the device, the group names, and the parameter rows of each group.
 */
public class GMC4V2HeaderModel {

    private String strModelId;
    private String strFirmwareVersion;
    private String strCoolerId;
    private List<String> headerList;
    private HashMap<String, List<SqLiteGMC4V2ParameterModel>> childList;

    public String getStrModelId() {
        return strModelId;
    }

    public void setStrModelId(String strModelId) {
        this.strModelId = strModelId;
    }

    public String getStrFirmwareVersion() {
        return strFirmwareVersion;
    }

    public void setStrFirmwareVersion(String strFirmwareVersion) {
        this.strFirmwareVersion = strFirmwareVersion;
    }

    public String getStrCoolerId() {
        return strCoolerId;
    }

    public List<String> getHeaderList() {
        return headerList;
    }

    public void setHeaderList(List<String> headerList) {
        this.headerList = headerList;
    }

    public HashMap<String, List<SqLiteGMC4V2ParameterModel>> getChildList() {
        return childList;
    }

    public void setChildList(HashMap<String, List<SqLiteGMC4V2ParameterModel>> childList) {
        this.childList = childList;
    }
}
