/*
 * Singleton wrapper that gets an IUser from ComponentFactory in init() and forwards every account
 * and player call to it unchanged. Each forwarding method first checks the component. While init()
 * has not run, or the factory returned null, it logs under the tag FUser and returns without
 * effect, so the caller gets neither an error nor a callback.
 */
package com.bribenex.sdk.components;

import android.util.Log;

import com.bribenex.sdk.ComponentFactory;
import com.bribenex.sdk.IUser;
import com.bribenex.sdk.PlayerParams;

public class FUser {
	private IUser userComponent;
	private static FUser instance;

	private FUser(){}

	public static FUser getInstance() {
		if(instance == null) {
			instance = new FUser();
		}
		return instance;
	}
	
	public void createPlayer(PlayerParams playerParams) {
		if(userComponent == null) {
			Log.i("FUser", "userComponent is null");
			return;
		}
		userComponent.createPlayer(playerParams);
	}
	
	public void doSdkAntiAddictionQuery() {
		if(userComponent == null) {
			Log.i("FUser", "userComponent is null");
			return;
		}
		userComponent.doSdkAntiAddictionQuery();
	}
	
	public void exit() {
		if(userComponent == null) {
			Log.i("FUser", "userComponent is null");
			return;
		}
		userComponent.exit();
	}
	
	
	public void hide() {
		if(userComponent == null) {
			Log.i("FUser", "userComponent is null");
			return;
		}
		userComponent.hide();
	}
	
	/**
	 * Calling init() again replaces the component with whatever the factory returns at that time.
	 * The cast throws ClassCastException if that object is not an IUser.
	 */
	public void init(){
		userComponent = (IUser)ComponentFactory.getInstance().initComponent(1);
	}

	public void login(){
		if(userComponent == null) {
			Log.i("FUser", "userComponent is null");
			return;
		}
		userComponent.login();
	}
	/**
	 * The index is passed through unchecked, and its meaning is left to the IUser implementation.
	 */
	public void login(int index){
		if(userComponent == null) {
			Log.i("FUser", "userComponent is null");
			return;
		}
		userComponent.login(index);
	}

	public void logout() {
		if(userComponent == null) {
			Log.i("FUser", "userComponent is null");
			return;
		}
		userComponent.logout();
	}

	public void show()
	{
		if(userComponent == null) {
			Log.i("FUser", "userComponent is null");
			return;
		}
		userComponent.show();
	}
	
	public void upLoadRoleInfo(PlayerParams playerParams){
		if(userComponent == null) {
			Log.i("FUser", "userComponent is null");
			return;
		}
		userComponent.upLoadRoleInfo(playerParams);
	}
	
	public void upgrade(PlayerParams playerParams) {
		if(userComponent == null) {
			Log.i("FUser", "userComponent is null");
			return;
		}
		userComponent.upgrade(playerParams);
	}
	
	
	public void userCenter() {
		if(userComponent == null) {
			Log.i("FUser", "userComponent is null");
			return;
		}
		userComponent.userCenter();
	}
}
