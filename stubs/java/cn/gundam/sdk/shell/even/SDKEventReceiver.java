/*
 * Stand-in for the UC game SDK's event receiver: the game subclasses it and marks its handlers
 * with @Subscribe(event = n); the stand-in UCGameSdk calls them.
 */
package cn.gundam.sdk.shell.even;

public abstract class SDKEventReceiver {
}
