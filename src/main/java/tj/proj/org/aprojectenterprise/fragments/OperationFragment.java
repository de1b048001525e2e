/*
 * Shows the server's application menus as titled groups of four-column grids, marks unread counts
 * on some of them and opens a screen when a menu is tapped. loadOperationMenu checks the login
 * status and requests the menu groups; the reply rebuilds every grid through showGroups and only
 * then requests the unread counts. The unread reply sets notReadMenu, refreshes every adapter kept
 * in adapters, and sends the home screen the tab badge total. Each MenuAdapter reads notReadMenu
 * through countOf while drawing, and a tap runs openMenu, which checks the menu's Url and isPaid
 * before choosing a target screen by the menu's code.
 */
package tj.proj.org.aprojectenterprise.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.activity.NavigationActivity;
import tj.proj.org.aprojectenterprise.activity.distribution.DistributionListActivity;
import tj.proj.org.aprojectenterprise.activity.distribution.UnSignedDistributionListActivity;
import tj.proj.org.aprojectenterprise.activity.menus.CommissionStatisticsActivity;
import tj.proj.org.aprojectenterprise.activity.menus.CompanyDistributionStatisticsActivity;
import tj.proj.org.aprojectenterprise.activity.menus.DistributionCheckActivity;
import tj.proj.org.aprojectenterprise.activity.menus.DriverManagerActivity;
import tj.proj.org.aprojectenterprise.activity.menus.EmployeeManagerActivity;
import tj.proj.org.aprojectenterprise.activity.menus.FuelManagerActivity;
import tj.proj.org.aprojectenterprise.activity.menus.FuelStatisticsActivity;
import tj.proj.org.aprojectenterprise.activity.menus.OrderCheckActivity;
import tj.proj.org.aprojectenterprise.activity.menus.OrderStatisticsActivity;
import tj.proj.org.aprojectenterprise.activity.menus.OrderStatisticsCategoryActivity;
import tj.proj.org.aprojectenterprise.activity.menus.ProductionMissionActivity;
import tj.proj.org.aprojectenterprise.activity.menus.ProductionPlanActivity;
import tj.proj.org.aprojectenterprise.activity.menus.ProductionStaticsActivity;
import tj.proj.org.aprojectenterprise.activity.menus.PunchCardActivity;
import tj.proj.org.aprojectenterprise.activity.menus.QueueActivity;
import tj.proj.org.aprojectenterprise.activity.menus.RoutePlanActivity;
import tj.proj.org.aprojectenterprise.activity.menus.StatisticsActivity;
import tj.proj.org.aprojectenterprise.activity.menus.SuggestionActivity;
import tj.proj.org.aprojectenterprise.activity.menus.VehicleCheckActivity;
import tj.proj.org.aprojectenterprise.activity.menus.VehicleControlActivity;
import tj.proj.org.aprojectenterprise.activity.menus.VehicleManagerActivity;
import tj.proj.org.aprojectenterprise.activity.menus.VehicleWarningActivity;
import tj.proj.org.aprojectenterprise.activity.menus.VerifyOrderListActivity;
import tj.proj.org.aprojectenterprise.activity.mine.MyVehicleActivity;
import tj.proj.org.aprojectenterprise.activity.trend.EmbeddedWebBrowserActivity;
import tj.proj.org.aprojectenterprise.activity.trend.TrendIndexActivity;
import tj.proj.org.aprojectenterprise.entitys.User;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.NotReadMenu;
import tj.proj.org.aprojectenterprise.entitys.OperationMenu;
import tj.proj.org.aprojectenterprise.entitys.OperationMenuGroup;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.ScrollGridView;
import tj.proj.org.aprojectenterprise.views.UnLoginView;

/**
 * 应用 (首页第二个 tab)：按组显示服务器下发的应用菜单和未读数，点击菜单进入对应界面。
 * 菜单没有 Url 时不可用；未开通 (isPaid 为 false) 的菜单只提示，不进入。
 */
public class OperationFragment extends BaseFragment implements OnAjaxCallBack {
	/**
	 * Request ids are passed with each call and returned in onCallBack, which uses them to tell
	 * the menu reply from the unread-count reply.
	 */
	private static final int MENU_REQUEST = 0x20;
	private static final int NOT_READ_REQUEST = 0x21;

