/*
 * Screen for creating a new construction project or editing an existing one; edit mode is chosen
 * when the application's temp data holds a ProjectListData under "projItemData". In edit mode it
 * loads the project detail from the server and fills the form. The map location is picked in
 * GetLocationActivity and comes back through onActivityResult into latitude and longitude. Saving
 * validates the form, builds a JSON body and posts it to the create or edit URL, and delete posts
 * only the id. Every server reply reaches onCallBack and is routed by request code to dealResult,
 * which updates the local project store and finishes with a result.
 */
package tj.proj.org.aprojectenterprise.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.activity.map.GetLocationActivity;
import tj.proj.org.aprojectenterprise.database.impl.IProjectImpl;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.Contact;
import tj.proj.org.aprojectenterprise.entitys.ProjectDetail;
import tj.proj.org.aprojectenterprise.entitys.ProjectListData;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.LoginUtils;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 新建或编辑工程项目
 */

public class NewProjectActivity extends CommonActivity implements OnAjaxCallBack {

    /**
     * The four PROJECT_* values tag each server call; ServerSupportManager hands the tag back as
     * requestCode in onCallBack, and dealResult switches on it. They must stay distinct.
     */
    private final static int PROJECT_CREATE_REQUEST = 0X04;//创建工程项目
    private final static int PROJECT_DETAIL_REQUEST = 0X01;
    private final static int PROJECT_DELETE_REQUEST = 0X02;
    private final static int PROJECT_EDIT_REQUEST = 0X03;
    /**
     * Request code for the location picker, checked in onActivityResult so results from other
     * activities are ignored.
     */
    private final int RequestCode = 0X1001;

