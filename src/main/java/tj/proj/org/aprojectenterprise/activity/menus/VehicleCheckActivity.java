/*
 * Pages through the current company's vehicles from the server into a pull-to-refresh list, and
 * lets the user call a number from a row. Refresh resets page to 1. Both refresh and load-more
 * call getVehiclesFromServer. Its response arrives in onCallBack, which ends the matching loading
 * state, parses a NewBaseResult, and hands the outcome to dealData or showTips. The page field is
 * shared by all of these: it picks the page to request, decides whether rows replace or append,
 * and decides whether errors show as an empty view or a toast. It only advances after a page that
 * returned rows.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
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
import tj.proj.org.aprojectenterprise.adapter.VehicleFragmentAdapter;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.Vehicle;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class VehicleCheckActivity extends CommonActivity implements OnAjaxCallBack,
        VehicleFragmentAdapter.PlayPhoneCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @ViewInject(R.id.pullToRefreshListView)
    private XRecyclerViewLayout recyclerViewLayout;

    private XRecyclerView mXRecyclerView;

    private VehicleFragmentAdapter adapter;
    private ServerSupportManager serverSupport;

    private int page = 1;
    /**
     * This request code goes to supportRequest and is handed back to onCallBack with the response.
     */
    private static final int LIST_REQUEST = 0x10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_check);
        x.view().inject(this);

        toolbar.setTitle("车辆查询");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = view.getId();
                if (i == R.id.icon_menu_view) {


                } else if (i == R.id.navigation_view) {
                    finish();
                }
            }
        });

        initView();
    }

    private void initView() {
        mXRecyclerView = recyclerViewLayout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setItemClickable(false);
        mXRecyclerView.setItemLongClickable(false);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getVehiclesFromServer();
            }

            @Override
            public void onLoadMore() {
                getVehiclesFromServer();
            }
        });
        adapter = new VehicleFragmentAdapter(this);
        adapter.setPhoneCallBack(this);
        mXRecyclerView.setAdapter(adapter);
        mXRecyclerView.setRefreshing(true);
    }

    private void getVehiclesFromServer() {
        List<Parameter> parameters = new ArrayList<>();
        // The server helper is created on the first request and reused afterwards, with this
        // activity as both context and callback.
        if (serverSupport == null) {
            serverSupport = new ServerSupportManager(this, this);
        }
        parameters.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        // count_per_page comes from CommonActivity, and dealData compares the returned count
        // against it.
        parameters.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        parameters.add(new Parameter("PageNumber", String.valueOf(page)));
        serverSupport.supportRequest(Configuration.getVehicle(), parameters, LIST_REQUEST);
    }

    @Override
    public void onCallBack(NetStatus status, String t, int requestCode) {
        // page still holds the number sent with this request, because only onRefresh and dealData
        // change it. So page 1 means a refresh is ending.
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        } else {
            mXRecyclerView.loadMoreComplete();
        }
        // When the transport check fails, t is shown as the message.
        if (HttpResponse(status, t, false)) {
            NewBaseResult newBaseResult = JSONUtil.fromJson(t, new TypeToken<NewBaseResult<Vehicle>>() {
            });
            if (newBaseResult == null) {
                showTips(getString(R.string.loaded_failed));
                return;
            }
            // A stat of 1 means success. Any other value shows the server's msg through showTips.
            if (newBaseResult.getStat() != 1) {
                showTips(newBaseResult.getMsg());
            } else {
                dealData(newBaseResult.getData());
            }
        } else {
            showTips(t);
        }

    }

    /**
     * 处理返回的数据
     * @param data
     */
    private void dealData(List<Vehicle> data) {
        // An empty result on the first page clears the list and shows the no-data view. On later
        // pages the loaded rows stay and only load-more stops. page does not advance either way.
        if (data == null || data.size() == 0) {
            if (page == 1) {
                adapter.setVehicles(new ArrayList<Vehicle>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
            }
            mXRecyclerView.isHaveMore(false);
        } else {
            // The returned count and the page size go to the list so it can judge whether another
            // page may exist.
            mXRecyclerView.isHaveMore(data.size(), count_per_page);
            if (page == 1) {
                adapter.setVehicles(data);
            } else {
                adapter.addVehicles(data);
            }
            // For example, after page 1 returns rows, page becomes 2, so the next load-more asks
            // for page 2.
            page++;
        }
    }

    /**
     * An error on the first page empties the list, shows the message in the error view and stops
     * load-more. On later pages the loaded rows stay and the message appears as a toast.
     */
    private void showTips(String msg) {
        if (page == 1) {
            adapter.setVehicles(new ArrayList<Vehicle>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, msg);
            mXRecyclerView.isHaveMore(false);
        } else {
            showShortToast(msg);
        }
    }

    /**
     * The adapter calls this when a row's phone is tapped. An empty or null number does nothing,
     * and anything else needs confirmation first.
     */
    @Override
    public void onPlay(final String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }

        new ConfirmDialog(this).
                showDialog("确定拨打" + Util.formatPhoneNO(phone) + "?", "拨打", "取消", new ConfirmDialog.OnDialogBtnClickListener() {

                    @Override
                    public void onDialogBtnClick(boolean isConfirmed) {
                        if (isConfirmed) {

                            // Without CALL_PHONE granted, confirming the dialog asks for the permission instead of calling.
                            if (checkCallingOrSelfPermission(android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermission(android.Manifest.permission.CALL_PHONE);
                                return;
                            }

                            // ACTION_CALL dials without opening the dialer first, which is why
                            // CALL_PHONE is checked just before.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                            startActivity(intent);
                        }
                    }
                });
    }
}
