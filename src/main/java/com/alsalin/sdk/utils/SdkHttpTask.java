/*
 * Runs one form-encoded POST on an AsyncTask worker thread and delivers the result on the main
 * thread. doPost stores the listener, form fields and URL in fields and then calls execute, so
 * doInBackground reads exactly what doPost was given. AsyncTask allows only one execute per
 * instance, so each request needs a new SdkHttpTask.
 */
package com.alsalin.sdk.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 异步POST表单。结果在主线程交给SdkHttpListener：成功为回复内容，失败为null；cancel(true)后回调onCancelled。
 */
public class SdkHttpTask extends AsyncTask<Void, Void, String> {

	private static final String TAG = "SdkHttpTask";

	private SdkHttpListener listener;
	private List<NameValuePair> postData;
	private String url;

	public SdkHttpTask(Context context) {
	}

	public void doPost(SdkHttpListener listener, List<NameValuePair> postData, String url) {
		this.listener = listener;
		this.postData = postData;
		this.url = url;
		// Must be called on the main thread; a second doPost on the same instance makes execute
		// throw IllegalStateException.
		execute();
	}

	@Override
	protected String doInBackground(Void... params) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(postData, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			// The body is read before the status check so that a failed reply can be logged
			// together with its content.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// Any status other than 200, including other 2xx codes, counts as failure and gives
			// null to the listener.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				Log.d(TAG, "请求失败: " + response.getStatusLine() + " " + body);
				return null;
			}
			return body;
		} catch (Exception e) {
			Log.d(TAG, "请求失败: " + e);
			return null;
		} finally {
			// Runs on every path, success or exception, and releases the client created for this
			// request.
			httpClient.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(String response) {
		listener.onResponse(response);
	}

	@Override
	protected void onCancelled() {
		listener.onCancelled();
	}
}
