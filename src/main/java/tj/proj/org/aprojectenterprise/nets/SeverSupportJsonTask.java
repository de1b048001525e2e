/*
 * Posts a JSON string to a ServerRequest URL with xUtils and hands a decoded result to a weakly
 * held OnAjaxCallBack. onPreExecute may show a cancellable waiting dialog. doInBackground then
 * screens the call: cancellation, a collected context or callback, no connectivity or a missing
 * token are reported at once through onPostExecute; otherwise the POST starts and null is
 * returned. mRequestCallBack unwraps the reply: the EncodeResult's gzipData goes through
 * EncryptUtil, a 401 outcome becomes state_offline, and anything else passes on as decoded text.
 * Every path sets the shared response field before requestCallBack closes the dialog and calls
 * back.
 */
package tj.proj.org.aprojectenterprise.nets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.EncodeResult;
import tj.proj.org.aprojectenterprise.entitys.ServerRequest;
import tj.proj.org.aprojectenterprise.uis.dialogs.WaitingDialog;
import tj.proj.org.aprojectenterprise.utils.ConnectivityHelper;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.mobile.encrypt.EncryptUtil;

public class SeverSupportJsonTask extends
        AsyncTask<Object, Integer, NetStatus> {

    /**
     * 日志输出标志
     **/
    private String TAG = "SeverSupportJsonTask";

    private AProjectApplication mApplication;
    private ServerRequest mServerRequest;
    private WeakReference<OnAjaxCallBack> mOnAjaxCallBackReference;
    private WeakReference<Context> mContextReference;
    private String json;
    /**
     * When true, a waiting dialog is shown while the context is alive.
     */
    private boolean flag = false;
    /**
     * response is written by whichever path finishes and is read by requestCallBack.
     */
    private String tips, response = "";

    private WaitingDialog waitingDialog;
    private int key = -1;
    private Callback.Cancelable cancelable;

    public SeverSupportJsonTask(Context context,
                                ServerRequest mServerRequest, String json, boolean flag,
                                String tips, OnAjaxCallBack onAjaxCallBack, int key) {
        mApplication = (AProjectApplication) context.getApplicationContext();
        mContextReference = new WeakReference<Context>(context);
        mOnAjaxCallBackReference = new WeakReference<OnAjaxCallBack>(
                onAjaxCallBack);
        this.mServerRequest = mServerRequest;
        this.json = json;
        this.flag = flag;
        this.tips = tips;
        this.key = key;
    }

    private void showDiaog() {
        if (flag && mContextReference.get() != null) {
            waitingDialog = new WaitingDialog(mContextReference.get());
            waitingDialog.setCancelable(true);

            waitingDialog.setCanceledOnTouchOutside(false);

            waitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                public void onDismiss(DialogInterface dialogInterface) {

                }
            });

            waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialogInterface) {
                    // Cancels the AsyncTask first, then the xUtils request if supportRequest has
                    // already started it; cancelling the request leads xUtils to call onCancelled,
                    // which reports state_cancel.
                    SeverSupportJsonTask.this
                            .cancel(true);
                    if (null != cancelable) {
                        cancelable.cancel();
                    }
                }
            });

            if (!Util.isEmpty(tips)) {
                waitingDialog.setWaitMessage(tips);
            }
            waitingDialog.show();


        } else {
            return;
        }
    }

    private void dismissDailog() {
        if (flag && mContextReference.get() != null) {

            if (waitingDialog != null && waitingDialog.isShowing()) {
                waitingDialog.dismiss();
            }

        } else {
            return;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showDiaog();
    }

    @Override
    protected NetStatus doInBackground(Object... params) {

        // Cancellation or a collected context or callback ends the task with state_cancel before
        // any network work.
        if (isCancelled() || mContextReference.get() == null
                || mOnAjaxCallBackReference.get() == null) {
            response = "已中断服务请求!";
            return NetStatus.state_cancel;
        }

        if (!ConnectivityHelper.isConnectivityAvailable(mContextReference.get())) {
            response = "网络不可用！";
            return NetStatus.state_no_network;
        } else {
            return supportRequest();
        }

    }

    @Override
    protected void onPostExecute(NetStatus status) {
        // Null means the POST is in flight and its callback will report; only early outcomes are
        // reported here.
        if (null != status) {
            requestCallBack(status);
        }
    }

    public NetStatus supportRequest() {
        // Requests that need authority but have no token end as state_offline before the server is
        // contacted.
        if (this.mServerRequest.isNeedAuthority()
                && TextUtils.isEmpty(mApplication.getBaseToken())) {
            Log.i(TAG, "User token is empty.");
            response = "未登录!";
            return NetStatus.state_offline;
        }

        RequestParams params = new RequestParams(mServerRequest.getUrl());
        // Connect timeout is 60000 ms, i.e. one minute; the body is sent as JSON content.
        params.setConnectTimeout(60000);
        params.setCancelFast(true);
        params.setAsJsonContent(true);
        // The token header is added even when the token is empty, which happens for requests that
        // do not need authority.
        params.addHeader("Token", mApplication.getBaseToken());
        params.setBodyContent(json);
        // Keeps the Cancelable so the dialog's cancel listener can stop the POST.
        cancelable = x.http().post(params, mRequestCallBack);
        return null;
    }

    private Callback.CommonCallback<String> mRequestCallBack = new Callback.CommonCallback<String>() {

        @Override
        public void onSuccess(String result) {
            // A task cancelled meanwhile gets no result at all.
            if (isCancelled()) {
                return;
            }

            // The raw reply must parse as an EncodeResult with non-empty gzipData; otherwise the
            // call fails with the generic message.
            EncodeResult encodeResult = JSONUtil
                    .fromJson(result, new TypeToken<EncodeResult>() {
                    });
            if (null == encodeResult) {
                response = "访问服务失败!";
                requestCallBack(NetStatus.state_failed);
                return;
            }

            String gzipData = encodeResult.getGzipData();
            if (TextUtils.isEmpty(gzipData)) {
                response = "访问服务失败!";
                requestCallBack(NetStatus.state_failed);
                return;
            }

            String resultData;
            try {
                // Takes the UTF-8 bytes of gzipData through decryptBASE64 and then decryptGZIP;
                // any exception there counts as failure.
                resultData = EncryptUtil.decryptGZIP(EncryptUtil.decryptBASE64(gzipData.getBytes("utf-8")));
            } catch (Exception e) {
                response = "访问服务失败!";
                requestCallBack(NetStatus.state_failed);
                return;
            }

            // BaseResult is parsed only to look for the 401 case; a null parse still falls through
            // to success with the decoded text.
            BaseResult baseResult = JSONUtil.fromJson(resultData, new TypeToken<BaseResult<String>>() {});

            // stat times opCode must equal 401: stat 1 with opCode 401 matches, as do stat 401
            // with opCode 1 and stat -1 with opCode -401; stat 0 never matches.
            if (null != baseResult && baseResult.getStat() * baseResult.getOpCode() == 401) {
                response = "登录已失效，请重新登录!";
                requestCallBack(NetStatus.state_offline);
                return;
            }

            // On success the callback gets the decoded text, not the raw envelope.
            response = resultData;
            requestCallBack(NetStatus.state_success);
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // xUtils HTTP errors get the network message; other throwables get the generic failure
            // message.
            if (throwable instanceof HttpException) {
                response = "网络异常!";
            } else {
                response = "访问服务失败!";
            }
            requestCallBack(NetStatus.state_failed);
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {
            response = "已中断服务请求!";
            requestCallBack(NetStatus.state_cancel);
        }

        @Override
        public void onFinished() {
        }
    };

    /**
     * Single exit for every outcome: closes the dialog, then delivers status, response and key, or
     * logs the URL when the callback has been collected.
     */
    private void requestCallBack(NetStatus status) {
        dismissDailog();
        if (mOnAjaxCallBackReference.get() != null) {
            mOnAjaxCallBackReference.get().onCallBack(status, response, key);
        } else {
            Log.i(TAG, "Url = " + mServerRequest.getUrl());
            Log.i(TAG, "mOnAjaxCallBack interface is recycled.");
        }

    }


}
