/*
 * Shows a paged list of orders loaded from the server and opens an order's detail screen when a
 * row is tapped. The filter comes from the launching intent or from the dropdown menu, and that
 * also decides where the list is placed. Each load builds its parameters from the shared fields
 * filterType, filterId, orderDays, statusCode and page. onCallBack then parses the response and
 * hands the rows to dealData or the error to showTips. The field page links those steps: a refresh
 * resets it to 1, and only a non-empty response advances it.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

public class OrderCheckActivity extends CommonActivity implements OnAjaxCallBack, OrderTypeSelectedDropdownList.MenuClickListener {

    /**
     * Values of the ActivityType extra; in this class the mode only changes the ActivityType value
     * forwarded to the order detail screens.
     */
    public static final int ACTIVITY_TYPE_CHECK = 0;
    public static final int ACTIVITY_TYPE_STATISTICS = 1;

    @ViewInject(R.id.order_fragment_dropdown_menu)
    private OrderTypeSelectedDropdownList dropdownList;

    private XRecyclerView mXRecyclerView;

    private OrderListAdapter adapter;

    private ServerSupportManager serverSupport;

    /**
     * Request code for the detail screens, checked in onActivityResult.
     */
    public static final int ORDER_DETAIL_REQUEST = 0x0101;

    // 页面模式
    private int actionType;

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @ViewInject(R.id.main_container)
    private LinearLayout mainContainer;

    // 过滤类型
    private int filterType = -1;
    // 过滤条件
    private String filterId;

    /**
     * The order last tapped in the list, kept so onActivityResult can update that same object in
     * place after the detail screen returns.
     */
    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_check);
        x.view().inject(this);
        toolbar.setTitle("订单查询");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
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
        // With no ActivityType extra, the screen runs in check mode.
        actionType = getIntent().getIntExtra("ActivityType", ACTIVITY_TYPE_CHECK);
        // This activity is both context and callback, so every page response arrives in
        // onCallBack.
        serverSupport = new ServerSupportManager(this, this);
        initView();
    }

    private int statusCode = 0;
    //订单天数
    private int orderDays = -1;

    /**
     * Wraps the recycler view in an XRecyclerViewLayout, wires paging and row taps, then reads the
     * filter extras to decide where the list goes.
     */
    private void initView() {
        XRecyclerViewLayout recyclerViewLayout = new XRecyclerViewLayout(this);
        mXRecyclerView = recyclerViewLayout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setItemLongClickable(false);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // Resetting page makes onCallBack and dealData treat the response as the first
                // page, so the adapter's data is replaced rather than appended.
                page = 1;
                getOrderDataFromServer();
            }

            @Override
            public void onLoadMore() {
                // No page change here: dealData already advanced page after the previous
                // successful load.
                getOrderDataFromServer();
            }
        });

        mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View v, int section, int position) {
                // A null item, as the check below allows, ends the tap with no navigation.
                order = adapter.getItem(position);
                if (order == null) {
                    return;
                }
                Intent intent = null;
                // Only order types 1 and 2 have a detail screen; any other type opens nothing.
                if (order.getOrderType() == 1) {
                    intent = new Intent(OrderCheckActivity.this, VerifyOrderActivity.class);
                } else if (order.getOrderType() == 2) {
                    intent = new Intent(OrderCheckActivity.this, VerifyMortarOrderActivity.class);
                }

                if (intent != null) {
                    // Check mode forwards 3 and statistics mode forwards 0 as the detail screen's
                    // ActivityType.
                    intent.putExtra("ActivityType", actionType == ACTIVITY_TYPE_CHECK ? 3 : 0);
                    intent.putExtra("orderId", order.getId());
                    startActivityForResult(intent, ORDER_DETAIL_REQUEST);
                }
            }
        });
        // Category becomes the day window sent as DaysBefore; for example, the statistics screen's
        // month count passes 4, so the request carries DaysBefore=4.
        orderDays = getIntent().getIntExtra("Category", -1);
        filterType = getIntent().getIntExtra("FilterType", -1);
        filterId = getIntent().getStringExtra("FilterId");
        // A positive filter type or day count means fixed conditions came from the statistics
        // screens, so the list fills the main container and the menu is hidden; otherwise the list
        // sits inside the dropdown, whose selections reach onItemSelect.
        if (filterType > 0 || orderDays > 0) {
            // 从统计页面带条件进入时，不显示筛选菜单
            LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mainContainer.addView(recyclerViewLayout, contentLayoutParams);
            dropdownList.setVisibility(View.GONE);
        } else {
            dropdownList.addContentListView(recyclerViewLayout);
            dropdownList.setOnMenuClickListener(this);
        }
        adapter = new OrderListAdapter(this);
        mXRecyclerView.setAdapter(adapter);
        // This is the only first-load trigger here; loading starts through the refresh listener's
        // onRefresh.
        mXRecyclerView.setRefreshing(true);
    }

    /**
     * 1-based number of the next page to request; only dealData advances it.
     */
    private int page = 1;

    /**
     * FilterType 1 to 3 sends only that one filter; any other value, including the default -1,
     * sends DaysBefore and State instead. Example: FilterType 2 with FilterId "A" sends Rank=A and
     * no State.
     */
    private void getOrderDataFromServer() {
        List<Parameter> params = new ArrayList<Parameter>();
        params.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        params.add(new Parameter("PageNumber", String.valueOf(page)));
        switch (filterType) {
            //项目
            case 1:
                params.add(new Parameter("ProjectId", filterId));
                break;
            //等级
            case 2:
                params.add(new Parameter("Rank", filterId));
                break;
            //业务员
            case 3:
                params.add(new Parameter("BSaleId", filterId));
                break;
            default:
                params.add(new Parameter("DaysBefore", String.valueOf(orderDays)));
                params.add(new Parameter("State", String.valueOf(statusCode)));
                break;
        }

        params.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        serverSupport.supportRequest(Configuration.getOrderListUrl(), params);
    }

    @Override
    public void onCallBack(NetStatus netStatus, String data, int requestCode) {
        // page still holds the number of the request that just returned, because it advances only
        // after the rows are handled, so it picks the indicator to stop.
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        } else {
            mXRecyclerView.loadMoreComplete();
        }
        // On a transport failure the raw data string is shown as the message.
        if (!HttpResponse(netStatus, data, false)) {
            showTips(data);
            return;
        }
        NewBaseResult<Order> result = JSONUtil.fromJson(data, new TypeToken<NewBaseResult<Order>>() {
        });
        if (result == null) {
            showTips(getString(R.string.loaded_failed));
            return;
        }
        // Only stat 1 counts as success; otherwise the server's msg is shown.
        if (result.getStat() != 1) {
            showTips(result.getMsg());
        } else {
            dealData(result.getData());
        }
    }

    /**
     * 实际处理数据
     *
     * @param list
     */
    private void dealData(List<Order> list) {
        // An empty page clears the list and shows the empty view only on the first page; on later
        // pages the loaded rows stay. Either way, load-more stops.
        if (list == null || list.size() == 0) {
            if (page == 1) {
                adapter.setData(new ArrayList<Order>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED,getString(R.string.no_data));
            }
            mXRecyclerView.isHaveMore(false);
            return;
        }
        // Example: with count_per_page 20 and 20 rows on page 1, the rows replace the adapter data
        // and page becomes 2 for the next load-more.
        mXRecyclerView.isHaveMore(list.size(), count_per_page);
        if (page == 1) {
            adapter.setData(list);
        } else {
            adapter.addData(list);
        }
        page++;
    }

    /**
     * 显示错误信息
     *
     * @param msg
     */
    private void showTips(String msg) {
        // First-page errors replace the list with an error view and stop paging; later-page errors
        // only toast, so rows already shown stay.
        if (page == 1) {
            adapter.setData(new ArrayList<Order>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, msg);
            mXRecyclerView.isHaveMore(false);
        } else {
            showShortToast(msg);
        }
    }

    @Override
    public void onItemSelect(int id, int itemId, int keyWordType, int payStatus) {
        // Menu 7 sets the State filter and menu 8 the day window; other menu ids return without
        // reloading.
        switch (id) {
            case 7:
                statusCode = itemId;
                break;
            case 8:
                orderDays = itemId;
                break;
            default:
                return;
        }
        // A changed condition reloads from page 1 through the refresh listener.
        mXRecyclerView.setRefreshing(true);
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a detail screen reports RESULT_OK, the tapped order is set to state 20 locally and
        // the list redrawn, with no new server request.
        if (RESULT_OK == resultCode) {
            if (requestCode == ORDER_DETAIL_REQUEST && order != null) {
                order.setState(20);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
