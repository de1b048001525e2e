/*
 * Abstract base for the app's fragments that adds one-time lazy loading, session handling and
 * shared UI helpers. Visibility hints and the isPrepared flag together gate a single lazyLoad
 * call. Network results pass through HttpResponse, which on an offline status clears the stored
 * session and opens LoginActivity. onActivityResult then broadcasts login success or logout to
 * NavigationActivity. Permission requests are either answered at once or sent through
 * PermissionActivity. The result goes either to the built-in phone-call flow, when
 * requestPhonePermission started it, or to the onPermissionRequestCallBack hook.
 */
package tj.proj.org.aprojectenterprise.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.activity.NavigationActivity;
import tj.proj.org.aprojectenterprise.activity.PermissionActivity;
import tj.proj.org.aprojectenterprise.activity.login.LoginActivity;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.uis.dialogs.PlayTelConfirmDialog;
import tj.proj.org.aprojectenterprise.utils.ConnectivityHelper;
import tj.proj.org.aprojectenterprise.utils.ImageUtil;
import tj.proj.org.aprojectenterprise.utils.LoginUtils;
import tj.proj.org.aprojectenterprise.utils.PermissionUtil;
import tj.proj.org.aprojectenterprise.utils.PreferencesUtil;
import tj.proj.org.aprojectenterprise.utils.Util;

