/*
 * Shows a pull-to-refresh list of orders awaiting review for the current company. It pages through
 * the server's list and opens a review screen that depends on the order's type when a row is
 * tapped. A refresh or load-more calls getDataFromServer, and its reply arrives in onCallBack: a
 * good page goes through dealData into the adapter, while errors go through showTips. The shared
 * page field decides whether each of these steps treats the reply as a refresh or as a load-more.
 * When a review screen returns RESULT_OK, the reviewed order is removed locally, the unread count
 * is lowered, and the count is handed back to the caller through setResultIntent.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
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
import tj.proj.org.aprojectenterprise.adapter.VerifyOrderAdapter;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.Order;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 订单审核
 *
 */
public class VerifyOrderListActivity extends CommonActivity implements OnAjaxCallBack{

    /**
     * The list code tags the fetch handed to ServerSupportManager and is checked in onCallBack.
     * The review code tags the screen started for result and is checked in onActivityResult, so
     * the two are matched in separate callbacks.
     */
    private static final int VERIFY_ORDER_LIST_REQUEST = 1;
    private static final int VERIFY_ORDER_REQUEST = 2;

    /**
     * 1 while a refresh loads; reset to 1 on refresh and advanced only after a non-empty page
     * arrives. A load-more asks for the page that holds the first order not shown yet, counted from
     * the rows shown, since each reviewed order leaves the server's list and moves the later ones up.
     */
    private int page = 1;
    /**
     * Total reported by the server with the last good page, lowered by one after each review that
     * returns RESULT_OK, and passed back to the caller as the "notReadCount" extra.
     */
    private int notReadCount;
    private VerifyOrderAdapter adapter;
    private ServerSupportManager serverSupport;
    private XRecyclerView mXRecyclerView;
    /**
     * The order last tapped, kept so onActivityResult knows which row to remove; it is cleared
     * once that removal is done.
     */
    private Order verifyOrder;

