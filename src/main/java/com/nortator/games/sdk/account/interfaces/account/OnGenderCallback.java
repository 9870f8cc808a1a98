/*
 * Receives the gender after a change, or the requested value when the response omits it.
 */
package com.nortator.games.sdk.account.interfaces.account;

public interface OnGenderCallback {

    void onResult(int status);
}
