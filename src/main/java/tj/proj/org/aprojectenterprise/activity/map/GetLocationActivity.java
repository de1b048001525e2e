/*
 * Lets the user mark a project location by panning the map; the map centre at the end of each pan
 * becomes selectedLocation. If the latitude and longitude extras are both 0, a location client
 * gets one position fix and centres the map on it. Otherwise the map centres on the given point.
 * Save reverse-geocodes selectedLocation and, when the result arrives, returns "address",
 * "longitude" and "latitude" with RESULT_OK and finishes. The MapView is forwarded the activity's
 * onResume, onPause and onDestroy.
 */
package tj.proj.org.aprojectenterprise.activity.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.uis.dialogs.WaitingDialog;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 工程位置标注页面
 */
public class GetLocationActivity extends CommonActivity implements View.OnClickListener, OnGetGeoCoderResultListener {

    private MapView mMapView;
    private Button btn_save;
    private BaiduMap mBaiduMap;
    private GeoCoder coder;
    private WaitingDialog waitingDialog;
    /**
     * Null until a pan ends, a location fix arrives, or a point comes in through the extras; save
     * refuses to proceed while it is null.
     */
    private LatLng selectedLocation;
    private LocationClient mLocClient;
    /**
     * Kept as a field so onDestroy can unregister the same instance that initLocation registered.
     */
    private MyLocationListenner myListener = new MyLocationListenner();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getlocation);

        CustomToolbar toolbar = (CustomToolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("工程位置标注");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.navigation_view:
                        finish();
                        break;
                    case R.id.icon_menu_view:
                        break;
                }
            }
        });

        btn_save = (Button) findViewById(R.id.btn_saveLocation);
        btn_save.setOnClickListener(this);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();

        // Only the zoom level is set here; the centre is set later by the extras or by the
        // location fix.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));

        //地理编码
        coder = GeoCoder.newInstance();
        // Reverse-geocode results are delivered to onGetReverseGeoCodeResult on this activity.
        coder.setOnGetGeoCodeResultListener(this);

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            public void onMapStatusChange(MapStatus mapStatus) {
            }

            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The target of the finished map status is the map centre, so every pan and every
                // animateMapStatus call in this class updates the selection.
                selectedLocation = mapStatus.target;
            }
        });

        double la = getIntent().getDoubleExtra("latitude", 0);
        double lon = getIntent().getDoubleExtra("longitude", 0);
        // A missing extra defaults to 0, so a point of exactly 0,0 takes the same path as no point
        // at all and starts location.
        if (lon == 0 && la == 0) {
            // initLocation must run first because it creates mLocClient, which start() needs.
            initLocation();
            mLocClient.start();
        } else {
            // Set directly so save works even before the centring animation finishes.
            selectedLocation = new LatLng(la, lon);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(selectedLocation);
            mBaiduMap.animateMapStatus(u);
        }
    }

    /**
     * The dialog is created once and reused. It is not cancelable, so it stays until the geocode
     * result or its failure dismisses it.
     */
    private void showWaitingDialog() {
        if (waitingDialog == null) {
            waitingDialog = new WaitingDialog(this);
        }
        waitingDialog.setWaitMessage("正在获取位置信息");
        waitingDialog.setCancelable(false);
        waitingDialog.show();
    }

    private void dismissDialog() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    /**
     * 定位客户端初始化
     */
    private void initLocation() {
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        // The registered listener stops the client on its first callback, so only one fix is used.
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        // High-accuracy mode with GPS on, coordinates in "bd09ll", and address information
        // requested.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true);// 需要地址信息
        mLocClient.setLocOption(option);
    }

    /**
     * 更新位置显示
     */
    private void updateLocation() {
        // Animating the map triggers onMapStatusChangeFinish, which sets selectedLocation again to
        // the new centre.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(selectedLocation);
        mBaiduMap.animateMapStatus(u);
    }

    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Stopped before the null checks, so even a null or late callback ends location
            // updates.
            mLocClient.stop();
            // mMapView is set to null in onDestroy, so a callback after destruction returns here.
            if (location == null || mMapView == null) {
                return;
            }
            selectedLocation = new LatLng(location.getLatitude(), location.getLongitude());
            updateLocation();
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    @Override
    protected void onDestroy() {
        // The geocoder is released, the location client is unregistered and stopped only if
        // initLocation created it, and the map is destroyed before super.onDestroy.
        coder.destroy();
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Setting this to null makes any later location callback return early.
        mMapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_saveLocation:
                // Without a selected point, only a toast is shown and nothing is returned.
                if (selectedLocation != null) {
                    showWaitingDialog();
                    getAddressInfo();
                } else {
                    Toast.makeText(this, "还没有指定位置", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 获取地址信息
     */
    private void getAddressInfo() {
        // 经纬度转地址
        ReverseGeoCodeOption op = new ReverseGeoCodeOption();
        op.location(selectedLocation);
        // When reverseGeoCode returns false, the request was not sent, so the dialog is closed at
        // once and the user is asked to pick again. When it returns true, the answer arrives
        // asynchronously.
        boolean result = coder.reverseGeoCode(op);
        if (!result) {
            dismissDialog();
            showShortToast("地址信息有误，请重新选取位置");
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        Intent intent = new Intent();
        // The coordinate keys match the extras read in onCreate, so feeding this result back into
        // the activity centres it on the same point.
        intent.putExtra("address", reverseGeoCodeResult.getAddress());
        intent.putExtra("longitude", selectedLocation.longitude);
        intent.putExtra("latitude", selectedLocation.latitude);
        setResult(RESULT_OK, intent);
        dismissDialog();
        finish();
    }
}
