/*
 * Shows a phone-and-password login screen, sends the credentials to the login endpoint and, on
 * success, copies the returned profile into the application's current user before finishing with
 * RESULT_OK. Input listeners on both fields keep the login button enabled only while both report
 * valid input; a click then runs checkPhone, then userLogin and, once the response arrives,
 * onCallBack. checkPhone fills the shared phone and pwd fields, and userLogin and the success
 * branch of onCallBack read them. Registration and password recovery are opened for a result, and
 * a successful return from either also closes this screen.
 */
package tj.proj.org.aprojectenterprise.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.User;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.services.AutoLoginService;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.EditTextWithTextWathcer;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;
import tj.proj.org.mobile.encrypt.EncryptUtil;

public class LoginActivity extends CommonActivity implements OnAjaxCallBack {


    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @ViewInject(R.id.login_account_input_view)
    private EditTextWithTextWathcer accountInputView;
    @ViewInject(R.id.login_account_icon_view)
    private ImageView        accountIconView;
    @ViewInject(R.id.login_account_clear_view)
    private ImageView        accountClearView;
    @ViewInject(R.id.login_account_tip_view)
    private TextView         accountTipView;
    @ViewInject(R.id.login_password_input_view)
    private EditTextWithTextWathcer passwordInputView;
    @ViewInject(R.id.login_password_icon_view)
    private ImageView        passwordIconView;
    @ViewInject(R.id.login_password_clear_view)
    private ImageView        passwordClearView;
    @ViewInject(R.id.login_password_tip_view)
    private TextView         passwordTipView;
    @ViewInject(R.id.login_password_visibility_view)
    private ImageView        passwordVisibilityView;

    @ViewInject(R.id.login_login_btn)
    private Button           btn_login;
    @ViewInject(R.id.login_fast_register)
    private TextView         registerText;
    @ViewInject(R.id.login_find_pwd)
    private TextView         findPwdText;

    private String           phone;
    private String           pwd;
    /**
     * Validity flags set by inputListener; both start false, so the button stays disabled until
     * each field has reported valid input.
     */
    private boolean          isPhoneValid;
    private boolean          isPwdValid;
    /**
     * Whether the password is shown in plain text; the visibility icon toggles it, and the icon's
     * selected state mirrors it.
     */
    private boolean          isShowPwd = false;
    /**
     * Taken from the application in onCreate; onCallBack sets its status to 0 on any failure and
     * fills it from the response on success before passing it to setMyself.
     */
    private User mCurUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Injection must run after setContentView so the @ViewInject fields and the @Event handler
        // bind to views in this layout; every later line relies on those fields.
        x.view().inject(this);

