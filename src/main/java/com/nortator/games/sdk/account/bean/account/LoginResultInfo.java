package com.nortator.games.sdk.account.bean.account;

/**
 * 登录结果
 */
public class LoginResultInfo {

    private final int resultCode;
    private final int loginType;
    private final String verifyToken;
    private final int code;
    private final String message;

    /**
     * @param resultCode  0 成功，其他失败
     * @param loginType   登录方式
     * @param verifyToken 服务端签发的验证 token
     * @param code        结果码
     * @param message     结果描述
     */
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

    @Override
    public String toString() {
        return "LoginResultInfo{resultCode=" + resultCode + ", loginType=" + loginType
                + ", code=" + code + ", message=" + message + "}";
    }
}
