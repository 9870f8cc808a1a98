package com.nortator.games.sdk.launcher;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.NotificationManagerCompat;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformSharedUtils;
import com.nortator.games.sdk.core.utils.PlatformUtils;
import com.nortator.games.sdk.launcher.config.DLAuthorizeType;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;

/**
 * Launcher helpers: clipboard, the launch shade over the game, the agreement pages, the
 * permission list and withdrawing the privacy agreement. View calls must run on the UI thread.
 */
public class DLLauncher {

    /**
     * Returned by getCopyText when the system refuses to read the clipboard.
     */
    private static final String PERMISSION_NOT_ALLOWED = "PERMISSION_NOT_ALLOWED";

    private static ImageView shadeView;

    public static boolean isPermissionAuthorized(Context context, DLAuthorizeType type) {
        boolean authorized = false;
        if (context != null && type == DLAuthorizeType.NOTIFICATION) {
            authorized = NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        PlatformLog.i("权限检查 type:" + type + ", 结果:" + authorized);
        PlatformDataReport.sharedInstance().i("权限检查接口-调用", "type:" + type + ", 结果:" + authorized);
        return authorized;
    }

    /**
     * Puts the text on the clipboard. A toast says so unless silent. False when it fails.
     */
    public static boolean copyText(Activity activity, String text, boolean silent) {
        PlatformDataReport.sharedInstance().i("复制文本接口-调用", "text:" + text + ", silent:" + silent);
        try {
            ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            manager.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
            if (!silent) {
                PlatformUtils.showToast(activity, "复制成功");
            }
            PlatformLog.i("复制文本成功");
            return true;
        } catch (Exception e) {
            PlatformLog.e("复制文本失败:" + e);
            PlatformDataReport.sharedInstance().e("复制文本接口-失败", String.valueOf(e));
            return false;
        }
    }

    /**
     * The clipboard's text, "" when there is none, PERMISSION_NOT_ALLOWED when the system refuses.
     * Without silent, a refusal is also shown as a toast.
     */
    public static String getCopyText(Activity activity, boolean silent) {
        String result = "";
        try {
            ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = manager.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence text = clip.getItemAt(0).getText();
                if (text == null) {
                    text = clip.getItemAt(0).coerceToText(activity);
                }
                result = text == null ? "" : text.toString();
            }
        } catch (SecurityException e) {
            PlatformLog.e("读取剪贴板被拒绝:" + e);
            if (!silent) {
                PlatformUtils.showToast(activity, "没有读取剪贴板的权限");
            }
            result = PERMISSION_NOT_ALLOWED;
        } catch (Exception e) {
            PlatformLog.e("读取剪贴板失败:" + e);
        }
        PlatformDataReport.sharedInstance().i("读取剪贴板接口-调用", "silent:" + silent + ", 结果:" + result);
        return result;
    }

    /**
     * Shows the launcher background image over the whole game until removeShadeImageView.
     */
    public static void showShadeImageView(Activity activity) {
        removeShadeImageView();
        String path = DLCore.sharedInstance().getBackgroundImagePath(activity);
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            PlatformLog.w("启动遮罩图片不可用 path:" + path);
            return;
        }
        ImageView view = new ImageView(activity);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(bitmap);
        view.setClickable(true);
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shadeView = view;
        PlatformLog.i("显示启动遮罩 path:" + path);
    }

    public static void removeShadeImageView() {
        ImageView view = shadeView;
        shadeView = null;
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
            PlatformLog.i("移除启动遮罩");
        }
    }

    /**
     * Opens the user agreement or the privacy policy URL from the config in the browser.
     */
    public static void showPage(Activity activity, DLLauncherPageType type) {
        String key = type == DLLauncherPageType.USER_AGREEMENT ? "user_agreement_url" : "privacy_policy_url";
        String url = PlatformSdk.config().getConfigStringValue(key);
        PlatformLog.i("打开页面 type:" + type + ", url:" + url);
        PlatformDataReport.sharedInstance().i("打开协议页面接口-调用", "type:" + type + ", url:" + url);
        if (TextUtils.isEmpty(url)) {
            PlatformUtils.showToast(activity, "页面地址未配置");
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            PlatformLog.e("打开页面失败:" + e);
            PlatformUtils.showToast(activity, "无法打开页面");
        }
    }

    /**
     * A dialog listing the app's requested permissions with their state, and a button to the
     * app's system settings page.
     */
    public static void showPermissionView(final Activity activity) {
        PlatformDataReport.sharedInstance().i("权限说明接口-调用");
        StringBuilder message = new StringBuilder();
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    message.append(permission).append("：")
                            .append(isGranted(activity, permission) ? "已允许" : "未允许").append('\n');
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            PlatformLog.e("读取权限列表失败:" + e);
        }
        if (message.length() == 0) {
            message.append("未申请任何权限");
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限说明")
                .setMessage(message.toString().trim())
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            PlatformLog.e("打开设置失败:" + e);
                        }
                    }
                })
                .setNegativeButton("关闭", null)
                .show();
    }

    /**
     * Withdraws the privacy agreement and quits the app.
     */
    public static void disauthorize(Activity activity) {
        PlatformLog.i("撤回隐私授权");
        PlatformDataReport.sharedInstance().i("撤回隐私授权接口-调用");
        PlatformSharedUtils.setPrivacyIsAgree(activity, false);
        PlatformSdk.onExit();
    }

    private static boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
