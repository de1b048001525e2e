/*
 * Shows one destination, taken from intent extras, on the map. It adds a marker and an info window
 * whose address comes from reverse geocoding, and it can launch turn-by-turn navigation there from
 * the device's current position. onCreate starts the navigation SDK's initialisation when an
 * external storage directory is available, and the SDK callbacks set isFinishInitNavi and
 * isSuccessInitNavi. The info window's button goes through an action sheet, which sets
 * isQuiteMode, then a notice dialog, then go2Guide. go2Guide requires a successful initialisation,
 * shows a waiting dialog, sets isIntoGuideActivity and starts location. The location listener
 * stops after one fix, converts both points to GCJ-02 and requests a route. ImplRoutePlanListener
 * then opens BNDemoGuideActivity unless the waiting dialog was cancelled, which clears
 * isIntoGuideActivity.
 */
package tj.proj.org.aprojectenterprise.activity.map;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.uis.dialogs.ActionItem;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.uis.dialogs.MMAlert;
import tj.proj.org.aprojectenterprise.uis.dialogs.WaitingDialog;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 描述:地图导航首页
 */

public class MapGuideActivity extends CommonActivity implements OnGetGeoCoderResultListener {
    /**
     * Built once when the field is initialised, so the same instance is registered in initLocation
     * and unregistered there and in onDestroy.
     */
    private BDLocationListener listener = getLocationListener();

    @ViewInject(R.id.activity_show_location_mapView)
    private MapView mMapView;
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;

    private GeoCoder coder;

    private String companyName;
    /**
     * Destination point; getLocation always sets it, even to (0, 0) when the extras are missing.
     */
    private LatLng GEO_DST;


    /**********************************************************************************************/
    //百度航线规划相关变量

