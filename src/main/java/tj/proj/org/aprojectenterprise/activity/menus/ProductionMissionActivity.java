/*
 * Shows the production missions for one chosen day: the total ordered and distributed volumes plus
 * a paged list of mission orders. The day comes from a DatePickerDialog opened from the toolbar's
 * text menu, and onDateSet stores it in planDate as yyyy-MM-dd, updates the toolbar label and
 * restarts the refresh. A refresh sets page to 1, and getDataFromServer sends the company, the
 * date and the paging values. onCallBack parses the reply, fills in the two totals and hands the
 * order list to dealResult, which replaces or appends rows and advances page. Tapping a row passes
 * the order through application temp data and opens ProductionMissionDtbActivity.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jsc.xrecyclerviewlayout.XEmptyView;
import org.jsc.xrecyclerviewlayout.XRecyclerView;
import org.jsc.xrecyclerviewlayout.XRecyclerViewLayout;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.adapter.ProductionMissionAdapter;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.MissionOrder;
import tj.proj.org.aprojectenterprise.entitys.ProductionMission;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 按日期查询生产任务
 */
public class ProductionMissionActivity extends CommonActivity
        implements DatePickerDialog.OnDateSetListener, OnAjaxCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.mission_listView)
    private XRecyclerViewLayout recyclerViewLayout;
    @ViewInject(R.id.tv_order_volume)
    private TextView tvOrderVolume;
    @ViewInject(R.id.tv_dis_volume)
    private TextView tvDisVolume;
    private XRecyclerView mXRecyclerView;
    /**
     * Fragment tag under which the date dialog is shown.
     */
    public static final String DATEPICKER_TAG = "datepicker";
    private DatePickerDialog datePickerDialog;

    private ProductionMissionAdapter adapter;

    /**
     * Next page number to request; it is reset to 1 on refresh and advanced only after a non-empty
     * page is shown.
     */
    private int page;
    /**
     * Selected day in yyyy-MM-dd form, sent as Date and shown in the toolbar with dots in place of
     * dashes.
     */
    private String planDate;

    private ServerSupportManager mSupportManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_mission);
        x.view().inject(this);
        toolbar.setTitle("生产查询");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.icon_menu_view:
                        break;
                    case R.id.navigation_view:
                        finish();
                        break;
                    // The toolbar's text menu, which shows the current date, opens the date
                    // dialog.
                    case R.id.text_menu_view:
                        selectDate();
                        break;
                }
            }
        });

        planDate = TimeUtils.getNowDate();
        toolbar.setTextMenuText(planDate.replace("-", "."));

        initDateDialog();
        initView();
    }

    private void selectDate() {
        Calendar c = Calendar.getInstance();
        // Opens the dialog on the day being shown; if parsing fails, c keeps the current date.
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(planDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.MONTH is zero-based, which matches onDateSet adding 1.
        datePickerDialog.initialize(ProductionMissionActivity.this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true);
        datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
    }

    private void initDateDialog() {
        Calendar c = Calendar.getInstance();
        // Created once with today's date; selectDate re-initialises it with planDate each time
        // before showing it.
        datePickerDialog = DatePickerDialog.newInstance(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), true);
        datePickerDialog.setYearRange(1990, 2036);
        // A single tap on a day closes the dialog and reports the date.
        datePickerDialog.setCloseOnSingleTapDay(true);
    }

    private void initView() {
        mXRecyclerView = recyclerViewLayout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setItemLongClickable(false);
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
            public void onRecyclerViewItemClick(View view, int section, int position) {
                // Taps on a position the adapter has no order for are ignored.
                MissionOrder mission = adapter.getItem(position);
                if (mission == null) {
                    return;
                }

                // The order is handed to the detail screen through application temp data under
                // "mission_order"; the Intent carries no extras.
                mApplication.addTempData("mission_order", mission);
                Intent intent = new Intent(ProductionMissionActivity.this, ProductionMissionDtbActivity.class);
                startActivity(intent);
            }
        });
        adapter = new ProductionMissionAdapter(this);
        mXRecyclerView.setAdapter(adapter);

        // No other line here loads data before a pull or a date change, so the first load depends
        // on this call.
        mXRecyclerView.setRefreshing(true);
    }

    private void getDataFromServer() {
        if (mSupportManager == null) {
            mSupportManager = new ServerSupportManager(this, this);
        }

        List<Parameter> parameters = new ArrayList<>();

        parameters.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        parameters.add(new Parameter("Date", planDate));
        parameters.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        parameters.add(new Parameter("PageNumber", String.valueOf(page)));

        // Requests carry no tag, so onCallBack handles every reply as belonging to the current
        // page.
        mSupportManager.supportRequest(Configuration.getLastProductionMission(), parameters);
    }

    @Override
    public void onCallBack(NetStatus netStatus, String jSON, int tag) {
        // page is still the requested number, so 1 means this reply ends a refresh.
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        } else {
            mXRecyclerView.loadMoreComplete();
        }
        // When HttpResponse rejects the reply, the jSON string itself is passed on as the message.
        if (!HttpResponse(netStatus, jSON, false)) {
            showTips(jSON);
            return;
        }

        BaseResult<ProductionMission> result = JSONUtil.fromJson(jSON, new TypeToken<BaseResult<ProductionMission>>() {
        });
        if (result == null) {
            showTips(getString(R.string.failed_to_server));
            return;
        }
        if (result.getStat() != 1) {
            showTips(result.getMsg());
            return;
        }
        // The "0.0" pattern keeps one decimal: 12.34 becomes "12.3" and 5 becomes "5.0".
        String missionVolume = new DecimalFormat("0.0").format(result.getData().getNumberTotal());
        String disVolume = new DecimalFormat("0.0").format(result.getData().getDistributionVolume());

        // The unit is separated from the number by a U+2000 space.
        tvOrderVolume.setText(missionVolume + "\u2000m³");
        tvDisVolume.setText(disVolume + "\u2000m³");

        dealResult(result.getData().getOrder());
    }

    private void dealResult(List<MissionOrder> data) {
        // An empty first page clears the list and shows the no-data view; on any page it stops
        // further load-more.
        if (data == null || data.size() == 0) {
            if (page == 1) {
                adapter.setMissions(new ArrayList<MissionOrder>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
            }
            mXRecyclerView.isHaveMore(false);
            return;
        }

        // The returned row count and the page size let the list decide whether to offer another
        // load.
        mXRecyclerView.isHaveMore(data.size(), count_per_page);
        if (page == 1) {
            adapter.setMissions(data);
        } else {
            adapter.addMissions(data);
        }

        // Advanced only after rows were shown, so a failed or empty load-more asks for the same
        // page again.
        page++;

    }


    private void showTips(String msg) {
        // On the first page an error replaces the list with an error view and stops load-more; on
        // later pages existing rows stay and only a toast appears.
        if (page == 1) {
            adapter.setMissions(new ArrayList<MissionOrder>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, msg);
            mXRecyclerView.isHaveMore(false);
        } else {
            showShortToast(msg);
        }
    }

    /**
     * 日期选择器回调
     */
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        Log.i(TAG, year + "-" + monthOfYear + "-" + dayOfMonth);
        // monthOfYear is zero-based, so 1 is added, then month and day are zero-padded:
        // monthOfYear 2 and day 5 give year-03-05.
        String date = new StringBuffer().append(year).append("-").append((monthOfYear + 1) < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1) + "")
                .append("-").append(dayOfMonth < 10 ? ("0" + dayOfMonth) : (dayOfMonth + "")).toString();
        // Picking the day already shown returns early and does not reload.
        if (date.equals(planDate)) {
            return;
        }
        planDate = date;
        toolbar.setTextMenuText(planDate.replace("-", "."));

        // planDate is set before the refresh starts so the new request uses the chosen day.
        mXRecyclerView.setRefreshing(true);
    }
}
