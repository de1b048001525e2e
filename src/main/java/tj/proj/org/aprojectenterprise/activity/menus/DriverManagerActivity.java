/*
 * Lists the current company's drivers page by page and lets the user add, edit, disable or enable,
 * and call a driver. Two request kinds share one callback: DRIVER_LIST_REQUEST fills the paged
 * list through dealWithResult, and DRIVER_DISABLE_REQUEST flips operationDriver's state locally
 * once the server accepts. Adding and editing happen in NewDriverActivity, started for a result.
 * The driver passes both ways through application temp data under "DriverData", and
 * onActivityResult then adds, removes or redraws the row. The page counter decides both where list
 * rows go and how errors are shown.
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
import tj.proj.org.aprojectenterprise.adapter.DriverManagerAdapter;
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.BaseDriver;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 司机管理
 */

public class DriverManagerActivity extends CommonActivity implements OnAjaxCallBack, DriverManagerAdapter.DriverOperationCallBack
{
	@ViewInject(R.id.toolbar)
	private CustomToolbar toolbar;

	@ViewInject(R.id.pullToRefreshListView_driver)
	private XRecyclerViewLayout recyclerViewLayout;

	private XRecyclerView mXRecyclerView;
	private DriverManagerAdapter adapter;

	/**
	 * The first two codes tag network replies in onCallBack; the last two tag screen results in
	 * onActivityResult.
	 */
	private final static int DRIVER_LIST_REQUEST = 0x101;
	private final static int DRIVER_DISABLE_REQUEST = 0x102;
	private final static int DRIVER_EDIT_REQUEST = 0x103;
	private final static int DRIVER_CREATE_REQUEST = 0x104;
	/**
	 * Set when an edit or toggle starts and read when its result comes back; a later action
	 * overwrites it, so only the latest driver is updated.
	 */
	private BaseDriver operationDriver;  //当前执行操作的司机

