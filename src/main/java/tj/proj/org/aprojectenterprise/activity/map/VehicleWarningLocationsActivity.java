/*
 * Shows one vehicle's alarm points for a date range on a Baidu map, together with a rectangle and
 * name label around the current company. onCreate reads the selected warning from application temp
 * data and intent extras, sets up the map listeners and the geocoder, draws the company box, then
 * sends a request to an endpoint chosen by fromType. onCallBack parses the reply, filters it, and
 * adds one marker per remaining point. A marker tap, or a point whose alarm time matches the
 * selected warning, starts a reverse geocode; its reply closes the waiting dialog and opens an
 * info window for curWarning, recentering the map when the window would run off screen.
 * curWarning, curZoom and offset are shared by these callbacks.
 */
package tj.proj.org.aprojectenterprise.activity.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.ServerRequest;
import tj.proj.org.aprojectenterprise.entitys.VehicleWarning;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.uis.dialogs.WaitingDialog;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * @description 车辆轨迹定位（其实就是定位某个指定的轨迹点）
 */

public class VehicleWarningLocationsActivity extends CommonActivity implements OnAjaxCallBack, OnGetGeoCoderResultListener {
    /**
     * Filled by x.view().inject in onCreate, as is mMapView; both are null before that call.
     */
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.mapView)
    private MapView mMapView;

    // baidu map
    private BaiduMap mBaiduMap;
    /**
     * Decoded on the first showMarker call, reused for every marker after that, and recycled in
     * onDestroy.
     */
    private Bitmap markerBitmap;
    /**
     * Set to the marker bitmap's height and stays 0 until the first marker is drawn; used as the
     * InfoWindow's negative y offset and in the vertical fit check of isNeedShowAtCenter.
     */
    private int offset;  // marker底部相对于坐标点的偏移量
    private GeoCoder coder;
    /**
     * Updated after each map status change; the reverse geocode handler raises it back to 18 when
     * the user has zoomed out below that.
     */
    private float curZoom = 18;  // 当前等级

    private ServerSupportManager mSupportManager;
    private VehicleWarning vehicleWarning;
    /**
     * Null until a marker is tapped or the initially selected point is drawn; createInfoWindow
     * reads it without a null check.
     */
    private VehicleWarning curWarning;  // 当前选中的车辆
    /**
     * Values 1 to 4 select the request endpoint; 1 and 2 also pick the yellow and blue marker
     * icons, and any other value gets the red icon.
     */
    private int fromType = 1;  // 来自哪里
    private String startDate, endDate;
    private LatLng companyLatLng;

    // 对话框
    private WaitingDialog dialog;

    // 弹出窗口详细窗口
    private View infoView;
    private int popWindowVehicleId = -1;
    private TextView tvInfoTitle, tvInfoContent, tvInfoMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_warning_locations);
        // Must run before any injected view is touched; the toolbar is configured on the next
        // line.
        x.view().inject(this);

        toolbar.setTitle(getIntent().getStringExtra("title"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the navigation view closes the screen; a click on the menu view is ignored.
                switch (view.getId()) {
                    case R.id.navigation_view: finish(); break;
                    case R.id.icon_menu_view: break;
                }
            }
        });

        // The selected warning comes from application temp data, not the intent; its car number
        // filters the request and its alarm time picks the point to open first.
        vehicleWarning = (VehicleWarning) mApplication.getTempData("warning");
        fromType = getIntent().getIntExtra("fromType", 1);
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");

        // initMapView must come first because it creates mBaiduMap and coder, which the overlays
        // and the later reverse geocodes depend on.
        initMapView();
        locateCompany();
        getDataFromServer();
    }

    private void initMapView() {
        mMapView.showZoomControls(false);

        // 获取BaiduMap对象
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                Log.i(TAG, "onMarkerClick().");
                // 获取标记的信息，这个信息可以在添加标记的时候指定
                curWarning = (VehicleWarning) marker.getExtraInfo().getSerializable("data");

                getAddressInfo(new LatLng(curWarning.getLatitude(), curWarning.getLongitude()));
                return false;
            }

        });
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map area closes any open info window.
                hideWindowInfo();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {

                return false;
            }
        });

        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                // 把方向指针移到右侧
                Point compassPosition = mBaiduMap.getCompassPosition();
                // Mirrors the compass across the screen width; for example, x = 60 on a
                // 1080-pixel-wide screen becomes 1020, with y kept.
                compassPosition.set(mApplication.getScreenWidth() - compassPosition.x, compassPosition.y);
                mBaiduMap.setCompassPosition(compassPosition);
            }
        });

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Records the zoom level the user settled on so the next info window can decide
                // whether to zoom back in.
                curZoom = mapStatus.zoom;
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
            }
        });

        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(curZoom));
        // 初始化地址检索
        coder = GeoCoder.newInstance();
        // Reverse geocode replies arrive in onGetReverseGeoCodeResult.
        coder.setOnGetGeoCodeResultListener(this);
    }

    // 在地图上标出公司范围及名称
    private void locateCompany() {
        BaseCompany company = mApplication.getMyself().getCurCompany();
        companyLatLng = new LatLng(company.getLatitude(), company.getLongitude());

        // 以公司为中心的矩形范围
        LatLng latLng1 = new LatLng(companyLatLng.latitude + 0.0022500000000000003, companyLatLng.longitude - 0.0025);
        LatLng latLng2 = new LatLng(companyLatLng.latitude + 0.0022500000000000003, companyLatLng.longitude + 0.0025);
        LatLng latLng3 = new LatLng(companyLatLng.latitude - 0.0022500000000000003, companyLatLng.longitude - 0.0025);
        LatLng latLng4 = new LatLng(companyLatLng.latitude - 0.0022500000000000003, companyLatLng.longitude + 0.0025);
        // Repeats the first corner so the point list ends where it started.
        LatLng lastlatLng1 = new LatLng(latLng1.latitude, latLng1.longitude);

        List<LatLng> latLngList = new ArrayList<>();
        latLngList.add(latLng1);
        latLngList.add(latLng2);
        // The order 1, 2, 4, 3 runs top-left, top-right, bottom-right, bottom-left, so the edges
        // trace the rectangle without crossing.
        latLngList.add(latLng4);
        latLngList.add(latLng3);
        latLngList.add(lastlatLng1);

        // A 2-pixel translucent outline with a transparent fill, so markers inside the box stay
        // visible.
        PolygonOptions polygonOption = new PolygonOptions().points(latLngList).stroke(new Stroke(2, 0xAA2CB1E1)).fillColor(Color.TRANSPARENT);
        mBaiduMap.addOverlay(polygonOption);

        // 添加公司名称
        LatLng centerTv = new LatLng(companyLatLng.latitude + 0.0025, companyLatLng.longitude);
        TextOptions textOptions = new TextOptions();
        textOptions.bgColor(Color.TRANSPARENT)
                .fontSize(36)
                .fontColor(0xFF131326)
                .text(company.getName())
                .rotate(0)
                .position(centerTv);
        mBaiduMap.addOverlay(textOptions);
    }

    private void getDataFromServer() {
        if (mSupportManager == null)
            mSupportManager = new ServerSupportManager(this, this);

        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        list.add(new Parameter("PageNumber", "1"));
        // Asks for a single page of up to 1000 records; later pages are never requested.
        list.add(new Parameter("PageSize", "1000"));
        list.add(new Parameter("CarNumber", vehicleWarning.getCarNumber()));
        list.add(new Parameter("DateStart", startDate));
        list.add(new Parameter("DateEnd", endDate));
        ServerRequest request = null;
        // Any fromType outside 1 to 4 leaves request null, and it is passed on unchanged.
        switch (fromType) {
            case 1:
                request = Configuration.getAppAlarmSpeedUrl();
                break;
            case 2:
                request = Configuration.getAppAlarmTimeOutUrl();
                break;
            case 3:
                request = Configuration.getAppAlarmFuelUrl();
                break;
            case 4:
                request = Configuration.getAppAlarmUnburdenUrl();
                break;
            default: break;
        }
        // The reply comes back through onCallBack, since this activity is given as the callback.
        mSupportManager.supportRequest(request, list, true, "正在查询，请稍后...");
    }

    private void displayAllWarnings(List<VehicleWarning> warnings) {
        if (warnings == null || warnings.size() == 0) {
            // clear removes every overlay, including the company box and label drawn in onCreate.
            mBaiduMap.clear();
            return;
        }

        // The filter always keeps the first entry, so the list has at least one element for the
        // first and last log lines below.
        List<VehicleWarning> warningList = filteredWarnings(warnings);
        // 为了简单起见，将原来的清空，没有过滤前的
        warnings.clear();

        int size = warningList.size();
        Log.i(TAG, size + " 警报");
        Log.i(TAG, "第一点：[time=" + TimeUtils.getTime(warningList.get(0).getAlarmTime()) + "]");
        Log.i(TAG, "最后点：[time=" + TimeUtils.getTime(warningList.get(size - 1).getAlarmTime()) + "]");
        // showMarker appends each marker's position to this list.
        ArrayList<LatLng> points = new ArrayList<>();
        for (VehicleWarning warning : warningList)
            showMarker(warning, points);
    }

    // 过滤掉同样的时间以及没有坐标的点
    private List<VehicleWarning> filteredWarnings(List<VehicleWarning> warnings) {
        // Each entry is compared only with the last one kept. For example, times A, A, B keep A
        // and B, while A, B, A keep all three. The first entry is kept even if its coordinates are
        // 0, 0.
        List<VehicleWarning> warningList = new ArrayList<>();

        VehicleWarning warning1 = null;
        for (VehicleWarning warning2 : warnings) {
            if (warning1 == null) {
                warning1 = warning2;
                warningList.add(warning1);
            } else {
                if (TextUtils.equals(warning1.getAlarmTime(), warning2.getAlarmTime()) ||
                        (warning2.getLatitude() == 0 && warning2.getLongitude() == 0))
                    continue;
                warningList.add(warning2);
                warning1 = warning2;
            }
        }

        return warningList;
    }

    // 显示当前marker
    private void showMarker(VehicleWarning warning, List<LatLng> points) {
        // Only the first call decodes an icon; later calls reuse it, so fromType is read once
        // here.
        if (markerBitmap == null) {
            switch (fromType) {
                case 1: markerBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_yellow_location); break;
                case 2: markerBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_blue_location); break;
                default: markerBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_red_location); break;
            }
            // 第一次加载
            offset = markerBitmap.getHeight();

        }

        // add marker overlay
        LatLng latLng = new LatLng(warning.getLatitude(), warning.getLongitude());
        points.add(latLng);
        MarkerOptions option = new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(markerBitmap));
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", warning);
        option.extraInfo(bundle);
        mBaiduMap.addOverlay(option);

        // 是否是初始定位的地方
        if (TextUtils.equals(warning.getAlarmTime(), vehicleWarning.getAlarmTime())) {
            // 将此车放到中间
            getAddressInfo(latLng);
            // The geocode reply is handled asynchronously, and createInfoWindow builds the window
            // from curWarning, which is set here.
            curWarning = warning;
        }
    }

    private void showWaitingDialog() {
        if (dialog == null) {
            dialog = new WaitingDialog(this);
            // Created once and reused. It cannot be closed by tapping outside, so it stays up
            // until hideWaitingDialog runs.
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.setWaitMessage("正在获取位置信息，请稍后...");
        dialog.show();
    }

    private void hideWaitingDialog() {
        if (dialog == null)
            return;
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * A zoom above 0 is applied when recentering, while -1 keeps the current level. When
     * notNeedMove is true another reverse geocode is started; the only caller passes false.
     */
    private void createInfoWindow(float zoom, String address, boolean isFromClicked, boolean notNeedMove) {
        if (infoView == null) {
            infoView = getLayoutInflater().inflate(R.layout.baidumap_info_pop_window, null);
            View layoutNavi = infoView.findViewById(R.id.baidumap_popview_navigation);
            // The navigation part of the popup layout is always hidden on this screen.
            layoutNavi.setVisibility(View.GONE);
            tvInfoTitle = (TextView) infoView.findViewById(R.id.tv_title);
            tvInfoContent = (TextView) infoView.findViewById(R.id.tv_content);
            tvInfoMore = (TextView) infoView.findViewById(R.id.tv_more);
        }

        StringBuilder stringBuilder = new StringBuilder();
        // The title joins vehicle code, car number and driver name with full-width spaces; a null
        // driver name becomes empty.
        stringBuilder
                .append(curWarning.getVehicleCode())
                .append("　")
                .append(curWarning.getCarNumber())
                .append("　").append(curWarning.getDriverName() == null ? "" : curWarning.getDriverName());
        tvInfoTitle.setText(stringBuilder.toString());

        tvInfoContent.setText(TimeUtils.getDateTime(curWarning.getAlarmTime()));
        tvInfoMore.setText(address);
        LatLng point = new LatLng(curWarning.getLatitude(), curWarning.getLongitude());
        // The negative offset lifts the window by the marker height so it sits above the icon
        // rather than over it.
        final InfoWindow window = new InfoWindow(infoView, point, 0 - offset);
        mBaiduMap.showInfoWindow(window);

        // infoView's size is read here; right after its first inflation it may not be laid out
        // yet, giving a width and height of 0.
        if (isNeedShowAtCenter(point))
            showAtLocation(point, zoom);

        if (notNeedMove) getAddressInfo(point);

    }

    private void getAddressInfo(LatLng point) {
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(point);
        // When the request cannot be sent, the user gets a toast and no dialog. Otherwise the
        // waiting dialog stays up until the reply handler hides it.
        if (!coder.reverseGeoCode(option)) {
            showShortToast("获取地址失败!");
            return;
        }

        showWaitingDialog();
    }

    // 将此点移到屏幕中间
    private void showAtLocation(LatLng point, float zoom) {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(point);
        // A zoom of 0 or less leaves the current level untouched and only moves the map.
        if (zoom > 0)
            builder.zoom(zoom);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    private boolean isNeedShowAtCenter(LatLng point) {
        // Checks whether a window centered over the point fits on screen. For example, on a
        // 1080-pixel-wide screen with a 600-pixel-wide window and the point at x = 200, 200 - 300
        // < 0, so the map recenters.
        Point pos = mBaiduMap.getProjection().toScreenLocation(point);
        int popW = infoView.getWidth(), popH = infoView.getHeight();
        if ((pos.x - popW / 2 < 0) || (pos.x + popW / 2 > mApplication.getScreenWidth()))
            return true;
        // The top check subtracts offset because the window is raised by the marker height.
        return (pos.y - offset - popH / 2 < 0) || (pos.y + popH / 2 > mApplication.getScreenHeight());
    }

    private void hideWindowInfo() {
        mBaiduMap.hideInfoWindow();
        popWindowVehicleId = -1;
    }

    @Override
    public void onCallBack(NetStatus netStatus, String content, int requestCode) {
        // On a failed response, the content string itself is shown as the toast.
        if (!HttpResponse(netStatus, content, false)) {
            showShortToast(content);
            return;
        }

        NewBaseResult<VehicleWarning> baseResult = JSONUtil.fromJson(content, new TypeToken<NewBaseResult<VehicleWarning>>(){});
        // Only a parsed result with stat 1 is drawn; otherwise the server message, or a generic
        // failure text if parsing failed, is shown.
        if (baseResult == null || baseResult.getStat() != 1) {
            showShortToast(baseResult == null ? getString(R.string.failed_to_server) : baseResult.getMsg());
            return;
        }

        displayAllWarnings(baseResult.getData());
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear
        if (markerBitmap != null && !markerBitmap.isRecycled()) {
            markerBitmap.recycle();
            markerBitmap = null;
        }
        if (coder != null) coder.destroy();
        // The MapView receives the activity's resume, pause and destroy calls, as the map view
        // requires.
        mMapView.onDestroy();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        hideWaitingDialog();

        // For example, if curZoom is 14 it is set to 18 and passed on, so any recentering also
        // zooms in. At 18 or above, -1 keeps the user's zoom.
        if (curZoom < 18) {
            curZoom = 18;
            createInfoWindow(curZoom, reverseGeoCodeResult.getAddress(), true, false);
        } else {
            createInfoWindow(-1, reverseGeoCodeResult.getAddress(), true, false);
        }
    }
}
