/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): the header
 * and grouped rows of a FDE parameter screen. */
package com.zendeto.androidlelibrary.model;

import com.zendeto.androidlelibrary.sqlite.SqLiteFDEParameterModel;

import java.util.HashMap;
import java.util.List;

/**
 * What a FDE parameter screen shows: the controller's model, firmware version and cooler id read
 * from the device, the group names, and the parameter rows of each group.
 */
public class FDEHeaderModel {

    private String strModelId;
    private String strFirmwareVersion;
    private String strCoolerId;
    private List<String> headerList;
    private HashMap<String, List<SqLiteFDEParameterModel>> childList;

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

    public HashMap<String, List<SqLiteFDEParameterModel>> getChildList() {
        return childList;
    }

    public void setChildList(HashMap<String, List<SqLiteFDEParameterModel>> childList) {
        this.childList = childList;
    }
}
