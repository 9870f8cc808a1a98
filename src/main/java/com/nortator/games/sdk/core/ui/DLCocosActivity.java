package com.nortator.games.sdk.core.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.view.MotionEvent;

import com.nortator.games.sdk.account.DLAccount;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.permission.AppPermissionUtil;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * The game's base activity: starts the SDK, shows the launcher shade, and answers the game's
 * questions about the window (obscured, cast) and the runtime.
 */
public class DLCocosActivity extends Cocos2dxActivity {

    private int floatType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PlatformSdk.init(this);
        DLLauncher.showShadeImageView(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DLAccount.sharedInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Records whether the last touch came through a window that covers this one.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int flags = ev.getFlags();
        if ((flags & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0) {
            floatType = 1;
        } else if ((flags & MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED) != 0) {
            floatType = 2;
        } else {
            floatType = 0;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 0 none, 1 obscured, 2 partly obscured (of the last touch).
     */
    public int getFloatType() {
        return floatType;
    }

    public boolean isObscured() {
        return floatType != 0;
    }

    /**
     * True while a second display (a cast or mirroring) is present.
     */
    public boolean isCasted() {
        DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        if (dm == null) {
            return false;
        }
        return dm.getDisplays().length > 1
                || dm.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0;
    }

    /**
     * {model, release, sdk, memory}: memory is the process's memory in use in KB.
     */
    public String getRuntimeInfo() {
        JSONObject json = new JSONObject();
        try {
            long memory = Debug.getPss();
            if (memory <= 0) {
                Runtime rt = Runtime.getRuntime();
                memory = (rt.totalMemory() - rt.freeMemory()) / 1024;
            }
            json.put("model", Build.MODEL);
            json.put("release", Build.VERSION.RELEASE);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("memory", memory);
        } catch (Exception e) {
            PlatformLog.e("获取运行信息失败 : " + e);
        }
        return json.toString();
    }
}
