/*
 * Lets a user who forgot the password request a verification code for a mobile number, then hands
 * off to VerificationCodeActivity. Tapping next strips spaces from the entry, validates it and
 * posts it as the Account parameter; onCallBack receives the reply. A stat of 1 opens the
 * verification screen with request code 1, and onActivityResult passes that screen's result code
 * back to this activity's caller before closing. The shared field phone carries the checked number
 * from the click handler to both the request and the next screen.
 */
package tj.proj.org.aprojectenterprise.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.EditTextWithTextWathcer;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 找回密码
 */

public class ForgetPasswordActivity extends CommonActivity implements OnAjaxCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.register_account_input_view)
    private EditTextWithTextWathcer accountInputView;
    @ViewInject(R.id.register_account_icon_view)
    private ImageView        accountIconView;
    @ViewInject(R.id.register_account_clear_view)
    private ImageView        accountClearView;
    @ViewInject(R.id.register_account_tip_view)
    private TextView         accountTipView;
    @ViewInject(R.id.register_next_btn)
    private Button btn_next;
    @ViewInject(R.id.register_accept_clause)
    private TextView         clause_box;
    @ViewInject(R.id.register_clause)
    private TextView         clause;
    @ViewInject(R.id.ly_make_call)
    private LinearLayout     lyMakeCall;

    /**
     * Holds the entry with spaces removed; sendRequestToServer and onCallBack both read it, so it
     * must be set before a request goes out.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        x.view().inject(this);

        toolbar.setTitle("找回密码");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int viewId = v.getId();
                if (viewId == R.id.icon_menu_view) {
                } else if (viewId == R.id.navigation_view) {
                    finish();
                }
            }
        });

        phone = getIntent().getStringExtra("phone");
        if(!TextUtils.isEmpty(phone)) {
            accountInputView.setText(phone);
            accountInputView.setSelection(phone.length());
        }

        // The layout is the registration screen's, so its terms checkbox, terms link and call row
        // are hidden here.
        clause_box.setVisibility(View.GONE);
        clause.setVisibility(View.GONE);
        lyMakeCall.setVisibility(View.GONE);
        // The next button follows the validity flag the input widget reports, so it stays disabled
        // until the entry passes the widget's own check.
        accountInputView.addInputListener(256, accountTipView, accountIconView, accountClearView, new EditTextWithTextWathcer.InputCallbackListener() {
            @Override
            public void onInputCallback(View editText, boolean isVailable) {
                btn_next.setEnabled(isVailable);
            }
        });
    }

    @Event(value = {R.id.register_next_btn, R.id.navigation_view})
    private void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.register_next_btn:
                // Spaces are removed before checking, so an entry typed in groups such as "123
                // 4567 8901" is checked and sent as one unbroken string.
                phone = accountInputView.getText().toString().replace(" ", "");
                if (!checkPhone())
                    return;
               hideSoftInput(v);
               sendRequestToServer();
            break;
        }
    }

    private void sendRequestToServer() {
        ServerSupportManager mServerMgr = new ServerSupportManager(this, this);
        List<Parameter> params = new ArrayList<>();
        params.add(new Parameter("Account", phone));
        mServerMgr.supportRequest(Configuration.getForgetVerifyCode(), params, true, "");
    }

    /**
     * An empty number is rejected first, then one that Util.isMobileNO refuses, each with its own
     * snackbar; only a non-empty, accepted number returns true.
     */
    private boolean checkPhone() {
        if (TextUtils.isEmpty(phone)) {
            showSnakbar(toolbar, "请输入手机号码");
            return false;
        } else if ((!Util.isMobileNO(phone))) {
            showSnakbar(toolbar, "手机号码不正确");
            return false;
        }
        return true;
    }

    @Override
    public void onCallBack(NetStatus status, String json, int serial) {
        Log.i(TAG, json);
        // When HttpResponse returns false, nothing more is done here.
        if (!HttpResponse(status, json, true)) {
            return;
        }

        // A body that JSONUtil cannot turn into a BaseResult yields null and a failure toast.
        BaseResult<Object> result = JSONUtil.fromJson(json, new TypeToken<BaseResult<Object>>(){});
        if (result == null) {
            showShortToast("请求验证码失败！");
            return;
        }
        // Stat 0 shows the server's own message; any stat other than 0 or 1 leaves the screen
        // unchanged with no message.
        switch (result.getStat()){

            case 0:
                showShortToast(result.getMsg());
                break;
            case 1:
                Intent intent = new Intent(this, VerificationCodeActivity.class);
                intent.putExtra("title", "找回密码");
                intent.putExtra("phone", phone);
                // Type 1 marks a password reset for the verification screen; request code 1 is
                // what onActivityResult matches.
                intent.putExtra("type", 1); //1:找回密码
                startActivityForResult(intent, 1);
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only the verification screen's request code is handled; its result code is forwarded
        // unchanged and this screen closes, so the caller sees the reset outcome directly.
        if (requestCode == 1) {
            setResult(resultCode);//重置密码后返回
            finish();
        }
    }
}
