// Stand-in for the Tencent WeChat open SDK: WXWebpageObject (a shared web page link).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
