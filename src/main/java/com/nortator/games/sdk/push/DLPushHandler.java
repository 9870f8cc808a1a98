/*
 * Process-wide holder for two push receive callbacks: the default one, built in the constructor
 * with a reference back to this handler, and an outer one that DLPush.pushInit installs. The
 * default callback looks up the outer one on every event, so a replacement takes effect on the
 * next event. Until the outer callback is set it is null.
 */
package com.nortator.games.sdk.push;

import com.nortator.games.sdk.push.callback.DLPushReceiveCallback;

/**
 * 推送事件监听处理
 */
public class DLPushHandler {

    private final DefaultDLPushReceiveCallback pushReceiveCallback;

    // flag to make sure only have one DLPushHandler instance
    private static volatile DLPushHandler sInstance;

    // out PushCallback
    private DLPushReceiveCallback outPushReceiveCallback;

    private DLPushHandler() {
        pushReceiveCallback = new DefaultDLPushReceiveCallback(this);
    }

    public static DLPushHandler getInstance() {
        // Double-checked locking; the volatile on sInstance makes the fully built handler visible
        // to other threads.
        if (sInstance == null) {
            synchronized (DLPushHandler.class) {
                if (sInstance == null) {
                    sInstance = new DLPushHandler();
                }
            }
        }
        return sInstance;
    }

    /**
     * set out DLPushReceiveCallback
     *
     * @param pushCallback DLPushReceiveCallback
     */
    public void setOutPushReceiveCallback(DLPushReceiveCallback pushCallback) {
        outPushReceiveCallback = pushCallback;
    }

    /**
     * get out DLPushReceiveCallback
     */
    protected DLPushReceiveCallback getPushReceiveCallback() {
        return outPushReceiveCallback;
    }

    /**
     * get DefaultPushCallback
     */
    public DLPushReceiveCallback getDefaultPushReceiveCallback() {
        return pushReceiveCallback;
    }
}
