/*
 * Shows one dispatch order's delivery vehicles on a Baidu map, with two progress strips for
 * outbound and returning trucks, a cluster badge for trucks at the site, and a slide-out panel
 * with one trip's details. onCreate reads the VehicleControl that the application holds in its
 * temp data, draws the company square and the site circle, and places the first vehicle markers
 * from that cached dispatch. It then requests the order's live vehicle states and the site's track
 * line. onCallBack switches on the request code to redraw the markers, strips and site overlay, to
 * fill the detail panel, or to draw the dotted track. Marker taps, strip taps, cluster taps and
 * popup grid taps all lead to createInfoWindow, which records the selected vehicle that the info
 * and track buttons later read.
 */
package tj.proj.org.aprojectenterprise.activity.map;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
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
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.adapter.VehicleInFactoryAdapter;
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.DispatchDistribution;
import tj.proj.org.aprojectenterprise.entitys.DispatchProject;
import tj.proj.org.aprojectenterprise.entitys.MapControlVehicle;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.VehicleControl;
import tj.proj.org.aprojectenterprise.entitys.VehicleTrack;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.uis.dialogs.WaitingDialog;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.views.CircleColorImageView;
import tj.proj.org.aprojectenterprise.views.MaxHeightGridView;
import tj.proj.org.aprojectenterprise.views.PercentageViewGroup;
import tj.proj.org.aprojectenterprise.views.TriangleView;
import tj.proj.org.aprojectenterprise.views.progress.AutoRefreshProgressButton;

/**
 * @类说明 配送信息界面
 */
public class MapVehicleControlActivity extends CommonActivity implements OnAjaxCallBack, OnGetGeoCoderResultListener {

    // 数据加载回调监听常量
    private final int KEY_VEHICLES_STATUS = 0x10;
    /**
     * Request codes handed to ServerSupportManager and echoed back to onCallBack, which switches
     * on them, so the three values must stay distinct from each other.
     */
    private final int KEY_DISTRIBUTION_INFO = 0x11;
    private final int PROJECT_TRACK_REQUEST = 0x103;

    // UI
    private static final float DEFAULT_ZOOM_LEVEL = 17.0f;
    /**
     * Zoom level the camera last reached after a gesture, or was last sent to. The value -1 means
     * unknown, so the next company, site or info-window move sends an explicit zoom instead of
     * only panning. It is compared by exact float equality against 17 and 18.
     */
    private float curZoom = -1;
    /**
     * Info-window content, inflated on the first createInfoWindow call and reused afterwards.
     * isNeedShowAtCenter reads its measured width and height.
     */
    View infoView;
    /**
     * Suppresses the "refresh succeeded" toast for the first successful vehicle-state response, so
     * only later refreshes announce themselves.
     */
    private boolean firstInActivity = true;
    /**
     * Set to true when the slide-out animation starts and back to false when it ends. While it is
     * true, back presses and hideDistributionInfo are ignored, so the panel cannot start a second
     * slide-out mid-animation.
     */
    private boolean isRunningAnimation;// 防止连点
    @ViewInject(R.id.common_title)
    private TextView titleText;
    @ViewInject(R.id.mapView)
    private MapView mMapView;
    @ViewInject(R.id.refreshBtn)
    private AutoRefreshProgressButton refreshBtn;
    @ViewInject(R.id.vehicle_info_group)
    private LinearLayout infoGroup;
    @ViewInject(R.id.distribution_code)
    private TextView codeText;// 配送单号
    @ViewInject(R.id.vehicle_code)
    private TextView vehicleCodeText;
    @ViewInject(R.id.vehicle_car_number)
    private TextView carNumberText;
    @ViewInject(R.id.vehicle_driver_name)
    private TextView driverNameText;
    @ViewInject(R.id.vehicle_distribute_count)
    private TextView distributionCountText;
    @ViewInject(R.id.vehicle_aggregate_count)
    private TextView aggregateVolumeText;
    @ViewInject(R.id.vehicle_volume)
    private TextView volumeText;
    @ViewInject(R.id.total_distance)
    private TextView totalDistanceText;// 总里程，工地到该公司的距离
    @ViewInject(R.id.state_now)
    private TextView stateNowText;// 当前时速
    @ViewInject(R.id.order_time)
    private TextView orderTimeText;
    @ViewInject(R.id.company_time)
    private TextView companyTimeText;// 出公司时间
    @ViewInject(R.id.enter_factory_time)
    private TextView enterFactoryTimeText;
    @ViewInject(R.id.start_unload_time)
    private TextView startUnloadTimeText;
    @ViewInject(R.id.out_factory_time)
    private TextView outFactoryTimeText;
    @ViewInject(R.id.back_company_time)
    private TextView backTimeText;
    @ViewInject(R.id.waiting_unload_time)
    private TextView waitingTimeText;
    @ViewInject(R.id.total_transport_time)
    private TextView transportTimeText;
    /**
     * Container of the vehicle-state views; onCreate gives it a fully transparent background.
     */
    @ViewInject(R.id.group_vehicle_view)
    private View stateGroup;
    @ViewInject(R.id.map_title_group)
    private RelativeLayout mapTitleGroup;
    @ViewInject(R.id.map_title)
    private TextView mapTitle;

    // line
    @ViewInject(R.id.project_name)
    private TextView tvProjectName;
    @ViewInject(R.id.project_construction_unit)
    private TextView constructionUnitText;// 施工单位
    @ViewInject(R.id.project_construction_site)
    private TextView constructionSite;// 施工地址
    @ViewInject(R.id.project_vehicle_count)
    private TextView vehicleCountText;
    /**
     * Badge for vehicles in state 2 (at the site). bindLineVehicleView hides it when there are
     * none, shows a coloured circle with a code for one, and shows a cluster icon with a count for
     * several.
     */
    @ViewInject(R.id.project_cluster_group)
    private FrameLayout projectClusterGroup;
    @ViewInject(R.id.project_cluster_iv)
    private CircleColorImageView projectClusterIv;
    /**
     * Strips placed by PercentageViewGroup using each vehicle's progress against the project
     * distance. goGroup holds state-1 vehicles and backGroup holds state-3 vehicles.
     */
    @ViewInject(R.id.go_group)
    private PercentageViewGroup goGroup;
    @ViewInject(R.id.back_group)
    private PercentageViewGroup backGroup;

