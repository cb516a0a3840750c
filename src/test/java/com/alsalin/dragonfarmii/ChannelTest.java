/*
 * Robolectric tests that drive the game-facing DragonFarm calls and then check what reached
 * UCGameSdk, the FSDKListener and FUser logs, and the posted events, using TestHost helpers. Most
 * tests idle once after launch so that the channel finishes initializing before they act. Each
 * test also checks that unwanted side effects did not happen, for example no UC login while
 * offline.
 */
package com.alsalin.dragonfarmii;

import static com.alsalin.dragonfarmii.TestHost.await;
import static com.alsalin.dragonfarmii.TestHost.events;
import static com.alsalin.dragonfarmii.TestHost.idleFor;
import static com.alsalin.dragonfarmii.TestHost.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.alsalin.sdk.utils.MD5;
import com.bribenex.sdk.PayParams;
import com.bribenex.sdk.components.FPay;
import com.bribenex.sdk.components.FUser;

import java.util.List;

import cn.uc.gamesdk.UCGameSdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * The %s fills in each test's orderId; every number is a quoted string, for example price 6,
     * so the parsing side must accept numeric text.
     */
    static final String ORDER = "{\"productId\":\"gem_60\",\"productName\":\"60钻石\",\"price\":\"6\",\"buyNum\":\"1\","
            + "\"serverId\":\"3\",\"serverName\":\"三区\",\"roleId\":\"r7\",\"roleLevel\":\"12\",\"roleName\":\"龙骑士\","
            + "\"orderId\":\"%s\",\"extension\":\"gem_60\"}";

    /** Launches, lets the UC SDK finish its init and logs in; returns EV_HQ_LOGIN's payload. */
    static String launchAndLogIn() throws Exception {
        TestHost.launch();
        idleFor(0);
        DragonFarm.login();
        // The count picks which login event to wait for; the account-switch test waits for the
        // second one.
        return await("EV_HQ_LOGIN", 1);
    }

    @Test
    public void loginEndsInTheServersTokenForTheUcAccount() throws Exception {
        String login = launchAndLogIn();
        // The token must be exactly the one the server issued for openid UC_100001, with channel
        // 1006 and an empty expansion.
        assertEquals("{\"openid\":\"UC_100001\",\"channel\":\"1006\",\"expansion\":\"\",\"token\":\""
                + SdkServer.issuedToken("UC_100001") + "\"}", login);
    }

    @Test
    public void offlineLoginAndPayAnswerCodeZero() throws Exception {
        TestHost.launch();
        idleFor(0);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, SDKTools.isNetworkAvailable returns false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        DragonFarm.login();
        DragonFarm.pay(String.format(ORDER, "o-offline"));
        List<String> results = logs("FSDKListener");
        // Exactly two code-0 results are expected: one for the login and one for the pay.
        assertEquals(2, results.stream().filter("code=0;msg=The network now is unavailable"::equals).count());
        assertFalse(logs("UCGameSdk").stream().anyMatch(line -> line.startsWith("login")));
    }

    @Test
    public void loginBeforeTheChannelIsInitedLogsInOnceItIs() throws Exception {
        TestHost.launch();
        DragonFarm.login();
        // The early login leads to exactly two initSdk calls.
        assertEquals(2, logs("UCGameSdk").stream().filter(line -> line.startsWith("initSdk")).count());
        await("EV_HQ_LOGIN", 1);
        idleFor(300);
        // Even after more idle time, only one UC login may have happened.
        assertEquals(1, logs("UCGameSdk").stream().filter(line -> line.startsWith("login")).count());
    }

    @Test
    public void anUnpaidOrderAnswersMinusOneAfterPayingWithTheServersSign() throws Exception {
        launchAndLogIn();
        DragonFarm.pay(String.format(ORDER, "o-1"));
        // The game receives status -1 when the UC pay ends without payment.
        assertEquals("{\"status\":\"-1\",\"msg\":\"支付退出\"}", await("EV_HQ_PAY", 1));
        // The exact text the server signs: keys in alphabetical order, key=value pairs joined with
        // nothing between them, amount 6 written as 6.00, callbackInfo taken from extension, grade
        // from roleLevel, and serverId 0 rather than the order's 3.
        String signed = "accountId=100001amount=6.00callbackInfo=gem_60cpOrderId=o-1grade=12"
                + "notifyUrl=http://sdk.example:8801/sdkservice/uc/payCallbackroleId=r7roleName=龙骑士serverId=0";
        String pay = logs("UCGameSdk").stream().filter(line -> line.startsWith("pay ")).findFirst().get();
        // The UC pay call must carry the MD5 of that text.
        assertTrue(pay, pay.contains("sign=" + MD5.getMD5Str(signed) + ","));
        assertTrue(pay, pay.contains("amount=6.00,"));
    }

    @Test
    public void payBeforeInitAnswersCodeTwoAndBrokenJsonNothing() throws Exception {
        TestHost.launch();
        // Truncated JSON must produce no listener result at all.
        DragonFarm.pay("{\"productId\":");
        assertTrue(logs("FSDKListener").isEmpty());
        DragonFarm.pay(String.format(ORDER, "o-2"));
        assertEquals(List.of("code=2;msg=The sdk is not inited."), logs("FSDKListener"));
    }

    @Test
    public void roleDataReachesUcWithItsCreationTime() throws Exception {
        TestHost.launch();
        idleFor(0);
        // deviceInfo holds a different timestamp so the test can tell which field became the
        // creation time.
        String role = "{\"serverId\":\"3\",\"serverName\":\"三区\",\"roleId\":\"r7\",\"roleName\":\"龙骑士\",\"roleLevel\":\"12\","
                + "\"roleCTime\":\"1700000000\",\"deviceInfo\":\"1600000000\"}";
        DragonFarm.uploadRoleInfo(role);
        DragonFarm.createPlayer(role);
        DragonFarm.upgrade(role);
        TestHost.settings("channel", "1009");
        DragonFarm.uploadRoleInfo(role);
        List<String> submitted = logs("UCGameSdk");
        submitted.removeIf(line -> !line.startsWith("submitRoleData"));
        // Of the three calls under the first setting, exactly one submits role data; the upload
        // under 1009 adds the second.
        assertEquals(2, submitted.size());
        assertTrue(submitted.get(0), submitted.get(0).contains("roleCTime=1700000000"));
        assertTrue(submitted.get(0), submitted.get(0).contains("roleLevel=12"));
        assertTrue(submitted.get(1), submitted.get(1).contains("roleCTime=1600000000"));
        assertFalse(logs("FUser").contains("userComponent is null"));
    }

    @Test
    public void antiAddictionShowsTheServersAgeOnceLoggedIn() throws Exception {
        TestHost.launch();
        idleFor(0);
        DragonFarm.antiAddictionQuery();
        // Before login, the query answers code 5.
        assertTrue(logs("FSDKListener").contains("code=5;msg=The sdk is not Login"));
        DragonFarm.login();
        await("EV_HQ_LOGIN", 1);
        DragonFarm.antiAddictionQuery();
        // The dialog appears asynchronously, so the test polls until it exists.
        await(() -> ShadowDialog.getLatestDialog() != null, "no anti-addiction dialog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Expects status 1 and age 18 in the form Status=…;Message=…,.
        assertEquals("Status=1;Message=18,", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void logoutRestartsAndAnAccountSwitchLogsInTheNewAccount() throws Exception {
        launchAndLogIn();
        DragonFarm.logout();
        idleFor(0);
        assertEquals(1, events("APP_RESTART").size());

        // Drives UC's account switch with a new sid; the result must arrive as the second login
        // event.
        UCGameSdk.defaultSdk().switchAccount("200002.WDJ.n1");
        String login = await("EV_HQ_LOGIN", 2);
        // openid and channel 1005 belong to the new account, so the token must be the one issued
        // for WANDOUJIA_200002.
        assertEquals("{\"openid\":\"WANDOUJIA_200002\",\"channel\":\"1005\",\"expansion\":\"\",\"token\":\""
                + SdkServer.issuedToken("WANDOUJIA_200002") + "\"}", login);
        assertEquals(2, events("APP_RESTART").size());
        assertTrue(logs("UCGameSdk").stream().anyMatch(line -> line.startsWith("switchAccountCallback")
                && line.contains("account_id=200002") && line.contains("sid=200002.WDJ.n1")));

        UCGameSdk.defaultSdk().switchAccount("");
        idleFor(0);
        // The final switch must restart the app a third time and lead to exactly one more UC
        // login.
        assertEquals(3, events("APP_RESTART").size());
        assertEquals(2, logs("UCGameSdk").stream().filter(line -> line.startsWith("login")).count());
    }

    @Test
    public void withoutConfiguredPlugInsTheFrameworkDoesNothing() throws Exception {
        TestHost.launch();
        // With both keys removed, ComponentFactory returns null for both plug-ins, and init is run
        // again after the change.
        TestHost.settings("component.1", null, "component.2", null);
        FUser.getInstance().init();
        FPay.getInstance().init();
        FUser.getInstance().login();
        FPay.getInstance().pay(new PayParams());
        // Runs all queued main-looper work before the logs are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The missing-component message must be the only line FUser logs.
        assertEquals(List.of("userComponent is null"), logs("FUser"));
        assertFalse(logs("UCGameSdk").stream().anyMatch(line -> line.startsWith("login") || line.startsWith("pay")));
    }
}
