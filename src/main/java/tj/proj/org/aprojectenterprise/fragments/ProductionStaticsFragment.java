/*
 * Shows a month's production figures: ordered and delivered volume totals above a paged list whose
 * row kind is set by the "type" argument. The month comes first from the "time" argument and later
 * from setSearchDayAndRefresh, which refreshes the list when the month changes. Refresh and
 * load-more call getDataFromServer, and onCallBack writes the two totals and passes the rows to
 * dealData, which replaces or appends them and advances page. Only type 1 lists load by themselves
 * when shown and accept row taps; other types wait for a month to be set.
 */
package tj.proj.org.aprojectenterprise.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.jsc.xrecyclerviewlayout.XEmptyView;
import org.jsc.xrecyclerviewlayout.XRecyclerView;
import org.jsc.xrecyclerviewlayout.XRecyclerViewLayout;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.menus.StatisticsDetailActivity;
import tj.proj.org.aprojectenterprise.adapter.ProductionStaticsAdapter;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.ProductionStatics;
import tj.proj.org.aprojectenterprise.entitys.StaticsProject;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;

public class ProductionStaticsFragment extends BaseFragment implements OnAjaxCallBack{
    private XRecyclerView mXRecyclerView;
    private TextView tvOrderVolume, tvDisVolume;
    private XRecyclerViewLayout recyclerViewLayout;
    private ProductionStaticsAdapter adapter;
    private String planDate;//当前查询的月份
    private int page = 1;
    /**
     * Row kind from the "type" argument; it is sent with each request and controls clicking and
     * lazy loading.
     */
    private int type;
    private ServerSupportManager mSupportManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be present, or reading "type" throws.
        type = getArguments().getInt("type");
        planDate = getArguments().getString("time");
        View view = inflater.inflate(R.layout.fragment_production_statics, container, false);
        initView(view);
        // The manager reports replies back to this fragment's onCallBack.
        mSupportManager = new ServerSupportManager(getContext(), this);
        isPrepared = true;
        onVisible();
        return view;
    }

    private void initView(View view) {
        tvOrderVolume = (TextView) view.findViewById(R.id.tv_order_volume);
        tvDisVolume = (TextView) view.findViewById(R.id.tv_dis_volume);

        recyclerViewLayout = (XRecyclerViewLayout) view.findViewById(R.id.mission_listView);
        mXRecyclerView = recyclerViewLayout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mXRecyclerView.setItemLongClickable(false);
        // A project's row (type 1, the rows that carry a project id) opens that project's statistics.
        mXRecyclerView.setItemClickable(type == 1);
        mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View itemView, int viewType, int position) {
                // A position with no row is ignored.
                StaticsProject project = adapter.getItem(position);
                if (project == null) return;
                startActivity(new Intent(getActivity(), StatisticsDetailActivity.class)
                        .putExtra("Id", project.getProjectId()).putExtra("Title", project.getProjectName()));
            }
        });
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getDataFromServer();
            }

            @Override
            public void onLoadMore() {
                getDataFromServer();
            }
        });
        adapter = new ProductionStaticsAdapter(getContext(), type);
        mXRecyclerView.setAdapter(adapter);
    }

    /**
     * The first call always takes the month and refreshes, even if the month is unchanged. Later
     * calls refresh only when the month differs, and TextUtils.equals also treats two nulls as
     * equal.
     */
    public void setSearchDayAndRefresh(String planDate){
        if (firstLoad) {
            this.planDate = planDate;
            mXRecyclerView.setRefreshing(true);
            firstLoad = false;
            Log.i(TAG, "setSearchDayAndRefresh(). firstload");
            return;
        }
        if (!TextUtils.equals(this.planDate, planDate)) {
            this.planDate = planDate;
            mXRecyclerView.setRefreshing(true);
            Log.i(TAG, "setSearchDayAndRefresh().");
        }
    }

    private void getDataFromServer() {
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        // The month gets "-01" appended, so the server receives a day-level value.
        parameters.add(new Parameter("Time", planDate + "-01"));
        parameters.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        parameters.add(new Parameter("PageNumber", String.valueOf(page)));
        // The type is sent along, so the server returns rows of this fragment's kind.
        parameters.add(new Parameter("Type", String.valueOf(type)));
        mSupportManager.supportRequest(Configuration.getMonthTotal(), parameters);
    }

    @Override
    public void onCallBack(NetStatus netStatus, String result, int requestID) {
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        } else {
            mXRecyclerView.loadMoreComplete();
        }
        if (!HttpResponse(netStatus, result, false)) {
            showTips(result);
            return;
        }
        BaseResult<ProductionStatics> verificationCodeBaseResult = JSONUtil.fromJson(result,
                new TypeToken<BaseResult<ProductionStatics>>() {
                });
        if (verificationCodeBaseResult == null) {
            showTips(getString(R.string.loaded_failed));
            return;
        }
        // Any stat other than 1 shows the reply's message as a tip.
        if (verificationCodeBaseResult.getStat() != 1) {
            showTips(verificationCodeBaseResult.getMsg());
        } else {
            // "0.0" keeps exactly one decimal: 12.34 becomes "12.3" and 0 becomes "0.0". The
            // totals are rewritten on every page's reply.
            String totalOrderVolume = new DecimalFormat("0.0")
                    .format(verificationCodeBaseResult.getData().getTotalOrderVolume());
            String totalVolume = new DecimalFormat("0.0")
                    .format(verificationCodeBaseResult.getData().getTotalVolume());
            // A U+2000 space and a superscript three follow the number, giving text such as "12.3
            // m³".
            tvOrderVolume.setText(totalOrderVolume + "\u2000m\u00b3");
            tvDisVolume.setText(totalVolume + "\u2000m\u00b3");
            dealData(verificationCodeBaseResult.getData().getProduction());
        }
    }

    /**
     * 处理统计数据
     *
     * @param data 数据
     */
    private void dealData(List<StaticsProject> data) {
        // An empty first page shows no-data, and an empty later page only turns off load-more.
        if (data == null || data.size() == 0) {
            if (page == 1) {
                adapter.setStatics(new ArrayList<StaticsProject>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
            }
            mXRecyclerView.isHaveMore(false);
            return;
        }
        // 判断有无加载更多
        mXRecyclerView.isHaveMore(data.size(), count_per_page);
        if (page == 1) {
            adapter.setStatics(data);
        } else {
            adapter.addStatics(data);
        }
        // Page advances only after rows arrive, so a failed load-more asks for the same page
        // again.
        page++;
    }

    /**
     * 显示提示
     */
    private void showTips(String tips) {
        // A first-page error fills the list with the error view. A later-page error keeps the
        // loaded rows and shows a toast.
        if (page == 1) {
            adapter.setStatics(new ArrayList<StaticsProject>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, tips);
            mXRecyclerView.isHaveMore(false);
        } else {
            showShortToast(tips);
        }
    }

    @Override
    protected void lazyLoad() {
        // Lists other than type 1 skip loading when shown. Setting firstLoad makes the next
        // setSearchDayAndRefresh refresh even if the month is unchanged.
        if (type != 1) {
            firstLoad = true;
            return;
        }
        mXRecyclerView.setRefreshing(true);
    }

    @Override
    public void clearLoginData() {

    }

    @Override
    public void refreshFragment() {

    }
}
