/*
 * Lets a logged-in user send a text suggestion to the server. The submit button branches on the
 * cached login status: logged-in users submit non-empty text, users still logging in see a wait
 * notice, and logged-out users are sent to LoginActivity. On success, onCallBack thanks the user
 * and closes the screen. The back key and the toolbar's navigation both go through closeWindow,
 * which asks before discarding typed text.
 */
package tj.proj.org.aprojectenterprise.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.activity.login.LoginActivity;
import tj.proj.org.aprojectenterprise.entitys.BaseArrayResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class FeedbackActivity extends CommonActivity implements OnAjaxCallBack {
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.suggest_input)
    private EditText suggest_input;
    @ViewInject(R.id.btn_commit_suggestion)
    private Button commitBtn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        x.view().inject(this);
        toolbar.setTitle("意见反馈");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes by view id; the navigation view takes the same confirm-before-leaving
                // path as the back key.
                switch (v.getId()) {
                    case R.id.icon_menu_view:
                        break;
                    case R.id.navigation_view:
                        closeWindow();
                        break;
                }
            }
        });
    }
    @Event(value = {R.id.btn_commit_suggestion})
    private void widgetClick(View view){
        switch (view.getId()) {
            case R.id.btn_commit_suggestion:
                // login status: 0 not logged in, 1 logged in, 2 logging in
                switch (mApplication.getMyself().getStatus()) {
                    // Only this status submits, and only with non-empty input; a status value not
                    // listed here does nothing.
                    case 1:
                        String content = suggest_input.getText().toString();
                        if (TextUtils.isEmpty(content)) {
                            showSnakbar(toolbar, "请输入反馈内容！");
                            return;
                        }
                        submitSuggestion(content);
                        break;
                    case 2:
                        showSnakbar(toolbar, "正在登录，请稍后...");
                        break;
                    case 0:
                        startActivity(new Intent(this, LoginActivity.class));
                        break;
                }
                break;
        }
    }

    /**
     * Uses the request overload without a request code, since this screen sends only one kind of
     * request.
     */
    private void submitSuggestion(String content) {
        ServerSupportManager serverSupport = new ServerSupportManager(this, this);
        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("Content", content));
        serverSupport.supportRequest(Configuration.getFeedback(),
                parameters, true, "正在提交...");
    }

    @Override
    public void onCallBack(NetStatus netStatus, String response, int requestCode) {
        Log.i(TAG, "response = " + response);
        // When the request fails, the raw response text is shown in the snackbar.
        if (!HttpResponse(netStatus, response, true)) {
            showSnakbar(toolbar, response);
            return;
        }
        // The reply is parsed only for stat and msg; a null result means it could not be parsed.
        BaseArrayResult baseArrayResult = JSONUtil.fromJson(response, new TypeToken<BaseArrayResult<Object>>(){});
        if (baseArrayResult == null) {
            showSnakbar(toolbar, "提交失败！");
            return;
        }
        // A stat of 1 thanks the user and closes the screen, and 0 shows the server message or a
        // default; any other value shows nothing.
        switch (baseArrayResult.getStat()) {
            case 1:
                showSnakbar(toolbar, "谢谢您的宝贵意见!");
                finish();
                break;
            case 0:
                showSnakbar(toolbar, TextUtils.isEmpty(baseArrayResult.getMsg()) ? "提交失败!" : baseArrayResult.getMsg());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        closeWindow();
    }

    /**
     * Users who are not logged in, and logged-in users with an empty box, leave at once. Otherwise
     * a dialog asks whether to discard the text, and only the confirm button finishes.
     */
    private void closeWindow() {
        if (mApplication.getMyself().getStatus() != 1) {
            finish();
        } else if (!TextUtils.isEmpty(suggest_input.getText().toString())) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.showDialog("您宝贵的意见和建议对我们非常重要，您要放弃吗？",
                    "放弃", "取消", new ConfirmDialog.OnDialogBtnClickListener() {
                        @Override
                        public void onDialogBtnClick(boolean isConfirm) {
                            if (isConfirm) {
                                finish();
                            }
                        }
                    });
        } else finish();
    }
}
