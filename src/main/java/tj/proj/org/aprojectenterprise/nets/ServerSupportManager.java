/*
 * Builds and starts request tasks for one context, giving each task the ajax and progress
 * callbacks stored here. Convenience overloads fill in defaults (no waiting dialog, no tips,
 * request key 2457) and chain to a full form. That form creates the task and runs it on
 * AProjectApplication's executor service. Three task types are used: SeverSupportTask for
 * parameter lists, SeverSupportJsonTask for JSON bodies and ServerDownloadSupportTask for files.
 * Methods that return the task let the caller cancel it later; the void forms give no handle.
 */
package tj.proj.org.aprojectenterprise.nets;

import android.content.Context;
import android.os.Build;

import java.util.List;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.entitys.ServerRequest;

public class ServerSupportManager {

    private Context context;
    /**
     * Held strongly here while each task holds it weakly, so it stays reachable for as long as
     * this manager does.
     */
    private OnAjaxCallBack mOnAjaxCallBackInterface;
    private OnProgressCallBack mOnProgressCallBackInterface;

    public ServerSupportManager(Context context,
                                OnAjaxCallBack onAjaxCallBackInterface) {
        this(context, onAjaxCallBackInterface, null);
    }

    /**
     * Leaves the ajax callback null; the download and JSON tasks treat a null ajax callback as
     * cancelled and stop before sending anything.
     */
    public ServerSupportManager(Context context,
                                OnProgressCallBack onProgressCallBackInterface) {
        this(context, null, onProgressCallBackInterface);
    }

    public ServerSupportManager(Context context,
                                OnAjaxCallBack onAjaxCallBackInterface, OnProgressCallBack onProgressCallBackInterface) {
        this.context = context;
        this.mOnAjaxCallBackInterface = onAjaxCallBackInterface;
        this.mOnProgressCallBackInterface = onProgressCallBackInterface;
    }

    /**
     * 访问不加密服务请求自定义超时时间
     */
    public SeverSupportTask supportLongWithoutEncryptionRequest(
            ServerRequest mServerRequest, List<Parameter> parameters) {
        // Passes empty tips rather than null and no dialog; every other choice is made by the
        // five-argument overload.
        return supportLongWithoutEncryptionRequest(mServerRequest, parameters,
                false, "", 2457);
    }

    public SeverSupportTask supportRequest(ServerRequest mServerRequest,
                                           List<Parameter> parameters) {
        // 2457 is the default request key, used whenever the caller supplies none.
        return supportRequest(mServerRequest, parameters, 2457);
    }

    public SeverSupportTask supportRequest(ServerRequest mServerRequest,
                                           List<Parameter> parameters, int requestKey) {
        return supportRequest(mServerRequest, parameters, false, null, requestKey);
    }

    public SeverSupportTask supportRequest(ServerRequest mServerRequest,
                                           List<Parameter> parameters, boolean isWait, String tips) {
        return supportRequest(mServerRequest, parameters, isWait, tips, 2457);
    }

    public SeverSupportTask supportRequest(ServerRequest mServerRequest,
                                           List<Parameter> parameters, boolean isWait, String tips, int keys) {
        // The last constructor argument is -1 here, against 30 * 1000 in the long variants; the
        // task starts on the shared executor at once, so the returned reference is already
        // running.
        SeverSupportTask serverSupport = new SeverSupportTask(context,
                mServerRequest, parameters, isWait, tips,
                this.mOnAjaxCallBackInterface, keys, -1);
        serverSupport
                .executeOnExecutor(AProjectApplication.getExecutorService());
        return serverSupport;
    }

    /**
     * 访问加密长时间服务
     */
    public SeverSupportTask supportLongRequest(ServerRequest mServerRequest,
                                               List<Parameter> parameters, boolean isWait, String tips, int keys) {
        // Same as the five-argument supportRequest except that the last constructor argument is 30
        // * 1000, i.e. 30000, instead of -1.
        SeverSupportTask serverSupport = new SeverSupportTask(context,
                mServerRequest, parameters, isWait, tips,
                this.mOnAjaxCallBackInterface, keys, 30 * 1000);
        serverSupport
                .executeOnExecutor(AProjectApplication.getExecutorService());
        return serverSupport;
    }

    /**
     * 访问不加密长时间服务
     */
    public SeverSupportTask supportLongWithoutEncryptionRequest(
            ServerRequest mServerRequest, List<Parameter> parameters,
            boolean isWait, String tips, int keys) {
        SeverSupportTask serverSupport = new SeverSupportTask(context,
                mServerRequest, parameters, isWait, tips,
                this.mOnAjaxCallBackInterface, keys, 30 * 1000);
        // Set before execution starts, as supporGettRequest sets GET mode, so the task never reads
        // the encrypted default.
        serverSupport.setIsEncryptionRequest(false);
        serverSupport
                .executeOnExecutor(AProjectApplication.getExecutorService());
        return serverSupport;
    }

