/*
 * Sends signed HTTP form posts in three ways: the static, synchronous sendPostUrl; a queue drained
 * by a background worker through sendPost; and getToken, which posts on a new thread and hands the
 * token from the response to a listener. Every post adds auth_time, the current milliseconds, and
 * auth_sign, computed from that same value by MD5.getSign. The worker starts once, when
 * getInstance first creates the singleton. Each request builds its own DefaultHttpClient and shuts
 * its connection manager down afterwards, and only getToken reads the response.
 */
package com.bribenex.sdk.utils;

import android.util.Log;

import com.alsalin.sdk.utils.MD5;
import com.bribenex.sdk.LoginResult;
import com.alsalin.dragonfarmii.FSDKListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AndroidURLHandler {

	private static final int SLEEP_TIME = 1000;
	private static final String TAG = "AndroidURLHandler";

	private static AndroidURLHandler instance;

	/**
	 * Holds at most 1000 pending posts. put uses add, which throws IllegalStateException when the
	 * queue is full instead of waiting.
	 */
	private BlockingQueue<URLModel> queue = new ArrayBlockingQueue<URLModel>(
			1000);

	public static AndroidURLHandler getInstance() {
		if (instance == null) {
			instance = new AndroidURLHandler();
			instance.init();
		}
		return instance;
	}

	private void init() {
		Thread thread = new Thread(new HandlerThread());
		thread.start();
	}

	/**
	 * Joins the lines with their line breaks removed, reading with the platform default charset.
	 * Read errors are logged and rethrown.
	 */
	private String inputStreamToString(InputStream in) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(in));

		StringBuilder sb = new StringBuilder();
		String line;

		try {
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			Log.d(TAG, "222222222:" + e.getMessage());
			throw e;
		}
		return sb.toString();
	}

	/**
	 * The auth fields go into the list before the caller's entries, so a caller key named
	 * auth_time would be sent twice. Any failure, including a null map, is printed and swallowed.
	 * The response is ignored.
	 */
	public static void sendPostUrl(String url, Map<String, String> param) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		long currentTime = System.currentTimeMillis();
		try {
			List<org.apache.http.NameValuePair> lists = new ArrayList<org.apache.http.NameValuePair>();
			String time = String.valueOf(currentTime);
			String sign = MD5.getSign(currentTime);
			lists.add(new BasicNameValuePair("auth_time", time));
			lists.add(new BasicNameValuePair("auth_sign", sign));
			for (Map.Entry<String, String> entry : param.entrySet()) {
				lists.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
			}

			UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
					lists, "UTF-8");
			httpPost.setEntity(urlEncodedFormEntity);
			httpclient.execute(httpPost);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return;
	}

	/**
	 * When param is null this does nothing and never calls the listener. Otherwise the new thread
	 * writes the auth fields into the caller's map and calls the listener on that thread, not on
	 * the caller's.
	 */
	public void getToken(final String url, final LoginResult loginResult,
			final Map<String, String> param, final FSDKListener fsdkListener) {
		Log.d(TAG, url);
		Log.d(TAG, HQJacksonManager.getInstance().toJson(param));
		// 发送PostURL
		if (param != null) {
			try {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httpPost = new HttpPost(url);
						long currentTime = System.currentTimeMillis();
						String time = String.valueOf(currentTime);
						String sign = MD5.getSign(currentTime);
						param.put("auth_time", time);
						param.put("auth_sign", sign);
						Iterator<Map.Entry<String, String>> iterator = param
								.entrySet().iterator();
						List<org.apache.http.NameValuePair> lists = new ArrayList<org.apache.http.NameValuePair>();
						while (iterator.hasNext()) {
							Map.Entry<String, String> entry = iterator.next();
							String key = entry.getKey();
							String value = entry.getValue();
							lists.add(new BasicNameValuePair(key, value));
						}
						try {
							UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
									lists);
							httpPost.setEntity(formEntity);
						} catch (UnsupportedEncodingException e1) {
							Log.d(TAG, "222222222:" + e1.getMessage());
							e1.printStackTrace();
						}
						HttpResponse response;
						try {
							response = httpclient.execute(httpPost);
							InputStream in = response.getEntity().getContent();
							String tokenJson = inputStreamToString(in);
							Log.d(TAG, "tokenJson length:" + tokenJson.length());
							Map<String,String> map = (Map<String, String>) HQJacksonManager.getInstance().jsonDecodeObject(tokenJson);
							String token = "";
							// A decoded map without a token key yields the string "null"; for
							// example, {"code":0} gives "null". A null decode result leaves the
							// empty string.
							if(map != null){
								token = "" + map.get("token");
							}
							fsdkListener.onLoginCallBack(loginResult, token);
						} catch (ClientProtocolException e) {
							e.printStackTrace();
							fsdkListener.onLoginCallBack(loginResult, "");
						} catch (IOException e) {
							e.printStackTrace();
							fsdkListener.onLoginCallBack(loginResult, "");
						} finally {
							httpclient.getConnectionManager().shutdown();
						}
					}
				});
				thread.start();
			} catch (Exception e) {
				Log.d(TAG, "1111111:" + e.getMessage());
				e.printStackTrace();
			}
		}
		return;
	}

	public void put(URLModel urlModel) {
		queue.add(urlModel);
	}

	/**
	 * A null or empty URL sends nothing. A null map is replaced so the auth fields can still be
	 * added, and a supplied map is changed in place. The result is always null, and send errors
	 * propagate to the caller, which is how the worker knows to pause.
	 */
	public String sendPost(String url, Map<String, String> param)
			throws Exception {
		if (!(url == null || "".equals(url))) {
			if(param == null){
				param = new HashMap<String,String>();
			}
			long currentTime = System.currentTimeMillis();
			String time = String.valueOf(currentTime);
			String sign = MD5.getSign(currentTime);
			param.put("auth_time", time);
			param.put("auth_sign", sign);
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			if (param != null) {
				Iterator<Map.Entry<String, String>> iterator = param.entrySet()
						.iterator();
				List<org.apache.http.NameValuePair> lists = new ArrayList<org.apache.http.NameValuePair>();
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry = iterator.next();
					String key = entry.getKey();
					String value = entry.getValue();
					lists.add(new BasicNameValuePair(key, value));
				}
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						lists, "UTF-8");
				httpPost.setEntity(formEntity);
				try {
					httpClient.execute(httpPost);
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
		return null;

	}

	class HandlerThread implements Runnable {

		@Override
		public void run() {

			while (true) {
				try {
					while (true) {
						// Waits up to five seconds. On timeout, poll returns null and the inner
						// loop breaks; the finally block then sleeps one second, so an idle worker
						// polls again about every six seconds.
						URLModel urlModel = queue.poll(5, TimeUnit.SECONDS);
						try {
							if (urlModel == null)
								break;
							instance.sendPost(urlModel.getUrl(),
									urlModel.getParam());
						} catch (Exception e) {
							// A failed item is dropped, not requeued, after this one-second pause.
							Thread.sleep(SLEEP_TIME);
						}
					}
				} catch (InterruptedException e) {
					// Interrupts are swallowed and the loop resumes, so the worker never exits.
					// After an interrupt it sleeps here and again in finally.
					try {
						Thread.sleep(SLEEP_TIME);
					} catch (InterruptedException e1) {
					}
				} finally {
					try {
						Thread.sleep(SLEEP_TIME);
					} catch (InterruptedException e2) {
					}
				}

			}
		}
	}

}
