/*
 * Receives the ucid and creator parsed from the uc/userInfo reply.
 */
package com.bribenex.sdk.aligame.utils;

/** UCUserInfoTask的回调，在主线程调用；请求失败时参数为null */
public interface UCUserInfoListener {
    void onGetUserInfo(UCUserInfo userInfo);
}
