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
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's general calls: config, app market, update check, exit and the launcher image.
 */
public class DLCore {

    private static final String UPDATE_CHECK = "/sdk/update/check";
    private static final String BACKGROUND_IMAGE = "launcher_bg.png";

    public static DLCore sharedInstance() {
        return SingleHolder.INSTANCE;
    }

    public static ConfigInterface config() {
        return PlatformSdk.config();
    }

    /**
     * Opens the app's market page (market://details), in the given market app when one is named.
     */
    public void openAppInAppMarket(Activity activity, String appPackage, String marketPackage) {
        PlatformDataReport.sharedInstance().i("打开应用市场接口-调用",
                "appPackage = " + appPackage + ", marketPackage = " + marketPackage);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            PlatformLog.e("打开应用市场失败 : " + e);
            PlatformDataReport.sharedInstance().e("打开应用市场-失败", e.toString());
            PlatformUtils.showToast(activity, "未找到应用市场");
        }
    }

    /**
     * Asks the backend for a newer version; a newer one is shown in a dialog with its log.
     */
    public void checkUpdate(final Activity activity, final DLAppUpdateCallback callback) {
        PlatformDataReport.sharedInstance().i("检查更新接口-调用");
        String url = HttpRequest.getInstance().getBaseUrl() + UPDATE_CHECK;
        Map<String, Object> headers = HttpUtils.setEncodeHeaders("deviceid");
        HttpOption option = new HttpOption.Builder().setUrl(url).setHeaders(headers).build();
        HashMap<String, Object> params = new HashMap<>();
        params.put("gameid", PlatformSdk.config().updateGameId());
        params.put("versioncode", PlatformSdk.config().getVersionCode());
        PlatformDataReport.sharedInstance().sdkEventRequest("检查更新接口-请求", url, params.toString(), headers.toString());
        HttpRequest.getInstance().request(option, params, new HttpRequestCallback() {
            @Override
            public void onSuccess(String response) {
                PlatformDataReport.sharedInstance().sdkEventResponse("检查更新接口-响应", response);
                JSONObject data = null;
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("code", -1) == 0) {
                        data = json.optJSONObject("data");
                    } else {
                        PlatformLog.e("检查更新失败 : " + json.optString("msg"));
                    }
                } catch (Exception e) {
                    PlatformLog.e("检查更新解析异常 : " + e);
                }
                if (data != null && data.optBoolean("hasupdate", false)) {
                    String log = data.optString("log", "");
                    String versionName = data.optString("versionname", "");
                    String link = data.optString("url", "");
                    showUpdateDialog(activity, log, versionName, link, callback);
                    if (callback != null) {
                        callback.onCheckUpdateResultWithUpdate(log, versionName, link);
                    }
                } else if (callback != null) {
                    callback.onCheckUpdateResultWithoutUpdate();
                }
            }

            @Override
            public void onFailed(int code, String error) {
                PlatformDataReport.sharedInstance().e("检查更新接口-响应失败", "errorCode:" + code + ",message:" + error);
                if (callback != null) {
                    callback.onCheckUpdateResultWithoutUpdate();
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    private void showUpdateDialog(final Activity activity, String log, String versionName, final String url,
                                  final DLAppUpdateCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionName)
                .setMessage(log)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlatformDataReport.sharedInstance().i("更新弹窗-立即更新", url);
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            PlatformLog.e("打开更新地址失败 : " + e);
                            PlatformUtils.showToast(activity, "打开更新地址失败");
                        }
                    }
                })
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlatformDataReport.sharedInstance().i("更新弹窗-关闭");
                        if (callback != null) {
                            callback.onClose();
                        }
                    }
                })
                .show();
    }

    /**
     * The channel's exit.
     */
    public void exit(Activity activity) {
        PlatformDataReport.sharedInstance().i("退出接口-调用");
        DLLogin.sharedInstance().exit(activity);
    }

    /**
     * The launcher background image, copied once from assets to the app's files; "" on failure.
     */
    public String getBackgroundImagePath(Activity activity) {
        File file = new File(activity.getFilesDir(), BACKGROUND_IMAGE);
        if (!file.exists()) {
            File tmp = new File(activity.getFilesDir(), BACKGROUND_IMAGE + ".tmp");
            try {
                InputStream in = activity.getAssets().open(BACKGROUND_IMAGE);
                OutputStream out = new FileOutputStream(tmp);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                if (!tmp.renameTo(file)) {
                    PlatformLog.e("背景图保存失败");
                    return "";
                }
            } catch (Exception e) {
                PlatformLog.e("复制背景图失败 : " + e);
                tmp.delete();
                return "";
            }
        }
        return file.getAbsolutePath();
    }

    private static class SingleHolder {
        private static final DLCore INSTANCE = new DLCore();
    }
}
