/*
 * Lists the current driver's missions in pages, with pull-to-refresh and load-more, and opens a
 * navigation screen for a tapped mission. The page field is shared state: the refresh listener
 * resets it to 1 and getDisRecorders sends it as PageNumber. onCallBack and showTips use page == 1
 * to tell a first load from an appended one, and dealData advances page only after a non-empty
 * page arrives. Users whose current company is missing or not marked as driver are turned away
 * before the list is set up.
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
import tj.proj.org.aprojectenterprise.activity.map.MissionNavigationActivity;
import tj.proj.org.aprojectenterprise.adapter.MyMissionAdapter;
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.MissionDetail;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class MyMissionActivity extends CommonActivity implements OnAjaxCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.mission_listView)
    private XRecyclerViewLayout recyclerViewLayout;
    private XRecyclerView mXRecyclerView;

    private MyMissionAdapter adapter;
    private ServerSupportManager supportManager;

    /**
     * Holds the next page to request, starting at 1. When a response arrives, page still equals
     * the page just requested, because only dealData increments it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_mission);
        x.view().inject(this);

        toolbar.setTitle("我的任务");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.icon_menu_view:
                        break;
                    case R.id.navigation_view:
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });


        supportManager = new ServerSupportManager(this, this);

        BaseCompany curCompany = mApplication.getMyself().getCurCompany();
        // Only a current company with isDriver equal to 1 may use this screen. getDisRecorders
        // relies on getCurCompany being non-null after this check.
        if (curCompany == null || curCompany.getIsDriver() != 1) {
            showShortToast("您不是司机用户，您无权使用该功能!");
            finish();
            return;
        }

        initView();
    }

    private void initView() {
        mXRecyclerView = recyclerViewLayout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setItemLongClickable(false);
        // Nothing else in this class calls getDisRecorders, so requests start only from these two
        // callbacks. Refresh restarts at page 1, while load-more reuses the page already advanced
        // by dealData.
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getDisRecorders();
            }

            @Override
            public void onLoadMore() {
                getDisRecorders();
            }
        });
        mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener() {
            @Override
            public void onRecyclerViewItemClick(View view, int type, int position) {
                MissionDetail data = adapter.getItem(position);
                if (data == null) {
                    return;
                }

                // The tapped mission reaches MissionNavigationActivity through the application
                // temp data under "mission", not through the Intent.
                mApplication.addTempData("mission", data);
                startActivity(new Intent(MyMissionActivity.this, MissionNavigationActivity.class));
            }
        });

        adapter = new MyMissionAdapter(this);
        mXRecyclerView.setAdapter(adapter);

        mXRecyclerView.setRefreshing(true);
    }

    private void getDisRecorders() {
        int companyId = mApplication.getMyself().getCurCompany().getId();
        List<Parameter> parameterList = new ArrayList<>();
        parameterList.add(new Parameter("UserId", mApplication.getMyself().getId()));
        parameterList.add(new Parameter("CompanyId", String.valueOf(companyId)));
        parameterList.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        parameterList.add(new Parameter("PageNumber", String.valueOf(page)));

        supportManager.supportRequest(Configuration.getMyMissionListUrl(), parameterList);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Applies one page of results. For example, with count_per_page 10, page 1 returns 10 items,
     * the adapter list is replaced and page becomes 2. Load-more then asks for page 2, gets 4
     * items, appends them, and page becomes 3. An empty result on page 1 clears the list and shows
     * the no-data view; on a later page it only stops load-more and leaves page unchanged.
     */
    private void dealData(List<MissionDetail> missions) {
        if (missions == null || missions.size() == 0) {
            if (page == 1) {
                adapter.setMissions(new ArrayList<>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
            }
            mXRecyclerView.isHaveMore(false);
            return;
        }

        // Hands the received size and the page size to the list so it can judge whether load-more
        // stays available.
        mXRecyclerView.isHaveMore(missions.size(), count_per_page);
        if (page == 1) {
            adapter.setMissions(missions);
        } else {
            adapter.addMissions(missions);
        }

        page++;
    }

    /**
     * A failed first page clears the list and shows an error empty view. A failed later page only
     * shows a toast, so missions already loaded stay visible.
     */
    private void showTips(String tips) {
        if (page == 1) {
            adapter.setMissions(new ArrayList<>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, tips);
            mXRecyclerView.isHaveMore(false);
        } else {
            showShortToast(tips);
        }
    }

    @Override
    public void onCallBack(NetStatus netStatus, String response, int requestCode) {
        // Ends whichever indicator started this request. Page has not yet been advanced here, so
        // page 1 means the response belongs to a refresh.
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        } else {
            mXRecyclerView.loadMoreComplete();
        }

        if (!HttpResponse(netStatus, response, false)) {
            showTips(response);
            return;
        }

        NewBaseResult<MissionDetail> result = JSONUtil.fromJson(response, new TypeToken<NewBaseResult<MissionDetail>>() {
        });
        if (result == null) {
            showTips(getString(R.string.loaded_failed));
            return;
        }

        if (result.getStat() != 1) {
            showTips(result.getMsg());
            return;
        }

        dealData(result.getData());
    }
}
