/*
 * Changes the user's password using three input fields: the old password, the new one and the new
 * one again. Each field reports its validity through the shared inputListener, which updates three
 * flags and enables the commit button only when the old password is valid and both new entries are
 * valid and equal. That equality check also stores the new password in the newPassword field, and
 * the click handler sends it with the user id and old password. On success the new password is
 * encrypted and saved in preferences; on an opCode of 401 the old password field is cleared.
 */
package tj.proj.org.aprojectenterprise.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import tj.proj.org.aprojectenterprise.entitys.User;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.EditTextWithTextWathcer;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;
import tj.proj.org.mobile.encrypt.EncryptUtil;

public class ChangePwdActivity extends CommonActivity implements OnAjaxCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.old_password_icon_view)
    private ImageView oldPasswordIconView;
    @ViewInject(R.id.old_password_input_view)
    private EditTextWithTextWathcer oldPasswordInputView;
    @ViewInject(R.id.old_password_clear_view)
    private ImageView oldPasswordClearView;
    @ViewInject(R.id.old_password_tip_view)
    private TextView oldPasswordTipView;

    @ViewInject(R.id.new_password_icon_view)
    private ImageView newPasswordIconView;
    @ViewInject(R.id.new_password_input_view)
    private EditTextWithTextWathcer newPasswordInputView;
    @ViewInject(R.id.new_password_clear_view)
    private ImageView newPasswordClearView;
    @ViewInject(R.id.new_password_tip_view)
    private TextView newPasswordTipView;

    @ViewInject(R.id.new_password_again_icon_view)
    private ImageView newPasswordAgainIconView;
    @ViewInject(R.id.new_password_again_input_view)
    private EditTextWithTextWathcer newPasswordAgainInputView;
    @ViewInject(R.id.new_password_again_clear_view)
    private ImageView newPasswordAgainClearView;
    @ViewInject(R.id.new_password_again_tip_view)
    private TextView newPasswordAgainTipView;

    @ViewInject(R.id.commit_view)
    private Button commitView;

    //保存新密码的字段，异步请求的返回结果为成功的时候，使用
    private String newPassword = "";
    /**
     * Each flag holds the last validity the matching field reported. All start false, so the
     * button stays disabled until every field has reported.
     */
    private boolean isOldPasswordValid = false;
    private boolean isNewPasswordValid = false;
    private boolean isNewPasswordAgainValid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chage_pwd);
        x.view().inject(this);

        toolbar.setTitle("修改密码");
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
        
        initView();
    }

    private void initView() {
        // Each field gets its own tip, icon and clear views, and all three share inputListener.
        oldPasswordInputView.addInputListener(257, oldPasswordTipView,
                oldPasswordIconView, oldPasswordClearView, inputListener);
        newPasswordInputView.addInputListener(258, newPasswordTipView,
                newPasswordIconView, newPasswordClearView, inputListener);
        newPasswordAgainInputView.addInputListener(259, newPasswordAgainTipView,
                newPasswordAgainIconView, newPasswordAgainClearView, inputListener);

        // Disabled until inputListener's check passes.
        commitView.setEnabled(false);
    }

    EditTextWithTextWathcer.InputCallbackListener inputListener = new EditTextWithTextWathcer.InputCallbackListener() {
        @Override
        public void onInputCallback(View view, boolean isCorrect) {
            // Fields are matched by identity, so each callback updates exactly one flag before the
            // enabled state is recomputed from all three.
            if(view==oldPasswordInputView){
                isOldPasswordValid = isCorrect;
            }else if(view==newPasswordInputView){
                isNewPasswordValid = isCorrect;
            }else if(view==newPasswordAgainInputView){
                isNewPasswordAgainValid = isCorrect;
            }

            // Example: the old password is valid and both new fields are valid but read "abc12345"
            // and "abc12346". isTheSameInput then shows the mismatch tip and returns false, so the
            // button stays disabled.
            commitView.setEnabled(isOldPasswordValid&&isTheSameInput());
        }
    };

    /**
     * 判断两次新密码的输入是否一致
     */
    private boolean isTheSameInput() {
        boolean isCorrect = false;
        // Both new fields must be valid before their text is compared. Otherwise newPassword keeps
        // its last value and the mismatch tip is left as it was.
        if(isNewPasswordValid&&isNewPasswordAgainValid){
            isCorrect = true;
        }
        if(!isCorrect){
            return false;
        }

        // This is the only place newPassword is set. Because the button is enabled only after this
        // check passes, the value sent on commit is the one that was just matched.
        newPassword = newPasswordInputView.getText().toString();
        String newPasswordInputAgain = newPasswordAgainInputView.getText().toString();
        if(newPassword.equals(newPasswordInputAgain)){
            newPasswordAgainTipView.setVisibility(View.INVISIBLE);
            return true;
        }else{
            newPasswordAgainTipView.setVisibility(View.VISIBLE);
            newPasswordAgainTipView.setText("两次输入的新密码不一致");
            return false;
        }
    }



    @Event({R.id.commit_view})
    private void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.commit_view:
                // The old password is read at click time, while the new one comes from the
                // newPassword field.
                String oldPassword = oldPasswordInputView.getText().toString();

                // 先隐藏键盘
                hideSoftInput(view);
                ServerSupportManager manager = new ServerSupportManager(this, this);
                User user = mApplication.getMyself();
                // With no stored User, nothing is sent and no message is shown.
                if (user != null) {
                    List<Parameter> paramList = new ArrayList<Parameter>();
                    paramList.add(new Parameter("Id", user.getId()));
                    paramList.add(new Parameter("OldPassword", oldPassword));
                    paramList.add(new Parameter("NewPassword", newPassword));

                    // No task flag is passed, so onCallBack handles this request only.
                    manager.supportRequest(Configuration.getChangepassword(), paramList, true, "请稍后...");
                }
                break;
        }
    }

    /**
     * Returns false at the first rule broken and shows a matching snackbar. The old password must
     * be 6 to 20 characters. The new one must be 8 to 20 characters, contain at least one letter
     * and one digit, match the repeat entry and differ from the old one.
     */
    private boolean checkPwd(String oldPwd, String newPwd, String reNewPwd) {
        if (TextUtils.isEmpty(oldPwd)) {
            showSnakbar(toolbar, "请输入原密码!");
            return false;
        }

        if (oldPwd.length() > 20 || oldPwd.length() < 6) {
            showSnakbar(toolbar, "请输入长度为6-20位的原密码!");
            return false;
        }

        if (TextUtils.isEmpty(newPwd)) {
            showSnakbar(toolbar, "请输入新密码!");
            return false;
        }

        String regEx = "[a-zA-Z]+";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(newPwd);

        String regEx2 = "[0-9]+";
        Pattern pattern2 = Pattern.compile(regEx2);
        Matcher matcher2 = pattern2.matcher(newPwd);

        // find() tests only that a match exists somewhere. For example, "abc12345" passes, while
        // "abcdefgh" (no digit) and "ab1" (too short) fail.
        if (!matcher.find() || !matcher2.find() || newPwd.length() < 8 || newPwd.length() > 20) {
            showSnakbar(toolbar, "新密码由8-20位数字和字母组成。");
            return false;
        }

        if (TextUtils.isEmpty(reNewPwd)) {
            showSnakbar(toolbar, "请再次输入新密码!");
            return false;
        }

        if (!newPwd.equals(reNewPwd)) {
            showSnakbar(toolbar, "两次输入的新密码不一致!");
            return false;
        }

        if (newPwd.equals(oldPwd)) {
            showSnakbar(toolbar, "新密码与原密码不能相同!");
            return false;
        }

        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCallBack(NetStatus status, String response, int flag) {
        Log.i(TAG, response);
        // A rejected response shows the raw response text as the message.
        if (!HttpResponse(status, response, false)) {
            showSnakbar(toolbar, response);
            return;
        }

        BaseResult<Object> baseResult = JSONUtil.fromJson(response, new TypeToken<BaseResult<Object>>(){});
        if(baseResult == null){
            showSnakbar(toolbar, "修改密码失败!");
            return;
        }

        switch (baseResult.getStat()){
            case 1:
                //成功后，保存新密码
                try {
                    // Stored encrypted under "user_pwd". An encryption or save exception is only
                    // printed, so the success message and finish still follow.
                    getPreferencesUtil().saveString("user_pwd", EncryptUtil.encryptPassword(newPassword));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showSnakbar(toolbar, "修改成功!");
                setResult(RESULT_OK);
                finish();
                break;
            // stat 0 with opCode 401 clears the old password field and focuses it for re-entry;
            // other opCodes show the server's message. Any stat other than 0 or 1 shows nothing.
            case 0:
                //保存失败
                if(baseResult.getOpCode() == 401){
                    //原密码验证失败
                    oldPasswordInputView.setText("");
                    oldPasswordInputView.requestFocus();
                    showSnakbar(toolbar, "输入的原密码不正确");
                }else{
                    showSnakbar(toolbar, baseResult.getMsg());
                }
                break;
        }

    }

}
