// Stand-in for the Sina Weibo share SDK: WeiboException (a failed sign-in or share).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
