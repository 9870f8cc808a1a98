package com.nortator.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * Asks for one runtime permission on the current activity: a tip first, then the system request,
 * whose result the activity hands back through onRequestPermissionsResult. Call on the UI thread.
 */
public class AppPermissionUtil {

    public static final int REQUEST_CODE = 7301;

    private static AppPermissionObject pendingObject;
    private static AppPermissionCallback pendingCallback;

    public static void showPermissionTip(final AppPermissionObject object, final AppPermissionCallback callback) {
        final Activity activity = PlatformSdk.getActivity();
        String permission = object == null ? null : object.getPermission();
        PlatformLog.i("权限申请 permission:" + permission);
        PlatformDataReport.sharedInstance().i("权限申请接口-调用", "permission:" + permission);
        if (activity == null || permission == null) {
            answer(callback, false);
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            answer(callback, true);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(object.getTip())
                .setCancelable(false)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (pendingCallback != null) {
                            answer(pendingCallback, false);
                        }
                        pendingObject = object;
                        pendingCallback = callback;
                        activity.requestPermissions(new String[]{object.getPermission()}, REQUEST_CODE);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refused(activity, object);
                        answer(callback, false);
                    }
                })
                .show();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
        }
        AppPermissionCallback callback = pendingCallback;
        AppPermissionObject object = pendingObject;
        pendingCallback = null;
        pendingObject = null;
        if (!granted) {
            refused(PlatformSdk.getActivity(), object);
        }
        answer(callback, granted);
    }

    private static void refused(Activity activity, AppPermissionObject object) {
        if (activity != null && object != null && object.isMust()) {
            PlatformUtils.showToast(activity, "未获得所需权限，该功能无法使用");
        }
    }

    private static void answer(AppPermissionCallback callback, boolean granted) {
        PlatformLog.i("权限申请结果:" + granted);
        PlatformDataReport.sharedInstance().i("权限申请接口-回调", "结果:" + granted);
        if (callback != null) {
            callback.onPermissionGranted(granted);
        }
    }
}
