/* Stand-in for the maker's SDK library (com.zendeto.androidlelibrary, not available): what the FDE
 * FFA and GMC4V2 parameter screens' headers share, for their models. */
package com.zendeto.androidlelibrary.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * What a controller parameter screen shows: the controller's model, firmware version and cooler id
 * read from the device, the group names, and the parameter rows (of type T) of each group.
 * Serializable for the FFA screen, which gets its header in a Bundle.
 */
abstract class ControllerHeaderModel<T> implements Serializable {

    private String strModelId;
    private String strFirmwareVersion;
    private String strCoolerId;
    private List<String> headerList;
    private HashMap<String, List<T>> childList;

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

    public void setStrCoolerId(String strCoolerId) {
        this.strCoolerId = strCoolerId;
    }

    public List<String> getHeaderList() {
        return headerList;
    }

    public void setHeaderList(List<String> headerList) {
        this.headerList = headerList;
    }

    public HashMap<String, List<T>> getChildList() {
        return childList;
    }

    public void setChildList(HashMap<String, List<T>> childList) {
        this.childList = childList;
    }
}
