/*
 * Shows one point on a Baidu map with a marker whose icon is drawn from a name-and-address view.
 * onCreate reads the title and coordinates from intent extras, centres the map on the point at
 * zoom 17 and starts a reverse geocode. The address then arrives in onGetReverseGeoCodeResult, or
 * is replaced by an error text when the request cannot be sent, and both paths build the marker
 * through createInfoWindow. When the caller asks for live updates, location broadcasts move the
 * point and redraw the marker and an info window. The activity forwards its lifecycle calls to the
 * MapView and GeoCoder.
 */
package tj.proj.org.aprojectenterprise.activity.map;

import android.content.DialogInterface;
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

public class AddressOverlayMapActivity extends CommonActivity implements OnGetGeoCoderResultListener, ITabSendMsgListener {

    /**
     * Vertical offset given to each InfoWindow built in onMessageListener, so the popup is shifted
     * along the y axis from target instead of sitting on the point.
     */
    private static final int INFO_WINDOW_OFFSET = -85;

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @ViewInject(R.id.activity_show_location_mapView)
    private MapView mapView;

    private BaiduMap mMap;
    private GeoCoder coder;
    /**
     * Point currently shown. It starts from the intent extras and is replaced by each accepted
     * location broadcast; createInfoWindow and the reverse geocode both read it, so it must be set
     * before either runs.
     */
    private LatLng target;
    private InfoWindow mInfoWindow;
    /**
     * Null until createInfoWindow first runs; onMessageListener uses that to choose between
     * building the marker and replacing it.
     */
    private Marker mMarker;
    /**
     * Kept so a location update can move the same options, icon included, and add them again as a
     * new marker.
     */
    private MarkerOptions overlayOptions;
    private TextView addressText;
    private WaitingDialog waitingDialog;
    /**
     * The marker icon is a bitmap taken from this view when the marker is built, while the info
     * window in onMessageListener shows the view itself, so later address changes appear only
     * through the info window.
     */
    private View infoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_location_map);
        x.view().inject(this);

        String titleName = getIntent().getStringExtra("TitleName");
        toolbar.setTitle(TextUtils.isEmpty(titleName) ? "公司地址" : titleName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.icon_menu_view:
                        break;
                    case R.id.navigation_view:
                        finish();
                        break;
                }
            }
        });

        mapView.showZoomControls(false);
        mMap = mapView.getMap();

        // Missing extras default to 0, so without them the map centres on latitude 0, longitude 0
        // and the geocode runs for that point.
        double longitude = getIntent().getDoubleExtra("companyLongitude", 0);
        double latitude = getIntent().getDoubleExtra("companyLatitude", 0);

        target = new LatLng(latitude, longitude);
        MapStatus mapStatus = new MapStatus.Builder()
                .zoom(17f)//地图缩放级别
                .target(target)//目标经纬度
                .build();

        mMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));

        coder = GeoCoder.newInstance();
        coder.setOnGetGeoCodeResultListener(this);
        // Runs before waitingDialog is created, so on this first call the null check in
        // getAddressInfo skips the dismiss.
        getAddressInfo();

        //创建定位中的等待对话框
        waitingDialog = new WaitingDialog(this);
        waitingDialog.setWaitMessage("正在获取位置信息，请稍后...");
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showShortToast("取消获取位置信息...");
            }
        });

        //是否实时获取位置信息
        boolean isAuto = getIntent().getBooleanExtra("isAutoGetLocationData", false);
        // Location broadcasts reach onMessageListener only when isAutoGetLocationData is true;
        // otherwise the marker stays at the point from the intent.
        if (isAuto) {
            mApplication.getTabBroadcastManager().addMsgListener(this);
        }

    }

    /**
     * Fills in the name extra and the given address, turning null into an empty string, then draws
     * infoView into the icon at target and stores the new marker in mMarker.
     */
    private void createInfoWindow(String address) {
        String name = getIntent().getStringExtra("name");
        infoView = getLayoutInflater().inflate(R.layout.baidumap_address_overlay, null);
        TextView nameText = (TextView) infoView.findViewById(R.id.baidumap_popview_name);
        nameText.setText(null == name ? "" : name);
        addressText = (TextView) infoView.findViewById(R.id.baidumap_popview_address);
        addressText.setText(null == address ? "" : address);
        //构造出覆盖物并添加到地图中去
        overlayOptions = new MarkerOptions()
                .position(target)//标识显示位置
                .icon(BitmapDescriptorFactory.fromView(infoView));//标注图标
        mMarker = (Marker) mMap.addOverlay(overlayOptions);
    }

    private void getAddressInfo() {
        //创建地址信息
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(target);
        // A false return means the request was not sent and no callback will follow, so the marker
        // is built at once with an error text.
        boolean isSucess = coder.reverseGeoCode(reverseGeoCodeOption);
        if (!isSucess) {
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
        createInfoWindow(reverseGeoCodeResult.getAddress());
    }

    @Override
    public void onMessageListener(Message message) {
        if (message.what == ConstantSet.MSG_KEY_LOCATION) {
            Log.i(TAG, "收到定位广播通知.");
            // Only arg1 of 1 is acted on. The coordinates and address come from the application's
            // stored location_data, not from the message.
            if (message.arg1 == 1) {
                LocationData locationData = ((LocationData) mApplication.getStableData("location_data"));
                double latitude = locationData.getLatitude();
                double longitude = locationData.getLongitude();
                target = new LatLng(latitude, longitude);
                mMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(target));

                String address = locationData.getAddress();
                // The first fix builds the marker. Later fixes move the stored options, swap the
                // old marker for a new one and show an info window with the new address; any
                // earlier window is hidden first, so only one is on screen.
                if (mMarker == null) {
                    createInfoWindow(address);
                } else {
                    Log.i(TAG, "更新当前位置坐标");
                    overlayOptions.position(target);
                    mMarker.remove();
                    mMarker = (Marker) mMap.addOverlay(overlayOptions);
                    addressText.setText(address);

                    mInfoWindow = new InfoWindow(infoView, target, INFO_WINDOW_OFFSET);
                    mMap.hideInfoWindow();
                    mMap.showInfoWindow(mInfoWindow);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs whether or not the listener was added in onCreate.
        mApplication.getTabBroadcastManager().removeMsgListenter(this);
        if (coder != null) coder.destroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }


}
