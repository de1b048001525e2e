/*
 * Builds the profile tab: it shows the signed-in user's name, shortened phone number, avatar and
 * current company, and turns taps on each row into navigation, logout, cache clearing, QR scanning
 * or sharing. onCreateView binds the views through initView and then calls refreshFragment, which
 * picks the signed-in or signed-out layout from the user's status and ends in updateCompanyData.
 * Results from the account and company screens come back through onActivityResult and either
 * redraw the view or notify NavigationActivity through the application's tab broadcast manager.
 * Sharing goes through one lazily built ShareDialog whose chosen type routes to SMS, a system
 * chooser or share2WX; Weibo and QQ first need a logo image written to disk.
 */
package tj.proj.org.aprojectenterprise.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.squareup.picasso.Picasso;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.NavigationActivity;
import tj.proj.org.aprojectenterprise.activity.login.LoginActivity;
import tj.proj.org.aprojectenterprise.activity.map.DownLoadMapActivity;
import tj.proj.org.aprojectenterprise.activity.mine.AboutUsActivity;
import tj.proj.org.aprojectenterprise.activity.mine.AccountSettingActivity;
import tj.proj.org.aprojectenterprise.activity.mine.ChangePwdActivity;
import tj.proj.org.aprojectenterprise.activity.mine.ClearCacheAsyncTask;
import tj.proj.org.aprojectenterprise.activity.mine.CompanyLocatedActivity;
import tj.proj.org.aprojectenterprise.activity.mine.FeedbackActivity;
import tj.proj.org.aprojectenterprise.activity.mine.MySettingActivity;
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.User;
import tj.proj.org.aprojectenterprise.sinaweibo.AccessTokenKeeper;
import tj.proj.org.aprojectenterprise.sinaweibo.WBShareActivity;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.uis.dialogs.ShareDialog;
import tj.proj.org.aprojectenterprise.utils.PreferencesUtil;
import tj.proj.org.aprojectenterprise.utils.Util;

import zxing.CaptureActivity;