    // 载入数据
    private ServerSupportManager mSupportManager;
    /**
     * Order dispatch taken from the application's temp data in onCreate. Every later method reads
     * it without a null check, which holds because onCreate finishes the activity when it is
     * absent.
     */
    private VehicleControl mVehicleControl;
    /**
     * Gathers vehicle positions for the "show all" view. initLineControlView and removeAllMarkers
     * create it fresh, and showAllInMap creates it lazily. Company and site points enter it only
     * when showAllInMap runs, and they stay until the next removeAllMarkers replaces the builder.
     */
    private LatLngBounds.Builder latLngBoundsBuilder;
    /**
     * Null while the site has no usable coordinates; both latitude and longitude equal to zero
     * count as unknown.
     */
    private LatLng projectLatLng;
    private LatLng companyLatLng;
    /**
     * Radius handed to CircleOptions for the site ring. createOverlay replaces any value of zero
     * or below with 250 and writes it back here.
     */
    private int projectRang;
    /**
     * Marker kinds stored under "type" in each marker's extra Bundle. The marker click listener
     * and isNeedShowAtCenter switch on them, and only type_distribution opens a window on click.
     */
    private static final int type_company = 1;
    private static final int type_project = 2;
    private static final int type_distribution = 3;
    /**
     * Wait dialog for reverse geocoding, kept apart from waitingDialog so that closing one never
     * closes the other.
     */
    private WaitingDialog dialog;
    private GeoCoder coder;
    /**
     * Code of the vehicle whose info window should be open. While it is non-empty, createMarker
     * reopens the window for the matching vehicle on every marker redraw, so a selection survives
     * auto-refresh. A tap on the map clears it.
     */
    private String selectedVehicleCode = "";// 指定的车辆查看
    /**
     * Vehicle behind the open info window. createInfoWindow sets it, getVehicleDistributionInfo
     * and lookVehicleTrack read it, and hideWindowInfo sets it back to null.
     */
    private DispatchDistribution showInfoVehicle = null;
    private String companyName = "";
    private String projectName = "";
    private WaitingDialog waitingDialog;// 通用dialog
    // 首次载入数据限制对话框在外部的回收
    private boolean isFirstLoadData = true;
    private BaiduMap mBaiduMap;
    /**
     * One-decimal format for volumes and speed, for example 12.34 becomes "12.3" and 7 becomes
     * "7.0".
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Holds only vehicle markers, so removeAllMarkers can clear them without touching the company
     * and site overlays.
     */
    private List<Overlay> vehicleMarkers = new ArrayList();
    private List<VehicleTrack> vehicleTracks;
    private Overlay projectCircleOverlay;// 工地位置半径
    private Overlay projectTextOverlay;// 工地名称文本
    /**
     * One view reused for every vehicle marker. createMarker restyles it per vehicle, and
     * BitmapDescriptorFactory.fromView turns its current look into that marker's bitmap. Its
     * height also sets the info-window offset.
     */
    private View markerView;// 车辆标记
    /**
     * Icon size under the keys "width" and "height". The company or project branch of createMarker
     * fills it, and isNeedShowAtCenter reads it for the matching type.
     */
    private Map<String, Integer> companyIconMap = new HashMap<>();
    private Map<String, Integer> projectIconMap = new HashMap<>();

