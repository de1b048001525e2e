/*
 * Lets the user pick a point on a map and returns its address and coordinates to the caller. A
 * point can come from intent extras, a long press on the map, a device location fix, or a result
 * from CityPOISelectActivity. Each source stores the point in selectedLocation and redraws the
 * single marker. The first three sources also send a reverse-geocode request, whose callback fills
 * curLocationText and curCity. A POI result instead supplies its own address and city. When no
 * starting coordinates are passed, onStart asks for fine-location permission once, and a granted
 * result starts a one-shot location fix.
 */
package tj.proj.org.aprojectenterprise.activity.map;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;

/**
 * 描述:选取地点
 */

public class LocationSelectActivity extends CommonActivity implements BDLocationListener,OnGetGeoCoderResultListener{
    /**
     * Filled by xUtils injection in onCreate; it is null until x.view().inject(this) has run.
     */
    @ViewInject(R.id.location_mapView)
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * The point the user has chosen so far; it stays null until one of the four sources sets it,
     * and submit refuses while it is null.
     */
    private LatLng selectedLocation;
    private LocationClient mLocClient;
    /**
     * The single marker on the map; createMarkerInMap removes the previous one before adding a new
     * one, so at most one pin is visible.
     */
    private Marker mMarker;
    /**
     * Holds the latest marker icon descriptor so onDestroy can recycle it.
     */
    private BitmapDescriptor bitmap;

    @ViewInject(R.id.location_curLocation)
    private TextView curLocationText;
    @ViewInject(R.id.location_btnSubmit)
    private TextView submitBtn;

    /**
     * Reverse geocoder whose results arrive asynchronously in onGetReverseGeoCodeResult.
     */
    private GeoCoder coder;

    /**
     * 16 serves both as the permission request code and as the startActivityForResult code; the
     * two arrive through separate callbacks, so they do not collide.
     */
    private final int POI_REQUEST = 16;
    /**
     * Set only when no starting coordinates were given; onStart clears it after the first check,
     * so later restarts do not ask again.
     */
    private boolean isFirstCheckPermission = false;