    @ViewInject(R.id.action_bar)
    private RelativeLayout actionBar;
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.activity_newProject_btn_group)
    private LinearLayout btnGroup;
    @ViewInject(R.id.activity_newProject_name)
    private EditText projectName;
    @ViewInject(R.id.activity_newProject_company)
    private EditText projectCompany;
    @ViewInject(R.id.activity_newProject_address)
    private EditText projectAddress;
    @ViewInject(R.id.add_contace_name)
    private EditText firstContaceName;
    @ViewInject(R.id.add_contace_tel)
    private EditText firstContaceTel;
    @ViewInject(R.id.activity_newProject_marking)
    private TextView projectLocation;
    @ViewInject(R.id.activity_newProject_contace_group)
    private LinearLayout projectContaceGroup;
    @ViewInject(R.id.tv_focus_view)
    private TextView tvFocusView;

    @ViewInject(R.id.activity_newProject_btn_save)
    private Button btnsave;
    @ViewInject(R.id.activity_newProject_btn_delete)
    private Button btndel;

    /**
     * Non-null means edit mode, and it decides backView, the save URL and the delete id. In create
     * mode it stays null until getProjectListData builds it from the server reply.
     */
    private ProjectListData itemData;
    private ServerSupportManager serverSupport;
    /**
     * Both stay 0.0 until a detail load or the location picker sets them. saveProject treats both
     * being at or below zero as "no location marked".
     */
    private double latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_project);
        x.view().inject(this);
        // The same listener serves two toolbar views: only the navigation view exits (through
        // backView), and the menu icon does nothing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.navigation_view:
                        backView();
                        break;
                    case R.id.icon_menu_view:
                        break;
                }
            }
        });
        // The activity is both the context and the OnAjaxCallBack, so every request made through
        // serverSupport answers in onCallBack.
        serverSupport = new ServerSupportManager(this, this);
        initView();
    }

    private void initView() {
        // The caller leaves the list item in application temp data instead of the Intent; null
        // here selects create mode.
        itemData = (ProjectListData) mApplication.getTempData("projItemData");
        // Hides the soft keyboard when the button area is touched. Returning false leaves the
        // event unconsumed, so the buttons still get their clicks.
        btnGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftInput(v);
                return false;
            }
        });
        if (itemData != null) {
            projectAddress.setText(itemData.getADeliveryPlace());
            String projName = itemData.getName();
            if (!TextUtils.isEmpty(projName)) {
                projectName.setText(projName);
                // Puts the cursor at the end of the prefilled name.
                projectName.setSelection(projName.length());
            }
            // The first contact fields are filled only when both name and phone exist, so a
            // half-filled pair from the list item is not shown.
            if (!TextUtils.isEmpty(itemData.getContactPerson()) &&
                    !TextUtils.isEmpty(itemData.getContactTel())) {
                firstContaceName.setText(itemData.getContactPerson());
                firstContaceTel.setText(itemData.getContactTel());
            }
            toolbar.setTitle("编辑工程项目");
            btndel.setVisibility(View.VISIBLE);
            // The list item has only summary fields; company, location and extra contacts come
            // from the detail request, which calls refreshDetailView.
            getProjectDetailFromServer(itemData.getId());
        } else {
            // In create mode there is nothing to load, so the focus helper view is hidden.
            tvFocusView.setVisibility(View.INVISIBLE);
            toolbar.setTitle("新建工程项目");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        backView();
    }

    /**
     * Used by both the toolbar back arrow and the hardware back key. Editing exits at once because
     * nothing was saved yet anyway; in create mode it asks first, so typed data is not lost by
     * accident.
     */
    private void backView() {
        //编辑时直接退出，新建时需确认
        if (itemData != null) {
            finish();
        } else {
            new ConfirmDialog(this).showDialog("确定退出新建工程？", "确定",
                    null, new ConfirmDialog.OnDialogBtnClickListener() {
                        @Override
                        public void onDialogBtnClick(boolean next) {
                            if (next) {
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * 从服务器获取详情，并刷新界面
     */
    private void getProjectDetailFromServer(String id) {
        List<Parameter> paras = new ArrayList<Parameter>();
        paras.add(new Parameter("Id", id));
        // The true flag and the message ("Loading...") are passed with the request; the reply
        // returns tagged PROJECT_DETAIL_REQUEST.
        serverSupport.supportRequest(Configuration.getProjectDetailUrl(), paras,
                true, "正在加载...", PROJECT_DETAIL_REQUEST);
    }

    /**
     * 删除项目
     */
    private void deleteProject(String id) {
        List<Parameter> paras = new ArrayList<Parameter>();
        paras.add(new Parameter("Id", id));
        // The reply goes through dealResult under PROJECT_DELETE_REQUEST, which also removes the
        // local copy.
        serverSupport.supportRequest(Configuration.getProjectDeleteUrl(), paras,
                true, "请稍后...", PROJECT_DELETE_REQUEST);
    }

    /**
     * xUtils binds this method to clicks on the four listed ids when x.view().inject runs in
     * onCreate.
     */
    @Event(value = {R.id.add_contace_btn, R.id.activity_newProject_marking
            , R.id.activity_newProject_btn_save, R.id.activity_newProject_btn_delete})
    private void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.activity_newProject_marking:
                Intent intent = new Intent(this, GetLocationActivity.class);
                // Sends the current coordinates to the picker; they are 0.0 when no location has
                // been marked yet.
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                startActivityForResult(intent, RequestCode);
                break;
            case R.id.add_contace_btn:
                addContact(null);
                break;
            case R.id.activity_newProject_btn_save:
                saveProject();
                break;
            case R.id.activity_newProject_btn_delete:
                // The delete button is shown only in edit mode (initView), so itemData is set
                // whenever this dialog can open.
                new ConfirmDialog(NewProjectActivity.this).showDialog("确定删除此工程？", null,
                        null, new ConfirmDialog.OnDialogBtnClickListener() {
                            @Override
                            public void onDialogBtnClick(boolean next) {
                                if (next) {
                                    deleteProject(itemData.getId());
                                }
                            }
                        });
                break;
        }
    }

    /**
     * Adds one removable contact row to projectContaceGroup. A null contact gives an empty row;
     * otherwise its name and phone are prefilled.
     */
    private void addContact(Contact contact) {
        View contactView = getLayoutInflater().inflate(R.layout.remove_project_contact_layout, null);
        projectContaceGroup.addView(contactView);
        View removeBtn = contactView.findViewById(R.id.remove_contace_btn);
        // The row is kept as the button's tag, so the shared click handler can find which row to
        // remove.
        removeBtn.setTag(contactView);
        if (contact != null) {
            EditText contactName = (EditText) contactView.findViewById(R.id.remove_contace_name);
            EditText tel = (EditText) contactView.findViewById(R.id.remove_contace_tel);
            contactName.setText(contact.getContactPerson());
            tel.setText(contact.getContactTel());
        }
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final View contactView = (View) v.getTag();
                EditText et1 = (EditText) contactView.findViewById(R.id.remove_contace_name);
                EditText et2 = (EditText) contactView.findViewById(R.id.remove_contace_tel);
                CharSequence name = et1.getText();
                CharSequence tel = et2.getText();
                // A row with both fields empty is removed at once; if either field has text, the
                // user must confirm first.
                if (TextUtils.isEmpty(name) && TextUtils.isEmpty(tel)) {
                    projectContaceGroup.removeView(contactView);
                } else {
                    showDeleteContactDialog(contactView, name.toString(), tel.toString());
                }
            }
        });
    }

    private void showDeleteContactDialog(final View contactView, String name, String tel) {
        // The prompt quotes the contact as name, a space, then phone, for example "Zhang
        // 13800000000".
        new ConfirmDialog(NewProjectActivity.this).showDialog("是否清除\"" + name + " " + tel + "\"联系人",
                "是", "否", new ConfirmDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onDialogBtnClick(boolean next) {
                        if (next) {
                            projectContaceGroup.removeView(contactView);
                        }
                    }
                });
    }

    /**
     * 保存项目
     */
    private void saveProject() {
        String proName = projectName.getText().toString();
        String proCompany = projectCompany.getText().toString();
        String proAddress = projectAddress.getText().toString();
        String conName = firstContaceName.getText().toString();
        String conTel = firstContaceTel.getText().toString();
        // The checks run in form order, and only the first failing field gets focus and a toast
        // above the action bar. Because each branch returns, the rest are skipped.
        if (TextUtils.isEmpty(proName)) {
            projectName.requestFocus();
            LoginUtils.showToastMessage(NewProjectActivity.this, "请填写工程名称", actionBar.getBottom());
            return;
        } else if (TextUtils.isEmpty(proCompany)) {
            projectCompany.requestFocus();
            LoginUtils.showToastMessage(NewProjectActivity.this, "请填写施工单位", actionBar.getBottom());
            return;
        } else if (TextUtils.isEmpty(proAddress)) {
            projectAddress.requestFocus();
            LoginUtils.showToastMessage(NewProjectActivity.this, "请填写工程地址", actionBar.getBottom());
            return;
        } else if (TextUtils.isEmpty(conName)) {
            firstContaceName.requestFocus();
            LoginUtils.showToastMessage(NewProjectActivity.this, "请填写工程联系人", actionBar.getBottom());
            return;
        } else if (TextUtils.isEmpty(conTel)) {
            firstContaceTel.requestFocus();
            LoginUtils.showToastMessage(NewProjectActivity.this, "请填写联系人电话", actionBar.getBottom());
            return;
        } else if (!Util.isMobileNO(conTel)) {
            firstContaceTel.requestFocus();
            firstContaceTel.setSelection(conTel.length());
            LoginUtils.showToastMessage(NewProjectActivity.this, "请填写正确的联系人电话", actionBar.getBottom());
            return;
        } else if (latitude <= 0 && longitude <= 0) {
            LoginUtils.showToastMessage(this, "请标注位置", actionBar.getBottom());
            return;
        }
        List<Contact> contacts = new ArrayList<Contact>();
        // The validated first contact always comes first in the list.
        contacts.add(new Contact(conName, conTel));
        // Child 0 of the group is skipped and the rows added by addContact start at index 1. These
        // extra rows are not validated, so empty rows are sent as empty strings.
        for (int i = 1; i < projectContaceGroup.getChildCount(); i++) {
            View childView = projectContaceGroup.getChildAt(i);
            EditText et1 = (EditText) childView.findViewById(R.id.remove_contace_name);
            EditText et2 = (EditText) childView.findViewById(R.id.remove_contace_tel);
            CharSequence name = et1.getText();
            CharSequence tel = et2.getText();
            contacts.add(new Contact(name.toString(), tel.toString()));
        }
        updateToServer(proName, proCompany, proAddress, Contact.toJsonStr(contacts));
    }

    /**
     * Builds the body by hand with unquoted keys. JSONObject.quote escapes and quotes the text
     * values, while Id, Latitude and Longitude are wrapped in plain quotes.
     */
    private void updateToServer(String name, String company, String address, String contactsJson) {
        StringBuffer strBuffer = new StringBuffer();
        strBuffer.append("{");
        strBuffer.append("Name:");
        strBuffer.append(JSONObject.quote(name));
        strBuffer.append(",");
        strBuffer.append("Id:");
        // Create mode sends an empty Id; edit mode sends the existing one.
        strBuffer.append("\"" + (itemData == null ? "" : itemData.getId()) + "\"");
        strBuffer.append(",");
        strBuffer.append("ABuyerCompany:");
        strBuffer.append(JSONObject.quote(company));
        strBuffer.append(",");
        strBuffer.append("ADeliveryPlace:");
        strBuffer.append(JSONObject.quote(address));
        strBuffer.append(",");
        strBuffer.append("Latitude:");
        // Coordinates go out as strings; a latitude of 31.2 becomes "31.2".
        strBuffer.append("\"" + latitude + "\"");
        strBuffer.append(",");
        strBuffer.append("Longitude:");
        strBuffer.append("\"" + longitude + "\"");
        strBuffer.append(",");
        // contactsJson is added as is between the last comma and the closing brace, so it must be
        // a key/value fragment, not a whole object.
        strBuffer.append(contactsJson);
        strBuffer.append("}");
        Log.i(TAG, strBuffer.toString());
        // The same body goes to the edit URL when editing and to the create URL otherwise; the tag
        // chooses the branch in dealResult.
        if (itemData != null) {
            serverSupport.supportJsonRequest(Configuration.getProjectEditUrl(), strBuffer.toString(),
                    true, "正在上传数据...", PROJECT_EDIT_REQUEST);
        } else
            serverSupport.supportJsonRequest(Configuration.getProjectCreateUrl(), strBuffer.toString(),
                    true, "正在上传数据...", PROJECT_CREATE_REQUEST);
    }

    @Override
    public void onCallBack(NetStatus netStatus, String result, int requestCode) {
        Log.i(TAG, result);
        // HttpResponse shows network or HTTP failures itself; only a true (successful) result is parsed.
        if (!HttpResponse(netStatus, result, true)) {
            return;
        }
        // Every request type, delete included, is parsed as BaseResult<ProjectDetail>. A stat
        // other than 1 shows the server message, and a null parse shows an upload-failed toast.
        BaseResult<ProjectDetail> baseResult = JSONUtil.fromJson(result,
                new TypeToken<BaseResult<ProjectDetail>>() {
                }
        );
        if (baseResult != null) {
            if (baseResult.getStat() != 1) {
                showShortToast(baseResult.getMsg());
            } else
                dealResult(baseResult.getData(), requestCode);
        } else {
            showShortToast("上传失败");
        }
    }

    /**
     * Runs only for replies with stat 1, and dispatches on the tag given when the request was
     * sent.
     */
    private void dealResult(ProjectDetail detail, int request) {
        switch (request) {
            case PROJECT_DETAIL_REQUEST:
                refreshDetailView(detail);
                if (detail != null) {
                    // After the form is refreshed, the fresh detail is also written back to the
                    // local store.
                    getProjectListData(detail);
                }
                break;
            case PROJECT_CREATE_REQUEST:
                // This must run before the Intent is built, because in create mode it creates
                // itemData and fills it from the returned detail, and that object is then returned
                // under "project".
                getProjectListData(detail);
                Intent intent = new Intent();
                intent.putExtra("project", itemData);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case PROJECT_EDIT_REQUEST:
                if (detail != null) {
                    getProjectListData(detail);
                }
                // An edit returns RESULT_OK with no data; the caller only learns that something
                // changed.
                setResult(RESULT_OK);
                finish();
                break;
            case PROJECT_DELETE_REQUEST:
                //删除本地数据
                new IProjectImpl(NewProjectActivity.this).delete(itemData.getId());
                Intent intent2 = new Intent();
                intent2.putExtra("operation", 1);
                setResult(RESULT_OK, intent2);
                finish();
                break;
        }
    }

    /**
     * 把ProjectDetail转换为ProjectListData
     * 并保存ProjectListData到数据库
     */
    private void getProjectListData(ProjectDetail detail) {
        // Reusing itemData keeps the same object the caller passed in; a new one is made only in
        // create mode.
        if (itemData == null) {
            itemData = new ProjectListData();
        }
        itemData.setId(detail.getId());
        itemData.setName(detail.getName());
        itemData.setADeliveryPlace(detail.getADeliveryPlace());
        itemData.setABuyerCompany(detail.getABuyerCompany());
        Contact[] contacts = detail.getContacts();
        // Only the first contact is stored on the list item; the others exist only in the server
        // detail.
        if (contacts != null && contacts.length > 0) {
            itemData.setContactPerson(contacts[0].getContactPerson());
            itemData.setContactTel(contacts[0].getContactTel());
        }
        itemData.setIsContract(detail.getIsContract());
        itemData.setCreationTime(detail.getCreationTime());
        IProjectImpl impl = new IProjectImpl(this);
        // Writes the merged item to the local project store through IProjectImpl.
        impl.save(itemData);
    }

    private void refreshDetailView(ProjectDetail detail) {
        // A null detail leaves the form untouched, and dealResult then skips the store update.
        if (detail == null) return;
        projectCompany.setText(detail.getABuyerCompany());
        projectAddress.setText(detail.getADeliveryPlace());
        projectName.setText(detail.getName());
        // The marked label is set only when neither coordinate is zero; for latitude 0 with
        // longitude 121 the product is 0, so the label stays as it was.
        if (detail.getLatitude() * detail.getLongitude() != 0) {
            projectLocation.setTextColor(Color.GREEN);
            projectLocation.setText("已标注");
        }
        Contact[] contacts = detail.getContacts();
        if (contacts != null && contacts.length != 0) {
            firstContaceName.setText(contacts[0].getContactPerson());
            firstContaceTel.setText(contacts[0].getContactTel());
            for (int i = 1; i < contacts.length; i++) {
                // Contacts after the first each get a removable row, in server order, after the
                // fixed row.
                addContact(contacts[i]);
            }
        }
        // Stored after the view update so a later save sends the server's coordinates unless the
        // picker changes them.
        latitude = detail.getLatitude();
        longitude = detail.getLongitude();
    }

    /*
     *标注位置回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the location picker is used; cancelling keeps the previous
        // coordinates.
        if (resultCode == RESULT_OK && requestCode == RequestCode) {
            Bundle bundle = data.getExtras();
            latitude = bundle.getDouble("latitude");
            longitude = bundle.getDouble("longitude");
            Log.i(TAG, "latitude" + latitude + "--longitude-->>" + longitude);
            //更新标注地址
            String address = bundle.getString("address");
            // A non-empty address from the picker replaces the typed address and moves the cursor
            // to its end.
            if (!TextUtils.isEmpty(address)) {
                projectAddress.setText(address);
                projectAddress.setSelection(address.length());
            }
            refreshLocationStatus();
        }
    }

    private void refreshLocationStatus() {
        // Unlike refreshDetailView, this needs both coordinates above zero, so a pick with a
        // negative value changes the coordinates but not the label. The label is never reset here.
        if (latitude > 0 && longitude > 0.0) {
            projectLocation.setText("已标注");
            projectLocation.setTextColor(Color.parseColor("#8ab439"));
        }
    }
}
