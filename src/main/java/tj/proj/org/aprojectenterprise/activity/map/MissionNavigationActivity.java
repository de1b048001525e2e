/*
 * Shows a delivery mission's planned route on a Baidu map. onCreate reads the mission from
 * application temp data, draws the company dots and the current-location marker, fills the summary
 * texts, then requests the route's GPS points by mission code. onCallBack parses the reply, and
 * drawLineOnMap joins company, returned points and project into a dashed red polyline, adds the
 * project marker and fits the view to all of them. Tab broadcast messages replace the location
 * marker through onMessageListener, and markerType 1 in a marker's extras links clicks on it to
 * the address info window.
 */
package tj.proj.org.aprojectenterprise.activity.map;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.DotOptions;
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
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.activity.distribution.MissionDetailActivity;
import tj.proj.org.aprojectenterprise.broadcast.ITabSendMsgListener;
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.LocationData;
import tj.proj.org.aprojectenterprise.entitys.MissionDetail;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * Acts as its own broadcast listener, registered in onCreate and removed in onDestroy, and as the
 * ajax callback for supportManager, so both location updates and the route reply arrive here.
 */
public class MissionNavigationActivity extends CommonActivity implements ITabSendMsgListener, OnAjaxCallBack {
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.mapView)
    private MapView mapView;

    @ViewInject(R.id.mission_project_name_text) private TextView projectNameText;
    @ViewInject(R.id.mission_project_address_text) private TextView projectAddressText;
    @ViewInject(R.id.mission_project_outside_time) private TextView outsideTimeText;
    @ViewInject(R.id.mission_project_info_text) private TextView projectInfoText;

    /**
     * Read from temp data and may be null; the summary and the route request skip work when it is
     * null, so onCallBack and drawLineOnMap only run with a mission present.
     */
    private MissionDetail missionDetail = null;

    private ServerSupportManager supportManager;

    private BaiduMap mBaiduMap;

    private LocationData curLocation;
    /**
     * Inflated once by showAddress and reused for every later info window.
     */
    View  infoView;
    /**
     * -1 means no info window is shown; showAddress sets 0 and hideWindowInfo resets it, so map
     * clicks only hide a window that is actually open.
     */
    int   infoWindowId = -1;
    /**
     * Holds the current-location marker so onMessageListener can remove it before drawing a new
     * one.
     */
    Overlay myOverlay = null;
    /**
     * Route and project overlays are kept so each new route reply removes the old ones instead of
     * stacking duplicates.
     */
    private Overlay lineMarker;
    private Overlay projectMarker;
    /**
     * Vertical info window offset, the negative height of the vehicle icon; 0 means it has not
     * been measured yet.
     */
    int  infoPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_navigation);
        org.xutils.x.view().inject(this);

        toolbar.setTitle("规划路线");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.icon_menu_view:
                        break;
                    case R.id.navigation_view:
                        finish();
                        break;
                }
            }
        });

        supportManager = new ServerSupportManager(this,this);
        mApplication.getTabBroadcastManager().addMsgListener(this);

        // The cast yields null when no mission was stored, and later steps check for that.
        missionDetail = (MissionDetail) mApplication.getTempData("mission");
        // Must run before getGpsByDisCode, because the route reply draws on mBaiduMap, which
        // initMapView assigns.
        initMapView();

        displayShortDisInfo();

        getGpsByDisCode();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplication.getTabBroadcastManager().removeMsgListenter(this);
        mapView.onDestroy();
    }
    private void initMapView() {
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            /**
             * 地图 Marker 覆盖物点击事件监听函数
             * @param marker 被点击的 marker
             */
            public boolean onMarkerClick(Marker marker) {

                Bundle data = marker.getExtraInfo();
                if(data!=null){
                    int markerType=data.getInt("markerType");
                    // 1 表示我的位置标记
                    if(markerType== 1){
                            // Only the location marker carries markerType 1, so only it opens the
                            // address window.
                            showAddress();
                    }
                }
                return false;
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            public void onMapClick(LatLng latLng) {
                if(infoWindowId!=-1){
                    hideWindowInfo();
                }
            }

            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        // May be null, in which case showMyLocation draws nothing and the map still centres on the
        // company.
        curLocation = (LocationData)mApplication.getStableData("location_data");
        showMyLocation();
        LatLng comPos = showCompanyLocation();
        // Starts centred on the company at zoom 17; the route reply later re-fits the view to the
        // whole route.
        showAtLocation(comPos, 17.0F);
    }

    private void getGpsByDisCode() {
        // Without a mission no request is sent, so onCallBack never draws a route.
        if(missionDetail == null)return;

        BaseCompany company = mApplication.getMyself().getCurCompany();
        int companyId = company.getId();
        List<Parameter>params = new ArrayList<>();
        params.add(new Parameter("Code",missionDetail.getCode()));
        params.add(new Parameter("CompanyId", String.valueOf(companyId)));

        // The mission code and current company id select the route; the reply comes back through
        // onCallBack.
        supportManager.supportRequest(Configuration.getDistributionGpsByCode(),params,true,"正在查找规划路线,请稍后...");
    }

    private void displayShortDisInfo() {
        if(missionDetail == null)return;
        projectNameText.setText(missionDetail.getProjectName());
        projectAddressText.setText(missionDetail.getProjectAddress());

        // The production time is shortened, then re-parsed to relative day text; if parsing fails
        // the short date string is shown as is.
        String missionDate =TimeUtils.getShortDateTime(missionDetail.getProductionTime());
        try {
            missionDate = Util.getDateFromToday(TimeUtils.getDate(missionDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        outsideTimeText.setText(missionDate+ "\u2000"+ "出单");

        // Volume is shown with one decimal, e.g. 12.36 becomes "12.4".
        projectInfoText.setText(getString(R.string.mission_short_info, missionDetail.getRank(),new DecimalFormat("0.0").format(missionDetail.getVolume()) ));

    }

    /**
     * Removes the old route first, then collects the points in order: company, each returned
     * point, then the project point when known.
     */
    private void drawLineOnMap(List<LocationData> resultData) {
        if(lineMarker != null){
            lineMarker.remove();
        }
        // A null reply is treated as empty, so the company point alone still drives the bounds
        // below.
        if(resultData == null)
            resultData=new ArrayList<LocationData>();

        List<LatLng> points=new ArrayList<>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for(LocationData d: resultData){
            LatLng point = new LatLng(d.getLatitude(), d.getLongitude());
            builder.include(point);
            points.add(point);
        }
        BaseCompany c = mApplication.getMyself().getCurCompany();
        LatLng comPos =  new LatLng(c.getLatitude(), c.getLongitude());
        // Inserted at index 0 so the line starts at the company, e.g. 3 returned points plus a
        // known project give 5 polyline points.
        points.add(0,comPos);
        builder.include(comPos);

        //点是否合理 没有经纬度时候为0,0
        if(missionDetail.getProjectLatitude()!=0 ||
                missionDetail.getProjectLongitude()!= 0) {
            // Coordinates 0,0 mean the project position is unknown, so it is left out of the
            // bounds.
            LatLng projectLoc = new LatLng(missionDetail.getProjectLatitude(),
                    missionDetail.getProjectLongitude());
            builder.include(projectLoc);
        }

        // Must come before the size check because it may append the project point to the list.
        showProjectLocation(points);

        // With no returned points and an unknown project only the company point remains, so no
        // line is drawn.
        if(points.size()>=2){
            OverlayOptions ooPolyline = new PolylineOptions().points(points).width(10)
                    .dottedLine(false)
                    .dottedLine(true)
                    .color(Color.parseColor("#ee3323"));
            lineMarker = mBaiduMap.addOverlay(ooPolyline);
        }

        //将路径放入到可视范围内
        LatLngBounds bounds = builder.build();
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
        mBaiduMap.animateMapStatus(u);
    }

    private void showAddress() {
        // Without a known location there is no address to show and infoWindowId stays unchanged.
        if(curLocation== null)return;

        infoWindowId = 0;
        if(infoView == null){
            infoView  = getLayoutInflater().inflate(R.layout.addr_pop_info_view, null);
        }
        TextView animatorInfoText=(TextView)infoView.findViewById(R.id.tv_address);
        animatorInfoText.setText(curLocation.getAddress());
        LatLng ll = new LatLng(curLocation.getLatitude(), curLocation.getLongitude());

        // The negative offset infoPos lifts the window above the vehicle icon instead of covering
        // it.
        InfoWindow mInfoWindow = new InfoWindow(infoView, ll, infoPos);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    private void hideWindowInfo() {
        mBaiduMap.hideInfoWindow();
        infoWindowId = -1;
    }
    /**
     * 获取公司坐标并且加入图层。
     * @return 公司坐标
     */
    private LatLng showCompanyLocation() {
        // Draws three nested dots (radii 16, 12, 8) in blue, yellow and red at the company, and
        // puts its name above them.
        BaseCompany c = mApplication.getMyself().getCurCompany();
        LatLng comLatLng = new LatLng(c.getLatitude(),c.getLongitude());
        //画点
        DotOptions dotOut = new DotOptions().center(comLatLng).color(0xFF2CB1E1).radius(16);
        DotOptions dotMid = new DotOptions().center(comLatLng).color(0xFFFFFF00).radius(12);
        DotOptions dotIn = new DotOptions().center(comLatLng).color(0xFFFF0000).radius(8);
        // Shifted 0.0001 degrees of latitude north so the label sits above the dots rather than on
        // them; its background colour has zero alpha.
        LatLng txtPos = new LatLng(comLatLng.latitude+0.0001, comLatLng.longitude);
        TextOptions company = new TextOptions().bgColor(0x00FFFF00).fontSize(getResources().getDimensionPixelSize(R.dimen.txt_size_small_xl)).fontColor(0xFF131326)
        .text(c.getName()).typeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)).rotate(0.0F).position(txtPos);

        //画点和名字
        mBaiduMap.addOverlay(dotOut);
        mBaiduMap.addOverlay(dotMid);
        mBaiduMap.addOverlay(dotIn);
        mBaiduMap.addOverlay(company);
        return comLatLng;
    }

    /**
     * Replaces the project marker and appends the project point to the caller's list, which
     * drawLineOnMap uses as the line's end.
     */
    private void showProjectLocation(List<LatLng> LatLngs) {
        if(projectMarker != null){
            projectMarker.remove();
        }
        View markerView = getLayoutInflater().inflate(R.layout.route_plan_project_marker, null);
        TextView proNameText = (TextView) markerView.findViewById(R.id.tv_project_name);
        TextView proAddrText = (TextView) markerView.findViewById(R.id.tv_project_addr);

        proNameText.setText(TextUtils.isEmpty(missionDetail.getProjectName())?
                "": missionDetail.getProjectName());
        // An empty address hides its line in the marker view instead of leaving a blank row.
        if(TextUtils.isEmpty(missionDetail.getProjectAddress())){
            proAddrText.setVisibility(View.GONE);
        }else {
            proAddrText.setText(missionDetail.getProjectAddress());
        }
        // Coordinates 0,0 mean unknown, so no marker is added and the list is left unchanged.
        if(missionDetail.getProjectLatitude() != 0 || missionDetail.getProjectLongitude() != 0) {
            LatLng llProject = new LatLng(missionDetail.getProjectLatitude(),missionDetail.getProjectLongitude());
            //构建Marker图标
            MarkerOptions marker = new MarkerOptions();

            //构建MarkerOption，用于在地图上添加Marker
            marker.icon(BitmapDescriptorFactory.fromView(markerView)).position(llProject);
            projectMarker = mBaiduMap.addOverlay(marker);
            LatLngs.add(llProject);

        }
    }

    /**
     * 展示我的坐标
     */
    private void showMyLocation() {

        if (curLocation == null) return;

        // The icon is measured only once; inJustDecodeBounds reads its size without loading
        // pixels, e.g. a 60 px tall icon gives infoPos -60.
        if(infoPos==0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.mipmap.vehicle_control_online, options);
            infoPos =  0- options.outHeight;
        }
        //构建Marker图标
        MarkerOptions mk = new MarkerOptions();

        //构建MarkerOption，用于在地图上添加Marker
        mk.icon(BitmapDescriptorFactory.fromResource(R.mipmap.vehicle_control_online))
                .position(new LatLng(curLocation.getLatitude(),curLocation.getLongitude()))
                .animateType(MarkerOptions.MarkerAnimateType.grow);
        Bundle bundle = new Bundle();
        // Matches the markerType check in onMarkerClick, which opens the address window.
        bundle.putInt("markerType",1);
        mk.extraInfo(bundle);
        // Kept so the next broadcast can remove this marker.
        myOverlay = mBaiduMap.addOverlay(mk);
    }

    private void showAtLocation(LatLng point, float zoomLev) {
        MapStatus  status;
        MapStatus.Builder builder = new MapStatus.Builder()
                .target(point);
        // A zoom of 0 or less keeps the current zoom; the menu buttons pass 0 to recentre only,
        // initMapView passes 17.
        if(zoomLev>0)
            builder.zoom(zoomLev);

        status = builder.build();

        //设定中心点坐标
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(status);
        mBaiduMap.animateMapStatus(u);
    }

    //点击事件处理
    @Event(value = {R.id.menu_company_location,
            R.id.menu_project_location,
            R.id.menu_my_location,
            R.id.mission_project_detail_btn},
            type = View.OnClickListener.class)
    private void widgetClick(View v) {
        // Each menu button recentres without changing the zoom; unknown positions (null or 0,0)
        // give a toast instead.
        switch (v.getId()) {
            case R.id.menu_company_location:
                //显示公司位置,
                BaseCompany c = mApplication.getMyself().getCurCompany();
                showAtLocation(
                        new LatLng(c.getLatitude(),c.getLongitude()),
                        0.0F);
                break;
            case R.id.menu_project_location:
                //显示工地位置,
                if(missionDetail == null){
                    showShortToast("没有任务!");
                    break;
                }

                if(missionDetail.getProjectLatitude() == 0 &&
                        missionDetail.getProjectLongitude() == 0
                        ){
                    showShortToast("工地位置未知!");
                }else{
                    LatLng projectLatLng = new LatLng(missionDetail.getProjectLatitude(),
                            missionDetail.getProjectLongitude());
                    showAtLocation(projectLatLng, 0.0F);
                }
                break;
            case R.id.menu_my_location:
                //显示我的位置,
                if (curLocation == null ||
                        ( curLocation.getLatitude() == 0.0 &&
                                curLocation.getLongitude() == 0.0 ) ) {
                    showShortToast("未知位置！");
                }else {
                    showAtLocation(
                            new LatLng(curLocation.getLatitude(), curLocation.getLongitude()),
                                0.0F);
                }
                break;
            case R.id.mission_project_detail_btn:
                // Stores the mission under the same key onCreate reads, so the detail screen can
                // pick it up.
                mApplication.addTempData("mission", missionDetail);
                startActivity(new Intent(this,MissionDetailActivity.class));
                break;

        }
    }

    ////////////////////////////////////////////////////
    //////实现接口ITabSendMsgListener， 广播
    @Override
    public void onMessageListener(Message msg) {
        // The old location and its marker are cleared first, so after a failure or any other arg1
        // no stale marker stays on the map.
        curLocation = null;
        if(myOverlay != null) {
            myOverlay.remove();
            myOverlay = null;
        }

        switch (msg.arg1) {
            case 0:
                showShortToast("定位失败！");
                break;
            case 1:
                // arg1 1 reloads the location stored by the application and redraws the marker
                // only if it is not 0,0.
                curLocation = (LocationData)mApplication.getStableData("location_data");
                if( curLocation!=null &&
                        (curLocation.getLatitude() != 0.0 ||
                         curLocation.getLongitude() != 0.0)) {
                    showMyLocation();
                } else
                    showShortToast("定位失败！");
                break;
        }
    }

    @Override
    public void onCallBack(NetStatus status, String response, int callLevel) {
        // A failed HTTP check shows the raw response text and draws nothing.
        if(!HttpResponse(status,response,true)){
            showShortToast(response);
            return;
        }

        // The reply is parsed as a result wrapping LocationData items; a null result means it
        // could not be parsed.
        NewBaseResult baseResult = JSONUtil.fromJson(response,
                new TypeToken<NewBaseResult<LocationData>>() {
        });

        if(baseResult == null){
            showShortToast(R.string.failed_to_server);
            return;
        }

        // Stat 1 means success, and the data list, even null, goes to drawLineOnMap; any other
        // stat shows the server's message.
        if(baseResult.getStat()==1){
            List<LocationData> resultData = (List<LocationData>) baseResult.getData();
            drawLineOnMap(resultData);
        }else
            showShortToast(baseResult.getMsg());
    }


}
