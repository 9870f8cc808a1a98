/*
 * Holds an account-wide static flag, which DLLogin.login sets to true.
 */
package com.nortator.games.sdk.account.config;

public class AccConfig {

    // 当前渠道登录是否由自动登录发起
    public static boolean channelAutoLogin = false;
}
