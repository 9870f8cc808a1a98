/*
 * Defines the contract every vendor push provider implements: a capability check, registration and
 * unregistration, and token lookup. It also gives providers two shared helpers, one reading
 * application meta-data from the manifest and one creating the notification channel.
 */
package com.nortator.games.sdk.push.base;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class DLBasePushProvider {

    /**
     * 判断当前设备是否有推送能力
     */
    public abstract boolean isSupport(Context context);

    /**
     * 推送平台名字
     */
    public abstract String getPlatformName();

    /**
     * 注销推送
     */
    public abstract void unRegister(Context context);

    /**
     * 注册推送
     */
    public abstract void register(Context context);

    /**
     * 获取pushToken or reg id
     */
    public abstract String getRegisterId(Context context);

    /**
     * 获取指定参数 from manifest配置
     */
    protected String getMetaData(Context context, String paramStr) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            String value = appInfo.metaData.getString(paramStr);
            if (value != null) {
                // Every occurrence of the marker is removed, not just a leading one, so
                // "UNIFIEDPUSH-12345" comes back as "12345". A key that is absent falls through to
                // the null return below.
                return value.replace("UNIFIEDPUSH-", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 创建通知渠道，仅在 Android 8.0（API level 26）及以上生效
     */
    public void createNotificationChannel(Context context){
        // NotificationChannel only exists from API 26, so older devices skip this entirely.
        // Creating "dl_push_id" again with the same id does not reset settings the user has
        // changed for that channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 消息通道id；消息通道名，中文
            NotificationChannel channel = new NotificationChannel("dl_push_id",
                    "消息推送", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

}
