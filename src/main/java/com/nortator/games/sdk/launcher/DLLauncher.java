/*
 * Static launcher helpers that mostly log a line and send a report line before acting. The
 * clipboard pair works through the system ClipboardManager, and the agreement pages and the
 * permission dialog hand off to system activities through intents. The shade is the one piece of
 * shared state: showShadeImageView stores its view in a static field, and removeShadeImageView
 * reads and clears it, so the two are meant to be called in that order. disauthorize clears the
 * stored agreement flag and then hands over to PlatformSdk.onExit.
 */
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.Settings;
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
 * Clipboard, the launch shade over the game, the agreement pages, the permission list and
 * withdrawing the privacy agreement. View calls run on the UI thread.
 */
public class DLLauncher {

    /**
     * Returned by getCopyText in place of clipboard text when reading throws SecurityException, so
     * callers must compare against it before treating the result as text.
     */
    private static final String PERMISSION_NOT_ALLOWED = "PERMISSION_NOT_ALLOWED";

    /**
     * Set by showShadeImageView and cleared by removeShadeImageView; it is null while no shade is
     * shown.
     */
    private static ImageView shadeView;

    /**
     * Whatever type is passed, only whether notifications are enabled for the app is checked; type
     * appears only in the log and report lines.
     */
    public static boolean isPermissionAuthorized(Context context, DLAuthorizeType type) {
        boolean authorized = NotificationManagerCompat.from(context).areNotificationsEnabled();
        PlatformLog.i("权限检查 type:" + type + ", 结果:" + authorized);
        PlatformDataReport.sharedInstance().i("权限检查接口-调用", "type:" + type + ", 结果:" + authorized);
        return authorized;
    }

    /**
     * Any exception from the clipboard is logged and gives false with no toast. On success the
     * toast appears only when silent is false.
     */
    public static boolean copyText(Activity activity, String text, boolean silent) {
        PlatformDataReport.sharedInstance().i("复制文本接口-调用", "text:" + text + ", silent:" + silent);
        try {
            clipboard(activity).setPrimaryClip(ClipData.newPlainText("text", text));
        } catch (Exception e) {
            PlatformLog.e("复制文本失败:" + e);
            return false;
        }
        if (!silent) {
            PlatformUtils.showToast(activity, "复制成功");
        }
        PlatformLog.i("复制文本成功");
        return true;
    }

    /**
     * The clipboard's text, "" when there is none, PERMISSION_NOT_ALLOWED when the system refuses.
     */
    public static String getCopyText(Activity activity, boolean silent) {
        String result = "";
        try {
            ClipData clip = clipboard(activity).getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // Only the first item is read. coerceToText also turns a URI or intent item into
                // text, so a clip that is not plain text still gives a string.
                result = clip.getItemAt(0).coerceToText(activity).toString();
            }
        } catch (SecurityException e) {
            PlatformLog.e("读取剪贴板被拒绝:" + e);
            result = PERMISSION_NOT_ALLOWED;
        }
        // silent is used only in this report line, and nothing is shown either way. The report
        // also carries the text that was read.
        PlatformDataReport.sharedInstance().i("读取剪贴板接口-调用", "silent:" + silent + ", 结果:" + result);
        return result;
    }

    private static ClipboardManager clipboard(Context context) {
        return (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    /**
     * Shows the launcher background image over the whole game until removeShadeImageView.
     */
    public static void showShadeImageView(Activity activity) {
        // The image comes from a file path supplied by DLCore. Drawable.createFromPath gives null
        // when the file can't be decoded, and the view then still covers the screen, just with no
        // image.
        String path = DLCore.sharedInstance().getBackgroundImagePath(activity);
        shadeView = new ImageView(activity);
        shadeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        shadeView.setImageDrawable(Drawable.createFromPath(path));
        // The shade is clickable so touches stop at it instead of reaching the game views beneath
        // it.
        shadeView.setClickable(true);
        // addContentView places the view at full size on top of the content the activity already
        // has.
        activity.addContentView(shadeView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        PlatformLog.i("显示启动遮罩 path:" + path);
    }

    public static void removeShadeImageView() {
        if (shadeView != null) {
            ((ViewGroup) shadeView.getParent()).removeView(shadeView);
            shadeView = null;
            PlatformLog.i("移除启动遮罩");
        }
    }

    /**
     * Opens the config's user agreement or privacy policy URL in the browser.
     */
    public static void showPage(Activity activity, DLLauncherPageType type) {
        // Any type other than USER_AGREEMENT, PRIVACY_POLICY included, maps to the privacy policy
        // key.
        String key = type == DLLauncherPageType.USER_AGREEMENT ? "user_agreement_url" : "privacy_policy_url";
        String url = PlatformSdk.config().getConfigStringValue(key);
        PlatformLog.i("打开页面 type:" + type + ", url:" + url);
        PlatformDataReport.sharedInstance().i("打开协议页面接口-调用", "type:" + type + ", url:" + url);
        // startActivity throws if no app on the device handles the view intent for this URL.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * A dialog with the app's requested permissions and their state, and a button to the app's
     * system settings page.
     */
    public static void showPermissionView(final Activity activity) {
        PlatformDataReport.sharedInstance().i("权限说明接口-调用");
        final String packageName = activity.getPackageName();
        StringBuilder message = new StringBuilder();
        try {
            // GET_PERMISSIONS fills requestedPermissions with the permissions the app's manifest
            // asks for.
            PackageInfo info = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            for (String permission : info.requestedPermissions) {
                // Each permission becomes one line holding its name and an allowed or not-allowed
                // label for this app.
                boolean granted = activity.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                message.append(permission).append("：").append(granted ? "已允许" : "未允许").append('\n');
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The dialog below still opens, with an empty message, when the package can't be
            // found.
            PlatformLog.e("读取权限列表失败:" + e);
        }
        // Trimming drops the final newline. The positive button leads to system settings, and the
        // negative one only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle("权限说明")
                .setMessage(message.toString().trim())
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A package URI built from the app's own package name selects its details
                        // page in system settings.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", packageName, null)));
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
        // The flag is cleared before PlatformSdk.onExit is called, so it is already false when
        // exit runs.
        PlatformSharedUtils.setPrivacyIsAgree(activity, false);
        PlatformSdk.onExit();
    }
}
