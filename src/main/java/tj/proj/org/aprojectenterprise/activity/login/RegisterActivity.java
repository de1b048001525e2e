/*
 * Starts phone-number registration: the user enters a number, must keep the terms box ticked, and
 * tapping next sends the number as the Account parameter to the send-verification-code endpoint.
 * The terms box stores its ticked state as a Boolean view tag mirrored in its selected state, and
 * the next handler reads that tag before sending. A stat of 1 in the reply opens
 * VerificationCodeActivity with request code 1 and type 0, and its result code is passed back to
 * this activity's caller when it returns. The tips line opens a confirmation dialog that can dial
 * a customer service line once the call permission is held.
 */
package tj.proj.org.aprojectenterprise.activity.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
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
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.EditTextWithTextWathcer;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 注册，注意跟找回密码结合使用
 */


public class RegisterActivity extends CommonActivity implements OnAjaxCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.register_account_input_view)
    private EditTextWithTextWathcer  accountInputView;
    @ViewInject(R.id.register_account_icon_view)
    private ImageView         accountIconView;
    @ViewInject(R.id.register_account_clear_view)
    private ImageView         accountClearView;
    @ViewInject(R.id.register_account_tip_view)
    private TextView          accountTipView;
    @ViewInject(R.id.register_next_btn)
    private Button            btn_next;
    @ViewInject(R.id.register_accept_clause)
    private TextView          clause_chekcBox;
    @ViewInject(R.id.register_clause)
    private TextView          clause;
    @ViewInject(R.id.register_tips)
    private TextView          tipsText;

    /**
     * Number handed to the request and to the verification screen; it is overwritten from the
     * input text each time next is tapped.
     */
    private String            phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        x.view().inject(this);

        toolbar.setTitle("手机快速注册");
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

        // The tag holds the ticked flag and must always be a Boolean, since both the toggle below
        // and the next handler cast it; the box starts ticked.
        clause_chekcBox.setTag(true);
        clause_chekcBox.setSelected(true);
        clause_chekcBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the tag and the selected state together, so the drawn state and the flag
                // read on next always match.
                boolean isChecked = (Boolean) v.getTag();
                isChecked = !isChecked;
                v.setTag(isChecked);
                v.setSelected(isChecked);
            }
        });

        // The next button follows the validity flag the input widget reports, so it stays disabled
        // until the entry passes the widget's own check.
        accountInputView.addInputListener(256, accountTipView, accountIconView, accountClearView, new EditTextWithTextWathcer.InputCallbackListener() {
            @Override
            public void onInputCallback(View editText, boolean isVailable) {
                btn_next.setEnabled(isVailable);
            }
        });

        // A number handed over by the caller is prefilled, with the cursor placed after its last
        // character.
        phone = getIntent().getStringExtra("phone");
        if(!TextUtils.isEmpty(phone)) {
            accountInputView.setText(phone);
            accountInputView.setSelection(phone.length());
        }
    }

    private void initView() {

        int color = Color.parseColor("#2cb1e1");
        SpannableString spannableString = new SpannableString("联系客服");
        ClickableSpan clickSpan = new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                hideSoftInput(widget);
                final ConfirmDialog dialog = new ConfirmDialog(RegisterActivity.this);
                dialog.showDialog("客服热线:4000001234\n拨打热线？", "拨号", "取消", new ConfirmDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onDialogBtnClick(boolean isClickOK) {

                        if (isClickOK) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000001234"));
                            if (checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermission(Manifest.permission.CALL_PHONE);
                                return;
                            }
                            startActivity(intent);
                        }
                    }
                });
            }
        };

        spannableString.setSpan(clickSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //高亮状态机制，超链接设置颜色
        ForegroundColorSpan  colorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(colorSpan, 0, "联系客服".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsText.setText("遇到问题？你可以");
        tipsText.append(spannableString);
        //添加下面一行代码才会出现效果
        tipsText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Event(value = {R.id.register_next_btn, R.id.register_clause, R.id.navigation_view,R.id.register_tips,R.id.register_accept_clause})
    private void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.register_next_btn:
                // The text is used as typed; the only gate before sending is the terms flag, which
                // shows a snackbar and stops the request when unticked.
                phone = accountInputView.getText().toString();

                boolean isChecked = (Boolean)clause_chekcBox.getTag();
                if (!isChecked) {
                    showSnakbar(toolbar, "未同意用户协议");
                    return;
                }
                hideSoftInput(v);
                sendRequestToServer();
                break;
            // Opens the terms text in ProtocolActivity without changing the ticked state.
            case R.id.register_clause:
                hideSoftInput(v);
                startActivity(new Intent(this, ProtocolActivity.class));
                break;
            case R.id.register_tips:
                hideSoftInput(v);
                final ConfirmDialog dialog = new ConfirmDialog(RegisterActivity.this);
                // The hotline is shown in dashed form through formatPhone but dialled as the plain
                // digits.
                dialog.showDialog("客服热线:"+formatPhone("4000001234")+"\n拨打热线？", "拨号", "取消", new ConfirmDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onDialogBtnClick(boolean isClickOK) {

                        if (isClickOK) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000001234"));
                            // Without CALL_PHONE the permission is requested and no call is
                            // placed; the user must choose dial again after granting it.
                            if (checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                requestPermission(Manifest.permission.CALL_PHONE);
                                return;
                            }
                            startActivity(intent);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Splits a number into groups of three, three and the rest, e.g. "1234567890" becomes
     * "123-456-7890"; a string shorter than six characters makes substring throw.
     */
    private String formatPhone(String phone){
        String target = String.format(new String("%1$s-%2$s-%3$s"),
                new Object[]{phone.substring(0, 3),
                        phone.substring(3, 6),phone.substring(6)});

        return target;
    }

    /**
     * Sends only the Account parameter through the two-argument supportRequest; the reply is
     * handled in onCallBack.
     */
    private void sendRequestToServer() {
        ServerSupportManager mServerMgr = new ServerSupportManager(this, this);
        List<Parameter> params = new ArrayList<Parameter>();
        params.add(new Parameter("Account", phone));
        mServerMgr.supportRequest(Configuration.getSendverifycode(), params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1 is the verification screen started from onCallBack; its result code is
        // relayed to this screen's caller, and this screen then closes.
        if (requestCode == 1) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onCallBack(NetStatus status, String json, int serial) {
        Log.i(TAG, json);
        // When HttpResponse rejects the reply nothing further happens; a body that does not parse
        // into a BaseResult gives a failure toast.
        if (!HttpResponse(status, json, true)) {
            return;
        }
        BaseResult<Object> result = JSONUtil.fromJson(json,new TypeToken<BaseResult<Object>>(){});
        if(result == null){
            showShortToast("请求验证码失败！");
            return;
        }else{
            // Stat 0 shows the server's message, stat 1 moves on to verification, and any other
            // value is ignored without feedback.
            switch (result.getStat()){
                case 0:
                    showShortToast(result.getMsg());
                    break;
                case 1:
                    Intent intent = new Intent(this, VerificationCodeActivity.class);
                    intent.putExtra("title", "快速注册");
                    intent.putExtra("phone", phone);
                    // Type 0 marks registration for the verification screen, which also receives
                    // the title and the number being verified.
                    intent.putExtra("type", 0); //0:注册
                    startActivityForResult(intent, 1);
                    break;
            }
        }
    }
}
