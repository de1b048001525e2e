// Stand-in for the Sina Weibo share SDK: SsoHandler. No Weibo sign-in service: authorize answers at once
// with a granted token valid for one day.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        Bundle values = new Bundle();
        values.putString("access_token", "stand-in-token");
        values.putString("expires_in", "86400");
        listener.onComplete(values);
    }
}
