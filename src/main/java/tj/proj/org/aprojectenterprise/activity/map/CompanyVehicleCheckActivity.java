/*
 * Shows the current company's vehicles on a Baidu map as clustered markers around a rectangle
 * drawn at the company's position, with a paged grid menu for picking a vehicle and info windows
 * for single vehicles or clusters. onCreate builds the map, refresh button and empty menu, in that
 * order, and then asks the server for vehicle locations. Each reply reaches onCallBack, which
 * refills the menu pages, rebuilds the cluster items and keeps any open vehicle info window
 * current. The refresh button triggers later requests on tap or on its own timer, and the pause
 * and resume handlers stop and restart that timer.
 */
package tj.proj.org.aprojectenterprise.activity.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.activity.menus.VehicleClusterManager;
import tj.proj.org.aprojectenterprise.activity.menus.VehicleClusterRender;
import tj.proj.org.aprojectenterprise.activity.menus.VehicleItem;
import tj.proj.org.aprojectenterprise.adapter.VehicleMenuAdapter;
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.VehicleLocation;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.ScrollGridView;
import tj.proj.org.aprojectenterprise.views.progress.AutoRefreshProgressButton;

/**
 * Activity that also receives the vehicle-list replies itself, because it passes itself as the
 * callback to ServerSupportManager.
 */
public class CompanyVehicleCheckActivity extends CommonActivity implements OnAjaxCallBack{
    @ViewInject(R.id.mapView)
    private MapView mapView;
    @ViewInject(R.id.vehicle_menu_btn)
    private TextView btnVehicleMenu;
    @ViewInject(R.id.refreshBtn)
    private AutoRefreshProgressButton btnRefresh;
    @ViewInject(R.id.vehicle_select_menu)
    private ViewPager mVehicleViewPage;
    @ViewInject(R.id.vehicle_select_indicator_group)
    private LinearLayout indicatorGroup;
    /**
     * One dot per menu page, in page order; onPageSelected uses the pager's current index to pick
     * the dot to highlight.
     */
    private List<ImageView> indicators;
    @ViewInject(R.id.vehicle_select_menu_group)
    private LinearLayout vehicleMenuGroup;
    private ServerSupportManager mSupportManager;
    private VehiclePageAdapter pageAdapter;
    private List<GridView> pageItems;
    private List<VehicleMenuAdapter> adapters;
    /**
     * Number of grid rows on one menu page; multiplied by rowCount it gives how many vehicles a
     * page holds.
     */
    private static final int ROW_COUNT_PER_PAGE = 3;
    /**
     * Used as the grid's column count; it is set by createMenuPage from the pager width and stays
     * 0 until that succeeds.
     */
    private int rowCount;
    private BaiduMap mBaiduMap;
    private LatLng companyLatLng;

