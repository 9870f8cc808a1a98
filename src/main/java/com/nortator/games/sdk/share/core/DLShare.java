package com.nortator.games.sdk.share.core;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.share.core.bean.ShareInfo;

import java.io.File;

/**
 * Shares to WeChat through the system's share intent. Results: 0 started, -1 WeChat missing,
 * -2 the share screen could not be started, -3 nothing to share.
 */
public class DLShare {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";
    private static final String WECHAT_FRIENDS = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WECHAT_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";

    public static DLShare sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    private DLShare() {
    }

    /**
     * @param type 0 微信好友, 1 微信朋友圈
     */
    public void share(Activity activity, int type, ShareInfo info, OnShareCallback callback) {
        PlatformLog.i("分享 type:" + type + ", info:" + info);
        PlatformDataReport.sharedInstance().i("分享接口-调用", "type:" + type + ", info:" + info);
        try {
            activity.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            PlatformUtils.showToast(activity, "未安装微信");
            answer(callback, -1, "未安装微信");
            return;
        }
        Intent intent = info == null ? null : buildIntent(info);
        if (intent == null) {
            PlatformUtils.showToast(activity, "分享内容为空");
            answer(callback, -3, "分享内容为空");
            return;
        }
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, type == 1 ? WECHAT_TIMELINE : WECHAT_FRIENDS));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            PlatformLog.e("打开微信分享失败:" + e);
            PlatformUtils.showToast(activity, "分享失败");
            answer(callback, -2, "打开微信分享失败");
            return;
        }
        answer(callback, 0, "已打开微信分享");
    }

    private Intent buildIntent(ShareInfo info) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        switch (info.getShareContentType()) {
            case 1:
                return textIntent(intent, info.getText());
            case 2:
                if (!TextUtils.isEmpty(info.getImagePath()) && new File(info.getImagePath()).isFile()) {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(info.getImagePath())));
                    return intent;
                }
                return textIntent(intent, info.getImageUrl());
            case 3:
                StringBuilder link = new StringBuilder();
                for (String part : new String[]{info.getTitle(), info.getText(), info.getUrl()}) {
                    if (!TextUtils.isEmpty(part)) {
                        link.append(link.length() > 0 ? "\n" : "").append(part);
                    }
                }
                if (!TextUtils.isEmpty(info.getTitle())) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
                }
                return textIntent(intent, link.toString());
            case 4:
                return textIntent(intent, info.getUrl());
            default:
                return null;
        }
    }

    private Intent textIntent(Intent intent, String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }

    private void answer(OnShareCallback callback, int code, String message) {
        PlatformLog.i("分享结果 code:" + code + ", " + message);
        PlatformDataReport.sharedInstance().i("分享接口-回调", "code:" + code + ", " + message);
        if (callback != null) {
            callback.onResult(code);
        }
    }

    private static class SingleHolder {
        private static final DLShare INSTANCE = new DLShare();
    }
}
