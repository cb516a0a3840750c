/*
 * Hosts the Cocos2d-x game as an Android activity and links the game engine to a login and payment
 * SDK and to platform services. Static entry points take JSON strings or plain values, move the
 * work onto the UI thread, and report back through Cocos2dxNotificationCenter messages, mostly
 * posted on the GL thread by the two SendMsg overloads. Startup runs from onCreate through a
 * permission loop (allPermissionGranted and onRequestPermissionsResult, with refused permissions
 * kept in refuseNoAsk2 and persisted in SharedPreferences) to startGame. startGame sets deviceID,
 * initialises the SDK once per process and emits EV_HQ_INIT through checkInit. The static instance
 * field must be set by onCreate before any entry point that dereferences it runs, and most of them
 * do.
 */
package com.alsalin.dragonfarmii;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonParseException;
import com.bribenex.sdk.PayParams;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.components.FPay;
import com.bribenex.sdk.components.FUser;
import com.bribenex.sdk.utils.HQJacksonManager;
import com.bribenex.sdk.utils.HQMsgManager;
import com.alsalin.utils.localnotification.LocalNotificationUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxNotificationCenter;
import org.cocos2dx.utils.FloatTool;
import org.cocos2dx.utils.PSNative;

public class DragonFarm extends Cocos2dxActivity implements ActivityCompat.OnRequestPermissionsResultCallback{
    private static final boolean IS_YINYONGHUI = false;

    public static final String EV_HQ_INIT = "EV_HQ_INIT"; // 初始化完成,封装后的event和message
    public static final String EV_HQ_LOGIN = "EV_HQ_LOGIN"; // 登录，封装后的event和message
    public static final String EV_HQ_BACK = "EV_HQ_BACK";
    public static final String EV_HQ_PAY = "EV_HQ_PAY"; // 充值,封装后的event和message

    public static final String EV_HQ_PRIVACY = "EV_HQ_PRIVACY"; // 授权权限,封装后的event和message
    public static final String EV_HQ_ReqPRIVACY = "EV_HQ_ReqPRIVACY"; // 授权权限,封装后的event和message

    public static final String EV_HQ_PER_REFUSED = "EV_HQ_PER_REFUSED";
    public static final String EV_HQ_CheckPermission = "EV_HQ_CheckPermission"; // 检查权限,封装后的event和message

    public static final String EV_HQ_IsInited = "EV_HQ_IsInited"; // 查询SDk初始化,封装后的event和message

    private static final String TAG = "DragonFarm";

    private static final int REQUEST_CODE_INFO = 999;
    private static final int REQUEST_CODE_INFO_OF_PHONE = 1001;
    private static final int REQUEST_CODE_INFO_OF_STORAGE=1002;

    private static final String UUID_KEY = "dragon_uuid";

    private static final String EVENT_CLIPBOARD_DATA = "EVENT_CLIPBOARD_DATA";

    public static String app_name;
    /**
     * Set to true by both startGame and checkInit, and read by IsInited to choose the ret value it
     * reports.
     */
    public static Boolean sdkInited = false;
    /**
     * Stays empty until startGame fills it, so an EV_HQ_INIT sent before startGame carries an
     * empty deviceId.
     */
    public static String deviceID = "";

    /**
     * Assigned in onCreate; the static bridge methods and SendMsg calls reach the activity through
     * this reference.
     */
    public static DragonFarm instance;

    private static NotificationManager notificationManager;

    /**
     * Set only by hqInit. Because checkInit forces sdkInited to true, this flag alone decides
     * whether EV_HQ_INIT is sent.
     */
    private static Boolean luaRequired = false;

    /**
     * A null value means the SDK has not been initialised yet. Being static, it survives activity
     * recreation within the same process, so startGame initialises the SDK only once.
     */
    private static FSDKListener fsdkListener = null;

    /**
     * Channel ids compared by string equality with getCurrChannel in onKeyDown. A match makes the
     * back key call FUser.exit instead of showing the quit dialog. setIgnoreBackChannels replaces
     * the whole list.
     */
    private static ArrayList<String> ignoreBackChannels = new ArrayList<String>();

    /**
     * Never reassigned in this class, so it stays true. onCreate therefore calls ready() first,
     * and requestPermissionGranted starts the allPermissionGranted loop.
     */
    private static boolean isPrePopupPrivacy = true;
    private static String[] phone={
            Manifest.permission.READ_PHONE_STATE
    };
    private static String[] storage={
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE
    };
    /**
     * The list that allPermissionGranted actually requests, after removing entries found in
     * refuseNoAsk2.
     */
    private static String[] storageOld={
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE
    };

