/*
 * Simulates the app's next start after a sign-in: setUp signs in, then drops the session token and
 * the cached user and calls exitManager, so only the stored phone and password remain.
 * startHomeAndItsService opens NavigationActivity, drains every service it started, and runs by
 * hand the one whose intent_action extra is intent_action_autologin. It then settles so that
 * service's sign-in can complete. Tests count the requests made before the start to isolate the
 * ones it caused. assertSealed checks that the stored password decrypts but is not plain Base64.
 */
package tj.proj.org.aprojectenterprise.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.List;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.activity.NavigationActivity;
import tj.proj.org.aprojectenterprise.utils.PreferencesUtil;
import tj.proj.org.mobile.encrypt.EncryptUtil;

/** The start after a sign-in: the home screen signs in again with the stored phone and password. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginServiceTest {

    private StandInServer server;
    private AProjectApplication app;
    /** Held as the system holds a started service: its requests keep only a weak reference to it. */
    private ServiceController<AutoLoginService> startedService;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        Screens.signIn();
        app = (AProjectApplication) RuntimeEnvironment.getApplication();
        // the next start: the session token is gone, the user in memory is read again from storage
        app.setBaseToken("");
        app.addStableData("user_data", null);
        app.getTabBroadcastManager().exitManager();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private NavigationActivity startHomeAndItsService() throws Exception {
        NavigationActivity home = Screens.open(NavigationActivity.class, new Intent());
        Intent service;
        // Robolectric only records started services, so each one is drained here and the
        // auto-login one is created and started with flags 0 and start id 1.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if ("intent_action_autologin".equals(service.getStringExtra("intent_action"))) {
                startedService = Robolectric.buildService(AutoLoginService.class, service).create().startCommand(0, 1);
            }
        }
        // Gives the service's sign-in request and its reply time to run before the caller asserts.
        Screens.settle(20);
        return home;
    }

    /** The stored password opens only with the Keystore key: its Base64 does not hold the text. */
    private void assertSealed(String password) throws Exception {
        String stored = new PreferencesUtil(app).getString("user_pwd", "");
        // A value that is just Base64 of the password would decode back to it and fail this check.
        assertFalse(new String(Base64.decode(stored, Base64.DEFAULT), StandardCharsets.UTF_8).contains(password));
        assertEquals(password, EncryptUtil.decryptPassword(stored));
    }

    @Test
    public void theNextStartSignsInWithTheStoredCredentials() throws Exception {
        assertSealed("123456");
        // Counting first keeps the sign-in done in setUp out of the list searched below.
        int before = server.requests().size();
        NavigationActivity home = startHomeAndItsService();
        List<StandInServer.Request> sent = server.requests().subList(before, server.requests().size());
        // findFirst().get() throws when no sign-in was sent, which fails the test.
        StandInServer.Request login = sent.stream().filter(r -> r.path.equals("NonAuth/Login")).findFirst().get();
        assertEquals("13800000000", login.params.get("Account"));
        assertEquals("123456", login.params.get("Password"));
        // After signing in again, the app holds the token from the server's reply and the user's
        // status is 1. The home screen shows the stored user's name.
        assertEquals("stand-in-token-1001", app.getBaseToken());
        assertEquals(1, app.getMyself().getStatus());
        assertEquals("张明", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
        assertSealed("123456");
    }

    @Test
    public void aPasswordStoredByAnEarlierVersionSignsInAndIsStoredSealed() throws Exception {
        // Stores the password as plain Base64 with no line wraps, the form assertSealed rejects.
        new PreferencesUtil(app).saveString("user_pwd", Base64.encodeToString("123456".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        int before = server.requests().size();
        startHomeAndItsService();
        StandInServer.Request login = server.requests().subList(before, server.requests().size()).stream()
                .filter(r -> r.path.equals("NonAuth/Login")).findFirst().get();
        assertEquals("123456", login.params.get("Password"));
        // After signing in with it, the app must have rewritten the password in encrypted form.
        assertSealed("123456");
    }

    @Test
    public void aFailedSignInKeepsTheStoredUserOffline() throws Exception {
        // A reply with Stat 0 makes the sign-in fail. The user read from storage must then stay at
        // status -1 with no token.
        server.reply("NonAuth/Login", "{\"Stat\":0,\"OpCode\":0,\"Msg\":\"密码错误\"}");
        startHomeAndItsService();
        assertEquals(-1, app.getMyself().getStatus());
        assertEquals("", app.getBaseToken());
    }
}
