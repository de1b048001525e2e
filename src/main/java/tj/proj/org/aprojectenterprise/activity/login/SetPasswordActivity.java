/*
 * Runs the final step of registration or password recovery. It takes the phone, verification code,
 * mode and title from the launching intent, and keeps the submit button enabled only while both
 * password fields pass their input checks and match. Submitting sends one request whose endpoint
 * and parameters depend on the mode. On success it starts the auto-login service with the phone
 * and password, returns RESULT_OK and finishes. Every way out goes through a confirmation dialog
 * that returns RESULT_CANCELED.
 */
package tj.proj.org.aprojectenterprise.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.services.AutoLoginService;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.LoginUtils;
import tj.proj.org.aprojectenterprise.views.EditTextWithTextWathcer;

public class SetPasswordActivity extends CommonActivity {

    private static final int WHAT_DISAPPEAR = 0x0333;

    @ViewInject(R.id.action_bar)
    private RelativeLayout actionBar;

    @ViewInject(R.id.common_back_icon) // 标题栏的返回按钮
    private ImageView backImage;

    @ViewInject(R.id.common_title) // 标题栏的标题
    private TextView titleText;

    @ViewInject(R.id.common_back_index_icon) // 标题栏的返回按钮
    private ImageView back_index;

    @ViewInject(R.id.password_input_view)
    private EditTextWithTextWathcer passwordInputView;

    @ViewInject(R.id.password_again_input_view)
    private EditTextWithTextWathcer passwordAgainInputView;

    @ViewInject(R.id.password_clear_view)
    private ImageView passwordClearView;

    @ViewInject(R.id.password_visibility_view)
    private ImageView passwordVisibilityView;

    @ViewInject(R.id.password_again_clear_view)
    private ImageView passwordAgainClearView;

    @ViewInject(R.id.password_again_visibility_view)
    private ImageView passwordAgainVisibilityView;

    @ViewInject(R.id.password_tip_view)
    private TextView passwordTipView;

    @ViewInject(R.id.password_icon_view)
    private ImageView passwordIconView;

    @ViewInject(R.id.password_again_tip_view)
    private TextView passwordAgainTipView;

    @ViewInject(R.id.password_again_icon_view)
    private ImageView passwordAgainIconView;

    @ViewInject(R.id.submit_tip_view)
    private TextView submitTipView;

    @ViewInject(R.id.btn_submit)
    private Button btn_submit;

    /**
     * Both flags are written only by inputListener; the submit button depends on both being true
     * together with the two texts being equal.
     */
    private boolean isPasswordValid = false;
    private boolean isPasswordAgainValid = false;

