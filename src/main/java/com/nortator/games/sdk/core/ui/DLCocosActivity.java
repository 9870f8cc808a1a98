/*
 * Cocos2d-x game activity that hooks the SDK in. It initialises PlatformSdk with itself on create
 * and then shows the launcher shade. Activity results go to the account module and permission
 * results to the permission helper. Each touch records whether the window was covered, and the
 * class also answers queries about an extra display and about device and memory info.
 */
package com.nortator.games.sdk.core.ui;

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
import org.json.JSONException;
import org.json.JSONObject;

public class DLCocosActivity extends Cocos2dxActivity {

    /**
     * Updated on every touch by dispatchTouchEvent; read through getFloatType and isObscured.
     */
    private int floatType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Cocos setup in super runs before the SDK is initialised with this activity.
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
     * Keeps whether the touch came through a window covering this one.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fully-obscured flag is tested first, so when both flags are set the result is 1. The
        // value is stored before the event goes to super, so handlers of the same touch already
        // see it.
        if ((ev.getFlags() & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0) {
            floatType = 1;
        } else if ((ev.getFlags() & MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED) != 0) {
            floatType = 2;
        } else {
            floatType = 0;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Of the last touch: 0 none, 1 obscured, 2 partly obscured.
     */
    public int getFloatType() {
        return floatType;
    }

    /**
     * True for both 1 and 2.
     */
    public boolean isObscured() {
        return floatType != 0;
    }

    /**
     * True while a second display (a cast or mirroring) is present.
     */
    public boolean isCasted() {
        // The built-in display counts as one, so the answer is true only when two or more displays
        // are listed.
        return ((DisplayManager) getSystemService(DISPLAY_SERVICE)).getDisplays().length > 1;
    }

    /**
     * {model, release, sdk, memory (the process's, in KB)}
     */
    public String getRuntimeInfo() {
        // Gives text like {"model":"…","release":"13","sdk":33,"memory":123456}; on a JSON error
        // the fields put so far are still returned.
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            json.put("release", Build.VERSION.RELEASE);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("memory", Debug.getPss());
        } catch (JSONException e) {
            PlatformLog.e("获取运行信息失败 : " + e);
        }
        return json.toString();
    }
}
