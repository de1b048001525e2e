/*
 * Settings screen with an auto-queue switch and an account-switch button. The switch value is
 * stored in preferences per phone number, and it can only be changed when the application's stable
 * data grants "auto_queue_permission". The exit button is shown depending on the user's status.
 * After confirmation, exit() either clears the stored login or resets the status to 0, then tells
 * NavigationActivity to refresh, and the screen closes.
 */
package tj.proj.org.aprojectenterprise.activity.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.activity.NavigationActivity;
import tj.proj.org.aprojectenterprise.views.SwitchButton;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * Description: 我的-设置界面
 */
public class MySettingActivity extends CommonActivity implements CompoundButton.OnCheckedChangeListener {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.my_setting_auto_queue_sb)
    private SwitchButton queueSwitchBtn;
    @ViewInject(R.id.btn_exit)
    private Button btnExit;
    /**
     * Preference key for the switch, built from "auto_queue" plus the user's phone number, so each
     * account keeps its own setting.
     */
    private String queueKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        x.view().inject(this);

        toolbar.setTitle("设置");
        toolbar.setNavigationOnClickListener(v -> {
            int id_ = v.getId();
            if (id_ == R.id.icon_menu_view) {

            } else if (id_ == R.id.navigation_view) {
                finish();
            }
        });
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // 自动排队的  权限标识 "auto_queue"+手机号码   生成唯一标识值
        queueKey = "auto_queue" + mApplication.getMyself().getPhone();
        // If the permission is missing or false, the switch is forced off and disabled, and no
        // listener is attached, so the stored preference is not changed.
        Object obj = mApplication.getStableData("auto_queue_permission");
        if (obj == null || !(Boolean) obj) {    // 阻止试图
            queueSwitchBtn.setChecked(false);
            queueSwitchBtn.setEnabled(false);            //SwitchButton是否可点击

        } else {    // 激活试图
            // 获取本地配置文件中 queueKey 的值 默认为true  反映到SwitchButton上
            queueSwitchBtn.setChecked(getPreferencesUtil().getBoolean(queueKey, true));
            // The listener is attached after setChecked, so restoring the stored value does not
            // write it back; a key that was never stored reads as true.
            queueSwitchBtn.setOnCheckedChangeListener(this);  // 设置状态修改事件
        }

        btnExit.setOnClickListener(v -> showAlertDialog());   // 设置一个弹框的提醒
        // The exit button is shown for status -1 and 1 and hidden for 0 and 2; any other status
        // leaves the layout's own visibility.
        switch (mApplication.getMyself().getStatus()) {
            // 更具登落者类型的不同设置界面的显示
            case 0:
            case 2:
                btnExit.setVisibility(View.GONE);
                break;
            case -1:
            case 1:
                btnExit.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("是否切换账号？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming logs out and closes this screen; the negative button has no listener
                // and only dismisses the dialog.
                exit();
                finish();
            }
        });
        builder.setNegativeButton("否", null);
        builder.create().show();
    }

    /**
     * 退出当前操作,返回到未登录状态
     */
    private void exit() {
        // Status 1 clears the stored password, the current user and the token; any other status is
        // only reset to 0. getMyself is not read again after clearCurUserInfo sets it to null.
        if (mApplication.getMyself().getStatus() == 1) {
            clearCurUserInfo();
        } else {
            mApplication.getMyself().setStatus(0);
        }
        // 通知导航界面刷新
        Message msg = Message.obtain();
        // The logout message goes through the application's tab broadcast manager, addressed by
        // NavigationActivity's class name.
        msg.what = ConstantSet.MSG_KEY_LOGOUT;
        mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), msg);
    }

    /**
     * 清除用户信息
     */
    private void clearCurUserInfo() {
        // Only the password is cleared from preferences; the user and the token live in the
        // application object.
        getPreferencesUtil().saveString("user_pwd", "");
        mApplication.setMyself(null);
        mApplication.setBaseToken("");
    }

    /***
     * SwitchButton 的监听方法   按钮改变状态
     * @param buttonView
     * @param isChecked
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each change is saved at once under the per-account key.
        if (buttonView == queueSwitchBtn) {
            getPreferencesUtil().saveBoolean(queueKey, isChecked);
        }
    }
}
