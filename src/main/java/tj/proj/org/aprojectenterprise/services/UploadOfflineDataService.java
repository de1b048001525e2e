/*
 * Uploads the offline delivery records kept in the local database (arrival, start of unloading,
 * end of unloading and sign-off), one record at a time. A start intent rebuilds the
 * application-wide queue from the database and starts the loop. loopOfflineData polls one queue
 * entry, loads its full record and submits it through ServerSupportManager. The response comes
 * back in onCallBack, which either deletes the record and moves on, or puts the entry back in the
 * queue. isSubmitting and mCurrentSimpleOfflineData link each request to its callback, and the
 * network listener restarts the loop when the connection returns while nothing is being sent.
 */
package tj.proj.org.aprojectenterprise.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.distribution.DistributionDetailActivity;
import tj.proj.org.aprojectenterprise.database.impl.IOfflineDataImpl;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.OfflineDataItem;
import tj.proj.org.aprojectenterprise.entitys.ServerRequest;
import tj.proj.org.aprojectenterprise.entitys.SimpleOfflineDataItem;
import tj.proj.org.aprojectenterprise.entitys.TimeResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.Util;

/**
 * use this service to upload the data when network connected.
 */
public class UploadOfflineDataService extends Service implements NetChangeReceiver.OnNetChangeListener, OnAjaxCallBack {
	private static final String TAG = "UpOfflineDataService";
	private AProjectApplication mApplication = null;
	/**
	 * Database access for offline records: getSimpleOffData lists the pending keys, get loads one
	 * full record, and delete removes a record once the server accepts it.
	 */
	private IOfflineDataImpl mDataImpl = null;
	private SimpleOfflineDataItem mCurrentSimpleOfflineData;// 记录当前正在上传的配送签收离线数据
	private ServerSupportManager supportManager;
	private NetChangeReceiver mNetChangeReceiver;

	/**
	 * Set just after a request is sent and cleared at the start of onCallBack. While it is true,
	 * startUploadOfflineData and onNetStatusListener do not start a second loop.
	 */
	private boolean isSubmitting = false;// 是否正在上传离线数据

