/*
 * Payment plug-in contract, built from config key component.2.
 */
package com.bribenex.sdk;

public interface IPay {
	void pay(PayParams params);
	void buyVip();
}
