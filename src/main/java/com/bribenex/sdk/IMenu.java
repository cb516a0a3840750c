/*
 * Plug-in contract for a floating menu, built from config key component.3.
 */
package com.bribenex.sdk;

public interface IMenu {
	void show();
	void hide();
}
