/*
 * Stand-in for the UC game SDK (cn.uc.gamesdk.UCGameSdk), a sign-in and billing service that
 * can't be had here. It does the SDK's part with no UC server behind it and delivers each outcome,
 * as the SDK does, on the main thread to the registered receiver's @Subscribe(event = n) methods:
 * 1 init ok, 4 login ok (with a new sid), 7 order made (paid), 8 pay screen closed (unpaid),
 * 13 logout ok, 15 exit ok, 23 account switch.
 * A sid is "<ucid>.<creator>.<nonce>"; the SDK server stand-in (stubs/java/sdkserver) reads the
 * ucid and the account's creator back from it.
 * Billing answers unpaid: only a test's own call to setPaid(true) makes an order paid.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

public class UCGameSdk {
    private static final String TAG = "UCGameSdk";
    private static UCGameSdk sdk;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SDKEventReceiver receiver;
    private boolean inited;
    private boolean paid;
    private long lastUcid = 100000;
    private int orders;

    public static UCGameSdk defaultSdk() {
        if (sdk == null) {
            sdk = new UCGameSdk();
        }
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        this.receiver = receiver;
    }

    public void initSdk(Activity activity, SDKParams params) {
        Log.i(TAG, "initSdk " + params);
        inited = true;
        deliver(1);
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        String sid = (++lastUcid) + ".UC." + UUID.randomUUID();
        Log.i(TAG, "login sid=" + sid);
        deliver(4, sid);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Log.i(TAG, "logout");
        deliver(13);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Log.i(TAG, "exit");
        deliver(15);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (params.get("sign") == null || params.get("amount") == null || params.get("cpOrderId") == null) {
            throw new IllegalArgumentException("pay needs sign, amount and cpOrderId");
        }
        Log.i(TAG, "pay " + params);
        OrderInfo order = new OrderInfo("UC" + (++orders), Float.parseFloat((String) params.get("amount")),
                paid ? 1 : 0, paid ? "余额" : "");
        deliver(paid ? 7 : 8, order);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        Log.i(TAG, "submitRoleData " + params);
    }

    public void switchAccountCallback(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        Log.i(TAG, "switchAccountCallback " + params);
    }

    /** For tests only: whether the next orders are paid. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** For tests only: the platform switches to another account (event 23). */
    public void switchAccount(String newSid) {
        deliver(23, newSid);
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (!inited) {
            throw new AliNotInitException("UC SDK is not inited");
        }
        if (activity == null) {
            throw new AliLackActivityException("UC SDK needs an activity");
        }
    }

    private void deliver(final int event, final Object... args) {
        final SDKEventReceiver target = receiver;
        mainHandler.post(() -> {
            for (Method method : target.getClass().getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe != null && subscribe.event() == event) {
                    method.setAccessible(true);
                    try {
                        method.invoke(target, args);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        });
    }
}
