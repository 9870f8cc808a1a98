package com.nortator.games.sdk.core.interfaces.share;

public interface OnShareCallback {
    /**
     * 0 when the share started.
     */
    void onResult(int resultCode);
}
