/*
 * A channel extends this class and overrides only the hooks it needs. SDK forwards the host's
 * lifecycle calls to the single instance registered with setActivityCallback.
 */
package com.bribenex.sdk;

import android.content.Intent;

/**
 * 渠道接收Activity生命周期的回调，默认什么都不做。
 */
public class ActivityCallbackAdapter {
	public void onStart() {}
	public void onResume() {}
	public void onPause() {}
	public void onStop() {}
	public void onRestart() {}
	public void onDestroy() {}
	public void onNewIntent(Intent newIntent) {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void onBackPressed() {}
}
