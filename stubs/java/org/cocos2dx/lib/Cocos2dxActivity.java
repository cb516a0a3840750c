/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib.Cocos2dxActivity).
 * The engine and the Lua game are not rebuilt: no GL view, no native library. It keeps the
 * context the engine hands out, and runs GL-thread work at once on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    /** Where the engine would build its GL view and start the game. */
    public void ready() {
        Log.d(TAG, "ready");
    }

    /**
     * Runs the work at once on the caller's thread, unlike Cocos2d-x, which queues it to run on
     * the GL view's render thread.
     */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
