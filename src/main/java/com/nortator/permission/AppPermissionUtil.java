/*
 * A permission that is already granted answers true at once. Otherwise a non-cancelable dialog
 * shows the tip, and its button stores the callback and starts the system request;
 * onRequestPermissionsResult later answers from the first grant result. Only one callback is held,
 * so a second request before the first result replaces it.
 */
package com.nortator.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;

/**
 * Asks for one runtime permission on the current activity: the tip first, then the system request,
 * whose result the activity hands back through onRequestPermissionsResult. Call on the UI thread.
 */
public class AppPermissionUtil {

    private static final int REQUEST_CODE = 7301;

    /**
     * Set when the request starts and cleared when its result is answered, so a repeated result
     * delivery answers nothing.
     */
    private static AppPermissionCallback pendingCallback;

    public static void showPermissionTip(final AppPermissionObject object, final AppPermissionCallback callback) {
        // PlatformSdk must have a current activity; both the dialog and the request use it.
        final Activity activity = PlatformSdk.getActivity();
        PlatformLog.i("权限申请 permission:" + object.getPermission());
        PlatformDataReport.sharedInstance().i("权限申请接口-调用", "permission:" + object.getPermission());
        // Before API 23 every permission is granted at install, so no request is needed there.
        if (activity.checkCallingOrSelfPermission(object.getPermission()) == PackageManager.PERMISSION_GRANTED) {
            answer(callback, true);
            return;
        }
        // The dialog has only a positive button and cannot be cancelled, so the system request
        // follows once the tip is acknowledged.
        new AlertDialog.Builder(activity)
                .setTitle("权限申请")
                .setMessage(object.getTip())
                .setCancelable(false)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored before requesting so that the result path can find it.
                        pendingCallback = callback;
                        activity.requestPermissions(new String[]{object.getPermission()}, REQUEST_CODE);
                    }
                })
                .show();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes belong to other callers, and a null pending callback means no
        // request of ours is open.
        if (requestCode != REQUEST_CODE || pendingCallback == null) {
            return;
        }
        AppPermissionCallback callback = pendingCallback;
        pendingCallback = null;
        // An empty result array, which the platform delivers when a request is interrupted, counts
        // as denied.
        answer(callback, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    private static void answer(AppPermissionCallback callback, boolean granted) {
        PlatformLog.i("权限申请结果:" + granted);
        PlatformDataReport.sharedInstance().i("权限申请接口-回调", "结果:" + granted);
        callback.onPermissionGranted(granted);
    }
}
