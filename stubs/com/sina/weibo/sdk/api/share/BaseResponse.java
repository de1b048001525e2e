// Stand-in for the Sina Weibo share SDK: BaseResponse (the answer to a share: 0 done, 1 cancelled, 2 failed),
// carried back to the sharing activity in an intent under the extras named here.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public static final String EXTRA_ERRCODE = "weibo_resp_errcode";
    public static final String EXTRA_ERRMSG = "weibo_resp_errmsg";

    public int errCode;
    public String errMsg;
}
