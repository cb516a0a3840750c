/*
 * Stand-in for the engine's native utilities (org.cocos2dx.utils.PSNative): the game version is
 * the app's versionCode, and an OpenUDID is a new random id (the caller keeps it).
 */
package org.cocos2dx.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class PSNative {
    public static String getGameVersion() {
        Context context = Cocos2dxActivity.getContext();
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getOpenUDID() {
        return UUID.randomUUID().toString();
    }
}
