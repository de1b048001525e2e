/*
 * Shows the current company's vehicle dispatch monitoring list and keeps it up to date through a
 * draggable auto-refresh button. onCreate injects the views, initView wires the list, adapter and
 * button, and then one blocking load is made. Every load, whether first, manual or automatic, goes
 * through getDataFromServer to the ServerSupportManager, whose answer arrives in onCallBack and
 * replaces the adapter's data. The adapter calls back into showVehiclePopWindow or onMenuClick,
 * and both end in openInMap. The button's start, pause, resume and stop follow the activity
 * lifecycle, and its dragged offset is saved in onDestroy and restored in initView.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.jsc.xrecyclerviewlayout.XEmptyView;
import org.jsc.xrecyclerviewlayout.XRecyclerView;
import org.jsc.xrecyclerviewlayout.XRecyclerViewLayout;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.activity.map.MapVehicleControlActivity;
import tj.proj.org.aprojectenterprise.adapter.VehicleControlAdapter;
import tj.proj.org.aprojectenterprise.adapter.VehicleInFactoryAdapter;
import tj.proj.org.aprojectenterprise.entitys.DispatchDistribution;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.VehicleControl;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.MaxHeightGridView;
import tj.proj.org.aprojectenterprise.views.TriangleView;
import tj.proj.org.aprojectenterprise.views.progress.AutoRefreshProgressButton;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 *  车辆调度监控
 * */