    @ViewInject(R.id.pullToRefreshListView_order_verify)
    private XRecyclerViewLayout recyclerViewLayout;

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedBundle){
        super.onCreate(savedBundle);
        setContentView(R.layout.activity_verify_order);
        // Injection has to run before toolbar or recyclerViewLayout is touched, because both are
        // filled in from their ViewInject annotations.
        x.view().inject(this);

        toolbar.setTitle("订单审核");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                switch(v.getId()){
                    case R.id.navigation_view:
                        finish();
                        break;
                    case R.id.icon_menu_view:
                        break;
                }
            }
        });

        initView();
    }

    private void initView(){
        mXRecyclerView = recyclerViewLayout.getRecyclerView();
        //设置布局
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        //关闭长按事件
        mXRecyclerView.setItemLongClickable(false);
        //设置刷新监听
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener(){
            @Override
            public void onRefresh(){
                // Resetting page to 1 makes getDataFromServer ask for page 1, and makes onCallBack
                // and dealData treat the reply as a refresh that replaces every row.
                page = 1;
                getDataFromServer();
            }

            @Override
            public void onLoadMore(){
                getDataFromServer();
            }
        });
        mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View recyclerViewLayout, int groupPosition, int childPosition) {
                Order order = adapter.getItem(childPosition);
                onVerifyOrder(order);
            }
        });
        adapter = new VerifyOrderAdapter(this);

        //设置适配器
        mXRecyclerView.setAdapter(adapter);
        // Nothing else in onCreate calls getDataFromServer, so the first page load relies on this
        // refresh state being started.
        mXRecyclerView.setRefreshing(true);
    }

    private void getDataFromServer(){
        // The manager is made on the first load and reused after that, with this activity as both
        // context and callback.
        if(serverSupport == null){
            serverSupport = new ServerSupportManager(this, this);
        }
        List<Parameter> params = new ArrayList<>();
        // On refresh this is 1; otherwise it is worked out from the rows shown. For example, with
        // 23 rows shown and count_per_page at 10, 23 / 10 is 2 by integer division, so page 3 is
        // asked for; any rows already shown that come back are dropped in dealData.
        Parameter param = new Parameter("PageNumber", String.valueOf(page == 1 ? 1 : adapter.getItemCount() / count_per_page + 1));
        params.add(param);
        param = new Parameter("PageSize", String.valueOf(count_per_page));
        params.add(param);
        param = new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId()));
        params.add(param);
        serverSupport.supportRequest(Configuration.getVerifyOrderList(), params, VERIFY_ORDER_LIST_REQUEST);
    }

    @Override
    public void onCallBack(NetStatus netStatus, String res, int requestCode){
        // Whichever indicator is running is stopped first. page is still 1 only until a non-empty
        // page has arrived, so that case is a refresh.
        if(page == 1){
            mXRecyclerView.refreshComplete();
        }else{
            mXRecyclerView.loadMoreComplete();
        }
        if(HttpResponse(netStatus, res, false)){
            switch(requestCode){
                case VERIFY_ORDER_LIST_REQUEST:
                    // Stat 0 carries a server message, shown through showTips; stat 1 carries the
                    // page; any other stat is ignored, with the indicator already stopped.
                    NewBaseResult<Order> result = JSONUtil.fromJson(res, new TypeToken<NewBaseResult<Order>>(){});
                    if(result != null){
                        int stat = result.getStat();
                        switch(stat){
                            case 0:
                                showTips(result.getMsg());
                                break;
                            case 1:
                                List<Order> listData = result.getData();
                                dealData(listData);
                                // The total is stored as the unread count and published at once,
                                // so the caller gets it even if the user leaves without reviewing
                                // anything.
                                notReadCount = result.getTotal();
                                setResultIntent();
                                break;
                        }
                    }else{
                        showTips(getString(R.string.loaded_failed));
                    }
                    break;
            }
        }else{
            // Only list requests go through serverSupport here, so failures reach showTips, which
            // picks an empty-state view or a toast by page.
            if(requestCode == VERIFY_ORDER_LIST_REQUEST){
                showTips(res);
            }else{
                showShortToast(res);
            }
        }
    }

    /**
     * 数据处理
     */
    private void dealData(List<Order> listData){
        // For an empty page on refresh, the list is cleared and the empty view is shown. On
        // load-more, the rows stay and only the no-more flag is set. In both cases page is not
        // advanced.
        if(listData == null || listData.size() == 0){
            if(page == 1){
                adapter.setData(new ArrayList<Order>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED,getString(R.string.no_data));
            }
            mXRecyclerView.isHaveMore(false);
        }else{
            mXRecyclerView.isHaveMore(listData.size(),count_per_page);
            if(page == 1){
                adapter.setData(listData);
            }else {
                // After reviews that page begins with orders already shown, which are skipped.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    // Walking the page from its end lets listData.remove(j) run without shifting
                    // the entries still to be checked.
                    for (int j = listData.size() - 1; j >= 0; j--) {
                        if (listData.get(j).getId() == adapter.getItem(i).getId()) {
                            listData.remove(j);
                        }
                    }
                }
                adapter.addData(listData);
            }
            // Advanced only on a non-empty page, so a later load is a load-more.
            page++;
        }
    }


    /**
     * 显示提示
     */
    private void showTips(String tips){
        // On the first page an error replaces the list with the error view and stops load-more; on
        // later pages the rows stay and only a toast is shown.
        if(page == 1){
            adapter.setData(new ArrayList<Order>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR,tips);
            mXRecyclerView.isHaveMore(false);
        }else{
            showShortToast(tips);
        }
    }

    /**
     * 审核订单
     */
    public void onVerifyOrder(Order order){
        verifyOrder = order;
        // The orderId extra is what the review screen loads; isFromVerifyOrder puts it in review
        // mode instead of detail mode.
        Intent intent = null;
        // Order types 1, 2 and 3 (pump truck) open a review screen; any other type does nothing on tap.
        if(order.getOrderType() == 1){
            intent = new Intent(VerifyOrderListActivity.this, VerifyOrderActivity.class);
        }else if(order.getOrderType() == 2){
            intent = new Intent(VerifyOrderListActivity.this, VerifyMortarOrderActivity.class);
        }else if(order.getOrderType() == 3){
            intent = new Intent(VerifyOrderListActivity.this, VerifyPumperOrderActivity.class);
        }
        if(intent != null){
            intent.putExtra("ActivityType", 1);
            intent.putExtra("orderId", order.getId());
            intent.putExtra("isFromVerifyOrder", true);
            startActivityForResult(intent, VERIFY_ORDER_REQUEST);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch(requestCode){
                case VERIFY_ORDER_REQUEST:
                    // Only RESULT_OK counts as a review. The unread count drops by one and is
                    // republished before the row is removed.
                    notReadCount -= 1;
                    setResultIntent();
                    adapter.removeData(verifyOrder);
                    verifyOrder = null;
                    // When the last shown row is removed, the refresh state is started again, as
                    // in initView.
                    if(adapter.getItemCount() == 0){
                        mXRecyclerView.setRefreshing(true);
                    }
                    break;
            }
        }
    }

    private void setResultIntent(){
        // The launching intent is reused with notReadCount added, so the caller's RESULT_OK always
        // carries the latest count; this runs after each good load and after each review.
        Intent intent = getIntent();
        intent.putExtra("notReadCount", notReadCount);
        setResult(RESULT_OK, intent);
    }
}