/**
 * 我的Fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Clickable rows of the profile list; initView registers this fragment as the click listener
     * of each, and onClick dispatches on their ids.
     */
    private LinearLayout groupUserInfo, groupCompany,
            groupModifyPassword, groupFeedback, groupClearCache,
            groupQRCode, groupOfflineMap, groupShare, groupAboutUs;
    /**
     * Logout button, shown only while refreshFragment finds a signed-in user.
     */
    private Button btn_exit;

    private CircleImageView userIcon, companyLogoImage;
    /**
     * Filled by refreshFragment and updateCompanyData, and set to empty text when no user or no
     * company applies.
     */
    private TextView nameText, phoneText, companyNameText;

    //请求码
    private static final int REQUEST_UPDATE_NAME = 0x100;
    /**
     * Codes follow on from 0x100 (256), so this one is 0x101 (257) and the company code is 0x102
     * (258); onActivityResult matches them to decide what to redraw.
     */
    private static final int REQUEST_CHANGE_PWD = REQUEST_UPDATE_NAME + 1;
    private static final int REQUEST_COMPANY_LOCATED = REQUEST_CHANGE_PWD + 1;

    //分享弹窗
    private ShareDialog shareDialog;

    /**
     * Holds the handler for the Weibo single sign-on started in shareToWeibo; each new
     * authorization replaces it.
     */
    private SsoHandler mSsoHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with attach set to false leaves adding the view to the container to the
        // fragment framework.
        View root = inflater.inflate(R.layout.fragment_mine, container, false);
        initView(root);
        // refreshFragment must run after initView because it writes to the view fields that
        // initView assigns.
        refreshFragment();
        return root;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Left empty; the data is shown directly from onCreateView and refreshFragment instead.
     */
    @Override
    protected void lazyLoad() {
    }

    @Override
    public void refreshFragment() {
        // Status 1 and -1 both count as signed in; a null user, an empty id or status 0 falls to
        // the signed-out branch.
        User user = mApplication.getMyself();
        if (user != null && !Util.isEmpty(user.getId())
                && (user.getStatus() == 1 || user.getStatus() == -1)) { //已登录
            nameText.setText(user.getName());
            phoneText.setText(Util.shortMobileNo(user.getPhone()));
            // With no avatar URL the image view keeps what it showed before; the placeholder and
            // error resource cover loading and failed downloads.
            if (!TextUtils.isEmpty(user.getAvatarUrl())) {
                Picasso.with(getActivity()).load(user.getAvatarUrl())
                        .placeholder(R.mipmap.user_default_icon)
                        .error(R.mipmap.user_default_icon)
                        .resizeDimen(R.dimen.mine_user_icon_size, R.dimen.mine_user_icon_size)
                        .centerCrop().into(userIcon);
            }
            groupModifyPassword.setVisibility(View.VISIBLE);
            btn_exit.setVisibility(View.VISIBLE);
            groupCompany.setVisibility(View.VISIBLE);
        } else { //未登录
            groupModifyPassword.setVisibility(View.GONE);
            btn_exit.setVisibility(View.GONE);
            groupCompany.setVisibility(View.GONE);
            // The default icon goes through the same resize and center crop, so the signed-out
            // avatar has the same size as a downloaded one.
            Picasso.with(getActivity()).load(R.mipmap.user_default_icon)
                    .placeholder(R.mipmap.user_default_icon)
                    .error(R.mipmap.user_default_icon)
                    .resizeDimen(R.dimen.mine_user_icon_size, R.dimen.mine_user_icon_size).centerCrop().into(userIcon);
            nameText.setText("");
            phoneText.setText("");
        }
        // Runs after both branches, so it can hide the company row again even when the signed-in
        // branch just made it visible.
        updateCompanyData();
    }

    private void initView(View view) {
        // The shared title bar is reused: its back icon is hidden and its right icon is wired to
        // onClick, where it opens MySettingActivity.
        view.findViewById(R.id.common_back_icon).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.common_title)).setText("我的");

        groupUserInfo = (LinearLayout) view.findViewById(R.id.group_user_info);
        userIcon = (CircleImageView) view.findViewById(R.id.user_icon);
        nameText = (TextView) view.findViewById(R.id.tv_user_name);
        phoneText = (TextView) view.findViewById(R.id.tv_user_phone);
        groupCompany = (LinearLayout) view.findViewById(R.id.group_my_company);
        companyLogoImage = (CircleImageView) view.findViewById(R.id.my_company_logo);
        companyNameText = (TextView) view.findViewById(R.id.my_company_name);
        groupModifyPassword = (LinearLayout) view.findViewById(R.id.group_modify_password);
        groupFeedback = (LinearLayout) view.findViewById(R.id.group_feedback);
        groupClearCache = (LinearLayout) view.findViewById(R.id.group_clear_cache);
        groupQRCode = (LinearLayout) view.findViewById(R.id.group_qr_code);
        groupOfflineMap = (LinearLayout) view.findViewById(R.id.group_offline_map);
        groupShare = (LinearLayout) view.findViewById(R.id.group_share);
        groupAboutUs = (LinearLayout) view.findViewById(R.id.group_about_us);
        btn_exit = (Button)view.findViewById(R.id.btn_exit);

        groupUserInfo.setOnClickListener(this);
        groupCompany.setOnClickListener(this);
        groupModifyPassword.setOnClickListener(this);
        groupFeedback.setOnClickListener(this);
        groupClearCache.setOnClickListener(this);
        groupQRCode.setOnClickListener(this);
        groupOfflineMap.setOnClickListener(this);
        groupShare.setOnClickListener(this);
        groupAboutUs.setOnClickListener(this);
        btn_exit.setOnClickListener(this);
        view.findViewById(R.id.common_right_icon).setOnClickListener(this);

        // Password and logout start hidden; refreshFragment shows them only for a signed-in user.
        groupModifyPassword.setVisibility(View.GONE);
        btn_exit.setVisibility(View.GONE);
    }

    /**
     * Shows the company only when the list is non-empty and getCurCompany returns one; a null or
     * empty list clears the name and makes the logo INVISIBLE, which keeps its space in the
     * layout.
     */
    private void updateCompanyData() {
        List<BaseCompany> companies = mApplication.getMyself().getCompanyList();
        if (null != companies && companies.size() != 0) {
            BaseCompany company = mApplication.getMyself().getCurCompany();
            // A non-empty list with no current company hides the whole company row and skips the
            // logo load.
            if (company == null) {
                groupCompany.setVisibility(View.GONE);
                return;
            } else if (groupCompany.getVisibility() == View.GONE) {
                groupCompany.setVisibility(View.VISIBLE);
            }
            companyNameText.setText(company.getName());
            // Undoes the INVISIBLE state that the empty-list branch below leaves behind.
            if (companyLogoImage.getVisibility() == View.INVISIBLE) {
                companyLogoImage.setVisibility(View.VISIBLE);
            }
            // Picasso rejects an empty path string but treats null as no image and shows the
            // placeholder, so an empty URL is turned into null and the default company logo
            // appears.
            Picasso.with(getActivity()).load(TextUtils.isEmpty(company.getImgUrl()) ? null : company.getImgUrl())
                    .placeholder(R.mipmap.default_company_display_logo)
                    .error(R.mipmap.default_company_display_logo)
                    .resizeDimen(R.dimen.mine_company_logo_size, R.dimen.mine_company_logo_size).centerCrop()
                    .into(companyLogoImage);
        } else {
            companyNameText.setText("");
            companyLogoImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 实现点击事件处理函数
     *
     * @param view 控件
     */
    @Override
    public void onClick(View view) {
        // Dispatches on the tapped view's id; any id not listed is ignored.
        switch (view.getId()) {
            case R.id.btn_exit:{
                // Type 0 is the only type showConfirmDialog acts on, and it means logout.
                showConfirmDialog(0, "退出登录吗?", "退出", "取消");
            }break;
            case R.id.common_right_icon:
                startActivity(new Intent(getActivity(), MySettingActivity.class));
                break;
            case R.id.group_user_info:{
                //个人信息
                User user = mApplication.getMyself();
                // Status 0 opens LoginActivity with request code 546, which no case in
                // onActivityResult matches; status 1 or -1 opens account settings. A null user or
                // any other status does nothing.
                if(user != null && user.getStatus() == 0){
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class),546);
                }else if(user != null && (user.getStatus() == 1 || user.getStatus() == -1)){
                    startActivityForResult(new Intent(getActivity(), AccountSettingActivity.class), REQUEST_UPDATE_NAME);
                }
            }break;
            case R.id.group_modify_password:
                //修改密码
                startActivityForResult(new Intent(getActivity(), ChangePwdActivity.class), REQUEST_CHANGE_PWD);
                break;
            case R.id.group_my_company:
                //我的公司
                startActivityForResult(new Intent(getActivity(), CompanyLocatedActivity.class), REQUEST_COMPANY_LOCATED);
                break;
            case R.id.group_feedback:
                //意见反馈
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.group_clear_cache:
                //清除缓存
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case R.id.group_qr_code:
                //二维码扫描
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                break;
            case R.id.group_offline_map:
                //离线地图
                startActivity(new Intent(getActivity(), DownLoadMapActivity.class));
                break;
            case R.id.group_share:
                //分享
                showShareDialog();
                break;
            case R.id.group_about_us:
                //关于我们
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
        }
    }

    @Override
    protected void onPermissionRequestCallBack(boolean permissionGranted) {
        // Only a granted permission leads to the confirmation dialog; a denial shows a toast and
        // nothing is cleared.
        if(permissionGranted){
            new ConfirmDialog(getActivity()).showDialog("是否确定清除缓存？",
                    "确定", "取消",
                    new ConfirmDialog.OnDialogBtnClickListener() {
                        @Override
                        public void onDialogBtnClick(boolean confirmFlag) {
                            if(confirmFlag){
                                // The task runs with the given progress message; per the toasts, a
                                // false clearResult means clearing was interrupted before it
                                // finished.
                                new ClearCacheAsyncTask(getActivity(), true,
                                        "清除缓存中...", new ClearCacheAsyncTask.OnClearCacheListener() {
                                    @Override
                                    public void onClearCache(boolean clearResult) {
                                        if(clearResult){
                                            showShortToast("缓存已清除！");
                                        }else{
                                            showShortToast("已中断缓存清除！");
                                        }
                                    }
                                }).execute();
                            }
                        }
            });
        }else{
            showShortToast("清除缓存需要SDCard的权限!");
        }
    }

    //退出登录的确认框
    private void showConfirmDialog(final int type, String msg, String firBtnName, String secBtnName) {
        // Only a confirmed tap with type 0 does anything; cancelling closes the dialog with no
        // changes.
        new ConfirmDialog(getActivity()).showDialog(msg, firBtnName, secBtnName,
                new ConfirmDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onDialogBtnClick(boolean confirmFlag) {
                        if (confirmFlag) {
                            if (type == 0 ) { //退出登录
                                User myself = mApplication.getMyself();
                                // Status -1 signs out by resetting the status to 0 and keeping the
                                // user object, so refreshFragment shows the signed-out layout, and
                                // NavigationActivity gets MSG_KEY_SLIDING_CONTROL with arg1 set to
                                // 0.
                                if ( myself.getStatus() == -1) { // 状态为-1时只重置状态，不清除用户信息
                                    myself.setStatus(0);
                                    refreshFragment();
                                    //通知MainActivity
                                    Message message = Message.obtain();
                                    message.what = ConstantSet.MSG_KEY_SLIDING_CONTROL;
                                    message.arg1 = 0;
                                    mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), message);
                                } else {
                                    // Any other status wipes the saved password, the in-memory
                                    // user and the token, then sends MSG_KEY_LOGOUT; this path
                                    // does not redraw the fragment itself, and clearLoginData does
                                    // that when invoked.
                                    clearCurUserInfo();
                                    //通知MainActivity
                                    Message message = Message.obtain();
                                    message.what = ConstantSet.MSG_KEY_LOGOUT;
                                    mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), message);
                                }
                            }
                        }
                    }
                }
        );
    }
    //退出登录时候的处理
    @Override
    public void clearLoginData(){
        // With the user cleared, refreshFragment takes the signed-out branch.
        refreshFragment();
    }
    //清除当前登录用户的信息
    private void clearCurUserInfo() {
        // Only the stored password is blanked; the stored phone number, which shareToWeibo reads
        // as its token key, is left in place.
        new PreferencesUtil(getActivity()).saveString("user_pwd", ""); //清空登录密码缓存
        //清空当前登录用户信息
        mApplication.setMyself(null);
        //清空token
        mApplication.setBaseToken("");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, including a cancelled screen, leaves the view
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // REQUEST_CHANGE_PWD has no case here, so a password change result falls to
                // default.
                case REQUEST_UPDATE_NAME:
                    //名称修改
                    User user = mApplication.getMyself();
                    nameText.setText(user.getName());
                    refreshFragment();
                    break;
                case REQUEST_COMPANY_LOCATED:
                    //公司切换
                    updateCompanyData();
                    //通知MainActivity公司已切换
                    Message message = Message.obtain();
                    message.what = ConstantSet.MSG_KEY_UPDATE_OPERATION;
                    mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), message);
                    break;
                default:
                    break;
            }
        }
    }

    //显示分享界面
    private void showShareDialog() {
        // Built on first use with its listener and reused afterwards; later taps only call show.
        if (null == shareDialog) {
            shareDialog = new ShareDialog(getActivity());
            shareDialog.setmActionResult(new ShareDialog.OnDailogActionResult() {
                @Override
                public void onDailogActionResult(int shareType) {
                    // Type 99 opens the system chooser, 1 and 2 both call share2WX and differ only
                    // in the last argument (1 or 0), 3 opens an SMS composer, and 4 and 5 need the
                    // logo on disk first; other types are ignored.
                    switch (shareType) {
                        case 99://分享
                            shareToOther();
                            break;
                        case 1://微信
                            share2WX(R.mipmap.logo, getString(R.string.app_name),
                                    "商砼企业及施工企业管理司机端的智能APP，为供需双方创造更大的价值。",
                                    "http://download.example/app.html",1);
                            break;
                        case 2://微信
                            share2WX(R.mipmap.logo, getString(R.string.app_name),
                                    "商砼企业及施工企业管理司机端的智能APP，为供需双方创造更大的价值。",
                                    "http://download.example/app.html",0);
                            break;
                        case 3://信息
                            // The bare sms: URI leaves the recipient empty; the text goes in the
                            // sms_body extra as app name, newline, description and then the link
                            // with no space before it.
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
                            intent.putExtra("sms_body", getString(R.string.app_name) + "\n" + "商砼企业及施工企业管理司机端的智能APP，为供需双方创造更大的价值。" +
                                    "http://download.example/app.html");
                            startActivity(intent);
                            break;
                        case 4://微博
                        case 5://qq
                            takeLogoImage(shareType);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        shareDialog.show();
    }

    //获取分享的App图标
    private void takeLogoImage(int shareType) {
        // The picture directory is created on demand; if mkdirs fails, the share stops with a
        // failure toast.
        File takeFile = new File(ConstantSet.DIR_PICTURE);
        if (!takeFile.exists()) {
            if (!takeFile.mkdirs()) {
                showShortToast("分享图片失败！");
                return;
            }
        }
        String saveFile = ConstantSet.LOGO_LOCAL_IMAGE_PATH + ".jpg";
        File saveImage = new File(saveFile);
        // The logo is written only when the file is absent; later shares reuse the existing file
        // without rewriting it.
        if (!saveImage.exists()) { //图标文件不存在时写入
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(saveFile);
                // Decodes the mipmap logo and writes it as a JPEG at quality 100 to the fixed path
                // ending in .jpg.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            } catch (FileNotFoundException e) {
                // If the file cannot be opened, the message is toasted and neither share runs.
                e.printStackTrace();
                showShortToast(e.getMessage());
                return;
            } finally {
                // The stream is flushed and closed whether or not writing succeeded; a failure
                // while closing is only logged.
                if (null != outputStream) {
                    try {
                        outputStream.flush();
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Type 5 goes to QQ and type 4 to Weibo, and both get the same local file path.
        if (shareType == 5){
            shareToQQFriend(saveFile);
        }else if(shareType == 4){
            shareToWeibo(saveFile);
        }
    }

    // 分享到新浪微博
    private void shareToWeibo(final String imgPath) {
        // Tokens are stored per user under the saved phone number, so a different phone needs its
        // own authorization.
        final String phone_key = getPreferencesUtil().getString("user_phone");
        // 读取已保存的 AccessToken
        Oauth2AccessToken mAccessToken = AccessTokenKeeper
                .readAccessToken(getActivity(), phone_key);
        // A saved token that is still valid skips authorization and opens the share screen at
        // once.
        if (mAccessToken != null && mAccessToken.isSessionValid()) {
            startWeiboShareActivity(imgPath);
        } else {
            // Builds the auth request from the app key, the redirect address and the requested
            // scopes, then starts single sign-on.
            AuthInfo mAuthInfo = new AuthInfo(getActivity(), "YOUR_WEIBO_APP_KEY",
                    "https://api.weibo.com/oauth2/default.html",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
            mSsoHandler = new SsoHandler(getActivity(), mAuthInfo);
            mSsoHandler.authorize(new WeiboAuthListener() {

                @Override
                public void onComplete(Bundle values) {
                    // 从 Bundle 中解析 Token
                    Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                    // Only a valid parsed token is saved under the same phone key and followed by
                    // the share; an invalid token, a cancel or an exception each end with a toast
                    // and no share.
                    if (mAccessToken != null && mAccessToken.isSessionValid()) {
                        //保存 Token
                        AccessTokenKeeper
                                .writeAccessToken(getActivity(), mAccessToken, phone_key);
                        showShortToast(R.string.weibosdk_auth_success);
                        startWeiboShareActivity(imgPath);
                    } else {
                        String message = getString(R.string.weibosdk_auth_failed);
                        showShortToast(message);
                    }
                }

                @Override
                public void onCancel() {
                    showShortToast(getString(R.string.weibosdk_auth_canceled));
                }

                @Override
                public void onWeiboException(WeiboException e) {
                    showShortToast(getString(R.string.weibosdk_auth_failed));
                }
            });
        }
    }

    /**
     * Passes the text, local image path and link as intent extras to WBShareActivity, with
     * key_share_type set to 2.
     */
    private void startWeiboShareActivity(String imgPath) {
        Intent sharIntent = new Intent(getActivity(), WBShareActivity.class);
        sharIntent.putExtra("share_content", "商砼企业及施工企业管理司机端的智能APP，为供需双方创造更大的价值。");
        sharIntent.putExtra("share_img_url", imgPath);
        sharIntent.putExtra("share_url", "http://download.example/app.html");
        sharIntent.putExtra("key_share_type", 2);
        startActivity(sharIntent);
    }


    /**
     * Receives the outcome of shareToQQ: success casts the response to JSONObject and passes it to
     * doComplete, which does nothing here; an error toasts its code, message and detail, and a
     * cancel toasts onCancel.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {
        }

        @Override
        public void onError(UiError e) {
            showShortToast("code:" + e.errorCode + ", msg:"
                    + e.errorMessage + ", detail:"
                    + e.errorDetail);
        }

        @Override
        public void onCancel() {
            showShortToast("onCancel");
        }
    }

    /**
     * Builds the share bundle with the title, summary, target link, local logo path and app name,
     * and sends it through the Tencent API object held by the application, with a new
     * BaseUiListener for the result.
     */
    private void shareToQQFriend(String imgPath) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getString(R.string.app_name));
        params.putString("summary",
                "商砼企业及施工企业管理司机端的智能APP，为供需双方创造更大的价值。");
        params.putString("targetUrl", "http://download.example/app.html");
        params.putString("imageLocalUrl", imgPath);
        params.putString("appName", getString(R.string.app_name));
        params.putString("cflag", "其他附加功能");
        mApplication.getTencentApi().shareToQQ(getActivity(), params, new BaseUiListener());
    }

    /**
     * Sends plain text, the description followed directly by the link, to any app that accepts
     * ACTION_SEND with a text type, and uses the app name as the subject.
     */
    private void shareToOther() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));  //为邮件添加主题
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT,
                "商砼企业及施工企业管理司机端的智能APP，为供需双方创造更大的价值。"
                        + "http://download.example/app.html");   //分享的信息
        // The new-task flag is set on the wrapped intent, and createChooser then lets the user
        // pick the target app with the title shown here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, "分享"));
    }
}
