/*
 * Lists the fuel records of one vehicle page by page, using the "VehicleId" int extra as the query
 * key. Pull-to-refresh sets page back to 1 and load-more keeps it; both call
 * getFuelRecordFromServer. The response comes to onCallBack, which stops the matching indicator,
 * checks and parses the result, and hands the records to dealData. The page field decides which
 * page is requested, whether rows replace or extend the list, and whether errors show as an empty
 * view or a toast. Rows are display-only because item clicks and long clicks are disabled.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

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
import tj.proj.org.aprojectenterprise.adapter.FuelRecordAdapter;
import tj.proj.org.aprojectenterprise.entitys.FuelRecord;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class FuelRecordActivity extends CommonActivity implements OnAjaxCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.activity_fuel_record_listView)
    private XRecyclerViewLayout recyclerViewLayout;
    private XRecyclerView mXRecyclerView;
    private FuelRecordAdapter adapter;

    /**
     * Read once in onCreate and sent with every request; any value that reaches initView is
     * greater than 0.
     */
    private int vehicleId;

    private ServerSupportManager serverSupport;

    /**
     * One-based page to request next. It is reset by onRefresh and incremented in dealData only
     * after a non-empty page.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fuel_record);

        x.view().inject(this);

        toolbar.setTitle("加油记录");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.icon_menu_view) {

                } else if (id == R.id.navigation_view) {
                    finish();
                }
            }
        });

        // A missing extra yields -1. Any id of 0 or less shows a toast and closes the screen
        // before initView, so no list is built and no request is sent.
        vehicleId = getIntent().getIntExtra("VehicleId", -1);
        if (vehicleId <= 0) {
            showShortToast("车辆数据有误!");
            finish();
            // The return keeps initView from running after finish().
            return;
        }

        initView();
    }

    private void initView() {
        mXRecyclerView = recyclerViewLayout.getRecyclerView();

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setItemLongClickable(false);
        mXRecyclerView.setItemClickable(false);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Back to the first page, so the reply replaces the current rows instead of being
                // appended.
                page = 1;
                getFuelRecordFromServer();
            }

            @Override
            public void onLoadMore() {
                // page already points past the last loaded page, so it is sent unchanged.
                getFuelRecordFromServer();
            }
        });

        adapter = new FuelRecordAdapter(this);
        mXRecyclerView.setAdapter(adapter);

        // Data is requested only through the loading listener; this class has no other call that
        // fetches it.
        mXRecyclerView.setRefreshing(true);
    }

    private void getFuelRecordFromServer() {
        // Built on first use and reused for later pages, with this activity receiving the
        // callbacks.
        if (serverSupport == null) {
            serverSupport = new ServerSupportManager(this, this);
        }

        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("VehicleId", String.valueOf(vehicleId)));
        parameters.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        parameters.add(new Parameter("PageNumber", String.valueOf(page)));

        serverSupport.supportRequest(Configuration.getFuelRecordUrl(), parameters);
    }

    @Override
    public void onCallBack(NetStatus netStatus, String result, int method) {
        // page still holds the page of the finished request, because it grows only in dealData. A
        // value of 1 means refresh is the indicator to stop.
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        } else {
            mXRecyclerView.loadMoreComplete();
        }

        // On transport failure the raw result text becomes the message.
        boolean ok = HttpResponse(netStatus, result, false);
        if (!ok) {
            showTips(result);
            return;
        }

        NewBaseResult<FuelRecord> baseResult = JSONUtil.fromJson(result, new TypeToken<NewBaseResult<FuelRecord>>() {
        });
        if (baseResult == null) {
            showTips(getString(R.string.loaded_failed));
            return;
        }

        // Only stat 1 is treated as success; otherwise the server's msg is shown.
        if (baseResult.getStat() != 1) {
            showTips(baseResult.getMsg());
            return;
        }

        dealData(baseResult.getData());
    }

    private void dealData(List<FuelRecord> fuels) {
        // An empty first page clears the list and shows the no-data view. An empty later page
        // leaves the rows in place. Either way load-more stops and page stays the same.
        if (fuels == null || fuels.size() == 0) {
            if (page == 1) {
                adapter.setFuels(new ArrayList<FuelRecord>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
            }

            mXRecyclerView.isHaveMore(false);
            return;
        }

        // Compares the returned size with the requested page size so the list can judge whether
        // more pages may follow.
        mXRecyclerView.isHaveMore(fuels.size(), count_per_page);

        if (page == 1) {
            adapter.setFuels(fuels);
        } else {
            adapter.addFuels(fuels);
        }

        // Incremented only after rows were added, so a failed load-more retries the same page.
        page++;
    }

    /**
     * First-page errors clear the list, show the error view and disable load-more. Later-page
     * errors keep the rows and only show a toast.
     */
    private void showTips(String tips) {
        if (page == 1) {
            adapter.setFuels(new ArrayList<FuelRecord>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, tips);
            mXRecyclerView.isHaveMore(false);
        } else {
            showShortToast(tips);
        }
    }

}
