/*
 * Covers the driver list and the employee list with its add and edit screen, using the
 * Menus1Support helpers instead of the Menus2Support ones. Each test gets a signed-in server from
 * signedIn() and stores it, so the @After method can stop it. Child screens are reached with
 * follow. When the edit screen finishes, its result code and intent are handed back to the list
 * with receiveResult, because Robolectric does not deliver the result by itself; the list then
 * reloads and shows the change. Updates that arrive later are awaited with waitFor or settle
 * before the assertions.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.follow;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.last;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.nth;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.shows;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.waitFor;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.signedIn;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.tap;
import static tj.proj.org.aprojectenterprise.activity.menus.Menus1Support.tapRow;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;

/** 司机管理, 员工管理 with 添加/编辑员工. */
@RunWith(RobolectricTestRunner.class)
public class StaffScreensTest {

    /**
     * Set by each test from signedIn(); it stays null if a test fails before that, which the stop
     * method checks for.
     */
    private StandInServer server;

    @After
    public void stop() {
        if (server != null) server.stop();
    }

    @Test
    public void driverListShowsDriversAndDisablingSendsTheNewStateThenShowsIt() throws Exception {
        server = signedIn();
        DriverManagerActivity drivers = Screens.open(DriverManagerActivity.class, new Intent());
        // Phones are shown masked, and each driver's button offers the opposite of the current
        // state: the enabled driver shows disable and the disabled one shows enable.
        assertTrue(shows(drivers, "王强", "139****0011", "禁用", "赵军", "启用"));

        // Tapping by id hits the first such button, which belongs to the driver with Id 11.
        tap(drivers, R.id.dm_list_btn_disable);
        StandInServer.Request request = last(server, "Driver/AppCreateAndEdit");
        assertEquals("11", request.params.get("Id"));
        // Disabling sends State false together with the driver's Id and the CompanyId.
        assertEquals("false", request.params.get("State"));
        assertEquals("1", request.params.get("CompanyId"));
        // The label changes to enable only after the save reply is handled, so it is polled
        // instead of checked once.
        assertTrue(waitFor(() -> "启用".equals(((TextView) drivers.findViewById(R.id.dm_list_btn_disable)).getText().toString())));
    }

    @Test
    public void aDriverWithoutAvatarIsListed() throws Exception {
        server = signedIn();
        // An empty AvatarUrl must not stop the row from being shown.
        server.reply("Driver/GetAppList", "{\"Stat\":1,\"Msg\":\"\",\"OpCode\":0,\"total\":1,\"Data\":[{\"Id\":11,"
                + "\"Name\":\"王强\",\"Tel\":\"13900000011\",\"AvatarUrl\":\"\",\"State\":true}]}");
        DriverManagerActivity drivers = Screens.open(DriverManagerActivity.class, new Intent());
        assertTrue(shows(drivers, "王强"));
    }

    @Test
    public void employeeEditSendsTheFormAndTheListShowsTheSavedEmployee() throws Exception {
        server = signedIn();
        EmployeeManagerActivity employees = Screens.open(EmployeeManagerActivity.class, new Intent());
        assertTrue(shows(employees, "孙丽", "13700000021", "管理员", "周涛"));

        // Row 1 is the second employee, Id 22; the started intent is kept so the result can be
        // delivered back later.
        tapRow(employees, 1);
        Intent started = shadowOf(employees).peekNextStartedActivityForResult().intent;
        AddEditEmployeeActivity edit = follow(employees, AddEditEmployeeActivity.class);
        // An existing employee opens in edit mode, with the delete button shown.
        assertTrue(shows(edit, "编辑员工", "周涛", "删除员工"));
        ((TextView) edit.findViewById(R.id.employee_name)).setText("周涛涛");
        tap(edit, R.id.employee_save);
        // The save sends every form field, including the unchanged Tel, IsSalesman true and
        // AuthorityIds 2.
        StandInServer.Request request = last(server, "Employee/AppSave");
        assertEquals("22", request.params.get("Id"));
        assertEquals("周涛涛", request.params.get("Name"));
        assertEquals("13700000022", request.params.get("Tel"));
        assertEquals("true", request.params.get("IsSalesman"));
        assertEquals("2", request.params.get("AuthorityIds"));
        assertTrue(waitFor(edit::isFinishing));

        // Hands the edit screen's result back by hand; the list reloads on it and shows the new
        // name.
        shadowOf(employees).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Screens.settle(3);
        assertTrue(shows(employees, "周涛涛"));
    }

    @Test
    public void addingAnEmployeeSendsNoIdAndDeletingRemovesTheRow() throws Exception {
        server = signedIn();
        EmployeeManagerActivity employees = Screens.open(EmployeeManagerActivity.class, new Intent());
        tap(employees, R.id.icon_menu_view);
        AddEditEmployeeActivity add = follow(employees, AddEditEmployeeActivity.class);
        assertTrue(Screens.texts(add).contains("添加员工"));
        assertFalse(Screens.texts(add).contains("删除员工"));
        tap(add, R.id.employee_save);   // name and phone missing
        // sent returns every request for the path, so an empty list shows that the form check
        // stopped the save.
        assertTrue(Menus1Support.sent(server, "Employee/AppSave").isEmpty());
        ((TextView) add.findViewById(R.id.employee_name)).setText("吴刚");
        ((TextView) add.findViewById(R.id.employee_tel)).setText("13700000023");
        tap(add, R.id.employee_save);
        // A new employee is saved with Id 0.
        assertEquals("0", last(server, "Employee/AppSave").params.get("Id"));
        assertTrue(waitFor(add::isFinishing));

        // Row 0 is the first employee, Id 21, and that id is sent in the delete request.
        tapRow(employees, 0);
        Intent started = shadowOf(employees).peekNextStartedActivityForResult().intent;
        AddEditEmployeeActivity edit = follow(employees, AddEditEmployeeActivity.class);
        tap(edit, R.id.employee_delete);
        assertEquals("21", last(server, "Employee/AppDelete").params.get("Id"));
        assertTrue(waitFor(edit::isFinishing));
        shadowOf(employees).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Screens.settle(3);
        // The deleted row disappears only after the result is delivered and the list reloads.
        assertTrue(waitFor(() -> !Screens.texts(employees).contains("孙丽")));
    }

    @Test
    public void roleFilterAsksForTheChosenRole() throws Exception {
        server = signedIn();
        EmployeeManagerActivity employees = Screens.open(EmployeeManagerActivity.class, new Intent());
        // The first load sends RoleId 0, before any role is chosen.
        assertEquals("0", last(server, "Employee/GetAppEmployees").params.get("RoleId"));
        tap(employees, R.id.employee_role_btn);
        GridView roles = employees.findViewById(R.id.role_filter_gridView);
        // The role is looked up by name, so the test does not depend on the order of the grid.
        int position = -1;
        for (int i = 0; i < roles.getCount(); i++) {
            if ("调度员".equals(((tj.proj.org.aprojectenterprise.entitys.BaseRole) roles.getItemAtPosition(i)).getName())) position = i;
        }
        roles.performItemClick(null, position, position);
        Screens.settle(20);
        // nth with 2 reads the second request to the path, the reload after the choice; it sends
        // the chosen role's id 2, and the button shows its name.
        assertEquals("2", nth(server, "Employee/GetAppEmployees", 2).params.get("RoleId"));
        assertEquals("调度员", ((TextView) employees.findViewById(R.id.employee_role_text)).getText().toString());
    }
}
