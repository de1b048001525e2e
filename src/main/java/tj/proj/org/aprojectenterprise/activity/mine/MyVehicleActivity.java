/*
 * Lists the vehicles of the logged-in account in its current company, with pull-down refresh only
 * and no paging or item clicks. A refresh calls getDataFromServer, whose answer goes through
 * onCallBack to dealWithResult and fills the adapter. Every failure or empty result goes through
 * showTips, which clears the list and shows the error empty view with a message. When the user is
 * a driver in the current company, that driver's vehicle is marked as selected in the adapter.
 */
package tj.proj.org.aprojectenterprise.activity.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import tj.proj.org.aprojectenterprise.adapter.MyVehicleAdapter;
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.Vehicle;
import tj.proj.org.aprojectenterprise.entitys.VehicleResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class MyVehicleActivity extends CommonActivity implements OnAjaxCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    private MyVehicleAdapter adapter;
    /**
     * 下拉刷新控件
     */
    @ViewInject(R.id.pullToRefreshListView_vehicle)
    private XRecyclerViewLayout recyclerViewLayout;
    /**
     * 下拉列表
     */
    private XRecyclerView mXRecyclerView;
    private ServerSupportManager serverSupport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vehicle);
        x.view().inject(this);

        toolbar.setTitle("我的车辆");
        toolbar.setNavigationOnClickListener(v -> {
            int id_ = v.getId();
            if (id_ == R.id.icon_menu_view) {

            } else if (id_ == R.id.navigation_view) {
                finish();
            }
        });
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mXRecyclerView = recyclerViewLayout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));  // 设置布局
        mXRecyclerView.setItemClickable(false);                          // 设置Item为不可选
        mXRecyclerView.setItemLongClickable(false);                      // 设置Item为不可长按
        // Load-more is off and onLoadMore is empty, so each refresh fetches the whole list in one
        // request.
        mXRecyclerView.setLoadingMoreEnabled(false);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getDataFromServer();
            }

            @Override
            public void onLoadMore() {
            }
        });
        adapter = new MyVehicleAdapter(this);
        mXRecyclerView.setAdapter(adapter);
        // The adapter is attached before the refresh starts, so the adapter calls in the callback
        // can find it.
        mXRecyclerView.setRefreshing(true);
    }

    /**
     * 从服务器中获取数据
     */
    private void getDataFromServer() {
        // serverSupport is created on the first request and reused after that.
        if (serverSupport == null) {
            serverSupport = new ServerSupportManager(this, this);
        }
        List<Parameter> list = new ArrayList<>();
        // The request identifies the user by phone number as Account, together with the current
        // company id.
        list.add(new Parameter("Account", mApplication.getMyself().getPhone()));
        list.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        serverSupport.supportRequest(Configuration.getMyVehicleUrl(), list);
    }

    /**
     * 服务器的响应回调
     *
     * @param status
     * @param result
     * @param which_port
     */
    @Override
    public void onCallBack(NetStatus status, String result, int which_port) {
        // The indicator is closed first, so it stops on every outcome, including failures.
        mXRecyclerView.refreshComplete();
        if (!HttpResponse(status, result, false)) {
            showTips(result);
            return;
        }
        BaseResult<VehicleResult> res = JSONUtil.fromJson(result, new TypeToken<BaseResult<VehicleResult>>() {
        });
        if (null == res) {
            showTips(getString(R.string.loaded_failed));
            return;
        }
        int stat = res.getStat();
        // Any stat other than 1 is treated as a failure and shows the server's message.
        if (stat != 1) {
            showTips(res.getMsg());
        } else {
            VehicleResult resuData = res.getData();
            dealWithResult(resuData);
        }
    }

    /**
     * 处理服务器端返回的数据
     *
     * @param resuData
     */
    private void dealWithResult(VehicleResult resuData) {
        // Null data and an empty vehicle list are both reported as no_data through showTips, so
        // the list is cleared.
        if (resuData == null) {
            showTips(getString(R.string.no_data));
            return;
        }

        List<Vehicle> vehicles = resuData.getVehicles();
        if (vehicles == null || vehicles.size() == 0) {
            showTips(getString(R.string.no_data));
            return;
        }

        BaseCompany curCompany = mApplication.getMyself().getCurCompany();
        // Only when the current company marks the user as a driver (getIsDriver() == 1) and holds
        // a vehicle is its code passed as selected, before setVehicles, so the list is drawn with
        // that selection.
        if (curCompany != null && curCompany.getIsDriver() == 1) {
            Vehicle curVehicle = curCompany.getVehicle();
            if (curVehicle != null) {
                adapter.setSelectedVehicle(curVehicle.getVehicleCode());
            }
        }
        adapter.setVehicles(vehicles);
    }

    private void showTips(String tips) {
        // The list is replaced with an empty one before the message is shown, so rows from an
        // earlier refresh do not stay under it.
        adapter.setVehicles(new ArrayList<>());
        mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, tips);

    }

}
