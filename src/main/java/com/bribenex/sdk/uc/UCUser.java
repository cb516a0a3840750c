package com.bribenex.sdk.uc;

import android.app.Activity;
import android.util.Log;

import com.bribenex.sdk.IUser;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;
import com.bribenex.sdk.aligame.AliGameSdk;

/**
 * Routes IUser calls to the AliGameSdk singleton. Methods with empty bodies do nothing here.
 */
public class UCUser implements IUser {

    private static final String TAG = "UCSDK";
    private Activity context;

    public UCUser(Activity context) {
        this.context = context;
        // Initialization runs during construction, so the SDK params must already be loaded by
        // then; every later call goes through this same AliGameSdk singleton.
        AliGameSdk.getInstance().initSDK(this.context, SDK.getInstance().getSDKParams());
    }

    /**
     * 登陆
     */
    @Override
    public void login() {
        Log.d(TAG, "调用MIUser.login开始");
        AliGameSdk.getInstance().login(context);
        Log.d(TAG, "调用MIUser.login结束");
    }

    /**
     * UC只有一种登录方式
     */
    @Override
    public void login(int index) {
        login();
    }

    /**
     * 登出
     */
    @Override
    public void logout() {
        AliGameSdk.getInstance().logout();
    }

    @Override
    public void userCenter() {

    }

    /**
     * 退出
     */
    @Override
    public void exit() {
        AliGameSdk.getInstance().exit();
    }

    @Override
    public void doSdkAntiAddictionQuery() {
        AliGameSdk.getInstance().doSdkAntiAddictionQuery();
    }

    @Override
    public void show() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void upgrade(PlayerParams data) {

    }

    @Override
    public void createPlayer(PlayerParams data) {

    }

    /**
     * 更新角色信息
     */
    @Override
    public void upLoadRoleInfo(PlayerParams data) {
        AliGameSdk.getInstance().upLoadRoleInfo(data);
    }

}
