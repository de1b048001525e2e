/*
 * Creates a driver or edits an existing one for the current company, and can delete an edited
 * driver. A BaseDriver in the application's temp data under "DriverData" selects edit mode;
 * otherwise the screen starts empty in new-driver mode. Saving validates the name and phone, then
 * sends a request tagged DRIVER_EDIT_REQUEST. Delete asks for confirmation first and then sends a
 * request tagged DRIVER_DELETE_REQUEST. onCallBack checks the common stat field, and
 * dealWithResult branches on the tag.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.BaseDriver;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class NewDriverActivity extends CommonActivity implements OnAjaxCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    /**
     * ableText and disableText act as a two-way switch through their selected state. The state
     * sent on save is ableText.isSelected().
     */
    @ViewInject(R.id.new_driver_state_able)
    private TextView ableText;
    @ViewInject(R.id.new_driver_state_delete)
    private Button deleteBtn;
    @ViewInject(R.id.new_driver_state_disable)
    private TextView disableText;

    @ViewInject(R.id.new_driver_name)
    private EditText nameInput;
    @ViewInject(R.id.new_driver_tel)
    private EditText telInput;

    private BaseDriver mDriver;
    private ServerSupportManager supportManager;
    /**
     * These request codes come back in onCallBack so dealWithResult can tell a save reply from a
     * delete reply.
     */
    private static final int DRIVER_EDIT_REQUEST = 0X101;
    private static final int DRIVER_DELETE_REQUEST = 0X102;

    /**
     * Set only in initEditDriverView. When true, the phone number is left out of the save request.
     */
    private boolean isFromEditDriver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_driver);
        x.view().inject(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.icon_menu_view:
                        break;
                    case R.id.navigation_view:
                        finishActivity();
                        break;
                    default:
                        break;
                }
            }
        });

        mDriver = (BaseDriver) mApplication.getTempData("DriverData");
        if (mDriver == null) {
            initNewDriverView();
        } else {
            initEditDriverView();
        }
    }

    private void initNewDriverView() {
        ableText.setSelected(true);
        // New drivers start enabled and the delete button is hidden, so deleteDriverToServer is
        // reachable only when mDriver is set.
        deleteBtn.setVisibility(View.GONE);
        toolbar.setTitle("新增司机");
    }

    private void initEditDriverView() {
        isFromEditDriver = true;
        toolbar.setTitle("编辑司机");
        nameInput.setText(mDriver.getName());
        telInput.setText(mDriver.getTel());
        // The phone number cannot be changed once a driver exists, and saveDriverToServer omits
        // Tel in this mode.
        telInput.setEnabled(false);
        if (mDriver.isState()) {
            ableText.setSelected(true);
        } else {
            disableText.setSelected(true);
        }
    }

    /**
     * Validates in order: non-empty name, non-empty phone, then Util.isMobileNO on the phone. It
     * stops at the first failure with a toast, and only a fully valid form reaches
     * saveDriverToServer. In edit mode the disabled phone field still holds the stored number, so
     * that number is checked too.
     */
    private void checkInput() {
        String name = nameInput.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showShortToast("司机名称不能为空!");
            return;
        }

        String tel = telInput.getText().toString();
        if (TextUtils.isEmpty(tel)) {
            showShortToast("司机电话不能为空!");
            return;
        }

        if (!Util.isMobileNO(tel)) {
            showShortToast("请输入正确的电话号码!");
            return;
        }

        saveDriverToServer(name, tel, ableText.isSelected());
    }

    private void saveDriverToServer(String name, String tel, boolean state) {

        BaseCompany company = mApplication.getMyself().getCurCompany();
        if (company == null) {
            showShortToast(getString(R.string.no_company));
            return;
        }

        // Created lazily and shared by the save and delete requests.
        if (supportManager == null) {
            supportManager = new ServerSupportManager(this, this);
        }

        List<Parameter> parameterList = new ArrayList<>();
        // One endpoint handles both create and update: Id is sent only when editing, and Tel only
        // when creating. State is sent as "true" or "false" via String.valueOf.
        if (mDriver != null) {
            parameterList.add(new Parameter("Id", String.valueOf(mDriver.getId())));
        }
        parameterList.add(new Parameter("Name", name));
        if (!isFromEditDriver) {
            parameterList.add(new Parameter("Tel", tel));
        }
        parameterList.add(new Parameter("State", String.valueOf(state)));
        parameterList.add(new Parameter("CompanyId", String.valueOf(company.getId())));

        supportManager.supportRequest(Configuration.getDriverManagerEditUrl(), parameterList, true, getString(R.string.loading), DRIVER_EDIT_REQUEST);
    }

    private void deleteDriverToServer() {
        if (supportManager == null) {
            supportManager = new ServerSupportManager(this, this);
        }

        List<Parameter> parameterList = new ArrayList<>();
        parameterList.add(new Parameter("Id", String.valueOf(mDriver.getId())));

        supportManager.supportRequest(Configuration.getDriverManagerDeleteUrl(), parameterList, true, getString(R.string.loading), DRIVER_DELETE_REQUEST);
    }

    @Event(value = {R.id.new_driver_state_able, R.id.new_driver_state_delete, R.id.new_driver_state_disable, R.id.new_driver_state_save})
    private void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.new_driver_state_delete:
                new ConfirmDialog(this).showDialog("是否删除该司机?", "确定", "取消", new ConfirmDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onDialogBtnClick(boolean isPositiveBtn) {
                        if (isPositiveBtn) {
                            deleteDriverToServer();
                        }
                    }
                });
                break;
            case R.id.new_driver_state_able:
                disableText.setSelected(false);
                ableText.setSelected(true);
                break;
            case R.id.new_driver_state_disable:
                disableText.setSelected(true);
                ableText.setSelected(false);
                break;
            case R.id.new_driver_state_save:
                checkInput();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so it closes the screen only after the confirmation in
        // finishActivity.
        finishActivity();
    }

    private void finishActivity() {
        // The message names the current mode. finish() runs only on the positive button, so
        // dismissing the dialog keeps the form open.
        new ConfirmDialog(this).showDialog("确定退出" + (mDriver == null ? "新增司机" : "编辑司机") + "吗？", new ConfirmDialog.OnDialogBtnClickListener() {
            @Override
            public void onDialogBtnClick(boolean isPositiveBtn) {
                if (isPositiveBtn) {
                    finish();
                }
            }
        });
    }

    @Override
    public void onCallBack(NetStatus netStatus, String response, int requestCode) {

        // An unsuccessful HTTP result returns here without a toast, leaving the screen open.
        if (!HttpResponse(netStatus, response, true)) {
            return;
        }

        // The reply is first parsed with an Object payload only to check stat, because save and
        // delete replies carry different data. dealWithResult parses again with the concrete type
        // when it needs the payload.
        BaseResult<Object> result = JSONUtil.fromJson(response, new TypeToken<BaseResult<Object>>() {
        });
        if (result == null) {
            showShortToast(R.string.failed_to_server);
            return;
        }

        if (result.getStat() != 1) {
            showShortToast(result.getMsg());
            return;
        }
        dealWithResult(response, requestCode);
    }

    private void dealWithResult(String response, int requestCode) {
        switch (requestCode) {
            case DRIVER_EDIT_REQUEST:
                BaseResult<BaseDriver> mResult = JSONUtil.fromJson(response, new TypeToken<BaseResult<BaseDriver>>() {
                });
                if (mResult == null) {
                    showShortToast(R.string.failed_to_server);
                    return;
                }

                BaseDriver baseDriver = mResult.getData();
                if (baseDriver == null) {
                    showShortToast(R.string.failed_to_server);
                    return;
                }

                // A newly created driver is published under "DriverData" in the temp data. An
                // edited driver instead has the returned fields copied into the existing mDriver
                // object rather than having that object replaced.
                if (mDriver == null) {
                    mApplication.addTempData("DriverData", mResult.getData());
                    showShortToast("注意：已添加司机权限。");
                } else {
                    mDriver.setTel(baseDriver.getTel());
                    mDriver.setName(baseDriver.getName());
                    mDriver.setState(baseDriver.isState());
                    mDriver.setAvatarUrl(baseDriver.getAvatarUrl());
                }

                // Saving reports RESULT_OK with no extras and then closes the screen.
                setResult(RESULT_OK);
                finish();
                break;
            case DRIVER_DELETE_REQUEST:
                Intent intent = new Intent();
                // The DeleteOperation extra distinguishes a deletion from a save, since both
                // return RESULT_OK.
                intent.putExtra("DeleteOperation", true);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                break;
        }
    }
}
