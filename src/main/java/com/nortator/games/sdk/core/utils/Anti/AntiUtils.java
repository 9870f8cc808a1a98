package com.nortator.games.sdk.core.utils.Anti;

import android.content.Context;
import android.content.pm.PackageManager;

import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformDataReport;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.util.ArrayList;
import java.util.List;

public class AntiUtils {

    /**
     * Checks which packages of the config's "cheat_packages" (comma-separated) are installed.
     */
    public static void checkApp(Context context, AntiPluggingCallback callback) {
        PlatformDataReport.sharedInstance().i("外挂检测接口-调用");
        List<String> found = new ArrayList<>();
        String list = PlatformSdk.config().getConfigStringValue("cheat_packages");
        if (context != null && list != null) {
            PackageManager pm = context.getPackageManager();
            for (String name : list.split(",")) {
                String pkg = name.trim();
                if (pkg.isEmpty()) {
                    continue;
                }
                try {
                    pm.getPackageInfo(pkg, 0);
                    found.add(pkg);
                } catch (PackageManager.NameNotFoundException e) {
                    // not installed
                }
            }
        }
        PlatformLog.i("外挂检测结果=" + found);
        PlatformDataReport.sharedInstance().i("外挂检测接口-结果", found.toString());
        if (callback != null) {
            callback.onResult(found);
        }
    }
}