    public void supporGettRequest(ServerRequest mServerRequest,
                                  List<Parameter> parameters) {
        // The overload chain ends in the five-argument form, the only one that builds the task.
        supporGettRequest(mServerRequest, parameters, 2457);
    }

    public void supporGettRequest(ServerRequest mServerRequest,
                                  List<Parameter> parameters, int requestKey) {
        supporGettRequest(mServerRequest, parameters, false, null, requestKey);
    }

    public void supporGettRequest(ServerRequest mServerRequest,
                                  List<Parameter> parameters, boolean isWait, String tips) {
        supporGettRequest(mServerRequest, parameters, isWait, tips, 2457);
    }

    public void supporGettRequest(ServerRequest mServerRequest,
                                  List<Parameter> parameters, boolean isWait, String tips, int keys) {
        SeverSupportTask severSupport = new SeverSupportTask(context,
                mServerRequest, parameters, isWait, tips,
                this.mOnAjaxCallBackInterface, keys, -1);
        // GET mode is set before execution begins, so the task has it from its first step.
        severSupport.setGetRequest(true);
        // HONEYCOMB 之前没有 executeOnExecutor
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            severSupport.execute();
        } else {
            severSupport
                    .executeOnExecutor(AProjectApplication.getExecutorService());
        }
    }

    /**
     * get方式 访问不加密服务
     */
    public void supportGetterWithoutEncryptionRequest(
            ServerRequest mServerRequest, List<Parameter> parameters,
            boolean isWait, String tips, int keys) {
        SeverSupportTask severSupport = new SeverSupportTask(context,
                mServerRequest, parameters, isWait, tips,
                this.mOnAjaxCallBackInterface, keys, -1);
        // Turns off encryption and switches to GET before starting, combining the two settings
        // that other methods apply separately.
        severSupport.setIsEncryptionRequest(false);
        severSupport.setGetRequest(true);
        severSupport
                .executeOnExecutor(AProjectApplication.getExecutorService());
    }

    /**
     * json数据格式 访问服务
     */
    public void supportJsonRequest(ServerRequest mServerRequest, String json) {
        // 2457 is the default key, echoed back to onCallBack as its key argument.
        supportJsonRequest(mServerRequest, json, 2457);
    }

    public void supportJsonRequest(ServerRequest mServerRequest, String json,
                                   int requestKey) {
        supportJsonRequest(mServerRequest, json, false, null, requestKey);
    }

    public void supportJsonRequest(ServerRequest mServerRequest, String json,
                                   boolean isWait, String tips) {
        supportJsonRequest(mServerRequest, json, isWait, tips, 2457);
    }

    public void supportJsonRequest(ServerRequest mServerRequest, String json,
                                   boolean isWait, String tips, int keys) {
        // The JSON string is posted as the body unchanged; the task adds the Token header and
        // unwraps the server's encoded reply.
        SeverSupportJsonTask severSupportJson = new SeverSupportJsonTask(
                context, mServerRequest, json, isWait, tips,
                this.mOnAjaxCallBackInterface, keys);
        // HONEYCOMB 之前没有 executeOnExecutor
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            severSupportJson.execute();
        } else {
            severSupportJson
                    .executeOnExecutor(AProjectApplication.getExecutorService());
        }

    }

    /**
     * 下载文件请求
     */
    public void supportDownloadRequest(ServerRequest mServerRequest, String targetFilePath) {
        // Returns nothing, so the caller cannot cancel this download through cancelDownLoad.
        supportDownloadRequest(mServerRequest, null, targetFilePath);
    }

    public ServerDownloadSupportTask supportDownloadRequest(
            ServerRequest mServerRequest, List<Parameter> parameters, String targetFilePath) {
        return supportDownloadRequest(mServerRequest, parameters, targetFilePath, 2457);
    }

    public ServerDownloadSupportTask supportDownloadRequest(
            ServerRequest mServerRequest, List<Parameter> parameters, String targetFilePath, int requestKey) {
        // Always passes flag false and null tips, so downloads started here never show a waiting
        // dialog; the progress callback is the one stored at construction and may be null.
        ServerDownloadSupportTask supportDownload = new ServerDownloadSupportTask(context, mServerRequest, parameters, targetFilePath, false, null, this.mOnAjaxCallBackInterface, this.mOnProgressCallBackInterface, requestKey);
        supportDownload.executeOnExecutor(AProjectApplication.getExecutorService());
        return supportDownload;
    }

}
