/*
 * Shows the offline distribution list. Creating the screen puts the list into a refreshing state,
 * and a refresh asks the server for the user's and company's list. The callback replaces the
 * application's unfinished-distribution store with a successful result and shows it. It falls back
 * to that stored list when the response is invalid, unparseable or has stat 0. Tapping an item
 * stores it in the application's temp data and opens either the finished screen or the detail
 * screen; an OK result from the detail screen redraws the list.
 */
package tj.proj.org.aprojectenterprise.activity.distribution;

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
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.adapter.UnSignedDistributionAdapter;
import tj.proj.org.aprojectenterprise.entitys.DistributionDetail;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 离线配送列表页面
 */
public class UnSignedDistributionListActivity extends CommonActivity implements OnAjaxCallBack {
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @ViewInject(R.id.pullToRefreshListView_dtb)
    private XRecyclerViewLayout recyclerViewLayout;

    private XRecyclerView mXRecyclerView;

    private UnSignedDistributionAdapter adapter;

    private ServerSupportManager serverSupport;

    /**
     * Request code for DistributionDetailActivity, matched again in onActivityResult.
     */
    private static final int DETAIL_ACTIVITY_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_signed_distribution_list);
        // Injection must run after setContentView and before the toolbar is used, or the
        // @ViewInject fields are still null.
        x.view().inject(this);

        toolbar.setTitle("离线配送");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the navigation view closes the screen; a click on the menu icon does
                // nothing.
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
    }

    private void initView() {
        mXRecyclerView = recyclerViewLayout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Loading more is off, so onLoadMore stays empty and pull-to-refresh is the only way to
        // fetch.
        mXRecyclerView.setLoadingMoreEnabled(false);
        mXRecyclerView.setItemLongClickable(false);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                getDataFromServer();
            }

            @Override
            public void onLoadMore() {

            }
        });

        mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View view, int type, int position) {
                DistributionDetail detail = adapter.getItem(position);
                // Items without a nested detail are ignored, because the signed flag is read from
                // it below.
                if (detail == null || detail.getDetail() == null) {
                    return;
                }

                // The intents below carry no extras; the tapped item reaches the next screen only
                // through this temp data entry.
                mApplication.addTempData("dtbData", detail);

                DistributionDetail distributionDetail = detail;

                // Signed items open the finished screen without waiting for a result; unsigned
                // ones are opened for a result so the list can be redrawn on return.
                if (distributionDetail.getDetail().isIsSign()) {//已完成
                    Intent intent = new Intent(UnSignedDistributionListActivity.this, FinishedDistributionActivity.class);
                    startActivity(intent);
                } else {//未完成
                    Intent intent = new Intent(UnSignedDistributionListActivity.this, DistributionDetailActivity.class);
                    startActivityForResult(intent, DETAIL_ACTIVITY_REQUEST);
                }
            }
        });

        adapter = new UnSignedDistributionAdapter(this);
        mXRecyclerView.setAdapter(adapter);
        // Nothing else here calls getDataFromServer, so the first load relies on this refreshing
        // state reaching onRefresh.
        mXRecyclerView.setRefreshing(true);
    }

    private void getDataFromServer() {
        // The manager is created once, on the first refresh, and reused on later ones; this
        // activity is its callback target.
        if (serverSupport == null) {
            serverSupport = new ServerSupportManager(this, this);
        }
        List<Parameter> valuePairs = new ArrayList<Parameter>();
        valuePairs.add(new Parameter("UserId", mApplication.getUserId_2()));
        valuePairs.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        valuePairs.add(new Parameter("Type", "1"));

        serverSupport.supportRequest(Configuration.getUnSignedDistributionList(), valuePairs);

    }

    @Override
    public void onCallBack(NetStatus status, final String info, int id) {
        // The spinner is stopped first so it ends on every path, including the fallbacks below.
        mXRecyclerView.refreshComplete();

        // A false result means the server answer is not used and the stored list is shown instead.
        boolean isValid = HttpResponse(status, info, true);
        if (!isValid) {    // 使用上次缓存数据
            showLocalUnfinishedDistributions();
            return;
        }

        NewBaseResult<DistributionDetail> response = JSONUtil.fromJson(info, new TypeToken<NewBaseResult<DistributionDetail>>() {
        });
        if (response == null) {
            showLocalUnfinishedDistributions();
            return;
        }

        // Stat 1 replaces the stored list, stat 0 shows the stored list, and any other value
        // leaves the current list unchanged.
        switch (response.getStat()) {
            case 1:
                List<DistributionDetail> resultList = response.getData();
                // Clearing before saving keeps only the latest server list; a null or empty result
                // still clears the old entries.
                mApplication.getmIUnfinishedDistriImpl().clear();
                mApplication.getmIUnfinishedDistriImpl().save(resultList);
                // The empty substitute is made after saving, so the adapter is never given null;
                // for example, zero items gives an empty adapter plus the empty message.
                if (resultList == null || resultList.size() == 0) {
                    resultList = new ArrayList<>();
                    mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, "您没有离线配送任务哦！");
                }
                adapter.setData(resultList);
                break;
            case 0:
                showLocalUnfinishedDistributions();
                break;
            default:
                break;
        }

    }

    private void showLocalUnfinishedDistributions() {
        List<DistributionDetail> resultList = mApplication.getmIUnfinishedDistriImpl().get();
        // A null list from the store is treated the same as an empty one.
        if (resultList == null) {
            resultList = new ArrayList<>();
        }
        adapter.setData(resultList);
        if(resultList.size()==0){
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, "您没有离线配送任务哦！");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == DETAIL_ACTIVITY_REQUEST && resultCode == RESULT_OK) {
            // Rebinds the current items without fetching again; a cancelled result leaves the list
            // as it is.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * xUtils binds this private handler to the back icon by id; it goes through onBackPressed so
     * both back routes behave alike.
     */
    @Event({R.id.common_back_icon})
    private void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.common_back_icon:
                this.onBackPressed();
                break;
        }
    }
}
