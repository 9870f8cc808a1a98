/*
 * Receives whether the requested permission ended up granted.
 */
package com.nortator.permission;

public interface AppPermissionCallback {
    void onPermissionGranted(boolean authorized);
}
