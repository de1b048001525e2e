/*
 * Lists paged items fetched from the server in one of two modes, chosen once in onCreate: industry
 * news by default, or the current company's announcements when the boolean extra is set, marked by
 * a non-null announcementAdapter. Pull-to-refresh resets page to 1 and load-more keeps it; both
 * call getTrendsts, whose reply arrives in onCallBack, is parsed for the mode's entity type and is
 * passed to dealData. The shared page field decides whether a reply ends a refresh or a load-more,
 * whether rows replace or extend the list, and where errors are shown. It advances only after a
 * non-empty page is shown. Tapping a row opens TrendDetailActivity for news or LoadHTMLActivity
 * for an announcement.
 */
package tj.proj.org.aprojectenterprise.activity.trend;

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
import tj.proj.org.aprojectenterprise.activity.menus.LoadHTMLActivity;
import tj.proj.org.aprojectenterprise.adapter.AnnouncementAdapter;
import tj.proj.org.aprojectenterprise.adapter.TrendstListAdapter;
import tj.proj.org.aprojectenterprise.entitys.Announcement;
import tj.proj.org.aprojectenterprise.entitys.BaseArrayResult;
import tj.proj.org.aprojectenterprise.entitys.Trendst;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 行业动态列表；带 extra "announcement" (应用菜单 企业公告) 时列出本企业的公告
 */

public class TrendIndexActivity extends CommonActivity implements OnAjaxCallBack {

	@ViewInject(R.id.toolbar)
	private CustomToolbar toolbar;
    @ViewInject(R.id.activity_trendst_listview)
    private XRecyclerViewLayout xRecyclerViewLayout ;

