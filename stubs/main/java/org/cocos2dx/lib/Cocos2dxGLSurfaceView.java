// Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView (org.cocos2dx.lib), which is not served
// by any package registry: a plain surface view (no GL rendering) that can take the input focus.
package org.cocos2dx.lib;

import android.content.Context;
import android.view.SurfaceView;

public class Cocos2dxGLSurfaceView extends SurfaceView {

    private static Cocos2dxGLSurfaceView sInstance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        sInstance = this;
    }

    /** Gives the input focus back to the last created game view. */
    public static void requestGLSurfaceViewFocus() {
        if (sInstance != null) {
            sInstance.requestFocus();
        }
    }
}
