// Stand-in for the Tencent WeChat open SDK: IWXAPI (the WeChat app's share API).
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
    boolean sendReq(SendMessageToWX.Req req);
}
