/*
 * Checks which packages from the config's cheat_packages list are installed. It writes report
 * lines before and after the check and hands the found names to the callback.
 */
package com.nortator.games.sdk.core.utils.Anti;

import android.content.Context;
import android.content.pm.PackageManager;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformDataReport;

import java.util.ArrayList;
import java.util.List;

public class AntiUtils {

    /**
     * Answers the installed packages of the config's "cheat_packages" (comma-separated).
     */
    public static void checkApp(Context context, AntiPluggingCallback callback) {
        PlatformDataReport.sharedInstance().i("外挂检测接口-调用");
        List<String> found = new ArrayList<>();
        // Names are trimmed, so "a, b" and "a,b" give the same lookups; each name found goes into
        // the list trimmed.
        for (String name : PlatformSdk.config().getConfigStringValue("cheat_packages").split(",")) {
            try {
                context.getPackageManager().getPackageInfo(name.trim(), 0);
                found.add(name.trim());
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        PlatformDataReport.sharedInstance().i("外挂检测接口-结果", found.toString());
        // Called on the caller's thread before checkApp returns, and with an empty list when
        // nothing is found.
        callback.onResult(found);
    }
}