    private ServerSupportManager serverSupport ;
	private XRecyclerView mXRecyclerView ;
	private TrendstListAdapter adapter ;
	/** Set when the screen lists the company's announcements instead of the industry news. */
	private AnnouncementAdapter announcementAdapter ;
	/**
	 * Number of the next page to request, starting at 1; dealData advances it.
	 */
	private int page = 1 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trendst_index);
		x.view().inject(this);

		// The mode is fixed here, and every later mode branch tests announcementAdapter for null.
		if (getIntent().getBooleanExtra("announcement", false)) announcementAdapter = new AnnouncementAdapter(this);
		toolbar.setTitle(announcementAdapter == null ? "行业动态" : "企业公告");
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				switch (id){
					case R.id.icon_menu_view :

						break;
					case R.id.navigation_view :
						finish();
						break;
				}
			}
		});

        serverSupport = new ServerSupportManager(this , this ) ;
        initView() ;
	}

	private void initView(){

		mXRecyclerView = xRecyclerViewLayout.getRecyclerView() ;

		mXRecyclerView.setLayoutManager(new LinearLayoutManager(this) ) ;

		mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// A refresh starts again from the first page, so its reply replaces the rows
				// instead of adding to them.
				page = 1 ;
				getTrendsts();
			}

			@Override
			public void onLoadMore() {
				// Load-more reuses the current page value, which dealData has already moved past
				// the last page shown.
				getTrendsts();
			}
		});

		mXRecyclerView.setXItemClickListener(new XRecyclerView.XItemClickListener() {
			@Override
			public void onRecyclerViewItemClick(View view, int viewType, int position) {
				if (announcementAdapter != null) {
					Announcement announcement = announcementAdapter.getItem(position);
					if (announcement == null) return;
					// LoadHTMLActivity shows the announcement it finds under this key.
					mApplication.addTempData("announcement", announcement);
					startActivity(new Intent(TrendIndexActivity.this, LoadHTMLActivity.class));
					return;
				}
				// A position with no item is ignored. Otherwise the row passes the extras
				// TrendDetailActivity reads: "title" for its toolbar and "url" for the page it
				// loads.
				final Trendst trendst = adapter.getItem(position) ;
				if(trendst == null) return ;

				Intent intent = new Intent(TrendIndexActivity.this , TrendDetailActivity.class) ;
				intent.putExtra("title" , trendst.getTitle()) ;
				intent.putExtra("url" , trendst.getContentUrl()) ;
				startActivity(intent);
			}
		});
		// The news adapter is created in both modes, but only the adapter of the current mode is
		// attached to the list.
		adapter = new TrendstListAdapter(this , new ArrayList<Trendst>()) ;
		mXRecyclerView.setAdapter(announcementAdapter == null ? adapter : announcementAdapter);

		mXRecyclerView.setRefreshing(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private void getTrendsts(){
        List<Parameter> parameters = new ArrayList<>();
		// The news are asked with an empty company id, the announcements with the current company's.
		parameters.add(new Parameter("CompanyId", announcementAdapter == null ? "" : String.valueOf(mApplication.getCurCompanyId())));
        parameters.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        parameters.add(new Parameter("PageNumber", String.valueOf(page)));
        // The endpoint follows the mode, and PageNumber is the page field. For example, after a
        // refresh and two load-mores that each return rows, the third load-more sends 4.
        serverSupport.supportRequest(announcementAdapter == null ? Configuration.getIndustrynews() : Configuration.getAnnouncementUrl(), parameters);
	}

    @Override
    public void onCallBack(NetStatus status, String jsonString, int code) {
        // page still holds the number that was requested, because it only advances in dealData, so
        // 1 means this reply ends a refresh.
        if(page == 1){
			mXRecyclerView.refreshComplete();
        }else{
			mXRecyclerView.loadMoreComplete();
        }
        // On a failed request jsonString is shown as the message instead of being parsed.
        if(!HttpResponse(status, jsonString, true)){
			showTips(jsonString);
            return;
        }
		// The reply is parsed as a list of Trendst or of Announcement, matching the adapter that
		// showPage will fill.
		BaseArrayResult<?> result = announcementAdapter == null ? JSONUtil.fromJson(jsonString, new TypeToken<BaseArrayResult<Trendst>>(){})
				: JSONUtil.fromJson(jsonString, new TypeToken<BaseArrayResult<Announcement>>(){}) ;
        // A null parse result is reported as a server failure; a stat other than 1 shows the
        // server's own message.
        if(result == null ){
			showTips(getString(R.string.failed_to_server));
            return ;
        }
        if(result.getStat() != 1){
			showTips(result.getMsg());
            return;
        }
        dealData(Util.arrayToList(result.getData()));
    }

    private void dealData(List<?> list){
		// An empty reply on page 1 clears the rows and shows the no-data view. On any page it
		// stops further load-more and leaves page unchanged.
		if(list == null || list.size() == 0) {
			if (page == 1) {
				showPage(new ArrayList<>());
				mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
			}
			mXRecyclerView.isHaveMore(false);
			return;
		}
		// showPage must run before page++ because it uses page == 1 to choose between replacing
		// and appending. For example, a 10-row first page replaces the rows, and then page becomes
		// 2.
		mXRecyclerView.isHaveMore(list.size() , count_per_page);
        showPage(list);
        page ++ ;
    }

	/** The first page replaces the rows of the list shown, a later one is added to them. */
	@SuppressWarnings("unchecked")
	private void showPage(List<?> list) {
		if (announcementAdapter != null) {
			if (page == 1) announcementAdapter.setAnnouncements((List<Announcement>) list);
			else announcementAdapter.addAnnouncements((List<Announcement>) list);
		} else if (page == 1) {
			adapter.setTrendsts((List<Trendst>) list);
		} else {
			adapter.addTrendsts((List<Trendst>) list);
		}
	}

	private void showTips(String msg){
		// On the first page an error replaces the list with an empty error view and stops
		// load-more. On later pages the rows already shown stay, and only a toast appears.
		if(page == 1){
			showPage(new ArrayList<>());
			mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, msg);
			mXRecyclerView.isHaveMore(false);
		}else{
			showShortToast(msg);
		}
	}

}
