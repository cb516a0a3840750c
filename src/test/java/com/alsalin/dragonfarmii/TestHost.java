/*
 * Shared helpers that stand in for the host: newProcess resets the game's statics and SDK
 * singletons, fakes the running task and starts SdkServer; launch adds the Lua startup calls and a
 * granted answer. Events the game posts are read back from the log under
 * Cocos2dxNotificationCenter.TAG as "name payload" lines, which events, await and idleFor use to
 * wait on the game while pumping the main looper. settings must run after newProcess, because
 * newProcess drops the SDK instance that settings changes.
 */
package com.alsalin.dragonfarmii;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.bribenex.sdk.SDK;
import com.bribenex.sdk.SDKConfigData;
import com.bribenex.sdk.aligame.AliGameSdk;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import cn.uc.gamesdk.UCGameSdk;
import org.cocos2dx.lib.Cocos2dxNotificationCenter;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import sdkserver.SdkServer;

/** The host's part in the tests: a new game process, the device's answers, and waiting for the game's events. */
public final class TestHost {
    /**
     * A copy of the ignored back-key channels taken the first time newProcess runs, so tests that
     * change the list cannot leak their changes into later tests.
     */
    private static List<String> defaultIgnoredChannels;

    /** A new process: singletons and the game's statics as at start; DragonFarm is the running task. */
    public static void newProcess() throws Exception {
        // The list is emptied and refilled in place, because the game holds and changes this same
        // instance.
        ArrayList<String> ignored = ReflectionHelpers.getStaticField(DragonFarm.class, "ignoreBackChannels");
        if (defaultIgnoredChannels == null) {
            defaultIgnoredChannels = new ArrayList<>(ignored);
        }
        ignored.clear();
        ignored.addAll(defaultIgnoredChannels);
        ReflectionHelpers.setStaticField(DragonFarm.class, "fsdkListener", null);
        ReflectionHelpers.setStaticField(DragonFarm.class, "luaRequired", false);
        ReflectionHelpers.setStaticField(DragonFarm.class, "sdkInited", false);
        // Nulling these singleton fields makes the next getInstance or defaultSdk call build a
        // fresh object, as in a new process.
        ReflectionHelpers.setStaticField(SDK.class, "instance", null);
        ReflectionHelpers.setStaticField(AliGameSdk.class, "instance", null);
        ReflectionHelpers.setStaticField(UCGameSdk.class, "sdk", null);
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, DragonFarm.class);
        // Code that reads the running tasks sees DragonFarm as the top activity.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Started on every call, so a test that stopped the server finds it running again.
        SdkServer.start();
    }

    /** Launches the game and does what Lua does at start (hqInit, requestPermissionGranted); the device grants. */
    public static DragonFarm launch() throws Exception {
        newProcess();
        DragonFarm game = Robolectric.setupActivity(DragonFarm.class);
        DragonFarm.hqInit();
        DragonFarm.requestPermissionGranted();
        answerPermissions(game, PackageManager.PERMISSION_GRANTED);
        return game;
    }

    /** The device answers the last permission request with result for each permission asked. */
    public static String[] answerPermissions(Activity activity, int result) {
        // Throws a NullPointerException if no permission request was made since setup.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting at the application first makes later self-checks agree with the granted
            // result passed to the callback.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return asked.requestedPermissions;
    }

    /** The settings file with some values changed (key, value, ...; a null value removes the key), in place of the SDK's settings. */
    public static void settings(String... keysAndValues) throws Exception {
        Properties properties = new Properties();
        properties.load(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open("bribenex_sdk.properties"), "UTF-8"));
        // Arguments are read as pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] == null) {
                properties.remove(keysAndValues[i]);
            } else {
                properties.setProperty(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        ReflectionHelpers.setField(SDK.getInstance(), "config", new SDKConfigData(properties));
    }

    /** The payloads of each event the game heard with that name, in order. */
    public static List<String> events(String name) {
        List<String> payloads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxNotificationCenter.TAG)) {
            // The name must match whole or be followed by a space, so an event whose name only
            // starts with this one is not counted; a bare name yields an empty payload.
            if (item.msg.equals(name) || item.msg.startsWith(name + " ")) {
                payloads.add(item.msg.substring(name.length()).trim());
            }
        }
        return payloads;
    }

    /** The messages logged under a tag. */
    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Runs the main thread until the game has heard the event count times; returns the last payload. */
    public static String await(String name, int count) {
        // Waits for at least count events, not exactly count; for example, await("EV_HQ_INIT", 2)
        // returns the second init payload even if a third has arrived.
        await(() -> events(name).size() >= count, "the game never heard " + name);
        List<String> payloads = events(name);
        return payloads.get(payloads.size() - 1);
    }

    /** Runs the main thread until condition holds, 10 s at most (this class's clock is Robolectric's: it counts sleeps). */
    public static void await(BooleanSupplier condition, String failure) {
        // The condition is checked before every step, and the error is thrown once waited reaches
        // 10050, after 201 rounds of idleFor(50).
        for (int waited = 0; !condition.getAsBoolean(); waited += 50) {
            if (waited > 10000) {
                throw new AssertionError(failure);
            }
            idleFor(50);
        }
    }

    /** Runs the main thread for a while, for what should not happen. */
    public static void idleFor(long millis) {
        // Each round runs queued main-thread work, then sleeps so background threads such as
        // server replies can post back; idleFor(0) runs only the final idle, and idleFor(300) runs
        // six rounds plus the final idle.
        for (long slept = 0; slept < millis; slept += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
