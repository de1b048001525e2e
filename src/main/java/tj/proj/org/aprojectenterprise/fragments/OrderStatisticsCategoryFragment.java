/*
 * Shows one company's order statistics as a paged list, grouped by the category passed in the
 * "Category" argument. Tapping a row opens the order list filtered to that row. Pull-to-refresh
 * resets page to 1 and load-more keeps the current page; both go through getDataFromServer, and
 * the reply returns in onCallBack. onCallBack ends the matching spinner, sends failures to
 * showTips and rows to dealData. The shared page field decides whether rows replace or append and
 * whether an error fills the list or shows as a toast.
 */
package tj.proj.org.aprojectenterprise.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.jsc.xrecyclerviewlayout.XEmptyView;
import org.jsc.xrecyclerviewlayout.XRecyclerView;
import org.jsc.xrecyclerviewlayout.XRecyclerViewLayout;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.menus.OrderCheckActivity;
import tj.proj.org.aprojectenterprise.adapter.OrderStatisticsAdapter;
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.OrderStatisticsCategory;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;

/**
 * Acts as its own request callback, so every server reply for this list arrives in onCallBack.
 */
public class OrderStatisticsCategoryFragment extends BaseFragment implements OnAjaxCallBack {
    private XRecyclerView mXRecyclerView;

    private ServerSupportManager serverSupport;
    private OrderStatisticsAdapter adapter;

    /**
     * 是否是在创建view之后请求数据的
     */
    private boolean isRequestDataAfterCreateView = false;

