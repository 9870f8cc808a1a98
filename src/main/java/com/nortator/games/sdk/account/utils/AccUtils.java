/*
 * Pops every entry off the activity's framework fragment back stack. An IllegalStateException,
 * thrown for example after state is saved, is logged and ignored.
 */
package com.nortator.games.sdk.account.utils;

import android.app.FragmentManager;

import androidx.fragment.app.FragmentActivity;

import com.nortator.games.sdk.core.utils.PlatformLog;

public class AccUtils {

    // 清空页面的 Fragment 回退栈
    @SuppressWarnings("deprecation")
    public static void closeAllFragment2(FragmentActivity activity) {
        try {
            activity.getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
            PlatformLog.e("关闭Fragment失败:" + e);
        }
    }
}
