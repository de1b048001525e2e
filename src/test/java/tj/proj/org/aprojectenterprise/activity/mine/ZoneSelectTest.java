/*
 * Walks the province, city and zone picker as the company form opens it, checking each level's
 * rows, the back step, and the parcelable result handed back to the form. rows reads what the list
 * adapter shows at that moment, and pick clicks a row by its text, so each check sees the level
 * the last click left. The test creates the database folder and starts the server before signing
 * in. It passes the picker's result to the form by hand, because the two screens are built
 * separately.
 */
package tj.proj.org.aprojectenterprise.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.database.CitysDBManager;
import tj.proj.org.aprojectenterprise.entitys.ProvinceCityZone;

/** The province/city/zone picker, opened from the company form of a user without a company yet. */
@RunWith(RobolectricTestRunner.class)
public class ZoneSelectTest {

    /**
     * Kept in a field so tearDown can stop it after the test.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Reads the adapter on each call, because picking a row replaces the list contents in
        // place.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    private static void pick(ListView list, String name) {
        int position = rows(list).indexOf(name);
        // Clicks with a null view and the position reused as the row id, so the picker reacts as
        // it would to a tap on that row.
        list.performItemClick(null, position, position);
    }

    @Test
    public void pickingProvinceCityAndZoneFillsTheCompanyZone() throws Exception {
        new File(CitysDBManager.DB_PATH).mkdirs(); // the device's app database folder
        server = Screens.server();
        Screens.signIn();
        CompanyLocatedActivity company = Screens.open(CompanyLocatedActivity.class, new Intent());
        Screens.tap(company.findViewById(R.id.group_company_zone));
        // The form asks for the zone through a start-for-result, and this same request is used
        // both to build the picker and to deliver its result.
        Intent request = shadowOf(company).getNextStartedActivityForResult().intent;

        ZoneSelectActivity select = Robolectric.buildActivity(ZoneSelectActivity.class, request).setup().get();
        ListView list = select.findViewById(R.id.zone_listView);
        assertEquals(Arrays.asList("北京市", "天津市", "河北省"), rows(list));
        pick(list, "河北省");
        assertEquals(Arrays.asList("石家庄市", "唐山市", "保定市"), rows(list));
        // Going back from the city level shows the province rows again, so the second pick of 河北省
        // walks down afresh.
        select.findViewById(R.id.navigation_view).performClick(); // back goes up one level
        assertEquals(Arrays.asList("北京市", "天津市", "河北省"), rows(list));
        pick(list, "河北省");
        pick(list, "唐山市");
        assertEquals(Arrays.asList("路南区", "路北区"), rows(list));
        pick(list, "路北区");
        // Choosing a row at the zone level ends the picker.
        assertTrue(select.isFinishing());
        ProvinceCityZone zone = shadowOf(select).getResultIntent().getParcelableExtra("Zone");
        // The result links each level to its parent: zone 130203 sits under city 130200, which
        // sits under province 130000.
        assertEquals(130203, zone.getCode());
        assertEquals(130200, zone.getParent().getCode());
        assertEquals(130000, zone.getParent().getParent().getCode());

        shadowOf(company).receiveResult(request, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The form joins the three names with full-width spaces.
        assertEquals("河北省　唐山市　路北区", ((TextView) company.findViewById(R.id.company_zone_text)).getText().toString());
    }
}
