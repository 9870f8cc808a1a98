/*
 * Provides core SDK services for the game: opening the app's store page, checking the server for
 * an update and offering it in a dialog, exiting through DLLogin's channel, and giving a file path
 * for the launcher background image. Intent launches go through startActivity, which turns a
 * missing handler into a toast instead of a crash. checkUpdate always answers its callback:
 * onCheckUpdateResultWithUpdate when the server offers an update, and otherwise
 * onCheckUpdateResultWithoutUpdate, including after parse errors and network failures.
 */
package com.nortator.games.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.ConfigInterface;
import com.nortator.games.sdk.core.interfaces.DLAppUpdateCallback;
import com.nortator.games.sdk.core.network.HttpOption;
import com.nortator.games.sdk.core.network.HttpRequest;
import com.nortator.games.sdk.core.network.HttpRequestCallback;
import com.nortator.games.sdk.core.network.HttpUtils;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DLCore {

    /**
     * Name of both the asset and the copy in the app's files directory.
     */
    private static final String BACKGROUND_IMAGE = "launcher_bg.png";

    public static DLCore sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    public static ConfigInterface config() {
        return PlatformSdk.config();
    }

    public void openAppInAppMarket(Activity activity, String appPackage, String marketPackage) {
        PlatformDataReport.sharedInstance().i("打开应用市场接口-调用", appPackage + ", " + marketPackage);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // An empty market package leaves the choice to any app that handles market links; a set
        // package restricts the link to that store.
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        startActivity(activity, intent);
    }

    public void checkUpdate(final Activity activity, final DLAppUpdateCallback callback) {
        PlatformDataReport.sharedInstance().i("检查更新接口-调用");
        String url = HttpRequest.getInstance().getBaseUrl() + "/sdk/update/check";
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid");
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameid", PlatformSdk.config().updateGameId());
        params.put("versioncode", PlatformSdk.config().getVersionCode());
        PlatformDataReport.sharedInstance().sdkEventRequest("检查更新接口-请求", url, params.toString(), headers.toString());
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                PlatformDataReport.sharedInstance().sdkEventResponse("检查更新接口-响应", response);
                JSONObject data = null;
                try {
                    JSONObject json = new JSONObject(response);
                    // data stays null unless code is 0, so any non-zero code counts as no update.
                    data = json.optInt("code", -1) == 0 ? json.optJSONObject("data") : null;
                } catch (Exception e) {
                    PlatformLog.e("检查更新解析异常 : " + e);
                }
                if (data != null && data.optBoolean("hasupdate")) {
                    String log = data.optString("log");
                    String versionName = data.optString("versionname");
                    String link = data.optString("url");
                    // The dialog is shown and the callback is told about the update at once,
                    // without waiting for the player's choice.
                    showUpdateDialog(activity, log, versionName, link, callback);
                    callback.onCheckUpdateResultWithUpdate(log, versionName, link);
                } else {
                    callback.onCheckUpdateResultWithoutUpdate();
                }
            }

            @Override
            public void onFailed(int code, String error) {
                PlatformDataReport.sharedInstance().e("检查更新接口-响应失败", "errorCode:" + code + ",message:" + error);
                callback.onCheckUpdateResultWithoutUpdate();
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void showUpdateDialog(final Activity activity, String log, String versionName, final String url,
                                  final DLAppUpdateCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionName)
                .setMessage(log)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlatformDataReport.sharedInstance().i("更新弹窗-立即更新", url);
                        startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlatformDataReport.sharedInstance().i("更新弹窗-关闭");
                        callback.onClose();
                    }
                })
                .show();
    }

    /**
     * Any exception from the launch, such as no app for the intent, is logged and shown as a
     * toast.
     */
    private void startActivity(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            PlatformLog.e("打开失败 : " + e);
            PlatformUtils.showToast(activity, "未找到可打开的应用");
        }
    }

    public void exit(Activity activity) {
        PlatformDataReport.sharedInstance().i("退出接口-调用");
        DLLogin.sharedInstance().exit(activity);
    }

    /**
     * The launcher background image, copied once from assets to the app's files; "" on failure.
     */
    public String getBackgroundImagePath(Activity activity) {
        File file = new File(activity.getFilesDir(), BACKGROUND_IMAGE);
        // An existing file is reused as it is, so the copy happens only on the first call, even if
        // the asset later changes.
        if (!file.exists()) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                out.write(PlatformUtils.readBytes(activity.getAssets().open(BACKGROUND_IMAGE)));
                out.close();
            } catch (Exception e) {
                PlatformLog.e("复制背景图失败 : " + e);
                // Removes a partly written file, so the next call tries the copy again instead of
                // returning a broken image.
                file.delete();
                return "";
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * The instance is built the first time sharedInstance reads this holder.
     */
    private static class SingleHolder {
        private static final DLCore INSTANCE = new DLCore();
    }
}
