/* Stand-in for the maker's permission library (com.insigmainc.permissionutil, not available): CPCallback, what the
 * screen that checks permissions supplies and hears. */
package com.insigmainc.permissionutil;

import com.insigmainc.permissionutil.model.PermissionModel;

import java.util.Map;

public interface CPCallback {
    /**
     * The permissions to check (Manifest.permission name to model).
     */
    Map<String, PermissionModel> getPermissionModelList();

    /**
     * Every permission checked is granted.
     */
    void isGranted();

    /**
     * The user refused the permissions and chose to leave.
     */
    void onStopApp();
}
