/*
 * Shows a vehicle's GPS track for a chosen time window on a map and can replay it with a moving
 * marker. onCreate reads the vehicle and mode from the intent, sets up the map and requests the
 * track. onCallBack hands the reply to drawLineOnMap, which draws the polyline, direction arrows
 * and start/end labels and gives the time-shaft view the signal-gap and stop zones. Playback runs
 * through onAnim callbacks from that view, which move the marker created by initAnimMarker. The
 * interval fields (startDate/endDate in ms, startTime/endTime as text) are shared by the loader,
 * the date pickers and the query button, so they must be kept in step.
 */
package tj.proj.org.aprojectenterprise.activity.map;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.VehicleTrack;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.MapUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.DateTimePickerDialog;
import tj.proj.org.aprojectenterprise.views.time.TimeShaftGroup;
import tj.proj.org.aprojectenterprise.views.time.TimeShaftView.NoSignZone;

public class VehicleTrackActivity extends CommonActivity implements OnAjaxCallBack, TimeShaftGroup.TrackerAnimCallback {


    /**
     * Map controller taken from mMapView in initMapView; every overlay in this screen is added
     * through it.
     */
    private BaiduMap mBaiduMap;
    /**
     * Box around every point of the last drawn track; resetAnimStatus zooms back to it after
     * playback.
     */
    private LatLngBounds mBounds;

    /**
     * Points of the last successful query, in the server's order; drawNode and the time shaft
     * index into this list.
     */
    private List<VehicleTrack> tracks;
    private TimeShaftGroup shaftGroup;

    @ViewInject(R.id.common_title)
    private TextView titleText;

    @ViewInject(R.id.start_time_text)
    private TextView startTimeText;
    @ViewInject(R.id.end_time_text)
    private TextView endTimeText;

    @ViewInject(R.id.mapView)
    private MapView mMapView;

    @ViewInject(R.id.track_play_btn)
    private ImageView playBtn;


    private ServerSupportManager mSupportManager;

    private String vehicleCode;
    private String carNumber;

    private String startTime;
    private String endTime;



    private BitmapDescriptor animBitmap, directionDescriptor;

    private Marker vehicleAnimMarker;
    private Overlay lineMarker;

    /**
     * Smallest gap in GPS time that counts as a no-signal zone, and the shortest stop that is
     * reported. GPS times are in seconds here (they are multiplied by 1000 for display and
     * compared with startDate/1000), so this is 300 s.
     */
    public static final long NO_SIGN_STAMP_INTERVAL = 5 * 60;

    /**
     * Longest allowed query window in milliseconds: 6 h = 21,600,000 ms.
     */
    private final long TRACK_TIME_LIMIT = 6 * 60 * 60 * 1000;

    /**
     * Per-second coordinate step of the current replay segment, set on the first second of each
     * segment in onAnim.
     */
    private double lngPerFrame, latPerFrame;

    /**
     * Track coordinates of the last draw. onCallBack sets it to null before parsing, so
     * initAnimMarker sees no points until a track is drawn.
     */
    private List<LatLng> points;
    /**
     * Overlays removed by clearLastTrack: direction arrows and the start/end labels.
     */
    private List<Overlay> pointMarkers;

    private final int START_TIME_REQUEST = 0x101;
    private final int VEHICLE_TRACK_REQUEST = 0x102;


    /**
     * Radius in metres of the project circle, 250 when the intent gives none.
     */
    private int projectRang;