    private final float DEFAULT_MAP_ZOOM = 16;
    /**
     * Overlays that removeAllMarkers takes off the map and forgets on every data refresh.
     */
    private List<Overlay> vehicleMarkers = new ArrayList<>();
    /**
     * Set by onPause so that onResume resumes the auto-refresh timer only after a real pause, not
     * on the first resume after onCreate has already started it.
     */
    private boolean needResumeAutoRefresh = false;
    private List<VehicleLocation> mVehicles;
    /**
     * Lets the first successful load pass silently while later ones show a refresh toast.
     */
    private boolean firstInActivity = true;
    /**
     * Id of the vehicle whose info window is open, or -1 after hideWindowInfo or a cluster window;
     * onCallBack uses it to redraw that window with fresh data.
     */
    private int popWindowVehicleId;
    /**
     * Makes onCallBack zoom to DEFAULT_MAP_ZOOM only after the first successful load.
     */
    private boolean isFirstShowLocation = true;
    /**
     * Single inflated views reused for every marker snapshot, so each descriptor is built from the
     * view's state at the moment fromView is called.
     */
    private View markerView, clusterMarkerView;
    private VehicleClusterManager mClusterManager;
    private VehicleClusterRender mRender;
    View clusterInfoView;
    View infoView;
    /**
     * Marker icons decoded once on first use and then shared by all vehicle markers.
     */
    private Bitmap vehicleBitmap, offlineVehicleBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_company_vehicle_check);
        x.view().inject(this);
        initMapView();
        initRefreshButton();
        initVehicleMenu();
        getDataFromServer(true);
        btnRefresh.start();
    }


    /**
     * Builds a request carrying the current company id and sends it to the vehicle-location URL;
     * the manager is created lazily once and reused, with this activity as the reply target.
     */
    private void getDataFromServer(boolean requiredTransparent){
        if(null == mSupportManager) {
            mSupportManager = new ServerSupportManager(this, this);
        }
        int compId = mApplication.getMyself().getCurCompany().getId();
        List<Parameter> params = new ArrayList<>();
        params.add(new Parameter("CompanyId", String.valueOf(compId)));
        mSupportManager.supportRequest(Configuration.getVehicleLocationListUrl(), params,
                requiredTransparent, getString(R.string.loading));
    }

    @Override
    public void onCallBack(NetStatus netStatus, String result, int mothed) {
        if(!HttpResponse(netStatus, result, true)){
            return;
        }
        NewBaseResult<VehicleLocation> baseResult =  JSONUtil.fromJson(result, new TypeToken<NewBaseResult<VehicleLocation>>(){});
        if(null == baseResult){
            showShortToast(R.string.failed_to_server);
            return;
        }
        if(baseResult.getStat() != 1){
            showShortToast(baseResult.getMsg());
            return;
        }
        if(!firstInActivity){
            showShortToast("刷新成功!");
        }else{
            firstInActivity = false;
        }

        mVehicles = baseResult.getData();
        // Pages are built once, on the first reply that has vehicles; later replies reslice the
        // new list into the existing pages, each page keeping its fixed index window.
        if(adapters.size() == 0 && mVehicles.size() > 0){
            createMenuPage();
        }else {
            for (int i = 0; i < adapters.size(); i++) {
                setVehicleAdapterData(i, adapters.get(i));
            }
        }
        removeAllMarkers();
        // Clusters are rebuilt from scratch on each reply, so a vehicle missing from the new list
        // disappears from the map.
        mClusterManager.clearItems();
        for (VehicleLocation vl : mVehicles) {
            // Vehicles reporting exactly 0,0 are given a random position and heading near the
            // company before they become map items.
            getRandomLatLng(vl);
            VehicleItem item = new VehicleItem(vl, mOnBitmapDescriptor);
            mClusterManager.addItem(item);
            // Redraws the open window with isClickMenu true, which also recenters the map on the
            // vehicle's new position.
            if (popWindowVehicleId == vl.getId()){
                //保持弹出框一直最新
                showOnlineVehicleInfo(vl, true);
            }
        }
        // Clustering runs only after all items are added; the manager is then registered for map
        // status changes so zooming re-clusters the markers.
        mClusterManager.cluster();
        mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
        if(isFirstShowLocation){
            isFirstShowLocation = false;
            // The first load zooms to 16 and tells the cluster manager, since its stored zoom is
            // what later zoom-in steps add to.
            float maxZoomLevel = DEFAULT_MAP_ZOOM;
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(maxZoomLevel));
            mClusterManager.setCurZoom(maxZoomLevel);
        }

    }

    /**
     * Closes any info window and clears the tracked vehicle id, so the next refresh will not
     * reopen it.
     */
    private void hideWindowInfo(){
        mBaiduMap.hideInfoWindow();
        popWindowVehicleId = -1;
    }

    private void removeAllMarkers(){
        for(Overlay o : vehicleMarkers){
            o.remove();
        }
        vehicleMarkers.clear();
    }

    /**
     * Only a position of exactly 0,0 is replaced; the heading is randomized in the same step so
     * the icon still gets a rotation.
     */
    private void getRandomLatLng(VehicleLocation vl){
        if(vl.getVLatitude() == 0 && vl.getVLongitude() == 0){
            vl.setVLatitude(getRandomLat());
            vl.setVLongitude(getRandomLng());
            vl.setVDirect(getRandomDirect());
        }
    }

    /**
     * Returns the company latitude shifted up or down by 0 to 119 hundred-thousandths of a degree,
     * e.g. radvalue 57 with type 0 gives lat minus 0.00057. The largest shift, 0.00119, is under
     * the 0.00225 half-height of the company rectangle, so the point lands inside it.
     * companyLatLng must already be set by createCompanyOverlay.
     */
    private double getRandomLat(){
        double lat = companyLatLng.latitude;
        Random r = new Random();
        int value = 120;
        int radvalue = r.nextInt(value);
        int type = r.nextInt(2);
        if(type > 0){//+ value
            lat = lat + radvalue / 100000.0;
        }else{// - value
            lat = lat - radvalue / 100000.0;
        }
        Log.i(TAG, "getRandomLat()-->[type = " + type + ",radvalue = " + radvalue + ",lon = " + lat + "]");
        return lat;
    }

    /**
     * Random heading in whole degrees from 0 to 359, used as the marker icon's rotation.
     */
    private int getRandomDirect(){
        Random r = new Random();
        int value = 360;
        return r.nextInt(value);
    }

    /**
     * Same scheme as getRandomLat with a range of 0 to 99, so the largest shift is 0.00099
     * degrees, inside the rectangle's 0.0025 half-width.
     */
    private double getRandomLng(){
        double lng = companyLatLng.longitude;
        Random r = new Random();
        int value = 100;
        int radvalue = r.nextInt(value);
        int type = r.nextInt(2);
        if(type > 0){
            lng = lng + radvalue / 100000.0;
        }else{
            lng = lng - radvalue / 100000.0;
        }
        Log.i(TAG, "getRandomLng()-->[type = " + type + ",radvalue = " + radvalue + ",lon = " + lng + "]");
        return lng;
    }


    /**
     * Wires the map to the cluster manager and its renderer; the renderer asks this activity for
     * cluster icons through getClusterViewDescriptor with the cluster size.
     */
    private void initMapView(){
        //隐藏缩放控件
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setTrafficEnabled(false);
        mClusterManager = new VehicleClusterManager(this, mBaiduMap);
        mRender = new VehicleClusterRender(this, new VehicleClusterRender.OnClusterBitmapDescriptor(){
            @Override
            public BitmapDescriptor OnClusterBitmapDescriptor(int count) {
                return getClusterViewDescriptor(count);
            }
        }, mBaiduMap, mClusterManager);
        mClusterManager.setRenderer(mRender);
        // Marker extras decide the action: a "Number" above 1 means a cluster and triggers a
        // zoom-in step, otherwise the parcelable "Vehicle" opens its info window. Markers with no
        // extras, and any marker click, return false, leaving the map's default handling in place.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Bundle bundle = marker.getExtraInfo();
                if (null == bundle) return false;
                if (bundle.getInt("Number") > 1) {
                    showClusterMoreInfo(marker.getPosition());
                } else {
                    VehicleLocation vehicle = bundle.getParcelable("Vehicle");
                    showOnlineVehicleInfo(vehicle, false);
                }
                return false;
            }
        });
        // Tapping empty map closes the info window and stops it from being refreshed.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                hideWindowInfo();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        mBaiduMap.getUiSettings().setRotateGesturesEnabled(false);
        // The company overlay must be created first because it sets companyLatLng, which the
        // centering call here and the random positions later depend on.
        createCompanyOverlay();
        showAtLocation(companyLatLng, mClusterManager.getCurZoom());
    }

    /**
     * Manual taps and timer ticks both reload without the flag that the first load in onCreate
     * passes as true.
     */
    private void initRefreshButton(){
        btnRefresh.setViewClickListener(new AutoRefreshProgressButton.OnViewClickListener() {
            @Override
            public void OnViewClick(View v) {
                getDataFromServer(false);
                Log.i(TAG, "OnViewClick()" );
            }
        });
        btnRefresh.setAutoRefreshListener(new AutoRefreshProgressButton.OnAutoRefreshListener() {
            @Override
            public void OnAutoRefresh() {
                getDataFromServer(false);
                Log.i(TAG, "OnAutoRefresh()" );
            }
        });
    }

    /**
     * Draws an unfilled rectangle 0.0045 degrees tall and 0.005 wide centered on the company, plus
     * its name 0.0025 degrees north of the center. If the current company is null it only shows a
     * toast, leaving companyLatLng unset.
     */
    private void createCompanyOverlay(){
        BaseCompany company = mApplication.getMyself().getCurCompany();
        if(null == company){
            showShortToast("公司信息有误!");
            return;
        }
        companyLatLng = new LatLng(company.getLatitude(), company.getLongitude());
        LatLng bottomLeft = new LatLng(companyLatLng.latitude - 0.00225, companyLatLng.longitude - 0.0025);
        LatLng topLeft = new LatLng(companyLatLng.latitude + 0.00225, companyLatLng.longitude - 0.0025);
        LatLng topRight = new LatLng(companyLatLng.latitude + 0.00225, companyLatLng.longitude + 0.0025);
        LatLng bottomRight = new LatLng(companyLatLng.latitude - 0.00225, companyLatLng.longitude + 0.0025);
        // A fifth point equal to topLeft repeats the first vertex, so the outline ends where it
        // started.
        LatLng point5 = new LatLng(topLeft.latitude, topLeft.longitude);
        List<LatLng> pts = new ArrayList<>();
        pts.add(topLeft);
        pts.add(topRight);
        pts.add(bottomRight);
        pts.add(bottomLeft);
        pts.add(point5);
        PolygonOptions polygonOpt = new PolygonOptions().points(pts).stroke(new Stroke(2, 0xAA2CB1E1)).fillColor(0);
        mBaiduMap.addOverlay(polygonOpt);
        TextOptions co2 = new TextOptions().bgColor(0xFFFF00)
                .fontSize(36).fontColor(0xFF131326)
                .text(company.getName()).rotate(0)
                .position(new LatLng(companyLatLng.latitude + 0.0025, companyLatLng.longitude));
        mBaiduMap.addOverlay(co2);
    }

    /**
     * Recenters the map on latLng; a zoom of 0 or less, as in the -1 callers, keeps the current
     * zoom, while a positive zoom is applied and stored in the cluster manager.
     */
    private void showAtLocation(LatLng latLng, float zoom){
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(latLng);
        if (zoom > 0){
            builder.zoom(zoom);
            mClusterManager.setCurZoom(zoom);
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Writes the cluster size into the one shared cluster view and snapshots it as the icon.
     */
    private BitmapDescriptor getClusterViewDescriptor(int count) {
        if(clusterMarkerView == null) {
            clusterMarkerView = getLayoutInflater().inflate(R.layout.vehicle_cluster_maker_view,
                    null);
        }
        TextView tvCarNum = (TextView) clusterMarkerView.findViewById(R.id.tv_car_number);
        tvCarNum.setText(count+"");
        return BitmapDescriptorFactory.fromView(clusterMarkerView);
    }


    /**
     * Builds one vehicle's marker icon from the shared marker view: the vehicle code as label, the
     * online icon with red text when isState is true, otherwise the offline icon with grey text,
     * and the icon rotated by the vehicle's heading in degrees.
     */
    private BitmapDescriptor getMarkerViewDescriptor(VehicleLocation vl) {
        if(vehicleBitmap == null){
            vehicleBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.vehicle_control_online);
        }

        if(offlineVehicleBitmap == null){
            offlineVehicleBitmap = BitmapFactory.decodeResource(getResources(),
                    R.mipmap.vehicle_control_offline);
        }
        if(markerView == null) {
            markerView = getLayoutInflater().inflate(R.layout.vehicle_maker_view,
                    null);
        }
        TextView tvCarNum = (TextView) markerView.findViewById(R.id.tv_car_number);
        ImageView ivCarHead = (ImageView) markerView.findViewById(R.id.iv_car_icon);
        tvCarNum.setText(vl.getVehicleCode());
        if(vl.isState()) {
            ivCarHead.setImageBitmap(vehicleBitmap);
            tvCarNum.setTextColor(Color.parseColor("#ed2903"));
        } else {
            ivCarHead.setImageBitmap(offlineVehicleBitmap);
            tvCarNum.setTextColor(Color.parseColor("#333333"));
        }
        ivCarHead.setRotation(vl.getVDirect());
        return BitmapDescriptorFactory.fromView(markerView);
    }

    /**
     * Fills the shared info view with one vehicle's details and shows it above the vehicle, offset
     * upward by the marker view's height. The track button's listener is attached only when the
     * view is first inflated; it reads the vehicle from the button's tag, which each call
     * overwrites, so it always opens the track screen for the latest vehicle shown.
     */
    private void createInfoWindow(VehicleLocation vl, boolean isClickMenu){
        LinearLayout trackPlayButton ;
        popWindowVehicleId = vl.getId();
        if(infoView == null) {
            infoView =getLayoutInflater().inflate(R.layout.vehicle_pop_info_view,
                    null);
            trackPlayButton = (LinearLayout) infoView.findViewById(R.id.track_play_btn);
            trackPlayButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    VehicleLocation vl = (VehicleLocation) v.getTag();
                    if(null == vl) return;
                    Intent intent = new Intent(CompanyVehicleCheckActivity.this,
                            VehicleTrackActivity.class);
                    intent.putExtra("vehicleCode", vl.getVehicleCode());
                    intent.putExtra("carNumber", vl.getCarNumber());
                    startActivity(intent);
                }
            });
        } else {
            trackPlayButton = (LinearLayout) infoView.findViewById(R.id.track_play_btn);
        }
        TextView tvCarCode = (TextView) infoView.findViewById(R.id.vehicle_code);
        tvCarCode.setText(vl.getVehicleCode());
        TextView tvNumber = (TextView) infoView.findViewById(R.id.tv_number_name);
        String number = vl.getCarNumber();
        // The driver name, when present, follows the car number after a full-width space.
        if(!TextUtils.isEmpty(vl.getDriverName())){
            number +="　"+ vl.getDriverName();
        }
        tvNumber.setText(number);
        TextView tvStop = (TextView) infoView.findViewById(R.id.tv_gun_tong);
        TextView tvSpeed = (TextView) infoView.findViewById(R.id.tv_speed);
        // Turn and speed are shown only for vehicles with isState true; the fields are cleared
        // otherwise so values from a previously shown vehicle do not remain.
        if(vl.isState()) {
            tvStop.setText(getVehicleTurn(vl.getTurn()));
            tvSpeed.setText(vl.getSpeed()+"");
        } else {
            tvStop.setText("");
            tvSpeed.setText("");
        }
        trackPlayButton.setTag(vl);
        LatLng ll = new LatLng(vl.getVLatitude(), vl.getVLongitude());
        InfoWindow infoWindow = new InfoWindow(infoView, ll,
                markerView == null ? 0 : -markerView.getHeight());
        mBaiduMap.showInfoWindow(infoWindow);
        // Menu picks and refreshes always recenter; marker taps recenter only when the window
        // would not fit on screen.
        if(isClickMenu){//点击下拉菜单中的车辆信息
            showAtLocation(ll, -1);
            return;
        }
        if(isNeedShowAtCenter(ll)){
            showAtLocation(ll, -1);
        }
    }


    /**
     * Projects the point to screen pixels and reports true when the window, centered horizontally
     * on it, would cross the left or right screen edge, or when its vertical extent above the
     * marker leaves under 20 pixels at the top or falls below the screen bottom. Example: p.x 50
     * with a 300-pixel window gives 50 - 150 < 0, so true.
     */
    private boolean isNeedShowAtCenter(LatLng latLng){
        Point p = mBaiduMap.getProjection().toScreenLocation(latLng);
        int viewW = infoView == null ? 0 : infoView.getWidth();
        int viewH = infoView == null ? 0 : infoView.getHeight();
        if(p.x - viewW/2 < 0 || p.x + viewW/2 > mApplication.getScreenWidth()){
            return true;
        }
        int markH = markerView == null ? 0 : markerView.getHeight();
        if(p.y - markH - viewH/2 < 20 || p.y - markH > mApplication.getScreenHeight()){
            return true;
        }
        return false;
    }

    /**
     * Shows the single reusable cluster window with the vehicle count and centers on it; it clears
     * the tracked vehicle id so a refresh will not replace it.
     */
    private void createClusterInfoWindow(int num,LatLng ll){
        popWindowVehicleId = -1;
        TextView tv;
        if(clusterInfoView == null) {
            clusterInfoView =getLayoutInflater().inflate(R.layout.vehicle_cluster_pop_info_view,
                    null);
            tv = (TextView) clusterInfoView.findViewById(R.id.message_content);
            // Each tap on the message zooms in half a level from the stored zoom, clamped to the
            // map maximum, e.g. 16 becomes 16.5.
            tv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    float maxZoomLevel = mClusterManager.getCurZoom() + 0.5f;
                    if(maxZoomLevel > mBaiduMap.getMaxZoomLevel()) {
                        maxZoomLevel = mBaiduMap.getMaxZoomLevel();
                    }
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(maxZoomLevel));
                    mClusterManager.setCurZoom(maxZoomLevel);
                }
            });
        } else {
            tv = (TextView) clusterInfoView.findViewById(R.id.message_content);
        }
        tv.setText("点我放大查看" + num + "辆车");
        InfoWindow infoWindow = new InfoWindow(clusterInfoView, ll,
                                    clusterMarkerView == null ? 0 : clusterMarkerView.getHeight());
        mBaiduMap.showInfoWindow(infoWindow);
        showAtLocation(ll, -1);
    }

    /**
     * Zooms in half a level, clamped to the map maximum, and centers on the tapped cluster; the
     * new level is stored so the next step adds to it.
     */
    private void showClusterMoreInfo(LatLng ll){
        float maxZoomLevel = mClusterManager.getCurZoom() + 0.5f;
        if(maxZoomLevel > mBaiduMap.getMaxZoomLevel()) {
            maxZoomLevel = mBaiduMap.getMaxZoomLevel();
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(maxZoomLevel));
        mClusterManager.setCurZoom(maxZoomLevel);
        showAtLocation(ll, -1);
    }

    @Override
    protected void onResume(){
        super.onResume();
        mapView.onResume();
        if(needResumeAutoRefresh){
            btnRefresh.resume();
            needResumeAutoRefresh = false;
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        mapView.onPause();
        btnRefresh.pause();
        needResumeAutoRefresh = true;
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        mapView.onDestroy();
        btnRefresh.stop();
    }

    /**
     * Creates the empty lists and pager before any data arrives. The group is made INVISIBLE
     * rather than GONE so it stays in layout and the pager has a measured width when
     * createMenuPage divides by it.
     */
    private void initVehicleMenu(){
        itemWidthPadding = DensityUtil.dp2px(this, 4);
        mVehicles = new ArrayList<>();
        pageItems = new ArrayList<>();
        adapters = new ArrayList<>();
        indicators = new ArrayList<>();
        pageAdapter = new VehiclePageAdapter();
        vehicleMenuGroup.setVisibility(View.INVISIBLE);
        mVehicleViewPage.setAdapter(pageAdapter);
        mVehicleViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                for(ImageView img : indicators){
                    img.setSelected(false);
                }
                indicators.get(mVehicleViewPage.getCurrentItem()).setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Gap in pixels between grid cells, also counted on both sides of each item when fitting
     * columns.
     */
    private int itemWidthPadding;
    /**
     * Splits the vehicles into grid pages of ROW_COUNT_PER_PAGE rows by rowCount columns. Example:
     * pager width 1000, item width 60 and padding 8 give 1000 / 76 = 13 columns, 39 per page, so
     * 50 vehicles make 2 pages. If no column fits, as with a zero width, it returns with no pages,
     * and a later reply tries again.
     */
    private void createMenuPage(){
        float itemWidth = getMaxCodeLength();
        rowCount = (int)(mVehicleViewPage.getWidth() / (itemWidth + itemWidthPadding * 2));
        if(rowCount == 0){
            return;
        }

        // Ceiling division: full pages plus one more when vehicles remain, e.g. 20 vehicles at 12
        // per page gives 1 + 1 = 2.
        int pageSize = mVehicles.size() / (rowCount * ROW_COUNT_PER_PAGE) +
                (mVehicles.size() % (rowCount * ROW_COUNT_PER_PAGE)== 0 ? 0 : 1);
        int indicatorSize = DensityUtil.dp2px(this, 10);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
        indicatorParams.leftMargin = indicatorParams.rightMargin = indicatorSize / 2;
        for(int i = 0; i < pageSize; i++){
            ScrollGridView pageGrid = new ScrollGridView(this);
            pageGrid.setNumColumns(rowCount);
            pageGrid.setHorizontalSpacing(itemWidthPadding);
            pageGrid.setVerticalSpacing(itemWidthPadding);
            pageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            pageGrid.setBackgroundColor(Color.TRANSPARENT);
            // Picking a vehicle zooms to the map's maximum level, tells the renderer not to hide
            // info windows, and opens the vehicle's window with recentering.
            pageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    VehicleLocation vl = (VehicleLocation) parent.getAdapter().getItem(position);
                    float maxZoomLevel = mBaiduMap.getMaxZoomLevel();
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(maxZoomLevel));
                    mClusterManager.setCurZoom(maxZoomLevel);
                    mRender.setIsHideInfoWindow(false);
                    showOnlineVehicleInfo(vl, true);
                }
            });
            pageItems.add(pageGrid);
            VehicleMenuAdapter vma = new VehicleMenuAdapter(this, 16);
            adapters.add(vma);
            setVehicleAdapterData(i, vma);
            pageGrid.setAdapter(vma);
            ImageView indicator = new ImageView(this);
            indicator.setImageResource(R.drawable.circle_indicator_selector);
            // Only the first dot starts selected, matching the pager's initial page.
            indicator.setSelected(i == 0);
            indicatorGroup.addView(indicator, indicatorParams);
            indicators.add(indicator);
        }
        pageAdapter.notifyDataSetChanged();
        // Once pages exist the menu is collapsed until the menu button opens it; a single page
        // needs no dots.
        vehicleMenuGroup.setVisibility(View.GONE);
        if(pageSize < 2){
            indicatorGroup.setVisibility(View.INVISIBLE);
        }
    }

    private void showOnlineVehicleInfo(VehicleLocation vl, boolean isClickMenu){
            createInfoWindow(vl, isClickMenu);
    }

    /**
     * Copies the slice of mVehicles that belongs to one page into its adapter. Example: with 4
     * columns and 20 vehicles, page 1 gets indices 12 to 19, because end is min(24, 20). A page
     * past the list's end gets an empty list.
     */
    private void setVehicleAdapterData(int pageIdx, VehicleMenuAdapter vma){
        int start = pageIdx * ROW_COUNT_PER_PAGE * rowCount;
        int end = Math.min(start + ROW_COUNT_PER_PAGE * rowCount, mVehicles.size());

        List<VehicleLocation> vehicles = new ArrayList<>();
        for(;start < end ; start++){
            VehicleLocation vl = mVehicles.get(start);
            vehicles.add(vl);
        }
        vma.setVehicles(vehicles);
    }

    /**
     * Estimates a menu item's width from a sample code string measured at 12sp, plus 2 pixels,
     * rather than from the actual codes.
     */
    private float getMaxCodeLength(){
        Paint p = new Paint();
        String longestVehicleCode = "A888";
        p.setTextSize(DensityUtil.sp2px(this, 12));
        float width = p.measureText(longestVehicleCode);
        width = width > 0 ? width : 0;
        return width + 2;
    }

    private Animation outAnim, inAnim;
    /**
     * True while either menu animation runs; both show and hide return early meanwhile, so
     * repeated taps cannot start overlapping animations.
     */
    private boolean isStartingAnimation;

    /**
     * Makes the menu visible when the slide-in starts and marks the menu button selected; the
     * animation is loaded once and reused.
     */
    private void showVehicleMenu(){
        if(isStartingAnimation) return;
        if(null == inAnim) {
            inAnim = AnimationUtils.loadAnimation(this, R.anim.pop_window_up_in_anim);
            inAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isStartingAnimation = true;
                    vehicleMenuGroup.setVisibility(View.VISIBLE);
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    isStartingAnimation = false;
                }
                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        vehicleMenuGroup.startAnimation(inAnim);
        btnVehicleMenu.setSelected(true);
    }

    /**
     * The menu becomes GONE and the button unselected only when the slide-out ends, so the group
     * stays on screen while it animates out.
     */
    private void hideVehicleMenu(){
        if(isStartingAnimation) return;
        if(null == outAnim) {
            outAnim = AnimationUtils.loadAnimation(this, R.anim.pop_window_up_out_anim);
            outAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isStartingAnimation = true;
                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    isStartingAnimation = false;
                    vehicleMenuGroup.setVisibility(View.GONE);
                    btnVehicleMenu.setSelected(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        }
        vehicleMenuGroup.startAnimation(outAnim);
    }

    /**
     * Click handler bound by xUtils annotations to the back, return-to-company and menu buttons.
     */
    @Event({R.id.backBtn, R.id.back_to_company, R.id.vehicle_menu_btn})
    private void widgetClick(View v){
        switch(v.getId()){
            case R.id.backBtn:
                finish();
                break;
            case R.id.back_to_company:
                hideWindowInfo();
                // Returning to the company resets the zoom to 16 when it differs; otherwise it
                // only recenters.
                if(mClusterManager.getCurZoom() != DEFAULT_MAP_ZOOM){
                    showAtLocation(companyLatLng, DEFAULT_MAP_ZOOM);
                }else{
                    showAtLocation(companyLatLng, -1);
                }
                break;
            case R.id.vehicle_menu_btn:
                // The menu's current visibility picks the toggle direction.
                if(vehicleMenuGroup.getVisibility() == View.VISIBLE){
                    hideVehicleMenu();
                }else{
                    showVehicleMenu();
                }
                break;
        }
    }

    /**
     * Maps the turn code 0, 1 or 2 to stop, forward or reverse labels; any other value gives an
     * empty string.
     */
    private String getVehicleTurn(int turn){
        switch (turn){
            case 0: return "停止";
            case 1: return "正转";
            case 2: return "反转";
        }
        return "";
    }

    /**
     * Handed to every VehicleItem so each cluster item draws its marker through
     * getMarkerViewDescriptor.
     */
    private VehicleItem.OnBitmapDescriptor mOnBitmapDescriptor = new VehicleItem.OnBitmapDescriptor(){
        @Override
        public BitmapDescriptor OnBitmapDescriptor(VehicleLocation item) {
            return getMarkerViewDescriptor(item);
        }
    };

    /**
     * Serves the prebuilt grid pages in list order; a page is added to the pager when instantiated
     * and removed when destroyed, and the page view itself is the key object.
     */
    class VehiclePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageItems == null ? 0 : pageItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageItems.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageItems.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }


}
