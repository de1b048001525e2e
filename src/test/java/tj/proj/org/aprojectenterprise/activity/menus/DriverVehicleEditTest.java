/*
 * Drives the new-driver and new-vehicle form screens under Robolectric against a StandInServer,
 * typing into their fields and saving with Menus2Support.tap, which first sleeps past the 300 ms
 * window in which xUtils drops a second click. Each test then checks the parameters the app posted
 * to the matching AppCreateAndEdit path. setUp creates the server and only then signs in to a
 * company, and tearDown stops the server after every test. The tests for refused input assert that
 * no request reached the path, because Menus2Support.last returns null when nothing matched.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus2Support.app;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus2Support.last;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus2Support.signInToCompany;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus2Support.tap;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;
import tj.proj.org.aprojectenterprise.entitys.BaseDriver;

/** New driver and new vehicle forms (opened from the driver and vehicle settings lists). */
@RunWith(RobolectricTestRunner.class)
public class DriverVehicleEditTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Created before signInToCompany, so the server is in place before the sign-in runs.
        server = Screens.server();
        signInToCompany();
    }

    @After
    public void tearDown() {
        // Runs after every test, including failing ones, so the server is always stopped.
        server.stop();
    }

    @Test
    public void newDriverSendsTheFormAndHandsBackTheSavedDriver() throws Exception {
        // Canned reply for the save; its Id 77 is what the final assertion reads back from the
        // app's temp data, so the handed-back driver comes from the reply, not from the form.
        server.reply("Driver/AppCreateAndEdit", "{\"Stat\":1,\"Msg\":\"\",\"OpCode\":0,\"Data\":"
                + "{\"Id\":77,\"Name\":\"周凯\",\"Tel\":\"13900000009\",\"State\":false}}");
        NewDriverActivity screen = Screens.open(NewDriverActivity.class, new Intent());
        type(screen, R.id.new_driver_name, "周凯");
        type(screen, R.id.new_driver_tel, "13900000009");
        // Choosing the disable state is what makes State go out as "false"; the vehicle test taps
        // no state and gets "true".
        tap(screen.findViewById(R.id.new_driver_state_disable));
        tap(screen.findViewById(R.id.new_driver_state_save));
        // Lets the reply be handled before the test checks that the screen finished with
        // RESULT_OK.
        Screens.settle(20);
        Map<String, String> sent = last(server, "Driver/AppCreateAndEdit").params;
        assertEquals("周凯", sent.get("Name"));
        assertEquals("13900000009", sent.get("Tel"));
        assertEquals("false", sent.get("State"));
        // CompanyId comes from the current company that signInToCompany set from the user's first
        // company.
        assertEquals("1", sent.get("CompanyId"));
        // No Id key is sent, which marks the request as a create rather than an edit.
        assertFalse(sent.containsKey("Id"));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(77, ((BaseDriver) app().getTempData("DriverData")).getId());
    }

    @Test
    public void newDriverNeedsAMobileNumber() throws Exception {
        NewDriverActivity screen = Screens.open(NewDriverActivity.class, new Intent());
        type(screen, R.id.new_driver_name, "周凯");
        // Five digits do not form a mobile number, so saving must send nothing and last returns
        // null.
        type(screen, R.id.new_driver_tel, "12345");
        tap(screen.findViewById(R.id.new_driver_state_save));
        Screens.settle(5);
        assertNull(last(server, "Driver/AppCreateAndEdit"));
    }

    @Test
    public void newVehicleSendsTheFormWithOneDecimalCapacity() throws Exception {
        server.reply("Vehicle/AppCreateAndEdit", "{\"Stat\":1,\"Msg\":\"\",\"OpCode\":0,\"Data\":{\"Id\":9,\"VehicleCode\":\"A8\"}}");
        NewVehicleActivity screen = Screens.open(NewVehicleActivity.class, new Intent());
        type(screen, R.id.new_vehicle_code, "A8");
        type(screen, R.id.new_vehicle_car_number, "1088");
        type(screen, R.id.new_vehicle_vehicle_number, "津A88888");
        // A whole number typed here goes out with one decimal, "12" becoming "12.0".
        type(screen, R.id.new_vehicle_car_volume, "12");
        tap(screen.findViewById(R.id.new_vehicle_state_save));
        Screens.settle(20);
        Map<String, String> sent = last(server, "Vehicle/AppCreateAndEdit").params;
        assertEquals("A8", sent.get("VehicleCode"));
        // The car number field is sent as CardId, and the vehicle number field as CarNumber.
        assertEquals("1088", sent.get("CardId"));
        assertEquals("津A88888", sent.get("CarNumber"));
        assertEquals("12.0", sent.get("Capacity"));
        assertEquals("true", sent.get("State"));
        assertEquals("1", sent.get("CompanyId"));
        // Fields left unset are omitted from the request, not sent empty.
        assertFalse(sent.containsKey("Id") || sent.containsKey("FuelHeight"));
    }

    @Test
    public void newVehicleRefusesACapacityOverThirty() throws Exception {
        NewVehicleActivity screen = Screens.open(NewVehicleActivity.class, new Intent());
        type(screen, R.id.new_vehicle_code, "A8");
        type(screen, R.id.new_vehicle_vehicle_number, "津A88888");
        // 30.5 is over the 30 limit, so the save is refused before any request.
        type(screen, R.id.new_vehicle_car_volume, "30.5");
        tap(screen.findViewById(R.id.new_vehicle_state_save));
        // A shorter settle is enough here, since no reply is awaited.
        Screens.settle(5);
        assertNull(last(server, "Vehicle/AppCreateAndEdit"));
    }

    /**
     * Sets the text directly, with no click, so no quick-click wait is needed.
     */
    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
