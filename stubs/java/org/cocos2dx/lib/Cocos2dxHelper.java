/*
 * Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib.Cocos2dxHelper).
 * Key/value storage is real (SharedPreferences); end() stops nothing but logs, and
 * terminateProcess() ends the process the Android way.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Cocos2dxHelper {
    private static final String TAG = "Cocos2dxHelper";
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";

    private static SharedPreferences prefs() {
        return Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringForKey(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Only logs, unlike Cocos2d-x, whose end() also stops its background music and sound effects.
     */
    public static void end() {
        Log.d(TAG, "end");
    }

    public static void terminateProcess() {
        Log.d(TAG, "terminateProcess");
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
