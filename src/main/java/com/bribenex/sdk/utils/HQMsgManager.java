/*
 * Builds server messages and hands them to AndroidURLHandler. getToken sends the login token
 * request; every other method goes through report, which queues a datas step. payData only stores
 * the current order, and it must be called before the pay steps for them to include order fields.
 */
package com.bribenex.sdk.utils;

import com.alsalin.dragonfarmii.FSDKListener;
import com.bribenex.sdk.LoginResult;
import com.bribenex.sdk.PayParams;
import com.bribenex.sdk.SDK;

import java.util.HashMap;
import java.util.Map;

/**
 * 与SDK服务器的消息：登录令牌，以及各步骤的数据上报(经AndroidURLHandler的队列发送)。
 */
public class HQMsgManager {

	private static HQMsgManager instance;

	/** 正在支付的订单，支付相关的上报带上它 */
	private PayParams payParams;

	public static HQMsgManager getInstance() {
		if (instance == null) {
			instance = new HQMsgManager();
		}
		return instance;
	}

	public void getToken(LoginResult loginResult, String sid, FSDKListener fsdkListener) {
		Map<String, String> param = new HashMap<String, String>();
		// sid is passed in separately; only the channel is read from the LoginResult.
		param.put("sid", sid);
		param.put("channel", loginResult.getChannel());
		param.put("gameID", SDK.getInstance().getGameID());
		AndroidURLHandler.getInstance().getToken(SDK.getInstance().getServerURL() + "user/token", loginResult, param, fsdkListener);
	}

	public void onDatas(int code, Map<String, String> params) {
		report("result", params);
	}

	public void loginData(Map<String, String> params) {
		report("loginData", params);
	}

	public void payData(PayParams params) {
		// The stored order stays attached to later pay steps until it is replaced, because nothing
		// in this class clears it.
		this.payParams = params;
	}

	public void payDatas(Map<String, String> params) {
		report("payData", params);
	}

	public void payCallBack(Map<String, String> params) {
		report("payResult", params);
	}

	/** 上报一个步骤；pay开头的步骤带上正在支付的订单 */
	public void report(String step, Map<String, String> params) {
		// Copying leaves the caller's map unchanged; channel and gameID then overwrite any caller
		// keys with the same names.
		Map<String, String> data = new HashMap<String, String>(params);
		data.put("channel", SDK.getInstance().getCurrChannel());
		data.put("gameID", SDK.getInstance().getGameID());
		// This is a prefix match, so pay, paySuccess, payData and payResult qualify, while
		// loginData and result do not.
		if (step.startsWith("pay") && payParams != null) {
			data.put("orderId", payParams.getOrderId());
			data.put("productId", payParams.getProductId());
			data.put("productName", payParams.getProductName());
			// For example, price 6 is sent as 6, and an unset buyNum is sent as 0.
			data.put("price", String.valueOf(payParams.getPrice()));
			data.put("buyNum", String.valueOf(payParams.getBuyNum()));
			data.put("serverId", payParams.getServerId());
		}
		// The URL is serverURL, then datas/, then the step name; for example, the payResult step
		// goes to datas/payResult.
		AndroidURLHandler.getInstance().put(new URLModel(SDK.getInstance().getServerURL() + "datas/" + step, data));
	}
}
