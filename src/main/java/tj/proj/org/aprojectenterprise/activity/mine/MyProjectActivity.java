/*
 * Shows the user's projects in a paged list, loaded from the server on pull-down refresh and
 * load-more. A successful page is written to a local database, and that cache is shown when the
 * first page fails to load. The "availablelProject" intent extra switches the screen into
 * selection mode: it then queries available projects, caches nothing, and returns the tapped
 * project to the caller instead of opening it. The shared `page` counter links the request, the
 * callback and the list update. Project screens opened from here report back through
 * onActivityResult, which adds, redraws or removes the affected row.
 */
package tj.proj.org.aprojectenterprise.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;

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
import tj.proj.org.aprojectenterprise.adapter.MyProjectListAdapter;
import tj.proj.org.aprojectenterprise.database.impl.IProjectImpl;
import tj.proj.org.aprojectenterprise.entitys.BaseArrayResult;
import tj.proj.org.aprojectenterprise.entitys.ProjectListData;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class MyProjectActivity extends CommonActivity implements OnAjaxCallBack {

    /**
     * The request codes let onActivityResult tell a return from the create screen (1) apart from a
     * return from the detail or edit screen (2).
     */
    private final static int ACTIVITY_CREATE_REQUESTCODE = 1;
    private final static int ACTIVITY_EDIT_REQUESTCODE = 2;
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.activity_project_listview)
    private XRecyclerViewLayout recyclerViewLayout;
    @ViewInject(R.id.activity_project_btn_new)
    private Button btnNew;
    private XRecyclerView mXRecyclerView;
    private MyProjectListAdapter adapter;
    /**
     * Next page number to request; 1 means the next request is a refresh. It only advances in
     * dealData after a non-empty page, so while a request is pending it still equals the page that
     * was asked for, and onCallBack relies on that.
     */
    private int page = 1;
    /**
     * Project last tapped in the list; onActivityResult uses it to remove that row when the edit
     * screen reports operation 1.
     */
    private ProjectListData curSelectedProj;
    private ServerSupportManager serverSupport;
    private IProjectImpl proImpl;
    // 判断是否是可选择的工程
    private boolean isAvailablelProject;   // 默认不可选

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_project);
        x.view().inject(this);

        toolbar.setTitle("我的工程");
        toolbar.setNavigationOnClickListener(v -> {
            int id_ = v.getId();
            if (id_ == R.id.icon_menu_view) {

            } else if (id_ == R.id.navigation_view) {
                finish();
            }
        });
        // proImpl is the local project cache; serverSupport sends the requests and reports back to
        // onCallBack on this activity.
        proImpl = new IProjectImpl(this);
        serverSupport = new ServerSupportManager(this, this);
        // 判断是否是可选择的工程
        isAvailablelProject = getIntent().getBooleanExtra("availablelProject", false);
        // Every field is set before initView, which starts the first refresh; the loading path
        // reads serverSupport and the mode flag.
        initView();
    }

    /**
     * 加载本地数据库中存储的工程数据
     */
    private void getDataFromLocalDatabase() {
        // 可选的工程
        if (isAvailablelProject) {
            // In selection mode the cache is not read at all; only the title changes and the
            // create button is hidden, so no cached rows appear.
            toolbar.setTitle("工程选择");
            btnNew.setVisibility(View.GONE);
        } else {
            toolbar.setTitle("我的工程");

            // Rows saved by onCallBack after earlier successful loads; an empty cache leaves the
            // adapter untouched.
            List<ProjectListData> list = proImpl.get();
            if (list.size() > 0) {
                adapter.setDataList(list);
            }
        }
    }

    /**
     * 初始化listview的数据及监听
     */
    private void initView() {
        mXRecyclerView = recyclerViewLayout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));  // 设置布局
        mXRecyclerView.setItemLongClickable(false);                      // 设置Item为不可长按
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts from page 1; onLoadMore sends the current page, which
                // dealData has already moved past the last page received.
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
            public void onRecyclerViewItemClick(View v, int vId, int pos) {
                // The tapped project is kept in curSelectedProj and also passed to the next screen
                // through the application's temp data under "projItemData", not through the Intent
                // extras.
                curSelectedProj = adapter.getItem(pos);
                if (null == curSelectedProj) {
                    return;
                }
                Intent intent = new Intent();
                mApplication.addTempData("projItemData", curSelectedProj);
                // In selection mode the caller gets RESULT_OK and reads the choice from that temp
                // data. Otherwise projects with getIsContract() == 1 open the detail screen and
                // all others open NewProjectActivity; both use the edit request code.
                if (isAvailablelProject) {
                    // 设置返回数据时的状态值
                    setResult(RESULT_OK);
                    // 结束本页
                    finish();
                } else {
                    if (curSelectedProj.getIsContract() == 1) { // 工程是否已加入合同，0：为加入，1：已加入
                        intent.setClass(MyProjectActivity.this, ProjectDetailActivity.class);
                    } else {
                        intent.setClass(MyProjectActivity.this, NewProjectActivity.class);
                    }
                    startActivityForResult(intent, ACTIVITY_EDIT_REQUESTCODE);
                }
            }
        });

        // The adapter is attached before setRefreshing, so the callbacks of the first load can
        // find it.
        adapter = new MyProjectListAdapter(this);
        mXRecyclerView.setAdapter(adapter);
        mXRecyclerView.setRefreshing(true);
    }


    /**
     * 从服务器获取数据
     */
    private void getDataFromServer() {
        Log.i(TAG, "run getDataFromServer(boolean isAuto), page=" + page);
        List<Parameter> params = new ArrayList<>();
        // PageSize comes from count_per_page on the base activity, and PageNumber from the page
        // counter, so each request asks for one page.
        params.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        params.add(new Parameter("PageNumber", String.valueOf(page)));
        // 判断是否是可选择的工程 true: 查询有效的工程   false：查询登陆者工程
        if (isAvailablelProject) {
            // Selection mode queries the available-project list; otherwise the logged-in user's
            // project list. The answer arrives in onCallBack.
            serverSupport.supportRequest(Configuration.getProjectAvailablelList(), params);
        } else {
            serverSupport.supportRequest(Configuration.getProjectListUrl(), params);
        }
    }

    @Override
    public void onCallBack(NetStatus status, String result, int which_port) {
        // The page counter has not changed since the request, so page 1 marks the answer to a
        // refresh and closes the pull-down indicator; any other page closes the load-more footer.
        if (page == 1) {
            mXRecyclerView.refreshComplete();
        } else {
            mXRecyclerView.loadMoreComplete();
        }
        // On a transport or HTTP failure, showTips falls back to the cache for the first page and
        // shows a toast for later pages.
        if (!HttpResponse(status, result, false)) {
            showTips(result);
            return;
        }
        // The TypeToken keeps the generic element type for Gson; a null result means the body
        // could not be parsed.
        BaseArrayResult<ProjectListData> res = JSONUtil.fromJson(result, new TypeToken<BaseArrayResult<ProjectListData>>() {
        });

        if (null == res) {
            showTips(getString(R.string.loaded_failed));
            return;
        }

        // Only stat 0 and 1 are handled; any other value changes nothing beyond closing the
        // indicator above.
        switch (res.getStat()) {
            case 0: // 失败
                // A failed first page empties the list and stops load-more; a failed later page
                // keeps the loaded rows and only shows the message.
                if (page == 1) {
                    adapter.setDataList(new ArrayList<>());
                    mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, res.getMsg());
                    mXRecyclerView.isHaveMore(false);
                } else {
                    showShortToast(res.getMsg());
                }
                break;
            case 1: // 成功
                List<ProjectListData> plist = Util.arrayToList(res.getData());
                dealData(plist);

                // 为可选工程时不保存数据库
                if (!isAvailablelProject) {
                    // Each successful page of the user's own list is written to the cache that
                    // getDataFromLocalDatabase reads when a first load fails; selection results
                    // are never cached.
                    proImpl.save(plist);
                }
                break;
        }
    }

    /**
     * 数据处理
     *
     * @param plist
     */
    private void dealData(List<ProjectListData> plist) {
        // For a null or empty page, the first page shows the no_data empty view. In both cases
        // load-more stops and page does not advance.
        if (plist == null || plist.size() == 0) {
            if (page == 1) {
                adapter.setDataList(new ArrayList<>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
            }
            mXRecyclerView.isHaveMore(false);
        } else {
            // The received count and the requested page size go to the view so it can decide
            // whether another page may follow.
            mXRecyclerView.isHaveMore(plist.size(), count_per_page);
            if (page == 1) {
                adapter.setDataList(plist);
            } else {
                adapter.addDataList(plist);
            }
            // Example: a refresh at page 1 that receives rows replaces the list and sets page to
            // 2, so the next onLoadMore asks for PageNumber 2.
            page++;
        }
    }

    /**
     * 提示信息
     *
     * @param tips
     */
    private void showTips(String tips) {
        // If the first page fails, cached projects are loaded and then the error empty view is
        // shown with the tip; later pages only show a toast.
        if (page == 1) {
            getDataFromLocalDatabase();
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, tips);
            mXRecyclerView.isHaveMore(false);
        } else {
            showShortToast(tips);
        }
    }

    @Event(value = {R.id.activity_project_btn_new})
    private void widgetClick(View v) {
        int id = v.getId();
        if (id == R.id.activity_project_btn_new) {
            startActivityForResult(new Intent(this, NewProjectActivity.class), ACTIVITY_CREATE_REQUESTCODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as leaving with back, change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ACTIVITY_CREATE_REQUESTCODE:
                    Log.i(TAG, "收到了返回的数据");
                    // The create screen returns the new project as the Serializable extra
                    // "project"; it is put at the top of the list without a reload.
                    ProjectListData pdata = (ProjectListData) data.getSerializableExtra("project");
                    adapter.addFirstData(pdata);
                    break;
                case ACTIVITY_EDIT_REQUESTCODE:
                    Log.i(TAG, curSelectedProj.toString());
                    // From the edit screen, a missing Intent or any operation other than 1 only
                    // redraws the list. Operation 1 removes the tapped project and, when no rows
                    // are left, shows the empty view with a hint to create a project.
                    if (data == null) {
                        adapter.notifyDataSetChanged();
                    } else if (data.getIntExtra("operation", 0) == 1) {
                        adapter.removeData(curSelectedProj);
                        if (adapter.getItemCount() == 0) {
                            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, "您还没有创建工程项目哦！");
                        }
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
