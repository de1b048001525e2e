/*
 * Shows one vehicle's position on a Baidu map and polls the server for its GPS fix every 30
 * seconds. onCreate wires up the map, the reverse geocoder and the saved refresh-button offset,
 * then getIntentData fills the header from intent extras and starts the timer that calls getGps.
 * onCallBack checks each response and reverse-geocodes a valid fix, and onGetReverseGeoCodeResult
 * then swaps in the vehicle's address marker. The first response that reaches the overlay stage
 * draws the project and company markers and frames the camera, and onMapLoaded repeats that
 * framing. The refresh button can be dragged inside its group, and its scroll offset is saved to
 * preferences.
 */
package tj.proj.org.aprojectenterprise.activity.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.CompanyVehicleLocation;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.nets.SeverSupportTask;
import tj.proj.org.aprojectenterprise.uis.dialogs.WaitingDialog;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 车辆位置View类
 * */
public class VehicleLocationActivity extends CommonActivity implements OnGetGeoCoderResultListener, View.OnTouchListener, OnAjaxCallBack, BaiduMap.OnMapLoadedCallback {

    /**
     * Values of the "State" intent extra; getIntentData gives each one a colored label, and any
     * other value leaves the label as the layout set it.
     */
    private static final int STATE_MISSION = 1;
    private static final int STATE_FREE = 2;
    private static final int STATE_REPAIR = 3;

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.vehicle_code)
    private TextView vehicleCodeText;
    @ViewInject(R.id.vehicle_state)
    private TextView vehicleStateText;
    @ViewInject(R.id.vehicle_number)
    private TextView vehicleNumberText;
    @ViewInject(R.id.vehicle_driver_name)
    private TextView driverNameText;

    @ViewInject(R.id.vehicle_offline_group)
    private RelativeLayout offlineGroup;
    @ViewInject(R.id.vehicle_offline_image)
    private ImageView offlineImage;
    @ViewInject(R.id.vehicle_offline_text)
    private TextView offlineText;

    @ViewInject(R.id.activity_vehicle_location_mapView)
    private MapView mapView;
    private BaiduMap mBaiduMap;

    @ViewInject(R.id.activity_vehicle_refresh_btn)
    private Button refreshBtn;
    @ViewInject(R.id.activity_vehicle_refresh_btn_group)
    private FrameLayout refreshBtnGroup;
    /**
     * Stays true until the first window focus, when the button group has been laid out and can be
     * measured.
     */
    private boolean isFirstEnter = true;
    /**
     * Set once a move passes the drag threshold; on ACTION_UP it decides between saving the
     * position and passing the event on.
     */
    private boolean isDragging;
    /**
     * Written only on ACTION_DOWN, in the button's own coordinates; every move measures its delta
     * against this point.
     */
    private float lastRefreshBtnX, lastRefreshBtnY;
    /**
     * Measured in onWindowFocusChanged; refreshBtnR is the button's width and serves as its extent
     * on both axes when clamping.
     */
    private int refreshBtnBoundsW, refreshBtnBoundsH, refreshBtnR;

    /**
     * Latest valid vehicle fix; it stays null until a response has positive coordinates and keeps
     * its old value when a later fix is invalid.
     */
    private LatLng target;
    /**
     * Set together with companyLocation on the first response that reaches the overlay stage;
     * onMapLoaded reads both.
     */
    private LatLng projectLocation;
    private LatLng companyLocation;
    private MarkerOptions overlayOptions;
    private BitmapDescriptor bitmap;
    /**
     * Once true, later responses update only the vehicle, and showVehicleOfflineTip no longer
     * shows the offline tip.
     */
    private boolean hasCreateCompanyProjectOverlay = false;

    private WaitingDialog waitingDialog;
    private ServerSupportManager manager;
    /**
     * 网络任务
     */
    private SeverSupportTask task;

    /**
     * 地址信息查询
     */
    private GeoCoder coder;

    /**
     * GPS刷新时间 ms
     */
    private static final int GPS_PERIOD = 30000;

    /**
     * Read from intent extras; getGps sends carNumber as "VehicleCode" and carId as "DeviceName".
     */
    private String carId, carNumber, driverName, driverPhone, driverShortPhone, vehicleCode;
    /**
     * Relative-time text for the last fix, or "" when the server time cannot be parsed.
     */
    private String gpsTime;

    /**
     * The only vehicle marker; createOverlayWindow removes it before adding its replacement.
     */
    private Marker mVehicleMaker;

    private Timer gpsTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_location);
        x.view().inject(this);
        toolbar.setTitle("车辆位置");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.icon_menu_view:
                        break;
                    case R.id.navigation_view:
                        finish();
                        break;
                }
            }
        });
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(this);
        coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(this);
        // Fallback is minus 15 dp in pixels (for example -30 at density 2); the saved offset is
        // applied only when the stored x is greater than this value, and y is applied with it.
        final int dpValue = DensityUtil.dp2px(this, 15f);
        int refreshBtnW = getPreferencesUtil().getInt("refresh_button_width", -dpValue);
        int refreshBtnH = getPreferencesUtil().getInt("refresh_button_height", -dpValue);
        if (refreshBtnW > -dpValue) {
            refreshBtnGroup.scrollBy(refreshBtnW, refreshBtnH);
        }
        getIntentData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sizes are zero before layout, so they are read once on the first focus gain.
        if (isFirstEnter && hasFocus) {
            isFirstEnter = false;
            refreshBtnBoundsW = refreshBtnGroup.getWidth();
            refreshBtnR = refreshBtn.getWidth();
            refreshBtnBoundsH = refreshBtnGroup.getHeight();
            Log.i(TAG, "-refreshBtnBoundsW->" + refreshBtnBoundsW
                    + "-refreshBtnBoundsH->" + refreshBtnBoundsH);
        }
    }

    /**
     * 获取从上个页面传递过来的信息
     * */
    private void getIntentData() {
        Intent mIntent = this.getIntent();
        driverPhone = mIntent.getStringExtra("DriverPhone");
        driverShortPhone = mIntent.getStringExtra("DriverShortPhone");
        driverName = mIntent.getStringExtra("DriverName");
        carNumber = mIntent.getStringExtra("CarNumber");
        carId = mIntent.getStringExtra("CarId");
        vehicleCode = mIntent.getStringExtra("VehicleCode");
        vehicleCodeText.setText(vehicleCode);
        driverNameText.setText(driverName);
        vehicleNumberText.setText(carNumber);
        // A missing extra counts as STATE_MISSION.
        int state = mIntent.getIntExtra("State", STATE_MISSION);
        switch (state) {
            case STATE_MISSION:
                vehicleStateText.setBackgroundColor(Color.parseColor("#28cd30"));
                vehicleStateText.setText("任务中");
                break;
            case STATE_FREE:
                vehicleStateText.setBackgroundColor(Color.parseColor("#00c0ff"));
                vehicleStateText.setText("空闲");
                break;
            case STATE_REPAIR:
                vehicleStateText.setBackgroundColor(Color.parseColor("#ff472f"));
                vehicleStateText.setText("休息中");
                break;
        }

        // The first response closes this dialog, whether it fails or succeeds through the
        // geocoder.
        showWaitingDialog();
        toolbar.setVisibility(View.GONE);
        offlineGroup.setVisibility(View.GONE);
        refreshBtn.setOnTouchListener(this);
        //开启定时器获取GPS
        gpsTimer = new Timer();
        // Delay 0 runs the first poll at once, then every GPS_PERIOD ms; run() executes on the
        // Timer's background thread, not the UI thread.
        gpsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getGps();
            }
        }, 0, GPS_PERIOD);
    }

    private void getGps() {
        // Created on the first poll and reused afterwards; responses come back to onCallBack
        // because this activity is passed in as the callback.
        if (manager == null) {
            manager = new ServerSupportManager(this, this);
        }
        List<Parameter> paras = new ArrayList<>();
        paras.add(new Parameter("VehicleCode", carNumber));
        paras.add(new Parameter("DeviceName", carId));
        paras.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        // Kept so that cancelling the waiting dialog can cancel the latest request.
        task = manager.supportRequest(Configuration.getGPSLocationWithCompanyUrl(), paras);
    }

    @Override
    public void onCallBack(NetStatus netStatus, String result, int flag) {
        // Each failure stage below closes the dialog and calls showVehicleOfflineTip, which only
        // shows the tip before the first full response.
        if (!HttpResponse(netStatus, result, true)) {
            dismissDialog();
            showShortToast(result);
            showVehicleOfflineTip();
            return;
        }
        BaseResult<CompanyVehicleLocation> baseResult = JSONUtil.fromJson(result, new TypeToken<BaseResult<CompanyVehicleLocation>>(){});
        if (baseResult == null || baseResult.getStat() != 1) {
            dismissDialog();
            showVehicleOfflineTip();
            showShortToast(baseResult == null ? getString(R.string.vehicle_vehicle_error) : baseResult.getMsg());
            return;
        }
        CompanyVehicleLocation data = baseResult.getData();
        if (data == null) {
            showVehicleOfflineTip();
            dismissDialog();
            showShortToast(R.string.vehicle_vehicle_error);
            return;
        }
        // The server time is shortened to "yyyy-MM-dd HH:mm" and then turned into relative text;
        // any exception along the way leaves gpsTime as "".
        try {
            String gt = TimeUtils.getShortDateTime(data.getGpsTime());
            gpsTime = Util.getDateDiff(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(gt));
        } catch (Exception e) {
            gpsTime = "";
        }
        // A zero or negative latitude or longitude counts as no fix; target keeps its earlier
        // value and the framing below still includes it.
        if (data.getLatitude() > .0 && data.getLongitude() > .0) {
            target = new LatLng(data.getLatitude(), data.getLongitude());
            // The dialog stays open until the geocoder callback adds the marker.
            getAddressInfo();
        } else {
            Log.i(TAG, "车辆位置查询失败!");
            dismissDialog();
            showVehicleOfflineTip();
        }
        if (hasCreateCompanyProjectOverlay) {
            return;
        }
        double projectLatitude = data.getProjectLatitude();
        double projectLongitude = data.getProjectLongitude();
        double companyLatitude = data.getCompanyLatitude();
        double companyLongitude = data.getCompanyLongitude();
        // Markers are drawn only when all four values are positive; the locations, the framing and
        // the flag below are set either way.
        if (projectLatitude > .0 && projectLongitude > .0
                && companyLatitude > .0 && companyLongitude > .0) {
            createOverlayWindow(data.getProjectName(), data.getProjectLatitude(), data.getProjectLongitude(), data.getProjectAddress(), false);
            createOverlayWindow(data.getCompanyName(), data.getCompanyLatitude(), data.getCompanyLongitude(), data.getCompanyAddress(), false);
        }
        projectLocation = new LatLng(projectLatitude, projectLongitude);
        companyLocation = new LatLng(companyLatitude, companyLongitude);
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder().include(projectLocation).include(companyLocation);
        if (target != null) {
            boundsBuilder.include(target);
        }
        // If the map has not loaded yet, onMapLoaded frames the same bounds again.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(boundsBuilder.build()));

        hasCreateCompanyProjectOverlay = true;
    }

    /**
     * Once the project and company stage has run, failed polls keep the map visible instead of
     * covering it with the tip.
     */
    private void showVehicleOfflineTip() {
        if (!hasCreateCompanyProjectOverlay) {
            offlineGroup.setVisibility(View.VISIBLE);
            offlineText.setText(R.string.vehicle_vehicle_offline);
        }
    }

    /**
     * With isSource true it replaces the vehicle's address marker and closes the dialog; with
     * false it adds a labelled marker plus a circle of radius 200 with translucent fill, and these
     * are never removed.
     */
    private void createOverlayWindow(String title, double latitude, double longitude, String desc, boolean isSource) {
    	// Null title and desc become "" before setText; onGetReverseGeoCodeResult always passes a
    	// null title.
    	if (title == null) {
			title = "";
		}
    	if (desc == null) {
			desc = "";
		}
        //定义Maker坐标点
        LatLng point = new LatLng(latitude, longitude);
        if (isSource) {
            View view = getLayoutInflater().inflate(R.layout.vehicle_address_popwindow, null);
            TextView address = (TextView)view.findViewById(R.id.vehicle_address_tv);
            address.setText(desc);
            if (mVehicleMaker != null) {
                mVehicleMaker.remove();
            }
            mVehicleMaker = (Marker)mBaiduMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromView(view)));
            dismissDialog();
        } else {
            final View view = getLayoutInflater().inflate(R.layout.baidumap_address_overlay, null);
            TextView name = (TextView) view.findViewById(R.id.baidumap_popview_name);
            TextView address = (TextView) view.findViewById(R.id.baidumap_popview_address);
            name.setText(title);
            address.setText(desc);
            //画圆和 添加Maker地址
            final CircleOptions circleOptions = new CircleOptions().radius(200).fillColor(0x7831B3E2).center(point);
            mBaiduMap.addOverlay(circleOptions);
            mBaiduMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromView(view)));
        }
    }

    /**
     * 展示对话框
     */
    private void showWaitingDialog() {
        // Built on the first call and reused; cancelling it cancels the current request, but the
        // timer keeps polling.
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(this);
            waitingDialog.setCancelable(true);
            waitingDialog.setCanceledOnTouchOutside(false);
            waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    showShortToast("取消获取位置信息");
                    if(task!=null){
                        task.cancel(true);
                    }
                }
            });
        }
        waitingDialog.setWaitMessage("正在获取位置信息");
        waitingDialog.show();
    }

    /**
     * 隐藏对话框
     */
    private void dismissDialog() {
        // Can be called repeatedly; it only dismisses while the dialog is showing.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }


    private void getAddressInfo() {
        if (coder == null) {
            return;
        }
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(target);
        // reverseGeoCode returns false when the request cannot be issued; no marker follows in
        // that case.
        if (!coder.reverseGeoCode(option)) {
            showShortToast("地址信息有误");
        }
    }

    /**
     * Left empty because only reverse lookups are ever issued.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Uses target as it is when the callback arrives, which a later poll may already have
        // replaced.
        createOverlayWindow(null, target.latitude, target.longitude, result.getAddress(), true);
    }

    @Event(value = {R.id.activity_vehicle_refresh_btn, R.id.vehicle_driver_phone})
    private void widgetClick(View v) {
        // A tap on the refresh button closes the activity; the phone view hands both driver
        // numbers to requestPhonePermission.
        switch (v.getId()) {
            case R.id.activity_vehicle_refresh_btn:
                Log.i(TAG, "--refreshClick-->>");
                finish();
                break;
            case R.id.vehicle_driver_phone:
                requestPhonePermission(driverPhone, driverShortPhone);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        if (gpsTimer != null) {
            // Cancelling the timer stops further polls before the geocoder and map view are
            // destroyed.
            gpsTimer.cancel();
            gpsTimer = null;
        }
        if (coder != null) coder.destroy();
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView gets the activity's lifecycle calls forwarded so that it pauses and resumes with
        // it.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float downX = event.getX();
        float downY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                lastRefreshBtnX = downX;
                lastRefreshBtnY = downY;
                // This returns the activity's onTouchEvent result; when that is false, the button
                // handles the event itself and can show pressed or click.
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                float deltaX = lastRefreshBtnX - downX;
                float deltaY = lastRefreshBtnY - downY;

                // The drag starts after a move of more than 20 px by Manhattan distance, for
                // example 12 across and 10 down (22). Once dragging, every move scrolls.
                if (isDragging || Math.abs(deltaY) + Math.abs(deltaX) > 20) {
                    // Scrolling the group by positive values shifts its content left and up, so
                    // the button's visible x is its layout x minus the scroll x.
                    float curX = refreshBtn.getX() - refreshBtnGroup.getScrollX();
                    float curY = refreshBtn.getY() - refreshBtnGroup.getScrollY();
                    // deltaX is the last point minus the current one, so a finger 5 px to the
                    // right gives -5, and scrollBy(-5) moves the button 5 px right.
                    float tempX = curX - deltaX;
                    float tempY = curY - deltaY;

                    // keep the button inside the group's bounds
                    if (tempX <= 0) {
                        // This lands the button exactly at 0: curX 3 with deltaX 10 gives tempX
                        // -7, so deltaX becomes 3 and the new x is 0.
                        deltaX = curX;
                    } else if (tempX >= refreshBtnBoundsW - refreshBtnR) {
                        // This lands the button's right edge on the group's edge: W 300, R 60,
                        // curX 230 gives deltaX 60+230-300 = -10, so the new x is 240.
                        deltaX = refreshBtnR + (curX - refreshBtnBoundsW);
                    }

                    // Same clamping on the vertical axis, again using the button's width as its
                    // height.
                    if (tempY <= 0) {
                        deltaY = curY;
                    } else if (tempY >= refreshBtnBoundsH - refreshBtnR) {
                        deltaY = refreshBtnR + (curY - refreshBtnBoundsH);
                    }
                    // The int cast drops fractions, so deltas under one pixel do not move the
                    // button.
                    refreshBtnGroup.scrollBy((int)deltaX, (int)deltaY);
                    isDragging = true;
                } else {
                    return super.onTouchEvent(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    // Saves the scroll x and y under the keys onCreate restores; ending a drag
                    // skips the button's own handling, so no click fires.
                    getPreferencesUtil().saveInt("refresh_button_width", refreshBtnGroup.getScrollX());
                    getPreferencesUtil().saveInt("refresh_button_height", refreshBtnGroup.getScrollY());
                    // Clears the pressed state the button took on ACTION_DOWN, since it never sees
                    // this up event.
                    refreshBtn.setPressed(false);
                } else {
                    return super.onTouchEvent(event);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onMapLoaded() {
        // Both locations are null until the first response reaches the overlay stage; before that
        // this does nothing.
        if (companyLocation != null && projectLocation != null) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder().include(projectLocation).include(companyLocation);
            if (target != null) {
                boundsBuilder.include(target);
            }
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(boundsBuilder.build()));
        }
    }
}
