/*
 * Stand-in for the engine's floating-window tool (org.cocos2dx.utils.FloatTool): there is no
 * floating window here, so an activity result is only logged.
 */
package org.cocos2dx.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class FloatTool {
    public static void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity) {
        Log.d("FloatTool", "onActivityResult " + requestCode + " " + resultCode);
    }
}
