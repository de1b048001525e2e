package tj.proj.org.aprojectenterprise.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapOverlays;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;
import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.Screens;

/** The vehicle map screens: what the server sends about vehicles appears on the map. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
    /**
     * A new server for each test, started in signIn and stopped in stop.
     */
    private StandInServer server;

    @Before
    public void signIn() throws Exception {
        server = Screens.server();
        Screens.signIn();
        // The company the user works for, as choosing it in the company screen sets it.
        ((AProjectApplication) RuntimeEnvironment.getApplication()).getMyself().setCurCompanyI(1);
    }

    @After
    public void stop() {
        server.stop();
    }

    static BaiduMap map(Activity activity, int id) {
        // Each screen names its MapView by its own id, so callers pass that id.
        return ((MapView) activity.findViewById(id)).getMap();
    }

    /** The positions of the markers on the map, as "lat,lng" with 4 decimals. */
    static List<String> positions(BaiduMap map) {
        List<String> list = new ArrayList<>();
        // Keeps the order given by MapOverlays.markers; the track tests read the last entries as
        // the start, end and moving markers.
        for (Marker m : MapOverlays.markers(map)) {
            // String.format uses the default locale, so the expected strings assume a dot as the
            // decimal mark.
            list.add(String.format("%.4f,%.4f", m.getPosition().latitude, m.getPosition().longitude));
        }
        return list;
    }

    @Test
    public void companyVehicles_fromServerBecomeMarkers() throws Exception {
        server.reply("Vehicle/GetGpsVehicleList", "{\"Stat\":1,\"Msg\":\"\",\"Data\":["
                + "{\"Id\":11,\"VehicleCode\":\"012\",\"CarNumber\":\"津A12345\",\"DriverName\":\"王强\",\"VLatitude\":39.0902,\"VLongitude\":117.2105,\"Acc\":true,\"GpsTime\":\"2024-03-05T09:20:00\"},"
                + "{\"Id\":12,\"VehicleCode\":\"015\",\"CarNumber\":\"津A54321\",\"DriverName\":\"赵磊\",\"VLatitude\":39.1300,\"VLongitude\":117.3000,\"Acc\":false,\"GpsTime\":\"2024-03-05T09:10:00\"}]}");
        Activity a = Screens.open(CompanyVehicleCheckActivity.class, new Intent());

        // The company set in signIn is sent as the string 1.
        assertEquals("1", server.requests().get(server.requests().size() - 1).params.get("CompanyId"));
        List<String> markers = positions(map(a, R.id.mapView));
        assertTrue(markers.toString(), markers.contains("39.0902,117.2105"));
        assertTrue(markers.toString(), markers.contains("39.1300,117.3000"));
    }

    static String text(List<LatLng> points) {
        List<String> list = new ArrayList<>();
        for (LatLng p : points) {
            list.add(String.format("%.4f,%.4f", p.latitude, p.longitude));
        }
        return list.toString();
    }

    /**
     * Returns the newest request to the path, or null if the screen never asked for it; the last
     * test relies on that null.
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

    @Test
    public void vehicleTrack_drawsAndPlaysTheServerPoints() throws Exception {
        // As the dispatch map opens it for a vehicle's task.
        Intent intent = new Intent().putExtra("carNumber", "津A12345").putExtra("vehicleCode", "012")
                .putExtra("StartTime", "2024-03-05 09:20").putExtra("EndTime", "2024-03-05 09:48")
                .putExtra("companyLat", 39.0851).putExtra("companyLng", 117.1994).putExtra("companyName", "示例混凝土有限公司")
                .putExtra("projectLat", 39.1012).putExtra("projectLng", 117.2301).putExtra("projectName", "滨河花园三期")
                .putExtra("fromType", 1).putExtra("projectRang", 300);
        Activity a = Screens.open(VehicleTrackActivity.class, intent);

        StandInServer.Request request = last("Dispatch/GetDistributionGpsByCar");
        assertEquals("012", request.params.get("VehicleCode"));
        assertEquals("2024-03-05 09:20", request.params.get("StartTime"));
        assertEquals("2024-03-05 09:48", request.params.get("EndTime"));
        BaiduMap map = map(a, R.id.mapView);
        // The line runs from the company point in the intent, through three points from the
        // default reply, to the project point in the intent.
        assertEquals("[39.0851,117.1994, 39.0880,117.2050, 39.0925,117.2140, 39.0980,117.2230, 39.1012,117.2301]",
                text(MapOverlays.lines(map).get(0)));
        List<String> markers = positions(map);
        // The start and end markers are the last two markers added.
        assertEquals("39.0851,117.1994", markers.get(markers.size() - 2)); // 起
        assertEquals("39.1012,117.2301", markers.get(markers.size() - 1)); // 终

        // Pressing play adds a moving marker at the first point, which becomes the last marker.
        a.findViewById(R.id.track_play_btn).performClick();
        markers = positions(map);
        assertEquals("39.0851,117.1994", markers.get(markers.size() - 1));
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.timeShaftGroup).getVisibility());
        Screens.settle(1);
        android.graphics.Rect axis = new android.graphics.Rect(), mapArea = new android.graphics.Rect();
        a.findViewById(R.id.mapView).getGlobalVisibleRect(mapArea);
        assertTrue(a.findViewById(R.id.timeShaftGroup).getGlobalVisibleRect(axis));
        // The time axis sits directly below the map, and its whole height is visible.
        assertEquals(mapArea.bottom, axis.top); // the whole time axis, below the map
        assertEquals(a.findViewById(R.id.timeShaftGroup).getHeight(), axis.height());
    }

    @Test
    public void vehicleTrack_playingMovesTheMarkerToTheLastPoint() throws Exception {
        // GpsTime is in seconds since the epoch, parsed in the default time zone.
        long start = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-05 09:20").getTime() / 1000;
        StringBuilder data = new StringBuilder();
        // Eight points one minute apart. The last, i = 7, is 39.0851 + 7 × 0.002 = 39.0991 and
        // 117.1994 + 7 × 0.004 = 117.2274, which is the position the loop waits for.
        for (int i = 0; i < 8; i++) {
            data.append(i == 0 ? "" : ",").append(String.format("{\"Latitude\":%.4f,\"Longitude\":%.4f,\"GpsTime\":%d,\"Speed\":40}",
                    39.0851 + i * 0.002, 117.1994 + i * 0.004, start + i * 60));
        }
        server.reply("Dispatch/GetDistributionGpsByCar", "{\"Stat\":1,\"Msg\":\"\",\"Data\":[" + data + "]}");
        Activity a = Screens.open(VehicleTrackActivity.class, new Intent().putExtra("carNumber", "津A12345").putExtra("vehicleCode", "012")
                .putExtra("StartTime", "2024-03-05 09:20").putExtra("EndTime", "2024-03-05 09:28").putExtra("fromType", 1));

        Screens.tap(a.findViewById(R.id.track_play_btn));
        Screens.tap(a.findViewById(R.id.btnPause));
        BaiduMap map = map(a, R.id.mapView);
        // Waits up to 20 s of real time, settling the looper, until the newest marker reaches the
        // last point.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && !positions(map).get(positions(map).size() - 1).equals("39.0991,117.2274"); ) {
            Screens.settle(1);
        }
        List<String> markers = positions(map);
        assertEquals("39.0991,117.2274", markers.get(markers.size() - 1));
        assertTrue(!a.isFinishing());
    }

    @Test
    public void vehicleLocation_showsTheServerPositionWithItsAddress() throws Exception {
        // As the vehicle list opens it for a vehicle.
        Intent intent = new Intent().putExtra("DriverPhone", "13900000001").putExtra("DriverName", "王强")
                .putExtra("CarNumber", "津A12345").putExtra("CarId", "D012").putExtra("VehicleCode", "012");
        Activity a = Screens.open(VehicleLocationActivity.class, intent);

        StandInServer.Request request = last("Vehicle/GetVehicleDistance");
        // The car number goes out as VehicleCode, and CarId goes out as DeviceName.
        assertEquals("津A12345", request.params.get("VehicleCode"));
        assertEquals("D012", request.params.get("DeviceName"));
        List<String> markers = positions(map(a, R.id.activity_vehicle_location_mapView));
        // containsAll ignores extra markers and the order of markers.
        assertTrue(markers.toString(), markers.containsAll(java.util.Arrays.asList(
                "39.1012,117.2301", "39.0851,117.1994", "39.0902,117.2105")));
        assertEquals(android.view.View.GONE, a.findViewById(R.id.vehicle_offline_group).getVisibility());
    }

    @Test
    public void vehicleLocation_withoutAPositionSaysTheVehicleIsOffline() throws Exception {
        // A position of 0,0 is treated as no position.
        server.reply("Vehicle/GetVehicleDistance", "{\"Stat\":1,\"Msg\":\"\",\"Data\":{\"VehicleCode\":\"012\",\"Latitude\":0,\"Longitude\":0}}");
        Activity a = Screens.open(VehicleLocationActivity.class, new Intent().putExtra("CarNumber", "津A12345"));

        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.vehicle_offline_group).getVisibility());
        assertTrue(Screens.texts(a).contains("车辆已离线"));
        // An offline vehicle leaves the map with no markers.
        assertTrue(positions(map(a, R.id.activity_vehicle_location_mapView)).isEmpty());
    }

    @Test
    public void dispatchMap_showsTheOrdersVehiclesFromTheServer() throws Exception {
        // As the dispatch centre leaves the order for the map screen.
        tj.proj.org.aprojectenterprise.entitys.VehicleControl order = new com.google.gson.Gson().fromJson(
                "{\"Code\":\"DD-0301\",\"ProjectId\":\"7\",\"ConstructionSite\":\"3号楼\",\"Rang\":300,\"Distributions\":[],"
                        + "\"Projects\":{\"ProjectId\":\"7\",\"Name\":\"滨河花园三期\",\"Latitude\":39.1012,\"Longitude\":117.2301,\"Rang\":300}}",
                tj.proj.org.aprojectenterprise.entitys.VehicleControl.class);
        ((AProjectApplication) RuntimeEnvironment.getApplication()).addTempData("VehicleControl", order);
        Activity a = Screens.open(MapVehicleControlActivity.class, new Intent().putExtra("type", 1));

        // One opening sends two requests: the vehicles by order code and company, and the GPS
        // points by the order's project id.
        StandInServer.Request request = last("Dispatch/GetAppVehicleByOrderCodeST");
        assertEquals("DD-0301", request.params.get("Code"));
        assertEquals("1", request.params.get("CompanyId"));
        assertEquals("7", last("Dispatch/GetDistributionGpsByProjectId").params.get("ProjectId"));
        List<String> markers = positions(map(a, R.id.mapView));
        assertTrue(markers.toString(), markers.containsAll(java.util.Arrays.asList("39.0925,117.2140", "39.1005,117.2290")));
        // No vehicle is picked, so the detail labels are not on screen.
        assertFalse("no vehicle picked: its detail rows stay hidden", Screens.texts(a).contains("车辆号码："));
    }

    @Test
    public void warningPlaces_markEachAlarmOnceAndSkipThoseWithoutPosition() throws Exception {
        // Four alarms: the first two share a time and lie 0.0001 apart, the third is at 0,0, and
        // the fourth stands apart.
        server.reply("Dispatch/GetAppAlarmSpeed", "{\"Stat\":1,\"Msg\":\"\",\"Data\":["
                + "{\"VehicleCode\":\"012\",\"CarNumber\":\"津A12345\",\"Latitude\":39.0902,\"Longitude\":117.2105,\"AlarmTime\":\"2024-03-05T09:20:00\"},"
                + "{\"VehicleCode\":\"012\",\"CarNumber\":\"津A12345\",\"Latitude\":39.0903,\"Longitude\":117.2106,\"AlarmTime\":\"2024-03-05T09:20:00\"},"
                + "{\"VehicleCode\":\"012\",\"CarNumber\":\"津A12345\",\"Latitude\":0,\"Longitude\":0,\"AlarmTime\":\"2024-03-05T09:25:00\"},"
                + "{\"VehicleCode\":\"012\",\"CarNumber\":\"津A12345\",\"Latitude\":39.0980,\"Longitude\":117.2230,\"AlarmTime\":\"2024-03-05T09:30:00\"}]}");
        // As the warning list leaves the chosen warning for the map screen.
        tj.proj.org.aprojectenterprise.entitys.VehicleWarning warning = new com.google.gson.Gson().fromJson(
                "{\"VehicleCode\":\"012\",\"CarNumber\":\"津A12345\",\"Latitude\":39.0980,\"Longitude\":117.2230,\"AlarmTime\":\"2024-03-05T09:30:00\"}",
                tj.proj.org.aprojectenterprise.entitys.VehicleWarning.class);
        ((AProjectApplication) RuntimeEnvironment.getApplication()).addTempData("warning", warning);
        Activity a = Screens.open(VehicleWarningLocationsActivity.class, new Intent().putExtra("title", "超速报警地点")
                .putExtra("fromType", 1).putExtra("startDate", "2024-03-05").putExtra("endDate", "2024-03-06"));

        StandInServer.Request request = last("Dispatch/GetAppAlarmSpeed");
        assertEquals("津A12345", request.params.get("CarNumber"));
        assertEquals("2024-03-05", request.params.get("DateStart"));
        // Only two markers, in reply order: the second alarm repeats the first's time and is
        // dropped, and the 0,0 alarm is skipped.
        assertEquals("[39.0902,117.2105, 39.0980,117.2230]", positions(map(a, R.id.mapView)).toString());
    }

    @Test
    public void missionRoute_runsFromTheCompanyThroughTheServerPointsToTheSite() throws Exception {
        // Two route points come from the server; the mission supplies the site point.
        server.reply("Dispatch/GetDistributionGpsByCode", "{\"Stat\":1,\"Msg\":\"\",\"Data\":["
                + "{\"Latitude\":39.0900,\"Longitude\":117.2100},{\"Latitude\":39.0980,\"Longitude\":117.2230}]}");
        // As the driver's mission list leaves the chosen mission.
        tj.proj.org.aprojectenterprise.entitys.MissionDetail mission = new com.google.gson.Gson().fromJson(
                "{\"Code\":\"PS-0301\",\"ProjectName\":\"滨河花园三期\",\"ProjectAddress\":\"南开区滨河路 8 号\",\"ProjectLatitude\":39.1012,"
                        + "\"ProjectLongitude\":117.2301,\"Volume\":12,\"Rank\":\"C30\",\"ProductionTime\":\"2024-03-05T08:40:00\"}",
                tj.proj.org.aprojectenterprise.entitys.MissionDetail.class);
        ((AProjectApplication) RuntimeEnvironment.getApplication()).addTempData("mission", mission);
        Activity a = Screens.open(MissionNavigationActivity.class, new Intent());

        assertEquals("PS-0301", last("Dispatch/GetDistributionGpsByCode").params.get("Code"));
        assertTrue(Screens.texts(a).contains("滨河花园三期"));
        BaiduMap map = map(a, R.id.mapView);
        // A start point that is in neither the reply nor the mission, then the two server points,
        // then the mission's project point.
        assertEquals("[39.0851,117.1994, 39.0900,117.2100, 39.0980,117.2230, 39.1012,117.2301]", text(MapOverlays.lines(map).get(0)));
        assertTrue(positions(map).contains("39.1012,117.2301"));
        // its buttons say what they show; the detail lists the mission's fields by name and closes
        assertTrue(Screens.texts(a).containsAll(java.util.Arrays.asList("公司位置", "我的位置", "工地位置")));
        Screens.tap(a.findViewById(R.id.mission_project_detail_btn));
        // The detail screen is started without asking for a result.
        Activity detail = Screens.open(tj.proj.org.aprojectenterprise.activity.distribution.MissionDetailActivity.class,
                shadowOf(a).getNextStartedActivity());
        List<String> texts = Screens.texts(detail);
        // Each value follows its label in the screen's text list.
        assertEquals("PS-0301", texts.get(texts.indexOf("任务单号：") + 1));
        assertEquals("示例混凝土有限公司", texts.get(texts.indexOf("供货单位：") + 1));
        Screens.tap(detail.findViewById(R.id.tv_close));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void missionRoute_builtAgainWithoutTheMissionShowsTheCompany() throws Exception {
        // The mission list hands the mission over once; a screen built again finds none.
        Activity a = Screens.open(MissionNavigationActivity.class, new Intent());

        assertTrue(Screens.texts(a).contains("公司位置"));
        // With no mission, the route is never requested and last finds nothing.
        assertEquals(null, last("Dispatch/GetDistributionGpsByCode"));
    }
}
