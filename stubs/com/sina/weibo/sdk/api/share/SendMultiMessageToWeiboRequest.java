// Stand-in for the Sina Weibo share SDK: SendMultiMessageToWeiboRequest (share of a multi-object message).
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
    public WeiboMultiMessage multiMessage;
}
