/* Stand-in for the maker's permission library (com.insigmainc.permissionutil, not available): PermissionModel, one
 * permission the app asks for. */
package com.insigmainc.permissionutil.model;

public class PermissionModel {
    private final String title;
    private int deniedCount;

    /**
     * title: the name shown to the user when the permission is denied ("" to leave it out of the
     * list); deniedCount: how often it has been denied so far.
     */
    public PermissionModel(String title, int deniedCount) {
        this.title = title;
        this.deniedCount = deniedCount;
    }

    public String getTitle() {
        return title;
    }

    public int getDeniedCount() {
        return deniedCount;
    }

    public void setDeniedCount(int deniedCount) {
        this.deniedCount = deniedCount;
    }
}
