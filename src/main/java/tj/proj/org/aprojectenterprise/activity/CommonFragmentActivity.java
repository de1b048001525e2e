/*
 * Base activity for fragment screens that registers each instance with the application's activity
 * stack in onCreate and removes it in onDestroy, so mApplication exists only after onCreate and
 * every helper that uses it depends on that order. Subclasses get toast, soft-keyboard and
 * connectivity helpers, WeChat web-page sharing with a 100 by 100 thumbnail, and HttpResponse,
 * which turns a NetStatus into a boolean. On an offline status while a token is held, it clears
 * the session, stores a temporary force-logout flag and opens LoginActivity for a result.
 * onActivityResult then reads that flag and, if login was cancelled, opens NavigationActivity and
 * posts a logout message.
 */
package tj.proj.org.aprojectenterprise.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.File;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.activity.login.LoginActivity;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.utils.ConnectivityHelper;
import tj.proj.org.aprojectenterprise.utils.ImageUtil;
import tj.proj.org.aprojectenterprise.utils.PreferencesUtil;

public abstract class CommonFragmentActivity extends FragmentActivity {

    /**
     * Request code that onActivityResult matches to recognise the return from the LoginActivity
     * started by toLoginActivity.
     */
    protected static final int LOGIN_REQUEST_CODE = 0x222;
    /**
     * Set to the concrete subclass's simple name in onCreate, so it is empty before then.
     */
    protected String TAG = "";
    protected AProjectApplication mApplication;
    /**
     * Filled lazily by getPreferencesUtil and null until first requested.
     */
    private PreferencesUtil mPreferencesUtil;
    /**
     * Default page size of 15 items, open to subclasses to read or change.
     */
    protected int count_per_page = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.getClass().getSimpleName();
        mApplication = (AProjectApplication) this.getApplication();
        // The same instance is popped in onDestroy, keeping the stack in step with this activity's
        // lifetime.
        mApplication.getActivityStackManager().pushActivity(CommonFragmentActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplication.getActivityStackManager().popActivity(CommonFragmentActivity.this);
    }


    /**
     * short toast
     */
    public void showShortToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * short toast
     */
    public void showShortToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * time long toast
     */
    public void showLongToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void showLongToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
    }

    /**
     * Fetches the application's PreferencesUtil on the first call and returns the cached one
     * afterwards; it needs mApplication, so it must not run before onCreate.
     */
    public PreferencesUtil getPreferencesUtil() {
        if (mPreferencesUtil == null) {
            mPreferencesUtil = mApplication.getPreferencesUtil();
        }
        return mPreferencesUtil;
    }

    /**
     * Hides the keyboard attached to the window of the given view, which must be non-null.
     */
    protected void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * the view hide input method.
     */
    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus, since there is then no window token to pass.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public final boolean isNetAvailable() {
        return ConnectivityHelper.isConnectivityAvailable(this);
    }

    /**
     * WeiXin share
     *
     * @param wSession    0 shares to the timeline, any other value to a chat session
     */
    protected boolean share2WX(String imagePath, String title, String description,
                               String webPageUrl, int wSession) {

        // Builds a web-page message linking to webPageUrl; a thumbnail is attached only if
        // imagePath names an existing file.
        WXWebpageObject pageObject = new WXWebpageObject();
        pageObject.webpageUrl = webPageUrl;
        WXMediaMessage message = new WXMediaMessage(pageObject);
        message.title = title;
        message.description = description;
        File file = new File(imagePath);
        if (file.exists()) {
            try {
                // The decoded image is scaled to a fixed 100 by 100 thumbnail and the original
                // recycled at once to free its memory; any failure in decoding, scaling or
                // converting leaves thumbData null, so the share still goes out without an image.
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                Bitmap img = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
                bitmap.recycle();
                message.thumbData = ImageUtil.bmpToByteArray(img, true);
            } catch (Exception e) {
                message.thumbData = null;
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("enterprise");
        req.message = message;
        // wSession 0 picks the timeline; 1 or any other value picks a chat session.
        req.scene = (wSession == 0) ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession; // 好友或者朋友圈
        // Returns whatever the application's WeChat API reports from sendReq.
        return mApplication.getWXApi().sendReq(req);
    }

    /**
     * WeiXin share
     *
     * @param wSession    0 shares to the timeline, any other value to a chat session
     */
    protected boolean share2WX(int resId, String title, String description, String webPageUrl,
                               int wSession) {

        // Same message as the file-path overload, but the thumbnail comes from a drawable resource
        // and is always attempted.
        WXWebpageObject pageObject = new WXWebpageObject();
        pageObject.webpageUrl = webPageUrl;
        WXMediaMessage message = new WXMediaMessage(pageObject);
        message.title = title;
        message.description = description;

        try {
            // A failure anywhere in decoding, scaling or converting is caught and leaves the
            // message without a thumbnail.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
            Bitmap img = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
            bitmap.recycle();
            message.thumbData = ImageUtil.bmpToByteArray(img, true);
        } catch (Exception e) {
            message.thumbData = null;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("enterprise");
        req.message = message;
        req.scene = (wSession == 0) ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession; // 好友或者朋友圈
        return mApplication.getWXApi().sendReq(req);
    }

    /**
     * With null the id is only the millisecond time; otherwise the type prefixes it, so
     * "enterprise" at time 42 yields "enterprise42".
     */
    protected String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * HTTP response
     *
     * @return true only when the request succeeded
     */
    protected boolean HttpResponse(NetStatus currentNetStatus, String msg, boolean showToast) {
        // When showToast is set, msg is shown for every non-success status, offline included,
        // before any forced logout.
        if (showToast && currentNetStatus != NetStatus.state_success) {
            showShortToast(msg);
        }
        switch (currentNetStatus) {
            case state_success:
                return true;
            // Falls through to default after the optional logout, so offline always returns false.
            case state_offline:
                // the token is timeout.
                if (!TextUtils.isEmpty(mApplication.getBaseToken())) {
                    mApplication.setMyself(null);
                    mApplication.setBaseToken("");
                    mApplication.setUserId("");
                    // Read in onActivityResult to tell a forced logout apart from an ordinary
                    // login request.
                    mApplication.addTempData("is_force_logout", true);
                    toLoginActivity();
                }
            default:
                return false;
        }
    }

    /**
     * Started for a result so a cancelled login can be handled in onActivityResult.
     */
    protected void toLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cast expects a Boolean; a missing entry gives null, which the condition below treats
        // as false.
        Boolean flag = (Boolean) mApplication.getTempData("is_force_logout");
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED
                && (flag != null && flag)) {
            // Stores the flag as true again; it is not cleared on this path.
            mApplication.addTempData("is_force_logout", true);
            // Only when the user backs out of a forced-logout login: the navigation screen opens
            // with a cancel action, and the logout message goes to the receiver registered under
            // NavigationActivity's class name.
            startActivity(new Intent(this, NavigationActivity.class)
                    .setAction("intent_cancel_login"));
            Message message = Message.obtain();
            message.what = ConstantSet.MSG_KEY_LOGOUT;
            mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName()
                    , message);
        }
    }
}
