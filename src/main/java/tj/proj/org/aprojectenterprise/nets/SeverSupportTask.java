/*
 * Runs one HTTP request from an Android AsyncTask, optionally behind a cancelable waiting dialog,
 * and reports a NetStatus, a message string and the caller's key to an OnAjaxCallBack.
 * onPreExecute shows the dialog. doInBackground checks for cancellation, live references and
 * connectivity, then supportRequest builds xUtils RequestParams and starts an asynchronous get or
 * post. The result arrives later through mRequestCallBack, which decodes the body when encryption
 * is on, checks for an expired token and calls requestCallBack. The shared response field carries
 * either the message or the body into that final call, which also dismisses the dialog.
 */
package tj.proj.org.aprojectenterprise.nets;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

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

public class SeverSupportTask extends AsyncTask<Object, Integer, NetStatus> {
    private String TAG = "SeverSupportTask";
    private WaitingDialog waitingDialog;
    private Callback.Cancelable httpCancelable;
    private static final int DEFAULT_TIMEOUT = 60000;
    private boolean flag = false;
    private boolean isGetRequest = false;
    /**
     * Holds an error message or, on success, the decoded body; each path writes it just before
     * calling requestCallBack, which passes it on.
     */
    private String response = "";
    private boolean isEncryptionRequest = true;                 //设置是否进行加密请求，默认使用加密传输方式

    /**
     * Held weakly, so a discarded caller can be collected; if it is gone, doInBackground stops
     * early and requestCallBack only logs.
     */
    private WeakReference<OnAjaxCallBack> mOnAjaxCallBackReference;
    private AProjectApplication mApplication;
    private WeakReference<Context> mContextReference;

    private String tips;
    private List<Parameter> parameters;
    private ServerRequest mServerRequest;
    private int key;
    private int requestTimeOut;

    public SeverSupportTask(Context context, ServerRequest serverRequest, List<Parameter> parameters, boolean dialog, String tips, OnAjaxCallBack onAjaxCallBack, int key, int requestTimeout) {
        mApplication = (AProjectApplication) context.getApplicationContext();
        mContextReference = new WeakReference<Context>(context);
        mOnAjaxCallBackReference = new WeakReference<OnAjaxCallBack>(onAjaxCallBack);

        this.mServerRequest = serverRequest;
        this.parameters = parameters;
        flag = dialog;
        this.tips = tips;
        this.key = key;
        // Sets a floor on the timeout: 30000 becomes 60000, while 90000 stays 90000.
        requestTimeOut = requestTimeout > DEFAULT_TIMEOUT ? requestTimeout : DEFAULT_TIMEOUT;
    }

    /**
     * Must be set before execute, because supportRequest reads it on the background thread.
     */
    public void setGetRequest(boolean bool) {
        isGetRequest = bool;
    }

    public void setIsEncryptionRequest(boolean b) {
        isEncryptionRequest = b;
    }