    /**
     * 0 = free query of the last hours with editable times; 1 = task track with times and places
     * from the intent.
     */
    private int fromType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_vehicle_track);
        x.view().inject(this);
        // At least one of plate number or vehicle code is needed; with neither the activity ends
        // before any view or map setup.
        carNumber = getIntent().getStringExtra("carNumber");
        vehicleCode = getIntent().getStringExtra("vehicleCode");
        projectRang = getIntent().getIntExtra("projectRang", 250);
        if (TextUtils.isEmpty(carNumber) && TextUtils.isEmpty(vehicleCode)){
            showShortToast("车辆不存在!");
            finish();
            return;
        }
        fromType = getIntent().getIntExtra("fromType", 0);
        initActivityTitle();

        initView();
        initMapView();
        loadTracks();

        // An optional planned route left in the application's temp data under "Line" is drawn as a
        // dashed line. This runs while the track request is still pending.
        List<VehicleTrack> lineTracks = (List<VehicleTrack>) mApplication.getTempData("Line");
        drawProjectLineOnMap(lineTracks);
    }

    /**
     * Hides the time shaft and play button until a track has loaded, and registers this activity
     * for replay callbacks.
     */
    private void initView(){
        shaftGroup = (TimeShaftGroup) findViewById(R.id.timeShaftGroup);
        shaftGroup.setVisibility(View.GONE);
        shaftGroup.setAnimCallback(this);
        playBtn.setVisibility(View.GONE);
    }

    private void initMapView(){
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        mBaiduMap.showMapPoi(true);
        mBaiduMap.setBuildingsEnabled(true);

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                Log.i(TAG, "zoom = "+mapStatus.zoom);
            }
        });
        // Once the map is laid out, moves the compass to the mirrored x position, the same
        // distance from the right edge as it had from the left.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                Point point = mBaiduMap.getCompassPosition();
                point.set(mApplication.getScreenWidth()-point.x, point.y);
                mBaiduMap.setCompassPosition(point);
            }
        });

        // Task mode: a company or project coordinate of exactly (0,0) is treated as absent and
        // gets no overlay. Time editing and the query button are hidden so the window stays the
        // one given by the intent.
        if (fromType == 1){
            double companyLat = getIntent().getDoubleExtra("companyLat", 0);
            double companyLng = getIntent().getDoubleExtra("companyLng", 0);
            String companyName = getIntent().getStringExtra("companyName");
            double projectLat = getIntent().getDoubleExtra("projectLat", 0);
            double projectLng = getIntent().getDoubleExtra("projectLng", 0);
            String projectName = getIntent().getStringExtra("projectName");
            if (!(companyLat == 0 && companyLng == 0))
                createCompanyProjectOverlay(new LatLng(companyLat, companyLng), companyName, true);
            if (!(projectLat == 0 && projectLng == 0))
                createCompanyProjectOverlay(new LatLng(projectLat, projectLng), projectName, false);
            startTimeText.setEnabled(false);
            endTimeText.setEnabled(false);
            findViewById(R.id.start_setting_btn).setVisibility(View.GONE);
            LinearLayout containerLayout = (LinearLayout) findViewById(R.id.ly_time_container);
            containerLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    private void initActivityTitle(){
        String carNum = TextUtils.isEmpty(carNumber) ? "" : "-" + carNumber;
        String title = fromType == 1 ? "任务轨迹-"+vehicleCode + carNum : "查询轨迹-"+vehicleCode + carNum;
        titleText.setText(title);
    }

    private long startDate = 0, endDate = 0;

    /**
     * Sets the query window and requests it. Mode 0 ends now and starts 3 h (10,800,000 ms)
     * earlier. Mode 1 parses "yyyy-MM-dd HH:mm" strings from the intent and uses now if no end is
     * given.
     */
    private void loadTracks(){
        switch (fromType){
            case 0:
                Calendar calendar = Calendar.getInstance();
                calendar.get(Calendar.AM_PM);
                endDate = calendar.getTimeInMillis();
                endTime = Util.getFormatTime("yyyy-MM-dd HH:mm:ss", endDate);
                startDate = endDate - (3 * 60 * 60 * 1000);
                startTime = Util.getFormatTime("yyyy-MM-dd HH:mm:ss", startDate);
                break;
            case 1:
                startTime = getIntent().getStringExtra("StartTime");
                endTime = getIntent().getStringExtra("EndTime");
                // endDate is still 0 here unless it was set just above, which is how the next
                // lines know whether to parse the end text.
                if (TextUtils.isEmpty(endTime)){
                    endDate = System.currentTimeMillis();
                    endTime = Util.getFormatTime("yyyy-MM-dd HH:mm", endDate);
                }
                SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    startDate = formatDate.parse(startTime).getTime();
                    if (endDate <= 0)
                        endDate = formatDate.parse(endTime).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                break;
        }

        startTimeText.setText(startTime);
        endTimeText.setText(endTime);
        getTrackFromServer(startTime, endTime);
    }

    /**
     * Company: rectangle of ±0.00225° latitude and ±0.0025° longitude around the centre. Project:
     * circle of radius projectRang. Both get a name label 250/100000 = 0.0025° north of the
     * centre.
     */
    private void createCompanyProjectOverlay(LatLng center, String name, boolean isCompany){
        int color = isCompany ? 0xFF131326 : 0xFF4000B8;
        // 公司以矩形范围标示，工地以圆形范围标示
        if (isCompany){
            double latDistance = 0.0022500000000000003;
            double lngDistance = 0.0025;
            LatLng ne = new LatLng(center.latitude + latDistance, center.longitude - lngDistance);
            LatLng nw = new LatLng(center.latitude + latDistance, center.longitude + lngDistance);
            LatLng se = new LatLng(center.latitude - latDistance, center.longitude - lngDistance);
            LatLng sw = new LatLng(center.latitude - latDistance, center.longitude + lngDistance);
            LatLng first = new LatLng(ne.latitude, ne.longitude);

            // The corners go round the perimeter, and the first corner is repeated to close the
            // outline.
            List<LatLng> points = new ArrayList<>();
            points.add(ne);
            points.add(nw);
            points.add(sw);
            points.add(se);
            points.add(first);

            OverlayOptions options = new PolygonOptions()
                    .points(points)
                    .stroke(new Stroke(2, 0xAA2CB1E1))
                    .fillColor(0);
            mBaiduMap.addOverlay(options);
        }else{
            OverlayOptions circleOptions = new CircleOptions().radius(projectRang)
                    .stroke(new Stroke(2, 0xFF4000B8)).fillColor(0)
                    .center(center);
            mBaiduMap.addOverlay(circleOptions);
        }
        LatLng labelPoint = new LatLng(center.latitude + 250 * 1.0 / 100000, center.longitude);
        OverlayOptions options = new TextOptions()
                .bgColor(0)
                .fontSize(36)
                .fontColor(color)
                .text(TextUtils.isEmpty(name) ? "工地" : name)
                .rotate(0)
                .position(labelPoint);
        mBaiduMap.addOverlay(options);
    }

    /**
     * Builds the track query and reuses one ServerSupportManager. The reply comes back in
     * onCallBack tagged with VEHICLE_TRACK_REQUEST.
     */
    private void getTrackFromServer(String start, String end){
        if (mSupportManager == null)
            mSupportManager = new ServerSupportManager(this, this);
        List<Parameter> params = new ArrayList<>();
        params.add(new Parameter("StartTime", start));
        params.add(new Parameter("EndTime", end));
        params.add(new Parameter("VehicleCode", vehicleCode));
        params.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        mSupportManager.supportRequest(Configuration.getVehicleTrackUrl(), params, true,
                "正在查询轨迹...", VEHICLE_TRACK_REQUEST);
    }

    @Override
    public void onCallBack(NetStatus status, String response, int requestCode) {
        // HttpResponse handles network and HTTP failure; only then is the body parsed. A null
        // parse or stat other than 1 stops with a toast.
        if (!HttpResponse(status, response, true))
            return;
        NewBaseResult<VehicleTrack> result = JSONUtil.fromJson(response, new TypeToken<NewBaseResult<VehicleTrack>>(){});
        if (result == null){
            showShortToast(R.string.failed_to_server);
            return;
        }
        if (result.getStat() != 1){
            showShortToast(result.getMsg());
            return;
        }
        points = null;
        if (requestCode == VEHICLE_TRACK_REQUEST){
            tracks = result.getData();

            // An empty result keeps the play button hidden. Overlays from an earlier track were
            // already removed by the query button.
            if (tracks == null || tracks.size() == 0) {
                playBtn.setVisibility(View.GONE);
                showShortToast("该时间段没有相应的车辆轨迹，请重新选择时间段查询!");
                return;
            }
            playBtn.setVisibility(View.VISIBLE);
            drawLineOnMap();
        }
    }

    /**
     * Picks how many points apart direction arrows are drawn. Example: 600 points → 10, 60 points
     * → 3, 8 points → 1. The starting value 10 is always replaced by a branch.
     */
    private int getSpanByPoints(int size){
        int span = 10;
        if (size > 1000)
            span = 20;
        else if (size > 500)
            span = 10;
        else if (size > 100)
            span = 5;
        else if (size > 50)
            span = 3;
        else if (size > 10)
            span = 2;
        else
            span = 1;
        return span;
    }

    /**
     * One pass over tracks builds the polyline points and the bounds, places arrows via drawNode,
     * and collects two zone lists for the time shaft. noSignZones holds gaps between consecutive
     * GPS times of at least 300 s. stopNoSignZones holds runs of zero speed longer than 300 s.
     */
    private void drawLineOnMap(){
        if (directionDescriptor == null)
            directionDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.track_direction_icon);
        points = new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        pointMarkers = new ArrayList<>();
        VehicleTrack track;
        VehicleTrack lastTrack;
        List<NoSignZone> noSignZones = new ArrayList<>();
        List<NoSignZone> stopNoSignZones = new ArrayList<>();
        boolean needSkip = false;
        NoSignZone zone = null;
        int span = getSpanByPoints(tracks.size());
        for (int i = 0; i < tracks.size(); i++) {
            track = tracks.get(i);
            LatLng latLng = new LatLng(track.getLatitude(), track.getLongitude());
            builder.include(latLng);
            points.add(latLng);
            // needSkip carries a postponed arrow to the next point when the next point has the
            // same coordinates.
            needSkip = drawNode(i, latLng, span, needSkip, track);

            if (i != 0){
                lastTrack = tracks.get(i - 1);
                long interval = track.getGpsTime() - lastTrack.getGpsTime();
                if (interval >= NO_SIGN_STAMP_INTERVAL){
                    NoSignZone noSignZone = new NoSignZone(lastTrack.getGpsTime(), track.getGpsTime());
                    noSignZones.add(noSignZone);
                }
            }
            // A stop run starts at the first zero-speed point. It is closed by the first moving
            // point or by the last point, which never opens a run. Example: speed 0 at t=1000 and
            // moving at t=1400 gives a zone 1000–1400, since 400 > 300.
            if (track.getSpeed() <= 0 && i != tracks.size() - 1) {
                if (zone == null) {
                    zone = new NoSignZone();
                    zone.noSignStartOffset = track.getGpsTime();
                }
            } else {
                if (zone != null){
                    if (track.getGpsTime() - zone.noSignStartOffset > NO_SIGN_STAMP_INTERVAL){
                        zone.noSignEndOffset = track.getGpsTime();
                        stopNoSignZones.add(zone);
                    }
                    zone = null;
                }
            }
            if (track.getGpsTime() > endDate){
                Log.i(TAG, "out of Date ---->" + track.getGpsTime());

            }

        }
        // The shaft gets the window in seconds, matching the GPS time unit.
        shaftGroup.initWithTimeStamp(startDate /1000, endDate /1000, noSignZones, stopNoSignZones);
        shaftGroup.setTracks(tracks);

        drawStartEndNode(tracks);
        // A polyline needs at least two points, so a one-point track shows only the start label.
        if (points.size() >= 2){
            PolylineOptions options = new PolylineOptions()
                    .points(points)
                    .width(6)
                    .zIndex(8)
                    .color(Color.parseColor("#52517c"));

            lineMarker = mBaiduMap.addOverlay(options);
        }

        // Any exception from the bounds update is only logged, so the drawn track stays.
        mBounds = builder.build();
        try {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(mBounds));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Draws an arrow at position facing the next point. This happens when an arrow was postponed
     * and this is not the last point, or when position is a nonzero multiple of span far enough
     * from the end. Both cases guarantee position+1 exists. A next point at identical coordinates
     * gives no bearing, so it returns true to postpone. Otherwise it returns false once an arrow
     * is placed, or keeps needSkip when nothing was due.
     */
    private boolean drawNode(int position, LatLng latLng, int span, boolean needSkip, VehicleTrack track){
        Overlay overlay;
        VehicleTrack nextTrack;
        if (!((needSkip && position < tracks.size() - 1) || (position != 0 && position % span == 0 && needToDrawDirection(span, tracks.size(), position))))
            return needSkip;

        nextTrack = tracks.get(position + 1);
        if (track.getLatitude() == nextTrack.getLatitude() && track.getLongitude() == nextTrack.getLongitude())
            return true;

        float rotation = getDirectionByPoint(track.getLatitude(), track.getLongitude(), nextTrack.getLatitude(), nextTrack.getLongitude());
        OverlayOptions markerOptions = new MarkerOptions()
                .icon(directionDescriptor)
                .position(latLng)
                .anchor(0.5f, 0.5f)
                .rotate(360-rotation);

        overlay = mBaiduMap.addOverlay(markerOptions);
        pointMarkers.add(overlay);
        return false;
    }

    /**
     * Draws the planned route as a red dashed line at zIndex 7, under the track line at 8. Fewer
     * than two points draws nothing.
     */
    private void drawProjectLineOnMap(List<VehicleTrack> projectTracks){
        if (projectTracks == null || projectTracks.size() == 0)
            return;
        List<LatLng> points = new ArrayList<>();
        VehicleTrack track;
        for (int i = 0; i < projectTracks.size(); i++) {
            track = projectTracks.get(i);
            LatLng latLng = new LatLng(track.getLatitude(), track.getLongitude());
            points.add(latLng);


        }

        if (points.size() >= 2){
            PolylineOptions options = new PolylineOptions()
                    .points(points)
                    .width(10)
                    .zIndex(7)
                    .dottedLine(true)
                    .color(Color.parseColor("#ee3323"));

            lineMarker = mBaiduMap.addOverlay(options);
        }

    }

    /**
     * Returns the bearing in degrees clockwise from north, from point 1 to point 2. The north and
     * east distances are signed by direction and atan of their ratio gives the angle to the
     * east-west axis; the quadrant then maps it to 0–360. Example: equal north and east distances
     * give 90−45 = 45. Same longitude returns 0 for north or equal latitude and 180 for south,
     * which also avoids dividing by a zero east distance.
     */
    private float getDirectionByPoint(double lat1, double lng1, double lat2, double lng2){
        float angel = 0;
        if (lng1 - lng2 == 0){
            Log.i(TAG, "---direction---->0");
            Log.i(TAG, "------------------------------------------------------------------------------>>");
            return (lat1 > lat2) ? 180 : 0;
        }
        double yDis = MapUtil.getDistance(lat1, lng1, lat2, lng1);
        double xDis = MapUtil.getDistance(lat1, lng1, lat1, lng2);
        if (lat1 > lat2)
            yDis = -yDis;
        if (lng1 > lng2)
            xDis = -xDis;
        angel = (float) Math.abs(Math.atan(yDis/xDis) / Math.PI * 180);
        System.out.println("--angel-->"+angel);
        if (xDis > 0 && yDis > 0)
            angel = 90 - angel;
        else if (xDis > 0 && yDis <= 0)
            angel = 90 + angel;
        else if (xDis < 0 && yDis <= 0)
            angel = 270 - angel;
        else
            angel = 270 + angel;
        Log.i(TAG, "---latitude--->"+lat1+"---longitude--->"+lng1);
        Log.i(TAG, "--N-latitude--->"+lat2+"--N-longitude--->"+lng2);
        Log.i(TAG, "--yDiff--->"+yDis+"--xDiff--->"+xDis+"--angel-->"+angel);
        Log.i(TAG, "------------------------------------------------------------------------------>>");
        return angel;
    }


    /**
     * Keeps arrows away from the end of the track. Example: span 20 gives dis 6, so an arrow at 40
     * needs at least 48 points.
     */
    private boolean needToDrawDirection(int span, int sum, int curPosition){
        int dis = span / 3;
        return (curPosition+dis+1) < sum;
    }

    /**
     * Labels the first point as start and, if there is more than one point, the last as end.
     */
    private void drawStartEndNode(List<VehicleTrack> tracks){
        if (tracks == null || tracks.size() == 0)
            return;
        VehicleTrack track = tracks.get(0);
        View view = getNodeView(track, true);
        addNodeOverlay(new LatLng(track.getLatitude(), track.getLongitude()), view);
        if (tracks.size() > 1){
            track = tracks.get(tracks.size() - 1);
            view = getNodeView(track, false);
            addNodeOverlay(new LatLng(track.getLatitude(), track.getLongitude()), view);
        }
    }

    private View getNodeView(VehicleTrack track, boolean isStart){
        View nodeView = getLayoutInflater().inflate(R.layout.track_node_layout, null);
        nodeView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView time = (TextView) nodeView.findViewById(R.id.node_time);
        TextView type = (TextView) nodeView.findViewById(R.id.node_type);
        type.setSelected(isStart);
        if (isStart){
            time.setTextColor(Color.RED);
            type.setText("起");
        }else{
            time.setTextColor(getResources().getColor(R.color.txt_color_black_half));
            type.setText("终");
        }
        // GPS seconds are converted to milliseconds for formatting.
        time.setText(TimeUtils.getTime(track.getGpsTime() *1000));
        return nodeView;
    }

    /**
     * Renders the inflated view to a bitmap marker. It writes into pointMarkers, so drawLineOnMap
     * must create that list before calling drawStartEndNode.
     */
    private void addNodeOverlay(LatLng point, View nodeView){
        OverlayOptions options = new MarkerOptions()
                .position(point)
                .icon(BitmapDescriptorFactory.fromView(nodeView));
        Overlay overlay = mBaiduMap.addOverlay(options);
        pointMarkers.add(overlay);
    }

    /**
     * Creates the replay marker at the first track point only once. resetAnimStatus removes it and
     * clears the field so the next play creates a new one. With no drawn points there is no
     * marker.
     */
    private void initAnimMarker(){
        if (animBitmap == null)
            animBitmap = BitmapDescriptorFactory.fromResource(R.mipmap.vehicle_control_online);
        if (vehicleAnimMarker != null || points == null || points.size() == 0)
            return;
        OverlayOptions markerOptions = new MarkerOptions()
                .position(points.get(0))
                .icon(animBitmap)
                .anchor(0.5f, 0.5f);
        vehicleAnimMarker = (Marker) mBaiduMap.addOverlay(markerOptions);
    }

    @Override
    public void onAnimPreStart() {

    }

    /**
     * Called per replay second for the segment start→end. At second 1 it may recenter, sets the
     * heading and computes the per-second step. Later seconds change heading only when asked. The
     * marker goes to start + step × currentSecond. Example: 10 s apart with latitude change 0.001
     * gives 0.0001 per second, so second 4 is at start + 0.0004. A duration of 0 or 1 uses the
     * full change, reaching end at second 1. This needs the marker made by the play button.
     */
    @Override
    public void onAnim(VehicleTrack start, VehicleTrack end, long currentSecond, boolean rotate) {

        if (currentSecond == 1){
            LatLng startPoint = new LatLng(end.getLatitude(), end.getLongitude());
            // The end of the segment is tested against the screen edge, but the map is centred on
            // its start.
            if (needToRecenter(startPoint)){
                startPoint = new LatLng(start.getLatitude(), start.getLongitude());
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(startPoint);
                mBaiduMap.animateMapStatus(update);
            }

            double latDiff = end.getLatitude() - start.getLatitude(),
                    lngDiff = end.getLongitude() - start.getLongitude();
            float rotation = 360-getDirectionByPoint(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude());
            vehicleAnimMarker.setRotate(rotation);
            long duration = end.getGpsTime()-start.getGpsTime();
            if (duration <= 1){
                latPerFrame = latDiff;
                lngPerFrame = lngDiff;
            }else {
                latPerFrame = latDiff / duration;
                lngPerFrame = lngDiff /  duration;
            }
            Log.i(TAG, "----------------------->");
            Log.i(TAG, "--latPerFrame-->"+latPerFrame+"--lngPerFrame-->"+lngPerFrame);

        }else {
            if (rotate){
                float rotation = 360-getDirectionByPoint(start.getLatitude(), start.getLongitude(), end.getLatitude(), end.getLongitude());
                vehicleAnimMarker.setRotate(rotation);
            }
        }

        double latitude = start.getLatitude() + (latPerFrame) * currentSecond,
                longitude = start.getLongitude() + (lngPerFrame) * currentSecond;
        LatLng point = new LatLng(latitude, longitude);
        vehicleAnimMarker.setPosition(point);
    }

    @Override
    public void onAnimEnd() {

    }

    /**
     * True when the point's screen position lies within 20 px of any edge or outside the screen.
     */
    private boolean needToRecenter(LatLng point){
        Point rawPoint = mBaiduMap.getProjection().toScreenLocation(point);
        return (rawPoint.x > mApplication.getScreenWidth() - 20) || (rawPoint.x < 20)
                || (rawPoint.y > mApplication.getScreenHeight() - 20) || (rawPoint.y < 20);
    }

    private void diffLatLngAnim(VehicleTrack start, VehicleTrack end, long currentSecond){

    }

    /**
     * The time pickers only update the fields and text; a new query runs only from the query
     * button.
     */
    @Event(value = {R.id.common_back_icon, R.id.start_time_text, R.id.end_time_text, R.id.start_setting_btn, R.id.track_play_btn, R.id.closeBtn, R.id.zoom_review_btn}, type = View.OnClickListener.class)
    private void widgetClick(View v){
        switch (v.getId()){
            case R.id.common_back_icon:
                shaftGroup.stopAnim(false, false);
                finish();
                break;
            case R.id.start_time_text:
                DateTimePickerDialog startPicker = new DateTimePickerDialog(this);
                startPicker.setCurTime(startDate);
                startPicker.showDialog("开始时间", "确定", "取消", new DateTimePickerDialog.DateTimeSelectListener() {
                    @Override
                    public void onDateTimeSelect(boolean isOk, Calendar calendar) {
                        if (!isOk)
                            return;
                        startDate = calendar.getTimeInMillis();
                        startTime = Util.getFormatTime("yyyy-MM-dd HH:mm:ss", startDate);
                        startTimeText.setText(startTime);

                    }
                });

                break;
            case R.id.end_time_text:
                DateTimePickerDialog endPicker = new DateTimePickerDialog(this);
                endPicker.setCurTime(endDate);
                endPicker.showDialog("结束时间", "确定", "取消", new DateTimePickerDialog.DateTimeSelectListener() {
                    @Override
                    public void onDateTimeSelect(boolean isOk, Calendar calendar) {
                        if (!isOk)
                            return;
                        endDate = calendar.getTimeInMillis();
                        endTime = Util.getFormatTime("yyyy-MM-dd HH:mm:ss", endDate);
                        endTimeText.setText(endTime);

                    }
                });


                break;
            case R.id.start_setting_btn:
                // Checks in order: replay stopped if running, both times present, span within 6 h
                // (checked on the absolute difference so a reversed range is also limited), then a
                // reversed range is swapped with its text. Old overlays are removed before the new
                // request.
                if (playBtn.isSelected())
                    resetAnimStatus();
                if (TextUtils.isEmpty(startTime)){
                    showShortToast("请选择起始时间");
                    return;
                }
                if (TextUtils.isEmpty(endTime)){
                    showShortToast("请选择结束时间时间");
                    return;
                }
                if (Math.abs(endDate - startDate) > TRACK_TIME_LIMIT){
                    showShortToast("最多可查询6小时内的轨迹，请重新选择时间!");
                    return;
                }
                if (startDate > endDate) {
                    long time = startDate;
                    startDate = endDate;
                    endDate = time;
                    String timeText = startTime;
                    startTime = endTime;
                    endTime = timeText;
                    startTimeText.setText(startTime);
                    endTimeText.setText(endTime);
                }

                clearLastTrack();
                getTrackFromServer(startTime, endTime);
                break;
            // Shows the time shaft for replay. The marker is created first so onAnim has one to
            // move.
            case R.id.track_play_btn:
                initAnimMarker();
                playBtn.setVisibility(View.GONE);
                shaftGroup.setVisibility(View.VISIBLE);

                break;
            // Stops replay, removes the marker, zooms back to the track bounds and offers play
            // again.
            case R.id.closeBtn:
                resetAnimStatus();
                playBtn.setVisibility(View.VISIBLE);
                break;

            default: break;

        }
    }

    private void resetAnimStatus(){
        shaftGroup.stopAnim(false, false);
        shaftGroup.setVisibility(View.GONE);
        if (vehicleAnimMarker != null){
            vehicleAnimMarker.remove();
            vehicleAnimMarker = null;
        }

        if (mBounds != null){
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(mBounds);
            mBaiduMap.animateMapStatus(update);
        }
    }

    /**
     * Removes the track line and the arrows and labels; company, project and route overlays that
     * are not referenced by these fields stay.
     */
    private void clearLastTrack(){
        if (lineMarker != null){
            lineMarker.remove();
            lineMarker = null;
        }
        if (pointMarkers != null){
            for (Overlay overlay : pointMarkers) {
                overlay.remove();
            }
            pointMarkers = null;
        }

    }

    @Override
    public void onBackPressed() {
        shaftGroup.stopAnim(false, false);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the replay before the map view pauses, with the first flag set, unlike the other
        // call sites.
        shaftGroup.stopAnim(true, false);
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shaftGroup is null when onCreate ended early because the vehicle was missing.
        if (shaftGroup != null)
            shaftGroup.stopAnim(false, false);
        mMapView.onDestroy();
    }
}
