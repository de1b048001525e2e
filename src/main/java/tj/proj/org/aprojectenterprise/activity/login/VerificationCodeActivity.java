/*
 * Shows which phone number a code was sent to and runs a 60-second countdown on the resend button.
 * It can ask the server for a new code and verifies the 4-digit code the user enters. The activity
 * is its own network callback, and the request code decides how each response is handled. A
 * verified code opens SetPasswordActivity for a result. That result is copied to this screen's own
 * result before it finishes, so both screens close together.
 */
package tj.proj.org.aprojectenterprise.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.EditTextWithTextWathcer;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class VerificationCodeActivity extends CommonActivity implements OnAjaxCallBack {

    /**
     * Used both as the network request code for resending a code and as the startActivityForResult
     * code for the password screen; onCallBack and onActivityResult each check it in their own
     * context.
     */
    private static final int REQUEST_CODE = 1; // 传递到下一个activity，用来退出（destory）本activity时区分

    private static final int SUBMIT_CODE = 2; // 验证手机验证码

    public static final int REGISTER = 0; // 注册

    public static final int PASSWORD = 1; // 找回密码

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    private String title = "";

    @ViewInject(R.id.retrieve_message_tips)
    private TextView tvMessageTips;

    @ViewInject(R.id.retrieve_message_code_input)
    private EditTextWithTextWathcer valideCodeInput;

    @ViewInject(R.id.btn_resend_message_code)
    private Button btn_resend;

    private MyCount countTimer;

    @ViewInject(R.id.retrieve_next_btn)
    private Button btn_next;

    private String phone = "";

    private String valideCode;

    private ServerSupportManager serverSupport;

    /**
     * Stays at its field default of 0, meaning registration, when the intent has no extras,
     * because initView reads it only inside the bundle check.
     */
    private int type; // 判断是 注册（0），还是 找回密码（1）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_code);
        x.view().inject(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the navigation icon acts, by going through the confirmation dialog; the
                // menu icon is ignored.
                switch (v.getId()) {
                    case R.id.navigation_view:
                        finishActivity();
                        break;
                    case R.id.icon_menu_view:
                        break;
                }
            }
        });
        // A single manager serves both the resend and the verify requests, with this activity
        // receiving every response.
        serverSupport = new ServerSupportManager(this, this);
        initView();
    }

    private void initView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = getIntent().getIntExtra("type", -1);
            title = bundle.getString("title");
            phone = bundle.getString("phone");
            if (!TextUtils.isEmpty(title)) {
                toolbar.setTitle(title);
            }
            String tip = String.format(getString(R.string.receive_message_code), phone);
            tvMessageTips.setText(tip);
        }
        // The countdown starts on entry, so the button is locked for the first 60 seconds,
        // matching the code the previous screen already requested.
        startTimer();
    }

    @Event(value = {R.id.retrieve_next_btn, R.id.btn_resend_message_code}, type = View.OnClickListener.class)
    private void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.retrieve_next_btn:
                checkValidCode();
                break;
            case R.id.btn_resend_message_code:
                requestValidCode();
                break;

        }
    }

    /**
     * Clears the old input and picks the send endpoint by mode. The timer restarts at once,
     * without waiting for the server's answer. When the intent has no extras it returns before any
     * request and leaves the timer untouched.
     */
    private void requestValidCode() {
        valideCodeInput.setText("");
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        List<Parameter> requestParams = new ArrayList<Parameter>();
        requestParams.add(new Parameter("Account", phone));
        if (type == REGISTER) {
            serverSupport.supportRequest(Configuration.getSendverifycode(), requestParams, REQUEST_CODE);
        } else {
            serverSupport.supportRequest(Configuration.getForgetVerifyCode(), requestParams, REQUEST_CODE);
        }
        startTimer();
    }

    private void checkValidCode() {
        valideCode = valideCodeInput.getText().toString();
        // Only exactly 4 characters are sent. For example, "123" or "12345" shows the snackbar and
        // no request is made.
        if (valideCode.length() != 4) {
            showSnakbar(toolbar, "请输入4位数的验证码");
            return;
        }
        hideSoftInput(btn_next);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // Takes the phone from the intent extras directly for the verify request.
        String phone = bundle.getString("phone");
        List<Parameter> requestParams = new ArrayList<Parameter>();
        requestParams.add(new Parameter("Account", phone));
        requestParams.add(new Parameter("Code", valideCode));
        serverSupport.supportRequest(Configuration.getVerifycode(), requestParams, true, "正在验证...", SUBMIT_CODE);
    }

    @Override
    public void onCallBack(NetStatus status, String data, int requestCode) {
        Log.i(TAG, data);
        if (!HttpResponse(status, data, true)) {
            return;
        }
        switch (requestCode) {

            // A successful resend shows nothing; only a parse failure or a stat other than 1 shows
            // a toast.
            case REQUEST_CODE: {
                // request for validcode
                BaseResult<Object> br = JSONUtil.fromJson(data, new TypeToken<BaseResult<Object>>() {
                });
                if (br == null) {
                    showShortToast("申请验证码失败！");
                    return;
                }
                if (br.getStat() != 1) {
                    showShortToast(br.getMsg());
                }
                break;
            }
            case SUBMIT_CODE: {
                // submit
                BaseResult<Object> br = JSONUtil.fromJson(data, new TypeToken<BaseResult<Object>>() {
                });
                if (br != null) {
                    if (br.getStat() != 1) {
                        showShortToast(br.getMsg());
                        break;
                    }
                    // Passes on the verified code along with phone, title and type, because
                    // SetPasswordActivity sends the code again with the new password.
                    Intent i = new Intent(this, SetPasswordActivity.class);
                    i.putExtra("title", title);
                    i.putExtra("phone", phone);
                    i.putExtra("code", valideCode);
                    i.putExtra("type", type);
                    startActivityForResult(i, REQUEST_CODE);
                } else {
                    showShortToast("申请验证码失败，请重试！");
                }
                break;
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards whatever the password screen returned: RESULT_OK after a successful submit, or
        // RESULT_CANCELED when the user gave up there. This screen then finishes as well.
        if (requestCode == REQUEST_CODE) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void finishActivity() {
        hideSoftInput();
        ConfirmDialog transferDialog = new ConfirmDialog(VerificationCodeActivity.this);
        // The "yes" button sets RESULT_CANCELED and finishes; "no" keeps the screen open.
        transferDialog.showDialog((type == REGISTER) ? "是否放弃本次注册?" : "是否放弃本次找回密码?", "是", "否",
                new ConfirmDialog.OnDialogBtnClickListener() {

                    @Override
                    public void onDialogBtnClick(boolean isSuccess) {
                        if (isSuccess) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }
                });
    }

    /**
     * Creates the timer once and reuses it, so every restart counts down from the full 60 seconds
     * at 1-second ticks.
     */
    private void startTimer() {
        if (countTimer == null) {
            countTimer = new MyCount(60 * 1000, 1000, btn_resend);
        }
        countTimer.start();
    }

    class MyCount extends CountDownTimer {

        Button btnTime;

        public MyCount(long millisInFuture, long countDownInterval, Button btn) {
            super(millisInFuture, countDownInterval);
            this.btnTime = btn;
        }

        public void onFinish() {
            btnTime.setText("获取验证码");
            btnTime.setEnabled(true);
        }

        /**
         * Keeps the button disabled during the countdown and shows whole seconds left by integer
         * division. For example, 59400 ms shows 59.
         */
        public void onTick(long millisUntilFinished) {
            if (btnTime.isEnabled()) {
                btnTime.setEnabled(false);
            }
            btnTime.setText("重新发送(" + (millisUntilFinished / 1000) + ")");
        }
    }
}
