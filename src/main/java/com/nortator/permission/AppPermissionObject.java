package com.nortator.permission;

/**
 * A runtime permission to ask for, the tip shown first, and whether the feature needs it.
 */
public class AppPermissionObject {

    private final String permission;
    private final String tip;
    private final boolean must;

    private AppPermissionObject(String permission, String tip, boolean must) {
        this.permission = permission;
        this.tip = tip;
        this.must = must;
    }

    public static AppPermissionObject build(String permission, String tip, boolean must) {
        return new AppPermissionObject(permission, tip, must);
    }

    public String getPermission() {
        return permission;
    }

    public String getTip() {
        return tip;
    }

    public boolean isMust() {
        return must;
    }
}
