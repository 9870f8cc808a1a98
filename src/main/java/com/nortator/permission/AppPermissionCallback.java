package com.nortator.permission;

/**
 * The answer of AppPermissionUtil.showPermissionTip.
 */
public interface AppPermissionCallback {
    void onPermissionGranted(boolean authorized);
}
