package com.nortator.games.sdk.core.utils;

import android.os.SystemClock;

/**
 * Drops repeated taps: the same id again within a second of the last accepted tap.
 */
public class ButtonUtils {

    private static final long INTERVAL = 1000;
    private static int lastId = Integer.MIN_VALUE;
    private static long lastTime;

    public static synchronized boolean isFastDoubleClick(int id) {
        long now = SystemClock.elapsedRealtime();
        if (id == lastId && now >= lastTime && now - lastTime < INTERVAL) {
            PlatformLog.w("重复点击已忽略 id=" + id);
            return true;
        }
        lastId = id;
        lastTime = now;
        return false;
    }
}
