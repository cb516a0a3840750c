/*
 * Exercises the game activity under Robolectric: launch, the permission flow, removal of
 * downloaded files, the back key, the static helpers Lua calls, lifecycle forwarding to the
 * channel SDK and the startup screen. Most tests begin with TestHost.newProcess so the game's
 * statics and SDK singletons start fresh. They then call the same static entry points Lua would,
 * in the same order (hqInit, then requestPermissionGranted), and answer the system permission
 * request through TestHost.answerPermissions. Results are read back from the events the game
 * posted, collected from the log by TestHost.events and await, and from Robolectric shadows of the
 * activity, toasts and process.
 */
package com.alsalin.dragonfarmii;

import static com.alsalin.dragonfarmii.TestHost.await;
import static com.alsalin.dragonfarmii.TestHost.events;
import static com.alsalin.dragonfarmii.TestHost.idleFor;
import static com.alsalin.dragonfarmii.TestHost.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.bribenex.sdk.aligame.AliGameSdk;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DragonFarmTest {
    /**
     * The permission that requestPermissionGranted must ask for, and the one a denial is
     * remembered under in preferences.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Test
    public void launchStartsTheGameOnceThePermissionsAreGranted() throws Exception {
        // A notification is posted before launch so the assertion after setup can show that
        // launching the game cancels every pending notification.
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(1, new Notification.Builder(app, "local_notification").build());
        TestHost.newProcess();
        DragonFarm game = Robolectric.setupActivity(DragonFarm.class);
        assertEquals(0, shadowOf(notifications).size());
        assertEquals("龙之农场2", DragonFarm.app_name);
        // Launching alone posts no init event; the event only follows hqInit plus a granted
        // permission answer.
        assertTrue(events("EV_HQ_INIT").isEmpty());

        DragonFarm.hqInit();
        DragonFarm.requestPermissionGranted();
        // answerPermissions returns the permissions the game asked for, so this checks that
        // storage was among them.
        assertTrue(Arrays.asList(TestHost.answerPermissions(game, PackageManager.PERMISSION_GRANTED)).contains(STORAGE));

        String deviceId = DragonFarm.deviceID;
        assertFalse(deviceId.isEmpty());
        // Two init events must arrive, and the last one carries the generated device id, the
        // Robolectric device info and channel "1006".
        assertEquals("{\"deviceId\":\"" + deviceId + "\",\"deviceInfo\":\"robolectric\",\"channel\":\"1006\"}",
                await("EV_HQ_INIT", 2));
        assertEquals(1, events("EV_HQ_PRIVACY").size());
        // startGame1 must keep the same device id and store it under "dragon_uuid" in the Cocos2dx
        // key-value store.
        DragonFarm.startGame1();
        assertEquals(deviceId, DragonFarm.deviceID);
        assertEquals(deviceId, Cocos2dxHelper.getStringForKey("dragon_uuid", null));
    }

    @Test
    public void anOlderGenerationLosesItsDownloadedFiles() throws Exception {
        TestHost.newProcess();
        DragonFarm game = Robolectric.setupActivity(DragonFarm.class);
        File files = game.getFilesDir();
        File script = new File(files, "scripts/main.lua");
        script.getParentFile().mkdirs();
        assertTrue(script.createNewFile());
        assertTrue(new File(files, "local_list.json").createNewFile());
        // Stored before the permission flow runs; the test expects this generation to count as
        // older, so the flow deletes downloaded files.
        Cocos2dxHelper.setStringForKey("cur_generation", "76");

        DragonFarm.requestPermissionGranted();
        TestHost.answerPermissions(game, PackageManager.PERMISSION_GRANTED);

        assertFalse(script.exists());
        // Files under the files directory are deleted, but their directories are kept.
        assertTrue(script.getParentFile().exists());
        assertFalse(new File(files, "local_list.json").exists());
    }

    @Test
    public void aDeniedPermissionIsRememberedAndTheGameStartsWithoutIt() throws Exception {
        TestHost.newProcess();
        DragonFarm game = Robolectric.setupActivity(DragonFarm.class);
        DragonFarm.requestPermissionGranted();
        // Request code 1002 answered with empty arrays is handled as no answer and shows the
        // permission_null toast rather than the denial one.
        game.onRequestPermissionsResult(1002, new String[0], new int[0]);
        assertEquals(game.getString(R.string.permission_null), ShadowToast.getTextOfLatestToast());
        TestHost.answerPermissions(game, PackageManager.PERMISSION_DENIED);
        assertEquals(game.getString(R.string.permission_deny), ShadowToast.getTextOfLatestToast());
        // Even after the denial the flow goes on to the privacy event, exactly once.
        assertEquals(1, events("EV_HQ_PRIVACY").size());

        // A second activity instance reads the stored denial: requesting storage answers ret 1 at
        // once, with no new system request, and the permission is saved in the "DragonFarm"
        // preferences set key_refuseNoAsk2.
        DragonFarm next = Robolectric.setupActivity(DragonFarm.class);
        Object lastRequest = shadowOf(next).getLastRequestedPermission();
        DragonFarm.requestPermission(STORAGE);
        assertEquals("{\"ret\":\"1\"}", events("EV_HQ_ReqPRIVACY").get(0));
        assertEquals(lastRequest, shadowOf(next).getLastRequestedPermission());
        assertTrue(next.getSharedPreferences("DragonFarm", 0).getStringSet("key_refuseNoAsk2", null).contains(STORAGE));
    }

    @Test
    public void checkAndRequestPermissionAnswerZeroWhenGranted() throws Exception {
        TestHost.newProcess();
        DragonFarm game = Robolectric.setupActivity(DragonFarm.class);
        // Checked before any grant, which the expected events show answers ret 1;
        // requestPermission then asks the system with request code 999.
        DragonFarm.checkPermission(Manifest.permission.CAMERA);
        DragonFarm.requestPermission(Manifest.permission.CAMERA);
        assertEquals(999, shadowOf(game).getLastRequestedPermission().requestCode);
        TestHost.answerPermissions(game, PackageManager.PERMISSION_DENIED);
        // The same request is answered twice, denied then granted, giving ret 1 then ret 0; the
        // empty 999 result below adds a third ret 1.
        TestHost.answerPermissions(game, PackageManager.PERMISSION_GRANTED);
        DragonFarm.checkPermission(Manifest.permission.CAMERA);
        game.onRequestPermissionsResult(999, new String[0], new int[0]);

        assertEquals(Arrays.asList("{\"ret\":\"1\"}", "{\"ret\":\"0\"}"), events("EV_HQ_CheckPermission"));
        assertEquals(Arrays.asList("{\"ret\":\"1\"}", "{\"ret\":\"0\"}", "{\"ret\":\"1\"}"), events("EV_HQ_ReqPRIVACY"));
    }

    @Test
    public void theBackKeyOnAnIgnoredChannelExitsThroughTheSdk() throws Exception {
        DragonFarm game = TestHost.launch();
        idleFor(0);
        // newProcess restores the default ignored-channel list, so the back key is consumed with
        // no dialog, the activity finishes and the process is killed.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idleFor(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theBackKeyOnAnotherChannelAsksBeforeQuitting() throws Exception {
        DragonFarm game = TestHost.launch();
        // Replacing the list with channels other than the launch channel makes the back key ask
        // first; the process is killed only after the positive button.
        DragonFarm.setIgnoreBackChannels("1001,1002");
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idleFor(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(game.getString(R.string.quit_confirm), shadowOf(dialog).getMessage().toString());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void luaUtilities() throws Exception {
        DragonFarm game = TestHost.launch();
        DragonFarm.IsInited();
        // By this point two IsInited answers, both ret 0, are expected.
        assertEquals(Arrays.asList("{\"ret\":\"0\"}", "{\"ret\":\"0\"}"), events("EV_HQ_IsInited"));
        DragonFarm.getPackageName_();
        DragonFarm.getChannelId();
        // The package name and the channel id both go out under the single event name
        // GET_PACKAGE_NAME, in call order.
        assertEquals(Arrays.asList("{\"packageName\":\"com.alsalin.dragonfarmii\"}", "{\"channelId\":\"1006\"}"),
                events("GET_PACKAGE_NAME"));
        DragonFarm.setClipboard("礼包码 A1B2");
        DragonFarm.getClipboard();
        // getClipboard posts back exactly what setClipboard stored, including non-ASCII text.
        assertEquals("礼包码 A1B2", events("EVENT_CLIPBOARD_DATA").get(0));
        DragonFarm.showToast("你好");
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        DragonFarm.openUrl("https://example.com/news");
        assertEquals("https://example.com/news", shadowOf(game).getNextStartedActivity().getDataString());
        // openWeiXin returns 0 and starts an activity whose component is in that package.
        assertEquals(0, DragonFarm.openWeiXin());
        assertEquals("com.tencent.mm", shadowOf(game).getNextStartedActivity().getComponent().getPackageName());
        DragonFarm.postNotification("GAME_EVENT");
        assertEquals(1, events("GAME_EVENT").size());
        DragonFarm.logForLua("Lua", "from lua");
        assertEquals(Arrays.asList("from lua"), logs("Lua"));
        assertEquals("龙之农场2", DragonFarm.getApplicationName());
        DragonFarm.showHotPoint();
        DragonFarm.hideHotPoint();
        // Showing and hiding the hot point must not log that the user component is missing.
        assertFalse(logs("FUser").contains("userComponent is null"));
    }

    @Test
    public void lifecycleCallsReachTheChannel() throws Exception {
        TestHost.newProcess();
        ActivityController<DragonFarm> controller = Robolectric.buildActivity(DragonFarm.class).setup();
        DragonFarm.requestPermissionGranted();
        TestHost.answerPermissions(controller.get(), PackageManager.PERMISSION_GRANTED);
        // With mRepeatCreate set, the channel SDK logs "<call> is repeat activity!" for each
        // lifecycle call it receives, which the loop below uses as proof that each call was
        // forwarded.
        AliGameSdk.getInstance().mRepeatCreate = true;
        controller.pause().stop().restart().start().resume().newIntent(new Intent());
        controller.get().onActivityResult(1, 0, null);
        controller.pause().stop().destroy();
        List<String> channel = logs("AliGameSdk");
        for (String call : new String[] {"onPause", "onStop", "onRestart", "onNewIntent", "onActivityResult", "onDestroy"}) {
            assertTrue(call, channel.contains(call + " is repeat activity!"));
        }
        // onResume's message is logged under its own tag rather than the channel SDK's.
        assertTrue(logs("onResume").contains("onResume is repeat activity!"));
    }

    @Test
    public void resultCodes1099And1020RerunThePermissionFlow() throws Exception {
        TestHost.newProcess();
        DragonFarm game = Robolectric.setupActivity(DragonFarm.class);
        // Setup alone requests nothing; result code 1099 starts the permission flow with request
        // code 1002.
        assertNull(shadowOf(game).getLastRequestedPermission());
        game.onActivityResult(1, 1099, null);
        assertEquals(1002, shadowOf(game).getLastRequestedPermission().requestCode);
        TestHost.answerPermissions(game, PackageManager.PERMISSION_GRANTED);
        game.onActivityResult(1, 1020, null);
        // Result code 1020 reruns the flow after the earlier grant, so a second privacy event
        // appears.
        assertEquals(2, events("EV_HQ_PRIVACY").size());
    }

    @Test
    public void mainActivityKeepsTheScreenOnAndAsksForWhatIsMissing() {
        MainActivity screen = Robolectric.setupActivity(MainActivity.class);
        // MainActivity keeps the screen on and, with phone state not granted, asks for it.
        assertNotEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertTrue(Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, STORAGE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
        // Once all listed permissions are granted, a new instance requests none and logs its ready
        // message under PermissionChecker.
        assertNull(shadowOf(Robolectric.setupActivity(MainActivity.class)).getLastRequestedPermission());
        assertTrue(logs("PermissionChecker").contains("可以开始游戏"));
    }
}