public class VehicleControlActivity extends CommonActivity implements OnAjaxCallBack,
        VehicleControlAdapter.ShowOperationCallBack {
    //标题栏
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    //列表布局
    @ViewInject(R.id.project_distribution_listView)
    private XRecyclerViewLayout recyclerViewLayout;
    //自动刷新钮
    @ViewInject(R.id.refreshBtn)
    private AutoRefreshProgressButton btnRefresh;
    //自动刷新按钮组
    @ViewInject(R.id.refreshBtnGroup)
    private FrameLayout refreshBtnGroup;
    private XRecyclerView mXRecyclerView;
    private VehicleControlAdapter adapter;
    //气泡框
    private PopupWindow popupWindow;

    //网络加载
    private ServerSupportManager mSupportManager;
    private final int MESSAGE_ID = 1536;
    /**
     * True until the first successful response, so the "refresh succeeded" toast is skipped for
     * the initial load and shown for every later one.
     */
    private boolean firstInActivity = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_control);
        x.view().inject(this);  //注入视图
        //标题栏
        toolbar.setTitle("车辆调度");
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

        initView();

        // Passing true makes only this first request run with the loading text; button-driven
        // reloads pass false.
        getDataFromServer(true);//第一次互联网加载数据
        btnRefresh.start();//启动自动刷新
    }
    //初始化列表和刷新按钮
    private void initView() {
        mXRecyclerView = recyclerViewLayout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setItemClickable(false);
        mXRecyclerView.setItemLongClickable(false);
        mXRecyclerView.setPullRefreshEnabled(false);
        mXRecyclerView.setLoadingMoreEnabled(false);
        adapter = new VehicleControlAdapter(this);
        adapter.setCallBack(this);
        mXRecyclerView.setAdapter(adapter);
        //自动刷新钮
        btnRefresh.setOutRingColor(Color.parseColor("#eeeeee"));
        btnRefresh.setIsDraggable(true);
        btnRefresh.setViewClickListener(new AutoRefreshProgressButton.OnViewClickListener() {
            @Override
            public void OnViewClick(View view) {
                getDataFromServer(false);//刷新加载数据
                Log.i(TAG, "OnViewClick()");
            }
        });
        btnRefresh.setAutoRefreshListener(new AutoRefreshProgressButton.OnAutoRefreshListener() {
            @Override
            public void OnAutoRefresh() {
                getDataFromServer(false);
                Log.i(TAG, "OnAutoRefresh()");
            }
        });
        //恢复上次拖动后的按钮位置
        int x = getPreferencesUtil().getInt("vehicle_control_btn_x", 0);
        int y = getPreferencesUtil().getInt("vehicle_control_btn_y", 0);
        // The offset is restored only when the saved x is positive, so a stored y is ignored
        // whenever x is 0 or negative.
        if (x>0){
            refreshBtnGroup.scrollBy(x, y);
        }
    }
    //网络获取数据
    private void getDataFromServer(boolean firstLoad) {
        // The manager is created on first use and then reused, with this activity as the listener
        // that receives onCallBack.
        if (mSupportManager == null)
            mSupportManager = new ServerSupportManager(this, this);//监听

        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        mSupportManager.supportRequest(Configuration.getVehicleDispatchControlUrl(),
                parameters, firstLoad, getString(R.string.loading));
    }

    @Override
    public void onCallBack(NetStatus netStatus, String result, int requestCode) {
        Log.i(TAG, "--onCallBack-->");
        // Any open vehicle bubble is closed when a response arrives, including one from an
        // automatic refresh.
        if (popupWindow != null)
            popupWindow.dismiss();
        // When HttpResponse rejects the reply, the raw result string itself becomes the message
        // passed to showErrorMessage.
        if (!HttpResponse(netStatus, result, false)) {
            showErrorMessage(result);
            return;
        }

        NewBaseResult<VehicleControl> newBaseResult = JSONUtil.fromJson(result,
                new TypeToken<NewBaseResult<VehicleControl>>() {
                });
        if (newBaseResult == null) {
            showErrorMessage(getString(R.string.failed_to_server));
            return;
        }
        // Only a stat of 1 counts as success; any other value shows the server's own message.
        if (newBaseResult.getStat() != 1) {
            showErrorMessage(newBaseResult.getMsg());
            return;
        }

        if (!firstInActivity)
            showShortToast("刷新成功!");
        else
            firstInActivity = false;
        List<VehicleControl> vehicleControls = newBaseResult.getData();
        // A null or empty data list still clears the adapter, so stale rows are not left under the
        // "no dispatch data" notice.
        if (vehicleControls == null || vehicleControls.size() == 0) {
            adapter.setVehicles(new ArrayList<VehicleControl>());
            showErrorMessage("暂无车辆调度数据！");
        } else {
            adapter.setVehicles(newBaseResult.getData());
        }
    }

    /**
     * An empty message is ignored. When the adapter has no rows the error goes into the list's
     * empty view; otherwise it is only toasted, so rows already shown stay visible.
     */
    private void showErrorMessage(String errMsg) {
        if (TextUtils.isEmpty(errMsg))
            return;
        if (adapter.getItemCount() == 0) {
            adapter.setVehicles(new ArrayList<VehicleControl>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, errMsg);
        } else
            showShortToast(errMsg);
    }

    /**
     *  开启气泡展示
     */
    @Override
    public void showVehiclePopWindow(final int type, final VehicleControl control,
                                     final List<DispatchDistribution> distributions, View triggerView) {
        View contentView = getLayoutInflater().inflate(R.layout.popwindow_vehicle_gridview, null);
        final TriangleView triangleView = (TriangleView) contentView.findViewById(R.id.triangleView);
        MaxHeightGridView gridView = (MaxHeightGridView) contentView.findViewById(R.id.vehicle_gridView);
        VehicleInFactoryAdapter inFactoryAdapter = new VehicleInFactoryAdapter(this);

        //表示屏幕上某个位置的坐标，注意这里是绝对坐标，不受屏幕滚动所影响；这两个变量就是用来存放这个坐标的
        final int[] locations = new int[2];
        triggerView.getLocationOnScreen(locations);//获取气泡触发控件的位置
        // An empty distribution list opens no bubble.
        if (distributions.size() == 0)
            return;

        int itemNum = distributions.size();
        // The grid shows at most 3 columns, and the bubble width below is computed from this
        // capped count.
        if (itemNum > 3)
            itemNum = 3;
        inFactoryAdapter.setDistributions(distributions);
        gridView.setAdapter(inFactoryAdapter);
        gridView.setNumColumns(itemNum);
        // Caps the grid height at the trigger's top edge minus 20dp, because the bubble is drawn
        // above the trigger and must fit between it and the screen top.
        gridView.setMaxHeight(locations[1] - DensityUtil.dp2px(VehicleControlActivity.this, 20));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DispatchDistribution distribution = (DispatchDistribution) parent.getItemAtPosition(position);
                openInMap(type, control, distribution);
            }
        });
        //气泡宽度按每列车号宽度加间距计算，并以触发控件为中心定位
        int width = (adapter.measureVehicleCodeWidth() + DensityUtil.dp2px(this, 25)) * itemNum;
        // Centres the bubble on the trigger. For example, with a column width of 60px plus 50px
        // spacing and 3 columns, width is 330. A trigger at x=40 that is 80 wide then gives left =
        // 40 - 165 + 40 = -85.
        int left = locations[0] - width / 2 + triggerView.getWidth() / 2;
        // With BOTTOM gravity the y offset is measured from the screen bottom, so this distance
        // puts the bubble's lower edge at the trigger's top.
        int bottom = mApplication.getScreenHeight() - locations[1];
        LinearLayout.LayoutParams frameParams = (LinearLayout.LayoutParams) triangleView.getLayoutParams();
        // When the bubble overflows on the left, the pointer triangle is anchored to the start and
        // shifted to the trigger's centre less 5dp. In the example, at density 2 that is 40 + 40 -
        // 10 = 70px. On a right overflow the mirror case uses a right margin; otherwise the
        // pointer is centred.
        if (left < 0) {
            frameParams.gravity = Gravity.START;
            frameParams.leftMargin = locations[0] + triggerView.getWidth() / 2 - DensityUtil.dp2px(this, 5);
        } else if (left + width > mApplication.getScreenWidth()) {
            frameParams.gravity = Gravity.END;
            frameParams.rightMargin = mApplication.getScreenWidth() - locations[0]
                    - triggerView.getWidth() / 2 - DensityUtil.dp2px(this, 5);
        } else
            frameParams.gravity = Gravity.CENTER_HORIZONTAL;

        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // Making the window focusable and outside-touchable, with a background set, lets a tap
        // outside or the back key close the bubble.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_bg));
        popupWindow.showAtLocation(triggerView, Gravity.BOTTOM | Gravity.START, left, bottom);

    }

    @Override
    public void onMenuClick(int type, VehicleControl vehicleControl, DispatchDistribution distribution) {
        openInMap(type, vehicleControl, distribution);
    }

    //地图视图
    private void openInMap(int type, VehicleControl vehicleControl,
                           DispatchDistribution distribution) {
        Intent intent = new Intent(VehicleControlActivity.this, MapVehicleControlActivity.class);
        // The vehicle record reaches the map screen through the application's temp data under
        // "VehicleControl", not through the intent. Only the vehicle code and type travel as
        // extras, and the code is added only when a distribution was given.
        mApplication.addTempData("VehicleControl", vehicleControl);
        if (distribution != null)
            intent.putExtra("VehicleCode", distribution.getVehicleCode());
        intent.putExtra("type", type);
        startActivity(intent);
    }

    //按状态过滤调度
    private List<DispatchDistribution> filterFactoryDistribution(List<DispatchDistribution> distributions) {
        // Keeps only the distributions whose state equals 2, in their original order.
        List<DispatchDistribution> result = new ArrayList<>();
        for (DispatchDistribution distribution : distributions) {
            if (distribution.getState() == 2)
                result.add(distribution);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        btnRefresh.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        btnRefresh.stop();
        // The scroll offset of the button group is the dragged position that initView reads back
        // on the next launch.
        getPreferencesUtil().saveInt("vehicle_control_btn_x", refreshBtnGroup.getScrollX());
        getPreferencesUtil().saveInt("vehicle_control_btn_y", refreshBtnGroup.getScrollY());
    }

    @Override
    protected void onResume() {
        super.onResume();
        btnRefresh.resume();
    }
}
