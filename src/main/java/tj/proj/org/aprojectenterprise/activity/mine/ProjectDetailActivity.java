/*
 * Shows one project and lets the user edit or delete it. onCreate takes a ProjectListData from the
 * application's temp data, pre-fills the name and address, and asks the server for full detail.
 * Detail, delete and edit replies all come back through onCallBack, which parses them and hands
 * them to dealResult by request tag. If detail has IsContract equal to 1, name and company are
 * locked and save sends only the address and coordinates through postEditData. Otherwise contacts
 * are editable and save checks the form before sending a JSON body through updateToServer.
 * Successful detail and edit replies are copied into itemData and saved locally through
 * IProjectImpl.
 */
package tj.proj.org.aprojectenterprise.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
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

public class ProjectDetailActivity extends CommonActivity implements OnAjaxCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    /**
     * The three request tags go out with each request and come back as onCallBack's tag, where
     * dealResult switches on them to pick the follow-up.
     */
    private static final int PROJECT_DETAIL_REQUEST = 1;//工程详情
    private static final int PROJECT_DELETE_REQUEST = 2;//删除工程
    private static final int PROJECT_EDIT_REQUEST = 3;//修改工程

    public static final String PROJECT_DATA = "project_data";

    private ServerSupportManager serverSupport;

    @ViewInject(R.id.activity_delProject_company)
    private EditText projectCompany;

    @ViewInject(R.id.activity_delProject_name)
    private EditText projectName;

    @ViewInject(R.id.activity_delProject_address)
    private EditText projectAddress;

    /**
     * Assigned only when refreshDetailView takes the non-contract branch, so it and
     * firstContaceTel stay null until a non-contract detail reply has arrived.
     */
    private EditText firstContaceName;

    private EditText firstContaceTel;

    @ViewInject(R.id.activity_delProject_marking)
    private TextView projectLocation;

    @ViewInject(R.id.activity_delProject_need_group)
    private RelativeLayout needGroup;

    @ViewInject(R.id.activity_delProject_need_num)
    private TextView projectNeedNum;

    @ViewInject(R.id.activity_delProject_supplier_group)
    private RelativeLayout supplierGroup;

    @ViewInject(R.id.activity_delProject_supplier)
    private TextView projectSupplier;

    @ViewInject(R.id.activity_delProject_salesman_group)
    private RelativeLayout salesManGroup;

    @ViewInject(R.id.activity_delProject_salesman)
    private TextView projectSalesman;

    @ViewInject(R.id.activity_delProject_sale_tel_group)
    private RelativeLayout saleTelGroup;

    @ViewInject(R.id.activity_delProject_salesman_tel)
    private TextView projectSalesmanTel;

    @ViewInject(R.id.activity_delProject_contace_group)
    private LinearLayout projectContaceGroup;

    @ViewInject(R.id.activity_delProject_btn_save)
    private Button btnSave;

    @ViewInject(R.id.activity_newProject_btn_delete)
    private Button btnDelete;

    @ViewInject(R.id.action_bar)
    private RelativeLayout actionBar;

    /**
     * The project being shown. It starts as the object from temp data, and getProjectListData
     * later overwrites its fields before saving it locally.
     */
    private ProjectListData itemData;

    private boolean isContactProj;//用于区分是否是合同工程,true是合同工程,false不是,yes规定是1,no规定是0

    /**
     * Loaded from the detail reply, replaced by the location picker's result, and sent on save.
     * The pair 0,0 is treated as no location set.
     */
    private double latitude;
    private double longitude;

    /**
     * Request code for GetLocationActivity. onActivityResult matches it to read the picked
     * coordinates and address.
     */
    private final int RequestCode = 0x1001;

    /**
     * Read from the launching intent only inside refreshDetailView. When true, the save button is
     * relabelled and a successful edit puts itemData back into temp data for the caller.
     */
    private boolean isFromOrderProjet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);
        x.view().inject(this);

        toolbar.setTitle("工程信息");

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.navigation_view:
                        finish();
                        break;
                    case R.id.icon_menu_view:
                        break;
                }
            }
        });

        // The caller must store the project under "projItemData" before starting this screen.
        // Without it the screen closes before serverSupport is created or any request is sent.
        itemData = (ProjectListData) mApplication.getTempData("projItemData");

        if(itemData == null){
            showShortToast("工程信息有误");
            finish();
            return;
        }

        initView(itemData);

        // Every request method uses serverSupport, so it is created before the first request. This
        // activity is both its context and its callback target.
        serverSupport = new ServerSupportManager(this, this);
        getProjectDetailFromServer(itemData.getId());
    }

    private void initView(ProjectListData itemData) {
        // The address is set only when non-empty. setSelection then puts the cursor after the last
        // character, using that same string's length.
        if(!TextUtils.isEmpty(itemData.getADeliveryPlace())){
            projectAddress.setText(itemData.getADeliveryPlace());
            projectAddress.setSelection(itemData.getADeliveryPlace().length());
        }

        projectName.setText(itemData.getName());
    }

    private void getProjectDetailFromServer(String id) {
        List<Parameter> params = new ArrayList<>();
        params.add(new Parameter("Id", id));
        serverSupport.supportRequest(Configuration.getProjectDetailUrl(), params, PROJECT_DETAIL_REQUEST);
    }

    private void deleteProject(String id){
        List<Parameter> list = new ArrayList<>();
        list.add(new Parameter("Id", id));
        serverSupport.supportRequest(Configuration.getProjectDeleteUrl(), list, true, "请稍后...", PROJECT_DELETE_REQUEST);
    }

    /**
     * Save path for contract projects. It sends only Id, coordinates and address as form
     * parameters, so name, company and contacts are not changed. A latitude of 39.1 goes out as
     * the string "39.1".
     */
    private void postEditData() {
        List<Parameter> params = new ArrayList<>();
        params.add(new Parameter("Id", String.valueOf(itemData.getId())));
        params.add(new Parameter("Latitude", String.valueOf(latitude)));
        params.add(new Parameter("Longitude", String.valueOf(longitude)));
        params.add(new Parameter("ADeliveryPlace", projectAddress.getText().toString()));
        serverSupport.supportRequest(Configuration.getProjectEditUrl(), params, true, "正在上传数据...", PROJECT_EDIT_REQUEST);
    }

    @Override
    public void onCallBack(NetStatus status, String results, int tag) {
        Log.i(TAG, results);
        // HttpResponse returns false when it has already handled a failed status. Nothing after it
        // runs in that case.
        if(!HttpResponse(status, results, true)){
            return;
        }

        // Every reply is parsed as BaseResult<ProjectDetail> whatever the tag. So a delete reply
        // with no data still reaches dealResult, with null. A stat other than 1 shows the server's
        // message, and a reply that won't parse shows a generic failure toast.
        BaseResult<ProjectDetail> result = JSONUtil.fromJson(results, new TypeToken<BaseResult<ProjectDetail>>(){});
        if(result != null){
            if(result.getStat() != 1){
                showShortToast(result.getMsg());
            }else {
                dealResult(result.getData(), tag);
            }
        }else {
            showShortToast("工程信息数据拉取失败");
        }
    }

    private void dealResult(ProjectDetail projectDetail, int tag) {
        switch (tag){
            // Detail reply: the form is refreshed, and the data is saved locally only when it is
            // non-null.
            case PROJECT_DETAIL_REQUEST:
                refreshDetailView(projectDetail);
                if(projectDetail != null)
                    getProjectListData(projectDetail);
                break;
            case PROJECT_DELETE_REQUEST:
                // After the server confirms the delete, the local record with the same id is
                // removed. The caller then gets RESULT_OK with operation 1.
                IProjectImpl iProject = new IProjectImpl(this);
                iProject.delete(itemData.getId());
                Intent intent = new Intent();
                intent.putExtra("operation", 1);//1,删除
                setResult(RESULT_OK, intent);
                finish();
                break;
            case PROJECT_EDIT_REQUEST:
                // The edit reply's data is saved locally. projectDetail may be null here, and
                // the local save is then skipped.
                if(projectDetail != null)
                    getProjectListData(projectDetail);
                if(isFromOrderProjet)
                    mApplication.addTempData("projItemData", itemData);
                // No extras are attached here, unlike the delete result, so a caller can tell an
                // edit apart by the missing "operation" extra.
                setResult(RESULT_OK);
                finish();
                break;
        }

    }

    /**
     * Copies the reply's id, name, address, contract flag and creation time into itemData,
     * creating itemData if needed. Only the first contact is kept. The result is saved through
     * IProjectImpl.
     */
    private void getProjectListData(ProjectDetail projectDetail) {
        if(itemData == null){
            itemData = new ProjectListData();
        }
        itemData.setId(projectDetail.getId());
        itemData.setName(projectDetail.getName());
        itemData.setADeliveryPlace(projectDetail.getADeliveryPlace());
        Contact[] contacts = projectDetail.getContacts();
        if (contacts != null && contacts.length > 0){
            itemData.setContactPerson(contacts[0].getContactPerson());
            itemData.setContactTel(contacts[0].getContactTel());
        }
        itemData.setIsContract(projectDetail.getIsContract());
        itemData.setCreationTime(projectDetail.getCreationTime());

        IProjectImpl iProject = new IProjectImpl(this);
        iProject.save(itemData);
    }

    private void refreshDetailView(ProjectDetail detail){
        // A null detail leaves the form as initView filled it.
        if(detail == null){
            return;
        }

        projectCompany.setText(detail.getABuyerCompany());
        projectAddress.setText(detail.getADeliveryPlace());
        projectName.setText(detail.getName());
        latitude = detail.getLatitude();
        longitude = detail.getLongitude();
        // Either coordinate being nonzero counts as marked. For example, 0 and 117.2 shows the
        // marked label.
        if(latitude != 0 || longitude != 0){
            projectLocation.setTextColor(Color.parseColor("#8ab439"));
            projectLocation.setText("已标注");
        }
        Contact[] contacts = detail.getContacts();

        // Contract projects lock name and company, show the four contract-only groups, and add one
        // read-only contact row per contact to projectContaceGroup.
        if(detail.getIsContract() == 1){
            projectName.setEnabled(false);
            projectName.setFocusable(false);
            projectCompany.setEnabled(false);
            projectCompany.setFocusable(false);

            isContactProj = true;
            needGroup.setVisibility(View.VISIBLE);
            salesManGroup.setVisibility(View.VISIBLE);
            supplierGroup.setVisibility(View.VISIBLE);
            saleTelGroup.setVisibility(View.VISIBLE);

            projectNeedNum.setText(String.valueOf(detail.getCreditVolume()));
            projectSupplier.setText(detail.getBSupplierCompany());
            projectSalesman.setText(detail.getBSalesman());
            projectSalesmanTel.setText(detail.getBSaleTel());
            if(contacts != null){
                for (Contact c : contacts){
                    View view = getLayoutInflater().inflate(R.layout.detail_project_contact_layout, null);
                    TextView contact_name = (TextView) view.findViewById(R.id.detail_contace_name);
                    TextView contact_tel = (TextView) view.findViewById(R.id.detail_contace_tel);
                    contact_name.setText(c.getContactPerson());
                    contact_tel.setText(c.getContactTel());
                    projectContaceGroup.addView(view);
                }
            }
        }else {
            // Non-contract projects get one editable first row, with an add button, as child 0 of
            // projectContaceGroup. Each further contact gets a removable row after it, and
            // saveProject relies on this order.
            isContactProj = false;
            View view = getLayoutInflater().inflate(R.layout.add_project_contact_layout, null);
            firstContaceName = (EditText) view.findViewById(R.id.add_contace_name);
            firstContaceTel = (EditText) view.findViewById(R.id.add_contace_tel);
            view.findViewById(R.id.add_contace_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addContace(null);
                }
            });
            projectContaceGroup.addView(view);
            if(contacts != null && contacts.length != 0){
                firstContaceName.setText(contacts[0].getContactPerson());
                firstContaceTel.setText(contacts[0].getContactTel());
                for (int i =1; i < contacts.length; i++){
                    addContace(contacts[i]);
                }
            }
        }

        // When "FromOrder" is set, the save button is hidden and the delete button stays as it
        // was. Otherwise delete is shown only for non-contract projects.
        if(getIntent().getBooleanExtra("FromOrder", false)){
            btnSave.setVisibility(View.GONE);
        }else {
            btnSave.setVisibility(View.VISIBLE);
            if(!isContactProj){
                btnDelete.setVisibility(View.VISIBLE);
            }
        }

        isFromOrderProjet = getIntent().getBooleanExtra("isFromOrderProjet", false);
        if(isFromOrderProjet){
            btnSave.setText("保存并使用");
        }

    }

    /**
     * Appends one removable contact row. A null contact gives a blank row for the add button, and
     * a non-null one pre-fills name and phone.
     */
    private void addContace(Contact contact){
        View view = getLayoutInflater().inflate(R.layout.remove_project_contact_layout, null);
        projectContaceGroup.addView(view);
        View remove = view.findViewById(R.id.remove_contace_btn);
        // The remove button's tag holds its own row, so the shared listener can find which row to
        // remove.
        remove.setTag(view);

        if(contact != null){
            EditText editText1 = (EditText) view.findViewById(R.id.remove_contace_name);
            editText1.setText(contact.getContactPerson());
            EditText editText2 = (EditText) view.findViewById(R.id.remove_contace_tel);
            editText2.setText(contact.getContactTel());
        }

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = (View) v.getTag();
                EditText name = (EditText) view.findViewById(R.id.remove_contace_name);
                EditText tel = (EditText) view.findViewById(R.id.remove_contace_tel);
                CharSequence nameStr = name.getText();
                CharSequence telStr = tel.getText();
                // A row with both fields empty is removed at once. If either field has text, the
                // user must confirm first.
                if(TextUtils.isEmpty(nameStr) && TextUtils.isEmpty(telStr)){
                    projectContaceGroup.removeView(view);
                }else {
                    showDeleteContactDialog(view, nameStr.toString(), telStr.toString());
                }
            }
        });
    }

    /**
     * Removes the given contact row only if the user answers yes. The prompt shows the contact's
     * name and phone in quotes.
     */
    private void showDeleteContactDialog(final View contactView, String name, String tel) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.showDialog("是否清除\""+name+" "+tel+"\"联系人", "是", "否", new ConfirmDialog.OnDialogBtnClickListener() {
            @Override
            public void onDialogBtnClick(boolean sure) {
                if(sure)
                    projectContaceGroup.removeView(contactView);
            }
        });
    }

    /**
     * xUtils binds clicks on these three view ids to this method after the inject call in
     * onCreate.
     */
    @Event({R.id.activity_delProject_marking,
            R.id.activity_delProject_btn_save,
            R.id.activity_newProject_btn_delete})
    private void widgetClick(View view){
        switch (view.getId()){
            case R.id.activity_delProject_marking:
                // The current coordinates are passed to the picker so it can start from the
                // existing position.
                Intent intent = new Intent(this, GetLocationActivity.class);
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                startActivityForResult(intent, RequestCode);
                break;
            case R.id.activity_delProject_btn_save:
                // isContactProj picks the save path: location-only form post for contract
                // projects, full validated JSON save otherwise.
                if(isContactProj){
                    postEditData();
                }else {
                    saveProject();
                }

                break;
            case R.id.activity_newProject_btn_delete:
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.showDialog("确定删除此工程？", null, null, new ConfirmDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onDialogBtnClick(boolean sure) {
                        // The delete request is sent only after the user confirms.
                        if(sure){
                            deleteProject(itemData.getId());
                        }
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, so the previous coordinates and address stay as they were.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case RequestCode:
                    Bundle bundle = data.getExtras();
                    latitude = bundle.getDouble("latitude");
                    longitude = bundle.getDouble("longitude");
                    String address = bundle.getString("address");
                    // An empty address from the picker leaves the typed address alone, but the
                    // coordinates are still replaced.
                    if(!TextUtils.isEmpty(address)){
                        projectAddress.setText(address);
                        projectAddress.setSelection(address.length());
                    }
                    refreshLocationStatus();
                    break;
            }
        }
    }

    /**
     * Needs both coordinates above zero, which is stricter than refreshDetailView's nonzero check.
     * For example, -33.9 and 18.4 updates the coordinates but does not change the label. The label
     * is never set back to unmarked.
     */
    private void refreshLocationStatus(){
        if(latitude > 0 && longitude > 0){
            projectLocation.setText("已标注");
            projectLocation.setTextColor(Color.parseColor("#8ab439"));
        }
    }

    /**
     * Checks, in order: name, company, address, first contact name, phone, phone format, then
     * location. The first failure focuses the field, shows a toast under the action bar and stops.
     */
    private void saveProject() {
        String name = projectName.getText().toString();
        String company = projectCompany.getText().toString();
        String address = projectAddress.getText().toString();
        String contactName = firstContaceName.getText().toString();
        String tel = firstContaceTel.getText().toString();
        if(TextUtils.isEmpty(name)){
            projectName.requestFocus();
            LoginUtils.showToastMessage(this, "请填写工程名称", actionBar.getBottom());
            return;
        }
        if(TextUtils.isEmpty(company)){
            projectCompany.requestFocus();
            LoginUtils.showToastMessage(this, "请填写施工单位", actionBar.getBottom());
            return;
        }
        if(TextUtils.isEmpty(address)){
            projectAddress.requestFocus();
            LoginUtils.showToastMessage(this, "请填写工程地址", actionBar.getBottom());
            return;
        }
        if(TextUtils.isEmpty(contactName)){
            firstContaceName.requestFocus();
            LoginUtils.showToastMessage(this, "请填写工程联系人", actionBar.getBottom());
            return;
        }
        if(TextUtils.isEmpty(tel)){
            firstContaceTel.requestFocus();
            LoginUtils.showToastMessage(this, "请填写联系人电话", actionBar.getBottom());
            return;
        }
        if(!Util.isMobileNO(tel)){
            firstContaceTel.requestFocus();
            firstContaceTel.setSelection(tel.length());
            LoginUtils.showToastMessage(this, "请填写正确的联系人电话", actionBar.getBottom());
            return;
        }
        // Blocks only when both coordinates are zero or below. So 0 and 117.2 passes here even
        // though refreshLocationStatus would not mark it.
        if(latitude <= 0 && longitude <= 0){
            LoginUtils.showToastMessage(this, "请标注位置", actionBar.getBottom());
            return;
        }

        // The first contact comes from the fixed row at index 0. Every later child is read as a
        // removable row, and rows left empty are added too.
        List<Contact> list = new ArrayList<>();
        list.add(new Contact(contactName, tel));
        //如果该工程添加联系人项
        if(projectContaceGroup.getChildCount() > 1){
            for (int i=1;i<projectContaceGroup.getChildCount(); i++){
                View view = projectContaceGroup.getChildAt(i);
                EditText name1 = (EditText) view.findViewById(R.id.remove_contace_name);
                CharSequence name1it = name1.getText();
                EditText tel1 = (EditText) view.findViewById(R.id.remove_contace_tel);
                CharSequence tel1it = tel1.getText();
                list.add(new Contact(name1it.toString(), tel1it.toString()));
            }
        }

        updateToServer(name, company, address, Contact.toJsonStr(list));
    }

    /**
     * Builds the request body by hand. Text fields are escaped and quoted with JSONObject.quote,
     * Id and coordinates are written as quoted strings, and keys are left unquoted.
     */
    private void updateToServer(String name, String company, String location, String contactJson) {
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("Name:");
        sb.append(JSONObject.quote(name));
        sb.append(",");
        sb.append("Id:");
        // A null itemData sends an empty Id. An Id of 5 and a latitude of 39.1 give Id:"5" and
        // Latitude:"39.1".
        sb.append("\""+(itemData == null ? "" : itemData.getId())+"\"");
        sb.append(",");
        sb.append("ABuyerCompany:");
        sb.append(JSONObject.quote(company));
        sb.append(",");
        sb.append("ADeliveryPlace:");
        sb.append(JSONObject.quote(location));
        sb.append(",");
        sb.append("Latitude:");
        sb.append("\""+latitude+"\"");
        sb.append(",");
        sb.append("Longitude:");
        sb.append("\""+longitude+"\"");
        sb.append(",");
        // contactJson is inserted as-is between the last comma and the closing brace, so it has to
        // supply its own key and value.
        sb.append(contactJson);
        sb.append("}");
        Log.i(TAG, sb.toString());
        // Uses the same edit URL and tag as postEditData, so both save paths end in the same
        // PROJECT_EDIT_REQUEST branch of dealResult.
        serverSupport.supportJsonRequest(Configuration.getProjectEditUrl(), sb.toString(), true, "正在上传数据...", PROJECT_EDIT_REQUEST);
    }
}
