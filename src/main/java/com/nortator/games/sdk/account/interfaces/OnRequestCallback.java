/*
 * Result callback for AccountNetwork's channel login handling, with a success path and a failure
 * path.
 */
package com.nortator.games.sdk.account.interfaces;

import android.os.Bundle;

public interface OnRequestCallback {

    void onRequestSuccess(Object object, Bundle bundle);

    void onRequestFailed(int errorCode, String message);
}
