/*
 * Shares a text, a local image and a link to Weibo through the Weibo SDK. onCreate reads the share
 * content from intent extras and the stored user phone, creates the share API, and on a first
 * launch sends text, image and webpage at once. When the activity is recreated with saved state,
 * or receives a new intent, the intent goes to handleWeiboResponse instead, which reports to
 * onResponse; that shows the result and finishes. SHARE_CLIENT sends through the installed Weibo
 * app and picks a multi or a single message by the app's API level. SHARE_ALL_IN_ONE sends a multi
 * message with auth info and a stored token, and saves any newly granted token.
 */
package tj.proj.org.aprojectenterprise.sinaweibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.utils.PreferencesUtil;
import tj.proj.org.aprojectenterprise.utils.Util;

/**
 * 微博分享的Activity
 */
public class WBShareActivity extends Activity implements IWeiboHandler.Response {
    /**
     * Intent extra that chooses between SHARE_CLIENT and SHARE_ALL_IN_ONE. It falls back to
     * SHARE_ALL_IN_ONE when absent.
     */
    public static final String KEY_SHARE_TYPE = "key_share_type";

    /**
     * 微博微博分享接口实例
     */
    private IWeiboShareAPI mWeiboShareAPI = null;

    private int mShareType = SHARE_ALL_IN_ONE;
    public static final int SHARE_CLIENT = 1;
    public static final int SHARE_ALL_IN_ONE = 2;

    /**
     * Stored user phone, used as the key for reading and writing the access token through
     * AccessTokenKeeper. It is empty when no phone is stored.
     */
    private String pref_key = "";
    private String shareText = "";
    private String imgUrl = "";
    /**
     * The decoded share image is kept in a field so that onDestroy can recycle it.
     */
    private Bitmap imgSrc = null;
    private String shareUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content view is set, so this comes first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉窗口标题
        super.onCreate(savedInstanceState);

        // 从相应的 Intent 中取出分享类型
        mShareType = getIntent().getIntExtra(KEY_SHARE_TYPE, SHARE_ALL_IN_ONE);

        pref_key = new PreferencesUtil(this).getString("user_phone", "");

        // 需要分享的文本内容
        shareText = getIntent().getStringExtra("share_content");
        // 需要分享的图片url
        imgUrl = getIntent().getStringExtra("share_img_url");
        // 需要跳转的网页url
        shareUrl = getIntent().getStringExtra("share_url");

        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        // The app is registered with the Weibo client before any request or response handling.
        mWeiboShareAPI.registerApp();