    /**
     * 0 selects registration; any other value, including the -1 default when the extra is missing,
     * selects password recovery in submitPwd and in the dialog wording.
     */
    private int type;
    private String code;// 上一个页面传来的验证码
    private String phone;// 上一个页面传来的手机号码
    /**
     * Filled only by isTheSameInput once both fields are valid and equal, so it holds the password
     * to submit whenever the submit button is enabled.
     */
    private String pwd;
    // Held here: a request keeps only a weak reference to its callback.
    private ServerSupportManager serverSupport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_user_pwd);
        // Injection must run before initView and the listener setup, because both dereference the
        // injected views.
        x.view().inject(this);
        initView();
        // Starts disabled so nothing can be submitted until the input callback has confirmed both
        // fields.
        btn_submit.setEnabled(false);
        passwordInputView.addInputListener(258, passwordTipView, passwordIconView, passwordClearView,
                inputListener);
        passwordAgainInputView.addInputListener(259, passwordAgainTipView, passwordAgainIconView,
                passwordAgainClearView, inputListener);
    }

    /**
     * Tells the two fields apart by reference and stores each one's validity. It then recomputes
     * the button state from both flags on every change, so an edit to either field can disable the
     * button again.
     */
    EditTextWithTextWathcer.InputCallbackListener inputListener = new EditTextWithTextWathcer.InputCallbackListener() {

        @Override
        public void onInputCallback(View view, boolean isValid) {
            if (view == passwordInputView) {
                isPasswordValid = isValid;
            } else if (view == passwordAgainInputView) {
                isPasswordAgainValid = isValid;
            }
            btn_submit.setEnabled(isTheSameInput());
        }
    };

    /**
     * Returns false without touching the tip view while either field is invalid. When both are
     * valid it compares the texts: a mismatch shows the mismatch tip and returns false, and a
     * match hides it. It also captures the password into pwd as a side effect that submitPwd
     * relies on.
     */
    private boolean isTheSameInput() {
        boolean isValid = isPasswordValid && isPasswordAgainValid;
        if (!isValid) {
            return false;
        }
        pwd = passwordInputView.getText().toString();
        String pwdAgain = passwordAgainInputView.getText().toString();
        if (!pwd.equals(pwdAgain)) {
            passwordAgainTipView.setVisibility(View.VISIBLE);
            passwordAgainTipView.setText("两次输入的密码不一致");
            return false;
        }
        passwordAgainTipView.setVisibility(View.INVISIBLE);
        return true;
    }

    /**
     * Reads everything the previous screen passed. code and phone are sent back unchanged in the
     * request, and the title extra labels the screen.
     */
    private void initView() {
        type = getIntent().getIntExtra("type", -1);
        code = getIntent().getStringExtra("code");
        phone = getIntent().getStringExtra("phone");
        passwordVisibilityView.setSelected(false);
        submitTipView.setVisibility(View.INVISIBLE);
        titleText.setText(getIntent().getStringExtra("title"));
    }

    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_DISAPPEAR:
                    submitTipView.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };

    private void showSubmitTipView(String text) {
        mHandler.removeMessages(WHAT_DISAPPEAR);
        submitTipView.setText(text);
        if (submitTipView.getVisibility() == View.INVISIBLE) {
            submitTipView.setVisibility(View.VISIBLE);
        }
        mHandler.sendEmptyMessageDelayed(WHAT_DISAPPEAR, 3 * 1000);
    }

    @Event(value = {R.id.btn_submit, R.id.common_back_icon, R.id.common_back_index_icon, R.id.password_clear_view, R.id.password_again_clear_view},
            type = View.OnClickListener.class)
    private void widgetClick(View view) {
        switch (view.getId()) {
            // Both title-bar icons and the back key go through finishActivity, so leaving always
            // asks for confirmation first.
            case R.id.common_back_icon: // 标题栏的返回按钮
                finishActivity();
                break;
            case R.id.btn_submit:
                // Hides the keyboard before the request so the progress display is not covered.
                hideSoftInput(view);
                submitPwd();
                break;
            case R.id.common_back_index_icon:
                finishActivity();
                break;
            default:
                break;
        }
    }

    private void submitPwd() {
        // With an empty or missing phone nothing is sent and no message is shown.
        if (!TextUtils.isEmpty(phone)) {
            serverSupport = new ServerSupportManager(this, new OnAjaxCallBack() {

                @Override
                public void onCallBack(NetStatus status, String data, int requestCode) {
                    Log.i(TAG, data);
                    // Stops here when HttpResponse rejects the status or body.
                    if (!HttpResponse(status, data, true)) {
                        return;
                    }
                    BaseResult<Object> br = JSONUtil.fromJson(data, new TypeToken<BaseResult<Object>>() {
                    });
                    // A body that cannot be parsed into BaseResult shows a failure toast.
                    if (br == null) {
                        showShortToast("获取验证码失败！");
                        return;
                    }
                    // Stat 0 shows the server's message and keeps the user on the screen; stat 1
                    // finishes the flow. Any other stat value does nothing.
                    switch (br.getStat()) {
                        case 0: {
                            showShortToast(br.getMsg());
                            break;
                        }
                        case 1: {
                            startLocalService();
                            break;
                        }
                    }
                }
            });

            List<Parameter> requestParams = new ArrayList<Parameter>();
            requestParams.add(new Parameter("Account", phone));
            requestParams.add(new Parameter("Code", code));
            // Registration sends Password plus Name, with the phone number used as the nickname.
            // Recovery sends only NewPassword alongside Account and Code, to a different endpoint.
            if (type == 0) {
                // 注册
                requestParams.add(new Parameter("Password", pwd));// 密码
                requestParams.add(new Parameter("Name", phone));// 用户昵称
                serverSupport.supportRequest(Configuration.getCreate(), requestParams, true, "正在注册...");
            } else {
                // 找回密码
                requestParams.add(new Parameter("NewPassword", pwd));
                serverSupport.supportRequest(Configuration.getForgetPwd(), requestParams, true, "正在修改...");
            }
        }
    }

    /**
     * Hands the phone and password to AutoLoginService so it can log in with the new credentials.
     * RESULT_OK then lets VerificationCodeActivity forward the result and close as well.
     */
    private void startLocalService() {
        Intent i = new Intent(getApplicationContext(), AutoLoginService.class);
        i.putExtra("intent_action", "intent_action_autologin");
        i.putExtra("phone", phone);
        i.putExtra("pwd", pwd);
        startService(i);
        setResult(RESULT_OK);
        finish();
    }

    private boolean validPwd(String pwd, String againPwd) {
        Matcher mWord = Pattern.compile("[a-zA-Z]+").matcher(pwd);
        Matcher mNum = Pattern.compile("[0-9]+").matcher(pwd);
        if (!mWord.find() || !mNum.find() || pwd.length() < 8 || pwd.length() > 20) {
            LoginUtils.showToastMessage(this, "密码由8-20位数字和字符组成。", actionBar.getBottom());
            return false;
        }
        if (!pwd.equals(againPwd)) {
            LoginUtils.showToastMessage(this, "两次输入的密码不一致", actionBar.getBottom());
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The dialog text follows type. Only the confirming button sets RESULT_CANCELED and closes the
     * screen; the other button leaves everything as it was.
     */
    private void finishActivity() {
        hideSoftInput();
        ConfirmDialog transferDialog = new ConfirmDialog(SetPasswordActivity.this);
        transferDialog.showDialog(type == 0 ? "是否放弃本次注册?" : "是否放弃本次找回密码?", "放弃", "取消", new ConfirmDialog.OnDialogBtnClickListener() {

            @Override
            public void onDialogBtnClick(boolean isSuccess) {
                if (isSuccess) {
                    setResult(RESULT_CANCELED);
                    SetPasswordActivity.this.finish();
                }
            }
        });
    }

}
