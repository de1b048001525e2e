/*
 * Manages the company's vehicles as a paged list, with creating and editing done through
 * NewVehicleActivity, toggling a vehicle's state on the server, and calling the driver. Every
 * server request goes through one ServerSupportManager, and onCallBack uses the request code to
 * tell list loads from state toggles. page and operationVehicle are shared state. page is the next
 * page to fetch; it is reset to 1 on refresh and advanced after each non-empty page.
 * operationVehicle is the row last edited or toggled, and it is used when the result comes back.
 * Loading starts when initView calls setRefreshing.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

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
import tj.proj.org.aprojectenterprise.adapter.VehicleManagerAdapter;
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.Vehicle;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 车辆管理
 */

public class VehicleManagerActivity extends CommonActivity implements OnAjaxCallBack,
        VehicleManagerAdapter.VehicleOperationCallBack {
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    private VehicleManagerAdapter adapter;
    //网络请求管理
    private ServerSupportManager supportManager;
    private XRecyclerView mXRecyclerView;
    @ViewInject(R.id.pullToRefreshListView_driver)
    private XRecyclerViewLayout xRecyclerViewLayout;
    /**
     * The vehicle the last edit or toggle acted on. dealWithResult flips its state and
     * onActivityResult removes or redraws it.
     */
    private Vehicle operationVehicle;
    /**
     * The next page number to request. It starts at 1 and is only increased after a page that
     * returned rows.
     */
    private int page = 1;

    //请求码，互相区分不同的请求
    private static final int VEHICLE_LIST_REQUEST = 0x101;
    private static final int VEHICLE_DISABLE_REQUEST = 0x102;
    private static final int VEHICLE_EDIT_REQUEST = 0x103;
    private static final int VEHICLE_CREATE_REQUEST = 0x104;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_manager);
        x.view().inject(this);  //注入视图
        toolbar.setTitle("车辆管理");
        toolbar.setIconMenuIcon(R.mipmap.add_vehicle_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.icon_menu_view:
                        //新建车辆
                        Intent intent = new Intent(VehicleManagerActivity.this, NewVehicleActivity.class);
                        startActivityForResult(intent, VEHICLE_CREATE_REQUEST);
                        break;
                    case R.id.navigation_view:
                        finish();
                        break;
                }
            }
        });

        //下拉控件数据获取
        initView();
    }

    //下拉控件
    private void initView() {
        mXRecyclerView = xRecyclerViewLayout.getRecyclerView(); //获取列表控件
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this)); //设置布局
        mXRecyclerView.setItemClickable(false); //设置显示控件的点击状态
        mXRecyclerView.setItemLongClickable(false); //设置显示控件的长按状态
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {//控件触发刷新命令
                page = 1;//回到第一页
                getVehiclesFromServer();//从互联网获取数据
            }

            @Override
            public void onLoadMore() { //控件触发加载更多命令
                getVehiclesFromServer();//获取下一页数据
            }
        });
        adapter = new VehicleManagerAdapter(this);
        adapter.setCallBack(this); //设置操作回调为this
        mXRecyclerView.setAdapter(adapter);
        mXRecyclerView.setRefreshing(true);//触发刷新事件，加载数据
    }

    //从服务器获取车辆列表
    private void getVehiclesFromServer() {
        // Without a current company nothing is requested and only a toast is shown.
        BaseCompany my = mApplication.getMyself().getCurCompany();//获取当前公司
        if (my == null) {//没有当前公司时提示
            showShortToast(getString(R.string.no_company));//冒个气泡提示
            return;
        }

        if (supportManager == null)
            supportManager = new ServerSupportManager(this, this);//网络加载的实例化，回调到this
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("CompanyId", String.valueOf(my.getId())));
        parameters.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        parameters.add(new Parameter("PageNumber", String.valueOf(page)));
        supportManager.supportRequest(Configuration.getVehicleManagerListUrl(),
                parameters, VEHICLE_LIST_REQUEST);//互联网链接以及获取数据
    }

    /**
     * 车辆禁用
     */
    private void disableVehicleToServer(int vehicleId, boolean enable) {
        BaseCompany my = mApplication.getMyself().getCurCompany();
        if (my == null) {
            showShortToast(getString(R.string.no_company));
            return;
        }
        List<Parameter> parameters = new ArrayList<>();//请求参数
        parameters.add(new Parameter("CompanyId", String.valueOf(my.getId())));
        parameters.add(new Parameter("Id", String.valueOf(vehicleId)));
        // State carries the desired new value, which the caller passes as the inverse of the
        // vehicle's current state.
        parameters.add(new Parameter("State", String.valueOf(enable)));
        supportManager.supportRequest(Configuration.getVehicleManagerEditUrl(),
                parameters, true, getString(R.string.loading), VEHICLE_DISABLE_REQUEST);//最后一个为请求码
    }

    /**
     * 网络请求回调
     */
    @Override
    public void onCallBack(NetStatus netStatus, String response, int requestCode) {
        // The refresh or load-more indicator is stopped before any error check, so it also stops
        // on failure. page is still 1 only for a first or refreshed load; for example, after page
        // 1 succeeded page is 2 and the load-more indicator is the one closed.
        if (requestCode == VEHICLE_LIST_REQUEST) {
            if (page == 1)
                mXRecyclerView.refreshComplete();
            else
                mXRecyclerView.loadMoreComplete();
        }

        if (!HttpResponse(netStatus, response, false)) {
            showErrorMsg(response, requestCode);
            return;
        }

        // The reply is parsed loosely first so that the stat and message can be checked the same
        // way for every request type. The list reply is parsed again with its real type in
        // dealWithResult.
        BaseResult<Object> baseResult = JSONUtil.fromJson(response, new TypeToken<BaseResult<Object>>() {
        });
        if (baseResult == null) {//判断数据是否解析成功
            showErrorMsg(getString(R.string.failed_to_server), requestCode);
            return;
        }

        if (baseResult.getStat() != 1) {//判断请求是否成功
            showErrorMsg(baseResult.getMsg(), requestCode);
        } else//请求成功，处理数据
            dealWithResult(response, requestCode);//用于判断传回的数据
    }

    /**
     * Errors from non-list requests are only toasted. A failed first page clears the list, shows
     * the error empty view and turns off load more, while a failed later page keeps the rows and
     * toasts.
     */
    private void showErrorMsg(String errMsg, int requestCode) {
        if (requestCode != VEHICLE_LIST_REQUEST)
            showShortToast(errMsg);
        else {
            if (page == 1) {
                adapter.setVehicles(new ArrayList<Vehicle>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, errMsg);
                mXRecyclerView.isHaveMore(false);
            } else
                showShortToast(errMsg);
        }
    }

    /**
     * 获取数据处理
     */
    private void dealWithResult(String response, int requestCode) {
        switch (requestCode) {
            case VEHICLE_LIST_REQUEST:
                NewBaseResult<Vehicle> newBaseResult = JSONUtil.fromJson(response,
                        new TypeToken<NewBaseResult<Vehicle>>() {
                        });
                if (newBaseResult == null) {
                    showErrorMsg(getString(R.string.failed_to_server), requestCode);
                    return;
                }

                List<Vehicle> vehicles = newBaseResult.getData();//获取被打成bean类型的数据
                // An empty first page shows the "no data" empty view, and any empty page stops
                // further load-more attempts.
                if (vehicles == null || vehicles.size() == 0) {
                    if (page == 1) {
                        adapter.setVehicles(new ArrayList<Vehicle>());
                        mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
                    }
                    mXRecyclerView.isHaveMore(false);
                } else {
                    mXRecyclerView.isHaveMore(vehicles.size(), count_per_page);
                    if (page == 1)
                        adapter.setVehicles(vehicles);
                    else
                        adapter.addDrivers(vehicles);
                    // page does not change when a page fails or comes back empty, so the next
                    // attempt requests the same page again.
                    page++;//成功获取一个页码后，处理方案为增加page
                }
                break;
            case VEHICLE_DISABLE_REQUEST:
                if (operationVehicle != null) {
                    // After a successful toggle the local state is inverted in place rather than
                    // reloading the list.
                    operationVehicle.setState(!operationVehicle.isState());//取反出新状态
                    adapter.notifyDataSetChanged();//刷新列表
                }
                break;
        }
    }

    /**
     * 列表操作：编辑车辆、启用/禁用车辆、拨打司机电话
     */
    @Override
    public void onWidgetClick(Vehicle vehicle, int action) {
        // Action codes from the adapter: 0 edits the vehicle, 1 toggles its state, and 2 offers to
        // call its driver.
        switch (action) {
            case 0:
                operationVehicle = vehicle;
                // The vehicle travels to the edit screen through the application's temp data under
                // "VehicleData", the same key the create result is read from.
                mApplication.addTempData("VehicleData", vehicle);
                Intent intent = new Intent(VehicleManagerActivity.this, NewVehicleActivity.class);
                startActivityForResult(intent, VEHICLE_EDIT_REQUEST);
                break;
            case 1:
                if (vehicle != null) {
                    operationVehicle = vehicle;
                    disableVehicleToServer(vehicle.getId(), !operationVehicle.isState());
                }
                break;
            case 2:
                if (vehicle != null) {
                    final String tel = vehicle.getDriverPhone();//司机手机号
                    if (!TextUtils.isEmpty(tel)) {
                        ConfirmDialog confirmDialog = new ConfirmDialog(this);
                        confirmDialog.showDialog("拨打电话" + Util.formatPhoneNO(tel) + "?", "拨打",
                                "取消", new ConfirmDialog.OnDialogBtnClickListener() {
                                    @Override
                                    public void onDialogBtnClick(boolean confirm) {
                                        if (confirm) {
                                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                                            // Without CALL_PHONE permission it is asked for
                                            // instead of calling.
                                            if (checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE)
                                                    != PackageManager.PERMISSION_GRANTED) {
                                                // After the permission request the call is not
                                                // placed, so the user must choose to call again once
                                                // permission is granted.
                                                requestPermission(Manifest.permission.CALL_PHONE);
                                                return;
                                            }
                                            startActivity(intent);
                                        }
                                    }
                                });
                    }
                }
                break;
        }
    }

    /**
     * 处理编辑、新建车辆界面返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case VEHICLE_EDIT_REQUEST:
                    // A "DeleteOperation" extra from the edit screen removes the remembered row;
                    // any other successful edit just redraws the list.
                    if (data != null && data.getBooleanExtra("DeleteOperation", false))
                        adapter.removeDriver(operationVehicle);
                    else
                        adapter.notifyDataSetChanged();//刷新列表
                    break;
                case VEHICLE_CREATE_REQUEST:
                    // A newly created vehicle is handed back through temp data, not the result
                    // intent, and is added to the adapter.
                    Vehicle newVehicle = (Vehicle) mApplication.getTempData("VehicleData");
                    adapter.addDriver(newVehicle);
                    break;
            }
        }
    }


}
