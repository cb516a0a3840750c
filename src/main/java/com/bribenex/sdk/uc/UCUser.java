package com.bribenex.sdk.uc;

import android.app.Activity;
import android.util.Log;

import com.bribenex.sdk.IUser;
import com.bribenex.sdk.PlayerParams;
import com.bribenex.sdk.SDK;

/**
 * Routes IUser calls to the UCSdk singleton. Methods with empty bodies do nothing here.
 */
public class UCUser implements IUser {

    private static final String TAG = "UCSDK";
    private Activity context;

    public UCUser(Activity context) {
        this.context = context;
        // Initialization runs during construction, so the SDK params must already be loaded by
        // then; every later call goes through this same UCSdk singleton.
        UCSdk.getInstance().initSDK(this.context, SDK.getInstance().getSDKParams());
    }

    /**
     * 登陆
     */
    @Override
    public void login() {
        Log.d(TAG, "调用MIUser.login开始");
        UCSdk.getInstance().login(context);
        Log.d(TAG, "调用MIUser.login结束");
    }

    /**
     * 登出
     */
    @Override
    public void logout() {
        UCSdk.getInstance().logout();
    }

    @Override
    public void userCenter() {

    }

    /**
     * 退出
     */
    @Override
    public void exit() {
        UCSdk.getInstance().exit();
    }

    @Override
    public void doSdkAntiAddictionQuery() {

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
        UCSdk.getInstance().upLoadRoleInfo(data);
    }

}