        toolbar.setTitle("登录");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int viewId = v.getId();
                // The menu icon does nothing here; only the navigation icon cancels login.
                if (viewId == R.id.icon_menu_view) {
                } else if (viewId == R.id.navigation_view) {
                    cancelLogin();
                }
            }
        });

        //获取最后登陆的手机号码，给登陆者便利
        phone = getPreferencesUtil().getString("user_phone", "");
        mCurUser = mApplication.getMyself();
        // Pre-fills the saved phone and puts the cursor after its last character, so an 11-digit
        // number gives selection 11.
        if(!TextUtils.isEmpty(phone)) {
            accountInputView.setText(phone);
            accountInputView.requestFocus();
            accountInputView.setSelection(phone.length());
        }
        passwordVisibilityView.setSelected(false);

        accountInputView.addInputListener(256,
                accountTipView, accountIconView, accountClearView, inputListener);
        passwordInputView.addInputListener(257,
                passwordTipView, passwordIconView, passwordClearView, inputListener);
        // Starts disabled; inputListener is the only place that re-enables it.
        btn_login.setEnabled(false);

    }

    EditTextWithTextWathcer.InputCallbackListener inputListener = new EditTextWithTextWathcer.InputCallbackListener() {

        @Override
        public void onInputCallback(View editText, boolean isVailable) {

            // Identifies the source field by reference and stores its flag, then recomputes the
            // button from both flags, so one valid field alone never enables login.
            if (editText == passwordInputView) {
                isPwdValid = isVailable;
            } else if (editText == accountInputView) {
                isPhoneValid = isVailable;
            }
            btn_login.setEnabled(isPhoneValid && isPwdValid);
        }
    };

    @Event(value = {R.id.login_login_btn, R.id.login_find_pwd, R.id.login_fast_register,
            R.id.login_password_visibility_view})
    private void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.login_login_btn:
                // checkPhone validates again regardless of the listeners and also fills phone and
                // pwd, which userLogin reads; without it the request would carry stale values.
                if (!checkPhone())
                    return;
                hideSoftInput(btn_login);
                userLogin();
                break;
            case R.id.login_password_visibility_view:
                passwordInputView.requestFocus();
                // HideReturnsTransformationMethod shows the text plainly and
                // PasswordTransformationMethod masks it; afterwards the cursor is put back at the
                // end of the text.
                if (!isShowPwd) {
                    passwordInputView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordVisibilityView.setSelected(true);
                } else {
                    passwordInputView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordVisibilityView.setSelected(false);
                }
                passwordInputView.setSelection(passwordInputView.getText().length());
                isShowPwd = !isShowPwd;
                break;
            case R.id.login_find_pwd:
                hideSoftInput(v);
                findBackPwd();
                break;
            case R.id.login_fast_register:
                hideSoftInput(v);
                register();
                break;
            default:
                break;
        }
    }

    private boolean checkPhone() {
        // Spaces are stripped from the phone but not from the password. Checks run in order: empty
        // phone, empty password, password length outside 6 to 20 inclusive (a 5- or 21-character
        // password fails), then mobile-number format; the first failure shows its message and
        // returns false.
        phone = accountInputView.getText().toString().replace(" ", "");
        pwd = passwordInputView.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showSnakbar(toolbar, "手机号码不能为空");
            return false;
        } else if (TextUtils.isEmpty(pwd)) {
            showSnakbar(toolbar, "密码不能为空");
            return false;
        } else if (pwd.length() < 6 || pwd.length() > 20) {
            showSnakbar(toolbar, "密码长度为6-20位");
            return false;
        } else if ((!Util.isMobileNO(phone))) {
            showSnakbar(toolbar, "手机号码有误");
            return false;
        }
        return true;
    }

    private void userLogin() {
        // The activity is both the context and the callback, so the response arrives in
        // onCallBack. AccountType is sent as the fixed string 3 and PlatForm as Android.
        ServerSupportManager mServerMgr = new ServerSupportManager(this, this);
        List<Parameter> params = new ArrayList<Parameter>();
        params.add(new Parameter("Account", phone));
        params.add(new Parameter("Password", pwd));
        params.add(new Parameter("PlatForm", "Android"));
        params.add(new Parameter("AccountType", "3"));
        mServerMgr.supportRequest(Configuration.getLogin(), params, true, "正在登录...");
    }

    private void startLocalService() {

        Intent intent = new Intent(getApplicationContext(), AutoLoginService.class);
        intent.putExtra("intent_action", "intent_action_autologin");
        intent.putExtra("phone", phone);
        intent.putExtra("pwd", pwd);
        startService(intent);

    }

    //快速注册
    private void register() {
        // Unlike checkPhone, the raw text including spaces is used, and it is passed on as an
        // extra only if Util.isMobileNO accepts it; otherwise the next screen opens without it.
        String phone = accountInputView.getText().toString();
        Intent intent = new Intent(this, RegisterActivity.class);
        if (Util.isMobileNO(phone))
            intent.putExtra("phone", phone);
        startActivityForResult(intent, 1);
    }

    //找回密码
    private void findBackPwd() {
        // Same pattern and request code 1 as register, so onActivityResult handles both results
        // alike.
        String phone = accountInputView.getText().toString();
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        if (Util.isMobileNO(phone))
            intent.putExtra("phone", phone);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //注册成功或者找回密码成功后返回时
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finish();
        }
    }

    private void cancelLogin() {
        // Back and toolbar navigation both route here, so leaving without logging in always
        // reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onBackPressed() {
        cancelLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCallBack(NetStatus status, String json, int serial) {
        // the response carries the session token, so only the status is logged
        Log.i(TAG, "status: " + status);
        // HttpResponse decides whether the status and body are usable; if not, the raw json string
        // is shown as the message and the user status is set to 0.
        if (!HttpResponse(status, json, false)) {
            mCurUser.setStatus(0);
            showSnakbar(toolbar, json);
            return;
        }

        // A null result, such as from a body that does not parse as BaseResult<User>, counts as a
        // failed login.
        BaseResult<User> result = JSONUtil.fromJson(json, new TypeToken<BaseResult<User>>(){});
        if (result == null) {
            mCurUser.setStatus(0);
            showSnakbar(toolbar, "登录失败！");
            return;
        }

        // stat 0 shows the server's message and stat 1 is success; any other value changes nothing
        // and leaves the screen open.
        switch (result.getStat()){

            case 0:
                mCurUser.setStatus(0);
                showSnakbar(toolbar, result.getMsg());
                break;
            case 1:{
                // Fields are copied one by one onto mCurUser; the phone comes from this screen's
                // input rather than the response, and the token is stored on the application, not
                // on mCurUser.
                User user = result.getData();
                mCurUser.setStatus(1);
                mCurUser.setPhone(phone);
                mCurUser.setId(user.getId());
                mCurUser.setName(user.getName());
                mCurUser.setAvatarUrl(user.getAvatarUrl());
                mCurUser.setCompanyList(user.getCompanyList());
                mCurUser.setCarNumber(user.getCarNumber());
                mCurUser.setLatitude(user.getLatitude());
                mCurUser.setLongitude(user.getLongitude());

                mApplication.setMyself(mCurUser);
                mApplication.setBaseToken(user.getToken());
                mApplication.setUserId(user.getId());

                // The phone is saved so the next visit can pre-fill it. The password is stored
                // only in the form EncryptUtil.encryptPassword returns, and if that throws, the
                // stack trace is printed and login still completes.
                getPreferencesUtil().saveString("user_phone", phone);
                try {
                    getPreferencesUtil().saveString("user_pwd", EncryptUtil.encryptPassword(pwd));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // RESULT_OK tells the launching activity that login succeeded.
                setResult(RESULT_OK);
                finish();
            }
            break;
        }
    }
}
