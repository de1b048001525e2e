/*
 * Shows one mission order's header details and a paged list of its dispatch distributions fetched
 * from the server. onCreate takes the MissionOrder held in the application's temp data under
 * "mission_order" and fills the header in initView. Pull-to-refresh and load-more both go through
 * getDataFromServer, and the reply returns through onCallBack. That reply is parsed and handed to
 * dealResult or showTips. The page field is shared by all of these: it picks the page to request,
 * the spinner to stop, whether rows replace or extend the list, and how errors are shown.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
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
import tj.proj.org.aprojectenterprise.adapter.ProductionMissionDtbAdapter;
import tj.proj.org.aprojectenterprise.entitys.DispatchDistribution;
import tj.proj.org.aprojectenterprise.entitys.MissionOrder;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class ProductionMissionDtbActivity extends CommonActivity implements OnAjaxCallBack
{
	@ViewInject(R.id.toolbar)
	private CustomToolbar toolbar;
	@ViewInject(R.id.rank_text)
	private TextView rankText;
	@ViewInject(R.id.caving_text)
	private TextView cavingText;
	@ViewInject(R.id.productionVolume_text)
	private TextView volumeText;
	@ViewInject(R.id.productionCode_text)
	private TextView codeText;
	@ViewInject(R.id.projectName_text)
	private TextView projectNameText;
	@ViewInject(R.id.constructionUnit_text)
	private TextView constructionUnitText;
	@ViewInject(R.id.distribution_listView)
	private XRecyclerViewLayout recyclerViewLayout;
	private XRecyclerView mXRecyclerView;
	private ProductionMissionDtbAdapter adapter;

	/**
	 * Order read from temp data in onCreate; its code is sent as "Code" in every request.
	 */
	private MissionOrder mission;
	/**
	 * Number of the page to request next; only onRefresh sets it to 1, and only dealResult
	 * advances it, after a non-empty successful reply.
	 */
	private int page;

	/**
	 * Created lazily on the first request, with this activity as the reply callback.
	 */
	private ServerSupportManager mSupportManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activityt_production_mission_dtb);
		x.view().inject(this);
		toolbar.setTitle("物流查询");
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
				case R.id.icon_menu_view:
					break;
				case R.id.navigation_view:
					finish();
					break;
				}
			}
		});
		// Without an order there is nothing to query, so the activity toasts and closes; the
		// return keeps initView from running on a null mission.
		mission = (MissionOrder) mApplication.getTempData("mission_order");
		if (mission == null)
		{
			showShortToast("信息无效!");
			finish();
			return;
		}
		initView();
	}

	private void initView()
	{
		// One decimal place, so a volume of 12.34 shows as "12.3" and 12 as "12.0".
		DecimalFormat df = new DecimalFormat("0.0");
		rankText.setText(mission.getRank());
		cavingText.setText(TextUtils.isEmpty(mission.getSlump()) ? "" : mission.getSlump());
		volumeText.setText(getString(R.string.vehicleManager_volume_number, df.format(mission.getNumber())));
		codeText.setText(getString(R.string.vehicleControl_formatString, mission.getCode()));
		projectNameText.setText(TextUtils.isEmpty(mission.getProjectName()) ? "" : mission.getProjectName());
		constructionUnitText.setText(TextUtils.isEmpty(mission.getBuyerCompany()) ? "" : mission.getBuyerCompany());

		mXRecyclerView = recyclerViewLayout.getRecyclerView();

		mXRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mXRecyclerView.setItemLongClickable(false);
		// 下拉刷新的响应监听
		mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener()
		{
			@Override
			public void onRefresh()
			{
				// Resetting to 1 makes the reply replace the list rather than append to it.
				page = 1;
				getDataFromServer();
			}

			@Override
			public void onLoadMore()
			{
				// Uses the current page, which dealResult already moved past the last page loaded.
				getDataFromServer();
			}
		});

		// 给RecyclerView设置item的点击监听
		mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener()
		{
			@Override
			public void onRecyclerViewItemClick(View itemView, int i, int position)
			{
				// A position with no item is ignored.
				final DispatchDistribution distribution = adapter.getItem(position);
				if (distribution == null)
					return;
				adapter.showDistributionExtraInfo(distribution, itemView);
			}
		});
		adapter = new ProductionMissionDtbAdapter(this);
		mXRecyclerView.setAdapter(adapter);
		mXRecyclerView.setRefreshing(true);
	}

	private void getDataFromServer()
	{
		if (mSupportManager == null)
			mSupportManager = new ServerSupportManager(this, this);

		List<Parameter> params = new ArrayList<Parameter>();
		params.add(new Parameter("Code", mission.getCode()));
		params.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
		// The same page size is used in dealResult to decide whether more pages exist.
		params.add(new Parameter("PageSize", String.valueOf(count_per_page)));
		params.add(new Parameter("PageNumber", String.valueOf(page)));
		mSupportManager.supportRequest(Configuration.getProductionMissionDtbUrl(), params);
	}

	@Override
	public void onCallBack(NetStatus aNetStatus, String aContext, int aCode)
	{
		// Chooses which spinner to stop from page; a failed load-more leaves page above 1, so
		// loadMoreComplete is still the one called.
		if (page == 1)
			mXRecyclerView.refreshComplete();
		else
			mXRecyclerView.loadMoreComplete();
		// On an HTTP-level failure aContext is shown as the message itself.
		if (!HttpResponse(aNetStatus, aContext, false))
		{
			showTips(aContext);
			return;
		}
		NewBaseResult<DispatchDistribution> distributionResult = JSONUtil.fromJson(aContext,
				new TypeToken<NewBaseResult<DispatchDistribution>>()
				{
				});
		// An unparsable reply shows a generic server error; a stat other than 1 shows the server's
		// own message.
		if (distributionResult == null)
			showTips(getString(R.string.failed_to_server));
		else if (distributionResult.getStat() != 1)
			showTips(distributionResult.getMsg());
		else
			dealResult(distributionResult.getData());
	}

	/**
	 * Empty data ends paging, and on page 1 also clears the list and shows the no-data view.
	 * Otherwise rows replace (page 1) or extend the list and page advances; e.g. page 1 returning
	 * count_per_page rows moves page to 2 for the next load-more.
	 */
	private void dealResult(List<DispatchDistribution> distributions)
	{
		// whether need to show moreView
		if (distributions == null || distributions.size() == 0)
		{
			if (page == 1)
			{
				adapter.setMissions(new ArrayList<DispatchDistribution>());
				mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
			}
			mXRecyclerView.isHaveMore(false);
		}
		else
		{
			mXRecyclerView.isHaveMore(distributions.size(), count_per_page);
			if (page == 1)
				adapter.setMissions(distributions);
			else
				adapter.addMissions(distributions);
			page++;
		}
	}

	/**
	 * Errors on the first page blank the list, show an error view and stop paging; on later pages
	 * only a toast appears and loaded rows stay.
	 */
	private void showTips(String tips)
	{
		if (page == 1)
		{
			adapter.setMissions(new ArrayList<DispatchDistribution>());
			mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, tips);
			mXRecyclerView.isHaveMore(false);
		}
		else
			showShortToast(tips);
	}
}
