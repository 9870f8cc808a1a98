/*
 * Shares text or a local image to WeChat by sending an ACTION_SEND intent straight to one of
 * WeChat's share activities, chosen by type. Image content is exposed through DLShareFileProvider
 * as a content Uri with read permission granted, and everything else becomes plain text built by
 * text(). A failed start is caught, shown as a toast and turned into code -1. The callback then
 * runs synchronously on the caller's thread with the code.
 */
package com.nortator.games.sdk.share.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;

import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.share.core.bean.ShareInfo;

import java.io.File;

/**
 * Shares to WeChat through the system's share intent. Result 0: started, -1: not started.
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
        int contentType = info.getShareContentType();
        PlatformLog.i("分享 type:" + type + ", 内容类型:" + contentType);
        PlatformDataReport.sharedInstance().i("分享接口-调用", "type:" + type + ", 内容类型:" + contentType);
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Any type other than 1 goes to the friends screen, so 0 and unknown values behave alike.
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, type == 1 ? WECHAT_TIMELINE : WECHAT_FRIENDS));
        // A type-2 share with no image path falls back to text, where text() sends the image URL
        // instead.
        if (contentType == 2 && !TextUtils.isEmpty(info.getImagePath())) {
            intent.setType("image/*");
            // FLAG_GRANT_READ_URI_PERMISSION below lets WeChat read this content Uri without
            // holding a permission of its own.
            intent.putExtra(Intent.EXTRA_STREAM, DLShareFileProvider.getUri(activity, new File(info.getImagePath())));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text(info));
            intent.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
        }
        // Stays 0 when startActivity returns, which only means WeChat opened, not that the user
        // finished sharing.
        int code = 0;
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            PlatformLog.e("打开微信分享失败:" + e);
            // ActivityNotFoundException means no activity matched the WeChat component and is
            // reported as not installed; any other exception gets a generic failure message.
            PlatformUtils.showToast(activity, e instanceof ActivityNotFoundException ? "未安装微信" : "分享失败");
            code = -1;
        }
        PlatformLog.i("分享结果 code:" + code);
        PlatformDataReport.sharedInstance().i("分享接口-回调", "code:" + code);
        callback.onResult(code);
    }

    private String text(ShareInfo info) {
        switch (info.getShareContentType()) {
            case 1:
                return info.getText();
            case 2:
                return info.getImageUrl();
            default:
                // Link and mini program shares (3 and 4) and any unknown type send the text with
                // the URL on a new line, e.g. text "Join" and url "u" give "Join\nu"; with no URL
                // only the text is sent.
                return TextUtils.isEmpty(info.getUrl()) ? info.getText() : info.getText() + "\n" + info.getUrl();
        }
    }

    /**
     * Holder idiom: class initialization creates the instance lazily on the first sharedInstance
     * call, once even across threads.
     */
    private static class SingleHolder {
        private static final DLShare INSTANCE = new DLShare();
    }
}
