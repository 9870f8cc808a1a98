/*
 * Immutable login result that a channel passes to OnLoginCallback. DLLogin's forwarder reports
 * resultCode and message before handing the whole object on to the game's callback.
 */
package com.nortator.games.sdk.account.bean.account;

// 登录结果：resultCode 0 为成功
public class LoginResultInfo {

    private final int resultCode;
    private final int loginType;
    private final String verifyToken;
    private final int code;
    private final String message;

    public LoginResultInfo(int resultCode, int loginType, String verifyToken, int code, String message) {
        this.resultCode = resultCode;
        this.loginType = loginType;
        this.verifyToken = verifyToken;
        this.code = code;
        this.message = message;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getVerifyToken() {
        return verifyToken;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