    private void showDialog() {
        // Uses the same guard as dismissDialog, so no dialog is created when flag is false or the
        // context has been collected.
        if (!flag || mContextReference.get() == null) {
            return;
        }

        waitingDialog = new WaitingDialog(mContextReference.get());
        waitingDialog.setCancelable(true);
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        // Cancelling the AsyncTask alone would not stop a request already handed to x.http(), so
        // the live request is cancelled as well.
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancel(true);
                if (null != httpCancelable) {
                    httpCancelable.cancel();
                }
            }
        });

        // 设置提示内容
        if (!Util.isEmpty(tips)) {
            waitingDialog.setWaitMessage(tips);
        }

        waitingDialog.show();
    }

    private void dismissDialog() {
        if (!flag || mContextReference.get() == null) {
            return;
        }

        if (null != waitingDialog && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showDialog();
    }

    @Override
    protected NetStatus doInBackground(Object... arg0) {
        // Fails fast with state_cancel when nobody could receive or show the result.
        if (isCancelled() || mContextReference.get() == null || mOnAjaxCallBackReference.get() == null) {
            response = "已中断服务请求!";
            return NetStatus.state_cancel;
        }

        if (!ConnectivityHelper.isConnectivityAvailable(mContextReference.get())) {
            response = "网络不可用！";
            return NetStatus.state_no_network;
        }

        return supportRequest();
    }

    @Override
    protected void onPostExecute(NetStatus status) {
        // A null status means supportRequest handed the request off, and mRequestCallBack will
        // report the outcome instead.
        if (status != null) {
            requestCallBack(status);
        }
    }

    /**
     * 服务请求
     */
    public NetStatus supportRequest() {
        // Requests that need authority stop before any network call when there is no token,
        // returning state_offline.
        if ((mServerRequest.isNeedAuthority()) && TextUtils.isEmpty(mApplication.getBaseToken())) {
            Log.i(TAG, "User token is empty.");
            response = "未登录!";
            return NetStatus.state_offline;
        }

        RequestParams requestParams = new RequestParams(mServerRequest.getUrl());
        requestParams.setConnectTimeout(requestTimeOut);
        requestParams.setCancelFast(true);
        // The Token header is added even for requests that do not need authority, and even when
        // the token is empty.
        requestParams.addHeader("Token", mApplication.getBaseToken());
        // Plain parameters become body fields, and any FILE parameter switches the request to
        // multipart. The first missing file aborts the whole request with state_unknown, and
        // parameters already added are dropped.
        for (Parameter p : parameters) {
            if (p.getType() == Parameter.NORMAL) {
                requestParams.addBodyParameter(p.getKey(), p.getValue());
            } else if (p.getType() == Parameter.FILE) {
                requestParams.setMultipart(true);//表明是上传文件
                File p_file = new File(p.getValue());//首先保证文件存在
                if (!p_file.exists()) {
                    response = "文件不存在!";
                    return NetStatus.state_unknown;
                }
                requestParams.addBodyParameter(p.getKey(), p_file, getMimeType(p_file));
            }
        }

        if (isGetRequest) {
            httpCancelable = x.http().get(requestParams, mRequestCallBack);
        } else {
            httpCancelable = x.http().post(requestParams, mRequestCallBack);
        }

        // Returning null tells onPostExecute not to report anything yet.
        return null;
    }

    private Callback.CommonCallback<String> mRequestCallBack = new Callback.CommonCallback<String>() {
        @Override
        public void onSuccess(String result) {
            Log.i(TAG, "-onSuccess->");
            // With encryption on, the reply must be JSON with a gzipData field. That field's UTF-8
            // bytes are Base64-decoded, then un-gzipped, and the result replaces the raw reply. A
            // missing object, an empty field or any exception reports state_failed with the same
            // message.
            if (isEncryptionRequest) {
                EncodeResult encodeResult = JSONUtil.fromJson(result, new TypeToken<EncodeResult>() {
                });
                if (encodeResult != null) {
                    String gzipData = encodeResult.getGzipData();
                    if (!TextUtils.isEmpty(gzipData)) {
                        try {
                            byte[] encryptionGZIPByte = EncryptUtil.decryptBASE64(gzipData.getBytes("utf-8"));
                            result = EncryptUtil.decryptGZIP(encryptionGZIPByte);
                        } catch (Exception e) {
                            response = "访问服务失败!";
                            requestCallBack(NetStatus.state_failed);
                            return;
                        }
                    } else {
                        response = "访问服务失败!";
                        requestCallBack(NetStatus.state_failed);
                        return;
                    }
                } else {
                    response = "访问服务失败!";
                    requestCallBack(NetStatus.state_failed);
                    return;
                }
            }

            BaseResult base = JSONUtil.fromJson(result, new TypeToken<BaseResult<String>>() {
            });
            // Treats a product of 401 as an invalid token: stat 1 with opCode 401, or stat 401
            // with opCode 1, both match. Any other reply, including one that does not parse, is
            // passed on whole as success.
            if (base != null && base.getStat() * base.getOpCode() == 401) { //token is invalid.
                response = "登录已失效，请重新登录!";
                requestCallBack(NetStatus.state_offline);
            } else {
                response = result;
                //成功了
                requestCallBack(NetStatus.state_success);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            Log.i(TAG, "-onError->");
            // HttpException is reported as a network error; any other throwable gets the generic
            // failure message. Both report state_failed.
            if (ex instanceof HttpException) { // 网络错误
                response = "网络异常!";
            } else { // 其他错误
                response = "访问服务失败!";
            }
            requestCallBack(NetStatus.state_failed);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            response = "已中断服务请求!";
            requestCallBack(NetStatus.state_cancel);
        }

        @Override
        public void onFinished() {
            Log.i(TAG, "-onFinished->");
        }
    };

    /**
     * The parameter carries any status, not only success. The dialog is dismissed before delivery,
     * and when the callback has been collected the outcome is only logged.
     */
    private void requestCallBack(NetStatus isSuccess) {
        dismissDialog();
        if (mOnAjaxCallBackReference.get() != null) {
            mOnAjaxCallBackReference.get().onCallBack(isSuccess, response, key);
        } else {
            Log.i(TAG, "Url = " + mServerRequest.getUrl());
            Log.i(TAG, "mOnAjaxCallBack interface is recycled.");
        }
    }

    /**
     * 根据文件后缀名获得对应的MIME类型。
     */
    public static String getMimeType(File file) {
        String suffix = getSuffix(file);
        if (suffix == null) {
            return "file/*";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        if (!TextUtils.isEmpty(type)) {
            return type;
        }
        return "file/*";
    }

    /**
     * 获取文件后缀名
     */
    private static String getSuffix(File file) {
        if (file == null || !file.exists() || file.isDirectory()) {
            return null;
        }
        String fileName = file.getName();
        if (fileName.equals("") || fileName.endsWith(".")) {
            return null;
        }
        // A name with no dot defaults to "jpg": "photo" gives "jpg", while "report.PDF" gives
        // "pdf" through the US-locale lowercasing.
        int index = fileName.lastIndexOf(".");
        if (index != -1) {
            return fileName.substring(index + 1).toLowerCase(Locale.US);
        } else {
            return "jpg";
        }
    }
}
