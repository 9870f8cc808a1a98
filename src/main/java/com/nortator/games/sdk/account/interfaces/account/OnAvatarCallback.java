/*
 * Receives DLAccount's avatar result; missing fields arrive as empty strings.
 */
package com.nortator.games.sdk.account.interfaces.account;

public interface OnAvatarCallback {

    void onResult(String avatarId, String avatarUrl);
}
