// Stand-in for the Sina Weibo share SDK: WeiboShareSDK. No Weibo app or server: the app is reported
// missing (support level 0); a share request is answered at once as done, by an intent back to the sharing
// activity (single top, so it arrives in onNewIntent) holding the answer that handleWeiboResponse reads.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(android.content.Context context, String appKey) {
        return new IWeiboShareAPI() {
            public boolean registerApp() {
                return true;
            }

            public boolean isWeiboAppSupportAPI() {
                return false;
            }

            public int getWeiboAppSupportAPI() {
                return 0;
            }

            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                if (intent == null || !intent.hasExtra(BaseResponse.EXTRA_ERRCODE)) {
                    return false;
                }
                BaseResponse response = new BaseResponse();
                response.errCode = intent.getIntExtra(BaseResponse.EXTRA_ERRCODE, 2);
                response.errMsg = intent.getStringExtra(BaseResponse.EXTRA_ERRMSG);
                handler.onResponse(response);
                return true;
            }

            // The request's message is never read here, while the SDK hands it on to Weibo; every
            // request is answered as done.
            public boolean sendRequest(Activity activity, BaseRequest request) {
                activity.startActivity(new Intent(activity, activity.getClass())
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra(BaseResponse.EXTRA_ERRCODE, 0));
                return true;
            }

            public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener) {
                return sendRequest(activity, request);
            }
        };
    }
}
