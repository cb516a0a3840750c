/*
 * Stand-in for the Cocos2d-x notification centre that carries events to the Lua game.
 * There is no Lua game here: each event is logged (tag Cocos2dxNotificationCenter) so a run
 * shows what the game hears.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxNotificationCenter {
    public static final String TAG = "Cocos2dxNotificationCenter";

    public static void send(String event) {
        Log.i(TAG, event);
    }

    public static void sendMsg(String event, String msg) {
        Log.i(TAG, event + " " + msg);
    }
}
