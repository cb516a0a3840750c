/*
 * Runs the game's channel and account calls against the local SdkServer: every login and pay step
 * must be reported, user info, pay sign and age must come from the server, and each path must end
 * cleanly when the server is stopped. The server is started by TestHost.newProcess; tests that
 * stop it restart it in a finally block so later tests find it running. Reports build up across
 * tests, so the first test looks only at reports added after the size it noted at the start.
 */
package com.alsalin.dragonfarmii;

import static com.alsalin.dragonfarmii.TestHost.await;
import static com.alsalin.dragonfarmii.TestHost.events;
import static com.alsalin.dragonfarmii.TestHost.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alsalin.sdk.utils.MD5;
import com.bribenex.sdk.LoginResult;
import com.bribenex.sdk.aligame.utils.UCUserInfo;
import com.bribenex.sdk.aligame.utils.UCUserInfoTask;
import com.bribenex.sdk.utils.AndroidURLHandler;
import com.bribenex.sdk.utils.HQMsgManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.uc.gamesdk.UCGameSdk;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Test
    public void eachStepIsReportedToTheServer() throws Exception {
        int before = SdkServer.reports().size();
        String login = ChannelTest.launchAndLogIn();
        // The test then expects a paySuccess report for this order and no EV_HQ_PAY event back to
        // the game.
        UCGameSdk.defaultSdk().setPaid(true);
        // The nanoTime order id is unique, so pay reports left by earlier tests cannot satisfy the
        // order check.
        String order = "o-" + System.nanoTime();
        DragonFarm.pay(String.format(ChannelTest.ORDER, order));
        // Offset 9 is the length of "token":" including its quotes, and length - 2 drops the
        // closing quote and brace of the login payload.
        String token = login.substring(login.indexOf("\"token\":\"") + 9, login.length() - 2);
        String[] expected = {"init ", "login ", "loginSuccess ", "loginResult ", "msg=阿里游戏渠道初始化", "accessToken=" + token,
            "pay {", "paySuccess {"};
        // Every expected fragment must appear in at least one new report; a report starting with
        // "pay" only counts if it also carries this order id.
        await(() -> {
            List<String> reports = SdkServer.reports().subList(before, SdkServer.reports().size());
            for (String part : expected) {
                if (reports.stream().noneMatch(report -> report.contains(part)
                        && (!report.startsWith("pay") || report.contains("orderId=" + order)))) {
                    return false;
                }
            }
            return true;
        }, "not every step reached the server: " + SdkServer.reports());
        assertTrue(events("EV_HQ_PAY").isEmpty());

        // A direct post must be stored by the server as a report starting with "direct " that
        // carries the posted field.
        AndroidURLHandler.sendPostUrl("http://sdk.example:8801/sdkservice/datas/direct", Map.of("step", "直接上报"));
        assertTrue(SdkServer.reports().stream().anyMatch(report -> report.startsWith("direct ") && report.contains("step=直接上报")));
    }

    @Test
    public void userInfoSignAndAgeComeFromTheServerOrNullWhenItIsDown() throws Exception {
        TestHost.launch();
        List<Object> answers = ask();
        // The three answers arrive in call order: user info, pay sign, age.
        await(() -> answers.size() == 3, "UCUserInfoTask did not answer");
        UCUserInfo info = (UCUserInfo) answers.get(0);
        assertEquals("300003", info.getUcid());
        assertEquals("UC", info.getCreator());
        // The pay sign is the MD5 of the "sign" parameter's value.
        assertEquals(MD5.getMD5Str("accountId=300003amount=6.00"), answers.get(1));
        assertEquals("18", answers.get(2));

        SdkServer.stop();
        try {
            List<Object> down = ask();
            await(() -> down.size() == 3, "UCUserInfoTask did not answer");
            // With the server stopped, each callback still fires once but with null, which
            // String.valueOf turns into "null".
            assertEquals(List.of("null", "null", "null"), down.stream().map(String::valueOf).toList());
        } finally {
            SdkServer.start();
        }
    }

    /**
     * Fires the three requests with 300 ms of main-thread idling between them so answers append in
     * call order; the list fills asynchronously, so callers must await size 3.
     */
    private static List<Object> ask() {
        Context context = RuntimeEnvironment.getApplication();
        List<Object> answers = new ArrayList<>();
        UCUserInfoTask.newInstance().doRequest(context, params("sid", "300003.UC.n3"), answers::add);
        idleFor(300);
        UCUserInfoTask.newInstance().getPaySign(context, params("sign", "accountId=300003amount=6.00"), answers::add);
        idleFor(300);
        UCUserInfoTask.newInstance().getAge(context, params("sid", "300003.UC.n3"), answers::add);
        return answers;
    }

    private static Map<String, String> params(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        // Every request carries the same gameID alongside its one varying parameter.
        params.put("gameID", "10077");
        return params;
    }

    @Test
    public void withTheServerDownLoginGetsNoTokenAndPayEndsWithMinusOne() throws Exception {
        ChannelTest.launchAndLogIn();
        SdkServer.stop();
        try {
            DragonFarm.pay(String.format(ChannelTest.ORDER, "o-down"));
            // With the server down, pay ends with status -1 and a network-failure toast.
            assertEquals("{\"status\":\"-1\",\"msg\":\"支付退出\"}", await("EV_HQ_PAY", 1));
            assertEquals("网络连接失败，请重新尝试", ShadowToast.getTextOfLatestToast());

            DragonFarm.login();
            LoginResult result = new LoginResult();
            result.setSid("UC_100001");
            HQMsgManager.getInstance().getToken(result, "UC_100001", new FSDKListener());
            // The second login event is awaited, because launchAndLogIn already produced one; the
            // token is empty, and channel is "null" since the result's channel was never set.
            assertEquals("{\"openid\":\"UC_100001\",\"channel\":\"null\",\"expansion\":\"null\",\"token\":\"\"}",
                    await("EV_HQ_LOGIN", 2));
        } finally {
            SdkServer.start();
        }
    }

    @Test
    public void aReplyWithoutTokenGivesNullAndAnEmptyUcidNoLogin() throws Exception {
        TestHost.launch();
        idleFor(0);
        LoginResult result = new LoginResult();
        result.setSid("");
        result.setChannel("1006");
        HQMsgManager.getInstance().getToken(result, "", new FSDKListener());
        // An empty sid gets the string "null" as token, and the server records no token issued for
        // it.
        assertEquals("{\"openid\":\"\",\"channel\":\"1006\",\"expansion\":\"null\",\"token\":\"null\"}", await("EV_HQ_LOGIN", 1));
        assertNull(SdkServer.issuedToken(""));

        // A sid that is not a UC sid leads to exactly one APP_RESTART event and no further login
        // event within the idle time.
        UCGameSdk.defaultSdk().switchAccount("not-a-uc-sid");
        idleFor(1500);
        assertEquals(1, events("APP_RESTART").size());
        assertEquals(1, events("EV_HQ_LOGIN").size());
    }
}