	@Override
	public void onCreate() {
		super.onCreate();
		// The application object holds the shared offline queue and the broadcast manager used to
		// notify the detail screen.
		mApplication = (AProjectApplication) getApplication();
		mNetChangeReceiver = new NetChangeReceiver();
		mDataImpl = new IOfflineDataImpl(this);
		// The service is passed as the callback too, so every response from the server arrives in
		// onCallBack.
		supportManager = new ServerSupportManager(this, this);
		// Registered here and unregistered in onDestroy, so network events reach the service only
		// while it exists.
		mNetChangeReceiver.registerNetChangeReceiver(this, this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky service restarted by the system can receive a null intent; in that case nothing
		// is started.
		if (null == intent) {
			return super.onStartCommand(intent, flags, startId);
		}

		if ("intent_start_upload_offdata".equals(intent.getAction())) {//启动数据上传
			startUploadOfflineData();
		} else if ("intent_stop_upload_offdata".equals(intent.getAction())) {//停止服务
			// Emptying the queue first means any later loopOfflineData call finds nothing to
			// upload.
			mApplication.getmOfflineDataQueue().clear();
			stopSelf();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 启动离线数据上传
	 */
	private void startUploadOfflineData() {
		if (isSubmitting) {// 正在上传时不重建队列，避免覆盖当前记录
			return;
		}
		mApplication.getmOfflineDataQueue().clear();// 清空队列，防止队列中有数据重复
		List<SimpleOfflineDataItem> mOffDataList = mDataImpl.getSimpleOffData();// 从数据库中获取离线数据
		if (mOffDataList == null || 0 == mOffDataList.size()) {
			return;
		}
		Log.i(TAG, "您有" + mOffDataList.size() + "条离线签收信息没有上传哦！");
		for (SimpleOfflineDataItem offlineDataItem : mOffDataList) {
			// Every pending record goes into the queue before the first upload starts.
			mApplication.offerOfflineData(offlineDataItem);
		}
		loopOfflineData();// 开始上传离线数据
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "stop UploadOfflineDataService.");
		mNetChangeReceiver.unregisterReceiver(this);
		super.onDestroy();
	}

	/**
	 * 循环上传离线数据
	 */
	private void loopOfflineData() {
		mCurrentSimpleOfflineData = null;
		// poll returns null once the queue is empty, and that ends the loop.
		mCurrentSimpleOfflineData = mApplication.getmOfflineDataQueue().poll();
		if (null == mCurrentSimpleOfflineData) {//停止上传
			return;
		}
		// The full record is looked up by the current user id plus the delivery id and step index
		// from the queue entry.
		OfflineDataItem currentOfflineItem = mDataImpl.get(mApplication.getUserId_2(), mCurrentSimpleOfflineData.getDistriId(), mCurrentSimpleOfflineData.getDistriIndex());
		if (null == currentOfflineItem || Util.isEmpty(currentOfflineItem.getDistriId())) {
			// Entries whose record is missing or has no delivery id are skipped by recursing. Each
			// skip adds one stack frame until a valid record is found or the queue is empty.
			loopOfflineData();// 如果为空就上传下一条
		} else {
			submitOfflineData(currentOfflineItem);// 如果不为空就上传这一条
		}
	}

	/**
	 * 上传失败或暂时不能上传的时候，把数据重新放入队列中
	 */
	private void offerSimpleOfflineData() {
		if (mCurrentSimpleOfflineData == null) {
			return;
		}
		// A new item with the same user, delivery id and step index is queued, so the record is
		// tried again on a later pass.
		SimpleOfflineDataItem offdata = new SimpleOfflineDataItem();
		offdata.setUserId(mCurrentSimpleOfflineData.getUserId());
		offdata.setDistriId(mCurrentSimpleOfflineData.getDistriId());
		offdata.setDistriIndex(mCurrentSimpleOfflineData.getDistriIndex());
		mApplication.offerOfflineData(offdata);
	}

	/**
	 * 上传离线数据
	 */
	private void submitOfflineData(OfflineDataItem currentOfflineItem) {
		List<Parameter> parameterList = new ArrayList<Parameter>();
		parameterList.add(new Parameter("Id", currentOfflineItem.getDistriId()));
		// The step index picks the fields to send and is passed as the request code, so onCallBack
		// can tell which step answered. For example, index 2 sends only Id and UnloadTime.
		final int index = currentOfflineItem.getDistriIndex();
		switch (index) {
			case 1:// 上传到达地址
				parameterList.add(new Parameter("ArrivalLatitude", String.valueOf(currentOfflineItem.getArrLatitude())));
				parameterList.add(new Parameter("ArrivalLongitude", String.valueOf(currentOfflineItem.getArrLongitude())));
				parameterList.add(new Parameter("ArrivalPosition", currentOfflineItem.getArrAddress()));
				parameterList.add(new Parameter("ArrivalTime", currentOfflineItem.getUploadTime()));
				break;
			case 2:// 上传开始卸车
				parameterList.add(new Parameter("UnloadTime", currentOfflineItem.getUploadTime()));
				break;
			case 3:// 上传完成卸车
				parameterList.add(new Parameter("FinishUnloadTime", currentOfflineItem.getUploadTime()));
				break;
			case 4:// 上传配送签收
				parameterList.add(new Parameter("FactVolume", String.valueOf(currentOfflineItem.getFactVolume())));
				parameterList.add(new Parameter("IsSurplus", String.valueOf(currentOfflineItem.getIsSurplus())));
				parameterList.add(new Parameter("SignRemark", currentOfflineItem.getSignRemark()));
				// Parameter.FILE marks the signature image path for file upload; the other fields
				// are plain values.
				parameterList.add(new Parameter("SignImg", currentOfflineItem.getSignImgPath(), Parameter.FILE));
				parameterList.add(new Parameter("SignTime", currentOfflineItem.getUploadTime()));
				break;
			default:
				break;
		}
		supportManager.supportRequest(new ServerRequest(currentOfflineItem.getServerUrl(), true), parameterList, false, "", index);//开始上传
		isSubmitting = true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * 网络状态回调
	 */
	@Override
	public void onNetStatusListener(boolean isConnected) {
		Log.i(TAG, "Network's status is " + (isConnected ? "connected" : "disconnected"));
		// Uploads restart only when the network is up and no request is waiting for its response.
		if (isConnected && !isSubmitting) {
			Log.i(TAG, "Network's status is connected. Ready to upload offline data.");
			loopOfflineData();
		}
	}

	@Override
	public void onCallBack(NetStatus status, String response, int what) {
		// Clearing the flag first lets every path below, early returns included, allow a new
		// start.
		isSubmitting = false;
		if (status != NetStatus.state_success) {
			// On failure the entry is queued again, but the loop is not advanced here. The next
			// attempt comes from a network change or a start intent.
			Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
			offerSimpleOfflineData();
			return;
		}

		if (what == 4) {// 回调为配送签收
			// The sign-off reply is checked as text: success means the Stat field with value 1
			// appears in the response.
			if (response.contains("name=\"Stat\"\r\n\r\n1")) {// 上传配送签收信息成功
				mDataImpl.delete(mCurrentSimpleOfflineData.getDistriId(), mCurrentSimpleOfflineData.getDistriIndex());
				Log.i(TAG, "配送签收信息上传成功！");
			} else {
				offerSimpleOfflineData();
				Log.i(TAG, "配送签收信息上传失败！");
			}
			return;
		}

		// Replies to the other steps are parsed as JSON into BaseResult<TimeResult>. A null result
		// is handled like a failure.
		BaseResult<TimeResult> result = JSONUtil.fromJson(response, new TypeToken<BaseResult<TimeResult>>() {
		});
		if (result == null) {
			Toast.makeText(this, getString(R.string.failed_to_server), Toast.LENGTH_SHORT).show();
			offerSimpleOfflineData();
			return;
		}
		// Stat 0 with opCode 200 deletes this step's record and continues. Stat 0 with 500 calls
		// delete with the delivery id only, then continues. Any other code leaves the record in
		// the database and returns.
		if (result.getStat() == 0) {
			int errCode = result.getOpCode();
			switch (errCode) {
				case 200:
					mDataImpl.delete(mCurrentSimpleOfflineData.getDistriId(), mCurrentSimpleOfflineData.getDistriIndex());
					loopOfflineData();
					break;
				case 500:
					mDataImpl.delete(mCurrentSimpleOfflineData.getDistriId());
					loopOfflineData();
					break;
				default:
					break;
			}
			return;
		} else if (result.getStat() == 1) {// 上传信息成功
			switch (what) {
				case 1:
					Log.i(TAG, "配送到达信息上传成功！");
					// 通知配送详情页
					Message msg = Message.obtain();
					msg.what = what;
					msg.arg1 = mCurrentSimpleOfflineData.getDistriIndex();
					msg.obj = mCurrentSimpleOfflineData.getDistriId();
					mApplication.getTabBroadcastManager().sendMessage(DistributionDetailActivity.class.getName(), msg);
					break;
				case 2:
					Log.i(TAG, "配送开始卸料信息上传成功！");
					break;
				case 3:
					Log.i(TAG, "配送卸料完毕信息上传成功！");

					break;
				case 4:
					Log.i(TAG, "配送签收信息上传成功！");
					break;
				default:
					break;
			}
			// Every step that reports Stat 1 removes its record before the next upload.
			mDataImpl.delete(mCurrentSimpleOfflineData.getDistriId(), mCurrentSimpleOfflineData.getDistriIndex());
		}
		// This is reached after Stat 1, and also for any Stat other than 0 or 1; in that case
		// nothing is deleted.
		loopOfflineData();
	}
}
