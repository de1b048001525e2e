package tj.proj.org.aprojectenterprise.nets;

/**
 * Outcome of one request as handed to OnAjaxCallBack; state_offline is also used when a request
 * needs authority but no token is held.
 */
public enum NetStatus {
    state_success, //请求服务器成功
    state_failed,//请求服务器失败
    state_cancel,//取消请求
    state_no_network,//网络未连接
    state_unknown,//未知错误
    state_offline, //断线
}
