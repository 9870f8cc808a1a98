package com.nortator.emulatorLib;

import android.os.Build;

import java.io.File;

public class EasyProtectorLib {

    /**
     * True where an su binary stands in a usual system path or the build is signed with test-keys.
     */
    public static boolean checkIsRoot() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/data/local/su"}) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
