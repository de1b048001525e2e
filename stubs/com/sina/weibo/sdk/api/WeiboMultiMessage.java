// Stand-in for the Sina Weibo share SDK: WeiboMultiMessage (a message with text, image and media).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public BaseMediaObject mediaObject;
}
