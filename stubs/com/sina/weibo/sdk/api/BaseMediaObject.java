// Stand-in for the Sina Weibo share SDK: BaseMediaObject (a piece of a Weibo message).
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
