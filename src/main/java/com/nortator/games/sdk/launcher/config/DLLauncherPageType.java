package com.nortator.games.sdk.launcher.config;

/**
 * Pages that DLLauncher.showPage opens. The game passes the index in declaration order.
 */
public enum DLLauncherPageType {
    USER_AGREEMENT,
    PRIVACY_POLICY
}