    /**
     * Permissions the user has denied once. onCreate replaces it with the persisted copy.
     * requestPermission answers "not granted" for these without asking, and allPermissionGranted
     * drops them from its batch.
     */
    private HashSet<String> refuseNoAsk2 = new HashSet<>();

    static {
        ignoreBackChannels.add("1030");
        ignoreBackChannels.add("1024");
        ignoreBackChannels.add("1004");
        ignoreBackChannels.add("1015");
        ignoreBackChannels.add("1018");
        ignoreBackChannels.add("1020");
        ignoreBackChannels.add("1006");

        ignoreBackChannels.add("1001");
        ignoreBackChannels.add("1002");
        ignoreBackChannels.add("1017");
        ignoreBackChannels.add("1008");
        ignoreBackChannels.add("1009");
        ignoreBackChannels.add("1036");
        ignoreBackChannels.add("1003");
        ignoreBackChannels.add("1005");
        ignoreBackChannels.add("1012");

        // Runs when the class is loaded, before any instance exists, so the native library is
        // present before onCreate starts the engine.
        System.loadLibrary("game");
    }


    /**
     * 检查是否初始化
     */
    public static void IsInited(){
        // Posts two EV_HQ_IsInited messages: the first carries ret 0 when sdkInited is true and 1
        // otherwise, and the second always carries 0.
        instance.SendMsg(EV_HQ_IsInited, sdkInited ? 0:1);
        instance.SendMsg(EV_HQ_IsInited, 0);
    }

