/*
 * A Cocos2d-x activity that loads the native "game" library, keeps the screen on and checks a
 * fixed set of phone, storage and network permissions at startup. onCreate uses PermissionChecker
 * only to test that set. If anything is missing, it requests it through this class's own
 * requestPermission, which asks only for the entries still denied. If everything is granted,
 * startGame calls ready() again. Below Android 6.0 every check reports granted, so no request is
 * ever made.
 */
package com.alsalin.dragonfarmii;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MainActivity extends Cocos2dxActivity {

    public static final String TAG = "MainActivity";
    /**
     * Every permission request this class makes uses this code. It is public and not final, so
     * other code can change it.
     */
    public static int REQUEST_CODE_PERMISSION = 1;

    private static final String EVENT_CLIPBOARD_DATA = "EVENT_CLIPBOARD_DATA";

    /**
     * Despite its name, the array also holds phone-state, network and Wi-Fi permissions. All of
     * them are checked and requested together.
     */
    private static String[] storage = new String[] {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE };

    private static final int REQUEST_CODE_INFO_OF_PHONE = 1001;
    private static final int REQUEST_CODE_INFO_OF_STORAGE = 1002;

    static {
        // Loading in a static block means the native library is loaded once, when the class
        // initialises, before any instance's onCreate runs.
        System.loadLibrary("game");
    }

    public static void logForLua(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ready() runs here on every launch, and startGame calls it a second time when all
        // permissions are already granted.
        ready();
        //防止锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //for android 6.0 permission
        PermissionChecker mChecker = PermissionChecker.getInstance();

            // The checker returns true on devices below 6.0 and stops at the first permission that
            // is not granted.
            if (!mChecker.checkPermissions(storage, getContext())) { // 未获得storage的权限
                Log.d("PermissionChecker", "申请storage权限");
                // REQUEST_CODE_INFO_OF_STORAGE is passed in, but requestPermission sends
                // REQUEST_CODE_PERMISSION. Grant results therefore arrive with that code, which is
                // 1 unless it has been changed.
                requestPermission(storage, REQUEST_CODE_INFO_OF_STORAGE);
            } else{
                Log.d("PermissionChecker", "可以开始游戏");
                startGame();
            }
    }

    private void startGame() {
        ready();
    }

    /**
     * 申请指定的权限.
     */
    public void requestPermission(String[] permissions, int permissionCode) {
        // The set is checked again against the application context. If everything is granted,
        // nothing is requested.
        if (!checkPermissions(permissions, this.getApplicationContext())) {
            List<String> permissionDeniedList = getDeniedPermissions(permissions);
            ActivityCompat.requestPermissions(this, permissionDeniedList.toArray(new String[permissionDeniedList.size()]), REQUEST_CODE_PERMISSION);
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<String>();
        for (String permission : permissions) {
            // A permission is added when it is not granted, or when the system reports that a
            // rationale should be shown for it.
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                    permission) != PackageManager.PERMISSION_GRANTED || showRationale) {
                needRequestPermissionList.add(permission);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    public boolean checkPermissions(String[] permissions, Context packageContext) {
        // 6.0才用动态申请权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.d(TAG, "低版本android, 无需申请");
            return true;
        }

        // The loop stops at the first permission that is not granted, so only that one is logged.
        // An empty array returns true.
        for (String permission : permissions) {
            int check = ActivityCompat.checkSelfPermission(packageContext, permission);
            if (check != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, permission + "需要申请");
                return false;
            }
        }
        Log.d(TAG, "所有权限均已通过");
        return true;
    }


}
