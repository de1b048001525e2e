/*
 * Drives the account screens of a signed-in user under Robolectric against the server object from
 * Screens.server(), and checks what each screen sends, what it stores and what it shows
 * afterwards. Before each test, setUp gets the server and signs in, and tearDown stops the server
 * afterwards. Tests fill fields with type and press buttons with click, which waits through
 * Screens.settle. They then read the latest request to a path with last. Because Robolectric only
 * records the activities a screen starts, tests open the next screen themselves and hand results
 * back by hand. clickRow and find locate a list row by its exact text.
 */
package tj.proj.org.aprojectenterprise.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.utils.PreferencesUtil;
import tj.proj.org.mobile.encrypt.EncryptUtil;

/** The screens under "mine" of a signed-in user, reached as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    /**
     * Rebuilt for each test. Its requests() list is what last scans, and reply() changes the
     * answer to one path before a screen opens.
     */
    private StandInServer server;
    /**
     * The application object, read for the current user, the session token and, through
     * PreferencesUtil, the stored password.
     */
    private AProjectApplication app;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        Screens.signIn();
        app = (AProjectApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Walks the whole request list and overwrites found on every match, so it returns the latest
     * request with exactly this path, or null when there is none. Tests use the null to prove that
     * a refused button sent nothing.
     */
    private StandInServer.Request last(String path) {
        StandInServer.Request found = null;
        for (StandInServer.Request r : server.requests()) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }

    /**
     * TextView.setText fires the view's TextWatchers as typing would, which is why the commit
     * button's enabled state follows these calls.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Settling after the tap lets the request and reply the click starts run before the test
     * asserts on them.
     */
    private static void click(Activity a, int id) throws Exception {
        Screens.tap(a.findViewById(id));
        Screens.settle(20);
    }

    @Test
    public void changePasswordSendsOldAndNewAndKeepsTheNewOne() throws Exception {
        ChangePwdActivity a = Screens.open(ChangePwdActivity.class, new Intent());
        type(a, R.id.old_password_input_view, "123456");
        type(a, R.id.new_password_input_view, "abc12345");
        // The confirmation differs from the new password in its last character, so the commit
        // button must stay disabled.
        type(a, R.id.new_password_again_input_view, "abc12346");
        assertFalse(a.findViewById(R.id.commit_view).isEnabled());
        type(a, R.id.new_password_again_input_view, "abc12345");
        assertTrue(a.findViewById(R.id.commit_view).isEnabled());
        click(a, R.id.commit_view);
        StandInServer.Request r = last("Users/ChangePassword");
        // The request carries the signed-in user's id along with both passwords.
        assertEquals("1001", r.params.get("Id"));
        assertEquals("123456", r.params.get("OldPassword"));
        assertEquals("abc12345", r.params.get("NewPassword"));
        // The new password is stored encrypted under user_pwd. decryptPassword restores it, but
        // the Base64-decoded bytes do not contain the text, so it is not merely Base64.
        String stored = new PreferencesUtil(app).getString("user_pwd", "");
        assertEquals("abc12345", EncryptUtil.decryptPassword(stored));
        assertFalse(new String(EncryptUtil.decryptBASE64(stored.getBytes()), "UTF-8").contains("abc12345"));
        // A successful change finishes the screen with RESULT_OK for the screen that opened it.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void changePasswordWithAWrongOldOneClearsItAndStays() throws Exception {
        // Replaces the answer to the change request with the failing reply this test names, so the
        // screen must clear the old-password field and stay open.
        server.reply("Users/ChangePassword", "{\"Stat\":0,\"OpCode\":401,\"Msg\":\"\"}");
        ChangePwdActivity a = Screens.open(ChangePwdActivity.class, new Intent());
        type(a, R.id.old_password_input_view, "654321");
        type(a, R.id.new_password_input_view, "abc12345");
        type(a, R.id.new_password_again_input_view, "abc12345");
        click(a, R.id.commit_view);
        assertEquals("", ((TextView) a.findViewById(R.id.old_password_input_view)).getText().toString());
        assertFalse(a.isFinishing());
    }

    @Test
    public void feedbackSendsTheText() throws Exception {
        FeedbackActivity a = Screens.open(FeedbackActivity.class, new Intent());
        // With the text field still empty, pressing commit must send no Advice request at all.
        click(a, R.id.btn_commit_suggestion);
        assertNull(last("Users/Advice"));
        type(a, R.id.suggest_input, "希望增加夜间模式");
        click(a, R.id.btn_commit_suggestion);
        assertEquals("希望增加夜间模式", last("Users/Advice").params.get("Content"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void accountNameChangeIsSentAndKept() throws Exception {
        AccountSettingActivity a = Screens.open(AccountSettingActivity.class, new Intent());
        type(a, R.id.activity_setting_true_name, "张明明");
        click(a, R.id.activity_setting_btn_save);
        assertEquals("张明明", last("Users/Edit").params.get("Name"));
        assertEquals("张明明", app.getMyself().getName());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void newProjectIsSavedAndTheListShowsIt() throws Exception {
        MyProjectActivity list = Screens.open(MyProjectActivity.class, new Intent());
        assertTrue(Screens.texts(list).contains("滨海新区住宅楼"));
        // The list asks for the first page on opening and shows the project the server already
        // has.
        assertEquals("1", last("Project/List").params.get("PageNumber"));
        list.findViewById(R.id.activity_project_btn_new).performClick();
        // The new button starts the editor for a result. The intent is kept so the result can be
        // delivered back to the list later.
        Intent create = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(NewProjectActivity.class.getName(), create.getComponent().getClassName());

        // Robolectric does not launch the started activity, so the editor is opened here with an
        // empty intent, as for a new project.
        NewProjectActivity a = Screens.open(NewProjectActivity.class, new Intent());
        type(a, R.id.activity_newProject_name, "新建工程");
        type(a, R.id.activity_newProject_company, "施工单位");
        type(a, R.id.activity_newProject_address, "工程地址");
        type(a, R.id.add_contace_name, "联系人");
        type(a, R.id.add_contace_tel, "13900000004");
        click(a, R.id.activity_newProject_btn_save);
        assertNull(last("Project/Create")); // no location marked yet
        // Marking the location starts another screen for a result. The test answers in its place
        // with RESULT_OK and the latitude and longitude extras.
        Screens.tap(a.findViewById(R.id.activity_newProject_marking));
        Intent map = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(map, Activity.RESULT_OK, new Intent().putExtra("latitude", 39.1).putExtra("longitude", 117.2));
        click(a, R.id.activity_newProject_btn_save);
        // The project goes out as a JSON body rather than as parameters. Latitude is checked as
        // the string "39.1", and contacts as an array.
        JSONObject sent = new JSONObject(last("Project/Create").body);
        assertEquals("新建工程", sent.getString("Name"));
        assertEquals("施工单位", sent.getString("ABuyerCompany"));
        assertEquals("39.1", sent.getString("Latitude"));
        assertEquals("13900000004", sent.getJSONArray("Contacts").getJSONObject(0).getString("ContactTel"));
        assertTrue(a.isFinishing());

        // Hands the editor's result code and intent to the list as the system would on return. The
        // list must then show the new project ahead of the existing one.
        shadowOf(list).receiveResult(create, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        Screens.settle(2);
        List<String> texts = Screens.texts(list);
        // Both conditions require the new name to be present and to come before the older
        // project's name, which means newest first.
        assertTrue(texts.indexOf("新建工程") >= 0 && texts.indexOf("新建工程") < texts.indexOf("滨海新区住宅楼"));
    }

    @Test
    public void aContractProjectOpensItsDetailAndAnotherOneTheEditor() throws Exception {
        MyProjectActivity list = Screens.open(MyProjectActivity.class, new Intent());
        // The same list yields two different screens: the first row opens the read-only detail
        // screen, where delete is hidden, and the second opens the editor, where delete is
        // visible.
        clickRow(list, "滨海新区住宅楼");
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(ProjectDetailActivity.class.getName(), detail.getComponent().getClassName());
        ProjectDetailActivity d = Screens.open(ProjectDetailActivity.class, detail);
        // Each screen loads its project by the id the row carried.
        assertEquals("P1", last("Project/Detail").params.get("Id"));
        assertTrue(Screens.texts(d).contains("孙丽"));
        assertEquals(View.GONE, d.findViewById(R.id.activity_newProject_btn_delete).getVisibility());

        clickRow(list, "河东学校体育馆");
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(NewProjectActivity.class.getName(), edit.getComponent().getClassName());
        NewProjectActivity e = Screens.open(NewProjectActivity.class, edit);
        assertEquals("P2", last("Project/Detail").params.get("Id"));
        assertEquals(View.VISIBLE, e.findViewById(R.id.activity_newProject_btn_delete).getVisibility());
    }

    @Test
    public void myVehiclesListsTheServersVehicles() throws Exception {
        MyVehicleActivity a = Screens.open(MyVehicleActivity.class, new Intent());
        // The vehicle list is requested by the signed-in user's account, and each vehicle is shown
        // with a plate-number label.
        assertEquals("13800000000", last("Vehicle/GetVehicleByUser").params.get("Account"));
        assertTrue(Screens.texts(a).contains("车牌号:津A67890"));
    }

    @Test
    public void switchAccountInSettingsClearsTheUser() throws Exception {
        MySettingActivity a = Screens.open(MySettingActivity.class, new Intent());
        assertEquals("自动排队", ((TextView) a.findViewById(R.id.my_setting_auto_queue_sb)).getText().toString());
        click(a, R.id.btn_exit);
        // Leaving goes through a confirmation dialog; pressing its positive button makes the
        // screen clear the user.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.settle(1);
        // After leaving, the in-memory user has no id, the token is empty and the screen is
        // finishing.
        assertNull(app.getMyself().getId());
        assertEquals("", app.getBaseToken());
        assertTrue(a.isFinishing());
    }

    /**
     * The click listener usually sits on the row's container rather than on the text, so the loop
     * climbs parents until one has a listener. If no view shows the text, find returns null and
     * the first hasOnClickListeners call throws a NullPointerException.
     */
    private static void clickRow(Activity a, String text) {
        View view = find(a.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose whole text equals
     * the given text. Partial matches do not count.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
