/*
 * Creates a channel plug-in by reflection from a config entry, so the properties file, not the
 * code, chooses the implementation.
 */
package com.bribenex.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * 按配置创建渠道插件：component.1 = IUser, component.2 = IPay, component.3 = IMenu。
 * 插件类以Activity构造；未配置或创建失败时返回null。
 */
public class ComponentFactory {

	private static final String TAG = "ComponentFactory";
	private static ComponentFactory instance;

	private ComponentFactory(){}

	public static ComponentFactory getInstance() {
		if(instance == null) {
			instance = new ComponentFactory();
		}
		return instance;
	}

	public Object initComponent(int type) {
		// SDK.init must have run first, because getSDKParams returns null until then.
		String className = SDK.getInstance().getSDKParams().getString("component." + type);
		if (className == null) {
			Log.i(TAG, "未配置插件, type=" + type);
			return null;
		}
		try {
			// The configured class needs a public constructor that takes exactly one Activity; the
			// Activity stored by SDK.init is passed to it.
			return Class.forName(className).getConstructor(Activity.class).newInstance(SDK.getInstance().getContext());
		} catch (Exception e) {
			Log.e(TAG, "创建插件失败: " + className, e);
			return null;
		}
	}
}
