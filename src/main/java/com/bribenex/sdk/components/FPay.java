/*
 * Singleton wrapper that gets an IPay from ComponentFactory in init() and forwards VIP purchases
 * and payments to it. Calls made before init(), or after the factory returned null, are silently
 * ignored.
 */
package com.bribenex.sdk.components;

import com.bribenex.sdk.ComponentFactory;
import com.bribenex.sdk.IPay;
import com.bribenex.sdk.PayParams;

public class FPay {

	private IPay payComponent;
	

	private static FPay instance;

	private FPay(){}

	public static FPay getInstance() {
		if(instance == null) {
			instance = new FPay();
		}
		return instance;
	}
	
	public void buyVip() {
		if(payComponent == null) {
			return;
		}
		payComponent.buyVip();
	}
	
	public void init() {	
		payComponent = (IPay)ComponentFactory.getInstance().initComponent(2);
	}
	
	public void pay(PayParams payParams) {
		if(payComponent == null) {
			return;
		}
		payComponent.pay(payParams);
	}
	
}
