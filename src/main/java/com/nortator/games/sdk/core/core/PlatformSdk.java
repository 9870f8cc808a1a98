package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The SDK's start: config, device id, the current activity and the loading view.
 */
public class PlatformSdk {

    private static Activity mActivity;
    private static Dialog loadingDialog;
    private static Activity loadingActivity;

    public static void init(Activity activity) {
        PlatformDataReport.sharedInstance().i("SDK初始化接口-调用", "activity = " + activity);
        mActivity = activity;
        Context context = activity.getApplicationContext();
        AppConfigParams params = new AppConfigParams(context);
        ConfigImpl.getInstance().init(context, params, params.isDebug());
        ConfigImpl.getInstance().setDeviceId(context);
        PlatformLog.i("SDK初始化完成 channel=" + params.getChannel() + ", version=" + params.getVersionName());
    }

    public static ConfigImpl config() {
        return ConfigImpl.getInstance();
    }

    /**
     * The activity kept by init(); null before it.
     */
    public static Activity getActivity() {
        return mActivity;
    }

    /**
     * One modal loading view at a time; a second call while it shows does nothing.
     */
    public static void showLoading(final Activity activity) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (loadingDialog != null && loadingDialog.isShowing() && loadingActivity == activity) {
                    return;
                }
                if (loadingDialog != null) {
                    dismissLoadingNow();
                }
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                layout.setPadding(48, 48, 48, 48);
                layout.setBackgroundColor(Color.argb(200, 0, 0, 0));
                layout.addView(new ProgressBar(activity));
                TextView text = new TextView(activity);
                text.setText("加载中...");
                text.setTextColor(Color.WHITE);
                layout.addView(text);
                dialog.setContentView(layout);
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                loadingDialog = dialog;
                loadingActivity = activity;
            }
        });
    }

    public static void dismissLoading() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissLoadingNow();
            }
        });
    }

    private static void dismissLoadingNow() {
        if (loadingDialog != null) {
            try {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                PlatformLog.e("关闭加载框失败 : " + e);
            }
            loadingDialog = null;
            loadingActivity = null;
        }
    }

    /**
     * Finishes the kept activity, then ends the process.
     */
    public static void onExit() {
        PlatformDataReport.sharedInstance().i("退出游戏接口-调用");
        PlatformLog.i("退出游戏");
        if (mActivity != null) {
            mActivity.finish();
        }
        Cocos2dxHelper.terminateProcess();
    }

    public static boolean isEmulator(Context context) {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String model = String.valueOf(Build.MODEL);
        String hardware = String.valueOf(Build.HARDWARE);
        String product = String.valueOf(Build.PRODUCT);
        boolean emulator = fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")
                || model.contains("google_sdk") || model.contains("Emulator")
                || model.contains("Android SDK built for")
                || hardware.contains("goldfish") || hardware.contains("ranchu")
                || product.equals("sdk") || product.startsWith("sdk_") || product.contains("_sdk");
        PlatformLog.i("模拟器检测结果=" + emulator);
        return emulator;
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
