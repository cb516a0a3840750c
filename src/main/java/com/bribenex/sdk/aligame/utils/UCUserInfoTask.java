/*
 * Three server queries share one path. Each builds an SdkHttpListener adapter, and post signs the
 * caller's map, turns it into form pairs and starts a fresh SdkHttpTask at serverURL plus a
 * relative path. The adapter parses the reply as JSON and hands one value to the caller's listener
 * on the main thread. Cancellation, network failure and a reply that is not JSON all become null,
 * so the listener cannot tell them apart.
 */
package com.bribenex.sdk.aligame.utils;

import android.content.Context;
import android.util.Log;

import com.alsalin.sdk.utils.MD5;
import com.alsalin.sdk.utils.SdkHttpListener;
import com.alsalin.sdk.utils.SdkHttpTask;
import com.bribenex.sdk.SDK;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向SDK服务器查询UC用户信息、支付签名和年龄。异步请求，结果在主线程交给监听器；
 * 请求失败或回复无法解析时交给null。
 */
public class UCUserInfoTask {
    private static final String TAG = "UCUserInfoTask";

    /**
     * Keeps no state between calls.
     */
    public static UCUserInfoTask newInstance() {
        return new UCUserInfoTask();
    }

    public void doRequest(Context context, Map<String, String> params, final UCUserInfoListener listener) {
        post(context, "uc/userInfo", params, new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                JSONObject json = parse(response);
                // Any reply that parses gives a UCUserInfo, even one with neither key; only a null
                // reply or a non-JSON reply gives null.
                UCUserInfo userInfo = null;
                if (json != null) {
                    userInfo = new UCUserInfo();
                    userInfo.setUcid(json.optString("ucid"));
                    userInfo.setCreator(json.optString("creator"));
                }
                listener.onGetUserInfo(userInfo);
            }

            @Override
            public void onCancelled() {
                listener.onGetUserInfo(null);
            }
        });
    }

    public void getPaySign(Context context, Map<String, String> params, final UCPaySignListener listener) {
        post(context, "uc/paySign", params, new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                JSONObject json = parse(response);
                // The null fallback makes a missing sign null, unlike doRequest, where a missing
                // key gives an empty string.
                listener.onGetPaySign(json == null ? null : json.optString("sign", null));
            }

            @Override
            public void onCancelled() {
                listener.onGetPaySign(null);
            }
        });
    }

    public void getAge(Context context, Map<String, String> params, final UCAgeListener listener) {
        post(context, "uc/age", params, new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
                JSONObject json = parse(response);
                listener.onGetAge(json == null ? null : json.optString("age", null));
            }

            @Override
            public void onCancelled() {
                listener.onGetAge(null);
            }
        });
    }

    private void post(Context context, String path, Map<String, String> params, SdkHttpListener listener) {
        // A single millisecond reading, such as 1700000000000, feeds both auth_time and the
        // signature, so the two always match.
        long authTime = System.currentTimeMillis();
        // Modifies the caller's map: existing auth_time and auth_sign entries are overwritten.
        params.put("auth_time", String.valueOf(authTime));
        params.put("auth_sign", MD5.getSign(authTime));
        ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            postData.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        // serverURL must end with a slash; otherwise a base ending in sdk plus uc/age would join
        // into sdkuc/age.
        String url = SDK.getInstance().getServerURL() + path;
        Log.d(TAG, "请求 " + url);
        // A new task is needed for every call, and this must run on the main thread, because
        // execute is called inside doPost.
        new SdkHttpTask(context).doPost(listener, postData, url);
    }

    private JSONObject parse(String response) {
        // null is SdkHttpTask's failure signal and is passed straight through.
        if (response == null) {
            return null;
        }
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            Log.d(TAG, "回复无法解析: " + response);
            return null;
        }
    }
}
