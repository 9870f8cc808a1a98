package com.nortator.games.sdk.account.config;

/**
 * 账号模块的运行时配置
 */
public class AccConfig {

    /**
     * 当前渠道登录是否由自动登录发起，渠道登录结束（成功、失败或超时）后清除
     */
    public static boolean channelAutoLogin = false;
}
