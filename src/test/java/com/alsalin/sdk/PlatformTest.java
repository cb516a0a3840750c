/*
 * Drives the account platform's login and main screens, and its task library, against the local
 * SdkServer. Before each test the server is started, the login screen's static password is
 * cleared, phone state is granted, and a login listener is installed that records each status and
 * account it receives. The tests expect status 4 on success, 5 on a duplicate registration or a
 * stopped server, and 6 on a wrong password. Each test uses a fresh account name, so registrations
 * never collide with names already on the server.
 */
package com.alsalin.sdk;

import static com.alsalin.dragonfarmii.TestHost.await;
import static com.alsalin.dragonfarmii.TestHost.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.alsalin.sdk.entry.HQAccountInfo;
import com.alsalin.sdk.utils.HQAccountInfoTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private final List<Integer> statuses = new ArrayList<>();
    private final List<HQAccountInfo> accounts = new ArrayList<>();
    /**
     * The nanoTime suffix keeps the name unique across tests and runs.
     */
    private final String name = "farmer" + System.nanoTime();

    @Before
    public void callerSetsTheListener() throws Exception {
        SdkServer.start();
        // Cleared so that a password remembered by an earlier test cannot carry over into this
        // one.
        ReflectionHelpers.setStaticField(HQLoginActivity.class, "password", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        HQSdkPlatform.getInstance().setOnLoginListener((status, info) -> {
            statuses.add(status);
            accounts.add(info);
        });
    }

    private EditText field(Activity screen, String id) {
        // Views are looked up by resource name at run time.
        return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    /** Fills the register tab and presses its button. */
    private void register(Activity screen, String password, String again) {
        field(screen, "txt_reg_name").setText(name);
        field(screen, "txt_reg_password").setText(password);
        field(screen, "txt_reg_rePassword").setText(again);
        // The register button is the last child of the tab2 group.
        pressLastIn(screen, "tab2");
    }

    /** Types the account and password into the login tab, as the password field's focus rules take them, and presses login. */
    private void logIn(Activity screen, String password) {
        field(screen, "txt_login_name").setText(name);
        // Focus is set on the password field before typing and moved off after it, so the field's
        // focus handling receives the password as a user would enter it.
        field(screen, "txt_login_password").requestFocus();
        field(screen, "txt_login_password").setText(password);
        field(screen, "txt_login_name").requestFocus();
        pressLastIn(screen, "tab1");
    }

    private void pressLastIn(Activity screen, String tab) {
        ViewGroup group = screen.findViewById(screen.getResources().getIdentifier(tab, "id", screen.getPackageName()));
        // Each tab's button is its last child view.
        group.getChildAt(group.getChildCount() - 1).performClick();
    }

    @Test
    public void loginScreenRegistersLogsInAndRemembersTheAccount() {
        HQLoginActivity screen = Robolectric.setupActivity(HQLoginActivity.class);
        register(screen, "secret1", "secret1");
        await(() -> statuses.size() == 1, "register did not answer");
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        String openID = accounts.get(0).getOpenID();
        assertFalse(openID.isEmpty());

        logIn(screen, "secret1");
        await(() -> statuses.size() == 2, "login did not answer");
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        // Logging in returns status 4 and the same open id that registration produced.
        assertEquals(Integer.valueOf(4), statuses.get(1));
        assertEquals(openID, accounts.get(1).getOpenID());
        assertEquals(name, accounts.get(1).getUserName());

        HQLoginActivity next = Robolectric.setupActivity(HQLoginActivity.class);
        assertEquals(name, field(next, "txt_login_name").getText().toString());
        // A new screen pre-fills the remembered name and shows a fixed mask in place of the real
        // password.
        assertEquals("11111111", field(next, "txt_login_password").getText().toString());

        // Login pressed while the password field still has focus: the typed password counts, not the saved one.
        field(next, "txt_login_password").requestFocus();
        field(next, "txt_login_password").setText("wrong");
        pressLastIn(next, "tab1");
        await(() -> statuses.size() == 3, "login did not answer");
        // The wrong password typed into the focused field is the one sent, so login fails with
        // status 6.
        assertEquals(Integer.valueOf(6), statuses.get(2));
    }

    @Test
    public void loginScreenRefusesEmptyFieldsUnequalPasswordsWrongPasswordsAndAServerDown() throws Exception {
        // Without the phone permission the screen still opens, with no device id.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        HQLoginActivity screen = Robolectric.setupActivity(HQLoginActivity.class);
        register(screen, "", "");
        assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
        register(screen, "secret1", "secret2");
        assertEquals("账号或密两次密码不一致不能为空", ShadowToast.getTextOfLatestToast());
        idleFor(300);
        // Empty fields and unequal passwords are refused locally with a toast and never reach the
        // listener, which 300 ms of idling confirms.
        assertTrue(statuses.isEmpty());

        logIn(screen, "wrong");
        await(() -> statuses.size() == 1, "login did not answer");
        assertEquals("登陆失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(6), statuses.get(0));
        // A wrong password gives status 6 and a null account.
        assertNull(accounts.get(0));

        SdkServer.stop();
        try {
            logIn(screen, "wrong");
            await(() -> statuses.size() == 2, "login did not answer");
            // With the server stopped, login gives status 5.
            assertEquals(Integer.valueOf(5), statuses.get(1));
        } finally {
            SdkServer.start();
        }
    }

    /** The account platform as a library: register, register the same name again, log in. */
    private List<Integer> callTask(boolean register, String password) {
        List<Integer> answers = new ArrayList<>();
        Map<String, String> form = new HashMap<>();
        form.put("account", name);
        form.put("password", password);
        if (register) {
            HQAccountInfoTask.newInstance().doRegister(RuntimeEnvironment.getApplication(), form, (status, info) -> answers.add(status));
        } else {
            HQAccountInfoTask.newInstance().doLogin(RuntimeEnvironment.getApplication(), form, (status, info) -> answers.add(status));
        }
        await(() -> answers.size() == 1, "HQAccountInfoTask did not answer");
        return answers;
    }

    private PopupWindow window(HQMainActivity screen, String which) {
        // The popup windows are private fields, read by name through reflection.
        return ReflectionHelpers.getField(screen, which);
    }

    private void press(PopupWindow window, int button) {
        ((ViewGroup) ((ViewGroup) window.getContentView()).getChildAt(2)).getChildAt(button).performClick();
    }

    @Test
    public void mainScreenShowsItsLoginWindowAndLogsIn() {
        assertEquals(List.of(4), callTask(true, "pw"));
        // Registering the same name a second time gives status 5.
        assertEquals(List.of(5), callTask(true, "pw"));
        HQMainActivity screen = Robolectric.setupActivity(HQMainActivity.class);
        idleFor(0);
        assertTrue(window(screen, "loginWindow").isShowing());
        screen.txt_login.setText(name);
        screen.txt_password.setText("pw");
        press(window(screen, "loginWindow"), 0);
        await(() -> statuses.size() == 1, "login did not answer");
        assertEquals(Integer.valueOf(4), statuses.get(0));
        assertEquals(name, accounts.get(0).getUserName());
        // A successful login from the popup reports status 4 with the user name and finishes the
        // screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mainScreenRegistersFromItsRegisterWindowAndCancelsBack() {
        HQMainActivity screen = Robolectric.setupActivity(HQMainActivity.class);
        idleFor(0);
        // Button 1 of the login window hides it and shows the register window.
        press(window(screen, "loginWindow"), 1);
        assertFalse(window(screen, "loginWindow").isShowing());
        assertTrue(window(screen, "registerWindow").isShowing());
        screen.txt_reg_name.setText(name);
        screen.txt_reg_password.setText("pw2");
        screen.txt_reg_rePassword.setText("pw2");
        press(window(screen, "registerWindow"), 0);
        idleFor(500);
        // The screen's registration is confirmed by logging in through the task library with the
        // new password.
        assertEquals(List.of(4), callTask(false, "pw2"));

        // Button 1 of the register window returns to the login window.
        press(window(screen, "registerWindow"), 1);
        assertFalse(window(screen, "registerWindow").isShowing());
        assertTrue(window(screen, "loginWindow").isShowing());
    }
}