	private ServerSupportManager serverSupport;
	private UnLoginView unLoginView;
	private LinearLayout groupContainer;
	/**
	 * Holds one adapter per shown grid, so that an unread-count reply can refresh all of them; it
	 * is emptied whenever the grids are rebuilt or the login data is cleared.
	 */
	private final List<MenuAdapter> adapters = new ArrayList<>();
	/**
	 * Holds the unread counts of the current company, or null when there is no reply yet or no
	 * entry matched; countOf reads it each time a cell is drawn.
	 */
	private NotReadMenu notReadMenu;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The manager gets the activity as context and this fragment as callback, so every reply
		// arrives in onCallBack.
		serverSupport = new ServerSupportManager(activity, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is built in code: a frame holding a scroll view with the group container,
		// plus the login prompt.
		FrameLayout root = new FrameLayout(getActivity());
		root.setBackgroundColor(0xfff2f2f2);
		ScrollView scrollView = new ScrollView(getActivity());
		groupContainer = new LinearLayout(getActivity());
		groupContainer.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(groupContainer);
		root.addView(scrollView);
		unLoginView = new UnLoginView(getActivity());
		unLoginView.setButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toLoginActivity();
			}
		});
		// The prompt is added after the scroll view, so while it is visible it lies over the menu
		// grids.
		root.addView(unLoginView);
		// isPrepared must be true before onVisible runs, because loadOperationMenu and
		// clearLoginData return at once while it is false.
		isPrepared = true;
		onVisible();
		return root;
	}

	@Override
	protected void lazyLoad() {
		loadOperationMenu();
	}

	@Override
	public void refreshFragment() {
		loadOperationMenu();
	}

	@Override
	public void clearLoginData() {
		// Before onCreateView has run the views do not exist, so there is nothing to clear.
		if (!isPrepared) return;
		groupContainer.removeAllViews();
		adapters.clear();
		unLoginView.setVisibility(View.VISIBLE);
		unLoginView.show("您还没有登录哦。\n点击↑上面头像进行登录或注册!", 0);
		firstLoad = true;
	}

	/**
	 * 加载应用菜单 (登录成功、自动登录失败和企业入驻后由首页调用)。未登录时显示登录提示。
	 */
	public void loadOperationMenu() {
		// The call is dropped before the views exist or while the application reference is null.
		if (!isPrepared || mApplication == null) return;
		int status = getLoginStatus();
		// Only statuses 1 and -1 count as logged in here; any other value clears the grids and
		// shows the login prompt.
		if (status != 1 && status != -1) {
			clearLoginData();
			return;
		}
		unLoginView.setVisibility(View.GONE);
		// 尚未选择企业时，以第一个企业为当前企业 (企业入驻后切换到新企业)
		User me = mApplication.getMyself();
		// When no company is current, the first company of the list becomes current, and setMyself
		// stores the changed user so later calls see that choice.
		if (me.getCurCompany() == null && mApplication.haveCompany()) {
			me.setCurCompanyI(me.getCompanyList().get(0).getId());
			mApplication.setMyself(me);
		}
		List<Parameter> parameters = new ArrayList<>();
		parameters.add(new Parameter("UserId", me.getId()));
		// The company id sent is whatever the application reports as current, which after the step
		// above is the first company if none had been chosen.
		parameters.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
		serverSupport.supportRequest(Configuration.getOperationMenu(), parameters, MENU_REQUEST);
	}

	private void loadNotReadCount() {
		List<Parameter> parameters = new ArrayList<>();
		parameters.add(new Parameter("UserId", mApplication.getMyself().getId()));
		serverSupport.supportRequest(Configuration.getMenuNotReadUrl(), parameters, NOT_READ_REQUEST);
	}

	@Override
	public void onCallBack(NetStatus status, String response, int requestId) {
		// HttpResponse gets true as its third argument only for the menu request; when it returns
		// false the reply is not processed.
		if (!HttpResponse(status, response, requestId == MENU_REQUEST)) return;
		if (requestId == MENU_REQUEST) {
			NewBaseResult<OperationMenuGroup> result = JSONUtil.fromJson(response,
					new TypeToken<NewBaseResult<OperationMenuGroup>>() {});
			// A reply that fails to parse, has a stat other than 1 or carries no data leaves the
			// old grids untouched; the server message is shown only when the reply parsed.
			if (result == null || result.getStat() != 1 || result.getData() == null) {
				if (result != null) showShortToast(result.getMsg());
				return;
			}
			showGroups(result.getData());
			// The unread counts are requested only after the new grids exist, so the refresh that
			// follows reaches the new adapters.
			loadNotReadCount();
		} else if (requestId == NOT_READ_REQUEST) {
			NewBaseResult<NotReadMenu> result = JSONUtil.fromJson(response,
					new TypeToken<NewBaseResult<NotReadMenu>>() {});
			if (result == null || result.getStat() != 1 || result.getData() == null) return;
			// It is reset first so that a company missing from the reply shows no counts; if the
			// same id appears twice, the last match wins.
			notReadMenu = null;
			for (NotReadMenu menu : result.getData()) {
				if (menu.getId() == mApplication.getCurCompanyId()) notReadMenu = menu;
			}
			// Each grid redraws its cells, so getView runs countOf again with the new counts.
			for (MenuAdapter adapter : adapters) adapter.notifyDataSetChanged();
			// 通知首页是否在应用 tab 上显示红点
			Message message = Message.obtain();
			message.what = ConstantSet.MSG_KEY_RECIEVE_MENU_MESSAGE;
			// The badge number is the sum of order approvals and distributions, so 2 and 3 give 5;
			// it is 0 when the current company had no entry.
			message.arg1 = notReadMenu == null ? 0 : notReadMenu.getOrderApprovalCount() + notReadMenu.getDistributionCount();
			mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), message);
		}
	}

	private void showGroups(List<OperationMenuGroup> groups) {
		// The old views and adapters are dropped so that a repeated load does not stack duplicate
		// groups.
		groupContainer.removeAllViews();
		adapters.clear();
		// 12 dp converted to pixels; at density 2.0 this gives 24 px, and the bottom padding is
		// half of it, 12 px.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		for (OperationMenuGroup group : groups) {
			List<OperationMenu> menus = group.getListMenuContent();
			// A group whose menu list is null gets neither a title nor a grid.
			if (menus == null) continue;
			TextView title = new TextView(getActivity());
			title.setText(group.getMenuName());
			title.setPadding(pad, pad, pad, pad / 2);
			groupContainer.addView(title);
			// The adapter is final so the click listener below can reach this group's own menu
			// list.
			final MenuAdapter adapter = new MenuAdapter(menus);
			adapters.add(adapter);
			ScrollGridView gridView = new ScrollGridView(getActivity());
			gridView.setNumColumns(4);
			gridView.setBackgroundColor(0xffffffff);
			gridView.setSelector(new ColorDrawable(0));
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// position indexes this grid's own adapter list, so a tap always opens a menu
					// of the group that was tapped.
					openMenu(adapter.menus.get(position));
				}
			});
			groupContainer.addView(gridView);
		}
	}

	/** Unread count shown on a menu: order approvals on the verify menu, distributions on confirm. */
	private int countOf(OperationMenu menu) {
		// With no unread reply yet, or no entry for the current company, no menu shows a count.
		if (notReadMenu == null) return 0;
		// Only the order-verify and distribution-confirm menus carry a count; every other code
		// returns 0.
		switch (menuId(menu)) {
			case OperationMenu.MENU_ORDER_VERIFY:
				return notReadMenu.getOrderApprovalCount();
			case OperationMenu.MENU_DISTRIBUTION_CONFIRM:
				return notReadMenu.getDistributionCount();
		}
		return 0;
	}

	/**
	 * getIntCode can throw NumberFormatException; such a menu is then handled as code -1 instead
	 * of the exception breaking drawing or tapping.
	 */
	private static int menuId(OperationMenu menu) {
		try {
			return menu.getIntCode();
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void openMenu(OperationMenu menu) {
		// Menus with an empty Url are refused before isPaid is checked; the grid also draws their
		// text in a separate colour.
		if (Util.isEmpty(menu.getUrl())) {
			showShortToast("您没有该功能的使用权限");
			return;
		}
		if (!menu.isPaid()) {
			showShortToast("该功能尚未开通，请联系管理员");
			return;
		}
		Intent intent;
		// Each known code opens its own screen, and some add an extra that selects a mode:
		// Category 1, 2 or 3 for the project, volume and business statistics, and fromType for the
		// four vehicle warning kinds.
		switch (menuId(menu)) {
			case OperationMenu.MENU_ORDER_VERIFY: intent = intent(VerifyOrderListActivity.class); break;
			case OperationMenu.MENU_ORDER_FIND:
				intent = intent(OrderCheckActivity.class).putExtra("ActivityType", OrderCheckActivity.ACTIVITY_TYPE_CHECK);
				break;
			case OperationMenu.MENU_ORDER_SST: intent = intent(OrderStatisticsActivity.class); break;
			case OperationMenu.MENU_CREATION_PLAN: intent = intent(ProductionPlanActivity.class); break;
			case OperationMenu.MENU_PROJECT_FIND: intent = intent(OrderStatisticsCategoryActivity.class).putExtra("Category", 1); break;
			case OperationMenu.MENU_VOLUME_FIND: intent = intent(OrderStatisticsCategoryActivity.class).putExtra("Category", 2); break;
			case OperationMenu.MENU_BUSINESS_FIND: intent = intent(OrderStatisticsCategoryActivity.class).putExtra("Category", 3); break;
			case OperationMenu.MENU_VEHICLE_SETTING: intent = intent(VehicleManagerActivity.class); break;
			case OperationMenu.MENU_DRIVER_SETTING: intent = intent(DriverManagerActivity.class); break;
			case OperationMenu.MENU_VEHICLE_FIND: intent = intent(VehicleCheckActivity.class); break;
			case OperationMenu.MENU_FUEL_MANAGER: intent = intent(FuelManagerActivity.class); break;
			case OperationMenu.MENU_MY_DISTRIBUTION: intent = intent(DistributionListActivity.class); break;
			case OperationMenu.MENU_DISTRIBUTION_CHECK: intent = intent(DistributionCheckActivity.class); break;
			case OperationMenu.MENU_COMMISSION_SST: intent = intent(CommissionStatisticsActivity.class); break;
			case OperationMenu.MENU_FUEL_SST: intent = intent(FuelStatisticsActivity.class); break;
			case OperationMenu.MENU_DISTRIBUTION_CONFIRM: intent = intent(UnSignedDistributionListActivity.class); break;
			case OperationMenu.MENU_ANNOUNCEMENT: intent = intent(TrendIndexActivity.class).putExtra("announcement", true); break;
			case OperationMenu.MENU_PUNCH_CARD: intent = intent(PunchCardActivity.class); break;
			case OperationMenu.MENU_SUGGESTION: intent = intent(SuggestionActivity.class); break;
			case OperationMenu.MENU_EMPLOYEE_MANAGER: intent = intent(EmployeeManagerActivity.class); break;
			case OperationMenu.MENU_SPEED_WARNING:
				intent = intent(VehicleWarningActivity.class).putExtra("fromType", VehicleWarningActivity.FROM_SPEED);
				break;
			case OperationMenu.MENU_TIME_WARNING:
				intent = intent(VehicleWarningActivity.class).putExtra("fromType", VehicleWarningActivity.FROM_LIMIT_TIME);
				break;
			case OperationMenu.MENU_FUEL_WARNING:
				intent = intent(VehicleWarningActivity.class).putExtra("fromType", VehicleWarningActivity.FROM_FUEL);
				break;
			case OperationMenu.MENU_STEAL_WARNING:
				intent = intent(VehicleWarningActivity.class).putExtra("fromType", VehicleWarningActivity.FROM_GOODS);
				break;
			case OperationMenu.MENU_CONTROL_CENTER: intent = intent(VehicleControlActivity.class); break;
			case OperationMenu.MENU_PRODUCT_MISSION: intent = intent(ProductionMissionActivity.class); break;
			case OperationMenu.MENU_DTB_PROJECT_SST: intent = intent(StatisticsActivity.class); break;
			case OperationMenu.MENU_MY_VEHICLE: intent = intent(MyVehicleActivity.class); break;
			case OperationMenu.MENU_DISTRIBUTION_SST: intent = intent(CompanyDistributionStatisticsActivity.class); break;
			case OperationMenu.MENU_QUEUE: intent = intent(QueueActivity.class); break;
			case OperationMenu.MENU_ROUTE_NAVIGATION: intent = intent(RoutePlanActivity.class); break;
			case OperationMenu.MENU_PRODUCT_STATICS: intent = intent(ProductionStaticsActivity.class); break;
			// Any code without a case, including -1 from an unparsable code, opens the menu's Url,
			// which the check above has shown to be non-empty, with the menu name as the page
			// title.
			default:
				// Menus without a screen of their own (records, notices) are web pages.
				intent = intent(EmbeddedWebBrowserActivity.class).putExtra("title", menu.getName()).putExtra("url", menu.getUrl());
				break;
		}
		// This line is reached only after both checks above passed, so a menu without a Url or not
		// yet paid never starts a screen.
		startActivity(intent);
	}

	private Intent intent(Class<?> target) {
		return new Intent(getActivity(), target);
	}

	/**
	 * Adapter over the menus of one group; each cell is drawn with the current unread count from
	 * countOf.
	 */
	private class MenuAdapter extends BaseAdapter {
		/**
		 * Left package-visible so the grid's click listener can map a position to its menu.
		 */
		final List<OperationMenu> menus;

		MenuAdapter(List<OperationMenu> menus) {
			this.menus = menus;
		}

		@Override
		public int getCount() {
			return menus.size();
		}

		@Override
		public Object getItem(int position) {
			return menus.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view can be cast to TextView because this adapter only ever creates
			// TextViews.
			TextView view = convertView == null ? new TextView(getActivity()) : (TextView) convertView;
			OperationMenu menu = menus.get(position);
			int count = countOf(menu);
			// A count above 0 is added in brackets after the name, so a menu with 3 pending items
			// shows its name followed by (3).
			view.setText(count > 0 ? menu.getName() + "(" + count + ")" : menu.getName());
			view.setGravity(Gravity.CENTER);
			// The minimum cell height is 64 dp, which is 192 px at density 3.0.
			view.setMinHeight((int) (64 * getResources().getDisplayMetrics().density));
			// Menus without a Url, which openMenu refuses, get one text colour and all other menus
			// get another.
			view.setTextColor(Util.isEmpty(menu.getUrl()) ? 0xffaaaaaa : 0xff333333);
			return view;
		}
	}
}
