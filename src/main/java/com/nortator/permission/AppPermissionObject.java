/*
 * Immutable pair of a permission name and the tip text shown before requesting it; instances come
 * only from build, since the constructor is private.
 */
package com.nortator.permission;

public class AppPermissionObject {

    private final String permission;
    private final String tip;

    private AppPermissionObject(String permission, String tip) {
        this.permission = permission;
        this.tip = tip;
    }

    public static AppPermissionObject build(String permission, String tip, boolean must) {
        return new AppPermissionObject(permission, tip);
    }

    public String getPermission() {
        return permission;
    }

    public String getTip() {
        return tip;
    }
}
