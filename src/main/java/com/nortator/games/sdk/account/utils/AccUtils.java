package com.nortator.games.sdk.account.utils;

import android.app.FragmentManager;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * 账号模块工具
 */
public class AccUtils {

    /**
     * 关闭页面上打开的所有 Fragment（清空回退栈）
     */
    @SuppressWarnings("deprecation")
    public static void closeAllFragment2(FragmentActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        try {
            FragmentManager fm = activity.getFragmentManager();
            if (fm != null && fm.getBackStackEntryCount() > 0) {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (Exception e) {
            // 页面状态已保存时不能再弹出回退栈
            PlatformLog.e("关闭Fragment失败:" + e);
        }
    }
}