    public static void logForLua(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static String getApplicationName() {
        ApplicationInfo applicationInfo=instance.getApplicationContext().getApplicationInfo();
        // Reads the manifest label through labelRes, so the label must be a string resource rather
        // than a literal.
        return instance.getApplicationContext().getString(applicationInfo.labelRes);
    }

    public static void hqInit() {
        Log.i(TAG, "hqInit");
        // The flag is set before checkInit, which posts EV_HQ_INIT right away. If startGame runs
        // later, its own checkInit posts a second EV_HQ_INIT that carries the filled-in deviceID.
        luaRequired = true;
        checkInit();
    }

    public static void upgrade(final String data) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // playerParamsFromJson returns null when the JSON cannot be decoded, and the SDK
                // call is then skipped.
                PlayerParams params = playerParamsFromJson(data);
                if(params != null) {
                    FUser.getInstance().upgrade(params);
                }
            }
        });
    }

    public static void uploadRoleInfo(final String data) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlayerParams params = playerParamsFromJson(data);
                if(params != null) {
                    FUser.getInstance().upLoadRoleInfo(params);
                }
            }
        });
    }

    public static void checkInit() {
        Log.i(TAG, "checkInit");
        Log.i(TAG, "sdkInited:" + sdkInited);

        // 总是视为已初始化
        sdkInited = true;
        // sdkInited was just set, so only luaRequired matters. An example payload is
        // {"deviceId":"abc","deviceInfo":"M1","channel":"1001"}, with Build.MODEL as deviceInfo.
        if(sdkInited && luaRequired) {
            Log.i(TAG, "send EV_HQ_INIT");
            // Sent directly on the calling thread, unlike SendMsg, which goes through
            // runOnGLThread.
            Cocos2dxNotificationCenter.sendMsg(EV_HQ_INIT,
                    "{\"deviceId\":\"" + deviceID
                            + "\",\"deviceInfo\":\"" + Build.MODEL
                            + "\",\"channel\":\"" + SDK.getInstance().getCurrChannel()
                            + "\"}");
        }
    }
    /**
     * 打开微信客户端
     * @return 0为打开成功，1为打开失败
     */
    public static int openWeiXin() {
        // Stays 0 once startActivityForResult returns without throwing. Any exception, such as
        // ActivityNotFoundException when the named package is absent, turns it into 1.
        int result =0;
        try{
            Intent intent = new Intent();
            ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            // Uses request code 0, so any result goes through onActivityResult and reaches the SDK
            // unless the result code is 1099 or 1020.
            instance.startActivityForResult(intent, 0);
        } catch (Exception e){
            result=1;
        }
        return  result;
    }

    /***
     * 启动游戏
     */

    public static void startGame1(){
        // Moves the private startGame onto the UI thread so that callers on other threads can
        // trigger it.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.startGame();
            }
        });
    }


    public static void login() {
        Log.i(TAG, "login");
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FUser.getInstance().login();
            }
        });
    }

    public static void logout() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FUser.getInstance().logout();
            }
        });
    }

    public static void pay(final String data) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null result means decoding failed, and nothing is sent to the SDK.
                PayParams params = payParamsFromJson(data);
                if(params != null) {
                    // The params are handed to HQMsgManager before FPay.pay starts the payment
                    // with the same object.
                    HQMsgManager.getInstance().payData(params);
                    FPay.getInstance().pay(params);
                }
            }
        });
    }

    /**
     * Builds PayParams from a flat JSON object whose values are all strings. It returns null only
     * when decoding throws JsonParseException or IOException, because the object is created after
     * a successful decode.
     */
    private static PayParams payParamsFromJson(String jsonStr) {
        PayParams result = null;
        try {
            // Unchecked cast: every value is read as a String, so numeric fields must be sent as
            // quoted strings such as "600".
            Map<String, String> optionsMap =
                    (Map<String, String>) HQJacksonManager.getInstance().jsonDecodeObject(jsonStr);
            result = new PayParams();
            result.setProductId(optionsMap.get("productId"));
            result.setProductName(optionsMap.get("productName"));
            // price, buyNum and roleLevel must be present decimal strings. Otherwise
            // Integer.valueOf throws NumberFormatException, which neither catch clause handles.
            result.setPrice(Integer.valueOf(optionsMap.get("price")));
            result.setBuyNum(Integer.valueOf(optionsMap.get("buyNum")));
            result.setServerId(optionsMap.get("serverId"));
            result.setServerName(optionsMap.get("serverName"));
            result.setRoleId(optionsMap.get("roleId"));
            result.setRoleLevel(Integer.valueOf(optionsMap.get("roleLevel")));
            result.setRoleName(optionsMap.get("roleName"));
            result.setDeviceId(optionsMap.get("deviceId"));
            result.setDeviceInfo(optionsMap.get("deviceInfo"));
            result.setPayWay(optionsMap.get("payWay"));
            result.setOrderId(optionsMap.get("orderId"));
            result.setExchangeRate(optionsMap.get("exchangeRate"));
            result.setChannel(optionsMap.get("channel"));
            result.setPartyName(optionsMap.get("partyName"));
            result.setExtension(optionsMap.get("extension"));
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Builds PlayerParams from the same kind of flat string-valued JSON as payParamsFromJson.
     * Common role fields are read first, and then the current channel decides which extra keys are
     * read.
     */
    private static PlayerParams playerParamsFromJson(String jsonStr) {
        PlayerParams result = null;
        try {
            Map<String, String> optionsMap =
                    (Map<String, String>) HQJacksonManager.getInstance().jsonDecodeObject(jsonStr);
            result = new PlayerParams();

            result.setServerId(optionsMap.get("serverId"));
            result.setServerName(optionsMap.get("serverName"));
            result.setRoleId(optionsMap.get("roleId"));
            result.setRoleName(optionsMap.get("roleName"));
            // roleLevel must be a numeric string; a missing key makes Integer.valueOf throw
            // NumberFormatException, which is not caught.
            result.setRoleLevel(Integer.valueOf(optionsMap.get("roleLevel")));
            result.setDeviceId(optionsMap.get("deviceId"));
            result.setChannel(optionsMap.get("channel"));
            result.setPartyName(optionsMap.get("partyName"));

            // The channel id must parse as an int. For example, "1006" selects the branch that
            // stores roleCTime, and any id without a case reads deviceInfo.
            int curChannel = Integer.parseInt(SDK.getInstance().getCurrChannel());
            switch (curChannel) {
                case 1001:
                    // Only channel 1001 reads gender, roleCTime, power, balance and callType.
                    // power must be numeric for Integer.valueOf.
                    result.setGender(optionsMap.get("gender"));
                    result.setRoleCTime(optionsMap.get("roleCTime"));
                    result.setPower(Integer.valueOf(optionsMap.get("power")));
                    result.setBalance(optionsMap.get("balance"));
                    result.setType(optionsMap.get("callType"));
                    break;
                case 1006:
                    // For channel 1006, the roleCTime value goes into the deviceInfo field and the
                    // deviceInfo key is not read.
                    result.setDeviceInfo(optionsMap.get("roleCTime"));
                    break;
                case 1020:
                    // For channel 1020, levelUpTime goes into data1 and deviceInfo is left unset.
                    result.setData1(optionsMap.get("levelUpTime"));

                    break;
                default:
                    result.setDeviceInfo(optionsMap.get("deviceInfo"));
                    break;
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void createPlayer(final String data) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlayerParams params = playerParamsFromJson(data);
                if(params != null) {
                    FUser.getInstance().createPlayer(params);
                }
            }
        });
    }

    public static void antiAddictionQuery() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FUser.getInstance().doSdkAntiAddictionQuery();
            }
        });
    }

    public static void setIgnoreBackChannels(String arr) {
        // Splits on bare commas without trimming, so "1001,1006" gives two ids while "1001, 1006"
        // stores " 1006", which never equals a channel. An empty string yields one empty id.
        String[] ary = arr.split(",");
        int len = ary.length;
        // The list is cleared first, so the new string fully replaces the defaults from the static
        // block.
        ignoreBackChannels.clear();
        for (int i = 0; i < len; ++i) {
            ignoreBackChannels.add(ary[i]);
        }
    }

    public static void exit() {
        // Ends the Cocos2d-x engine before terminating the process.
        Cocos2dxHelper.end();
        Cocos2dxHelper.terminateProcess();
    }

    public static void getPackageName_(){
        PackageManager packageManager = instance.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(instance.getPackageName(),0);
            // Uses the same GET_PACKAGE_NAME event as getChannelId. The receiver tells the two
            // apart by the packageName or channelId key.
            instance.SendMsg("GET_PACKAGE_NAME", "{\"packageName\":\"" + packInfo.packageName + "\"}");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void getChannelId() {
        // Reports the SDK's current channel under the channelId key, through the GET_PACKAGE_NAME
        // event.
        instance.SendMsg("GET_PACKAGE_NAME", "{\"channelId\":\"" + SDK.getInstance().getCurrChannel()+ "\"}");
    }

    public static void openUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        // Starts an ACTION_VIEW intent for the parsed URI with no check that any app can handle
        // it.
        instance.startActivity(intent);
    }

    public static void postNotification(String msg) {
        Cocos2dxNotificationCenter.send(msg);
    }

    public static void showToast(final String msg) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(instance.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void getClipboard() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
                // Reads only the first clip item and coerces it to text. When there is no primary
                // clip, an empty string is sent.
                String content = clipboardManager.hasPrimaryClip()
                        ? clipboardManager.getPrimaryClip().getItemAt(0).coerceToText(instance).toString()
                        : "";
                // Posted from the UI thread, so the message goes out after the clipboard read
                // finishes.
                Cocos2dxNotificationCenter.sendMsg(EVENT_CLIPBOARD_DATA, content);
            }
        });
    }

    public static void setClipboard(final String text) {
        logForLua("Test", "setClipboard: " + text);
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboardManager = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
                // The text doubles as the clip label.
                clipboardManager.setPrimaryClip(ClipData.newPlainText(text, text));
            }
        });
    }

    public static void showHotPoint() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FUser.getInstance().show();
            }
        });
    }
    public static void hideHotPoint() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FUser.getInstance().hide();
            }
        });
    }

    /***
     * 申请权限
     * @param permission
     */
    public static void requestPermission(final String permission){
        // 如果被用户拒绝过，那么认为用户不再授权了
        if(instance.refuseNoAsk2.contains(permission)) {
            // Answers ret 1 at once for a permission already in refuseNoAsk2, so the system dialog
            // is never shown again for it.
            instance.SendMsg(EV_HQ_ReqPRIVACY, 1); // 未授权
            return;
        }
        final String[] perms = new String[] {permission};
        SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The check runs on the main thread. An already granted permission posts ret 0
                // without a request.
                boolean granted = (ContextCompat.checkSelfPermission(instance.getContext(), permission) == PackageManager.PERMISSION_GRANTED);
                if (granted) {
                    instance.SendMsg(EV_HQ_ReqPRIVACY, 0); // 已经授权
                }else {
                    // Request code 999 sends the answer to the REQUEST_CODE_INFO branch of
                    // onRequestPermissionsResult, which posts ret 0 or 1.
                    PermissionChecker.getInstance().requestPermission(perms, REQUEST_CODE_INFO);
                }
            }
        });
    }
    public static void requestPermissionGranted() {
        SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // isPrePopupPrivacy is true, so this starts the permission loop, which ends in
                // startGame.
                if(isPrePopupPrivacy){
                    instance.allPermissionGranted();
                }else{
                    instance.SendMsg(EV_HQ_PRIVACY, "");
                }
            }
        });
    }

    /**
     * Posts {"ret":"N"} on the GL thread, with the number written as a quoted string; for example,
     * ret 1 becomes {"ret":"1"}.
     */
    private void SendMsg(final String code, final int ret) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxNotificationCenter.sendMsg(code, "{\"ret\":\"" + ret + "\"}");
            }
        });
    }

    /**
     * 检查权限
     * @param permission
     */
    public static void checkPermission(String permission) {
        // A synchronous check; the ret value is posted on the GL thread: 0 if granted, 1
        // otherwise.
        boolean hasPermission = ContextCompat.checkSelfPermission(instance.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
        if(hasPermission) {
            instance.SendMsg(EV_HQ_CheckPermission, 0); // 已经授权
        } else {
            instance.SendMsg(EV_HQ_CheckPermission, 1); // 未授权
        }
    }
    /**
     * Forwards to onRequestPermissionsResult with the same arguments, so both entry points share
     * one handler.
     */
    public void OnRequestPermissionsResultCallback(int requestCode, String[] permissions, int[] grantResults){
        onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * Sends a raw message string on the GL thread without wrapping it in JSON.
     */
    private void SendMsg(final String code, final String msg) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxNotificationCenter.sendMsg(code, msg);
            }
        });
    }

    /**
     * Requests, in one batch, the storageOld permissions that are not yet granted and not already
     * refused. It starts the game only when nothing is left to ask. After a grant or a denial,
     * onRequestPermissionsResult calls this again, so the loop ends when every entry is granted or
     * refused. Below API 23 nothing is requested.
     */
    private void allPermissionGranted(){
        List<String> dangerousPermissions=new ArrayList<>();

        //storage administer
        if(Build.VERSION.SDK_INT>=23) {
            // Refused permissions are removed before the grant check. If all three were refused,
            // the list stays empty and the game starts.
            String[]permissionNames=filterStorageOld(storageOld,refuseNoAsk2);
            for (final String permission : permissionNames) {
                if (ContextCompat.checkSelfPermission(DragonFarm.this.getContext(), permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    dangerousPermissions.add(permission);
                }
            }
        }

        //申请权限
        String[]permissions=dangerousPermissions.toArray(new String[dangerousPermissions.size()]);
        if(dangerousPermissions.size()>0){
            Log.d("PermissionChecker","申请storage权限");
            // Request code 1002 routes the answer to the branch of onRequestPermissionsResult that
            // calls this method again.
            PermissionChecker.getInstance().requestPermission(permissions,REQUEST_CODE_INFO_OF_STORAGE);
        }else{
            Log.d("PermissionChecker","可以开始游戏");
            // With the flag true, the game starts first and EV_HQ_PRIVACY then tells the engine
            // that the permission step has finished.
            if(isPrePopupPrivacy){
                startGame();
                instance.SendMsg(EV_HQ_PRIVACY, "");
            }else{
                ready();
                startGame();
            }
        }
    }

    //读取本地记录的被用户拒绝过的权限
    private HashSet<String> getLocalRefused(){
        SharedPreferences preferences=getSharedPreferences("DragonFarm",Context.MODE_PRIVATE);
        // The set from getStringSet is copied, because Android requires callers not to modify the
        // instance it returns.
        Set<String> refused=preferences.getStringSet("key_refuseNoAsk2",new HashSet<String>());
        return new HashSet<String>(refused);
    }

    private void saveRefused(){
        SharedPreferences.Editor prefEditor=getSharedPreferences("DragonFarm",Context.MODE_PRIVATE).edit();
        // Stores the whole refused set, and apply writes it asynchronously.
        prefEditor.putStringSet("key_refuseNoAsk2",refuseNoAsk2);
        prefEditor.apply();
    }

    private String[] filterStorageOld(String[] input,HashSet<String> refused){
        List<String> stringList=new ArrayList<>(Arrays.asList(input));
        // Removes every refused entry. For example, refusing WRITE_EXTERNAL_STORAGE leaves only
        // the two network-state permissions.
        stringList.removeAll(refused);
        return stringList.toArray(new String[stringList.size()]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "HQ onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1099 and 1020 restart the permission loop instead of passing the result to
        // the SDK.
        if(resultCode==1099 ||resultCode==1020){
            allPermissionGranted();
        }
        else{
            SDK.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        // FloatTool receives every result, whichever branch ran above.
        FloatTool.onActivityResult(requestCode,resultCode,data,DragonFarm.this);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "HQ onBackPressed");
        super.onBackPressed();
        SDK.getInstance().onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "HQ onCreate");
        super.onCreate(savedInstanceState);
        // The refused set is loaded before allPermissionGranted can read it later in this method.
        refuseNoAsk2 = getLocalRefused();
        // Set before any code below and before the static bridge methods rely on it.
        instance = this;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 获取通知管理器对象
        DragonFarm.notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any notifications this app has already posted when the activity is created.
        DragonFarm.notificationManager.cancelAll();
        DragonFarm.app_name = this.getApplicationName();
        // PermissionChecker needs the activity before allPermissionGranted or requestPermission
        // asks for anything.
        PermissionChecker.activity=this;
        if(!isPrePopupPrivacy){
            allPermissionGranted(); // 请求所有权限
        }else{
            ready();
        }
        // Hides the status and navigation bars in sticky immersive mode and lays the content out
        // full screen.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            // 允许内容延伸到刘海区域
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

    }
    @Override
    protected void onDestroy() {
        Log.d(TAG, "HQ onDestroy");
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        SDK.getInstance().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "HQ onKeyDown");
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // A null channel skips the ignore check, and the quit dialog is shown.
                String currChannel = SDK.getInstance().getCurrChannel();
                if(currChannel != null){
                    boolean shouldIgnoreBackKey = false;
                    for (int i = 0, size = ignoreBackChannels.size(); i < size; ++i) {
                        if(ignoreBackChannels.get(i).equals(currChannel)){
                            shouldIgnoreBackKey = true;
                            break;
                        }
                    }
                    if (shouldIgnoreBackKey) {
                        // Channels in ignoreBackChannels hand the back key to the SDK's exit flow
                        // and consume the event.
                        FUser.getInstance().exit();
                        return true;
                    }
                }

                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((Cocos2dxActivity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Builds the quit dialog on the UI thread. The positive button
                                // terminates the process through exit(), and the negative button
                                // only dismisses the dialog.
                                AlertDialog.Builder confirmDialog = new AlertDialog.Builder(
                                        getContext());
                                confirmDialog.setTitle(R.string.notice)
                                        .setMessage(R.string.quit_confirm)
                                        .setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                exit();
                                            }
                                        }).setNegativeButton(R.string.nonono, null)
                                        .create().show();
                            }
                        });
                    }
                });
                // The back key is always consumed here, so the superclass never sees it.
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "HQ onNewIntent");
        super.onNewIntent(intent);
        SDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause() {
        Log.d(TAG, "HQ onPause");
        super.onPause();
        SDK.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //授权申请结果判断
        // 申请被打断时结果为空数组，视为未完成
        Log.d("PermissionChecker","result: " + Arrays.toString(grantResults));
        // The storage and phone request codes feed the startup loop, and REQUEST_CODE_INFO answers
        // a single requestPermission call.
        if(requestCode==REQUEST_CODE_INFO_OF_PHONE||requestCode==REQUEST_CODE_INFO_OF_STORAGE) {
            // Only the first result decides the branch. On a grant, the loop runs again and
            // re-requests anything still missing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("PermissionChecker", requestCode + "permission is granted after requested！");
                allPermissionGranted();
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                Log.d("PermissionChecker", requestCode + "permission is not granted after requested！");
                Toast.makeText(this.getApplicationContext(), this.getString(R.string.permission_deny), Toast.LENGTH_SHORT).show();
                //如果被拒绝过，那么记录一次，存到本地
                for (String perm:permissions){
                    // On a denial of the first entry, every permission in the batch is recorded as
                    // refused, so none of them is asked for again.
                    this.refuseNoAsk2.add(perm);
                }
                saveRefused();
                allPermissionGranted(); // 拒绝的权限不再申请，开始游戏
            } else {
                Log.d("PermissionChecker", requestCode + "permission is not granted after requested！");
                // An empty result array, for an interrupted request, shows a toast and does not
                // run the loop again, so startGame waits for another trigger.
                Toast.makeText(this.getApplicationContext(), this.getString(R.string.permission_null), Toast.LENGTH_SHORT).show();
            }
        }else if(requestCode==REQUEST_CODE_INFO) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A grant posts ret 0, and a denial or an empty result array posts ret 1.
                SendMsg(EV_HQ_ReqPRIVACY, 0);
            } else {
                SendMsg(EV_HQ_ReqPRIVACY, 1);
            }
        }
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "HQ onRestart");
        super.onRestart();
        SDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "HQ onResume");
        super.onResume();
        // Treats every resume as a gain of window focus before resuming the SDK.
        onWindowFocusChanged(true);
        SDK.getInstance().onResume();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "HQ onStop");
        super.onStop();
        SDK.getInstance().onStop();
    }
    /***
     * 请求悬浮窗权限
     */
    @TargetApi(23)
    private void getOverlayPermission(){
        if(Build.VERSION.SDK_INT>=23) {
            if (!Settings.canDrawOverlays(this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                // Opens the overlay settings for this package with request code 1099, and only
                // when overlays are not yet allowed.
                startActivityForResult(intent, 1099);
            }
        }
    }
    private void openIntent(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri packageURI = Uri.parse("package:" + this.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS, packageURI);
            // Only from Android O onwards, with request code 105.
            startActivityForResult(intent, 105);
        }
    }
    private void checkGenerationAndCleanOld() {
        String genString = PSNative.getGameVersion();
        // Defaults to the current version, so when cur_generation has no stored value the two
        // numbers match and nothing is cleaned.
        String current_generation = Cocos2dxHelper.getStringForKey("cur_generation", genString);
        int genVal = Integer.valueOf(genString);
        int curGenVal = Integer.valueOf(current_generation);
        // Both strings must be integers. For example, a game version of "5" against a stored "3"
        // clears the downloaded res and scripts content.
        if (genVal > curGenVal) {
            cleanWritablePath(this.getContext().getFilesDir().getAbsolutePath());
        }
    }
    private void cleanWritablePath(String writablePath) {
        cleanDir(new File(writablePath + "/res/"));
        cleanDir(new File(writablePath + "/scripts/"));
        // local_list.json is deleted along with the two directory trees.
        deleteFile(new File(writablePath + "/local_list.json"));
    }
    private void cleanDir(File file) {
        if( file == null ) {
            return;
        }
        if (file.exists()) {
            // Deletes files recursively but leaves every directory, including this one, in place.
            if( file.isDirectory() ) {
                File [] files = file.listFiles();
                for( File f : files ) {
                    if( f.isDirectory() ) {
                        cleanDir( f );
                    } else {
                        f.delete();
                    }
                }
            }
        }
    }

    private void deleteFile(File file) {
        if( file == null ) {
            return;
        }
        if (file.exists()) {
            file.delete();
        }
    }
    private void startGame(){
        Log.d(TAG, "startGame");
        // Reuses the stored id under dragon_uuid. Only a missing or empty value creates a new
        // OpenUDID, which is then saved.
        deviceID = Cocos2dxHelper.getStringForKey(UUID_KEY, null);
        if(deviceID == null || deviceID.isEmpty()){
            deviceID = PSNative.getOpenUDID();
            Cocos2dxHelper.setStringForKey(UUID_KEY, deviceID);
        }
        //启动通知初始化
        LocalNotificationUtils.init(getContext());
        //启动检测世代
        checkGenerationAndCleanOld();
        // 初始化SDK

        if (fsdkListener == null){
            // Runs only while fsdkListener is null. The listener is registered before SDK.init, so
            // callbacks during init can reach it.
            Log.i(TAG, "startGame sdk init begin");
            fsdkListener = new FSDKListener();
            fsdkListener.init(instance);
            SDK.getInstance().setSDKListener(fsdkListener);
            SDK.getInstance().init(instance);
            Log.i(TAG, "startGame sdk init end");
        }
        try{
            // Logging the channel is wrapped in a try block so that an exception there cannot stop
            // startGame before sdkInited is set.
            Log.d(TAG, "channel: " + SDK.getInstance().getCurrChannel() + ", name: " + SDK.getInstance().getChannelName());
        } catch (Exception exception) {
            System.out.print(exception.toString());
        }
        sdkInited = true;
        Log.i(TAG, "sdk inited");
        // After deviceID is set, this posts EV_HQ_INIT with the real device id if hqInit has
        // already been called.
        checkInit();
    }

}
