/*
 * Downloads a file from a ServerRequest URL into a target path with xUtils. The outcome goes to a
 * weakly held OnAjaxCallBack and progress to a weakly held OnProgressCallBack. onPreExecute may
 * show a cancellable waiting dialog. doInBackground then screens for cancellation, a collected
 * context or callback, and lost connectivity. After that, supportRequest either refuses an
 * unauthenticated call or starts the xUtils GET and returns null. onPostExecute delivers only a
 * non-null status, so a started request reports through mRequestCallBack instead. Every path
 * writes the shared response field before requestCallBack closes the dialog and passes status,
 * response and key on.
 */
package tj.proj.org.aprojectenterprise.nets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.entitys.ServerRequest;
import tj.proj.org.aprojectenterprise.uis.dialogs.WaitingDialog;
import tj.proj.org.aprojectenterprise.utils.ConnectivityHelper;
import tj.proj.org.aprojectenterprise.utils.Util;

public class ServerDownloadSupportTask extends AsyncTask<Object, Integer, NetStatus> {

    /**
     * 日志输出标志
     **/
    private String TAG = "SeverSupportTask";
    private AProjectApplication mApplication;
    private ServerRequest mServerRequest;
    private WeakReference<OnAjaxCallBack> mOnAjaxCallBackReference;
    private WeakReference<OnProgressCallBack> mOnProgressCallBackReference;
    private WeakReference<Context> mContextReference;
    private List<Parameter> parameters;
    /**
     * When true, and while the context is still alive, a waiting dialog is shown for the request.
     */
    private boolean flag = false;
    /**
     * Result path or message for the callback; each outcome assigns it just before requestCallBack
     * reads it.
     */
    private String response = "";
    private WaitingDialog waitingDialog;
    private String tips;
    private int key = -1;
    private String targetFilePath;
    /**
     * Handle of the running xUtils request; stays null until supportRequest runs, which is why
     * cancelDownLoad checks it.
     */
    private Callback.Cancelable cancelable;

    public ServerDownloadSupportTask(Context context, ServerRequest mServerRequest, List<Parameter> parameters, String targetFilePath, boolean flag, String tips, OnAjaxCallBack onAjaxCallBack,
                     OnProgressCallBack onProgressCallBack, int key) {
        mApplication = (AProjectApplication) context.getApplicationContext();
        mContextReference = new WeakReference<Context>(context);
        mOnAjaxCallBackReference = new WeakReference<OnAjaxCallBack>(onAjaxCallBack);
        mOnProgressCallBackReference = new WeakReference<OnProgressCallBack>(onProgressCallBack);
        this.mServerRequest = mServerRequest;
        this.parameters = parameters;
        this.targetFilePath = targetFilePath;
        this.flag = flag;
        this.tips = tips;
        this.key = key;
    }

    private void showDialog() {
        if (flag && mContextReference.get() != null) {
            waitingDialog = new WaitingDialog(mContextReference.get());
            // Back press cancels the task and the xUtils request; the request's onCancelled then
            // reports state_cancel.
            waitingDialog.setCancelable(true);

            // Touching outside the dialog is ignored, so it is not closed by accident.
            waitingDialog.setCanceledOnTouchOutside(false);

            waitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                public void onDismiss(DialogInterface dialogInterface) {

                }
            });

            waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                public void onCancel(DialogInterface dialogInterface) {
                    cancelDownLoad();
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

    private void dismissDialog() {
        // Same condition as showDialog, so when no dialog was shown this does nothing.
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
        showDialog();
    }


    @Override
    protected NetStatus doInBackground(Object... params) {

        // Stops before any network work if the task was cancelled or if the context or result
        // callback has been collected, since no one could receive the result.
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
        // Null means supportRequest handed the request to xUtils, whose callbacks report later;
        // reporting here as well would give the caller two results.
        if (null != status) {
            requestCallBack(status);
        }
    }

    public NetStatus supportRequest() {
        // A request marked as needing authority with no stored token ends as state_offline without
        // contacting the server.
        if (mServerRequest.isNeedAuthority()
                && TextUtils.isEmpty(mApplication.getBaseToken())) {
            Log.i(TAG, "User token is empty.");
            response = "未登录!";
            return NetStatus.state_offline;
        }

        RequestParams params = new RequestParams(mServerRequest.getUrl());
        // xUtils saves the downloaded body at this path and hands the resulting File to onSuccess.
        params.setSaveFilePath(targetFilePath);
        if(null != parameters){
            for (Parameter p : parameters) {
                params.addBodyParameter(p.getKey(), p.getValue());
            }
        }
        // Starts the asynchronous GET and keeps its Cancelable; returning null keeps onPostExecute
        // silent.
        cancelable = x.http().get(params, mRequestCallBack);
        return null;
    }

    private Callback.ProgressCallback<File> mRequestCallBack = new Callback.ProgressCallback<File>() {

        @Override
        public void onSuccess(File result) {
            // A task cancelled meanwhile gets no success report.
            if (isCancelled()) {
                return;
            }

            response = result.getAbsolutePath();
            requestCallBack(NetStatus.state_success);
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // xUtils HTTP errors get the network message; any other throwable gets the generic
            // failure message.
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

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            // Progress after cancellation is dropped; otherwise it is forwarded only while the
            // progress callback is still referenced.
            if (isCancelled()) {
                return;
            }
            if (mOnProgressCallBackReference.get() != null) {
                mOnProgressCallBackReference.get().onProgressCallBack(total, current, isUploading);
            }
        }
    };

    /**
     * Shared by onPostExecute and the xUtils callbacks, so every outcome closes the dialog first;
     * if the callback has been collected, the URL is logged and the result dropped.
     */
    private void requestCallBack(NetStatus status) {
        dismissDialog();
        if (mOnAjaxCallBackReference.get() != null) {
            mOnAjaxCallBackReference.get().onCallBack(status, response, key);
        } else {
            Log.i(TAG, "Url = " + mServerRequest.getUrl());
            Log.i(TAG, "mOnAjaxCallBack interface is recycled.");
        }

    }


    /**
     * Stops the xUtils request if it has started, closes the dialog, then cancels this AsyncTask
     * with interruption so the isCancelled checks in doInBackground, onSuccess and onLoading see
     * it.
     */
    public void cancelDownLoad() {
        if (null != cancelable) {
            cancelable.cancel();
        }
        dismissDialog();
        this.cancel(true);
    }


}
