/*
 * Pages through the current company's delivery orders, filtered by status and by a days-before
 * window chosen in a dropdown. The page counter drives the flow: a pull or a filter change resets
 * it to 1 and refreshes, each request asks for that page, and dealData advances it only after a
 * non-empty page arrives. onCallBack ends whichever spinner is running, judged by page, then sends
 * errors to showTips and rows to dealData. Tapping a row hands the order to a detail screen
 * through temp data.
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
import tj.proj.org.aprojectenterprise.activity.distribution.FinishedDistributionActivity;
import tj.proj.org.aprojectenterprise.adapter.DistributionCheckAdapter;
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.BaseDistribution;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.OrderTypeSelectedDropdownList;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * @功能:配送单查询
 */
public class DistributionCheckActivity extends CommonActivity implements OnAjaxCallBack, OrderTypeSelectedDropdownList.MenuClickListener {
    private static final int DETAIL_ACTIVITY_REQUEST = 1;
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    private XRecyclerView mXRecyclerView;
    @ViewInject(R.id.dtb_check_dropdown_menu)
    private OrderTypeSelectedDropdownList dropdownList;
    private DistributionCheckAdapter adapter;

    private ServerSupportManager serverSupport;
    /**
     * Company chosen in the application; the screen closes before any request when none is set.
     */
    private BaseCompany mCompany;

    /**
     * Status filter; -1 leaves State out of the request.
     */
    private int statusCode = -1;
    //订单天数
    private int orderDays = -1;
    /**
     * Next page to fetch; it stays 1 until the first non-empty page arrives, which is how the
     * other methods tell a first load from a load-more.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_check);
        x.view().inject(this);

        toolbar.setTitle("配送查询");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.navigation_view:
                        finish();
                        break;
                    case R.id.icon_menu_view:

                        break;
                }
            }
        });
        serverSupport = new ServerSupportManager(this, this);
        mCompany = mApplication.getMyself().getCurCompany();
        if (mCompany == null) {
            showShortToast(R.string.no_company);
            finish();
            return;
        }

        initView();
    }

    private void initView() {
        XRecyclerViewLayout layout = new XRecyclerViewLayout(this);
        mXRecyclerView = layout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull restarts at page 1, while load-more asks for whatever page dealData left.
                page = 1;
                getDistributionDataFromServer();
            }

            @Override
            public void onLoadMore() {
                getDistributionDataFromServer();
            }
        });

        mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View childView, int parentPosition, int childPosition) {
                // The row is looked up by childPosition, and a null item is ignored.
                BaseDistribution dtb = adapter.getItem(childPosition);
                if (dtb == null) {
                    return;
                }
                // The order reaches the detail screen under "dtbData" in temp data.
                mApplication.addTempData("dtbData", dtb);
                Intent it = new Intent(DistributionCheckActivity.this, FinishedDistributionActivity.class);//配送单详情
                startActivity(it);
            }
        });

        dropdownList.addContentListView(layout);
        dropdownList.setOnMenuClickListener(this);
        dropdownList.setStatusItem(new String[]{"全部状态", "执行中", "已完成"});
        adapter = new DistributionCheckAdapter(this);
        mXRecyclerView.setAdapter(adapter);
        //手动触发首次刷新
        mXRecyclerView.setRefreshing(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DETAIL_ACTIVITY_REQUEST && resultCode == RESULT_OK) {
            //刷新列表显示
            adapter.notifyDataSetChanged();
        }
    }

    private void getDistributionDataFromServer() {
        List<Parameter> list = new ArrayList<>();
        // DaysBefore is always sent, as -1 when no date filter has been picked; State is sent only
        // for a status id of 0 or more.
        list.add(new Parameter("DaysBefore", String.valueOf(orderDays)));
        if (statusCode >= 0) {
            list.add(new Parameter("State", String.valueOf(statusCode)));
        }
        // Page size comes from the shared count_per_page value, which dealData also uses to judge
        // whether more pages exist.
        list.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        list.add(new Parameter("PageNumber", String.valueOf(page)));
        list.add(new Parameter("CompanyId", String.valueOf(mCompany.getId())));
        serverSupport.supportRequest(Configuration.getDistributionCheckListUrl(), list);
    }

    @Override
    public void onCallBack(NetStatus status, String result, int requestCode) {
        // Ends the pull or load-more indicator first, so it stops even on errors; page 1 means the
        // request was a refresh.
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        } else {
            mXRecyclerView.loadMoreComplete();
        }

        // On failure the raw result text is shown through showTips.
        if (!HttpResponse(status, result, false)) {
            showTips(result);
            return;
        }

        NewBaseResult<BaseDistribution> rs = JSONUtil.fromJson(result,
                new TypeToken<NewBaseResult<BaseDistribution>>() {
                });
        if (rs == null) {
            showTips(getString(R.string.loaded_failed));
            return;
        }
        if (rs.getStat() != 1) {
            showTips(rs.getMsg());
        } else {
            dealData(rs.getData());
        }
    }

    private void dealData(List<BaseDistribution> data) {
        // A null or empty page at page 1 clears the list and shows the empty view, while at a
        // later page the list stays; either way load-more stops and page is not advanced.
        if (data == null || data.size() == 0) {
            if (page == 1) {
                //第一页直接显示空数据的布局
                adapter.setData(new ArrayList<BaseDistribution>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
            }
            //没有更多数据
            mXRecyclerView.isHaveMore(false);
            return;
        }
        // Whether more pages exist is judged from this page's size against the page size.
        mXRecyclerView.isHaveMore(data.size(), count_per_page);

        if (page == 1) {
            adapter.setData(data);
        } else {
            adapter.addData(data);
        }
        // Advanced only here, after a page is stored, so a failed load-more asks for the same page
        // again.
        page++;
    }

    private void showTips(String txt) {
        // A first-load error replaces the list with an error view and stops load-more, while later
        // errors keep the loaded rows and only show a toast.
        if (page == 1) {
            //第一次加载数据直接显示空数据界面
            adapter.setData(new ArrayList<BaseDistribution>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, txt);
            mXRecyclerView.isHaveMore(false);
        } else {
            //后续加载数据以提示框的方式显示错误信息
            showShortToast(txt);
        }
    }

    @Override
    public void onMenuClick() {

    }

    @Override
    public void onItemSelect(int type, int id, int row, int column) {
        // Type 7 sets the status filter from the item id; type 8 maps the date item id to a day
        // count: 0 and 1 stay as they are, 2 becomes 4, 3 becomes 2, 4 becomes 3, and any other id
        // keeps the old value. Other types change nothing.
        switch (type) {
            case 7://状态
                statusCode = id;
                break;
            case 8://订单日期
                switch (id) {
                    case 0:
                    case 1:
                        orderDays = id;
                        break;
                    case 2:
                        orderDays = 4;
                        break;
                    case 3:
                    case 4:
                        orderDays = id - 1;
                        break;
                    default:
                        break;
                }
                // A date filter change resets to page 1 and triggers a refresh with the new
                // filters, just as a status change does below.
                page = 1;
                mXRecyclerView.setRefreshing(true);
                return;
            default:
                return;
        }
        page = 1;
        mXRecyclerView.setRefreshing(true);
    }
}
