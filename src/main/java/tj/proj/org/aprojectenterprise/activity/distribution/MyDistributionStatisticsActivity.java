/*
 * Shows the current company's distribution statistics in a sticky-header list, loaded from the
 * server once 300 ms after setup and again on each pull-to-refresh. getDataFromServer sends the
 * company id through a ServerSupportManager that calls back into onCallBack on this activity.
 * onCallBack stops the refresh spinner, parses the reply and either fills the adapter or clears it
 * and puts the reason in the empty view.
 */
package tj.proj.org.aprojectenterprise.activity.distribution;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.adapter.DistributionSSTListAdapter;
import tj.proj.org.aprojectenterprise.entitys.DistributionSST;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class MyDistributionStatisticsActivity extends CommonActivity implements OnAjaxCallBack,
        AdapterView.OnItemClickListener, StickyListHeadersListView.OnHeaderClickListener {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.refresh_layout)
    private SwipeRefreshLayout mRefreshLayout;
    @ViewInject(R.id.acticity_dtb_stt_listview)
    private StickyListHeadersListView stickyList;
    @ViewInject(R.id.empty)
    private TextView emptyView;
    
    /**
     * Created in initView before the first request; every branch of onCallBack replaces its data,
     * so stale rows never outlive a failed refresh.
     */
    private DistributionSSTListAdapter adapter;
    /**
     * Created on the first request and reused for every later refresh, with this activity as its
     * callback.
     */
    private ServerSupportManager serverSupport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dtb_statistics);
        // Injection must run before the toolbar or list fields are touched, since the @ViewInject
        // fields are null until then.
        x.view().inject(this);
        toolbar.setTitle("我的统计");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // The listener checks the clicked view's id, so only the navigation view closes
                // the screen.
                if(id == R.id.navigation_view){
                    finish();
                }
            }
        });
        initView();
    }

    private void initView() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromServer();
            }
        });
        stickyList.setPadding(0, 0, 0, 0);
        stickyList.setVerticalScrollBarEnabled(false);
        stickyList.setFastScrollEnabled(false);

        stickyList.setOnItemClickListener(this);
        stickyList.setOnHeaderClickListener(this);
        // The list shows this view whenever the adapter has no rows, so its text carries the
        // failure or no-data message set in onCallBack.
        stickyList.setEmptyView(emptyView);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        adapter = new DistributionSSTListAdapter(this);
        stickyList.setAdapter(adapter);
        
        // The first load is deferred and the spinner is switched on by hand, because
        // setRefreshing(true) does not invoke the OnRefreshListener.
        new Handler().postDelayed(new Runnable() {
            
            @Override
            public void run() {
                getDataFromServer();
                mRefreshLayout.setRefreshing(true);
            }
        }, 300L);
    }

    protected void getDataFromServer() {
        if(serverSupport == null){
            serverSupport = new ServerSupportManager(this, this);
        }
        List<Parameter> paras = new ArrayList<Parameter>();
        // The company id comes from the application object and is sent as a string parameter.
        paras.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        serverSupport.supportRequest(Configuration.getDistributionSST(), paras);
    }

    @Override
    public void onCallBack(NetStatus netStatus, String result, int callFunction) {
        // The spinner is stopped before any branch so it clears on every outcome.
        mRefreshLayout.setRefreshing(false);
        // On a failed response the raw result string is shown as the empty-view text.
        if(!HttpResponse(netStatus, result, false)){
            adapter.setData(new ArrayList<DistributionSST>());
            emptyView.setText(result);
            return;
        }
        NewBaseResult<DistributionSST> listResult = JSONUtil.fromJson(result, 
                new TypeToken<NewBaseResult<DistributionSST>>(){});
        // A null parse shows a generic server failure, a Stat other than 1 shows the server's
        // message, and Stat 1 loads the rows.
        if(listResult == null){
            adapter.setData(new ArrayList<DistributionSST>());
            emptyView.setText(R.string.failed_to_server);
        } else if(listResult.getStat() != 1){
            adapter.setData(new ArrayList<DistributionSST>());
            emptyView.setText(listResult.getMsg());
        } else {
            // The no-data text is set first so it appears if the returned list is empty.
            emptyView.setText(R.string.no_data);
            adapter.setData(listResult.getData());
        }
    }

    @Override
    public void onHeaderClick(StickyListHeadersListView l, View header,
            int itemPosition, long headerId, boolean currentlySticky) {
        
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}
