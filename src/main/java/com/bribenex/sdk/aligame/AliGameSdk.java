/*
 * Connects the game's generic SDK layer to the Ali/UC game platform through one shared instance.
 * initSDK(Activity, SDKConfigData) must run first: it stores the Activity and the config values
 * that init, login and pay later read, then registers the event receiver and starts platform init.
 * Platform results arrive in the annotated receiver methods, which move the SDKState field forward
 * or back and pass outcomes to SDK.getInstance(). A login success starts a user-info request whose
 * ucid becomes the static LoginResult. Pay later reads that result's uid and gets its signature
 * from a server request before calling the platform's pay.
 */
package com.bribenex.sdk.aligame;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCLogLevel;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.bribenex.sdk.ActivityCallbackAdapter;
import com.bribenex.sdk.LoginResult;
import com.bribenex.sdk.PayParams;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.SDKConfigData;
import com.bribenex.sdk.aligame.utils.UCAgeListener;
import com.bribenex.sdk.aligame.utils.UCPaySignListener;
import com.bribenex.sdk.aligame.utils.UCUserInfo;
import com.bribenex.sdk.aligame.utils.UCUserInfoListener;
import com.bribenex.sdk.aligame.utils.UCUserInfoTask;
import com.bribenex.sdk.utils.SDKTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AliGameSdk {
    private static final String TAG = "AliGameSdk";

    /**
     * The order of the constants matters because isInited and isLogin compare ordinals.
     * StateInited, StateLogin and StateLogined all count as inited, and only StateLogined counts
     * as logged in.
     */
    enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined
    };

    private static AliGameSdk instance = null;

    private Activity context = null;
    private SDKState state = SDKState.StateDefault;
    /**
     * Set when login is requested before init completes; onInitSucc clears it and calls login
     * again.
     */
    private boolean loginAfterInit = false;
    private int gameId;
    private int cpId;
    private String apiKey;
    private boolean debugMode = false;
    /**
     * Session id from the latest login or account switch; the anti-addiction query sends it.
     */
    private String sid = "";
    private String channel;
    /**
     * Static and shared; getUserInfo sets it once a ucid arrives, and decodePayParams reads its
     * uid for accountId.
     */
    private static LoginResult result;
    /**
     * In initSDK, 1 selects landscape and any other value selects portrait; parseSDKParams falls
     * back to 1 when reading it fails.
     */
    private int screentOrient;// 游戏屏幕方向
    /**
     * Notify URL from the config, sent as notifyUrl both in the string to be signed and in the pay
     * params.
     */
    private String payCallback;
    private static boolean isSign = false;

    /**
     * Creates the instance on the first call; later calls return the same object, so config and
     * state carry over between calls.
     */
    public static AliGameSdk getInstance() {
        if (instance == null) {
            instance = new AliGameSdk();
        }
        return instance;
    }

    public boolean isInited() {
        return state.ordinal() >= SDKState.StateInited.ordinal();
    }

    public boolean isLogin() {
        return state.ordinal() >= SDKState.StateLogined.ordinal();
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Stores the Activity that logout, exit, pay and the event handlers use, and reads the config
     * before the one-argument initSDK uses gameId, debugMode and screentOrient.
     */
    public void initSDK(Activity context, SDKConfigData data) {
        this.context = context;
        parseSDKParams(data);
        initSDK(this.context);
    }

    /**
     * Leaves this.context unchanged and uses the given Activity only for this init; login, logout
     * and the handlers call back in here with the stored values.
     */
    public void initSDK(Activity context) {
        Log.d(TAG, "阿里游戏渠道初始化开始,cpId=" + cpId);

        // 获取当前Activity栈顶Activity的类。
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// The class name of the running task's top activity is only logged.
		List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
		String serverPackageName = rti.get(0).topActivity.getClassName();

        Log.i(TAG, serverPackageName);

        // Set before the try, so an exception below leaves the state at StateIniting, and a later
        // login calls initSDK again because the state is still below StateInited.
        state = SDKState.StateIniting;
        SDK.getInstance().datasInit();

        try {
            ParamInfo gameParams = new ParamInfo();
            gameParams.setGameId(gameId);
            gameParams.setEnablePayHistory(true);// 充值历史
            gameParams.setEnableUserChange(true);// 切换帐号
            // For example, screentOrient 1 gives LANDSCAPE, while 0 or 2 gives PORTRAIT.
            if(screentOrient == 1){
            	Log.i(TAG, "横屏");
            	gameParams.setOrientation(UCOrientation.LANDSCAPE);
            }else{
            	Log.i(TAG, "竖屏");
            	gameParams.setOrientation(UCOrientation.PORTRAIT);
            }

            SDKParams sdkParams = new SDKParams();
            sdkParams.put("logLevel", UCLogLevel.DEBUG);
            sdkParams.put("debugMode", this.debugMode);
            sdkParams.put("gameParams", gameParams);

            Intent it = context.getIntent();

            // When the Activity was brought to the front instead of newly created, init stops
            // here. No callback, receiver or platform init is set up, the state stays
            // StateIniting, and mRepeatCreate is set to true.
            if ((it.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                Log.i(TAG, "onCreate with flag FLAG_ACTIVITY_BROUGHT_TO_FRONT");
                mRepeatCreate = true;
                return;
            }


            // Each override first calls the adapter's default, and the mRepeatCreate checks only
            // add a log line.
            SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                    if (mRepeatCreate) {
                        Log.i(TAG, "onActivityResult is repeat activity!");
                        return;
                    }
                }

                @Override
                public void onStart() {
                    super.onStart();
                    if (mRepeatCreate) {
                        Log.i(TAG, "onStart is repeat activity!");
                        return;
                    }
                }

                @Override
                public void onResume() {
                    super.onResume();
                    if (mRepeatCreate) {
                        Log.i("onResume", "onResume is repeat activity!");
                        return;
                    }
                }

                @Override
                public void onPause() {
                    super.onPause();
                    if (mRepeatCreate) {
                        Log.i(TAG, "onPause is repeat activity!");
                        return;
                    }
                }

                @Override
                public void onStop() {
                    super.onStop();
                    if (mRepeatCreate) {
                        Log.i(TAG, "onStop is repeat activity!");
                        return;
                    }
                }

                @Override
                public void onRestart() {
                    super.onRestart();
                    if (mRepeatCreate) {
                        Log.i(TAG, "onRestart is repeat activity!");
                        return;
                    }
                }

                @Override
                public void onNewIntent(Intent newIntent) {
                    super.onNewIntent(newIntent);
                    if (mRepeatCreate) {
                        Log.i(TAG, "onNewIntent is repeat activity!");
                        return;
                    }
                }

                @Override
                public void onDestroy() {
                    super.onDestroy();
                    if (mRepeatCreate) {
                        Log.i(TAG, "onDestroy is repeat activity!");
                        return;
                    }
                }
            });

            Intent intent = context.getIntent();
            // Launch data for the platform is the intent's data string, or the "data" extra when
            // that string is null or empty.
            String pullupInfo = intent.getDataString();

            if (TextUtils.isEmpty(pullupInfo))
                pullupInfo = intent.getStringExtra("data");

            Log.d(TAG, "pullupInfo = " + pullupInfo);
            sdkParams.put("pullup_info", pullupInfo);


            // The receiver is registered before initSdk, so its handlers are in place for the init
            // result events.
            UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
            UCGameSdk.defaultSdk().initSdk(context, sdkParams);

        } catch (Exception e) {
            // An exception during setup is only printed, and no failure result is reported to the
            // game.
            e.printStackTrace();
        }
    }

    /**
     * Reports the request first. Before init, it starts init and returns; the platform login
     * follows in onInitSucc. The state becomes StateLogined only in onLoginSucc.
     */
    public void login(final Activity context) {
        SDK.getInstance().onResult(1, "阿里游戏渠道请求登录");
        if (this.state.ordinal() < SDKState.StateInited.ordinal()) {
            this.loginAfterInit = true;
            initSDK(context);
            return;
        }

        // Checked only after init; with no network the game is told and the state does not change.
        if (!SDKTools.isNetworkAvailable(context)) {
            SDK.getInstance().onResult(0, "The network now is unavailable");
            return;
        }

        try {
            SDK.getInstance().datasLogin();
            // The state becomes StateLogin before the platform call, and a later success or
            // failure event sets StateLogined or resets it to StateInited.
            this.state = SDKState.StateLogin;
            UCGameSdk.defaultSdk().login(context, null);
        } catch (AliNotInitException e) {
            // A platform that reports itself uninitialised gets a fresh init, and the login follows it.
            this.loginAfterInit = true;
            initSDK(context);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    public void logout() {
        try {
            UCGameSdk.defaultSdk().logout(context, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            // Init restarts here, but loginAfterInit is not set and the logout is not repeated
            // after init.
            initSDK(context);
        }
    }

    public void exit() {
        try {
            UCGameSdk.defaultSdk().exit(context, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            // As with logout, init restarts but the exit request is not repeated.
            initSDK(context);
        }
    }

    /**
     * Reads the platform ids, key, notify URL and debug flag from the config and the current
     * channel from SDK. Only the screentOrient read is wrapped, so a RuntimeException there
     * selects landscape (1).
     */
    private void parseSDKParams(final SDKConfigData data) {
        this.gameId = data.getInt("gameId");
        this.cpId = data.getInt("cpId");
        channel = SDK.getInstance().getCurrChannel();
        this.apiKey = data.getString("apiKey");
        this.payCallback = data.getString("payCallback");
        Log.d(TAG,"getCurrChannel"+channel);

        this.debugMode = data.getBoolean("UCDebugMode");

        try {
        	this.screentOrient = data.getInt("screentOrient");
        } catch (RuntimeException e) {
        	this.screentOrient = 1;
        }
        Log.i(TAG, "screentOrient:" + (1 == this.screentOrient ? "横屏" : "竖屏"));

    }

    /**
     * Set to true by initSDK when the launch intent carries FLAG_ACTIVITY_BROUGHT_TO_FRONT, and
     * read by the lifecycle callbacks.
     */
    public boolean mRepeatCreate = false;

    /**
     * Each annotated method is bound to one platform event id; the handlers update state and
     * forward results to SDK.getInstance().
     */
    private final SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            Log.d(TAG, "阿里游戏渠道初始化成功");
            // The state is set first, so the deferred login called below passes its init check
            // instead of starting init again.
            state = SDKState.StateInited;
            SDK.getInstance().onResult(1, "阿里游戏渠道初始化");
            // 初始化前请求过登录，初始化完成后登录
            if (loginAfterInit) {
                loginAfterInit = false;
                login(context);
            }
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            // Only logged: the state stays StateIniting and a pending loginAfterInit stays set, so
            // the next successful init still logs in.
            Log.d(TAG, "阿里游戏渠道初始化失败：" + msg);
        }

        @Subscribe(event = 4)
        private void onLoginSucc(final String sid) {
            SDK.getInstance().runOnMainThread(new Runnable(){
                public void run(){
                    SDK.getInstance().sendLoginResultLog();
                }
            });
            Log.d(TAG, "sid = " + sid);
            // Qualified with AliGameSdk.this because the parameter sid shadows the field.
            AliGameSdk.this.sid = sid;
            state = SDKState.StateLogined;
            Log.d(TAG, "阿里游戏渠道登录成功");
            // The game's login result is not sent here; it comes from getUserInfo once the server
            // returns a ucid, while datasLoginSuccess is reported at once.
            getUserInfo(sid, false);
            SDK.getInstance().datasLoginSuccess();
        }

        //登录失败
        @Subscribe(event = 5)
        private void onLoginFailed(final String message) {
            SDK.getInstance().runOnMainThread(new Runnable(){
                public void run(){
                    SDK.getInstance().sendLoginResultLog();
                }
            });

            Log.d(TAG, "阿里游戏渠道登录失败");
            // Reset to StateInited so a later login retries without running init again.
            state = SDKState.StateInited;
            SDK.getInstance().onResult(5, message);
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // A null order is reported to the game as a failed payment, and a non-null order is
            // only logged and counted.
            if (orderInfo != null) {
                Log.d(TAG, "此处为订单生成回调，客户端无支付成功回调，订单是否成功以服务端回调为准: callback orderInfo = "
                        + String.format("'orderId':'%s'", orderInfo.getOrderId())
                        + String.format("'orderAmount':'%s'", orderInfo.getOrderAmount())
                        + String.format("'payWay':'%s'", orderInfo.getPayWay())
                        + String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                SDK.getInstance().datasPaySuccess();
            }else{
                SDK.getInstance().payCallBack(-1, "支付失败", "");
            }

        }

		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			// When orderInfo is null, closing the pay screen sends no callback to the game.
			if (orderInfo != null) {
                Log.d(TAG, "支付界面关闭: callback orderInfo = "
                        + String.format("'orderId':'%s'", orderInfo.getOrderId())
                        + String.format("'orderAmount':'%s'", orderInfo.getOrderAmount())
                        + String.format("'payWay':'%s'", orderInfo.getPayWay())
                        + String.format("'payWayName':'%s'", orderInfo.getPayWayName()));
                SDK.getInstance().payCallBack(-1, "支付退出", "");
            }

		}

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String newSid) {
            // The logout callback goes out in both branches, and the state is not changed here.
            // With a new sid, user info is fetched with isSwitchAccount true, which later confirms
            // the switch to the platform; without one, a fresh login starts.
            SDK.getInstance().onLogoutCallBack(1,
                    "注销成功");
            if (!TextUtils.isEmpty(newSid)) {//有新的sid
                sid = newSid;
                getUserInfo(newSid, true);
                SDK.getInstance().datasLoginSuccess();
                Log.d(TAG,"阿里渠道切换账号登录成功");
            }else{//无新的sid需要重新手动登录
                Log.d(TAG, "switch account sid is null");
                login(context);
            }
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            // Back to StateInited, so isLogin becomes false while init still counts as done.
            state = SDKState.StateInited;
            SDK.getInstance().onLogoutCallBack(1,
                    "注销成功");
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            Log.d(TAG, "阿里游戏渠道退出账号失败");
        }

        @Subscribe(event = 15)
        private void onExitSucc() {
            Log.d(TAG, "阿里游戏渠道退出SDK");
            SDK.getInstance().onExitGameCallBack(1,
                    "退出成功");
        }

        @Subscribe(event = 16)
        private void onExitCanceled() {
            Log.d(TAG, "阿里游戏渠道放弃退出，继续游戏");
        }
    };

    /**
     * Asks the server, through UCUserInfoTask, for the user behind sid; the reply builds the
     * stored LoginResult and delivers it to the game.
     */
    private void getUserInfo(final String sid, final boolean isSwitchAccount){

        UCUserInfoTask task = UCUserInfoTask.newInstance();
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", sid);
        params.put("gameID", SDK.getInstance().getGameID());
        Log.d(TAG,"sid = " + sid + ", gameID = " + SDK.getInstance().getGameID());
        task.doRequest(context, params, new UCUserInfoListener() {

            @Override
            public void onGetUserInfo(UCUserInfo userInfo) {
                // A null info or a null or empty ucid returns silently, so the game gets no login
                // result and result keeps its previous value.
                if(userInfo == null || userInfo.getUcid() == null || "".equals(userInfo.getUcid())){
                    return;
                }
                String ucid = userInfo.getUcid();
                Log.d(TAG,"ucid = " + ucid);
                // 渠道
                String creator = userInfo.getCreator();
                if (!TextUtils.isEmpty(creator)) {
                    Log.d(TAG, "渠道：" + creator);
                }
                // userName and sessionID are passed as empty strings; creator decides the channel
                // and the sid prefix in encodeLoginResult.
                result = encodeLoginResult("", ucid, "", creator);
                SDK.getInstance().onLoginResult(result);
                // Only for an account switch: the platform is told the switch succeeded, with the
                // new ucid as account_id.
                if(isSwitchAccount){
                    SDKParams callbackParams = new SDKParams();
                    callbackParams.put("sid", sid);
                    callbackParams.put("success", true);
                    callbackParams.put("account_id", ucid);
                    try {
                        UCGameSdk.defaultSdk().switchAccountCallback(context, callbackParams);
                    } catch (AliNotInitException e) {
                        // SDK未初始化或正在初始化时
                        Log.d(TAG,"未初始化或正在初始化时");
                        // Init restarts, but switchAccountCallback is not called again afterwards.
                        initSDK(context);
                    } catch (AliLackActivityException e) {
                        // activity为空
                        Log.d(TAG,"activity为空");
                    }
                }


            }
        });
    }

    /**
     * Builds the platform pay params and a parallel plain map for signing. The signature comes
     * back through a listener, and the platform pay call happens inside that listener.
     */
    private void decodePayParams(PayParams payParams) {
        Log.d(TAG, "进入获取参数方法");
        final SDKParams sdkParams = new SDKParams();
        sdkParams.put("callbackInfo", payParams.getExtension());
        // serverId is the constant "0" in both maps, so the signed fields match those sent to pay.
        sdkParams.put("serverId", "0");
        sdkParams.put("roleId", payParams.getRoleId());
        sdkParams.put("roleName", payParams.getRoleName());
        sdkParams.put("grade", String.valueOf(payParams.getRoleLevel()));
        sdkParams.put("notifyUrl", payCallback);
        // ".00" is appended to the price, so a price printed as 6 becomes "6.00".
        sdkParams.put("amount", payParams.getPrice() + ".00");
        sdkParams.put("cpOrderId", payParams.getOrderId());
        // Needs a stored login result. Before one exists this throws, and pay's catch block
        // reports a failed payment.
        sdkParams.put("accountId", result.getUid());
        sdkParams.put("signType", "MD5");
        Log.d(TAG, "参数" + sdkParams);

        Map<String, String> params = new HashMap<String, String>();
        params.put("callbackInfo", payParams.getExtension());
        params.put("serverId", "0");
        params.put("roleId", payParams.getRoleId());
        params.put("roleName", payParams.getRoleName());
        params.put("grade", String.valueOf(payParams.getRoleLevel()));
        params.put("notifyUrl", payCallback);
        params.put("amount", payParams.getPrice() + ".00");
        params.put("cpOrderId", payParams.getOrderId());
        params.put("accountId", result.getUid());

        // 按键名排序拼接待签名串，跳过 sign、signType 和空值
        TreeMap<String, String> treeMap = new TreeMap<String, String>(params);
        StringBuilder paramsStr = new StringBuilder(1024);
        for(Map.Entry<String, String> entry : treeMap.entrySet()) {
            if(!"sign".equals(entry.getKey()) && !"signType".equals(entry.getKey()) && entry.getValue() != null) {
                paramsStr.append(entry.getKey());
                paramsStr.append("=");
                paramsStr.append(entry.getValue());
                Log.d(TAG, entry.getKey() + "= " + entry.getValue());
            }
        }

        String sign = paramsStr.toString();
        // Pairs are joined without separators, so this only strips '&' characters that appear
        // inside values.
        sign = sign.replaceAll("&", "");

        UCUserInfoTask task = UCUserInfoTask.newInstance();
        Map<String, String> paramsRequest = new HashMap<String, String>();
        // The unsigned string goes to the server under "sign", and the value returned becomes the
        // sign in sdkParams.
        paramsRequest.put("sign", sign);
        paramsRequest.put("gameID", SDK.getInstance().getGameID());
        task.getPaySign(context, paramsRequest, new UCPaySignListener() {
            @Override
            public void onGetPaySign(String paySign) {
                // A null signature ends the flow with a pay-exit callback and a toast. A non-null
                // one goes on to the platform pay, whose exceptions are only printed.
                if (paySign != null) {
                    Log.d(TAG, "sign = " + paySign);
                    sdkParams.put("sign", paySign);
                    isSign = true;
                    SDK.getInstance().datasPay();
                    try {
                        UCGameSdk.defaultSdk().pay(context, sdkParams);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (AliLackActivityException e) {
                        e.printStackTrace();
                    } catch (AliNotInitException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "获取sign失败");
                    SDK.getInstance().payCallBack(-1, "支付退出", "");
                    Toast.makeText(context, "网络连接失败，请重新尝试", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });

    }

    /**
     * Builds the LoginResult given to the game. For example, source "WDJ" with userID "42" gives
     * channel "1005" and sid "WANDOUJIA_42", while any other source gives the current channel and
     * channelName + "_42". uid is always userID and expansion is sessionID.
     */
    private LoginResult encodeLoginResult(final String userName, final String userID,
                                          final String sessionID, String source) {
        LoginResult loginResult = new LoginResult();
        if(!TextUtils.isEmpty(source) && "WDJ".equals(source)){
            loginResult.setChannel("1005");
            loginResult.setSid("WANDOUJIA" + "_" + userID);
        } else {
            loginResult.setChannel(SDK.getInstance().getCurrChannel());
            loginResult.setSid(SDK.getInstance().getChannelName() + "_" + userID);
        }
        Log.i(TAG, "返给游戏的sid = " + loginResult.getSid());
        loginResult.setUid(userID);
        loginResult.setExpansion(sessionID);
        return loginResult;
    }

    /**
     * Requires init and a network. Any exception from building or signing the order, such as a
     * pay before any login result, is printed and reported to the game as a failed payment.
     */
    public void pay(Activity context,PayParams payParams) {
        try {
            if (this.isInited()) {
                if (!SDKTools.isNetworkAvailable(context)) {
                    SDK.getInstance().onResult(0, "The network now is unavailable");
                    return;
                }

                Log.d(TAG, "我要获取参数去啦！");

                // Returning from here means the sign request has started, not that a payment
                // happened.
                decodePayParams(payParams);
            } else {
                SDK.getInstance().onResult(2, "The sdk is not inited.");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SDK.getInstance().payCallBack(-1, "支付失败", "");
        }
    }

    /**
     * Sends role data to the platform through the stored context. The level is passed as a long,
     * and the creation timestamp is taken from getDeviceInfo through Long.valueOf.
     */
    public void upLoadRoleInfo(PlayerParams data) {
        Log.d(TAG, "阿里游戏渠道上传游戏角色信息");
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId",data.getRoleId());
        sdkParams.put("roleName",data.getRoleName());
        //角色等级，需要使用长整型
        sdkParams.put("roleLevel", (long)data.getRoleLevel());
        //游戏内角色可创建时间(时间戳)
        sdkParams.put("roleCTime",Long.valueOf(data.getDeviceInfo()));
        //游戏服务器Id
        sdkParams.put("zoneId",data.getServerId());
        //游戏服务器名称
        sdkParams.put("zoneName",data.getServerName());

        Log.d(TAG, "阿里游戏渠道上传游戏角色信息data.getRoleId()" + data.getRoleId());
        Log.d(TAG, "阿里游戏渠道上传游戏角色信息data.getRoleName()" + data.getRoleName());
        Log.d(TAG, "阿里游戏渠道上传游戏角色信息data.getRoleLevel()" + data.getRoleLevel());
        Log.d(TAG, "阿里游戏渠道上传游戏角色信息data.getDeviceInfo()" + data.getDeviceInfo());
        Log.d(TAG, "阿里游戏渠道上传游戏角色信息data.getServerId()" + data.getServerId());
        Log.d(TAG, "阿里游戏渠道上传游戏角色信息data.getServerName()" + data.getServerName());
        try {
            UCGameSdk.defaultSdk().submitRoleData(context, sdkParams);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            // Init restarts, but the role data is not sent again.
            initSDK(context);
        }
    }

    /**
     * Needs at least StateInited, then StateLogined; it asks the server for the age using the
     * stored sid and gameID.
     */
    public void doSdkAntiAddictionQuery(){
        if (!isInited()) {
            SDK.getInstance().onResult(2, "The sdk is not inited.");
            return;
        }

        if (!isLogin()) {
            SDK.getInstance().onResult(5, "The sdk is not Login");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("sid", sid);
        params.put("gameID", SDK.getInstance().getGameID());
        Log.d(TAG,"doSdkAntiAddictionQuery sid = " + sid + ", gameID = " + SDK.getInstance().getGameID());

        UCUserInfoTask.newInstance().getAge(context, params, new UCAgeListener(){

            @Override
            public void onGetAge(String age) {
                Log.i(TAG, "doSdkAntiAddictionQuery age=" + age);
                // A null or empty age sends no callback; otherwise the game gets the age with a
                // trailing comma, so "18" becomes "18,".
                if(!TextUtils.isEmpty(age)){
                    SDK.getInstance().antiAddictionCallBack(1, age+",");
                }
            }
        });
    }
}