        // A recreated activity handles the response carried by its intent rather than building and
        // sending the share again.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        } else {
            // 设置分享类容
            sendMessage(true, true, true, false, false, false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A result that reaches this activity as a new intent is passed to the SDK, which calls
        // onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imgSrc != null) {
            imgSrc.recycle();
            imgSrc = null;
        }
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Codes 0, 1 and 2 each get a toast. Any other code gets no toast but is still logged, and
        // the activity still finishes.
        switch (baseResp.errCode) {
            case 0:// 成功
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
                break;
            case 1:// 取消
                Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
                break;
            case 2:// 失败
                Toast.makeText(this,
                        getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg,
                        Toast.LENGTH_LONG).show();
                break;
        }
        Log.i("WBShareActivity", "[errorCode:" + baseResp.errCode + ", message:" + baseResp.errMsg + "]");
        // The activity closes after every response, whatever its code.
        finish();
    }

    /**
     * 发送消息
     *
     * @param hasText    是否有文本内容
     * @param hasImage   是否有图片内容
     * @param hasWebpage 是否有网页内容
     * @param hasMusic
     * @param hasVideo
     * @param hasVoice
     */
    private void sendMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {

        if (mShareType == SHARE_CLIENT) {
            if (mWeiboShareAPI.isWeiboAppSupportAPI()) {
                int supportApi = mWeiboShareAPI.getWeiboAppSupportAPI();
                if (supportApi >= 10351 /* ApiUtils.BUILD_INT_VER_2_2 */) {
                    // Newer clients get one message that carries text, image and webpage together.
                    sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
                } else {
                    // Older clients get a message that holds only one media object.
                    sendSingleMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo);
                }
            } else {
                // If no supported Weibo app is found, nothing is sent and the activity stays open.
                Toast.makeText(this, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
            }
        } else if (mShareType == SHARE_ALL_IN_ONE) {
            sendMultiMessage(hasText, hasImage, hasWebpage, hasMusic, hasVideo, hasVoice);
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     *
     * @param hasText    分享的内容是否有文本
     * @param hasImage   分享的内容是否有图片
     * @param hasWebpage 分享的内容是否有网页
     * @param hasMusic   分享的内容是否有音乐
     * @param hasVideo   分享的内容是否有视频
     * @param hasVoice   分享的内容是否有声音
     * @see {@link #sendSingleMessage}
     */
    private void sendMultiMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo, boolean hasVoice) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        if (hasText) {
            // Each part is added only when its flag is set. onCreate sets text, image and webpage.
            weiboMessage.textObject = getTextObj();
        }

        if (hasImage) {
            // getImageObj can return null, and that null is stored here.
            weiboMessage.imageObject = getImageObj();
        }

        if (hasWebpage) {
            weiboMessage.mediaObject = getWebpageObj();
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = "enterprise" + String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        if (mShareType == SHARE_CLIENT) {
            // The client path sends the request without auth info or a token.
            mWeiboShareAPI.sendRequest(this, request);
        } else if (mShareType == SHARE_ALL_IN_ONE) {
            AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            // The saved token is looked up under pref_key. Without one, an empty token string is
            // sent.
            Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext(), pref_key);
            String token = "";
            if (accessToken != null) {
                token = accessToken.getToken();
            }
            // In onComplete the new token is parsed from the bundle, stored under pref_key and
            // shown in a toast. Exceptions and cancellation are ignored.
            mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
                @Override
                public void onWeiboException(WeiboException e) {
                }

                @Override
                public void onComplete(Bundle bundle) {
                    Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                    AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken, pref_key);
                    Toast.makeText(getApplicationContext(), "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     *
     * @param hasText    分享的内容是否有文本
     * @param hasImage   分享的内容是否有图片
     * @param hasWebpage 分享的内容是否有网页
     * @param hasMusic   分享的内容是否有音乐
     * @param hasVideo   分享的内容是否有视频
     * @see {@link #sendMultiMessage}
     */
    private void sendSingleMessage(boolean hasText, boolean hasImage, boolean hasWebpage, boolean hasMusic, boolean hasVideo) {
        // 1. 初始化微博的分享消息
        WeiboMessage weiboMessage = new WeiboMessage();
        if (hasText) {
            // All three branches assign the same mediaObject field, so the last enabled part wins.
            // With onCreate's flags, that is the webpage object.
            weiboMessage.mediaObject = getTextObj();
        }

        if (hasImage) {
            weiboMessage.mediaObject = getImageObj();
        }

        if (hasWebpage) {
            weiboMessage.mediaObject = getWebpageObj();
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = weiboMessage;

        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(this, request);
    }

    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = shareText;
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj() {
        // An empty path, a missing file or a zero-length file gives null, so no image object is
        // sent.
        if (Util.isEmpty(imgUrl)) {
            return null;
        }
        File file = new File(imgUrl);
        if (!file.exists() || 0 == file.length()) {// 图片不存在或空
            return null;
        }
        ImageObject imageObject = new ImageObject();
        try {
            // If decoding runs out of memory, the bitmap is recycled and cleared, and the image
            // object is returned with no image set.
            imgSrc = BitmapFactory.decodeFile(imgUrl);
            imageObject.setImageObject(imgSrc);
        } catch (OutOfMemoryError e) {
            if (imgSrc != null) {
                imgSrc.recycle();
                imgSrc = null;
            }
        }
        return imageObject;
    }

    /**
     * 创建多媒体（网页）消息对象。
     *
     * @return 多媒体（网页）消息对象。
     */
    private WebpageObject getWebpageObj() {
        WebpageObject mediaObject = new WebpageObject();
        // Each webpage object gets a freshly generated GUID as its identifier.
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = getString(R.string.app_name);
        mediaObject.description = shareText;

        // 设置缩略图
        try {
            // The app logo is decoded and scaled to a filtered 100×100 thumbnail, and the
            // full-size bitmap is recycled at once. If memory runs out, the object is sent without
            // a thumbnail.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            bitmap.recycle();
            mediaObject.setThumbImage(thumbBmp);
        } catch (OutOfMemoryError e) {
        }
        // shareUrl comes from the share_url extra and is the address the shared card opens.
        mediaObject.actionUrl = shareUrl;
        mediaObject.defaultText = "";
        return mediaObject;
    }
}
