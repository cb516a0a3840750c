/*
 * Acts as the process-wide hub. init stores the host Activity, loads the properties and only then
 * starts the user and pay plug-ins, which read those properties. After that the class only
 * forwards: channel results go to one ISDKListener, host lifecycle calls go to one
 * ActivityCallbackAdapter, and the datas methods send a named step report through HQMsgManager. A
 * forward whose target is unset is skipped without notice.
 */
package com.bribenex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bribenex.sdk.components.FPay;
import com.bribenex.sdk.components.FUser;
import com.bribenex.sdk.utils.ChannelUtils;
import com.bribenex.sdk.utils.HQMsgManager;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Properties;

/**
 * 渠道SDK框架入口。init读取本包的配置文件(assets/bribenex_sdk.properties)，再由FUser、FPay
 * 创建渠道插件；渠道的结果交给ISDKListener，Activity生命周期交给渠道设置的回调。
 */
public class SDK {

	private static final String TAG = "SDK";
	private static final String CONFIG_FILE = "bribenex_sdk.properties";

	private static SDK instance;

	private Activity context;
	private SDKConfigData config;
	private ISDKListener listener;
	private ActivityCallbackAdapter activityCallback;
	/**
	 * Bound to the main looper when it is constructed, so runOnMainThread can post from any
	 * thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private SDK(){}

	public static SDK getInstance() {
		if(instance == null) {
			instance = new SDK();
		}
		return instance;
	}

	public void init(Activity context) {
		// Kept for the life of the process and passed to plug-ins as their constructor argument.
		this.context = context;
		Properties properties = new Properties();
		// A missing or unreadable file is only logged; config is still built from whatever was
		// loaded, possibly nothing, and then every key reads as null.
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			// Read through a UTF-8 Reader so that non-ASCII values load correctly; loading from an
			// InputStream would assume ISO-8859-1.
			properties.load(new InputStreamReader(in, "UTF-8"));
			in.close();
		} catch (Exception e) {
			Log.e(TAG, "读取SDK配置失败", e);
		}
		config = new SDKConfigData(properties);
		Log.d(TAG, "SDK初始化, channel=" + getCurrChannel());
		// The plug-ins start only after config exists, because ComponentFactory reads the
		// component keys from it.
		FUser.getInstance().init();
		FPay.getInstance().init();
	}

	public Activity getContext() {
		return context;
	}

	public SDKConfigData getSDKParams() {
		return config;
	}

	/** 配置尚未读取时为null */
	public String getCurrChannel() {
		return config == null ? null : config.getString("channel");
	}

	public String getChannelName() {
		return ChannelUtils.getInstance().getChannel(getCurrChannel());
	}

	/**
	 * This and the other config getters throw NullPointerException before init, because config is
	 * still null then.
	 */
	public String getGameID() {
		return config.getString("gameID");
	}

	public String getGameKey() {
		return config.getString("gameKey");
	}

	/** SDK服务器地址，以/结尾 */
	public String getServerURL() {
		// Callers append a relative path directly, for example user/token.
		return config.getString("serverURL");
	}

	public void setSDKListener(ISDKListener listener) {
		// Keeps one listener; a new call replaces the old one, and null turns result forwarding
		// off.
		this.listener = listener;
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	public void runOnMainThread(Runnable runnable) {
		// On the main thread the runnable runs before this method returns; from any other thread
		// it is queued to run later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			mainHandler.post(runnable);
		}
	}

	public void onResult(int code, String msg) {
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	public void onLoginResult(LoginResult result) {
		if (listener != null) {
			listener.onLoginResult(result);
		}
	}

	public void onLogoutCallBack(int status, String msg) {
		if (listener != null) {
			listener.logoutCallBack(status, msg);
		}
	}

	public void onExitGameCallBack(int status, String msg) {
		if (listener != null) {
			listener.exitGameCallBack(status, msg);
		}
	}

	public void payCallBack(int status, String msg, String orderId) {
		if (listener != null) {
			listener.payCallBack(status, msg, orderId);
		}
	}

	public void antiAddictionCallBack(int status, String msg) {
		if (listener != null) {
			listener.antiAddictionCallBack(status, msg);
		}
	}

	/**
	 * Each lifecycle forwarder does nothing until setActivityCallback has been called.
	 */
	public void onPause() {
		if (activityCallback != null) {
			activityCallback.onPause();
		}
	}

	public void onResume() {
		if (activityCallback != null) {
			activityCallback.onResume();
		}
	}

	public void onStop() {
		if (activityCallback != null) {
			activityCallback.onStop();
		}
	}

	public void onRestart() {
		if (activityCallback != null) {
			activityCallback.onRestart();
		}
	}

	public void onDestroy() {
		if (activityCallback != null) {
			activityCallback.onDestroy();
		}
	}

	public void onNewIntent(Intent intent) {
		if (activityCallback != null) {
			activityCallback.onNewIntent(intent);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (activityCallback != null) {
			activityCallback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onBackPressed() {
		if (activityCallback != null) {
			activityCallback.onBackPressed();
		}
	}

	// 数据上报：初始化、登录、登录成功、支付、支付成功
	public void datasInit() {
		datas("init");
	}

	public void datasLogin() {
		datas("login");
	}

	public void datasLoginSuccess() {
		datas("loginSuccess");
	}

	public void datasPay() {
		datas("pay");
	}

	public void datasPaySuccess() {
		datas("paySuccess");
	}

	public void sendLoginResultLog() {
		datas("loginResult");
	}

	/**
	 * Sends an empty map. report then adds channel and gameID, and for steps starting with pay
	 * also the stored order, so datasPay and datasPaySuccess carry order fields while the other
	 * steps do not.
	 */
	private void datas(String step) {
		HQMsgManager.getInstance().report(step, new HashMap<String, String>());
	}
}
