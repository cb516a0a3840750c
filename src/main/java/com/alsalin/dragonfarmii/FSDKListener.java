/*
 * Receives the SDK's callbacks and passes each one on, both to the Cocos2d-x side as a
 * notification and to HQMsgManager as a string map. Login takes two steps: onLoginResult asks
 * HQMsgManager for a token and passes this listener along, and onLoginCallBack later receives that
 * token, stores it in the result and publishes the login. init must be called with the activity
 * before exitGameCallBack or antiAddictionCallBack runs, because both use the static context. An
 * init success sets DragonFarm.sdkInited and then calls DragonFarm.checkInit.
 */
package com.alsalin.dragonfarmii;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.widget.TextView;

import com.bribenex.sdk.ISDKListener;
import com.bribenex.sdk.LoginResult;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.utils.HQMsgManager;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxNotificationCenter;

public class FSDKListener implements ISDKListener {

    private static final String TAG = "FSDKListener";
    /**
     * Static, so every instance shares it. Only init sets it, and the exit and anti-addiction
     * callbacks dereference it, so init has to run first.
     */
    private static Activity context;

    public void init(Activity activity) {
        context = activity;
    }

    public void onResult(int code, String msg) {
        if (code == 1000) {
            //init success
            Log.d(TAG, "init success");
            // The flag is set before checkInit runs so that checkInit sees it set. Every code,
            // success or not, is still logged and forwarded below.
            DragonFarm.sdkInited = true;
            DragonFarm.checkInit();
        }
        Log.d(TAG, "code=" + code+";msg="+msg);

        // The raw code and message go to HQMsgManager for every result, code 1000 included.
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        HQMsgManager.getInstance().onDatas(code, params);
    }

    public void onLoginResult(final LoginResult loginResult) {
        Log.i(TAG, "onLoginResult");
        // A null result is only logged, so no token request is made and no login notification
        // follows.
        if (loginResult != null) {
            Log.i(TAG, loginResult.toString());
            // The token comes back later through onLoginCallBack on this same listener, which is
            // why this is passed.
            HQMsgManager.getInstance().getToken(loginResult, loginResult.getSid(), this);
        }
    }

    public void onLoginCallBack(LoginResult loginResult, String token) {
        // The token is stored in the result first, so both the notification and the params map
        // read it back through getAccessToken.
        loginResult.setAccessToken(token);
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", loginResult.getSid());
        params.put("channel", loginResult.getChannel());
        params.put("expansion", loginResult.getExpansion());
        params.put("accessToken", loginResult.getAccessToken());
        params.put("gameID", SDK.getInstance().getGameID());
        Log.i(TAG, "onLoginCallBack");
        Log.i(TAG, "getSid="+loginResult.getSid());
        Log.i(TAG, "getChannel="+loginResult.getChannel());
        Log.i(TAG, "getExpansion="+loginResult.getExpansion());
        Log.i(TAG, "getGameID="+SDK.getInstance().getGameID());
        // The game side gets the sid as openid, plus channel, expansion and token. gameID goes
        // only into the map for HQMsgManager.
        Cocos2dxNotificationCenter.sendMsg(DragonFarm.EV_HQ_LOGIN, "{\"openid\":\"" + loginResult.getSid() + "\",\"channel\":\"" + loginResult.getChannel() + "\",\"expansion\":\"" + loginResult.getExpansion() + "\",\"token\":\"" + loginResult.getAccessToken() + "\"}");
        HQMsgManager.getInstance().loginData(params);
    }
    public void payCallBack(int status, String msg, String orderId) {
        Log.i(TAG, "payCallBack");
        Log.i(TAG, "code="+status+";msg="+msg);
        // The game is notified before HQMsgManager. The orderId appears only in the map, under the
        // key "data".
        Cocos2dxNotificationCenter.sendMsg(DragonFarm.EV_HQ_PAY, "{\"status\":\"" + status + "\",\"msg\":\"" + msg + "\"}");
        Map<String, String> params = new HashMap<String, String>();
        params.put("status", String.valueOf(status));
        params.put("msg", msg);
        params.put("data", orderId);
        HQMsgManager.getInstance().payCallBack(params);
    }

    public void payDatas(Map<String, String> payParams) {
        HQMsgManager.getInstance().payDatas(payParams);
    }

    public void initCallBack(int code, String msg) {

    }

    public void logoutCallBack(int status, String msg) {
        // Every logout, whatever its status, sends APP_RESTART to the game side. The status and
        // message are not used.
        Cocos2dxNotificationCenter.send("APP_RESTART");
    }


    public void exitGameCallBack(int status, String msg) {
        Log.d(TAG, "exitGeme;status=" + status+";msg="+msg);
        // Only status 1 finishes the activity and then calls DragonFarm.exit. Any other status is
        // only logged.
        if (1 == status) {
            context.finish();
            DragonFarm.exit();
        }
    }

    public void antiAddictionCallBack(int status, String msg) {
        Log.d(TAG, "antiAddiction;status=" + status+";msg="+msg);
        // The status and message go into the dialog title, and the content is an empty TextView.
        // The dialog is built on the static context that init set.
        Dialog dialog = new Dialog(context);
        dialog.setTitle("Status=" + status + ";Message=" + msg);
        TextView tv = new TextView(dialog.getContext());
        dialog.setContentView(tv);
        dialog.show();
    }
}
