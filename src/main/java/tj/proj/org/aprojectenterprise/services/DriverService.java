/*
 * Runs two independent repeating jobs for a driver on one Handler, each switched on and off by a
 * start-command action: a location job that starts the location client every 30 seconds, and a
 * queue job that asks the server for queue data every minute. Each location result stops the
 * client, stores and uploads a non-zero position, and tells the listed map screens whether a fix
 * was found. Each successful queue reply is forwarded to the queue screen. The locating and
 * queuePolling flags keep a repeated start from scheduling a job twice, and onDestroy removes all
 * pending work.
 */
package tj.proj.org.aprojectenterprise.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.activity.map.AddressOverlayMapActivity;
import tj.proj.org.aprojectenterprise.activity.map.LocationInMapActivity;
import tj.proj.org.aprojectenterprise.activity.map.MissionNavigationActivity;
import tj.proj.org.aprojectenterprise.activity.menus.QueueActivity;
import tj.proj.org.aprojectenterprise.activity.menus.RoutePlanActivity;
import tj.proj.org.aprojectenterprise.broadcast.MessageNotifier;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.LocationData;
import tj.proj.org.aprojectenterprise.entitys.QueueEntity;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;

/**
 * 驾驶员后台服务 (action)：
 * intent_action_start_location / intent_action_stop_location：每 30 秒定位一次，位置存为 stable data
 * "location_data"、上传服务器，并以 what 22 (arg1 1 成功，0 失败) 通知地图类界面；
 * intent_action_start_vehicle_queue / intent_action_stop_vehicle_queue：每分钟查询排队信息，以 what 33
 * (obj 为 QueueEntity) 通知 QueueActivity；
 * intent_vehicle_queue_alert：排队中(temp data "Queue")时声音加震动提醒。
 */
public class DriverService extends Service implements BDLocationListener, OnAjaxCallBack {
	/**
	 * Delay between location runs and between queue polls, in milliseconds: 30 000 and 60 000.
	 */
	private static final long LOCATION_INTERVAL = 30 * 1000;
	private static final long QUEUE_INTERVAL = 60 * 1000;
	/**
	 * Request keys; onCallBack processes only queue replies and drops the upload replies.
	 */
	private static final int QUEUE_REQUEST = 1;
	private static final int UPLOAD_REQUEST = 2;
	/** The screens that listen for location messages (what 22). */
	private static final Class<?>[] LOCATION_LISTENERS = {RoutePlanActivity.class, MissionNavigationActivity.class,
			LocationInMapActivity.class, AddressOverlayMapActivity.class};

	private AProjectApplication mApplication;
	private ServerSupportManager supportManager;
	private LocationClient mLocClient;
	private final Handler handler = new Handler();
	/**
	 * Each flag is true while its task is scheduled; it blocks a second start from posting a
	 * duplicate loop.
	 */
	private boolean locating, queuePolling;

	/**
	 * Starts one location request and schedules the next one; onReceiveLocation stops the client
	 * again after every result.
	 */
	private final Runnable locationTask = new Runnable() {
		@Override
		public void run() {
			mLocClient.start();
			handler.postDelayed(this, LOCATION_INTERVAL);
		}
	};

	private final Runnable queueTask = new Runnable() {
		@Override
		public void run() {
			// User and company are read on every run, so a change of company takes effect at the
			// next poll.
			List<Parameter> params = new ArrayList<>();
			params.add(new Parameter("UserId", mApplication.getMyself().getId()));
			params.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
			supportManager.supportRequest(Configuration.getQueueVehicleListUrl(), params, QUEUE_REQUEST);
			// The next poll is scheduled without waiting for the reply, so polls keep a fixed
			// one-minute pace.
			handler.postDelayed(this, QUEUE_INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = (AProjectApplication) getApplication();
		supportManager = new ServerSupportManager(this, this);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setOpenGps(true);
		// The bd09ll coordinate type and the address option are set once here and apply to every
		// later request.
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is driven only through start commands.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, which the system may pass when it restarts a sticky service, matches no
		// action.
		String action = intent == null ? null : intent.getAction();
		if ("intent_action_start_location".equals(action) && !locating) {
			locating = true;
			handler.post(locationTask);
		} else if ("intent_action_stop_location".equals(action)) {
			locating = false;
			// Stopping removes the pending run and stops the client; clearing the flag lets a
			// later start schedule the loop again.
			handler.removeCallbacks(locationTask);
			mLocClient.stop();
		} else if ("intent_action_start_vehicle_queue".equals(action) && !queuePolling) {
			queuePolling = true;
			handler.post(queueTask);
		} else if ("intent_action_stop_vehicle_queue".equals(action)) {
			queuePolling = false;
			handler.removeCallbacks(queueTask);
		} else if ("intent_vehicle_queue_alert".equals(action) && mApplication.getTempData("Queue") != null) {
			new MessageNotifier(this).messageSoundAndVibratorNotice(MessageNotifier.MessageNotifyType.BOTH);
		}
		// START_STICKY asks the system to recreate the service after it has been killed.
		return START_STICKY;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		mLocClient.stop();
		// A null location or a fix of exactly 0,0 counts as a failure; listeners are still
		// notified, with arg1 0.
		boolean ok = location != null && (location.getLatitude() != 0 || location.getLongitude() != 0);
		if (ok) {
			LocationData data = new LocationData();
			data.setLatitude(location.getLatitude());
			data.setLongitude(location.getLongitude());
			data.setAddress(location.getAddrStr());
			// The fix is stored before it is uploaded, so screens that read "location_data" see it
			// even if the upload fails.
			mApplication.addStableData("location_data", data);
			List<Parameter> params = new ArrayList<>();
			params.add(new Parameter("UserId", mApplication.getMyself().getId()));
			params.add(new Parameter("Longitude", String.valueOf(data.getLongitude())));
			params.add(new Parameter("Latitude", String.valueOf(data.getLatitude())));
			supportManager.supportRequest(Configuration.getUploadLocationUrl(), params, UPLOAD_REQUEST);
		}
		// Each screen gets a fresh Message, because one Message object cannot be queued twice.
		for (Class<?> listener : LOCATION_LISTENERS) {
			Message msg = Message.obtain();
			msg.what = ConstantSet.MSG_KEY_LOCATION;
			msg.arg1 = ok ? 1 : 0;
			mApplication.getTabBroadcastManager().sendMessage(listener.getName(), msg);
		}
	}

	@Override
	public void onCallBack(NetStatus status, String response, int requestKey) {
		// Upload replies and requests that did not succeed are dropped.
		if (requestKey != QUEUE_REQUEST || status != NetStatus.state_success) {
			return;
		}
		BaseResult<QueueEntity> result = JSONUtil.fromJson(response, new TypeToken<BaseResult<QueueEntity>>() {
		});
		if (result != null && result.getStat() == 1 && result.getData() != null) {
			Message msg = Message.obtain();
			// what 33 is the queue code that QueueActivity listens for, and obj carries the parsed
			// QueueEntity.
			msg.what = 33;
			msg.obj = result.getData();
			mApplication.getTabBroadcastManager().sendMessage(QueueActivity.class.getName(), msg);
		}
	}

	@Override
	public void onDestroy() {
		// Passing null removes every pending task of both jobs at once, so neither loop can run
		// after the service is gone.
		handler.removeCallbacksAndMessages(null);
		mLocClient.stop();
		super.onDestroy();
	}
}