    /**
     * The vehicle grid popup opened by showVehiclePopWindow. A fresh vehicle-state response
     * dismisses it and sets it to null, because its list would be stale.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // Runs before setContentView so the map layout is measured against the full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_map_vehicle_control);
        // Injection must come before any use of the annotated fields below, including the
        // early-exit path, because onDestroy still touches mMapView and refreshBtn.
        x.view().inject(this);
        titleText.setText("配送信息");
        stateGroup.setBackgroundColor(Color.parseColor("#00000000"));
        mSupportManager = new ServerSupportManager(this, this);
        // The dispatch is passed in through application temp data under the key "VehicleControl".
        // Without it the activity shows a toast and closes before any map setup.
        mVehicleControl = (VehicleControl) mApplication.getTempData("VehicleControl");
        if (mVehicleControl == null) {
            showShortToast("该订单调度不存在!");
            finish();
            return;
        }
        // The type extra chooses the first view. 1 (the default) centres on the company, 2 centres
        // on the site or falls back to the company, and 3 opens the window for the vehicle named
        // by the VehicleCode extra once its marker is drawn.
        final int type = getIntent().getIntExtra("type", 1);
        // Must run before initView, because the overlays and markers that initView draws need
        // mBaiduMap.
        initMapView();
        initView(type);
        // Opens the shared wait dialog, so the vehicle request below passes false and does not
        // show the manager's own dialog.
        showDialog();
        getOrderVehiclesStatus(false);
        getProjectTrackFromServer(String.valueOf(mVehicleControl.getProjectId()));
        // Starts automatic refreshing. Each tick calls getOrderVehiclesStatus through the
        // OnAutoRefresh listener set in initView.
        refreshBtn.start();
    }

    private void initMapView() {
        // Zoom buttons and rotation gestures are turned off, so the view is changed only by
        // pinching, panning and this activity's own camera moves.
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setTrafficEnabled(false);
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);

        // The geocoder reports back to this activity's OnGetGeoCoderResultListener methods.
        coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(this);
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Once the map has loaded, the compass is mirrored horizontally. With a
                // 1080-pixel-wide screen and the compass at x = 60, it moves to x = 1020 at the
                // same height.
                Point point = mBaiduMap.getCompassPosition();
                point.set(mApplication.getScreenWidth() - point.x, point.y);
                mBaiduMap.setCompassPosition(point);
            }
        });
        // 点击标记
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker arg0) {
                Log.i(TAG, "onMarkerClick().");
                // Every marker added by createMarker carries a "type" extra. Only vehicle markers
                // open a window, using the DispatchDistribution stored under "item".
                switch (arg0.getExtraInfo().getInt("type")) {
                    case type_distribution:
                        DispatchDistribution vehicle = (DispatchDistribution) arg0.getExtraInfo().getSerializable("item");
                        createInfoWindow(vehicle);
                        break;
                }

                return false;
            }
        });
        /**
         * 注册地图中心点状态监听
         */
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Records the zoom after each gesture or animation, so later "already at this
                // zoom" checks compare against what the map really shows.
                curZoom = mapStatus.zoom;
            }
        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map closes the info window and clears the selection, so the next
                // refresh does not reopen it.
                hideWindowInfo();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    private void initView(int type) {
        infoGroup.setVisibility(View.GONE);
        // A manual tap and each auto-refresh tick send the same vehicle-state request, without the
        // manager's dialog.
        refreshBtn.setViewClickListener(new AutoRefreshProgressButton.OnViewClickListener() {

            @Override
            public void OnViewClick(View v) {
                getOrderVehiclesStatus(false);
                Log.i(TAG, "OnViewClick()");
            }
        });
        refreshBtn.setAutoRefreshListener(new AutoRefreshProgressButton.OnAutoRefreshListener() {

            @Override
            public void OnAutoRefresh() {
                getOrderVehiclesStatus(false);
                Log.i(TAG, "OnAutoRefresh()");
            }
        });
        // Site radius from the cached dispatch. A later vehicle-state response replaces it through
        // createProjectOverlay.
        projectRang = mVehicleControl.getRang();
        DispatchProject project = mVehicleControl.getProjects();

        // createOverlay reads companyLatLng directly for the company square, so this field must be
        // set before the call below.
        final BaseCompany curCompany = mApplication.getMyself().getCurCompany();
        companyLatLng = new LatLng(curCompany.getLatitude(), curCompany.getLongitude());
        companyName = curCompany.getName();
        createOverlay(companyLatLng, companyName, true);
        // The site is drawn only when at least one coordinate is non-zero. Otherwise projectLatLng
        // stays null and site actions show "location unknown".
        if (project != null && (project.getLatitude() != 0 || project.getLongitude() != 0)) {
            projectLatLng = new LatLng(project.getLatitude(), project.getLongitude());
            projectName = project.getName();
            createOverlay(projectLatLng, projectName, false);
        }
        switch (type) {
            case 1:// 默认以公司为中心点
                showCurCompanyLocation(17.0f);
                break;
            case 2:// 以工地为中心点
                if (projectLatLng != null) {
                    showProjectLocation(17.0f);
                } else {
                    showCurCompanyLocation(17.0f);
                }
                break;
            case 3:// 指定查看某辆车
                // No camera move here. createMarker opens the window for this code, and recentres
                // if needed, when the vehicle's marker is drawn.
                selectedVehicleCode = getIntent().getStringExtra("VehicleCode");
                break;
        }
        // Runs last because the vehicle markers it draws may take random positions around
        // companyLatLng.
        initLineControlView();
    }

    /**
     * 初始化运输状态大屏车辆信息
     */
    private void initLineControlView() {
        // Sizes in pixels for the strip circles. At density 3, orbit is 30, vehicle size and
        // spacing are 60, and the minimum height is 30 + 60·cos45° ≈ 72.4, truncated to 72.
        int orbitDp = DensityUtil.dp2px(this, 10);
        int vehicleSizeDp = orbitDp * 2;
        int spaceDp = orbitDp * 2;
        int txtSizeSp = getResources().getDimensionPixelSize(R.dimen.txt_size_vehicle_circle);
        int minHeight = (int) (0 + vehicleSizeDp / 2f + spaceDp * Math.cos(Math.PI / 4));
        // Both strips share the vehicleClick listener and differ only in the final flag: true for
        // the outbound strip, false for the return strip.
        goGroup.initVehicleView(orbitDp, vehicleSizeDp, txtSizeSp, vehicleClick, true);
        goGroup.setMinimumHeight(minHeight);
        backGroup.initVehicleView(orbitDp, vehicleSizeDp, txtSizeSp, vehicleClick, false);
        backGroup.setMinimumHeight(minHeight);
        final List<DispatchDistribution> distributions = mVehicleControl.getDistributions();
        // With no cached distributions, no builder or markers are created here. The first
        // vehicle-state response creates both through removeAllMarkers.
        if (distributions == null || distributions.size() == 0) {
            return;
        }
        latLngBoundsBuilder = new LatLngBounds.Builder();
        for (DispatchDistribution lines : distributions) {
            // Draws markers from the cached dispatch straight away, before the server answers.
            // showVehicleMarker replaces them on the first response.
            createMarker(type_distribution, lines);
        }
        bindLineVehicleView(distributions, mVehicleControl.getProjects());
    }

    /**
     * Sends the order code and the current company id. onCallBack handles the answer under
     * KEY_VEHICLES_STATUS, and isShowDialog decides whether the manager shows its own progress
     * message.
     */
    private void getOrderVehiclesStatus(boolean isShowDialog) {
        List<Parameter> arrayParams = new ArrayList<>();
        arrayParams.add(new Parameter("Code", mVehicleControl.getCode()));
        arrayParams.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        mSupportManager.supportRequest(Configuration.getAppVehicleByOrderCodeUrl(), arrayParams, isShowDialog,
                "正在获取车辆信息...", KEY_VEHICLES_STATUS);
    }

    /**
     * Does nothing without a selected vehicle. The request uses the distribution's own code, not
     * its vehicle code, and the answer fills the detail panel.
     */
    private void getVehicleDistributionInfo() {
        if (showInfoVehicle == null) {
            return;
        }
        List<Parameter> arrayParams = new ArrayList<>();
        arrayParams.add(new Parameter("Code", showInfoVehicle.getCode()));
        arrayParams.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        mSupportManager.supportRequest(Configuration.getVehicleDispatchDetailUrl(), arrayParams, true, "正在加载配送信息...",
                KEY_DISTRIBUTION_INFO);
    }

    //查看车辆行驶轨迹
    private void lookVehicleTrack() {
        // Hands the track screen the vehicle, the company and site positions, the site radius and
        // a time window. The site coordinates are added only when known, while the site name is
        // always passed.
        Intent intent = new Intent(this, VehicleTrackActivity.class);
        intent.putExtra("carNumber", showInfoVehicle.getCarNumber());
        intent.putExtra("vehicleCode", showInfoVehicle.getVehicleCode());
        intent.putExtra("StartTime", TimeUtils.getShortDateTime(showInfoVehicle.getCreationTime()));
        intent.putExtra("companyLat", companyLatLng.latitude);
        intent.putExtra("companyLng", companyLatLng.longitude);
        intent.putExtra("companyName", companyName);
        if (projectLatLng != null) {
            intent.putExtra("projectLat", projectLatLng.latitude);
            intent.putExtra("projectLng", projectLatLng.longitude);
        }
        intent.putExtra("projectName", projectName);
        intent.putExtra("fromType", 1);
        intent.putExtra("projectRang", projectRang);
        String inCompanyTime = showInfoVehicle.getInCompanyTime();
        // The window ends at the return-to-company time when one is recorded. A missing value, or
        // one containing the placeholder date, ends the window at the current time instead.
        if (!TextUtils.isEmpty(inCompanyTime) && !inCompanyTime.contains("1990-01-01")) {
            intent.putExtra("EndTime", TimeUtils.getShortDateTime(inCompanyTime));
        } else {
            intent.putExtra("EndTime", TimeUtils.getNowDateTime());
        }
        // The site track list goes through application temp data under "Line". It holds whatever
        // drawProjectLineOnMap last stored.
        mApplication.addTempData("Line", vehicleTracks);
        startActivity(intent);
    }

    private void showVehicleDistributionInfo(DispatchDistribution data) {
        // A null detail response shows the generic server failure toast and leaves the panel as it
        // was.
        if (data == null) {
            showShortToast(R.string.failed_to_server);
            return;
        }
        // The panel appears without animation. Only hiding it slides.
        if (infoGroup.getVisibility() == View.GONE) {
            infoGroup.setVisibility(View.VISIBLE);
        }
        codeText.setText(data.getCode());
        vehicleCodeText.setText(data.getVehicleCode());
        carNumberText.setText(data.getCarNumber());
        driverNameText.setText(data.getDriverUserName());
        // Trip number within the order, followed by the trip volume and the running total, both in
        // one-decimal format.
        distributionCountText.setText(String.valueOf(data.getTransIndex()));
        volumeText.setText(df.format(data.getVolume()));
        aggregateVolumeText.setText(df.format(data.getCumulativeVolume()));

        // The site comes from the dispatch object loaded at start, not from the fresh detail
        // response. When it is missing, the site name and distance are left empty.
        DispatchProject line = mVehicleControl.getProjects();
        tvProjectName.setText(line != null ? line.getName() : "");
        constructionSite.setText(mVehicleControl.getConstructionSite());
        if (line != null) {
            // getDistance is divided by 1000 and labelled in km, so 12340 is shown as "12.34 km".
            double distanceKm = line.getDistance() / 1000.0;
            DecimalFormat dfd = new DecimalFormat("0.00");
            totalDistanceText.setText(dfd.format(distanceKm) + " km");
        } else {
            totalDistanceText.setText("");
        }
        stateNowText.setText(df.format(data.getSpeed()) + " km/h");

        String productionTime = data.getProductionTime();
        // Each timestamp is shown only when present and not starting with the placeholder date.
        // Otherwise its field is blanked, which also clears values left from a previously shown
        // vehicle.
        if (TextUtils.isEmpty(productionTime) || productionTime.startsWith("1990-01-01")) {
            orderTimeText.setText("");
        } else {
            orderTimeText.setText(TimeUtils.getDateTimeByFormat(productionTime, "yyyy-MM-dd HH:mm:ss"));
        }
        String companyTime = data.getOutCompanyTime();
        if (TextUtils.isEmpty(companyTime) || companyTime.startsWith("1990-01-01")) {
            companyTimeText.setText("");
            transportTimeText.setText("");
        } else {
            companyTimeText.setText(TimeUtils.getDateTimeByFormat(companyTime, "yyyy-MM-dd HH:mm:ss"));
            // Transport time counts from leaving the company to now, not to the return, so it
            // keeps growing on each open.
            transportTimeText.setText(TimeUtils.getDiffTimeFormCurrent(data.getOutCompanyTime(), "HH:mm:ss"));
        }
        String inProjectTime = data.getInProjectTime();
        if (TextUtils.isEmpty(inProjectTime) || inProjectTime.startsWith("1990-01-01")) {
            enterFactoryTimeText.setText("");
        } else {
            enterFactoryTimeText.setText(TimeUtils.getDateTimeByFormat(inProjectTime, "yyyy-MM-dd HH:mm:ss"));
        }
        String unburdenTime = data.getUnburdenTime();
        if (TextUtils.isEmpty(unburdenTime) || unburdenTime.startsWith("1990-01-01")) {
            startUnloadTimeText.setText("");
        } else {
            startUnloadTimeText.setText(TimeUtils.getDateTimeByFormat(unburdenTime, "yyyy-MM-dd HH:mm:ss"));
        }
        String outProjectTime = data.getOutProjectTime();
        if (TextUtils.isEmpty(outProjectTime) || outProjectTime.startsWith("1990-01-01")) {
            outFactoryTimeText.setText("");
        } else {
            outFactoryTimeText.setText(TimeUtils.getDateTimeByFormat(outProjectTime, "yyyy-MM-dd HH:mm:ss"));
        }
        String inCompanyTime = data.getInCompanyTime();
        if (TextUtils.isEmpty(inCompanyTime) || inCompanyTime.startsWith("1990-01-01")) {
            backTimeText.setText("");
        } else {
            backTimeText.setText(TimeUtils.getDateTimeByFormat(inCompanyTime, "yyyy-MM-dd HH:mm:ss"));
        }
        String endUnloadTime = data.getUnburdenEndTime();
        // Waiting time runs from arriving at the site to the start of unloading, and is shown only
        // when both timestamps are real. For example, an arrival at 10:00:00 and an unload at
        // 10:25:30 show 00:25:30.
        if (!TextUtils.isEmpty(unburdenTime) && !unburdenTime.startsWith("1990-01-01")
                && !TextUtils.isEmpty(inProjectTime) && !inProjectTime.startsWith("1990-01-01")) {
            waitingTimeText.setText(TimeUtils.getDiffTime(inProjectTime, unburdenTime, "HH:mm:ss"));
        } else {
            waitingTimeText.setText("");
        }
    }

    /**
     * 实现返回键
     */
    @Override
    public void onBackPressed() {
        // Back first slides the open panel away, is swallowed during the slide, and otherwise
        // leaves the screen.
        if (infoGroup.getVisibility() == View.VISIBLE && !isRunningAnimation) {
            hideDistributionInfo();
        } else if (isRunningAnimation) {
            // Do nothing
        } else {
            super.onBackPressed();
        }
    }

    @Event(value = {R.id.map_back_icon, R.id.btn_company, R.id.factory_img, R.id.common_back_icon, R.id.ly_all_in_eye},
            type = View.OnClickListener.class)
    private void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.map_back_icon:
                finish();
                break;
            case R.id.factory_img:
                showProjectLocation(17.0f);
                break;
            case R.id.btn_company:
                showCurCompanyLocation(17.0f);
                break;
            case R.id.common_back_icon:
                hideDistributionInfo();
                break;
            case R.id.ly_all_in_eye:
                showAllInMap();
                break;
        }
    }

    private void showCurCompanyLocation(float zoom) {
        // When the zoom differs, the camera flies to the company at that zoom. When it already
        // matches, -1 makes showAtLocation pan only. For example, from 15.3 one tap zooms to 17,
        // and a second tap only recentres.
        if (curZoom != zoom) {
            this.curZoom = zoom;
            showAtLocation(companyLatLng, curZoom);
        } else {
            showAtLocation(companyLatLng, -1);
        }
    }

    private void showProjectLocation(float zoom) {
        // Same zoom-or-pan rule as for the company, with a toast instead when the site position is
        // unknown.
        if (projectLatLng != null) {
            if (curZoom != zoom) {
                this.curZoom = zoom;
                showAtLocation(projectLatLng, curZoom);
            } else {
                showAtLocation(projectLatLng, -1);
            }
        } else {
            showShortToast("工地位置未知。");
        }
    }

    /**
     * 将整个地图所有车辆及公司定位点都放入试图中
     */
    private void showAllInMap() {
        // Fits the camera around the vehicle positions gathered so far plus the company and site.
        // curZoom becomes -1 because the fitted zoom is not known in advance, so the next company
        // or site tap sends an explicit zoom.
        if (latLngBoundsBuilder == null) {
            latLngBoundsBuilder = new LatLngBounds.Builder();
        }
        curZoom = -1;
        if (companyLatLng != null) {
            latLngBoundsBuilder.include(companyLatLng);
        }
        if (projectLatLng != null) {
            latLngBoundsBuilder.include(projectLatLng);
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBoundsBuilder.build()));
    }

    private void hideDistributionInfo() {
        // Ignored while a slide is running. The panel becomes GONE only when the animation ends.
        if (isRunningAnimation) {
            return;
        }
        infoGroup.startAnimation(getOutAnimation());
    }

    private TranslateAnimation getOutAnimation() {
        // Slides the panel down by its own height over 500 ms. The listener brackets the slide
        // with isRunningAnimation and hides the panel at the end.
        TranslateAnimation translAnim = new TranslateAnimation(0, 0, 0, infoGroup.getHeight());
        translAnim.setDuration(500);
        translAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isRunningAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isRunningAnimation = false;
                infoGroup.setVisibility(View.GONE);
            }
        });
        return translAnim;
    }

    /**
     * The company gets a fixed box 0.0045° high and 0.005° wide around companyLatLng; the site
     * gets a ring of projectRang around center. Each gets a name label 0.0025° north of its point.
     */
    private void createOverlay(LatLng center, String name, boolean isCompany) {

        int textColor = 0xff4000B8;// 工地颜色
        if (isCompany) {// 公司地址
            double lat = 0.0045;
            double lon = 0.005;
            // Corners are taken from companyLatLng, not from center. For a company at 39.0, 117.0,
            // the box spans latitudes 38.99775–39.00225 and longitudes 116.9975–117.0025.
            LatLng p1 = new LatLng(companyLatLng.latitude + lat / 2, companyLatLng.longitude - lon / 2);
            LatLng p2 = new LatLng(companyLatLng.latitude + lat / 2, companyLatLng.longitude + lon / 2);
            LatLng p3 = new LatLng(companyLatLng.latitude - lat / 2, companyLatLng.longitude - lon / 2);
            LatLng p4 = new LatLng(companyLatLng.latitude - lat / 2, companyLatLng.longitude + lon / 2);
            LatLng p5 = new LatLng(p1.latitude, p1.longitude);
            List<LatLng> pts = new ArrayList<LatLng>();
            pts.add(p1);
            pts.add(p2);
            // Points are added in the order NW, NE, SE, SW and then NW again, so the outline
            // closes without crossing. A fill colour of 0 leaves the box fully transparent.
            pts.add(p4);
            pts.add(p3);
            pts.add(p5);
            PolygonOptions polygonOption = new PolygonOptions().points(pts).stroke(new Stroke(2, 0xAA2CB1E1))
                    .fillColor(0);
            mBaiduMap.addOverlay(polygonOption);
            textColor = 0xff131326;
        } else {// 工地地址
            // A missing or non-positive radius falls back to 250, and the fallback is stored in
            // the field as well.
            if (projectRang <= 0) {
                projectRang = 250;
            }
            CircleOptions circleOption = new CircleOptions().radius(projectRang).stroke(new Stroke(2, 0xff4000B8))
                    .fillColor(0).center(center);
            // Only the site overlays are kept, so createProjectOverlay can remove and redraw them.
            // The company overlays stay for the life of the map.
            projectCircleOverlay = mBaiduMap.addOverlay(circleOption);
        }
        LatLng textLatLng = new LatLng(center.latitude + 0.0025, center.longitude);
        OverlayOptions textOption = new TextOptions().bgColor(0x00000000).fontSize(36).fontColor(textColor)
                .text(TextUtils.isEmpty(name) ? "工地" : name).rotate(0).position(textLatLng);
        Overlay textOverlay = mBaiduMap.addOverlay(textOption);
        if (!isCompany) {
            projectTextOverlay = textOverlay;
        }
    }

    // 更新工地信息
    private void createProjectOverlay(DispatchProject projects) {
        // A missing project, or one at 0,0, leaves the current site drawing and fields untouched.
        if (projects == null || (projects.getLatitude() == 0 && projects.getLongitude() == 0)) {
            return;
        }
        // The old ring and label are removed first, so each refresh shows exactly one site
        // drawing, even if the site moved or its radius changed.
        if (projectCircleOverlay != null) {
            projectCircleOverlay.remove();
        }
        if (projectTextOverlay != null) {
            projectTextOverlay.remove();
        }
        projectLatLng = new LatLng(projects.getLatitude(), projects.getLongitude());
        projectName = projects.getName();
        projectRang = projects.getRang();
        createOverlay(projectLatLng, projectName, false);
    }

    // 更新车辆信息
    private void showVehicleMarker(List<DispatchDistribution> vehicles) {
        // Old markers are cleared before the empty check, so an empty or null list leaves no
        // vehicles on the map.
        removeAllMarkers();
        if (vehicles == null || vehicles.size() == 0) {
            return;
        }
        for (DispatchDistribution vehicle : vehicles) {
            createMarker(type_distribution, vehicle);
        }
    }

    private void removeAllMarkers() {
        for (Overlay overlay : vehicleMarkers) {
            overlay.remove();
        }
        vehicleMarkers.clear();
        // The fresh builder drops earlier vehicle positions, as well as any company and site
        // points that showAllInMap added.
        latLngBoundsBuilder = new LatLngBounds.Builder();// 构建用来显示整条轨迹车辆的最大边界
    }

    private void createMarker(int type, DispatchDistribution distribution) {
        switch (type) {
            case type_company:
                BitmapFactory.Options options = new BitmapFactory.Options();
                // inJustDecodeBounds makes decodeResource read only the icon's size without
                // creating a bitmap. The size feeds the map isNeedShowAtCenter uses.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), R.mipmap.start_node_icon, options);
                companyIconMap.put("width", options.outWidth);
                companyIconMap.put("height", options.outHeight);

                MarkerOptions startOp = new MarkerOptions().position(companyLatLng).icon(
                        BitmapDescriptorFactory.fromResource(R.mipmap.start_node_icon));
                Bundle bundle1 = new Bundle();
                bundle1.putInt("type", type);
                startOp.extraInfo(bundle1);
                startOp.animateType(MarkerOptions.MarkerAnimateType.grow);
                mBaiduMap.addOverlay(startOp);
                break;
            case type_project:
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                options2.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), R.mipmap.start_node_icon, options2);
                projectIconMap.put("width", options2.outWidth);
                projectIconMap.put("height", options2.outHeight);
                MarkerOptions endOp = new MarkerOptions().position(projectLatLng).icon(
                        BitmapDescriptorFactory.fromResource(R.mipmap.end_node_icon));
                Bundle bundle2 = new Bundle();
                bundle2.putInt("type", type);
                endOp.extraInfo(bundle2);
                endOp.animateType(MarkerOptions.MarkerAnimateType.grow);
                mBaiduMap.addOverlay(endOp);
                break;
            case type_distribution:
                // A vehicle without coordinates is given a random point near the company, and its
                // direction is set too. The DispatchDistribution object is changed in place, so
                // the info window and the Bundle below use that same point.
                getRandomLatLng(distribution);

                // The shared view is inflated once. Each vehicle then restyles it, and fromView
                // captures the current look as this marker's icon.
                if (markerView == null) {
                    markerView = getLayoutInflater().inflate(R.layout.vehicle_control_maker_view, null);
                }
                LinearLayout vehicleLayout = (LinearLayout) markerView.findViewById(R.id.ly_vehicle_status);
                TextView textView = (TextView) markerView.findViewById(R.id.tv_car_number);
                ImageView imageView = (ImageView) markerView.findViewById(R.id.iv_car_icon);
                // The vehicle's GPS-state colour fills the badge background and the code text, and
                // the car icon is turned by the vehicle's direction in degrees.
                int gpsStateColor = distribution.getGpsStateColor();
                vehicleLayout.setBackgroundColor(gpsStateColor);
                textView.setTextColor(gpsStateColor);
                textView.setText(distribution.getVehicleCode());
                imageView.setRotation(distribution.getDirect());
                LatLng vehicleLatLng = new LatLng(distribution.getLatitude(), distribution.getLongitude());
                MarkerOptions op = new MarkerOptions().position(vehicleLatLng).icon(
                        BitmapDescriptorFactory.fromView(markerView));
                op.animateType(MarkerOptions.MarkerAnimateType.grow);
                Bundle bundle = new Bundle();
                bundle.putInt("type", type);
                // The whole vehicle is stored in the marker's Bundle, so the click listener can
                // rebuild the info window without a lookup.
                bundle.putSerializable("item", distribution);
                op.extraInfo(bundle);
                Overlay overlay = mBaiduMap.addOverlay(op);
                vehicleMarkers.add(overlay);
                // latLngBoundsBuilder must exist by now. initLineControlView or removeAllMarkers
                // always creates it before this branch runs.
                latLngBoundsBuilder.include(vehicleLatLng);
                // Reopens the window for the selected vehicle on each redraw. TextUtils.equals
                // also matches two nulls, so an empty selection matches only an empty code.
                if (TextUtils.equals(distribution.getVehicleCode(), selectedVehicleCode)) {
                    createInfoWindow(distribution);
                }
                break;
        }
    }

    /**
     * 随机取匹配的公司附近的经纬度信息
     */
    private void getRandomLatLng(DispatchDistribution distribution) {
        // Only an exact 0,0 position counts as missing. A vehicle with one zero coordinate keeps
        // its own position.
        if (distribution.getLatitude() == 0 && distribution.getLongitude() == 0) {
            distribution.setLatitude(getRandomLat());
            distribution.setLongitude(getRandomLng());
            distribution.setDirect(getRandomDirect());
        }
    }

    private double getRandomLat() {
        double latitude = companyLatLng.latitude;
        Random random = new Random();
        // Offset of 0–119 steps of 0.00001°, added or subtracted at random. For a company latitude
        // of 39.1, radvalue 57 and type 1, the result is 39.10057.
        int radvalue = random.nextInt(120);
        int type = random.nextInt(2);
        double lon;
        if (type > 0) {
            lon = latitude + radvalue / 100000d;
        } else {
            lon = latitude - radvalue / 100000d;
        }
        Log.i(TAG, "getRandomLat()-->[type = " + type + ",radvalue = " + radvalue + ",lon = " + lon + "]");
        return lon;
    }

    private int getRandomDirect() {
        Random random = new Random();
        // Random heading from 0 to 359 degrees, used to rotate the car icon.
        int radvalue = random.nextInt(360);
        return radvalue;
    }

    /**
     * 随机取匹配的公司附近的经纬度信息
     *
     * @return 经度
     */
    private double getRandomLng() {
        double longitude = companyLatLng.longitude;
        Random random = new Random();
        // Like getRandomLat, but with 0–99 steps, so the longitude spread is slightly narrower
        // than the latitude spread.
        int radvalue = random.nextInt(100);
        int type = random.nextInt(2);
        double lat;
        if (type > 0) {
            lat = longitude + radvalue / 100000d;
        } else {
            lat = longitude - radvalue / 100000d;
        }
        Log.i(TAG, "getRandomLng()-->[type = " + type + ",radvalue = " + radvalue + ",lon = " + lat + "]");
        return lat;
    }

    private void hideWindowInfo() {
        // Clearing both the code and the vehicle stops createMarker from reopening the window, and
        // turns the info action into a no-op until the next selection.
        mBaiduMap.hideInfoWindow();
        selectedVehicleCode = "";
        showInfoVehicle = null;
    }

    // 弹出Marker窗口
    private void createInfoWindow(DispatchDistribution vehicle) {
        // The selection is recorded before the window is built. The info and track buttons read
        // showInfoVehicle when clicked, so they always act on the latest vehicle even though their
        // listeners are attached only once.
        selectedVehicleCode = vehicle.getVehicleCode();
        showInfoVehicle = vehicle;
        if (infoView == null) {
            infoView = getLayoutInflater().inflate(R.layout.vehicle_control_info_window, null);
            infoView.findViewById(R.id.ly_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getVehicleDistributionInfo();
                }
            });
            infoView.findViewById(R.id.ly_track).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lookVehicleTrack();
                }
            });
        }
        TextView vehicleCode = (TextView) infoView.findViewById(R.id.vehicle_code);
        TextView carNumber = (TextView) infoView.findViewById(R.id.car_number);
        TextView driverName = (TextView) infoView.findViewById(R.id.driver_name);
        TextView lastGpsTime = (TextView) infoView.findViewById(R.id.lastGpsTime_text);
        TextView vehicleDirectionState = (TextView) infoView.findViewById(R.id.vehicleDirectionStateText);
        vehicleCode.setText(vehicle.getVehicleCode());
        carNumber.setText(vehicle.getCarNumber());
        // A null driver name is shown as empty text. The GPS time is shown as time of day only.
        driverName.setText(vehicle.getDriverUserName() == null ? "" : vehicle.getDriverUserName());
        String gpsTime = TimeUtils.getDateTimeByFormat(vehicle.getGpsTime(), "HH:mm:ss");
        lastGpsTime.setText(gpsTime);

        // States 1, 2 and 3 read "going to site", "at site" and "returning to plant". States 5 and
        // 100 read "finished", and any other state is shown like state 1.
        switch (vehicle.getState()) {
            case 1:
                vehicleDirectionState.setTextColor(Color.parseColor("#dc9f06"));
                vehicleDirectionState.setText("去工地");
                break;
            case 2:
                vehicleDirectionState.setTextColor(Color.parseColor("#0099cd"));
                vehicleDirectionState.setText("在工地");
                break;
            case 3:
                vehicleDirectionState.setTextColor(Color.parseColor("#30c81b"));
                vehicleDirectionState.setText("回厂中");
                break;
            case 5:
            case 100:
                vehicleDirectionState.setTextColor(Color.parseColor("#8f999b"));
                vehicleDirectionState.setText("已完成");
                break;
            default:
                vehicleDirectionState.setTextColor(Color.parseColor("#dc9f06"));
                vehicleDirectionState.setText("去工地");
                break;
        }

        LatLng ll = new LatLng(vehicle.getLatitude(), vehicle.getLongitude());
        // The window is anchored at the vehicle and raised by the marker view's height, so it sits
        // above the marker icon.
        InfoWindow mInfoWindow = new InfoWindow(infoView, ll, 0 - markerView.getHeight());
        mBaiduMap.showInfoWindow(mInfoWindow);
        // The camera moves only when the window would fall off screen. Below zoom 17 it zooms in
        // to 17, otherwise it only pans; for example, 14 goes to 17 while 18 stays at 18.
        if (isNeedShowAtCenter(ll, type_distribution)) {
            if (curZoom < DEFAULT_ZOOM_LEVEL) {
                this.curZoom = DEFAULT_ZOOM_LEVEL;
                showAtLocation(ll, curZoom);
            } else {
                showAtLocation(ll, -1);
            }
        }
    }

    /**
     * A zoom of zero or below keeps the current zoom, which is why callers pass -1 for pan-only
     * moves.
     */
    private void showAtLocation(LatLng ll, float zoom) {
        if (mBaiduMap == null) {
            return;
        }
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll);
        if (zoom > 0) {
            builder.zoom(zoom);
        }
        MapStatusUpdate msUpdate = MapStatusUpdateFactory.newMapStatus(builder.build());
        mBaiduMap.animateMapStatus(msUpdate);
    }

    private boolean isNeedShowAtCenter(LatLng latLng, int type) {
        // Without a map or projection, the answer defaults to true, so the caller recentres.
        if (mBaiduMap == null || mBaiduMap.getProjection() == null) {
            return true;
        }
        Point point = mBaiduMap.getProjection().toScreenLocation(latLng);
        switch (type) {
            case type_distribution:
                // The window is taken to be centred on the point and raised by the marker height.
                // With a 1080-pixel screen, a 400-pixel window and point.x = 150, the left edge is
                // at -50, so the result is true.
                int infoWidth = infoView.getWidth();
                int infoHeight = infoView.getHeight();
                if (point.x - (infoWidth / 2) < 0 || point.x + (infoWidth / 2) > mApplication.getScreenWidth()
                        || point.y - markerView.getHeight() - (infoHeight / 2) < 20
                        || point.y - markerView.getHeight() > mApplication.getScreenHeight()) {
                    return true;
                }
                break;
            // Company and site markers are checked against their icon size on every side. Other
            // types fall through to false.
            case type_company:
                if (point.x - companyIconMap.get("width") < 0
                        || point.x + companyIconMap.get("width") > mApplication.getScreenWidth()
                        || point.y - companyIconMap.get("height") < 0
                        || point.y + companyIconMap.get("height") > mApplication.getScreenHeight()) {
                    return true;
                }
                break;
            case type_project:
                if (point.x - projectIconMap.get("width") < 0
                        || point.x + projectIconMap.get("width") > mApplication.getScreenWidth()
                        || point.y - projectIconMap.get("height") < 0
                        || point.y + projectIconMap.get("height") > mApplication.getScreenHeight()) {
                    return true;
                }
                break;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The Baidu MapView must receive the activity's pause, resume and destroy calls. The
        // refresh button is paused as well, so no requests fire while the screen is hidden.
        mMapView.onPause();
        refreshBtn.pause();
    }

    /**
     * 销毁图形资源.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // coder is still null when onCreate finished early, hence the check. mMapView exists in
        // that case because injection ran first.
        if (coder != null) coder.destroy();
        mMapView.onDestroy();
        refreshBtn.stop();
    }

    /**
     * 打开地图资源.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        refreshBtn.resume();
    }

    private void getAddressInfo(LatLng latLng) {
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(latLng);
        // When reverseGeoCode reports that the request was not sent, a toast replaces the wait
        // dialog. Otherwise the dialog stays up until onGetReverseGeoCodeResult.
        if (!coder.reverseGeoCode(reverseGeoCodeOption)) {
            showShortToast("获取地址失败!");
            return;
        } else {
            showWaitingDialog();
        }
    }

    private void showWaitingDialog() {
        // The geocode dialog is built once and reused. Touches outside it do not close it.
        if (dialog == null) {
            dialog = new WaitingDialog(this);
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setWaitMessage("正在获取位置信息，请稍后...");
        dialog.show();
    }

    private void hideWaitingDialog() {
        if (dialog == null) {
            return;
        } else {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Closes the wait dialog opened by getAddressInfo.
        hideWaitingDialog();
    }

    // 网络加载数据
    private void getProjectTrackFromServer(String id) {
        // The manager is created again only if it is missing. This call uses the form without a
        // dialog flag or message.
        if (mSupportManager == null) {
            mSupportManager = new ServerSupportManager(this, this);
        }
        List<Parameter> params = new ArrayList<>();
        params.add(new Parameter("ProjectId", id));
        params.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        mSupportManager.supportRequest(Configuration.getDistributionGpsByIdUrl(), params, PROJECT_TRACK_REQUEST);
    }

    // 当前类的dialog
    private void showDialog() {
        // A new shared dialog is created on each call. The back key can cancel it, but touches
        // outside it do not.
        waitingDialog = new WaitingDialog(this);
        waitingDialog.setCancelable(true);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.show();
    }

    private void dismissDialog() {
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    // 网络请求回调
    @Override
    public void onCallBack(NetStatus netStatus, String result, int requestCode) {
        // Every response after the first dismisses the shared dialog, including later refreshes,
        // where dismissDialog does nothing because the dialog is already gone.
        if (!isFirstLoadData) {
            dismissDialog();
        } else {
            isFirstLoadData = false;
        }
        // When HttpResponse rejects the network status, result is shown as a toast and nothing is
        // parsed.
        if (!HttpResponse(netStatus, result, true)) {
            showShortToast(result);
            return;
        }
        switch (requestCode) {
            case KEY_VEHICLES_STATUS:
                BaseResult<MapControlVehicle> baseVehicleResult = JSONUtil.fromJson(result,
                        new TypeToken<BaseResult<MapControlVehicle>>() {
                        });
                if (baseVehicleResult == null) {
                    showShortToast(R.string.failed_to_server);
                    return;
                }
                // A stat of 1 means success; any other value shows the server's message and leaves
                // the map unchanged.
                if (baseVehicleResult.getStat() != 1) {
                    showShortToast(baseVehicleResult.getMsg());
                    return;
                }
                if (!firstInActivity) {
                    showShortToast("刷新成功");
                } else {
                    firstInActivity = false;
                }

                MapControlVehicle controlVehicle = baseVehicleResult.getData();
                if (controlVehicle == null) {
                    showShortToast("数据加载失败");
                    return;
                }
                // An open vehicle grid lists the old data, so it is closed before the strips are
                // rebound.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                // Markers, strips and the site drawing are all rebuilt from the same response,
                // which keeps the three views in step.
                showVehicleMarker(controlVehicle.getVehicles());
                bindLineVehicleView(controlVehicle.getVehicles(), controlVehicle.getProject());
                createProjectOverlay(baseVehicleResult.getData().getProject());
                break;
            case KEY_DISTRIBUTION_INFO:
                BaseResult<DispatchDistribution> infoResult = JSONUtil.fromJson(result,
                        new TypeToken<BaseResult<DispatchDistribution>>() {
                        });
                if (infoResult == null) {
                    showShortToast(R.string.failed_to_server);
                    return;
                }
                if (infoResult.getStat() != 1) {
                    showShortToast(infoResult.getMsg());
                    return;
                }
                DispatchDistribution distribution = infoResult.getData();
                showVehicleDistributionInfo(distribution);
                break;
            case PROJECT_TRACK_REQUEST:
                NewBaseResult<VehicleTrack> lineTracks = JSONUtil.fromJson(result,
                        new TypeToken<NewBaseResult<VehicleTrack>>() {
                        });
                if (lineTracks == null) {
                    showShortToast(R.string.failed_to_server);
                    return;
                }
                if (lineTracks.getStat() != 1) {
                    showShortToast(lineTracks.getMsg());
                    return;
                }
                // The track list goes to drawProjectLineOnMap, which also keeps it for
                // lookVehicleTrack.
                List<VehicleTrack> tracks = lineTracks.getData();
                drawProjectLineOnMap(tracks);
                break;
        }
    }

    // 绘制轨迹线
    private void drawProjectLineOnMap(List<VehicleTrack> vehicleTracks) {
        // An empty or null list keeps the previous tracks field and draws nothing.
        if (vehicleTracks == null || vehicleTracks.size() == 0) {
            return;
        }
        this.vehicleTracks = vehicleTracks;
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i < vehicleTracks.size(); i++) {
            VehicleTrack vehicleLine = vehicleTracks.get(i);
            LatLng lot = new LatLng(vehicleLine.getLatitude(), vehicleLine.getLongitude());
            points.add(lot);
        }
        // 构建绘制折线的Option对象
        if (points.size() >= 2) {
            OverlayOptions polylineOp = new PolylineOptions().points(points).width(10).zIndex(0x07).dottedLine(true)
                    .color(Color.parseColor("#ee3323"));
            mBaiduMap.addOverlay(polylineOp);
        }
    }

    /**
     * 绑定生产线上车辆及数据
     */
    public void bindLineVehicleView(List<DispatchDistribution> vehicles, DispatchProject project) {
        // A null or empty list returns early and leaves the strips and the cluster badge as they
        // were.
        if (vehicles == null || vehicles.size() == 0) {
            return;
        }
        // Without a project, the distance defaults to 1, which avoids dividing by zero in the
        // strips.
        double totalDistance = 1L;
        if (project != null) {
            totalDistance = project.getDistance();
        }
        List<DispatchDistribution> goList = new ArrayList<>();
        List<DispatchDistribution> backList = new ArrayList<>();
        List<DispatchDistribution> clusterList = new ArrayList<>();
        int clusterCount = 0;
        for (int i = 0; i < vehicles.size(); i++) {
            DispatchDistribution vehicle = vehicles.get(i);
            // Each vehicle's index records its position in this response.
            vehicle.setIndex(i);
            // State 1 goes to the outbound strip, state 2 to the site cluster and state 3 to the
            // return strip. Other states, such as 5 or 100, appear in none of them.
            switch (vehicle.getState()) {
                case 1:
                    goList.add(vehicle);// 根据状态分类
                    break;
                case 2:
                    clusterList.add(vehicle);
                    clusterCount++;
                    break;
                case 3:
                    backList.add(vehicle);// 根据状态分类
                    break;
            }
        }
        goGroup.setChildViewPercentage(goList, totalDistance);
        backGroup.setChildViewPercentage(backList, totalDistance);

        vehicleCountText.setOnClickListener(vehicleClick);
        // The cluster list rides on the view's tag, so vehicleClick can read it without a field.
        vehicleCountText.setTag(clusterList);
        if (clusterCount == 0) {
            projectClusterGroup.setVisibility(View.INVISIBLE);
        } else if (clusterCount == 1) {
            projectClusterGroup.setVisibility(View.VISIBLE);
            DispatchDistribution lastVehicle = clusterList.get(0);
            String str = lastVehicle.getVehicleCode();
            // A single vehicle shows at most its last three code characters, so "A10025" becomes
            // "025", inside a circle of its GPS colour.
            String code = str.length() > 3 ? str.substring(str.length() - 3, str.length()) : str;
            vehicleCountText.setText(code);
            projectClusterIv.drawCircleColor(true);
            projectClusterIv.setCircleColor(lastVehicle.getGpsStateColor());
        } else {
            projectClusterGroup.setVisibility(View.VISIBLE);
            projectClusterIv.drawCircleColor(false);
            Picasso.with(this).load(R.mipmap.vehicle_cluster_yellow).into(projectClusterIv);
            // Several vehicles show the cluster icon, loaded by Picasso, and a count such as "4辆".
            vehicleCountText.setText(clusterCount + "辆");
        }
    }

    private View.OnClickListener vehicleClick = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Every view using this listener carries a List<DispatchDistribution> in its tag. The
            // cluster badge gets it from bindLineVehicleView; the strip views read the same tag in
            // the else branch.
            List<DispatchDistribution> distributions = (List<DispatchDistribution>) view.getTag();
            if (view.getId() == R.id.project_vehicle_count) {// 车辆集群点击
                // An empty cluster zooms to the site at 18, or only pans when already at 18. One
                // vehicle opens its window, and several open the grid popup.
                if (distributions == null || distributions.size() == 0) {
                    if (projectLatLng == null) {
                        showShortToast("工地位置未知。");
                        return;
                    }
                    if (curZoom != 18f) {
                        curZoom = 18f;
                        showAtLocation(projectLatLng, curZoom);
                    } else {
                        showAtLocation(projectLatLng, -1);
                    }
                    return;
                } else if (distributions.size() == 1) {
                    createInfoWindow(distributions.get(0));
                } else {
                    showVehiclePopWindow(distributions, view);
                }
            } else {// 车辆点击
                // On a strip, several vehicles open the grid, one opens its window, and an empty
                // or missing list does nothing.
                if (distributions == null) {
                    return;
                }
                if (distributions.size() > 1) {
                    showVehiclePopWindow(distributions, view);
                } else if (distributions.size() == 1) {
                    createInfoWindow(distributions.get(0));
                }
            }
        }

    };

    // popupWindow部分
    private void showVehiclePopWindow(List<DispatchDistribution> vehicleFragments, final View v) {
        View view = getLayoutInflater().inflate(R.layout.popwindow_vehicle_gridview, null);
        TriangleView target = (TriangleView) view.findViewById(R.id.triangleView);
        MaxHeightGridView gridView = (MaxHeightGridView) view.findViewById(R.id.vehicle_gridView);
        final VehicleInFactoryAdapter adapter = new VehicleInFactoryAdapter(this);

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        // The layout is inflated before this check, but nothing is shown for an empty list.
        int number = vehicleFragments.size();
        if (number == 0) {
            return;
        }
        // At most three columns; for example, five vehicles give three columns and two rows.
        int showCount = number > 3 ? 3 : number;

        adapter.setDistributions(vehicleFragments);
        gridView.setAdapter(adapter);
        gridView.setNumColumns(showCount);
        // The grid may not grow taller than the space above the tapped view minus 20 dp.
        gridView.setMaxHeight(location[1] - DensityUtil.dp2px(this, 20));// 设置统计列表最大高度
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DispatchDistribution vehicle = (DispatchDistribution) adapterView.getItemAtPosition(i);
                createInfoWindow(vehicle);
            }
        });

        int popViewWidth = DensityUtil.dp2px(this, 45) * showCount;
        // The popup is 45 dp per column and centred over the view. At density 3 with three
        // columns, a view at x = 500 that is 60 pixels wide gives width 405 and x = 500 − 202 + 30
        // = 328.
        int x = location[0] - (popViewWidth / 2) + (v.getWidth() / 2);
        // With BOTTOM gravity, y counts up from the screen bottom, so the popup's lower edge sits
        // at the top of the tapped view.
        int y = mApplication.getScreenHeight() - location[1];
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) target.getLayoutParams();
        // When the centred popup would spill off the left or right edge, the pointer moves to that
        // side with a margin, so it still points at the view's centre, 5 dp inset.
        if (x < 0) {
            params.gravity = Gravity.START;
            params.leftMargin = location[0] + v.getWidth() / 2 - DensityUtil.dp2px(this, 5);
        } else if (x + popViewWidth > mApplication.getScreenWidth()) {
            params.gravity = Gravity.END;
            params.rightMargin = mApplication.getScreenWidth() - location[0] - v.getWidth() / 2
                    - DensityUtil.dp2px(this, 5);
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL;
        }
        // The popup is focusable and closes on outside touches, which needs the transparent
        // background. Picking a grid item opens the info window but leaves the popup open.
        popupWindow = new PopupWindow(view, popViewWidth, ActionBar.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_bg));
        popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.START, x, y);
    }

}
