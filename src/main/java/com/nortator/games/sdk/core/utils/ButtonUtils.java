package com.nortator.games.sdk.core.utils;

import android.os.SystemClock;

public class ButtonUtils {

    private static int lastId = -1;
    private static long lastTime;

    /**
     * True for the same id again within a second of the last accepted tap.
     */
    public static boolean isFastDoubleClick(int id) {
        long now = SystemClock.elapsedRealtime();
        if (id == lastId && now - lastTime < 1000) {
            return true;
        }
        lastId = id;
        lastTime = now;
        return false;
    }
}
