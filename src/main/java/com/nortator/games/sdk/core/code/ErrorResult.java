/*
 * Pairs a numeric result code with a display message; its one constant uses code 0 for a
 * successful login.
 */
package com.nortator.games.sdk.core.code;

public enum ErrorResult {
    LOGIN_SUCCESS(0, "登录成功");

    private final int code;
    private final String message;

    ErrorResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
