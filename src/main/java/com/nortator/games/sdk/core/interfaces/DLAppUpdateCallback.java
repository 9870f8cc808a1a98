/*
 * Receives the answer of an update check, with or without a new version, and the closing of the
 * update view.
 */
package com.nortator.games.sdk.core.interfaces;

public interface DLAppUpdateCallback {

    void onCheckUpdateResultWithUpdate(String updateLog, String versionName, String url);

    void onCheckUpdateResultWithoutUpdate();

    void onClose();
}
