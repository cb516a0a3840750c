/*
 * Sends login and register forms to a fixed SDK server and turns the JSON reply into an
 * HQAccountInfo, which it delivers through HQAccountInfoListener. Both calls add a timestamp and
 * its MD5.getSign value to the caller's map, flatten the map into name/value pairs, and send them
 * with a SdkHttpTask kept in a field. The listener receives code 4 with info when the reply
 * parses, 5 for a null reply, 6 for malformed JSON and -1 when the request is cancelled.
 */
package com.alsalin.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.alsalin.sdk.entry.HQAccountInfo;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HQAccountInfoTask {
	
	private static final String TAG = "HQUserInfoTask";
	private static final String SDK_SERVER_URL = "http://sdk.example:8801/sdkservice/";		// 远程服务器
	private SdkHttpTask sdkHttpTask;
	
	/**
	 * Returns a new object on each call, so the cancel at the start of doLogin and doRegister only
	 * reaches a request that was started earlier on that same instance.
	 */
	public static HQAccountInfoTask newInstance(){
		return new HQAccountInfoTask();
	}
	
	/**
	 * 登录平台帐号并获取用户信息
	 * 登录参数由调用者构造, 本方法负责增加签名参数
	 * @param context
	 * @param loginFormData 登录参数
	 * @param listener 此方法回调的监听器
	 */
	public void doLogin(Context context, Map<String, String> loginFormData, final HQAccountInfoListener listener){
		// Any request still running on this instance is cancelled before a new one replaces it in
		// the field.
		if(sdkHttpTask != null){
			sdkHttpTask.cancel(true);
		}
		final String url = SDK_SERVER_URL + "account/login";
		Log.i(TAG, "doLogin_url:" + url);
		ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
		
		if(loginFormData != null){
			// This writes into the caller's map, so auth_time and auth_sign overwrite any entries
			// already there under those keys, and the caller sees the added fields afterwards.
			long authTime = System.currentTimeMillis();
			loginFormData.put("auth_time", String.valueOf(authTime));
			loginFormData.put("auth_sign", MD5.getSign(authTime));
			
			for(Map.Entry<String, String> entry : loginFormData.entrySet()){
				postData.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			
		}
		sdkHttpTask = new SdkHttpTask(context);
		sdkHttpTask.doPost(new SdkHttpListener() {
			
			@Override
			public void onResponse(String response) {
				Log.i(TAG, "sid获取用户信息" + response);
				try{
					if(response != null){
						
						JSONObject jobj = new JSONObject(response);
						// The login reply nests its fields in a data value that is parsed a second
						// time. If data is missing, that second parse throws and the listener gets
						// code 6.
						String data = jobj.optString("data");
						JSONObject dataObject = new JSONObject(data);
						String openId = dataObject.optString("openID");
						String account = dataObject.optString("account");
						String hasEmail = dataObject.optString("hasEmail");
						HQAccountInfo accountInfo = new HQAccountInfo();
						accountInfo.setOpenID(openId);
						accountInfo.setUserName(account);
						accountInfo.setBindEmail(hasEmail);
						listener.onGetAccountInfo(4, accountInfo);
						
					}
					else {
						listener.onGetAccountInfo(5, null);
					}
				}catch(JSONException e){
					listener.onGetAccountInfo(6, null);
					sdkHttpTask = null;
				}
			}
			
			@Override
			public void onCancelled() {
				listener.onGetAccountInfo(-1, null);
				sdkHttpTask = null;
			}
		}, postData, url);
	}
	
	/**
	 * Follows the same path as doLogin, posting to account/register, but reads the reply in a
	 * different shape.
	 */
	public void doRegister(Context context, Map<String, String> registerFormData, final HQAccountInfoListener listener){
		if(sdkHttpTask != null){
			sdkHttpTask.cancel(true);
		}
		String url = SDK_SERVER_URL + "account/register";
		ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
		if(registerFormData != null){
			long authTime = System.currentTimeMillis();
			registerFormData.put("auth_time", String.valueOf(authTime));
			registerFormData.put("auth_sign", MD5.getSign(authTime));
			
			for(Map.Entry<String, String> entry : registerFormData.entrySet()){
				postData.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}
			
		}
		Log.i("HQFY","cacacacacacacac");
		sdkHttpTask = new SdkHttpTask(context);
		sdkHttpTask.doPost(new SdkHttpListener() {
			
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "sid获取用户信息" + response);
				try{
					if(response != null){
						JSONObject jobj = new JSONObject(response);
						// Register replies are read at the top level with no data wrapper and no
						// hasEmail, so the info returned here has no bind-email value set.
						String openId = jobj.optString("openID");
						String account = jobj.optString("account");
						HQAccountInfo accountInfo = new HQAccountInfo();
						accountInfo.setOpenID(openId);
						accountInfo.setUserName(account);
						listener.onGetAccountInfo(4, accountInfo);
						
					}
					else {
						listener.onGetAccountInfo(5, null);
					}
				}catch(JSONException e){
					listener.onGetAccountInfo(6, null);
					sdkHttpTask = null;
				}
			}
			
			@Override
			public void onCancelled() {
				listener.onGetAccountInfo(-1, null);
				sdkHttpTask = null;
			}
		}, postData, url);
		
	}
	
	
}
