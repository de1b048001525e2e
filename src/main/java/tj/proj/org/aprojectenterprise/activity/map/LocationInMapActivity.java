/*
 * Shows one point from the intent extras on the map with a red marker and an info window. The
 * window holds an optional title, optional content and the reverse-geocoded address. onCreate runs
 * initBundleData, which sets target and may register for broadcasts, then initMapView, which draws
 * the marker and requests the address. The geocode result, or its failure text, fills the info
 * window. When "isAutoGetLocationData" is true, location broadcasts move target, the marker and
 * the window to the application's "location_data". The listener is removed in onDestroy.
 */
package tj.proj.org.aprojectenterprise.activity.map;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.broadcast.ITabSendMsgListener;
import tj.proj.org.aprojectenterprise.entitys.LocationData;
import tj.proj.org.aprojectenterprise.uis.dialogs.WaitingDialog;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 通过显示带定位信息的地图
 */
public class LocationInMapActivity extends CommonActivity implements OnGetGeoCoderResultListener,ITabSendMsgListener {

    /**
     * Filled by x.view().inject in onCreate.
     */
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.activity_show_location_mapView)
    private MapView mapView;// 地图
    private BaiduMap mMap;
    private GeoCoder coder;

    /**
     * Shared by the marker, the info window and the geocode request; replaced when a location
     * broadcast arrives.
     */
    private LatLng target;// 地图显示位置

    /**
     * Inflated once in createInfoWindow and reused for every window, together with tvInfoMore.
     */
    private View infoView;// 地图定位信息显示框
    private InfoWindow mInfoWindow;// 地图信息显示框

    private WaitingDialog waitingDialog;
    //地图显示标识
    private Marker mMarker;
    /**
     * Kept so the marker can be removed and re-added at a new position with the same icon.
     */
    private MarkerOptions overlayOptions;
    private TextView tvInfoMore;
    private String title = "";
    private String windowInfoTitle = "";
    private String windowInfoContent = "";
    /**
     * Set to the marker bitmap height and used negated as the info window's y offset, so the
     * window sits above the icon; a 64-pixel icon gives -64.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_location_map);
        x.view().inject(this);
        title = getIntent().getStringExtra("title");
        // An empty or missing title extra falls back to the default heading.
        toolbar.setTitle(TextUtils.isEmpty(title) ? "位置查询" : title);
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
        initBundleData();
        initMapView();

    }

    private void initBundleData() {
        // A null or empty value hides the matching view in createInfoWindow.
        windowInfoTitle = getIntent().getStringExtra("infoTitle");
        windowInfoContent = getIntent().getStringExtra("infoContent");

        double longitude = getIntent().getDoubleExtra("longitude", 0);// 经度
        double latitude = getIntent().getDoubleExtra("latitude", 0);// 纬度

        // Missing coordinate extras default to 0, so target becomes 0,0.
        target = new LatLng(latitude, longitude);
        // 判断是否进行定位
        boolean isAtuoLoc = getIntent().getBooleanExtra("isAutoGetLocationData", false);
        // Broadcast messages are received only when this flag is set.
        if (isAtuoLoc) {
            mApplication.getTabBroadcastManager().addMsgListener(this);
        }
    }

    private void initMapView() {
        mapView.showZoomControls(false);
        mMap = mapView.getMap();
        // Zoom 18, centred on target from the extras.
        mMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                .zoom(18).target(target).build()));
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.mipmap.icon_red_location);
        // Decoded only to measure the icon height for the info window offset, and to use as the
        // marker icon.
        offset = bitmap.getHeight();
        overlayOptions = new MarkerOptions().position(target).icon(BitmapDescriptorFactory
                .fromBitmap(bitmap));
        // addOverlay returns an Overlay, which is cast to Marker so it can be removed later.
        mMarker = (Marker) (mMap.addOverlay(overlayOptions));
        coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(this);
        // The dialog is set up before the request so the failure branch of getAddressInfo has
        // something to dismiss.
        showWaitingDialog();
        getAddressInfo();
    }

    private void showWaitingDialog() {
        // A new dialog is created on each call; cancelling it only shows a toast.
        waitingDialog = new WaitingDialog(this);
        waitingDialog.setWaitMessage("正在获取位置信息，请稍后...");
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                showShortToast("取消获取位置信息...");
            }
        });
    }

    private void createInfoWindow(String moreInfo) {
        // The navigation button is hidden only on the first inflation, since the view is reused
        // afterwards.
        if (infoView == null) {
            infoView = getLayoutInflater().inflate(R.layout.baidumap_info_pop_window, null);
            // 隐藏路径导航按钮
            infoView.findViewById(R.id.baidumap_popview_navigation).setVisibility(View.GONE);
            tvInfoMore = (TextView) infoView.findViewById(R.id.tv_more);
        }
        TextView tvTitle = (TextView) infoView.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) infoView.findViewById(R.id.tv_content);
        // 设置窗口信息
        if (TextUtils.isEmpty(windowInfoTitle)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(windowInfoTitle);
        }
        if (TextUtils.isEmpty(windowInfoContent)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(windowInfoContent);
        }
        // A null or empty address leaves the "more" text blank.
        tvInfoMore.setText(TextUtils.isEmpty(moreInfo) ? "" : moreInfo);
        // A new InfoWindow is built on every call, anchored at the current target and lifted by
        // the icon height.
        mInfoWindow = new InfoWindow(infoView, target, -offset);
        mMap.showInfoWindow(mInfoWindow);
    }

    /**
     * 通过经纬度获取地址信息
     */
    private void getAddressInfo() {
        ReverseGeoCodeOption option = new ReverseGeoCodeOption();
        option.location(target);
        // When the request is not sent, the dialog is closed and the window shows the fallback
        // text. Otherwise, the address arrives in onGetReverseGeoCodeResult.
        boolean result = coder.reverseGeoCode(option);
        if (!result) {
            if (waitingDialog != null) {
                waitingDialog.dismiss();
            }
            createInfoWindow("地址信息有误");
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // The resolved address is shown in the "more" line of the info window.
        createInfoWindow(reverseGeoCodeResult.getAddress());
    }

    @Override
    public void onMessageListener(Message msg) {
        // 22: 定位广播消息，arg1 == 1: 定位成功
        if (msg.what == ConstantSet.MSG_KEY_LOCATION) {
            Log.i(TAG, "收到定位广播通知.");
            // Only location messages with arg1 equal to 1 are handled; the new position is read
            // from the application's "location_data".
            if (msg.arg1 == 1) {
                LocationData locationData = (LocationData) mApplication.getStableData("location_data");
                double latitude = locationData.getLatitude();
                double longitude = locationData.getLongitude();

                // target is replaced first so the marker and the info window below use the new
                // point.
                target = new LatLng(latitude, longitude);
                mMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(target));
                String address = locationData.getAddress();
                // On the first fix with no window yet, a window is created. Afterwards, the marker
                // is moved by removing it and re-adding it with updated options, and the window is
                // rebuilt at the new point.
                if (mInfoWindow == null) {
                    createInfoWindow(address);
                } else {
                    Log.i(TAG, "更新当前位置坐标");
                    //在地图更新坐标
                    overlayOptions.position(target);
                    mMarker.remove();
                    mMarker = (Marker) (mMap.addOverlay(overlayOptions));
                    //弹框更新坐标
                    tvInfoMore.setText(address);
                    mInfoWindow = new InfoWindow(infoView, target, -offset);
                    // The old window is hidden before the replacement is shown.
                    mMap.hideInfoWindow();
                    mMap.showInfoWindow(mInfoWindow);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops broadcasts from reaching the destroyed activity; the geocoder is
        // released only if initMapView created it.
        mApplication.getTabBroadcastManager().removeMsgListenter(this);
        if (coder != null) coder.destroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时mMapView. onResume ()，实现地图生命周期管理
        mapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时mMapView. onPause ()，实现地图生命周期管理
        mapView.onPause();
    }
}