	private ServerSupportManager supportManager;
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_manager);
		x.view().inject(this);

		toolbar.setTitle("司机管理");
		toolbar.setIconMenuIcon(R.mipmap.add_employee_btn);
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int viewId = v.getId();
				switch (viewId)
				{
					case R.id.icon_menu_view:

						//添加一名司机
						Intent intent = new Intent(DriverManagerActivity.this, NewDriverActivity.class);
						// The created driver is read back from temp data in onActivityResult.
						startActivityForResult(intent, DRIVER_CREATE_REQUEST);
						break;
					case R.id.navigation_view:

						finish();
						break;
				}
			}
		});

		initView();
	}

	private void initView()
	{
		mXRecyclerView = recyclerViewLayout.getRecyclerView();
		mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// Row clicks are off; every action arrives through the adapter callback onWidgetClick.
		mXRecyclerView.setItemClickable(false);
		mXRecyclerView.setItemLongClickable(false);
		mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
		{
			@Override
			public void onRefresh()
			{
				page = 1;
				getDriversFromServer();  //获取司机列表
			}

			@Override
			public void onLoadMore()
			{
				getDriversFromServer();
			}
		});

		adapter = new DriverManagerAdapter(this);
		adapter.setCallBack(this);   //设置操作回调
		mXRecyclerView.setAdapter(adapter);

		mXRecyclerView.setRefreshing(true);
	}

	/**
	 * 获取司机列表
	 */
	private void getDriversFromServer()
	{
		//首先应该获取当前关联的公司的ID
		BaseCompany company = mApplication.getMyself().getCurCompany();
		if(company == null)
		{
			showErrorMsg(getString(R.string.no_company));
			return;
		}

		// Created lazily here; disableDriverToServer uses supportManager without this check, so it
		// relies on a list request having run first.
		if(supportManager == null)
			supportManager = new ServerSupportManager(this, this);

		List<Parameter> parameters = new ArrayList<>();
		parameters.add(new Parameter("CompanyId", String.valueOf(company.getId())));
		parameters.add(new Parameter("PageSize", String.valueOf(count_per_page)));
		parameters.add(new Parameter("PageNumber", String.valueOf(page)));

		supportManager.supportRequest(Configuration.getDriverManagerListUrl(), parameters, DRIVER_LIST_REQUEST);
	}

	/**
	 * 禁用司机(司机编辑请求提交服务器)
	 * @param id
	 * @param isDisable
	 */
	private void disableDriverToServer(int id, boolean isDisable)
	{
		//首先应该获取当前关联的公司的ID
		BaseCompany company = mApplication.getMyself().getCurCompany();
		if(company == null)
		{
			showErrorMsg(getString(R.string.no_company));
			return;
		}

		List<Parameter> parameters = new ArrayList<>();
		parameters.add(new Parameter("CompanyId", String.valueOf(company.getId())));
		parameters.add(new Parameter("Id", String.valueOf(id)));
		// The state goes as the text "true" or "false".
		parameters.add(new Parameter("State", String.valueOf(isDisable)));

		// This overload also shows the loading text while the request runs.
		supportManager.supportRequest(Configuration.getDriverManagerEditUrl(), parameters, true, getString(R.string.loading), DRIVER_DISABLE_REQUEST);
	}

	@Override
	public void onCallBack(NetStatus netStatus, String result, int requestCode)
	{
		// The pull and load-more indicators belong only to list requests, so a toggle reply leaves
		// them alone.
		if(requestCode == DRIVER_LIST_REQUEST)  //只有获取司机列表时，才使用RecyclerView的下拉刷新
		{
			if(page == 1)
				mXRecyclerView.refreshComplete();
			else
				mXRecyclerView.loadMoreComplete();
		}

		if(!HttpResponse(netStatus, result, false))
		{
			// List failures go to the list area or a toast, depending on page; toggle failures
			// always go to a toast.
			if(requestCode == DRIVER_LIST_REQUEST)
				showErrorMsg(result);
			else
				showShortToast(result);
			return;
		}

		// A generic parse only checks stat and msg; a list reply is parsed again with typed data
		// in dealWithResult.
		BaseResult<Object> baseResult = JSONUtil.fromJson(result, new TypeToken<BaseResult<Object>>(){});

		if(baseResult == null)
		{
			if(requestCode == DRIVER_LIST_REQUEST)
				showErrorMsg(getString(R.string.failed_to_server));
			else
				showShortToast(R.string.failed_to_server);
			return;
		}

		if(baseResult.getStat() != 1)
		{
			if(requestCode == DRIVER_LIST_REQUEST)
				showErrorMsg(baseResult.getMsg());
			else
				showShortToast(baseResult.getMsg());
		}
		else
			dealWithResult(result, requestCode);
	}

	/**
	 * On page 1 the list is emptied and the message goes in the error view; on later pages loaded
	 * rows stay and a toast appears.
	 */
	private void showErrorMsg(String msg)
	{
		if(page == 1)
		{
			adapter.setDrivers(new ArrayList<BaseDriver>());
			mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, msg);
			mXRecyclerView.isHaveMore(false);
		}else
			showShortToast(msg);
	}

	/**
	 * 请求成功后，结果处理的方法
	 * @param result
	 * @param requestCode
	 */
	private void dealWithResult(String result, int requestCode)
	{
		switch (requestCode)
		{
			case DRIVER_LIST_REQUEST:

				//解析司机列表
				NewBaseResult<BaseDriver> drivers = JSONUtil.fromJson(result, new TypeToken<NewBaseResult<BaseDriver>>(){});
				if(drivers == null)
					showErrorMsg(getString(R.string.failed_to_server));
				else
				{
					List<BaseDriver> data = drivers.getData();
					if(data == null || data.size() == 0)
					{
						if(page == 1)
						{
							adapter.setDrivers(new ArrayList<BaseDriver>());
							mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
						}
						mXRecyclerView.isHaveMore(false);
						return;
					}else
					{
						// A page shorter than count_per_page lets the list stop offering more,
						// e.g. 7 rows against a page size of 10.
						mXRecyclerView.isHaveMore(data.size(), count_per_page);
						if(page == 1)
							adapter.setDrivers(data);
						else
							adapter.addDrivers(data);
						// Advanced only after rows are stored, so the next load-more requests the
						// following page.
						++page;
					}
				}

				break;
			case DRIVER_DISABLE_REQUEST:  //服务器处理禁用/解禁成功

				//本地的司机状态在这里进行更改
				if(operationDriver != null)
				{
					// The local flag is flipped instead of reloading the list; this relies on
					// operationDriver still being the driver whose request was sent.
					operationDriver.setState(!operationDriver.isState());
					adapter.notifyDataSetChanged();
				}

				break;
		}
	}

	@Override
	public void onWidgetClick(BaseDriver driver, int flag)
	{
		switch (flag)
		{
			// Flag values come from the adapter: 0 edits, 1 toggles the state, 2 calls the driver.
			case 0:  //编辑
				this.operationDriver = driver;
				mApplication.addTempData("DriverData", driver);       //作为参数传入编辑页面

				Intent intent = new Intent(this, NewDriverActivity.class);
				startActivityForResult(intent, DRIVER_EDIT_REQUEST);

				break;
			case 1:  //禁用/解禁

				if(driver != null)
				{
					this.operationDriver = driver;
					// The negated current state is sent, so a driver whose state is true is sent
					// State=false.
					disableDriverToServer(driver.getId(), !operationDriver.isState());
				}

				break;
			case 2:
				if(driver == null)
					return;
				// Both the full and the short number go to CommonActivity's permission request.
				requestPhonePermission(driver.getTel(), driver.getShortTel());
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed returns change nothing.
		if(resultCode != RESULT_OK)
			return;

		switch (requestCode)
		{
			case DRIVER_CREATE_REQUEST:  //添加一个司机

				BaseDriver baseDriver = (BaseDriver) mApplication.getTempData("DriverData");  //获取新建的司机
				// The same temp key carries the driver into the edit screen and the new driver
				// back from the create screen.
				adapter.addDriver(baseDriver);
				break;
			case DRIVER_EDIT_REQUEST:  //编辑司机

				//如果被删除了(在编辑页面有删除功能)
				if(data != null && data.getBooleanExtra("DeleteOperation", false))
				{
					// The row removed is the one stored in onWidgetClick when the edit began.
					adapter.removeDriver(operationDriver);
				}
				else
				{
					//刷新列表
					adapter.notifyDataSetChanged();
				}

				break;
		}
	}

}
