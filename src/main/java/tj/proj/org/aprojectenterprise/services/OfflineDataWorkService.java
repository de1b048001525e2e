/*
 * Uploads one saved offline delivery step to the server and then cleans up the local copy. Each
 * intent names a user, a distribution and a step index from 1 to 4. The matching record is read
 * from local storage and its fields are sent to the URL stored with it, tagged with the step
 * index. The reply comes back in onCallBack, which deletes the record on success. On failure it
 * hands the application a small record holding only the identifiers. userId, distributionId and
 * distributionIndex are set by onHandleIntent and read again in onCallBack, so the callback acts
 * on the most recently handled intent.
 */
package tj.proj.org.aprojectenterprise.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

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

public class OfflineDataWorkService extends IntentService implements OnAjaxCallBack {
    private static final String TAG = "OfflineDataWorkService";
    private ServerSupportManager supportManager;
    private IOfflineDataImpl mIOfflineDataImpl;
    private AProjectApplication mApplication;
    /**
     * These three fields hold the identifiers of the current intent so that onCallBack can find
     * and delete the matching record.
     */
    private String userId = "";
    private String distributionId = "";
    private int distributionIndex = -1;


    public OfflineDataWorkService() {
        super("OfflineDataWorkService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = (AProjectApplication) getApplication();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void setIntentRedelivery(boolean enabled) {
        super.setIntentRedelivery(enabled);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        userId = intent.getStringExtra("userId");
        distributionId = intent.getStringExtra("distributionId");
        // A missing index defaults to -1, which ends handling before storage is touched.
        distributionIndex = intent.getIntExtra("distributionIndex", -1);
        if (distributionIndex == -1) {
            return;
        }
        // Created on first use and reused for later intents handled by this instance.
        if (mIOfflineDataImpl == null) {
            mIOfflineDataImpl = new IOfflineDataImpl(this);
        }
        final OfflineDataItem item = mIOfflineDataImpl.get(userId,
                distributionId, distributionIndex);
        // Nothing is sent when no record is stored or the record has no distribution ID.
        if (item == null || Util.isEmpty(item.getDistriId())) {
            return;
        }
        submitOfflineData(distributionIndex, item);
    }

    private void submitOfflineData(int distributionIndex, OfflineDataItem item) {
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("Id", item.getDistriId()));
        // Every request carries Id. Step 1 adds arrival coordinates, address and time. Step 2 adds
        // unload start time. Step 3 adds unload finish time. Step 4 adds the signed volume, the
        // surplus flag, a remark, the signature image as a file and the sign time. Any other index
        // sends only Id.
        switch (distributionIndex) {
            case 1:
                parameters.add(new Parameter("ArrivalLatitude", String
                        .valueOf(item.getArrLatitude())));
                parameters.add(new Parameter("ArrivalLongitude", String
                        .valueOf(item.getArrLongitude())));
                parameters.add(new Parameter("ArrivalPosition", item
                        .getArrAddress()));
                parameters.add(new Parameter("ArrivalTime", item.getUploadTime()));
                break;
            case 2:
                parameters.add(new Parameter("UnloadTime", item.getUploadTime()));
                break;
            case 3:
                parameters
                        .add(new Parameter("FinishUnloadTime", item.getUploadTime()));
                break;
            case 4:
                parameters.add(new Parameter("FactVolume", String.valueOf(item
                        .getFactVolume())));
                parameters.add(new Parameter("IsSurplus", String.valueOf(item
                        .getIsSurplus())));
                parameters.add(new Parameter("SignRemark", item.getSignRemark()));
                parameters.add(new Parameter("SignImg", item.getSignImgPath(),
                        Parameter.FILE));
                parameters.add(new Parameter("SignTime", item.getUploadTime()));
                break;
            default:
                break;
        }
        if (supportManager == null) {
            supportManager = new ServerSupportManager(this, this);
        }
        // The step index is passed as the request tag, and it comes back as what in onCallBack.
        supportManager.supportRequest(new ServerRequest(item.getServerUrl(),
                        true), parameters, false, "请稍后...", distributionIndex);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCallBack(NetStatus netStatus, String response, int what) {
        // Any network failure keeps the record and queues a retry record.
        if (netStatus != NetStatus.state_success) {
            Log.i(TAG, "离线配送提交失败:" + response);
            offerSimpleOfflineData();
            return;
        }
        // The step 4 reply is not parsed as JSON. It counts as success only if it contains a field
        // named Stat followed by a blank line and the value 1.
        if (what == 4) {
            if (response.contains("name=\"Stat\"\r\n\r\n1")) {
                mIOfflineDataImpl.delete(distributionId, distributionIndex);
                Log.i(TAG, "配送签收信息上传成功！");
            } else {
                offerSimpleOfflineData();
                Log.i(TAG, "配送签收信息上传失败！");
            }
            return;
        }
        BaseResult<TimeResult> result = JSONUtil.fromJson(response,
                new TypeToken<BaseResult<TimeResult>>() {
                });
        // A reply that fails to parse as JSON is treated like a failed request.
        if (result == null) {
            Log.i(TAG, "离线配送提交失败:"
                    + getString(R.string.failed_to_server));
            offerSimpleOfflineData();
            return;
        }
        // When Stat is 0, opCode 200 deletes only this step's record, and 500 uses the
        // single-argument delete keyed by distribution ID. Any other code leaves the record in
        // place and queues no retry.
        if (result.getStat() == 0) {
            switch (result.getOpCode()) {
                case 200:
                    mIOfflineDataImpl.delete(distributionId,
                            distributionIndex);
                    break;
                case 500:
                    mIOfflineDataImpl.delete(distributionId);
                    break;
                default:
                    break;
            }
        } else if (result.getStat() == 1) {
            switch (what) {
                case 1:
                    Log.i(TAG, "配送到达信息上传成功！");
                    // 成功
                    Message message = Message.obtain();
                    message.what = what;
                    message.arg1 = distributionIndex;
                    message.obj = distributionId;
                    mApplication.getTabBroadcastManager().sendMessage(DistributionDetailActivity.class.getName(), message);
                    break;
                case 2:
                    Log.i(TAG, "配送开始卸料信息上传成功！");
                    break;
                case 3:
                    Log.i(TAG, "配送卸料完毕信息上传成功！");
                    // 成功
                    break;
                case 4:
                    Log.i(TAG, "配送签收信息上传成功！");
                    // 成功
                    break;
                default:
                    break;
            }
            // The step's record is deleted for every tag once Stat is 1.
            mIOfflineDataImpl.delete(distributionId, distributionIndex);
        } else {
            // Any Stat other than 0 or 1 is handled like a failure.
            offerSimpleOfflineData();
        }
    }

    /**
     * The retry record holds only the three identifiers and none of the payload. The full record
     * is not deleted on this path.
     */
    private void offerSimpleOfflineData() {
        SimpleOfflineDataItem item = new SimpleOfflineDataItem();
        item.setUserId(userId);
        item.setDistriId(distributionId);
        item.setDistriIndex(distributionIndex);
        mApplication.offerOfflineData(item);
    }

}
