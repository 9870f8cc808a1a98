// Stand-in for the Cocos2d-x engine's Cocos2dxHelper (org.cocos2dx.lib), which is not served by any
// package registry: only the process end that the game calls.
package org.cocos2dx.lib;

import android.os.Process;

public class Cocos2dxHelper {

    /** Ends the app's process the Android way. */
    public static void terminateProcess() {
        Process.killProcess(Process.myPid());
    }
}
