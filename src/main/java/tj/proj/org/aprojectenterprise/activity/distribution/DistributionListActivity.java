/*
 * Lists the user's delivery tasks in pages fetched from the server into a pull-to-refresh recycler
 * view. A refresh resets page to 1 and a load-more request asks for the current page; onCallBack
 * uses the same page value to decide whether to replace or append the rows and how to report
 * errors. Tapping a row passes the item through the application's temporary data and opens either
 * the finished view or the detail screen. Without network, and from the toolbar's text menu, the
 * offline list screen is opened. Leaving through Back or the navigation icon returns how many
 * listed tasks are still unsigned.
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
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.adapter.DistributionFragmentListAdapter;
import tj.proj.org.aprojectenterprise.entitys.DistributionDetail;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * <p/>
 * 我的配送单
 */
public class DistributionListActivity extends CommonActivity implements OnAjaxCallBack {

    @ViewInject(R.id.pullToRefreshListView_dtb)
    private XRecyclerViewLayout recyclerViewLayout;
    private XRecyclerView mXRecyclerView;

    private DistributionFragmentListAdapter adapter;
    private ServerSupportManager serverSupport;
    /**
     * Holds the next page to request. It is reset to 1 on refresh and incremented only after a
     * non-empty page arrives, so page 1 followed by a load-more asks for page 2.
     */
    private int page = 1;

    private static final int DETAIL_ACTIVITY_REQUEST = 1;
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_list);
        x.view().inject(this);
        toolbar.setTitle("我的任务");
        toolbar.setTextMenuText("离线配送");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both the navigation icon and the text menu, told apart by
                // view id.
                switch(v.getId()){
                    case R.id.navigation_view:
                        setActivityResult();
                        break;
                    case R.id.text_menu_view:
                        Intent intent = new Intent(DistributionListActivity.this,UnSignedDistributionListActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Puts the list back into the refreshing state whenever the activity is brought back with
        // a new intent.
        mXRecyclerView.setRefreshing(true);
    }

    private void initView() {
        mXRecyclerView = recyclerViewLayout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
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
        mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View itemView, int type, int position) {
                DistributionDetail distributionDetail = adapter.getItem(position);
                if (distributionDetail == null) {
                    return;
                }
                // The clicked item travels through the application's temporary data under
                // "dtbData" rather than as an intent extra.
                mApplication.addTempData("dtbData", distributionDetail);
                // Signed tasks open the finished view. Others open the detail screen for a result,
                // so the rows can be redrawn when it returns.
                if (distributionDetail.getDetail() != null && distributionDetail.getDetail().isIsSign()){
                    Intent intent = new Intent(DistributionListActivity.this,FinishedDistributionActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(DistributionListActivity.this, DistributionDetailActivity.class);
                    startActivityForResult(intent, DETAIL_ACTIVITY_REQUEST);
                }
            }
        });
        adapter = new DistributionFragmentListAdapter(this);
        mXRecyclerView.setAdapter(adapter);
        // Without network the offline list is opened on top; this screen stays below it with an
        // empty adapter.
        if (isNetAvailable()) {
            mXRecyclerView.setRefreshing(true);
        } else {
            Intent intent = new Intent(DistributionListActivity.this, UnSignedDistributionListActivity.class);
            startActivity(intent);
        }
    }

    private void getDataFromServer() {
        if (serverSupport == null) {
            serverSupport = new ServerSupportManager(this, this);
        }
        List<Parameter> paramList = new ArrayList<>();
        paramList.add(new Parameter("UserId", mApplication.getUserId_2()));
        // Type is always "2", and the page size is count_per_page from CommonActivity.
        paramList.add(new Parameter("Type", "2"));
        paramList.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        paramList.add(new Parameter("PageNumber", String.valueOf(page)));
        paramList.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        serverSupport.supportRequest(Configuration.getUnSignedDistributionList(), paramList);
    }

    @Override
    public void onCallBack(NetStatus netStatus, String json, int flag) {
        // page is incremented only after a successful load, so page == 1 here means the response
        // answers a refresh.
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        } else {
            mXRecyclerView.loadMoreComplete();
        }
        if (!HttpResponse(netStatus, json, false)) {
            // The raw response text is what gets shown as the tip.
            showTips(json);
            return;
        }
        NewBaseResult<DistributionDetail> result = JSONUtil.
                fromJson(json, new TypeToken<NewBaseResult<DistributionDetail>>() {
                });
        if (result == null) {
            showTips(getString(R.string.loaded_failed));
            return;
        }
        // Stat 0 shows the server's message, stat 1 loads the data, and any other value is dropped
        // with no feedback.
        switch (result.getStat()) {
            case 0:
                showTips(result.getMsg());
                break;
            case 1:
                dealData(result.getData());
                break;
        }
    }

    private void dealData(List<DistributionDetail> dtbList) {
        // An empty first page clears the list and shows the empty view; an empty later page only
        // turns off load-more, keeping the rows already loaded.
        if (dtbList == null || dtbList.size() == 0) {
            if (page == 1) {
                adapter.setData(new ArrayList<DistributionDetail>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
            }
            mXRecyclerView.isHaveMore(false);
            return;
        }
        // The received count and the page size go to the view, which decides whether load-more
        // stays enabled.
        mXRecyclerView.isHaveMore(dtbList.size(), count_per_page);
        if (page == 1) {
            adapter.setData(dtbList);
        } else {
            adapter.addData(dtbList);
        }
        page++;
    }

    /**
     * Errors on the first page replace the list with an error view; on later pages they appear
     * only as a toast, so the loaded rows stay.
     */
    private void showTips(String tip) {
        if (page == 1) {
            adapter.setData(new ArrayList<DistributionDetail>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, tip);
            mXRecyclerView.isHaveMore(false);
        } else {
            showShortToast(tip);
        }
    }

    @Override
    public void onBackPressed() {
        setActivityResult();
    }

    private void setActivityResult() {
        // With no rows the activity finishes without a result intent.
        if (adapter.getItemCount() <= 0) {
            finish();
            return;
        }
        int unSignedCount = 0;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            DistributionDetail distributionDetail = adapter.getItem(i);
            // Only rows with a non-null detail that is not signed are counted. Example: three
            // rows, one signed and one with a null detail, give a count of 1.
            if (distributionDetail.getDetail()!=null && !distributionDetail.getDetail().isIsSign()){
                unSignedCount++;
            }
        }
        setResult(RESULT_OK);
        Intent distributionIntent = new Intent();
        distributionIntent.putExtra("count", unSignedCount);
        setResult(RESULT_CANCELED, distributionIntent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DETAIL_ACTIVITY_REQUEST && resultCode == RESULT_OK) {
            // Only redraws rows from the data already held; no server request is made.
            adapter.notifyDataSetChanged();
        }
    }

}
