/*
 * Shows a map-based route lookup for the driver's dispatch tasks. onCreate injects the views and
 * sets up the map and the task list, registers for location broadcasts, then requests the first
 * page of dispatch records. Server replies come back through onCallBack and are told apart by
 * request code: list pages go to dealData, and GPS tracks go to drawLineOnMap. The first page that
 * arrives, or a tap on a list item, sets curRoutePlan, fills the bottom bar and the detail panel,
 * and requests that record's track. curLocation, page and the overlay fields are shared by these
 * paths and are replaced as new data arrives.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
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
import java.util.ArrayList;
import java.util.List;

import org.jsc.xrecyclerviewlayout.XEmptyView;
import org.jsc.xrecyclerviewlayout.XRecyclerView;
import org.jsc.xrecyclerviewlayout.XRecyclerViewLayout;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.adapter.RoutePlanDisAdapter;
import tj.proj.org.aprojectenterprise.broadcast.ITabSendMsgListener;
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.Contact;
import tj.proj.org.aprojectenterprise.entitys.LocationData;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.RoutePlan;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.uis.ReboundScrollView;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 我的任务 线路查询
 */
public class RoutePlanActivity extends CommonActivity implements ITabSendMsgListener, OnAjaxCallBack {
    /**
     * Request codes passed to supportManager and checked in onCallBack: KEY_DIS_RECODERS marks the
     * paged dispatch list and KEY_DIS_GPS marks a record's GPS track.
     */
    private final int KEY_DIS_RECODERS = 0x100;
    private final int KEY_DIS_GPS = 0x102;
    private ServerSupportManager supportManager;
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    /** 百度地图实现 */
    @ViewInject(R.id.mapView)
    private MapView mapView;
    /**
     * Taken from mapView in initMapView; every overlay, info window and camera move in this class
     * goes through it.
     */
    private BaiduMap mBaiduMap;

    @ViewInject(R.id.ly_menu_container)
    private LinearLayout lyMenuContainer;
    @ViewInject(R.id.ly_contact_container)
    private LinearLayout lyContactContainer;
    @ViewInject(R.id.menu_my_location)
    private TextView menuMyLocation;
    @ViewInject(R.id.menu_call_project)
    private TextView menuCallProject;
    @ViewInject(R.id.menu_dis_detail)
    private TextView menuDisDetail;

    @ViewInject(R.id.group_short_dis)
    private LinearLayout groupShortDis; // 底部工作信息

    /** 查询调度列表 */
    private XRecyclerView mXRecyclerView;
    private RoutePlanDisAdapter adapter;
    @ViewInject(R.id.group_dis_list)
    private LinearLayout groupDisList;
    @ViewInject(R.id.pullToRefreshListView)
    private XRecyclerViewLayout recyclerViewLayout;

    /** 调度详情 */
    @ViewInject(R.id.group_dis_detail)
    private ReboundScrollView groupDisDetail;
    @ViewInject(R.id.tv_dis_code01)
    private TextView tvDisCode01;
    @ViewInject(R.id.tv_dis_rank_tan_volume)
    private TextView tvDisRankTanVolume;
    @ViewInject(R.id.tv_dis_code02)
    private TextView tvDisCode02;
    @ViewInject(R.id.tv_project_name)
    private TextView tvProjectName;
    @ViewInject(R.id.tv_construction_site)
    private TextView tvConstructionSite;
    @ViewInject(R.id.tv_destination_address)
    private TextView tvDestinationAddress;
    @ViewInject(R.id.tv_dis_start_time)
    private TextView tvDisStartTime;
    @ViewInject(R.id.tv_company)
    private TextView tvCompany;
    @ViewInject(R.id.tv_dis_rank)
    private TextView tvDisRank;
    @ViewInject(R.id.tv_dis_tan)
    private TextView tvDisTan;
    @ViewInject(R.id.tv_dis_volume)
    private TextView tvDisVolume;
    @ViewInject(R.id.tv_car_code)
    private TextView tvCarCode;
    @ViewInject(R.id.tv_car_number)
    private TextView tvCarNumber;
    @ViewInject(R.id.tv_unload_style)
    private TextView tvUnloadStyle;

