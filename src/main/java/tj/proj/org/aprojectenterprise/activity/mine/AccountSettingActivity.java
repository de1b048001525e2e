/*
 * Edits the signed-in user's display name and avatar and saves them to the server. The name, phone
 * and avatar URL are read from the application's User into the views, and the name field gets a
 * TextCountLimitWatcher with a limit of 20. Picking a photo through the camera base class calls
 * doImageBitmap, which stores the local path in icon_url and sets isChangeIcon. Saving calls
 * updateData, which sends one request tagged with a task flag. onCallBack then branches on that
 * flag, writes the stored userName and avatar back to the application's User, and finishes with
 * RESULT_OK.
 */
package tj.proj.org.aprojectenterprise.activity.mine;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.NewCommonCameraActivity;
import tj.proj.org.aprojectenterprise.activity.image.PictureBrowserActivity;
import tj.proj.org.aprojectenterprise.entitys.AccountEntity;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.User;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.uis.dialogs.ActionItem;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.MultipartDataUtil;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.RippleBackground;
import tj.proj.org.aprojectenterprise.views.TextCountLimitWatcher;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class AccountSettingActivity extends NewCommonCameraActivity implements OnAjaxCallBack {

    /**
     * Task flags are passed as the last argument of supportRequest and come back as the flag
     * argument of onCallBack, where they pick the parser for the response.
     */
    private final static int CHANGE_NAME_TASK = 1;//改名请求的标志
    private final static int CHANGE_IMAGE_TASK = 2;//改头像请求的标志

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.activity_setting_user_icon)
    private CircleImageView user_icon;
    @ViewInject(R.id.ly_head)
    private LinearLayout lyHead;  //头像部分
    @ViewInject(R.id.activity_setting_true_name)
    private EditText userNameText;//姓名
    @ViewInject(R.id.activity_setting_user_phone)
    private TextView userPhoneText;//电话
    @ViewInject(R.id.activity_setting_btn_save)
    private Button commitBtn;

    /**
     * The trimmed name captured in updateData; onCallBack writes it to the stored User once the
     * server accepts the save.
     */
    private String userName;
    /**
     * Starts as the server avatar URL and becomes a local file path after doImageBitmap;
     * updateData uploads it only when isChangeIcon is set.
     */
    private String icon_url;
    /**
     * Set only by doImageBitmap, and never cleared. It makes updateData choose the avatar
     * endpoint.
     */
    private boolean isChangeIcon;
    private Bitmap bitmap;

    @ViewInject(R.id.rippleBackground)
    private RippleBackground mRippleBackground;
    @ViewInject(R.id.suggest_input)
    private EditText suggest_input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_setting);
        x.view().inject(this);

        toolbar.setTitle("我的账户");
        // The navigation view closes the screen; the menu icon case does nothing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.icon_menu_view:

                        break;
                    case R.id.navigation_view:
                        finish();
                        break;
                }
            }
        });


        setLoginUserData();
        isUserIcon = true;

    }

    /**
     * 加载用户数据
     */
    private void setLoginUserData() {
        // With no User, the fields stay blank and icon_url stays null, so the default icon is
        // shown.
        User user = mApplication.getMyself();
        if(user!=null){
            userNameText.setText(user.getName());
            if(!TextUtils.isEmpty(user.getName())){
                userNameText.setSelection(user.getName().length());
            }
            if(!TextUtils.isEmpty(user.getPhone())){

                userPhoneText.setText(Util.shortMobileNo(user.getPhone()));
            }
            icon_url = user.getAvatarUrl();

        }
        // An empty URL is passed as null so that Picasso shows the placeholder instead of trying
        // to load an empty path.
        Picasso.with(this).load(TextUtils.isEmpty(icon_url) ? null : icon_url)
                .placeholder(R.mipmap.user_default_icon)
                .error(R.mipmap.user_default_icon)
                .resizeDimen(R.dimen.account_user_icon_size, R.dimen.account_user_icon_size)
                .centerCrop().into(user_icon);

        //监听用户的姓名的输入 内容
        userNameText.addTextChangedListener(new TextCountLimitWatcher(20, userNameText));

    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ripple animation runs only while the screen is visible: it starts in onResume and
        // stops in onStop.
        mRippleBackground.startRippleAnimation();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mRippleBackground.stopRippleAnimation();
    }

    /**
     * 保存数据
     */
    private void updateData() {
        User user = mApplication.getMyself();
        userName = userNameText.getText().toString().trim();
        // Nothing is sent and no message is shown when nothing changed. For example, if the stored
        // name is "Li", the field still reads "Li" after trimming, and no photo was picked, the
        // method returns here.
        if (userName.equals(user.getName())&&!isChangeIcon) {
            return;
        }

        ServerSupportManager mSupportManager = new ServerSupportManager(this, this);

        List<Parameter> paramList = new ArrayList<Parameter>();
        // Name is sent only when it differs, so an avatar request may carry AvatarImage alone.
        if(!userName.equals(user.getName())){
            Parameter param = new Parameter("Name", userName);
            paramList.add(param);
        }

        if(isChangeIcon){
            // Parameter.FILE marks icon_url as a file path to upload rather than a plain text
            // value.
            Parameter param = new Parameter("AvatarImage", icon_url, Parameter.FILE);
            paramList.add(param);
            // A new avatar and a new name go together in one request to the avatar endpoint. Its
            // CHANGE_IMAGE_TASK handler therefore also saves userName.
            mSupportManager.supportRequest(tj.proj.org.aprojectenterprise.Configuration.getChangeAvatar(), paramList, true,
                    "正在保存，请稍后", CHANGE_IMAGE_TASK);
        }else{
            // Reaching this branch means isChangeIcon is false, so the early return guarantees the
            // name differs and paramList holds the Name parameter.
            mSupportManager.supportRequest(tj.proj.org.aprojectenterprise.Configuration.getChangeName(), paramList, true,
                    "正在保存，请稍后", CHANGE_NAME_TASK);
        }
    }

    @Event({R.id.activity_setting_btn_save,
            R.id.activity_setting_user_icon, R.id.ly_head})
    private void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.activity_setting_user_icon://修改用户头像
                //先隐藏键盘
                hideSoftInput(view);
                // The list is reused between taps and cleared, so the preview holds only the
                // current avatar, which may be a local path just picked.
                if (urlList == null) {
                    urlList = new ArrayList<>();
                } else {
                    urlList.clear();
                }
                urlList.add(new PictureBrowserActivity.ImageInfo(icon_url));
                // Offers three choices labelled take photo, local album and preview, with ids 0 to
                // 2.
                showMMAlertDialog(new ActionItem[]{new ActionItem(0, "拍照"), new ActionItem(1, "本地相册"), new ActionItem(2, "预览")}, true);
                break;
            case R.id.activity_setting_btn_save://保存数据
                updateData();
                break;
            case R.id.ly_head:
                // Tapping the header area dismisses the keyboard and takes focus off the name
                // field.
                hideSoftInput(view);
                userNameText.clearFocus();
                break;
        }
    }

    @Override
    public void doImageBitmap(String url) {
        //获取图像的URL
        if(!Util.isEmpty(url)){
            icon_url = url;
            isChangeIcon = true;
            // The new avatar is previewed from the local file right away; it is uploaded only when
            // the user saves.
            Picasso.with(this).load(new File(icon_url))
                    .placeholder(R.mipmap.user_default_icon)
                    .error(R.mipmap.user_default_icon)
                    .resizeDimen(R.dimen.account_user_icon_size, R.dimen.account_user_icon_size)
                    .centerCrop().into(user_icon);
        }else{
            showSnakbar(toolbar, "获取图片失败!");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bitmap is recycled only if it is set and not already recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        Log.i(TAG, "-onDestroy->>");
    }

    @SuppressWarnings("all")
    @Override
    public void onCallBack(NetStatus status, String netResponse, int flag) {
         // When HttpResponse rejects the reply, a state_failed status shows the generic
         // server-failure string and any other status shows the raw response text.
         if (!HttpResponse(status, netResponse, false)) {
            if (status == NetStatus.state_failed) {
                showSnakbar(toolbar, R.string.failed_to_server);
            } else {
                showSnakbar(toolbar, netResponse);
            }
            return;
        }
        if(flag==CHANGE_IMAGE_TASK){//处理修改用户头像的结果
            // The avatar reply is boundary-delimited multipart data, not JSON. The result is
            // pre-filled with an empty AccountEntity for the parser to fill, and a parse exception
            // ends with a toast.
            BaseResult<AccountEntity> baseResult = new BaseResult<>();
            baseResult.setData(new AccountEntity());
            try {
                MultipartDataUtil.getEntityFromBoundaryData(baseResult, netResponse, null);
            } catch (Exception e) {
                e.printStackTrace();
                showShortToast(R.string.failed_to_server);
                return;
            }
            // On stat 1 the returned file path becomes the avatar URL. The name is also written;
            // if it was unchanged, userName equals the old name, so nothing else changes.
            if (baseResult.getStat()==1) {
                //保存成功
                String newImageUrl = baseResult.getData().getFilePath();
                User userClone = mApplication.getMyself();
                userClone.setAvatarUrl(newImageUrl);
                userClone.setName(userName);
                mApplication.setMyself(userClone);
                showSnakbar(toolbar, "保存成功!");
                setResult(RESULT_OK);
                finish();
            } else {
                //保存失败
                showShortToast(baseResult.getMsg());
            }
        }else{//处理修改用户名的响应结果
            // The name-only reply is parsed as JSON; a null result is reported as a failed save.
            BaseResult<Object> baseResult = JSONUtil.fromJson(netResponse, new TypeToken<BaseResult<Object>>(){});
            if(baseResult==null){
                showSnakbar(toolbar, "保存失败!");
                return;
            }

            switch (baseResult.getStat()) {
                case 1:
                    User user = mApplication.getMyself();
                    // With no stored User, the screen still finishes with RESULT_OK but shows no
                    // success message.
                    if(user!=null){
                        showSnakbar(toolbar, "保存成功!");
                        user.setName(userName);
                        mApplication.setMyself(user);
                    }
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    showSnakbar(toolbar, baseResult.getMsg());
                    break;
            }
        }
    }


}