    /**
     * Next page number to request; when it is 1 the next reply replaces the list, higher values
     * append to it.
     */
    private int page = 1;
    /**
     * Page size sent to the server and also compared with each reply's row count to decide whether
     * load-more stays on.
     */
    private int count_per_page = 15;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be an XRecyclerViewLayout, because the next line casts it.
        View root = inflater.inflate(R.layout.fragment_order_sst_category, null);
        XRecyclerViewLayout recyclerViewLayout = (XRecyclerViewLayout) root;
        mXRecyclerView = recyclerViewLayout. getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initView();
        isPrepared = true;
        // Returns the inflated root, which holds the inner recycler view.
        return root;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Notes whether the fragment became visible before initView built the adapter, so that
        // initView starts the load itself.
        isRequestDataAfterCreateView = (adapter == null);
    }

    @Override
    protected void lazyLoad() {
        mXRecyclerView.setRefreshing(true);
    }

    @Override
    public void clearLoginData() {
        // Does nothing until initView has built the adapter; after that it empties the list and
        // shows the login-expired error.
        if (adapter != null) {
            adapter.setOrders(new ArrayList<>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, getString(R.string.login_lose_efficacy));
        }
    }

    private void initView() {
        mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View v, int section, int position) {
                // 打开该行条件下的订单列表
                Intent intent = new Intent(getActivity(), OrderCheckActivity.class);
                intent.putExtra("ActivityType", OrderCheckActivity.ACTIVITY_TYPE_STATISTICS);
                // The filter type is the adapter's category, so the opened list knows how to read
                // FilterId.
                intent.putExtra("FilterType", adapter.getSstType());
                intent.putExtra("FilterId", getItemFilterId(adapter.getItem(position)));
                startActivity(intent);
            }
        });
        mXRecyclerView.setItemLongClickable(false);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 so the reply replaces the list; load-more reuses the
                // page that dealData already advanced.
                page = 1;
                getDataFromServer();
            }

            @Override
            public void onLoadMore() {
                getDataFromServer();
            }
        });
        adapter = new OrderStatisticsAdapter(getActivity(), new ArrayList<OrderStatisticsCategory>());
        Bundle bundle = getArguments();
        // A null arguments bundle fails here; a missing key falls back to category 1.
        int type = bundle.getInt("Category", 1);
        adapter.setSstType(type);
        mXRecyclerView.setAdapter(adapter);
        // When the fragment was visible before the view existed, loading starts now and firstLoad
        // is cleared because loading has already begun.
        if (isRequestDataAfterCreateView) {
            lazyLoad();
            isPrepared = true;
            firstLoad = false;
        } else{
            isPrepared = true;
        }
    }

    @Override
    public void refreshFragment() {
    }

    /**
     * Turns a row into the id string for the chosen category: 1 gives the project id, 2 the
     * product name, 3 the BSale id. A null row or any other category gives "", and a null product
     * name becomes "null" through String.valueOf.
     */
    private String getItemFilterId(OrderStatisticsCategory item) {
        if (item == null) {
            return "";
        }

        String filterId = "";
        switch (adapter.getSstType()) {
            case 1:
                filterId = String.valueOf(item.getProjectId());
                break;
            case 2:
                filterId = String.valueOf(item.getProductName());
                break;
            case 3:
                filterId = String.valueOf(item.getBSaleId());
                break;
            default:
                break;
        }
        return filterId;
    }

    private void getDataFromServer() {
        List<Parameter> parameters = new ArrayList<>();
        BaseCompany curCompany = mApplication.getMyself().getCurCompany();
        // Without a current company no request is sent and only a toast is shown.
        if (curCompany == null) {
            showShortToast(R.string.no_company);
            return;
        }
        parameters.add(new Parameter("CompanyId", String.valueOf(curCompany.getId())));
        parameters.add(new Parameter("Type", String.valueOf(adapter.getSstType())));
        parameters.add(new Parameter("PageNumber", String.valueOf(page)));
        parameters.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        if(null==serverSupport) {
            serverSupport = new ServerSupportManager(getActivity(), this);
        }
        serverSupport.supportRequest(Configuration.getCompanyOrderStatistics(), parameters);
    }

    @Override
    public void onCallBack(NetStatus status, String result, int requestID) {
        // 结束刷新
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        } else {
            mXRecyclerView.loadMoreComplete();
        }
        // A failed HTTP status shows the raw result text as the tip.
        if (!HttpResponse(status, result, false)) {
            showTips(result);
            return;
        }
        NewBaseResult<OrderStatisticsCategory> basicResult = JSONUtil.fromJson(result,
                new TypeToken<NewBaseResult<OrderStatisticsCategory>>() {
                });
        // If the reply cannot be parsed, a network-exception tip is shown instead.
        if (basicResult == null) {
            showTips(getString(R.string.network_exception));
            return;
        }
        // Stat 1 carries rows and stat 0 carries a message; any other stat value changes nothing.
        switch (basicResult.getStat()) {
            case 1:
                dealData(basicResult.getData());
                break;
            case 0:
                showTips(basicResult.getMsg());
                break;
        }
    }

    private void dealData(List<OrderStatisticsCategory> data) {
        // An empty first page shows the no-data view. An empty later page keeps the rows already
        // shown and only turns off load-more.
        if (data == null || data.size() == 0) {
            if (page == 1) {
                adapter.setOrders(new ArrayList<OrderStatisticsCategory>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
            }
            mXRecyclerView.isHaveMore(false);
            return;
        }
        // 判断有无加载更多
        mXRecyclerView.isHaveMore(data.size(), count_per_page);
        if (page == 1) {
            adapter.setOrders(data);
        } else {
            adapter.addOrders(data);
        }
        // Page moves forward only after rows arrive, so a failed or empty reply is retried at the
        // same page. For example, 15 rows on page 1 make the next load-more ask for PageNumber 2.
        page++;
    }

    private void showTips(String tips) {
        // On the first page an error clears the list, fills it with the error view and stops
        // load-more. On later pages the loaded rows stay and a toast is shown.
        if (page == 1) {
            adapter.setOrders(new ArrayList<OrderStatisticsCategory>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, tips);
            mXRecyclerView.isHaveMore(false);
        } else {
            showShortToast(tips);
        }
    }
}
