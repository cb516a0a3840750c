/*
 * Singleton wrapper that gets an IMenu from ComponentFactory in init() and forwards show and hide
 * to it.
 */
package com.bribenex.sdk.components;

import com.bribenex.sdk.ComponentFactory;
import com.bribenex.sdk.IMenu;

public class FMenu {

	private IMenu menuComponent;
	private static FMenu instance;

	private FMenu(){}

	public static FMenu getInstance() {
		if(instance == null) {
			instance = new FMenu();
		}
		return instance;
	}

	public static void main(String[] args) {
		
	}
	
	/**
	 * There is no null guard here, so init() must run before hide() or show().
	 */
	public void hide(){
		menuComponent.hide();
	}
	
	public void init(){
		menuComponent = (IMenu)ComponentFactory.getInstance().initComponent(3);
	}
	
	public void show() {
		menuComponent.show();
	}
	
}
