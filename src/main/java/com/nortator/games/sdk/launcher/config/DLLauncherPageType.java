/*
 * The two agreement pages that DLLauncher.showPage can open.
 */
package com.nortator.games.sdk.launcher.config;

public enum DLLauncherPageType {
    USER_AGREEMENT,
    PRIVACY_POLICY
}
