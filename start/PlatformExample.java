/*
 * Example of the account platform (com.alsalin.sdk) as a caller uses it, under Robolectric with
 * the SDK server stand-in: the caller sets the login listener on HQSdkPlatform and opens
 * HQLoginActivity by intent; the example then fills the form as a user would, registers a new
 * account and logs in with it, and prints what the screen showed and what the listener got.
 *   mvn -q test-compile exec:exec@example
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;

import com.alsalin.sdk.HQLoginActivity;
import com.alsalin.sdk.HQSdkPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/**
 * Run through RobolectricTestRunner so the screen gets an Android host; main starts it the same
 * way DragonFarmStart does.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformExample {
    /**
     * Counts listener calls over the whole run; it is never reset, so await compares against
     * running totals of 1 and then 2.
     */
    private static int answers;

    public static void main(String[] args) {
        DragonFarmStart.run(PlatformExample.class, "example");
    }

    @Test
    public void example() throws Exception {
        SdkServer.start();
        // The device lets the screen read the phone's id.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        // The caller: set the listener, open the screen.
        HQSdkPlatform.getInstance().setOnLoginListener((status, info) -> {
            // Counts every call, whatever the status, so await waits for answers, not for
            // successes.
            answers++;
            System.out.println("listener: status=" + status + (info == null ? ", no account"
                    : ", openID=" + info.getOpenID() + ", name=" + info.getUserName()));
        });
        // An explicit intent for the screen; setup() takes it through create, start and resume
        // before get() returns it.
        Activity screen = Robolectric.buildActivity(HQLoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HQLoginActivity.class)).setup().get();
        // find resolves the view by resource name in the screen's package, so these names must
        // match the layout's ids.
        TabHost tabs = find(screen, "tabhost");
        // The clock modulo 100000 gives a name of at most five digits; a clock ending in 12345 ms
        // gives farmer12345.
        String name = "farmer" + System.currentTimeMillis() % 100000;

        // The user: the register tab, a new account, twice the same password.
        tabs.setCurrentTab(1);
        this.<EditText>find(screen, "txt_reg_name").setText(name);
        this.<EditText>find(screen, "txt_reg_password").setText("secret1");
        this.<EditText>find(screen, "txt_reg_rePassword").setText("secret1");
        // The register button is taken as the last view in tab2, so this depends on the layout
        // keeping the button last.
        clickLastIn(screen, "tab2");
        // Waits for the first answer, the one register brings.
        await(1);

        // The login tab: the same account and password.
        tabs.setCurrentTab(0);
        this.<EditText>find(screen, "txt_login_name").setText(name);
        EditText password = find(screen, "txt_login_password");
        // Focus moves into the password field and back out to the name field, as a user's would,
        // before the button is clicked.
        password.requestFocus();
        password.setText("secret1");
        this.<EditText>find(screen, "txt_login_name").requestFocus();
        clickLastIn(screen, "tab1");
        // Two in total: register's answer plus login's.
        await(2);
        SdkServer.stop();
    }

    /** Clicks a tab's button, the last view in it. */
    private void clickLastIn(Activity screen, String tab) {
        ViewGroup group = find(screen, tab);
        // An empty tab gives index -1; getChildAt returns null for that and performClick then
        // throws a NullPointerException.
        group.getChildAt(group.getChildCount() - 1).performClick();
    }

    @SuppressWarnings("unchecked")
    private <T> T find(Activity screen, String id) {
        // An unknown name gives identifier 0, which matches no view, so null comes back; a view of
        // another type fails with ClassCastException where the caller assigns it.
        return (T) screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
    }

    /** Runs the main thread until the listener has answered count times, then prints the toast. */
    private static void await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        // Unlike awaitEvent, running out of time does not throw: the loop just ends and the toast
        // is printed anyway.
        while (answers < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Null if no toast has been shown; after the second step it may still be the first step's
        // toast if login showed none.
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
