/*
 * The start: launches DragonFarm under Robolectric (the Android host) with the SDK server
 * stand-in running, and does the host's part and no more. As the device it names DragonFarm
 * the running task and grants each permission it is asked for; as the engine it calls the Lua
 * entries hqInit, requestPermissionGranted, login and pay. Every log line is printed, the game's
 * events among them (tag Cocos2dxNotificationCenter). This is no test.
 *   mvn -q test-compile exec:exec@start
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alsalin.dragonfarmii.DragonFarm;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lib.Cocos2dxNotificationCenter;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import sdkserver.SdkServer;

/**
 * RobolectricTestRunner is what gives start() an Android application, shadows and a main looper,
 * so main reaches start() only through run and JUnit, never by a direct call.
 */
@RunWith(RobolectricTestRunner.class)
public class DragonFarmStart {

    public static void main(String[] args) {
        run(DragonFarmStart.class, "start");
    }

    /** Runs one method of a Robolectric class as a program: inside the Android host, outside any test suite. */
    static void run(Class<?> program, String method) {
        // Request.method picks the single method by name, so the class must keep @RunWith and the
        // method must keep @Test; failures are collected in the Result rather than thrown here.
        Result result = new JUnitCore().run(Request.method(program, method));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status lets a shell caller tell the outcome: 0 only when the method ran without
        // a failure, otherwise 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Set before anything else, so log calls made during setup are printed too; ShadowLog
        // still records every item, which awaitEvent reads back by tag.
        ShadowLog.stream = System.out;
        // Started before the activity exists, so any request the game makes finds the server
        // listening; a second start() call returns at once.
        SdkServer.start();
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric reports no running tasks unless told, so this single-element list is what
        // the ActivityManager hands back to code that asks for them.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, DragonFarm.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // setupActivity drives the activity through create, start and resume and returns it in the
        // resumed state.
        DragonFarm game = Robolectric.setupActivity(DragonFarm.class);
        // Called on this thread, as the engine would call them; work they post to the main looper
        // runs only when awaitEvent idles it.
        DragonFarm.hqInit();
        DragonFarm.requestPermissionGranted();
        // Null when nothing was asked for, for instance when every permission is already held;
        // then no result is delivered.
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        if (asked != null) {
            // The shadow application is granted the permissions first, so a later permission check
            // agrees with the results passed to the callback.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // One entry per requested permission, all PERMISSION_GRANTED; two permissions asked
            // for give {GRANTED, GRANTED}.
            int[] grants = new int[asked.requestedPermissions.length];
            Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
            game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, grants);
        }
        // The prefix is built from DragonFarm.deviceID as it stands now, so an id abc expects an
        // event beginning EV_HQ_INIT {"deviceId":"abc".
        awaitEvent("EV_HQ_INIT {\"deviceId\":\"" + DragonFarm.deviceID);
        // Each step waits for the previous step's event, so login starts only after the game has
        // heard init, and pay only after login.
        DragonFarm.login();
        awaitEvent("EV_HQ_LOGIN");
        // The orderId takes the current time, so each run sends a new order id.
        DragonFarm.pay("{\"productId\":\"gem_60\",\"productName\":\"60钻石\",\"price\":\"6\",\"buyNum\":\"1\","
                + "\"serverId\":\"1\",\"serverName\":\"一区\",\"roleId\":\"r1001\",\"roleLevel\":\"12\","
                + "\"roleName\":\"龙骑士\",\"orderId\":\"order-" + System.currentTimeMillis() + "\",\"extension\":\"gem_60\"}");
        // Only the prefix is matched, so whatever follows EV_HQ_PAY in the event does not decide
        // success.
        awaitEvent("EV_HQ_PAY");
        // Reached only when every wait succeeded; if one throws, this is skipped and the
        // System.exit in run ends the process with the server.
        SdkServer.stop();
    }

    /** Runs the main thread until the game hears an event that starts with prefix. */
    private static void awaitEvent(String prefix) throws InterruptedException {
        // A 15-second wall-clock deadline for the whole wait.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs everything already queued on the main looper; work posted later from other
            // threads is picked up on a later pass, hence the loop and the sleep.
            shadowOf(Looper.getMainLooper()).idle();
            // Every logged event of the tag is scanned each pass, earlier steps' events included,
            // so the prefixes of different steps must not match each other.
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxNotificationCenter.TAG)) {
                if (item.msg.startsWith(prefix)) {
                    return;
                }
            }
            Thread.sleep(50);
        }
        // An AssertionError fails the method, so run prints its trace and exits with 1.
        throw new AssertionError("the game never heard " + prefix);
    }
}
