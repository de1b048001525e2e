/*
 * Lists the orders for one project, category and month taken from the intent, with
 * pull-to-refresh, paged loading and an order-status filter. A refresh resets page to 1. The
 * shared callback reads page to decide whether to end a refresh or a load-more, whether to replace
 * or append the list, and whether errors go to the empty view or to a toast. dealData moves page
 * forward only after a successful, non-empty result. Tapping an order opens one of two
 * verification screens depending on its order type.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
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
import tj.proj.org.aprojectenterprise.adapter.OrderListAdapter;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.Order;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.OrderTypeSelectedDropdownList;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**根据工程ID和品类查询的订单列表
 */

public class ProjectOrderStatisticsActivity extends CommonActivity implements OrderTypeSelectedDropdownList.MenuClickListener,OnAjaxCallBack{
    private static final int ORDER_DETAIL_REQUEST = 0X10;
    /**
     * Passed to supportRequest and matched in onCallBack to recognise the order-list response.
     */
    private static final int CASEKEY_REQUEST_ORDERS = 0X20;
    @ViewInject(R.id.order_fragment_dropdown_menu)
    private OrderTypeSelectedDropdownList dropdownList;
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    private XRecyclerView mXRecyclerView;
    private OrderListAdapter adapter;
    private ServerSupportManager serverSupport;
    private String sstDate;//时间
    private String rank;//品类
    private int projectId;//工程ID
    /**
     * Sent as the State filter. It stays 0 until an item is picked from the status dropdown.
     */
    private int statusCode = 0;
    /**
     * The next page number to request; it begins at 1 and only grows in dealData.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_order_statistic);
        x.view().inject(this);

        toolbar.setTitle("工程订单统计");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.icon_menu_view:

                        break;
                    case R.id.navigation_view:// 退回
                        finish();
                        break;
                }
            }
        });

        sstDate = getIntent().getStringExtra("date");
        rank = getIntent().getStringExtra("rank");
        projectId = getIntent().getIntExtra("projectId",-1);
        // getIntExtra yields -1 when no project id was passed. The early return skips the list
        // setup and the server client, so no request is made.
        if(projectId < 0){
            showShortToast("工程信息有误");
            finish();
            return;
        }

        initView();

        serverSupport = new ServerSupportManager(this,this);
    }

    private void initView() {
        XRecyclerViewLayout xRecyclerViewlayout = new XRecyclerViewLayout(this);
        mXRecyclerView = xRecyclerViewlayout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setItemLongClickable(false);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes the callback replace the list instead of appending to
                // it.
                page = 1;
                getOrderDataFromServer();

            }

            // page already points past the last loaded page, because dealData advanced it, so this
            // call fetches the following page.
            @Override
            public void onLoadMore() {
                // 上拉加载
                getOrderDataFromServer();
            }
        });
        mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View itemView, int type, int position) {
                Order order = adapter.getItem(position);
                if (order == null)
                    return;
                // The whole order goes through the application's temporary store under
                // "OrderData", and only its id goes in the intent.
                mApplication.addTempData("OrderData",order);
                Intent intent;
                // Order type 1 opens VerifyOrderActivity; any other type opens the mortar variant.
                if(order.getOrderType() == 1){
                    intent =  new Intent(ProjectOrderStatisticsActivity.this,VerifyOrderActivity.class);

                }else{
                    intent =  new Intent(ProjectOrderStatisticsActivity.this,VerifyMortarOrderActivity.class);

                }
                intent.putExtra("orderId", order.getId());
                int activityTpye = 0;
                intent.putExtra("ActivityType", activityTpye);
                startActivity(intent);
            }
        });
        dropdownList.addContentListView(xRecyclerViewlayout);
        dropdownList.setOnMenuClickListener(this);
        dropdownList.showOneFilter();
        adapter = new OrderListAdapter(this);
        mXRecyclerView.setAdapter(adapter);
        // 刚进来的时候，加载数据
        mXRecyclerView.setRefreshing(true);
    }

    /**
     * Sends the filters plus paging and status. The reply comes back through onCallBack under
     * CASEKEY_REQUEST_ORDERS.
     */
    private void getOrderDataFromServer() {
        List<Parameter> params = new ArrayList<>();
        params.add(new Parameter("Rank", rank));
        params.add(new Parameter("ProjectId", ""+projectId));
        params.add(new Parameter("Month",sstDate));
        params.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        params.add(new Parameter("PageNumber", String.valueOf(page)));
        params.add(new Parameter("State", String.valueOf(statusCode)));
        params.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        serverSupport.supportRequest(Configuration.getStatisticsOrderUrl(), params, CASEKEY_REQUEST_ORDERS);
    }

    @Override
    public void onCallBack(NetStatus status, String netJson, int caseKey) {
        Log.i(TAG,netJson);
        switch (caseKey){
            case CASEKEY_REQUEST_ORDERS:
                // page still equals the number just requested, since it only advances after
                // success, so 1 means this reply answers a refresh.
                if(page == 1){
                    mXRecyclerView.refreshComplete();
                }else {
                    mXRecyclerView.loadMoreComplete();
                }
                // On a transport or HTTP failure the raw response text becomes the tip.
                if(!HttpResponse(status,netJson,false)){
                    showTips(netJson);
                    break;
                }
                NewBaseResult<Order> baseResult = JSONUtil.fromJson(netJson, new TypeToken<NewBaseResult<Order>>() {
                });
                if (baseResult == null) {
                    showTips(getString(R.string.loaded_failed));
                    break;
                }
                // Any stat other than 1 is a failure reported by the server, and its message is
                // shown.
                if (baseResult.getStat() != 1) {
                    showTips(baseResult.getMsg());
                    break;
                }
                dealData(baseResult.getData());
                break;
        }

    }
    private void dealData(List<Order> orders) {
        // A null or empty page 1 clears the list and shows the "no data" view. An empty later page
        // only stops load-more. In both cases page is not advanced.
        if (orders == null || orders.size() == 0) {
            if (page == 1) {
                adapter.setData(new ArrayList<Order>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED,getString(R.string.no_data));
            }
            mXRecyclerView.isHaveMore(false);
            return;
        }
        mXRecyclerView.isHaveMore(orders.size(),count_per_page);
        if (page == 1) {
            adapter.setData(orders);
        } else {
            adapter.addData(orders);
        }
        // For example, after a refresh loads page 1, page becomes 2, so the next onLoadMore sends
        // PageNumber 2.
        page++;
    }
    /**
     * A failure on page 1 swaps the list for an error view and disables load-more. On later pages
     * the loaded orders stay and a toast shows the tip.
     */
    private void showTips(String tips) {
        if (page == 1) {
            adapter.setData(new ArrayList<Order>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, tips);
            mXRecyclerView.isHaveMore(false);
        } else {
            showShortToast(tips);
        }
    }

    @Override
    public void onItemSelect(int type, int id, int curIndex,int position) {
        switch (type){
            // Type 7 is the status filter. The chosen id becomes the State parameter, and
            // setRefreshing starts a reload from the first page, as on entry.
            case 7:// 订单状态筛选
                statusCode = id;
                mXRecyclerView.setRefreshing(true);
                break;
        }
    }
    @Override
    public void onMenuClick() {

    }
}
