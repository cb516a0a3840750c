package com.alsalin.sdk.entry;

/**
 * 注册监听。登录界面持有它，但注册的结果经OnLoginListener交出，这里没有回调。
 */
public interface OnRegisterListener {
}
