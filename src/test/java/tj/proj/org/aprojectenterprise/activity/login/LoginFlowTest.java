package tj.proj.org.aprojectenterprise.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.services.AutoLoginService;

/** Login failure, and the register and find-password flows: phone, verification code, password. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * A new server comes from setUp for each test; every check on what a screen sent reads this
     * server's recorded requests.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
    }

    @After
    public void tearDown() {
        // Stops the server that setUp started, once per test.
        server.stop();
    }

    /**
     * Scans all recorded requests and keeps the last one whose path matches, so a path requested
     * twice reports its newest parameters.
     */
    private Map<String, String> sent(String path) {
        StandInServer.Request last = null;
        for (StandInServer.Request r : server.requests()) {
            if (r.path.equals(path)) last = r;
        }
        // Null means the path was never requested, so a following get throws NullPointerException
        // instead of failing an assertion.
        return last == null ? null : last.params;
    }

    /**
     * setText fires the field's text watchers, as typing would; the disabled-submit test depends
     * on this.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Runs the main looper until the condition holds (replies come on real threads) or 10 s passed. */
    private static void await(java.util.function.BooleanSupplier done) throws Exception {
        // The deadline is checked only between settles, so the wait can run past 10 s by one
        // settle. On timeout it returns quietly and leaves the failure to the caller's own
        // assertion.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Screens.settle(1);
        }
    }

    /** Taps a view, lets the reply arrive and returns the screen started for a result. */
    private static Intent tapForNext(Activity activity, int id) throws Exception {
        activity.findViewById(id).performClick();
        // Peeking leaves the started intent queued while the loop waits; get then removes it, so
        // each tap's intent can be read only once.
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aRefusedLoginShowsTheServersMessageAndStaysSignedOut() throws Exception {
        // The canned refusal carries Stat 0 and the message that the test then looks for on
        // screen.
        server.reply("NonAuth/Login", "{\"Stat\":0,\"Msg\":\"账号或密码错误\",\"OpCode\":0,\"Data\":null}");
        Activity login = Screens.open(LoginActivity.class, new Intent());
        type(login, R.id.login_account_input_view, "13800000000");
        type(login, R.id.login_password_input_view, "654321");
        login.findViewById(R.id.login_login_btn).performClick();
        // the message shows in a snack bar for a short while
        await(() -> Screens.texts(login).contains("账号或密码错误"));
        // The screen's text list is the failure message, so a failing run shows what was
        // displayed.
        assertTrue(Screens.texts(login).toString(), Screens.texts(login).contains("账号或密码错误"));
        assertFalse(login.isFinishing());
        AProjectApplication app = (AProjectApplication) RuntimeEnvironment.getApplication();
        // Status 0 together with an empty base token is the signed-out state.
        assertEquals(0, app.getMyself().getStatus());
        assertEquals("", app.getBaseToken());
        // The password is sent exactly as typed.
        assertEquals("654321", sent("NonAuth/Login").get("Password"));
    }

    @Test
    public void registeringSendsThePhoneTheCodeAndThePassword() throws Exception {
        Activity login = Screens.open(LoginActivity.class, new Intent());
        type(login, R.id.login_account_input_view, "13900000000");
        // The typed phone number travels to the register screen in the phone extra.
        Intent next = tapForNext(login, R.id.login_fast_register);
        assertEquals("13900000000", next.getStringExtra("phone"));

        Activity register = Screens.open(RegisterActivity.class, next);
        next = tapForNext(register, R.id.register_next_btn);
        assertEquals("13900000000", sent("NonAuth/SendVerifyCode").get("Account"));
        assertEquals(VerificationCodeActivity.class.getName(), next.getComponent().getClassName());
        // type 0 marks the code screen as part of registering; the find-password path below gets
        // 1.
        assertEquals(0, next.getIntExtra("type", -1));

        Activity verify = Screens.open(VerificationCodeActivity.class, next);
        type(verify, R.id.retrieve_message_code_input, "4321");
        next = tapForNext(verify, R.id.retrieve_next_btn);
        assertEquals("4321", sent("NonAuth/VerifyCode").get("Code"));
        assertEquals("13900000000", sent("NonAuth/VerifyCode").get("Account"));
        assertEquals("4321", next.getStringExtra("code"));

        Activity setPassword = Screens.open(SetPasswordActivity.class, next);
        type(setPassword, R.id.password_input_view, "abcd1234");
        type(setPassword, R.id.password_again_input_view, "abcd1234");
        setPassword.findViewById(R.id.btn_submit).performClick();
        // Forces a garbage collection before the reply is handled; the finish is still expected
        // afterwards.
        System.gc(); // the reply comes after a collection, as it may on a device
        await(setPassword::isFinishing);
        Map<String, String> create = sent("NonAuth/Create");
        assertEquals("13900000000", create.get("Account"));
        assertEquals("4321", create.get("Code"));
        assertEquals("abcd1234", create.get("Password"));
        // No name was entered, and Name carries the phone number.
        assertEquals("13900000000", create.get("Name"));
        assertTrue(setPassword.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(setPassword).getResultCode());
        // After the account is created, AutoLoginService is started with the new password in pwd.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AutoLoginService.class.getName(), service.getComponent().getClassName());
        assertEquals("abcd1234", service.getStringExtra("pwd"));
    }

    @Test
    public void findingThePasswordSendsTheNewPassword() throws Exception {
        // Opened directly with the phone extra that the login screen would pass.
        Activity forget = Screens.open(ForgetPasswordActivity.class, new Intent().putExtra("phone", "13900000000"));
        Intent next = tapForNext(forget, R.id.register_next_btn);
        assertEquals("13900000000", sent("NonAuth/ForgotPasswordSend").get("Account"));
        assertEquals(1, next.getIntExtra("type", -1));

        Activity verify = Screens.open(VerificationCodeActivity.class, next);
        type(verify, R.id.retrieve_message_code_input, "8765");
        next = tapForNext(verify, R.id.retrieve_next_btn);

        Activity setPassword = Screens.open(SetPasswordActivity.class, next);
        type(setPassword, R.id.password_input_view, "newpass99");
        type(setPassword, R.id.password_again_input_view, "newpass99");
        setPassword.findViewById(R.id.btn_submit).performClick();
        await(setPassword::isFinishing);
        assertEquals("newpass99", sent("NonAuth/ForgotPassword").get("NewPassword"));
        assertEquals("8765", sent("NonAuth/ForgotPassword").get("Code"));
    }

    @Test
    public void differentPasswordsKeepSubmitDisabled() throws Exception {
        // Opened directly with the extras the code screen passes on a registration.
        Activity setPassword = Screens.open(SetPasswordActivity.class,
                new Intent().putExtra("phone", "13900000000").putExtra("code", "1234").putExtra("type", 0));
        type(setPassword, R.id.password_input_view, "abcd1234");
        // The two entries differ only in their last character.
        type(setPassword, R.id.password_again_input_view, "abcd1235");
        // Nothing is tapped; the mismatch is caught from the text changes alone.
        assertFalse(setPassword.findViewById(R.id.btn_submit).isEnabled());
        assertEquals("两次输入的密码不一致", ((TextView) setPassword.findViewById(R.id.password_again_tip_view)).getText().toString());
    }
}
