/*
 * Exercises the check-in screen and its records screen, answering permission prompts through a
 * helper and reading back the requests the screens send. setUp signs in with loginReply(0), grants
 * READ_PHONE_STATE and sets a device id, so each check-in request can carry that id. The location
 * fix comes from the baidu.location system property, which a test sets as latitude,longitude and
 * tearDown clears. A successful check-in takes two permission answers: one after the screen opens
 * to allow locating, and one after the punch button is tapped.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus2Support.answerPermission;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus2Support.app;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus2Support.last;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus2Support.signInToCompany;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus2Support.tap;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;

/** Check-in (applications tab, 打卡签到) and its records. */
@RunWith(RobolectricTestRunner.class)
public class PunchCardScreensTest {
    /**
     * Granted in setUp so the check-in screen can read the device id that is set just after it.
     */
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Screens.server();
        // a user without a picture (Picasso refuses an empty picture path)
        server.reply("NonAuth/Login", Menus2Support.loginReply(0));
        signInToCompany();
        // the device: granted phone state, its id
        shadowOf(app()).grantPermissions(PHONE);
        // The id set here is expected back as the DeviceId parameter of the check-in request.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared so that a fix set by one test cannot reach a later one; checkInWaitsForAnAddress
        // relies on no property being set.
        System.clearProperty("baidu.location");
    }

    @Test
    public void checkInSendsTheLocatedAddressWithTheNoteAndCountsIt() throws Exception {
        // Written as latitude,longitude; the request below splits it back into Latitude 39.0851
        // and Longitude 117.1994 unchanged.
        System.setProperty("baidu.location", "39.0851,117.1994");
        PunchCardActivity screen = Screens.open(PunchCardActivity.class, new Intent());
        // The count before checking in comes from the default records reply and rises from 3 to 4
        // after a successful check-in.
        assertEquals("3", text(screen, R.id.activity_punchCard_punchCount));
        // the user allows locating
        answerPermission(screen, true);
        Screens.settle(5);
        String address = text(screen, R.id.activity_punchCard_punchAddress);
        // The shown address gives the latitude to six decimals, so 39.0851 appears as 39.085100.
        assertTrue(address, address.contains("39.085100"));

        ((TextView) screen.findViewById(R.id.activity_punchCard_notes)).setText("上班");
        tap(screen.findViewById(R.id.activity_punchCard_punchBtn));
        // The tap with a fix raises a second permission prompt, which is answered here before
        // anything is sent.
        answerPermission(screen, true);
        Screens.settle(20);
        Map<String, String> sent = last(server, "Clock/AppClockSign").params;
        // The address sent is exactly the text shown, and the note field is emptied after a
        // success.
        assertEquals(address, sent.get("Address"));
        assertEquals("上班", sent.get("Remarks"));
        assertEquals("860000000000001", sent.get("DeviceId"));
        assertEquals("117.1994", sent.get("Longitude"));
        assertEquals("39.0851", sent.get("Latitude"));
        assertEquals("4", text(screen, R.id.activity_punchCard_punchCount));
        assertEquals("", text(screen, R.id.activity_punchCard_notes));

        // The text menu opens the records screen.
        screen.findViewById(R.id.text_menu_view).performClick();
        assertEquals(PunchCardStatisticsActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFixWithLatitudeZeroIsRefused() throws Exception {
        // A latitude of 0 is treated as a wrong fix: a toast is shown and no check-in is sent.
        System.setProperty("baidu.location", "0,117.1994");
        PunchCardActivity screen = Screens.open(PunchCardActivity.class, new Intent());
        answerPermission(screen, true);
        Screens.settle(5);
        tap(screen.findViewById(R.id.activity_punchCard_punchBtn));
        answerPermission(screen, true);
        Screens.settle(5);
        assertEquals("位置信息有误!", ShadowToast.getTextOfLatestToast());
        assertNull(last(server, "Clock/AppClockSign"));
    }

    @Test
    public void checkInWaitsForAnAddress() throws Exception {
        // No baidu.location property is set, so no fix arrives.
        PunchCardActivity screen = Screens.open(PunchCardActivity.class, new Intent());
        answerPermission(screen, true);
        Screens.settle(5);
        tap(screen.findViewById(R.id.activity_punchCard_punchBtn));
        // no fix: the tap asks for nothing and sends nothing
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Settling afterwards shows that no request arrives late either.
        Screens.settle(5);
        assertNull(last(server, "Clock/AppClockSign"));
    }

    @Test
    public void recordsListTheDayAndAnotherDayIsAskedFromPageOne() throws Exception {
        PunchCardStatisticsActivity screen = Screens.open(PunchCardStatisticsActivity.class, new Intent());
        // The records screen loads today's date, formatted as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()),
                last(server, "Clock/AppGetClock").params.get("Time"));
        assertTrue(Screens.texts(screen).contains("上班"));

        // The month argument is zero-based, so 2 is sent as 03; choosing another date starts
        // paging again at PageNumber 1.
        screen.onDateSet(null, 2024, 2, 5);
        Screens.settle(20);
        Map<String, String> sent = last(server, "Clock/AppGetClock").params;
        assertEquals("2024-03-05", sent.get("Time"));
        assertEquals("1", sent.get("PageNumber"));
    }

    /**
     * Reads a TextView's text by id; the cast fails if the id names some other kind of view.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