    /**
     * City from the last geocode or POI result; it is passed to the POI search and may still be
     * null there if no address has been resolved yet.
     */
    private String curCity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_location_select);

        // Injection must come before any use of the annotated fields, or mMapView on the next
        // lines would be null.
        x.view().inject(this);

        //Gone百度地图缩放按钮
        mMapView.showZoomControls(false);

        //获取百度地图对象
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapLongClickListener(new BaiduMap.OnMapLongClickListener() {
            /**
             * 地图长按事件监听回调函数
             *
             * @param point 长按的地理坐标
             */
            public void onMapLongClick(LatLng point) {
                // The point must be stored first because both getAddressInfo and createMarkerInMap
                // read selectedLocation.
                selectedLocation = point;
                getAddressInfo();
                createMarkerInMap();


            }
        });

        //编码查询
        coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(this);

        //获取传递的位置信息，如果不为空，则首先进入该位置
        double longitude = getIntent().getDoubleExtra("longitude", 0);
        // A missing extra defaults to 0.
        double latitude = getIntent().getDoubleExtra("latitude", 0);

        // Both values must be strictly positive; a missing extra (0) or any negative value, e.g.
        // longitude -73.9, takes the else branch, and the device location is used instead.
        if (longitude > 0 && latitude > 0) {
            selectedLocation = new LatLng(latitude, longitude);
            createMarkerInMap();
            getAddressInfo();
            //放大到指定的级别
            MapStatus mapStatus = new MapStatus.Builder().zoom(17).target(selectedLocation).build();
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
            mBaiduMap.animateMapStatus(update);
        } else {
            isFirstCheckPermission = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isFirstCheckPermission) {
            // Starts the flow whose answer arrives in onPermissionCheckResult with POI_REQUEST.
            checkPermission(POI_REQUEST, Manifest.permission.ACCESS_FINE_LOCATION);
            isFirstCheckPermission = false;
        }
    }

    @Override
    protected void onPermissionCheckResult(int request, String[] permissions, int[] grantResults) {
        if (request == POI_REQUEST) {
            // Only one permission is requested, so only the first grant result is examined.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //开始定位
                startLocation();
            } else {
                showSnakbar(mMapView, "未开启定位权限，定位失败!");
            }
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        // Returns true for every permission; a snackbar is shown only when fine location is asked
        // about.
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            showSnakbar(mMapView, "未开启定位权限，不能定位失败。");
        }
        return true;
    }

    //事件处理
    @Event(value = {R.id.map_location_icon, R.id.location_btnSubmit, R.id.location_search_btn, R.id.common_back_icon})
    private void widgetClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.common_back_icon:
                finish();
                break;
            case R.id.location_btnSubmit:
                //提交信息
                String address = curLocationText.getText().toString();
                // Submission needs both a non-empty address label and a chosen point.
                if (TextUtils.isEmpty(address) || selectedLocation == null) {
                    showShortToast("您还没有标注地点！");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("address", address);
                // These keys match the extras read in onCreate, so a caller can pass a previous
                // result back in to reopen at the same point.
                intent.putExtra("longitude", selectedLocation.longitude);
                intent.putExtra("latitude", selectedLocation.latitude);
                setResult(RESULT_OK, intent);
                finish();
                break;
            //定位
            case R.id.map_location_icon:
                checkPermission(POI_REQUEST, Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case R.id.location_search_btn:
                //检索
                Intent intent1 = new Intent(this, CityPOISelectActivity.class);
                // curCity may be null if no address has been resolved yet.
                intent1.putExtra("city", curCity);
                startActivityForResult(intent1, POI_REQUEST);
                break;
        }
    }


    //启动定位
    private void startLocation() {
        //如果没有创建mLocClient，则新建
        if (mLocClient == null) {
            //打开图层
            mBaiduMap.setMyLocationEnabled(true);

            //创建定位服务
            mLocClient = new LocationClient(this);

            //注册监听函数
            mLocClient.registerLocationListener(this);

            //设置定位属性
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
            option.setOpenGps(true);//可选，默认false，设置是否使用gps
            option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
            // The fix's own address is requested but not read; onReceiveLocation obtains the
            // address through the reverse geocoder instead.
            option.setIsNeedAddress(true);
            mLocClient.setLocOption(option);
        }

        //开始定位
        mLocClient.start();
    }

    /**
     * 接收定位信息
     *
     * @param location
     */
    public void onReceiveLocation(BDLocation location) {
        //定位测试标记
        Log.i(TAG, "---onReceiveLocation--->");
        //定位成功后停止定位服务
        mLocClient.stop();

        //创建定位坐标
        selectedLocation = new LatLng(location.getLatitude(),
                location.getLongitude());

        //更新位置
        updateLocation();
        //获取该点的地址信息
        getAddressInfo();
        //创建定位图层
        createMarkerInMap();
    }

    /**
     * 更新定位
     */
    private void updateLocation() {
        //放大到指定的级别
        MapStatus mapStatus = new MapStatus.Builder().zoom(17).target(selectedLocation).build();
        // Animates the camera to zoom 17 on selectedLocation; the caller must set the point first.
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.animateMapStatus(update);
    }

    /**
     * 在地图中创建定位图标
     */
    private void createMarkerInMap() {
        // Removing the old marker keeps only one pin on the map.
        if (mMarker != null) {
            mMarker.remove();
        }

        // A new descriptor is made on each call and replaces the field, which onDestroy recycles.
        bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.di_biao);

        OverlayOptions options = new MarkerOptions()
                .position(selectedLocation)
                .icon(bitmap);
        // The returned overlay is kept as a Marker so the next call can remove it.
        mMarker = (com.baidu.mapapi.map.Marker) mBaiduMap.addOverlay(options);
    }

    //获取位置对应的地址信息
    private void getAddressInfo() {
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(selectedLocation);
        // A false return means the request was not sent, so no callback will come and the label
        // shows an error at once; otherwise the address arrives later in
        // onGetReverseGeoCodeResult.
        if (!coder.reverseGeoCode(reverseGeoCodeOption)) {
            curLocationText.setText("地址信息有误");
        }
    }

    /**
     * Only reverse geocoding is requested here, so forward results need no handling.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A null result leaves the label and curCity as they were.
        if (reverseGeoCodeResult == null){
            return;
        }

        ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
        if (addressDetail != null) {
            // curCity is updated only when address details are present; the address text is set
            // regardless.
            curCity = addressDetail.city;
        }
        curLocationText.setText(reverseGeoCodeResult.getAddress());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the POI search, carrying data, is applied; a cancelled
        // search changes nothing.
        if (RESULT_OK == resultCode && requestCode == POI_REQUEST && data != null) {
            //更新地址信息
            //获取传递的位置信息
            double latitude = data.getDoubleExtra("latitude", 0);
            double longitude = data.getDoubleExtra("longitude", 0);
            String address = data.getStringExtra("address");
            curCity = data.getStringExtra("city");

            selectedLocation = new LatLng(latitude, longitude);

            //更新到地图
            createMarkerInMap();
            // The marker and camera are updated from the returned point, but no geocode request is
            // made; the address shown is the one returned by the search.
            updateLocation();
            //显示地址
            curLocationText.setText(address);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the last marker icon; earlier descriptors were already replaced in the field.
        if (bitmap != null) {
            bitmap.recycle();
        }
        //销毁地址编码
        coder.destroy();
        // The location client exists only if startLocation ran, i.e. after permission was granted.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(this);
            mLocClient.stop();
        }

        //关闭图层
        mBaiduMap.setMyLocationEnabled(false);
        //销毁地图视图
        mMapView.onDestroy();
        // super.onDestroy comes last, after the SDK objects have been released.
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's resume and pause forwarded to it.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

}
