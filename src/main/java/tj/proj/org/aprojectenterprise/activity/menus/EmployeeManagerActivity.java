/*
 * Shows a company's employees in a paged pull-to-refresh list, filtered by a role picked from a
 * grid that can be shown or hidden, and opens AddEditEmployeeActivity to add or edit one. A
 * refresh sets page to 1, and both refresh and load-more call getDataFromServer, which sends the
 * current page and roleId. onCallBack ends the matching loading state, parses the reply and hands
 * the rows to dealWidthResult, which replaces or appends them and then advances page. Results from
 * the add and edit screens are applied to the adapter directly, and an edit uses the position
 * saved in operationIndex when the row was clicked.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import tj.proj.org.aprojectenterprise.adapter.EmployeeAdapter;
import tj.proj.org.aprojectenterprise.adapter.RoleGridViewAdapter;
import tj.proj.org.aprojectenterprise.entitys.BaseRole;
import tj.proj.org.aprojectenterprise.entitys.CompanyEmployee;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class EmployeeManagerActivity extends CommonActivity implements OnAjaxCallBack
{
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @ViewInject(R.id.employee_role_text)
    private TextView filterRoleText;
    @ViewInject(R.id.role_filter_group)
    private LinearLayout filterGroup;
    @ViewInject(R.id.role_filter_gridView)
    private GridView roleGridView;

    @ViewInject(R.id.employee_list_view)
    private XRecyclerViewLayout recyclerViewLayout;
    /**
     * Taken from recyclerViewLayout in initView, so it stays null until initView runs.
     */
    private XRecyclerView mXRecyclerView;

    /**
     * Created on the first request and reused for every later one, so all list requests report
     * back through the same onCallBack.
     */
    private ServerSupportManager supportManager;
    private RoleGridViewAdapter filterAdapter;
    private EmployeeAdapter adapter;

    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell an edit
     * from an add.
     */
    private final int EDIT_EMPLOYEE_ACTION = 0X101;
    private final int ADD_EMPLOYEE_ACTION = 0X102;

    /**
     * Next page number to request. For example, after the first page loads, page is 2, so the next
     * load-more asks for page 2.
     */
    private int page;
    /**
     * 筛选角色，默认是0
     */
    private int roleId = 0;
    /**
     * Id of the latest request sent; responses to older requests are dropped.
     */
    private int requestSerial = 0;
    /**
     * Adapter position of the employee opened for editing; stays -1 until a row is clicked.
     */
    private int operationIndex = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_manager);
        // Fills the @ViewInject fields, so it must run before the toolbar or any other injected
        // view is used.
        x.view().inject(this);

        toolbar.setTitle("员工管理");
        toolbar.setIconMenuIcon(R.mipmap.add_employee_btn);
        // One listener serves both the back icon and the add icon, told apart by view id.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int id = v.getId();
                switch (id)
                {
                    case R.id.navigation_view:
                        finish();
                        break;

                    //添加员工
                    case R.id.icon_menu_view:
                        startActivityForResult(new Intent(EmployeeManagerActivity.this,
                                AddEditEmployeeActivity.class), ADD_EMPLOYEE_ACTION);
                        break;
                }
            }
        });

        initView();
    }

    private void initView()
    {
        // The role panel starts hidden, and widgetClick shows or hides it.
        filterGroup.setVisibility(View.GONE);
        filterAdapter = new RoleGridViewAdapter(this);
        // cloneRoles builds new BaseRole objects, so the grid adapter does not work on the
        // company's own role objects.
        filterAdapter.setRoles(cloneRoles());
        roleGridView.setAdapter(filterAdapter);
        roleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                BaseRole role = (BaseRole) parent.getItemAtPosition(position);
                filterRoleText.setText(role.getName());
                // The new roleId is only sent with the next request, which the refresh below sends
                // with page reset to 1, so the list is replaced rather than appended.
                roleId = role.getId();
                filterAdapter.setSelectRoleId(roleId);
                filterGroup.setVisibility(View.GONE);

                //刷新数据
                mXRecyclerView.setRefreshing(true);
            }
        });


        mXRecyclerView = recyclerViewLayout.getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mXRecyclerView.setLongClickable(false);
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
        {
            @Override
            public void onRefresh()
            {
                // The page is reset before the request so that the server returns the first page
                // and onCallBack treats the reply as a refresh.
                page = 1;
                getDataFromServer();
            }

            @Override
            public void onLoadMore()
            {
                // Uses page as it was left by dealWidthResult, which only moves it on after a
                // non-empty page.
                getDataFromServer();
            }
        });
        mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener()
        {
            @Override
            public void onRecyclerViewItemClick(View v, int type, int position)
            {
                CompanyEmployee employee = adapter.getItem(position);
                if (employee == null) return;
                // Saves the position for onActivityResult; the employee itself is passed to the
                // edit screen through application temp data under "Employee".
                operationIndex = position;
                mApplication.addTempData("Employee", employee);
                startActivityForResult(new Intent(EmployeeManagerActivity.this,
                        AddEditEmployeeActivity.class), EDIT_EMPLOYEE_ACTION);
            }
        });

        adapter = new EmployeeAdapter(this);
        mXRecyclerView.setAdapter(adapter);

        // Starts the first load as soon as the list is set up.
        mXRecyclerView.setRefreshing(true);
    }

    /**
     * Returns an empty list when the company has no role list. Each copy keeps only the id and
     * name.
     */
    private List<BaseRole> cloneRoles()
    {
        List<BaseRole> list = new ArrayList<BaseRole>();

        List<BaseRole> temp = mApplication.getMyself().getCurCompany().getRoleList();
        if (temp == null) return list;

        for (BaseRole role : temp)
        {
            list.add(new BaseRole(role.getId(), role.getName()));
        }

        return list;
    }

    /**
     * Sends the company id, page size, page number and role filter. The role is sent as 0 until a
     * role is chosen.
     */
    private void getDataFromServer()
    {
        if (supportManager == null) supportManager = new ServerSupportManager(this, this);

        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        parameters.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        parameters.add(new Parameter("PageNumber", String.valueOf(page)));
        parameters.add(new Parameter("RoleId", String.valueOf(roleId)));
        // Each request gets a new id, so onCallBack can tell whether a response belongs to the
        // latest request.
        supportManager.supportRequest(Configuration.getEmployeeListUrl(), parameters, ++requestSerial);
    }

    @Override
    public void onCallBack(NetStatus status, String urlResult, int requestId)
    {
        // Drops a response to any request but the latest, ending only its load-more. Otherwise an
        // older, slower request could overwrite the list for the new role or page.
        if (requestId != requestSerial)
        {
            mXRecyclerView.loadMoreComplete();
            return;
        }

        // page == 1 means the pending request was a refresh.
        if (page == 1) mXRecyclerView.refreshComplete();
        else mXRecyclerView.loadMoreComplete();

        // On a failed HTTP result the raw result text is shown through showErrorTips.
        if (!HttpResponse(status, urlResult, false))
        {
            showErrorTips(urlResult);
            return;
        }

        NewBaseResult<CompanyEmployee> result = JSONUtil.fromJson(urlResult, new TypeToken<NewBaseResult<CompanyEmployee>>(){});
        // A null result means the reply could not be parsed into NewBaseResult.
        if (result == null)
        {
            showErrorTips(getString(R.string.failed_to_server));
            return;
        }

        // Only a stat of 1 counts as success; any other value shows the server's message.
        if (result.getStat() == 1) dealWidthResult(result.getData());
        else showErrorTips(result.getMsg());
    }

    /**
     * An empty or null list on page 1 clears the adapter and shows the empty view; on any page it
     * stops load-more. page is only incremented after non-empty data, so if page 3 comes back
     * empty, page stays 3.
     */
    private void dealWidthResult(List<CompanyEmployee> list)
    {
        if (list == null || list.size() == 0)
        {
            if (page == 1)
            {
                adapter.setEmployees(new ArrayList<CompanyEmployee>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
            }
            mXRecyclerView.isHaveMore(false);
            return;
        }

        mXRecyclerView.isHaveMore(list.size(), count_per_page);


        if (page == 1) adapter.setEmployees(list);
        else adapter.addEmployees(list);

        page++;
    }

    /**
     * On page 1 it clears the list, shows the error empty view and turns off load-more. On later
     * pages the rows already loaded stay and only a toast is shown.
     */
    private void showErrorTips(String str)
    {
        if (page == 1)
        {
            adapter.setEmployees(new ArrayList<CompanyEmployee>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, str);
            mXRecyclerView.isHaveMore(false);
        }
        else showShortToast(str);
    }

    /**
     * The role button toggles the panel, and a click on the panel group itself closes it.
     */
    @Event(value = {R.id.employee_role_btn, R.id.role_filter_group})
    private void widgetClick(View v)
    {
        switch (v.getId())
        {
            case R.id.employee_role_btn:
                if (filterGroup.getVisibility() == View.VISIBLE) filterGroup.setVisibility(View.GONE);
                else filterGroup.setVisibility(View.VISIBLE);
                break;

            case R.id.role_filter_group:
                filterGroup.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one with no data, leaves the list unchanged.
        if (resultCode != RESULT_OK || data == null) return;

        if (requestCode == ADD_EMPLOYEE_ACTION)
        {
            CompanyEmployee employee = data.getParcelableExtra("Employee");
            // Adds the new employee to the adapter without reloading from the server.
            adapter.addEmployee(employee);
        }
        else if (requestCode == EDIT_EMPLOYEE_ACTION)
        {
            boolean delete = data.getBooleanExtra("Delete", false);
            // Removes or replaces the row at the position saved when it was clicked.
            if (delete) adapter.deleteEmployee(operationIndex);
            else
            {
                CompanyEmployee employee = data.getParcelableExtra("Employee");
                adapter.setEmployee(operationIndex, employee);
            }
        }
    }
}
