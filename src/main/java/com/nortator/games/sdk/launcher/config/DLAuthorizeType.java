package com.nortator.games.sdk.launcher.config;

/**
 * Kinds of authorization that DLLauncher.isPermissionAuthorized can check.
 */
public enum DLAuthorizeType {
    NOTIFICATION
}
