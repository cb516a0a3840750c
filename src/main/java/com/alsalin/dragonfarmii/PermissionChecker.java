/*
 * A lazily created singleton that tests whether runtime permissions are granted and requests the
 * missing ones through the DragonFarm activity held in the static activity field. checkPermission
 * tests one permission and checkPermissions tests a set; both return true below Android 6.0.
 * requestPermission needs activity to be set first. It records the code it is given in
 * REQUEST_CODE_PERMISSION and asks only for the permissions that getDeniedPermissions lists.
 */
package com.alsalin.dragonfarmii;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {
    public static final String TAG = "PermissionChecker";

    /**
     * Each requestPermission call overwrites this, so it holds the code of the latest request. It
     * starts at 1.
     */
    public static int REQUEST_CODE_PERMISSION = 1;

    private static PermissionChecker checker;
    /**
     * Must be assigned before requestPermission or getDeniedPermissions is called, since both
     * dereference it. The check methods take their own Context and do not use it.
     */
    public static DragonFarm activity;

    private PermissionChecker() {
    }

    /**
     * The instance is created on the first call and the same one is returned after that.
     */
    public static PermissionChecker getInstance() {
        if (checker == null) {
            checker = new PermissionChecker();
        }
        return checker;
    }

    //检查权限是否被允许
    public boolean checkPermission(String permission,Context packageContext){
        // 6.0才用动态申请权限
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            Log.d(TAG, "低版本android, 无需申请");
            return true;
        }

        int check = ActivityCompat.checkSelfPermission(packageContext, permission);
        if (check != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, permission + "需要申请");
            return false;
        }

        Log.d(TAG, "所有权限均已通过");

        return true;

    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // One entry other than PERMISSION_GRANTED fails the whole set. An empty array passes.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检测是否说有的权限都已经授权
     */
    public boolean checkPermissions(String[] permissions, Context packageContext) {
        // 6.0才用动态申请权限
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            Log.d(TAG, "低版本android, 无需申请");
            return true;
        }

        // Returns false at the first permission that is not granted. An empty array returns true.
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

    /**
     * 申请指定的权限.
     */
    public void requestPermission(String[] permissions, int permissionCode) {
        // The code is stored before the check, so the field changes even when nothing ends up
        // being requested.
        REQUEST_CODE_PERMISSION = permissionCode;
        if (!checkPermissions(permissions, activity.getApplicationContext())) {
            List<String> permissionDeniedList = getDeniedPermissions(permissions);
            // Android delivers the user's answer asynchronously to the activity's
            // onRequestPermissionsResult, tagged with this code.
            ActivityCompat.requestPermissions(activity, permissionDeniedList.toArray(new String[permissionDeniedList.size()]), REQUEST_CODE_PERMISSION);
        }
    }


    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> getDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<String>();
        for (String permission : permissions) {
            // A permission is listed when it is not granted or when the system says a rationale
            // should be shown, the same rule MainActivity uses.
            boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            if (ActivityCompat.checkSelfPermission(activity.getApplicationContext(),
                    permission) != PackageManager.PERMISSION_GRANTED || showRationale) {
                needRequestPermissionList.add(permission);
            }
        }
        return needRequestPermissionList;
    }


}
