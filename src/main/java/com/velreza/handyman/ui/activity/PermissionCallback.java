/*
 * Bundles a request code and permission list with callbacks for grant and denial.
 */
package com.velreza.handyman.ui.activity;

public interface PermissionCallback {

    int getRequestCode();

    String[] getPermissions();

    void onPermissionsGranted();

    void onPermissionsDenied();
}
