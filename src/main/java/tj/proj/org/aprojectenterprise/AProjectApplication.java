/*
 * Process-wide application object that sets up the crash handler, crash reporting, map SDK and
 * xUtils when the app starts. It holds shared state for the rest of the app. Two key/value maps
 * hold in-memory data: temp entries vanish on their first read, while stable entries stay until
 * clearData. The current user, token, user id and screen size are cached in fields or the stable
 * map and mirrored in preferences. Each is read back from preferences when the cached value is
 * empty or zero. Helper objects are built on the first call to their getter, and clearData empties
 * the maps, finishes every tracked activity and shuts down the tab broadcast manager.
 */
package tj.proj.org.aprojectenterprise;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xutils.x;

import tj.proj.org.aprojectenterprise.broadcast.MessageBroadcast;
import tj.proj.org.aprojectenterprise.broadcast.TabBroadcastManager;
import tj.proj.org.aprojectenterprise.database.impl.IUnfinishedDistriImpl;
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.SimpleOfflineDataItem;
import tj.proj.org.aprojectenterprise.entitys.User;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.PreferencesUtil;
import tj.proj.org.aprojectenterprise.utils.Util;

public class AProjectApplication extends Application {

	private Map<String, Object> tempDataSet = new HashMap<String, Object>();
	private Map<String, Object> stableDataSet = new HashMap<String, Object>();
	private ActivityStackManager mActivityStackManager;
	private TabBroadcastManager mBroadcastManager;
	private MessageBroadcast msgBroadcastMana;
	private IWXAPI mWXApi;
	private Tencent mTencentApi;

	private IUnfinishedDistriImpl mIUnfinishedDistriImpl;
	private boolean mExternalStorageAvailable = false;
	private boolean mExternalStorageWriteable = false;
	private boolean mExternalStorageSetting = false;
	private String baseToken = "";
	private float mScreenDensity;
	private int mScreenWidth;
	private int mScreenHeight;
	private PreferencesUtil preferencesUtil;
	private String userId;
	/**
	 * Bounded to 40 items, so once it is full further offers are dropped rather than queued.
	 */
	private Queue<SimpleOfflineDataItem> mOfflineDataQueue = new ArrayBlockingQueue<SimpleOfflineDataItem>(40);

	/**
	 * One pool of ten threads is shared by every caller of getExecutorService.
	 */
	private static ExecutorService mExecutorService = Executors.newFixedThreadPool(10);

	public static synchronized ExecutorService getExecutorService() {
		if (mExecutorService == null) {
			return Executors.newFixedThreadPool(10);
		}
		return mExecutorService;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		CrashExceptionHandler crashHandler = CrashExceptionHandler.getInstance();
		crashHandler.initApplication(this.getApplicationContext());
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		SDKInitializer.initialize(this.getApplicationContext());
		x.Ext.init(this);
	}

	public void addTempData(final String key, final Object value) {
		tempDataSet.put(key, value);
	}

	/**
	 * Reading removes the entry, so a second call with the same key returns null.
	 */
	public Object getTempData(final String key) {
		final Object value = tempDataSet.get(key);
		tempDataSet.remove(key);
		return value;
	}

	public void addStableData(final String key, final Object value) {
		stableDataSet.put(key, value);
	}

	public Object getStableData(final String key) {
		return stableDataSet.get(key);
	}

	/**
	 * Looks first in the stable map, then in the JSON stored in preferences, and otherwise uses an
	 * empty User. The result is put in the map so later calls skip parsing, and this method never
	 * returns null.
	 */
	public User getMyself() {
		User myself = (User) getStableData("user_data");
		if (myself == null) {
			myself = JSONUtil.fromJson(getPreferencesUtil().getString("user_data"), User.class);
			if (myself == null) {
				myself = new User();
			}
			addStableData("user_data", myself);
		}
		return myself;
	}

	/**
	 * A null user is stored as null in the map and as an empty string in preferences. The next
	 * getMyself therefore goes back to preferences, and if parsing yields null it builds a new
	 * User.
	 */
	public void setMyself(User user) {
		addStableData("user_data", user);
		if (user == null) {
			getPreferencesUtil().saveString("user_data", "");
		} else {
			String userData = JSONUtil.toJson(user, false);
			Log.i(AProjectApplication.class.getSimpleName(), "setMyself() >>>:" + userData);
			getPreferencesUtil().saveString("user_data", userData);
		}
	}

	public boolean haveCompany() {
		List<BaseCompany> bcList = getMyself().getCompanyList();
		if (bcList != null && bcList.size() != 0) {
			return true;
		}
		return false;
	}

	/**
	 * Scans the current user's company list and returns the first company with a matching id. It
	 * returns null when the list is null, empty or has no match.
	 */
	public BaseCompany getCompanyById(int id) {
		List<BaseCompany> bcList = getMyself().getCompanyList();
		if (bcList == null || bcList.size() == 0) {
			return null;
		} else {
			for (int i = 0; i < bcList.size(); i++) {
				BaseCompany bc = bcList.get(i);
				if (bc.getId() == id) {
					return bc;
				}
			}
		}
		return null;
	}

	public int getCurCompanyId() {
		return getMyself().getCurCompanyI();
	}

	public ActivityStackManager getActivityStackManager() {
		if (mActivityStackManager == null) {
			mActivityStackManager = new ActivityStackManager();
		}
		return mActivityStackManager;
	}

	public TabBroadcastManager getTabBroadcastManager() {
		if (mBroadcastManager == null) {
			mBroadcastManager = TabBroadcastManager.getTabBroadcastManager();
		}
		return mBroadcastManager;
	}

