/*
 * Static entry point of the SDK core. init must run first: it keeps the activity, loads
 * AppConfigParams and sets up the ConfigImpl singleton that config() returns. A single loading
 * dialog is shared through a static field and changed only on the main thread. onExit closes the
 * kept activity and the process.
 */
package com.nortator.games.sdk.core.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import com.nortator.games.sdk.core.config.AppConfigParams;
import com.nortator.games.sdk.core.config.ConfigImpl;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PlatformSdk {

    private static Activity mActivity;
    private static Dialog loadingDialog;

    public static void init(Activity activity) {
        PlatformDataReport.sharedInstance().i("SDK初始化接口-调用");
        mActivity = activity;
        // The application context goes to the config, so the config does not hold the activity;
        // mActivity keeps the activity for getActivity and onExit.
        Context context = activity.getApplicationContext();
        AppConfigParams params = new AppConfigParams(context);
        // The config must be initialised before setDeviceId is called on it.
        ConfigImpl.getInstance().init(context, params, params.isDebug());
        ConfigImpl.getInstance().setDeviceId(context);
    }

    public static ConfigImpl config() {
        return ConfigImpl.getInstance();
    }

    public static Activity getActivity() {
        return mActivity;
    }

    /**
     * One modal loading view at a time: a new one replaces the one showing.
     */
    public static void showLoading(final Activity activity) {
        // Dialogs must be built on the main thread; posting lets callers use this from any thread.
        // Posts run in order, so a showLoading followed by dismissLoading leaves no dialog.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Closes any dialog already showing, so at most one stays open.
                dismiss();
                loadingDialog = new Dialog(activity);
                loadingDialog.setContentView(new ProgressBar(activity));
                // Back presses do not close it; only dismissLoading or the next showLoading does.
                loadingDialog.setCancelable(false);
                loadingDialog.show();
            }
        });
    }

    public static void dismissLoading() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * Called only from runnables posted to the main looper, so loadingDialog is read and written
     * on one thread.
     */
    private static void dismiss() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public static void onExit() {
        PlatformDataReport.sharedInstance().i("退出游戏接口-调用");
        // Uses the activity that init stored, so init must have run before this.
        mActivity.finish();
        Cocos2dxHelper.terminateProcess();
    }

    public static boolean isEmulator(Context context) {
        // True if any one of the five build markers matches, for example a hardware name
        // containing "ranchu".
        boolean emulator = Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for") || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
        PlatformLog.i("模拟器检测结果=" + emulator);
        return emulator;
    }
}