    /**
     * Both animations are loaded lazily by getInAnim and getOutAnim, which also attach the
     * listeners that set isRunningAnimation.
     */
    private Animation inAnim;   // 底部菜单弹出动画
    private Animation outAnim;  // 底部菜单隐藏动画
    /**
     * Set to true when either menu animation starts and false when it ends; toggleBottomMenus
     * ignores map clicks while it is true, so a fast second tap cannot start a second animation.
     */
    private boolean isRunningAnimation;

    /**
     * Next page number to request. A pull-to-refresh resets it to 1, and dealData increments it
     * only after a non-empty page arrives. Example: the first load sends page 1, the reply
     * advances it to 2, so a load-more then asks for page 2.
     */
    private int page = 1;

    /**
     * Only the first non-empty list reply auto-selects record 0; after that a record is chosen
     * only by tapping the list.
     */
    private boolean firstInActivity = true;

    /**
     * Selected dispatch record. It is null until the first page arrives or an item is tapped.
     * getGpsByDisCode returns early while it is null, so the track drawing code that reads it runs
     * only after it is set.
     */
    private RoutePlan curRoutePlan = null;
    /**
     * Terminal position read from the application's stable data under "location_data". It is reset
     * on each location broadcast and may be null.
     */
    private LocationData curLocation;
    /**
     * Previous route line and project marker, kept so they can be removed before a newly selected
     * record is drawn; otherwise overlays would pile up.
     */
    Overlay lineMarker;
    Overlay projectMarker;
    /**
     * -1 means no address window is open and 0 means one is shown; the map click listener reads it
     * to decide between closing the window and toggling the menu.
     */
    int infoWindowId = -1;
    /**
     * Own-location marker, removed on every location broadcast before a new one is drawn.
     */
    Overlay myOverlay = null;
    /**
     * Inflated once in showAddress and reused for every info window.
     */
    View infoView;
    /**
     * Y offset for the address InfoWindow, set once to minus the vehicle icon's pixel height so
     * the window sits above the marker rather than over it. Example: an icon 48 px tall gives -48.
     */
    int infoPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is set before setContentView so the layout is created without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_route_plan);
        // Fills every @ViewInject field and binds the @Event handler widgetClick; this must run
        // before any view field is touched.
        x.view().inject(this);

        toolbar.setTitle("线路查询");
        toolbar.setTextMenuText("任务列表");
        // One listener serves the navigation icon and both toolbar menus, branching on the clicked
        // view id.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.navigation_view:  // 返回
                        finish();
                        break;
                    case R.id.icon_menu_view:

                        break;
                    // Opens the task list; updateToolbar(2) hides the text menu while the list
                    // covers the map.
                    case R.id.text_menu_view:   // 调度列表
                        groupDisList.setVisibility(View.VISIBLE);
                        updateToolbar(2);
                        break;
                }
            }
        });

        // The activity is passed as context and as the OnAjaxCallBack it implements, so replies
        // are handled in onCallBack by request code.
        supportManager =  new ServerSupportManager(this,this);

        // The short info bar stays hidden until a record is selected in displayShortDisInfo.
        groupShortDis.setVisibility(View.GONE);

        // The map and the adapter must exist before the first request, because its reply draws on
        // the map and fills the adapter.
        initMapView();
        initDisRecordersView();
        // Registers for location broadcasts, which arrive in onMessageListener until onDestroy.
        mApplication.getTabBroadcastManager().addMsgListener(this);

        // Only this first load shows a loading dialog; refresh and load-more pass false because
        // the list shows its own progress.
        getDisRecorders(true);
    }

    /**
     * 初始化地图
     */
    private void initMapView() {
        //不显示地图缩放控件
        mapView.showZoomControls(false);
        mBaiduMap = mapView.getMap();

        /** 设置百度地图 Mark 点击监听 */
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                //拿到marker绑定的数据
                Bundle extraInfo = marker.getExtraInfo();
                // Only the own-location marker carries extraInfo with markerType 1, so only a
                // click on it opens the address window. Returning false leaves the map's default
                // marker handling in place.
                if (extraInfo != null) {
                    int markerType = extraInfo.getInt("markerType");
                    if (markerType == 1) {
                        showAddress();
                    }
                }
                return false;
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // A map tap first closes an open address window; only when none is open does it
                // show or hide the bottom menu.
                if (infoWindowId != -1) { // 隐藏地址
                    hideWindowInfo();
                } else { // 展开/隐藏底部菜单
                    toggleBottomMenus();
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        // 停留在公司位置
        LatLng target = showCompanyLocation();

        showAtLocation(target, 17f);

        // 获取终端当前的定位
        curLocation = (LocationData) mApplication.getStableData("location_data");
        showMyLocation();
    }

    /**
     * Type 1 is the plain map view and shows the text menu; types 2 (list) and 3 (detail) hide it.
     * Any other value leaves the toolbar unchanged.
     */
    private void updateToolbar(int type) {
        switch (type) {
            case 1:
                toolbar.setTextMenuText("线路查询");
                toolbar.setTextMenuVisiable(true);
                break;
            case 2:
                toolbar.setTextMenuText("任务列表");
                toolbar.setTextMenuVisiable(false);
                break;
            case 3:
                toolbar.setTextMenuText("任务详情");
                toolbar.setTextMenuVisiable(false);
                break;
        }
    }

    private void initDisRecordersView() {
        mXRecyclerView = recyclerViewLayout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setItemLongClickable(false);
        //设置刷新数据的监听，当用户上拉和下拉的时候会调用这里的方法加载数据
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting page to 1 makes dealData replace the list instead of appending.
                // Load-more keeps page, which dealData has already advanced.
                page = 1;
                getDisRecorders(false);
            }

            @Override
            public void onLoadMore() {
                getDisRecorders(false);
            }
        });
        mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener(){
            @Override
            public void onRecyclerViewItemClick(View view, int viewType, int position) {
                // The item may be null, and nothing changes in that case.
                curRoutePlan = adapter.getItem(position);
                if (curRoutePlan == null) {
                    return;
                }
                // Closes the list, fills the bottom bar and the detail panel, then requests the
                // track; the track reply redraws the route line and the project marker.
                groupDisList.setVisibility(View.GONE);
                updateToolbar(1);

                displayShortDisInfo();

                initDisDetail();
                getGpsByDisCode();
            }
        });

        adapter = new RoutePlanDisAdapter(this, new ArrayList<RoutePlan>());
        mXRecyclerView.setAdapter(adapter);
    }

    /**
     * 显示底部简洁工作信息条
     */
    private void displayShortDisInfo() {
        // Called on every selection; after the first call the bar is already visible and only its
        // texts change.
        if (groupShortDis.getVisibility() == View.GONE) {
            groupShortDis.setVisibility(View.VISIBLE);
        }

        String disRank = curRoutePlan.getRank();
        String disSlump = TextUtils.isEmpty(curRoutePlan.getSlump()) ? "" : "　" + curRoutePlan.getSlump();
        // The volume is formatted with one decimal before it goes into the string resource, e.g.
        // 12 becomes "12.0".
        String disVolume = getString(R.string.vehicleManager_volume_number, new DecimalFormat("0.0").format(curRoutePlan.getVolume()));
        tvDisCode01.setText("[" + curRoutePlan.getCode() + "]");
        tvDisRankTanVolume.setText(disRank + disSlump + "　" + disVolume);
    }

    private void initDisDetail() {
        // This path can only be reached with a null record through a direct call, since both
        // callers set curRoutePlan first.
        if (curRoutePlan == null) {
            showShortToast("您还没有任何任务哦！");
            return;
        }

        tvDisCode02.setText(curRoutePlan.getCode());
        tvProjectName.setText(TextUtils.isEmpty(curRoutePlan.getProjectName()) ? "" : curRoutePlan.getProjectName());
        tvConstructionSite.setText(TextUtils.isEmpty(curRoutePlan.getConstructionSite()) ? "" : curRoutePlan.getConstructionSite());
        tvDestinationAddress.setText(TextUtils.isEmpty(curRoutePlan.getProjectAddress()) ? "" : curRoutePlan.getProjectAddress());

        // The container is rebuilt for the selected record's order contacts.
        addContacts(lyContactContainer, curRoutePlan.getOrderContacts());

        tvDisStartTime.setText(TimeUtils.getDateTime(curRoutePlan.getProductionTime()));
        // The company shown is the current user's company, not a field of the dispatch record.
        String companyName = mApplication.getMyself().getCurCompany().getName();
        tvCompany.setText(TextUtils.isEmpty(companyName) ? "" : companyName);
        tvDisRank.setText(curRoutePlan.getRank());
        tvDisTan.setText(TextUtils.isEmpty(curRoutePlan.getSlump()) ? "" : curRoutePlan.getSlump());
        String disVolume = getString(R.string.vehicleManager_volume_number, new DecimalFormat("0.0").format(curRoutePlan.getVolume()));
        tvDisVolume.setText(disVolume);

        tvCarCode.setText(TextUtils.isEmpty(curRoutePlan.getVehicleCode()) ? "" : curRoutePlan.getVehicleCode());
        tvCarNumber.setText(TextUtils.isEmpty(curRoutePlan.getCarNumber()) ? "" : curRoutePlan.getCarNumber());
        tvUnloadStyle.setText(TextUtils.isEmpty(curRoutePlan.getUnloadingMode()) ? "" : curRoutePlan.getUnloadingMode());
    }


    /**
     * 在地图上绘制车辆经过路线
     * @param data
     */
    private void drawLineOnMap(List<LocationData> data) {
        // Removes the line from the previously selected record before drawing the new one.
        if (lineMarker != null) {
            lineMarker.remove();
        }

        // A null track is treated as empty, so the company and project positions are still drawn
        // and framed.
        if (data == null) {
            data = new ArrayList<>();
        }

        List<LatLng> latLngs = new ArrayList<>();
        // The bounds builder receives the GPS points and, before the camera moves, the company and
        // project positions as well, so the camera frames the whole route even with an empty track.
        LatLngBounds.Builder builder  = new LatLngBounds.Builder();
        for (LocationData locationData: data) {
            LatLng latLng = new LatLng(locationData.getLatitude(), locationData.getLongitude());
            builder.include(latLng);
            latLngs.add(latLng);
        }
        // 添加公司位置
        BaseCompany company = mApplication.getMyself().getCurCompany();
        // The company is inserted at index 0 so the line starts at the company and runs through
        // the GPS points in order; showProjectLocation then appends the project as the last point.
        latLngs.add(0, new LatLng(company.getLatitude(), company.getLongitude()));
        /** 显示项目位置 */
        showProjectLocation(latLngs);

        // A polyline needs at least two points. Example: an empty track with project coordinates
        // gives 2 points, a straight line from company to project; an empty track with no project
        // coordinates gives only the company, so no line is drawn.
        if (latLngs.size() >= 2) {
            OverlayOptions polyline = new PolylineOptions()
                    .points(latLngs).width(10)
                    .dottedLine(false)
                    .color(Color.parseColor("#FF0000"));
            lineMarker = mBaiduMap.addOverlay(polyline);
        }
        // Adds the company and project to the bounds; GPS points included a second time do not
        // change the box.
        for (LatLng point : latLngs) {
            builder.include(point);
        }
        // Moves the camera so that every collected point is visible.
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    private void addContacts(LinearLayout lyContactContainer, List<Contact> contacts) {
        // Old contact rows are cleared first so switching records does not pile up rows; a null or
        // empty list leaves the container empty.
        lyContactContainer.removeAllViews();
        if (contacts == null || contacts.size() == 0) {
            return;
        }

        for (Contact contact : contacts) {
            addContact(contact, lyContactContainer);
        }
    }
    private void addContact(Contact contact, LinearLayout lyContactContainer) {
        // Inflated without a parent, so the row gets its layout params from addView on the
        // container.
        @SuppressLint("InflateParams") View itemView = getLayoutInflater().inflate(R.layout.detail_distribution_contact_layout, null);
        TextView tvContactPerson = (TextView)itemView.findViewById(R.id.detail_contace_name);
        TextView tvContactTel = (TextView) itemView.findViewById(R.id.detail_contace_tel);
        // The per-row call button is hidden; calls go through the menu_call_project menu instead.
        itemView.findViewById(R.id.detail_contace_tel_btn).setVisibility(View.GONE);
        tvContactPerson.setText(contact.getContactPerson());
        tvContactTel.setText(contact.getContactTel());
        lyContactContainer.addView(itemView);
    }

    private void toggleBottomMenus() {
        if (isRunningAnimation) {
            return;
        }
        // To hide, the out animation runs and its end listener sets the menu to GONE. To show, the
        // menu is made VISIBLE first so the in animation is seen.
        if (lyMenuContainer.getVisibility() == View.VISIBLE) {
            lyMenuContainer.startAnimation(getOutAnim());
        } else {
            lyMenuContainer.setVisibility(View.VISIBLE);
            lyMenuContainer.startAnimation(getInAnim());
        }
    }
    /**
     * Loaded once and cached; the listener brackets isRunningAnimation around the animation.
     */
    private Animation getInAnim() {
        if (inAnim == null) {
            inAnim = AnimationUtils.loadAnimation(this, R.anim.pop_window_up_in_anim);
            inAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isRunningAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isRunningAnimation = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return inAnim;
    }
    /**
     * Same caching as getInAnim, but its end also hides the menu container, since the animation
     * alone does not change visibility.
     */
    private Animation getOutAnim() {
        if (outAnim == null) {
            outAnim = AnimationUtils.loadAnimation(this,R.anim.pop_window_up_out_anim);
            outAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isRunningAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isRunningAnimation = false;
                    lyMenuContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        return outAnim;
    }

    private void showAddress() {
        // Reached only from a click on the own-location marker; without a position there is
        // nothing to show.
        if (curLocation == null) {
            return;
        }
        // Marks the window as open so the next map click closes it instead of toggling the menu.
        infoWindowId = 0;
        if (infoView == null) {
            infoView = getLayoutInflater().inflate(R.layout.addr_pop_info_view, null);
        }
        TextView tvAddr = (TextView) infoView.findViewById(R.id.tv_address);
        tvAddr.setText(curLocation.getAddress());

        LatLng latLng = new LatLng(curLocation.getLatitude(), curLocation.getLongitude());
        //准备 InfoWindow
        InfoWindow mInfoWindow = new InfoWindow(infoView, latLng, infoPos);
        //显示InfoWindow
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    private void hideWindowInfo() {
        mBaiduMap.hideInfoWindow();
        // Resetting the id lets the next map click toggle the bottom menu again.
        infoWindowId = -1;
    }

    /**
     * 在地图上绘制公司位置
     * @return LatLng 公司坐标
     */
    private LatLng showCompanyLocation() {
        BaseCompany company = mApplication.getMyself().getCurCompany();
        LatLng target = new LatLng(company.getLatitude(), company.getLongitude());
        // Three concentric dots with radii 16, 12 and 8 form a blue ring, a yellow band and a red
        // centre at the company position.
        DotOptions dotOptions1 = new DotOptions().center(target)
                .color(0xFF2CB1E1).radius(16);
        DotOptions dotOptions2 = new DotOptions().center(target)
                .color(0xFFFFFF00).radius(12);
        DotOptions dotOptions3 = new DotOptions().center(target)
                .color(0xFFFF0000).radius(8);
        // The label is placed 0.0001 degrees of latitude north of the dots, about 11 metres, so
        // the name appears above the marker.
        LatLng target2 = new LatLng(target.latitude + 0.0001, target.longitude);
        // A background colour with alpha 00 is fully transparent, so only the bold name text is
        // drawn.
        TextOptions textOptions = new TextOptions().bgColor(0x00FFFF00)
                .fontSize(getResources().getDimensionPixelSize(R.dimen.txt_size_small_xl)).fontColor(0xFF131326)
                .text(company.getName()).typeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD)).rotate(0)
                .position(target2);
        mBaiduMap.addOverlay(dotOptions1);
        mBaiduMap.addOverlay(dotOptions2);
        mBaiduMap.addOverlay(dotOptions3);
        // These company overlays are not kept in fields, so they stay on the map for the whole
        // life of the activity.
        mBaiduMap.addOverlay(textOptions);
        return target;
    }

    private void showProjectLocation(List<LatLng> points) {
        // Removes the marker of the previously selected record.
        if (projectMarker != null) {
            projectMarker.remove();
        }
        // The marker icon is rendered from this view, showing the project name and, when present,
        // the address; an empty address hides its row.
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.route_plan_project_marker, null);
        TextView tvProjectName = (TextView) view.findViewById(R.id.tv_project_name);
        TextView tvProjectAddr = (TextView) view.findViewById(R.id.tv_project_addr);
        tvProjectName.setText(TextUtils.isEmpty(curRoutePlan.getProjectName()) ? "" : curRoutePlan.getProjectName());
        if (TextUtils.isEmpty(curRoutePlan.getProjectAddress())) {
            tvProjectAddr.setVisibility(View.GONE);
        } else {
            tvProjectAddr.setText(curRoutePlan.getProjectAddress());
        }

        // Coordinates of 0,0 are treated as missing: no marker is drawn and no point is appended,
        // so the line ends at the last GPS point.
        if (curRoutePlan.getProjectLatitude() != 0.0 || curRoutePlan.getProjectLongitude() != 0.0) {
            LatLng pos = new LatLng(curRoutePlan.getProjectLatitude(),curRoutePlan.getProjectLongitude());
            OverlayOptions options = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromView(view))
                    .position(pos);

            projectMarker = mBaiduMap.addOverlay(options);
            points.add(pos);
        }
    }

    /**
     * Adds a new marker on each call; onMessageListener removes the previous one through myOverlay
     * before calling again.
     */
    private void showMyLocation() {
        if (curLocation == null) {
            return;
        }
        //定义Maker坐标点
        LatLng point = new LatLng(curLocation.getLatitude(), curLocation.getLongitude());
        //构建Marker图标
        if (infoPos == 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeResource fill only the size fields without allocating
            // the bitmap, which is all that infoPos needs.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), R.mipmap.vehicle_control_online, options);
            infoPos = 0 - options.outHeight;
        }
        //在地图上添加Marker，并显示
        MarkerOptions option = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.mipmap.vehicle_control_online))
                .position(point).animateType(MarkerOptions.MarkerAnimateType.grow);
        //通过Bundle方式给Marker绑定数据
        Bundle bundle = new Bundle();
        // The markerType 1 tag is what the marker click listener checks before showing the
        // address.
        bundle.putInt("markerType", 1);
        option.extraInfo(bundle);
        myOverlay = mBaiduMap.addOverlay(option);
    }

    private void showAtLocation(LatLng target, float zoom) {
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(target);
        // A zoom of 0 or less keeps the current zoom; widgetClick passes 0 to pan without zooming.
        if (zoom > 0) {
            builder.zoom(zoom);
        }
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * 查询调度记录
     */
    private void getDisRecorders(final boolean isShowDialog) {
        // Requests one page of the current user's dispatch records for the current company, using
        // the page size count_per_page and the page number from the page field.
        int companyId = mApplication.getMyself().getCurCompany().getId();
        List<Parameter> params = new ArrayList<>();
        params.add(new Parameter("UserId", mApplication.getMyself().getId()));
        params.add(new Parameter("CompanyId", String.valueOf(companyId)));
        params.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        params.add(new Parameter("PageNumber", String.valueOf(page)));
        // The reply arrives in onCallBack under KEY_DIS_RECODERS, which also ends the list's
        // refresh or load-more indicator.
        supportManager.supportRequest(Configuration.getDistributionByDriverId(), params, isShowDialog, getString(R.string.loading), KEY_DIS_RECODERS);
    }

    private void getGpsByDisCode() {
        if (curRoutePlan == null) {
            return;
        }
        int companyId = mApplication.getMyself().getCurCompany().getId();
        List<Parameter> params = new ArrayList<>();
        params.add(new Parameter("Code", curRoutePlan.getCode()));
        params.add(new Parameter("CompanyId", String.valueOf(companyId)));
        // The track request shows a loading dialog every time, and its reply is drawn by
        // drawLineOnMap.
        supportManager.supportRequest(Configuration.getDistributionGpsByCode(), params, true, getString(R.string.loading), KEY_DIS_GPS);
    }

    /**
     * Bound by x.view().inject in onCreate to the three bottom menu items.
     */
    @Event({R.id.menu_my_location, R.id.menu_call_project, R.id.menu_dis_detail})
    private void widgetClick(View v){
        switch (v.getId()) {
            case R.id.menu_my_location:   // 我的位置
                // A position of exactly 0,0 is treated as unknown, just as in onMessageListener.
                if (curLocation == null || (curLocation.getLatitude() == 0.0 && curLocation.getLongitude() == 0.0)) {
                    showShortToast("未知位置！");
                    return;
                }
                // Closes the detail panel first so the map becomes visible before the camera pans.
                if (groupDisDetail.getVisibility() == View.VISIBLE) {
                    groupDisDetail.setVisibility(View.GONE);
                    menuDisDetail.setSelected(false);
                    updateToolbar(1);
                }
                LatLng target = new LatLng(curLocation.getLatitude(), curLocation.getLongitude());
                showAtLocation(target, 0);
                break;
            case R.id.menu_call_project:    // 联系项目
                if (curRoutePlan == null) {
                    showShortToast("您还没有任何任务哦！");
                    return;
                }
                if (curRoutePlan.getOrderContacts() == null || curRoutePlan.getOrderContacts().size() == 0) {
                    showShortToast("没有联系人哦，想想其他办法吧！");
                    return;
                }
                // Only the first order contact is dialed, through requestPhonePermission.
                Contact contact = curRoutePlan.getOrderContacts().get(0);
                requestPhonePermission(contact.getContactTel(), "");
                break;
            case R.id.menu_dis_detail:  // 调度详情
                // 显示调度详情
                if (curRoutePlan == null) {
                    showShortToast("您还没有任何任务哦！");
                    return;
                }

                // Toggles the detail panel and keeps the menu item's selected state and the
                // toolbar in step with it.
                if (groupDisDetail.getVisibility() == View.VISIBLE) {
                    groupDisDetail.setVisibility(View.GONE);
                    menuDisDetail.setSelected(false);
                    updateToolbar(1);

                } else {
                    groupDisDetail.setVisibility(View.VISIBLE);
                    menuDisDetail.setSelected(true);
                    updateToolbar(3);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the listener registration made in onCreate so broadcasts stop reaching this
        // finished activity.
        mApplication.getTabBroadcastManager().removeMsgListenter(this);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }
    /**
     * Back closes the list first, then the detail panel, and only finishes the activity when
     * neither is open.
     */
    private void onBack(){
        if (groupDisList.getVisibility() == View.VISIBLE) {
            groupDisList.setVisibility(View.GONE);
            updateToolbar(1);
            return;
        }
        if (groupDisDetail.getVisibility() == View.VISIBLE) {
            groupDisDetail.setVisibility(View.GONE);
            menuDisDetail.setSelected(false);
            updateToolbar(1);
            return;
        }
        finish();
    }

    private void dealData(List<RoutePlan> data) {
        // An empty first page clears the list and shows the empty view; an empty later page only
        // stops further loading, keeping the items already shown.
        if (data == null || data.size() == 0) {
            if (page == 1) {
                adapter.setRoutePlans(new ArrayList<RoutePlan>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
            }
            mXRecyclerView.isHaveMore(false);
            return;
        }
        // Passes the received count and the page size to the list, which decides whether load-more
        // stays enabled.
        mXRecyclerView.isHaveMore(data.size(), count_per_page);
        if (page == 1) {
            adapter.setRoutePlans(data);
        } else {
            adapter.addRoutePlans(data);
        }
        // The page number advances only after a non-empty page, so a failed or empty load-more
        // retries the same page.
        page++;
        // The first successful load selects the first record and requests its track, so the map
        // shows a route without a tap.
        if (firstInActivity) {
            curRoutePlan = data.get(0);
            displayShortDisInfo();
            initDisDetail();
            getGpsByDisCode();
            firstInActivity = false;
        }

    }


    private void showTips(String message) {
        // On the first page the error replaces the list with an error view; on later pages it only
        // shows a toast so the loaded items stay.
        if (page == 1) {
            adapter.setRoutePlans(new ArrayList<RoutePlan>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, message);
            mXRecyclerView.isHaveMore(false);
        } else {
            showShortToast(message);
        }
    }

    @Override
    public void onMessageListener(Message msg) {
        // The old location and its marker are cleared before arg1 is checked, so on a failed fix
        // no stale marker stays. arg1 0 is a failure and 1 a fresh fix; any other value only
        // clears.
        curLocation = null;
        if (myOverlay != null) {
            myOverlay.remove();
            myOverlay = null;
        }
        switch (msg.arg1) {
            case 0:
                showShortToast("定位失败！");
                break;
            case 1:
                curLocation = (LocationData) mApplication.getStableData("location_data");
                // The stored position is reread and must be non-null and not 0,0 before it is
                // drawn.
                if (curLocation == null || (curLocation.getLatitude() == 0.0 && curLocation.getLongitude() == 0.0)) {
                    showShortToast("定位失败！");
                    return;
                }
                showMyLocation();
                break;
        }
    }


    @Override
    public void onCallBack(NetStatus status, String response, int requestCode) {
        Log.i(TAG, response);
        // For list requests the spinner is stopped before the success check, so it also stops on
        // failure. page is 1 only before the first success or after a refresh, which selects
        // refreshComplete over loadMoreComplete.
        if (requestCode == KEY_DIS_RECODERS) {
            if (page == 1) {
                mXRecyclerView.refreshComplete();
            } else {
                mXRecyclerView.loadMoreComplete();
            }
        }
        // When HttpResponse reports a failure, the raw response text is shown as the message.
        if (!HttpResponse(status, response, true)) {
            if (requestCode == KEY_DIS_RECODERS) {
                showTips(response);
            } else {
                showShortToast(response);
            }
            return;
        }

        if (requestCode == KEY_DIS_RECODERS) {
            // The reply is parsed into a generic result; a failed parse counts as a load failure,
            // and only stat 1 counts as success.
            NewBaseResult<RoutePlan> result = JSONUtil.fromJson(response, new TypeToken<NewBaseResult<RoutePlan>>() {});
            if (result == null) {
                showTips(getString(R.string.loaded_failed));
                return;
            }
            if (result.getStat() == 1) {
                dealData(result.getData());
            } else {
                showTips(result.getMsg());
            }
        } else if (requestCode == KEY_DIS_GPS) {
            // Track replies use the same stat convention; on success the point list goes to
            // drawLineOnMap.
            NewBaseResult<LocationData> result = JSONUtil.fromJson(response, new TypeToken<NewBaseResult<LocationData>>() {});
            if (result == null) {
                showShortToast(R.string.failed_to_server);
                return;
            }
            if (result.getStat() == 1) {
                drawLineOnMap(result.getData()); // 画地图上的点
            } else {
                showShortToast(result.getMsg());
            }
        }
    }
}