	public MessageBroadcast getMessageBroadcast() {
		if (msgBroadcastMana == null) {
			msgBroadcastMana = new MessageBroadcast(this);
		}
		return msgBroadcastMana;
	}

	public IWXAPI getWXApi() {
		if (mWXApi == null) {
			mWXApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		}
		return mWXApi;
	}

	public Tencent getTencentApi() {
		if (mTencentApi == null) {
			mTencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}
		return mTencentApi;
	}

	/**
	 * A mounted state makes storage available and writeable, a read-only mount makes it available
	 * only, and any other state makes it neither. Setting the flag stops later queries from
	 * checking again, so later state changes are missed until setmExternalStorageSetting(false) is
	 * called.
	 */
	private void checkExternalStrorage() {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			setmExternalStorageAvailable(true);
			setmExternalStorageWriteable(true);
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			setmExternalStorageAvailable(true);
			setmExternalStorageWriteable(false);
		} else {
			setmExternalStorageAvailable(false);
			setmExternalStorageWriteable(false);
		}
		setmExternalStorageSetting(true);
	}

	public boolean ismExternalStorageSetting() {
		return mExternalStorageSetting;
	}

	public void setmExternalStorageSetting(boolean mExternalStorageSetting) {
		this.mExternalStorageSetting = mExternalStorageSetting;
	}

	/**
	 * The storage state is checked on the first query only, and later calls return the cached
	 * flags.
	 */
	public boolean ismExternalStorageAvailable() {
		if (!ismExternalStorageSetting()) {
			checkExternalStrorage();
		}
		return mExternalStorageAvailable;
	}

	public void setmExternalStorageAvailable(boolean mExternalStorageAvailable) {
		this.mExternalStorageAvailable = mExternalStorageAvailable;
	}

	public boolean ismExternalStorageWriteable() {
		if (!ismExternalStorageSetting()) {
			checkExternalStrorage();
		}
		return mExternalStorageWriteable;
	}

	public void setmExternalStorageWriteable(boolean mExternalStorageWriteable) {
		this.mExternalStorageWriteable = mExternalStorageWriteable;
	}

	public IUnfinishedDistriImpl getmIUnfinishedDistriImpl() {
		if (mIUnfinishedDistriImpl == null) {
			mIUnfinishedDistriImpl = new IUnfinishedDistriImpl(this);
		}
		return mIUnfinishedDistriImpl;
	}

	public float getScreenDensity() {
		return mScreenDensity;
	}

	public void setScreenDensity(float mScreenDensity) {
		this.mScreenDensity = mScreenDensity;
		Log.d("ScreenDensity", "ScreenDensity:" + mScreenDensity + ",mScreenWidth:" + mScreenWidth + ",mScreenHeight:"
				+ mScreenHeight);
	}

	/**
	 * A field value of zero means unset, so preferences are read with a default of 0. A stored 0
	 * is read again on every call.
	 */
	public int getScreenWidth() {
		if (mScreenWidth == 0) {
			mScreenWidth = getPreferencesUtil().getInt("phone_screen_width", 0);
		}
		return mScreenWidth;
	}

	/**
	 * Saves to preferences before updating the field, so getScreenWidth and a fresh process both
	 * see the new value.
	 */
	public void setScreenWidth(int mScreenWidth) {
		getPreferencesUtil().saveInt("phone_screen_width", mScreenWidth);
		this.mScreenWidth = mScreenWidth;
	}

	public int getScreenHeight() {
		if (mScreenHeight == 0) {
			mScreenHeight = getPreferencesUtil().getInt("phone_screen_height", 0);
		}
		return mScreenHeight;
	}

	public void setScreenHeight(int mScreenHeight) {
		getPreferencesUtil().saveInt("phone_screen_height", mScreenHeight);
		this.mScreenHeight = mScreenHeight;
	}

	public PreferencesUtil getPreferencesUtil() {
		if (preferencesUtil == null) {
			preferencesUtil = new PreferencesUtil(this);
		}
		return preferencesUtil;
	}

	/**
	 * An empty token triggers a reload from preferences, so setting "" sends the next read back to
	 * preferences.
	 */
	public String getBaseToken() {
		if (Util.isEmpty(baseToken)) {
			baseToken = getPreferencesUtil().getString("tuji_app_token", "");
		}
		return baseToken;
	}

	public void setBaseToken(String baseToken) {
		this.baseToken = baseToken;
		getPreferencesUtil().saveString("tuji_app_token", baseToken);
	}

	public String getUserId_2() {
		if (Util.isEmpty(userId)) {
			userId = getPreferencesUtil().getString("tuji_app_user_id", "");
		}
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
		getPreferencesUtil().saveString("tuji_app_user_id", userId);
	}

	public Queue<SimpleOfflineDataItem> getmOfflineDataQueue() {
		return mOfflineDataQueue;
	}

	/**
	 * ArrayBlockingQueue.offer returns false and discards the item when all 40 slots are taken. It
	 * throws NullPointerException for a null item.
	 */
	public void offerOfflineData(SimpleOfflineDataItem dataItem) {
		mOfflineDataQueue.offer(dataItem);
	}

	/**
	 * Maps are cleared first, then every activity in the stack is finished, and then the tab
	 * broadcast manager exits. System.gc only asks the runtime to collect.
	 */
	public void clearData(boolean isRelease) {
		tempDataSet.clear();
		stableDataSet.clear();
		getActivityStackManager().popAllActivitys();
		getTabBroadcastManager().exitManager();
		System.gc();
	}

}
