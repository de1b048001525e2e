/*
 * Shows a company's fuel-registration entries as a paged list loaded from the server, and lets the
 * user open a vehicle's fuel records or enter a new fill-up. Pull-to-refresh resets page to 1 and
 * load-more keeps it; both call getFuelDataFromServer. The response arrives in onCallBack, which
 * stops the matching indicator, validates and parses the result, and passes the list to dealData.
 * The shared page field selects the page to request, whether rows replace or extend the adapter's
 * list, and whether errors appear as an empty view or a toast. Row clicks open FuelRecordActivity,
 * and the adapter's input callback opens FuelInputActivity for a result.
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
import tj.proj.org.aprojectenterprise.adapter.FuelManagerAdapter;
import tj.proj.org.aprojectenterprise.entitys.FuelManager;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class FuelManagerActivity extends CommonActivity implements OnAjaxCallBack, FuelManagerAdapter.WidgetClickCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.activity_fuel_manager_listView)
    private XRecyclerViewLayout recyclerViewLayout;
    private XRecyclerView mXRecyclerView;
    private FuelManagerAdapter adapter;

    private ServerSupportManager serverSupport;

    /**
     * One-based page to request next. onRefresh sets it back to 1, and dealData raises it only
     * after a non-empty page arrives, so after pages 1 and 2 have loaded it holds 3.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fuel_manager);

        // Injection must follow setContentView so that the @ViewInject fields toolbar and
        // recyclerViewLayout are bound before initView uses them.
        x.view().inject(this);

        toolbar.setTitle("加油登记");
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

        initView();
    }

    private void initView() {
        mXRecyclerView = recyclerViewLayout.getRecyclerView();

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setItemLongClickable(false);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting page before the request makes the server return the first page, and
                // makes onCallBack and dealData treat the answer as a replacement rather than an
                // addition.
                page = 1;
                getFuelDataFromServer();
            }

            @Override
            public void onLoadMore() {
                // page is not changed here because dealData already advanced it past the last page
                // that loaded.
                getFuelDataFromServer();
            }
        });
        mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View v, int vIndex, int position) {
                FuelManager fuelManager = adapter.getItem(position);
                if (null != fuelManager) {

                    Intent intent = new Intent(FuelManagerActivity.this, FuelRecordActivity.class);
                    // The entry's id travels as "VehicleId"; FuelRecordActivity closes itself if
                    // that value is 0 or less.
                    intent.putExtra("VehicleId", fuelManager.getId());
                    startActivity(intent);
                }
            }
        });

        adapter = new FuelManagerAdapter(this);
        adapter.setCallBack(this);
        mXRecyclerView.setAdapter(adapter);

        // Data is fetched only through the loading listener above; no other call in this class
        // starts a request.
        mXRecyclerView.setRefreshing(true);
    }

    private void getFuelDataFromServer() {
        // Created lazily on the first request and reused for every later page. This activity is
        // both its context and its OnAjaxCallBack.
        if (serverSupport == null) {
            serverSupport = new ServerSupportManager(this, this);
        }

        List<Parameter> parameters = new ArrayList<>();

        int companyId = mApplication.getCurCompanyId();
        // count_per_page comes from CommonActivity and is also what dealData compares each page's
        // size against.
        parameters.add(new Parameter("CompanyId", String.valueOf(companyId)));
        parameters.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        parameters.add(new Parameter("PageNumber", String.valueOf(page)));

        serverSupport.supportRequest(Configuration.getFuelManagerUrl(), parameters);
    }

    @Override
    public void onCallBack(NetStatus netStatus, String result, int method) {
        // page still equals the page of the request that just finished, because dealData
        // increments it only afterwards. A value of 1 therefore means the refresh indicator, not
        // the load-more one, is running.
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        } else {
            mXRecyclerView.loadMoreComplete();
        }

        // If the transport check fails, the raw result string is what showTips displays.
        boolean ok = HttpResponse(netStatus, result, false);
        if (!ok) {
            showTips(result);
            return;
        }

        NewBaseResult<FuelManager> baseResult = JSONUtil.fromJson(result, new TypeToken<NewBaseResult<FuelManager>>() {
        });
        if (baseResult == null) {
            showTips(getString(R.string.loaded_failed));
            return;
        }

        // Only a stat of 1 counts as success; any other value shows the server's own msg.
        if (baseResult.getStat() != 1) {
            showTips(baseResult.getMsg());
            return;
        }

        dealData(baseResult.getData());
    }

    private void dealData(List<FuelManager> fuels) {
        // A null or empty page on refresh clears the list and shows the no-data view. On load-more
        // the rows already loaded stay. In both cases load-more is switched off and page is not
        // advanced.
        if (fuels == null || fuels.size() == 0) {
            if (page == 1) {
                adapter.setFuels(new ArrayList<FuelManager>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
            }

            mXRecyclerView.isHaveMore(false);
            return;
        }

        // The page's size is passed with the requested size so the list can decide whether another
        // page may follow.
        mXRecyclerView.isHaveMore(fuels.size(), count_per_page);

        if (page == 1) {
            adapter.setFuels(fuels);
        } else {
            adapter.addFuels(fuels);
        }

        // Advanced only after rows were actually added, so a failed or empty load-more is retried
        // for the same page.
        page++;
    }

    /**
     * On the first page an error empties the list, shows it in the error view and turns off
     * load-more. On later pages the loaded rows stay and only a short toast appears.
     */
    private void showTips(String tips) {
        if (page == 1) {
            adapter.setFuels(new ArrayList<FuelManager>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, tips);
            mXRecyclerView.isHaveMore(false);
        } else {
            showShortToast(tips);
        }
    }

    /**
     * Request code that lets onActivityResult recognise the return from FuelInputActivity.
     */
    private static final int INPUT_FUEL_REQUEST = 0x00000100;

    @Override
    public void onFuelInput(FuelManager fuelManager) {
        // The chosen entry reaches FuelInputActivity through the application's temporary data
        // under "FuelInputData", not through the intent.
        mApplication.addTempData("FuelInputData", fuelManager);
        Intent intent = new Intent(FuelManagerActivity.this, FuelInputActivity.class);
        startActivityForResult(intent, INPUT_FUEL_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns are ignored. A successful input only redraws the current
        // rows and does not ask the server again.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == INPUT_FUEL_REQUEST) {
            adapter.notifyDataSetChanged();
        }
    }
}
