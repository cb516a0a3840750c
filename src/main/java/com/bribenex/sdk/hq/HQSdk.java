/*
 * Default channel that reports every operation as successful through the SDK singleton, without
 * contacting a server. initSDK(Activity, SDKConfigData) must run first to read settings and reach
 * StateInited. Login then moves through StateLogin to StateLogined, logout returns to StateInited,
 * and pay checks that state before reporting a purchase.
 */
package com.bribenex.sdk.hq;

import android.app.Activity;
import android.util.Log;

import com.bribenex.sdk.ActivityCallbackAdapter;
import com.bribenex.sdk.LoginResult;
import com.bribenex.sdk.PayParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.SDKConfigData;
import com.bribenex.sdk.utils.SDKTools;

public class HQSdk {

	/**
	 * States are compared by ordinal, so the declaration order is the progression. For example,
	 * StateLogin (ordinal 3) passes isInited (at least 2) but fails isLogin (at least 4).
	 */
	enum SDKState {
		StateDefault,
		StateIniting,
		StateInited,
		StateLogin,
		StateLogined,
	}

	private static final String TAG = "HQSDK";

	private static HQSdk instance = null;
	private Activity context = null;
	private SDKState state = SDKState.StateDefault;

	private String gameID;
	private String gameKey;

	private String appKey;
	private String appID;
	private String payCallback;

	public static HQSdk getInstance() {
		if(instance == null)
			instance = new HQSdk();
		return instance;
	}

	private void initSDK(Activity context) {
		Log.d(TAG, "默认渠道初始化开始,gameID=" + gameID);
		state = SDKState.StateIniting;
		SDK.getInstance().onResult(1,  "gameID=" + gameID +"cheannel="+SDK.getInstance().getChannelName() + ",默认渠道初始化");
		SDK.getInstance().datasInit();
		SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter(){
			@Override
			public void onDestroy() {
				super.onDestroy();
				}
			});
		state = SDKState.StateInited;
		Log.d(TAG, "默认渠道初始化结束");
	}


	/**
	 * gameID and gameKey come from the SDK singleton; only payCallback, appID and appKey are read
	 * from the config data.
	 */
	private void parseSDKParams(SDKConfigData data) {
		payCallback = data.getString("payCallback");

		appID = data.getString("appID");
		appKey = data.getString("appKey");
		gameID = SDK.getInstance().getGameID();
		gameKey = SDK.getInstance().getGameKey();
	}

	public void exit() {
		SDK.getInstance().onExitGameCallBack(
				1, "退出成功");
	}

	public void initSDK(Activity context, SDKConfigData data) {
		this.context = context;
		parseSDKParams(data);
		initSDK(context);
	}

	public boolean isInited() {
		return state.ordinal() >= SDKState.StateInited.ordinal();
	}
	
	public boolean isLogin() {
		return state.ordinal() >= SDKState.StateLogined.ordinal();
	}

	/*
	 *	SDK登陆函数
	 */
	public void login(Activity context) {
		// Before StateInited, login only runs the private initialisation, which reads no config,
		// and returns without logging in, so the caller must call login again.
		SDK.getInstance().onResult(1,  "默认渠道请求登录");

		if(state.ordinal() < SDKState.StateInited.ordinal()) {
			initSDK(context);
        } else {
            // 检测网络是否可用
            if (!SDKTools.isNetworkAvailable(context)) {
                SDK.getInstance().onResult(0, "The network now is unavailable");
                return;
            }
            state = SDKState.StateLogin;
            SDK.getInstance().datasLogin();
            Log.i(TAG, "默认渠道登录请求");
            LoginResult loginMsg = new LoginResult();
            loginMsg.setChannel(SDK.getInstance().getCurrChannel());
            // The sid is the channel name, an underscore, and the same fixed uid that is set
            // below.
            loginMsg.setSid(SDK.getInstance().getChannelName()+"_"+"123456");
            loginMsg.setUid("123456");
            // 日志：登陆回调
            SDK.getInstance().onLoginResult(loginMsg);
            SDK.getInstance().datasLoginSuccess();
            Log.i(TAG, "默认渠道登录返回");
            state = SDKState.StateLogined;
        }
	}

	public void logout() {
		// Returning to StateInited keeps pay's init check passing while isLogin turns false.
		state = SDKState.StateInited;
		SDK.getInstance().onLogoutCallBack(
				1, "注销成功");
	}

	public void pay(Activity context, PayParams parameter) {
		// Checks run in the order init, login, network, and each one reports its own code and
		// returns; success is reported only when all three pass.
		if(!isInited()) {
			SDK.getInstance().onResult(2, "The sdk is not inited.");
			return;
		}

		if(!isLogin()) {
			SDK.getInstance().onResult(5, "The sdk is not login.");
			return;
		}

		if (!SDKTools.isNetworkAvailable(context)) {
			SDK.getInstance().onResult(0, "The network now is unavailable");
			return;
		}
				
		SDK.getInstance().datasPay();
		SDK.getInstance().payCallBack(1, "支付成功", "");
		SDK.getInstance().datasPaySuccess();
	}

}