    // 百度导航数据目录名
    private static final String APP_FOLDER_NAME = "TujiRoot";
    /**
     * Set by initDirs; it is null when storage is not mounted, and then initNavi never runs and
     * go2Guide keeps reporting that initialisation is in progress.
     */
    private String mSDCardPath = null;
    /**
     * True from go2Guide until the waiting dialog is cancelled; it is checked when the fix arrives
     * and again before opening the guide screen.
     */
    private boolean isIntoGuideActivity;
    private WaitingDialog waitingDialog;
    // 信息窗口中的导航按钮
    private TextView guidBtn;
    /**
     * Set by either initSuccess or initFailed; isSuccessInitNavi is meaningful only once this is
     * true.
     */
    private boolean isFinishInitNavi;
    private boolean isSuccessInitNavi;
    /**
     * Per-user identifier built in onCreate from the current user's id followed by
     * "map_guide_tips".
     */
    private String key;
    // 引用 百度导航路线规划结点
    public static final String ROUTE_PLAN_NODE = "routePlanNode";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_location_map);
        x.view().inject(this);
        toolbar.setTitle("路线导航");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // The navigation icon closes the screen; the menu icon does nothing.
                switch (id) {
                    case R.id.navigation_view:
                        MapGuideActivity.this.finish();
                        break;
                    case R.id.icon_menu_view:
                        break;
                }
            }
        });

        // 地图初始化
        mMapView.showZoomControls(false);//Gone百度地图缩放按钮
        mBaiduMap = mMapView.getMap();//获取百度地图对象

        // 引用 入口提示 标识ID
        key = mApplication.getMyself().getId() + "map_guide_tips";

        //获取传递过来的需要显示的信息-地址信息
        getLocation();

        //放大到指定的级别
        MapStatus mapStatus = new MapStatus.Builder().zoom(17).target(GEO_DST).build();
        // GEO_DST, the target used just above, was set by getLocation, so that call must precede
        // building the map status.
        MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.animateMapStatus(update);

        // 引用 航线规划，百度规划组件初始化
        if (initDirs()) {
            // Navigation is initialised only when the storage folder is available; otherwise both
            // init flags stay false.
            initNavi();
        }


        //地址反编译，根据坐标获取地址信息
        coder = GeoCoder.newInstance();
        // The coder must exist before getAddressInfo runs on the next step.
        coder.setOnGetGeoCodeResultListener(this);

        //获取地址信息，显示在InfoWindow中
        getAddressInfo();

        //引用 创建显示框
        waitingDialog = new WaitingDialog(this);
        // This dialog is replaced by a new one in go2Guide before it is ever shown.
        waitingDialog.setWaitMessage("正在获取位置信息，请稍后...");
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showShortToast("取消获取位置信息...");
            }
        }) ;

    }


    /**
     * 根据意图获取地址信息
     */
    private void getLocation() {
        //设置名称
        companyName = getIntent().getStringExtra("name");

        //获取经纬度，创建经纬度对象
        double longitude = getIntent().getDoubleExtra("companyLongitude", 0);
        // Missing extras default to 0.
        double latitude = getIntent().getDoubleExtra("companyLatitude", 0);
        GEO_DST = new LatLng(latitude,longitude);

        //如果经纬度不正确，则不创建点图形
        if (latitude * longitude > 0) {
            //创建定位标记
            //创建按钮描述
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.project_biao);

            // This branch runs only when latitude times longitude is positive: both are nonzero
            // and have the same sign, e.g. 39.9 × 116.4 > 0, while a missing extra gives 0 and no
            // marker is drawn.
            OverlayOptions options = new MarkerOptions()
                    .position(GEO_DST)
                    .icon(bitmap);
            mBaiduMap.addOverlay(options);
        }
    }

    /**
     * 创建弹出窗口
     */
    private void createInfoWindow(String titleStr) {
        LayoutInflater inflater = this.getLayoutInflater();
        // Inflated with no parent because the view is handed to an InfoWindow rather than a
        // layout.
        View view = inflater.inflate(R.layout.baidumap_info_pop_window, null); //自定义气泡形状

        // Kept in a field so onRoutePlanFailed can disable it.
        guidBtn = (TextView) view.findViewById(R.id.baidumap_popview_navigation);
        guidBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids 0 and 1 are handled below; the cancel item uses id 3, which the switch
                // ignores.
                ActionItem[] items = new ActionItem[] { new ActionItem(0, "导航"),
                        new ActionItem(1, "路线规划") };
                MMAlert.showAlert(MapGuideActivity.this, null, items, new ActionItem(3, "取消"), new MMAlert.OnAlertSelectId() {
                    @Override
                    public void onClick(int which) {
                        switch (which) {
                            // Both choices open the same notice dialog and differ only in
                            // isQuiteMode, which is forwarded to BNDemoGuideActivity.
                            case 0:
                                // 引用 点击导航，进行 算路界面
                                isQuiteMode = false;
                                showGuideConfirmDialog();
                                break;
                            case 1:
                                // 路线规划界面，取消算路界面
                                isQuiteMode = true;
                                showGuideConfirmDialog();
                                break;
                        }
                    }
                });
            }
        });

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        // A missing name shows as an empty title.
        title.setText(companyName == null ? "" : companyName);
        TextView content = (TextView) view.findViewById(R.id.tv_content);
        content.setText(titleStr);
        View more = view.findViewById(R.id.tv_more);
        more.setVisibility(View.GONE);
        // The window is anchored at the destination and shifted by -85 on the y axis so it sits
        // above the marker.
        InfoWindow mInfoWindow = new InfoWindow(view, GEO_DST, -85);
        // 显示 弹出窗口
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    /**
     * 引用 初始化定位
     */
    private void initLocation() {
        // Nothing happens until a navigation SDK callback has arrived; go2Guide already returns
        // early in that case.
        if (!isFinishInitNavi) {
            return;
        }

        // 定位初始化
        if (mLocClient != null) {
            // The old client is unregistered and stopped so it cannot deliver another fix to the
            // shared listener.
            mLocClient.unRegisterLocationListener(listener);
            mLocClient.stop();
        }
        mLocClient = new LocationClient(this.getApplicationContext());
        // Turns on the map's location layer before the fix is requested.
        mBaiduMap.setMyLocationEnabled(true);

        //创建定位服务
        mLocClient = new LocationClient(this);

        //注册监听函数
        mLocClient.registerLocationListener(listener);

        //设置定位属性
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setOpenGps(true);//可选，默认false，设置是否使用gps
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        // No POI list is requested; only the fix's coordinates are used.
        option.setIsNeedLocationPoiList(false);
        mLocClient.setLocOption(option);

        //开始定位
        mLocClient.start();
    }

    private String getSdcardDir() { // 获取sd卡根目录
        // Returns the external storage root only when it is mounted; otherwise it returns null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }


    /**
     * 引用 获取sd卡路径-每次启动Activity都会执行
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }

        // The folder name, together with the root path, is what initNavi passes to the navigation
        // SDK.
        File f = new File(mSDCardPath, MapGuideActivity.APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }


    /**
     * 引用 加载SDK，进行初始化-每次启动Activity都会执行
     */
    private void initNavi() {
        // Initialisation reports back through callbacks; the flags they set are what go2Guide
        // checks.
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, final String msg) {
                // A nonzero status means key authentication failed; the toast is posted through
                // runOnUiThread.
                if (0 != status) {
                    // 内部类中使用，需为 final
                    final String authinfo = "key校验失败, " + msg;

                    // 在UI线程中提示
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if(!TextUtils.isEmpty(authinfo)){
                                showShortToast(authinfo);
                            }
                        }
                    });
                }
            }

            public void initSuccess() {
                // Marks the SDK as both finished and usable, enabling go2Guide.
                isFinishInitNavi = true;
                isSuccessInitNavi = true;
            }

            public void initStart() {

            }

            public void initFailed() {
                // Finished but unusable; go2Guide then reports failure instead of "initialising".
                isFinishInitNavi = true;
                isSuccessInitNavi= false;
            }
        }, null);


    }

    /**
     * 引用 定位监听，定位成功后开始算路
     */
    private BDLocationListener getLocationListener() {
        BDLocationListener listener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Stops after the first fix, so each go2Guide call yields one route request.
                mLocClient.stop();
                // A cancel that lands before the fix arrives skips route planning.
                if (isIntoGuideActivity) {
                    startCalcRoute(bdLocation);
                }
            }

            private void startCalcRoute(BDLocation bdLocation) {
                // 获得开始和结束点
                double startLatitude = LocationClient.getBDLocationInCoorType(bdLocation, BDLocation.BDLOCATION_BD09LL_TO_GCJ02).getLatitude();
                double startLongtitude = LocationClient.getBDLocationInCoorType(bdLocation, BDLocation.BDLOCATION_BD09LL_TO_GCJ02).getLongitude();
                // This constructor takes longitude first, then latitude.
                BNRoutePlanNode sNode = new BNRoutePlanNode(startLongtitude, startLatitude, null, null);
                // The destination is wrapped in a BDLocation so it goes through the same
                // bd09ll-to-GCJ-02 conversion as the start.
                BDLocation bdLocation2 = new BDLocation();
                bdLocation2.setLatitude(GEO_DST.latitude);
                bdLocation2.setLongitude(GEO_DST.longitude);
                double endLatitude = LocationClient.getBDLocationInCoorType(bdLocation2, BDLocation.BDLOCATION_BD09LL_TO_GCJ02).getLatitude();
                double endLongtitude = LocationClient.getBDLocationInCoorType(bdLocation2, BDLocation.BDLOCATION_BD09LL_TO_GCJ02).getLongitude();
                BNRoutePlanNode eNode = new BNRoutePlanNode(endLongtitude, endLatitude, null, null);

                // 加入起点和终点
                List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>(2);
                // Start must come before end in the list.
                list.add(sNode);
                list.add(eNode);

                // 开始算路
                if (isIntoGuideActivity) {
                    // The listener carries the start node so it can be forwarded to the guide
                    // screen.
                    BaiduNaviManager.getInstance().launchNavigator(MapGuideActivity.this,
                            list,
                            1,
                            true,
                            new ImplRoutePlanListener(sNode));
                }
            }
        };
        return listener;

    }

    @Event(value = {R.id.common_back_icon})
    private void widgetClick(View view) {
        switch (view.getId()) {
            //返回
            case R.id.common_back_icon:
                finish();
                break;
        }
    }

    //根据位置获取相关信息
    private void getAddressInfo() {
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(GEO_DST);
        // A false return means no callback will come, so the window is shown at once with the
        // error text.
        if (!coder.reverseGeoCode(reverseGeoCodeOption)) {
            // In onCreate this runs before the dialog is created, so the null check skips the
            // dismiss there.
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
        if (reverseGeoCodeResult == null){
            // Unlike a successful result, a null result still opens the window, showing the
            // failure text.
            createInfoWindow("地址信息获取失败!");
            return;
        }
        createInfoWindow(reverseGeoCodeResult.getAddress());
    }


    /**
     * 显示算路和开始导航提示框
     */
    private boolean isQuiteMode = false;
    private void showGuideConfirmDialog() {
        ConfirmDialog dialog = new ConfirmDialog(MapGuideActivity.this);
        // The click listener ignores isTrue, so either button proceeds to go2Guide.
        dialog.setOnlyWithOneButton(true);
        dialog.setContentSize(20);
        String content = "注意：行车路线以小车为标准，没有考虑大型车辆部分区域的限时限行，仅供参考。";
        dialog.showDialog(content,"确定","不再提醒", new ConfirmDialog.OnDialogBtnClickListener() {
            @Override
            public void onDialogBtnClick(boolean isTrue) {
                go2Guide();
            }

        });
    }

    /**
     * 引用 地图导航功能
     */
    private void go2Guide() {
        // Not finished yields "initialising", finished but failed yields "failed", and only
        // finished and successful continues.
        if (!isFinishInitNavi || !isSuccessInitNavi) {
            if (!isFinishInitNavi) {
                showShortToast("正在初始化导航功能...");
            } else {
                showShortToast("初始化导航功能失败...");
            }
            return;
        }

        // 引用 显示等待框-(必须创建新的)
        waitingDialog = new WaitingDialog(MapGuideActivity.this);
        waitingDialog.setWaitMessage("正在规划路线，请稍后...");
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Clearing the flag stops both a pending fix and a finished route plan from
                // opening the guide screen.
                isIntoGuideActivity = false;
                if (mLocClient != null) {
                    mLocClient.stop();
                }
                showShortToast("取消导航...");
            }
        }) ;
        // The flag is set before initLocation so the listener sees it when the fix arrives.
        isIntoGuideActivity = true;
        waitingDialog.show();

        // 初始化定位并自动启动定位
        initLocation();

    }

    @Override
    protected void onDestroy() {
        // Releases the navigation SDK set up by initNavi.
        BaiduNaviManager.getInstance().uninit();

        if (coder != null) {
            coder.destroy();
            coder = null;
        }

        if (mLocClient != null) {
            // The same listener instance registered in initLocation is removed before the client
            // is stopped.
            mLocClient.unRegisterLocationListener(listener);
            mLocClient.stop();
            mLocClient = null;
        }

        mMapView.onDestroy();
        // The view reference is cleared after its own onDestroy.
        mMapView = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }


    /**
     * 引用 内部功能，接口实现
     */
    public class ImplRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
        /**
         * Start node that is forwarded to BNDemoGuideActivity when the route is ready.
         */
        private BNRoutePlanNode mBNRoutePlanNode = null;

        public ImplRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            // 引用 - 关闭算路时，关闭等待提示框
            if(waitingDialog != null) {
                // The waiting dialog is dismissed on both outcomes, success and failure.
                waitingDialog.dismiss();
            }

            // 取消算路后，就不会再跳转到导航页面
            if (isIntoGuideActivity) {
                Intent intent = new Intent(MapGuideActivity.this, BNDemoGuideActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
                intent.putExtras(bundle);
                intent.putExtra("isQuiteMode", isQuiteMode);
                startActivity(intent);
            }
        }

        @Override
        public void onRoutePlanFailed() {
            // 引用 路线规划是否成功的监听
            // 引用 - 关闭算路时，关闭等待提示框
            if(waitingDialog != null) {
                waitingDialog.dismiss();
            }
            // guidBtn is the button in the current info window; disabling it blocks further
            // attempts from that window.
            guidBtn.setEnabled(false);
            showShortToast("路线规划失败");
        }
    }


}