/**
 * Function: Fragment基类
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Request code for LoginActivity. It differs from PERMISSION_REQUEST_CODE (0x222 is 546, the
     * other is 1281), so onActivityResult can tell the two results apart.
     */
    protected static final int LOGIN_REQUEST_CODE = 0x222;

    /**
     * Set in onAttach. Login status, preferences, sharing and HttpResponse all read it, so they
     * need the fragment attached first.
     */
    protected AProjectApplication mApplication;
    /**
     * Set only when the host activity implements FragmentCallBack; otherwise it stays null.
     */
    protected FragmentFactory.FragmentCallBack mFragmentCallBack;

    protected String TAG = "";

    protected int count_per_page = 15;

    private PreferencesUtil mPreferencesUtil;

    private PermissionUtil permissionUtil;

    private final int PERMISSION_REQUEST_CODE = 1281;

    //Fragment的View加载完毕的标记
    protected boolean isPrepared;
    //Fragment对用户可见的标记
    protected boolean isVisible;
    //标识是否第一次加载数据
    protected boolean firstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until onCreate runs, TAG is empty, so setUserVisibleHint calls made before then log with
        // no tag.
        TAG = this.getClass().getSimpleName();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.i(TAG, "setUserVisibleHint()--->" + isVisibleToUser);
        if (this == null) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // isVisible turns true only while firstLoad is still set. After the first load, every
        // later hint, true or false, leaves it false, so onVisible never loads again.
        if (isVisibleToUser && firstLoad) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
        }
    }

    /**
     * 懒加载，仅当fragment对用户可见时触发。
     */
    protected void onVisible() {
        Log.i(TAG, "onVisible()");
        // Both flags are required because a hint can arrive before the view exists. Nothing in
        // this class sets isPrepared, so lazyLoad never runs until a subclass sets it.
        if(isVisible && isPrepared) {
            // Cleared before lazyLoad, so a second visible hint does not load again.
            firstLoad = false;
            lazyLoad();
        }
    }

    /**
     * 不可见时触发。
     */
    protected void onInvisible() {

    }

    /**
     * 数据懒加载。
     */
    protected abstract void lazyLoad();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mApplication = (AProjectApplication) activity.getApplication();
        if (activity instanceof FragmentFactory.FragmentCallBack) {
            mFragmentCallBack = (FragmentFactory.FragmentCallBack) activity;
        }
    }

    protected int getLoginStatus() {
        // Requires the application to hold a non-null current user.
        return mApplication.getMyself().getStatus();
    }

    protected boolean isLogined() {
        // Status 1 counts as logged in; any other value counts as not logged in.
        return getLoginStatus() == 1;
    }

    protected void showShortToast(String text) {
        Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
    }

    protected void showShortToast(int txtId) {
        Toast.makeText(getActivity(), txtId, Toast.LENGTH_SHORT).show();
    }

    public void showTopToast(String text, int duration) {
        LoginUtils.showToastMessage(getActivity(), text, duration);
    }

    public void showTopToast(int text, int duration) {
        LoginUtils.showToastMessage(getActivity(), getActivity().getString(text), duration);
    }

    public void showTopToast(int type, String text, int duration) {
        LoginUtils.showToastMessage(getActivity(), type, text, duration);
    }

    protected void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public PreferencesUtil getPreferencesUtil() {
        // Cached on the first call. It reads mApplication, so call it only after onAttach.
        if (mPreferencesUtil == null) {
            mPreferencesUtil = mApplication.getPreferencesUtil();
        }
        return mPreferencesUtil;
    }

    /**
     * 分享对象
     */
    protected boolean share2WX(int mImageId, String mTitle, String mDescription, String url, int scene) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = mTitle;
        msg.description = mDescription;
        try {
            // Any failure while decoding or scaling the icon only drops the thumbnail; the share
            // request is still sent.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), mImageId);
            // The thumbnail is always 100x100 pixels, whatever the source size. The full bitmap is
            // recycled right after because only the scaled copy is used.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
            bmp.recycle();
            msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
        } catch (Exception e) {
            msg.thumbData = null;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("enterprise");
        req.message = msg;
        //朋友圈将（1）改为（0）发送给朋友
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // Returns the boolean from sendReq on the application's WX API.
        boolean flag = mApplication.getWXApi().sendReq(req);
        return flag;
    }

    protected String buildTransaction(String type_prefix) {
        // A null prefix gives just the millisecond timestamp; "enterprise" gives "enterprise"
        // followed by that timestamp.
        return type_prefix == null ? String.valueOf(System.currentTimeMillis()) : type_prefix + System.currentTimeMillis();
    }

    /**
     * Returns true only for state_success. When isToast is set, resMsg is shown for every other
     * status.
     */
    protected boolean HttpResponse(NetStatus resType, String resMsg, boolean isToast) {
        if (isToast && resType != NetStatus.state_success) {
            showShortToast(resMsg);
        }
        switch (resType) {
            case state_success:
                return true;
            case state_offline:
                //用户下线或过期
                if (!TextUtils.isEmpty(mApplication.getBaseToken())) {
                    //既然token都没有了，直接提出登录
                    mApplication.setMyself(null);
                    mApplication.setBaseToken("");
                    mApplication.setUserId("");
                    //记录被踢出的原因
                    mApplication.addTempData("is_force_logout", true);
                    //登录注册界面
                    toLoginActivity();
                }
                break;
            default:
                break;
        }
        return false;
    }

    protected void toLoginActivity() {
        Intent login = new Intent(getActivity(),LoginActivity.class);
        // Started for result from this fragment, so the answer returns to its own onActivityResult
        // with LOGIN_REQUEST_CODE.
        startActivityForResult(login, LOGIN_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == LOGIN_REQUEST_CODE) {
            if (Activity.RESULT_OK == resultCode) {
                // Login success is not handled here. It is sent to NavigationActivity, keyed by
                // class name, through the tab broadcast manager.
                Message message = Message.obtain();
                message.what = ConstantSet.MSG_KEY_LOGIN_SUC;
                mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), message);
            } else {
                Boolean is_force_logout = (Boolean) mApplication.getTempData("is_force_logout");
                // The null check covers a login screen opened without a forced logout. In that
                // case, cancelling does nothing.
                if (is_force_logout != null && is_force_logout) {
                    Log.i("MainActivity", "BaseFragment onActivityResult()-->用户被挤下线，放弃重新登录！");
                    // A forced-out user who declines to log in again is taken back to
                    // NavigationActivity, which then gets the logout message.
                    mApplication.getActivityStackManager().popToTargetActivity(NavigationActivity.class);

                    Message message = Message.obtain();
                    message.what = ConstantSet.MSG_KEY_LOGOUT;
                    mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), message);
                }
            }
        }
        // PermissionActivity answers 1 when a permission was refused; any other result counts as granted.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            dispatchPermissionCallBack(resultCode != PermissionActivity.PERMISSIONS_DENIED);
        }
    }

    public final boolean isNetAvailable() {
        return ConnectivityHelper.isConnectivityAvailable(getActivity());
    }

    public abstract void refreshFragment();

    public abstract void clearLoginData();

    protected void playPhone(final String tel) {
        if (TextUtils.isEmpty(tel)) {
            return;
        }

        // Exact string comparison: the same number written in a different format than the stored
        // phone is not caught.
        if (tel.equals(mApplication.getMyself().getPhone())) {
            showShortToast("这是您自己哦！");
            return;
        }

        ConfirmDialog mConfirmDialog = new ConfirmDialog(getActivity());
        mConfirmDialog.showDialog("拨号 " + Util.formatPhoneNO(tel) + "?", "拨号", "取消", new ConfirmDialog.OnDialogBtnClickListener() {

            @Override
            public void onDialogBtnClick(boolean isOK) {
                if (isOK) {
                    // ACTION_CALL places the call directly rather than opening the dialer, which
                    // is why CALL_PHONE is checked next.
                    Intent myIntentDial = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tel));

                    // Without the permission, a confirmed click silently does nothing.
                    // requestPhonePermission is the path that obtains the permission before
                    // reaching here.
                    if (getActivity().checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        // 没有操作该权限
                        return;
                    }
                    startActivity(myIntentDial);
                }
            }
        });
    }


    /******************************************************************************************************************/
    //request permission

    protected void requestPermission(String... permissions) {
        // Below API 23, and for a null or empty list, the callback fires synchronously with true.
        if (Build.VERSION.SDK_INT < 23 || permissions == null || permissions.length == 0) {//目前的手机权限都获取了,直接执行方法
            dispatchPermissionCallBack(true);
        } else {
            if (permissionUtil == null) {
                permissionUtil = new PermissionUtil(getContext());
            }
            // 检测是否有未允许的权限，有，则先请求
            if (permissionUtil.permissionSet(permissions)) {
                // In this branch, the answer arrives later through onActivityResult with
                // PERMISSION_REQUEST_CODE.
                startPermissionActivity(permissions);
            }else {
                dispatchPermissionCallBack(true);
            }
        }
    }

    private void startPermissionActivity(String... permissions) {
        Intent intent = new Intent(getActivity(), PermissionActivity.class);
        intent.putExtra("tj.project.permission.request", permissions);
        startActivityForResult(intent, PERMISSION_REQUEST_CODE);
    }

    /**
     * No-op hook for subclasses. It receives every permission result that requestPhonePermission
     * did not start.
     */
    protected void onPermissionRequestCallBack(boolean hasPermission) {

    }

    protected void dispatchPermissionCallBack(boolean hasPermission) {
        // The route is decided by isPhonePermissionRequest at the moment the result is delivered,
        // not when the request was made.
        if (isInterceptPermissionCallBack()) {
            phonePermissionRequest(hasPermission);
        } else {
            onPermissionRequestCallBack(hasPermission);
        }
    }

    /******************************************************************************************************************/
    //phone permission

    // 是否为拨打电话的权限请求
    private boolean isPhonePermissionRequest = false;

    protected boolean isInterceptPermissionCallBack() {
        return isPhonePermissionRequest;
    }

    private void phonePermissionRequest(boolean hasPermission) {
        if (!hasPermission) {
            showShortToast("需要拨打电话权限才能正常使用该功能!");
        } else {
            playPhone();
        }
        // Reset after every phone result, so the next permission result goes to
        // onPermissionRequestCallBack.
        isPhonePermissionRequest = false;
    }

    protected String tel;
    protected String shortTel;

    /**
     * The numbers are kept in fields because the permission answer may arrive later. Either number
     * may be empty.
     */
    protected void requestPhonePermission(String tel, String shortTel) {
        this.tel = tel;
        this.shortTel = shortTel;
        isPhonePermissionRequest = true;
        requestPermission(Manifest.permission.CALL_PHONE);
    }

    private void playPhone() {
        // Example: tel "123" with shortTel empty dials "123". With both empty, playPhone(tel)
        // returns at its empty check and nothing happens.
        if (TextUtils.isEmpty(shortTel) || TextUtils.isEmpty(tel)) {
            if (!TextUtils.isEmpty(shortTel)) {
                playPhone(shortTel);
            } else {
                playPhone(tel);
            }
        } else {
            // When both numbers are present, the user picks one, then the usual confirm dialog
            // follows.
            PlayTelConfirmDialog playTelConfirmDialog = new PlayTelConfirmDialog(getContext());
            playTelConfirmDialog.showSelectPhoneDialog(tel, shortTel, new PlayTelConfirmDialog.OnPhoneSelectListener() {
                @Override
                public void onPhoneSelect(String phoneNO) {
                    playPhone(phoneNO);
                }
            });
        }
    }

}
