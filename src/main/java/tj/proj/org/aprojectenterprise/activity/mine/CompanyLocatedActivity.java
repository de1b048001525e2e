/*
 * Shows a company's registration form, either to create a new company or to view and edit the
 * user's current one. When the user already has a current company, onCreate requests its detail
 * and onCallBack fills the form through updateUI. Whether fields are editable depends on whether
 * this user created that company. Zone and map picks return through onActivityResult into
 * locationCodes, latitude and longitude, which checkFieldsInput validates before submitOrder posts
 * them. The save reply updates the cached user's company list and notifies NavigationActivity,
 * while logo picks come back from the camera base class in doImageBitmap.
 */
package tj.proj.org.aprojectenterprise.activity.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.NavigationActivity;
import tj.proj.org.aprojectenterprise.activity.NewCommonCameraActivity;
import tj.proj.org.aprojectenterprise.activity.image.PictureBrowserActivity;
import tj.proj.org.aprojectenterprise.activity.map.LocationInMapActivity;
import tj.proj.org.aprojectenterprise.activity.map.LocationSelectActivity;
import tj.proj.org.aprojectenterprise.database.CitysDBManager;
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.CompanyLocated;
import tj.proj.org.aprojectenterprise.entitys.ProvinceCityZone;
import tj.proj.org.aprojectenterprise.entitys.User;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.uis.dialogs.ActionItem;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.MultipartDataUtil;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class CompanyLocatedActivity extends NewCommonCameraActivity implements OnAjaxCallBack{
    /**
     * Request codes: the first two tell onActivityResult which picker returned; the last two go to
     * the server helper and come back as requestCode in onCallBack to choose how a reply is
     * handled.
     */
    private final int ZONE_SELECT_REQUEST = 0x101;
    private final int LOCATION_SELECT_REQUEST = 0x102;
    private final int COMPANY_LOCATED_REQUEST = 0x201;
    private final int COMPANY_DETAIL_REQUEST = 0x202;
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.company_logo_image)
    private CircleImageView companyLogoImage;
    @ViewInject(R.id.company_name)
    private EditText companyNameText;
    @ViewInject(R.id.company_short_name_text)
    private EditText companyShortNameText;
    @ViewInject(R.id.company_receive_name_text)
    private EditText receiveNameText;
    @ViewInject(R.id.company_receive_phone_text)
    private EditText receivePhoneText;
    @ViewInject(R.id.company_receive_line_phone_text)
    private EditText receiveLinePhoneText;
    @ViewInject(R.id.company_receive_email_text)
    private EditText receiveEmailText;
    @ViewInject(R.id.company_address_text)
    private EditText companyAddressText;
    @ViewInject(R.id.group_company_zone)
    private LinearLayout companyZoneGroup;
    @ViewInject(R.id.group_company_location)
    private LinearLayout compnayLocationGroup;
    @ViewInject(R.id.company_zone_text)
    private TextView zoneText;
    @ViewInject(R.id.company_location_text)
    private TextView locationText;
    // zone, city, province codes in that order
    private List<String> locationCodes;
    /**
     * Both stay 0 until the loaded company or the location picker sets them; refreshLocationStatus
     * and checkFieldsInput treat any value <= 0 as not marked.
     */
    private double latitude;
    private double longitude;
    /**
     * Holds either the server image URL set by updateUI or a local file path set by doImageBitmap;
     * hasChangeCompanyLogo says which, so submitOrder uploads a file only for a local pick.
     */
    private String icon_url;
    private boolean hasChangeCompanyLogo;
    private ServerSupportManager serverSupport;
    private CompanyLocated company;
    /**
     * The user's current company when the screen opened; non-null means editing, and its id is
     * sent as Id (0 when creating).
     */
    private BaseCompany mLastCompany;
    /**
     * Logo dialog action sets labelled take photo, local album and preview: items1 is preview
     * only, items2 has no preview for when there is no logo yet, items3 has all three.
     */
    private ActionItem[] items1 = new ActionItem[]{new ActionItem(2, "预览")};
    private ActionItem[] items2 = new ActionItem[]{new ActionItem(0, "拍照"), new ActionItem(1, "本地相册")};
    private ActionItem[] items3 = new ActionItem[]{new ActionItem(0, "拍照"), new ActionItem(1, "本地相册"),
            new ActionItem(2, "预览")};
    /**
     * True in create mode, then recomputed by updateUI as whether this user created the loaded
     * company; it gates the save menu, field editing, the zone picker and which map screen opens.
     */
    private boolean isCreateUser = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_located);
        x.view().inject(this);
        // The save item starts hidden and is shown only in create mode or, once the detail loads,
        // for the company's creator.
        toolbar.setTextMenuText("保存");
        toolbar.setTextMenuVisiable(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This one listener receives both navigation and text-menu clicks, so it routes by
                // view id; the save item runs validation and then submission.
                switch (v.getId()) {
                    case R.id.icon_menu_view:
                        break;
                    case R.id.navigation_view:
                        finish();
                        break;
                    case R.id.text_menu_view:
                        checkFieldsInput();
                        break;
                }
            }
        });
        // Having a current company switches to detail mode and loads it from the server; otherwise
        // the form is in create mode with saving available at once.
        mLastCompany = mApplication.getMyself().getCurCompany();
        if (mLastCompany != null) {
            toolbar.setTitle("公司详情");
            getCompanyLocatedDetail();
        } else {
            toolbar.setTitle("企业入驻");
            toolbar.setTextMenuVisiable(true);
            isCreateUser = true;
        }
        // Shows the cached logo before the detail reply arrives; with no company or an empty URL
        // the default drawable is loaded instead.
        BaseCompany curCompany = mApplication.getMyself().getCurCompany();
        String imgUrl = curCompany == null ? null : curCompany.getImgUrl();
        if (TextUtils.isEmpty(imgUrl)) {
            Picasso.with(this).load(R.drawable.default_company_logo)
                    .resizeDimen(R.dimen.account_user_icon_size, R.dimen.account_user_icon_size)
                    .centerCrop().into(companyLogoImage);
        } else {
            Picasso.with(this).load(imgUrl).placeholder(R.drawable.default_company_logo)
                    .error(R.drawable.default_company_logo)
                    .resizeDimen(R.dimen.account_user_icon_size, R.dimen.account_user_icon_size)
                    .centerCrop().into(companyLogoImage);
        }
    }

    /**
     * The reply arrives in onCallBack under COMPANY_DETAIL_REQUEST, which stores it in company and
     * calls updateUI; the serverSupport created here is reused by submitOrder.
     */
    private void getCompanyLocatedDetail(){
        serverSupport = new ServerSupportManager(this, this);
        List<Parameter> parameters = new ArrayList<>();
        if (mLastCompany != null) {
            parameters.add(new Parameter("Id", String.valueOf(mLastCompany.getId())));
        } else {
            parameters.add(new Parameter("Id", "0"));
        }
        serverSupport.supportRequest(Configuration.getCompanyLocatedDetailUrl(),
                parameters, true, getString(R.string.loading), COMPANY_DETAIL_REQUEST);
    }

    /**
     * Receives a local image path from the camera base class; marking the logo as changed makes
     * submitOrder add it as a file part, and the preview is loaded from disk.
     */
    @Override
    public void doImageBitmap(String imgUrl) {
        hasChangeCompanyLogo = true;
        icon_url = imgUrl;
        Picasso.with(this).load(new File(icon_url)).placeholder(R.drawable.default_company_logo)
                .error(R.drawable.default_company_logo)
                .resizeDimen(R.dimen.account_user_icon_size, R.dimen.account_user_icon_size)
                .centerCrop().into(companyLogoImage);
    }
    /**
     * A logo click refills the inherited urlList with only the current logo so preview has
     * something to show. Non-creators get preview only, creators without a logo get the pick
     * options, and creators with one get all three.
     */
    @Event(value = {R.id.company_logo_image, R.id.group_company_zone, R.id.group_company_location})
    private void widgetClick(View v){
        switch (v.getId()) {
            case R.id.company_logo_image:
                hideSoftInput(v);
                if (urlList == null) {
                    urlList = new ArrayList<>();
                } else {
                    urlList.clear();
                }
                urlList.add(new PictureBrowserActivity.ImageInfo(icon_url));
                if (!isCreateUser) {
                    showMMAlertDialog(items1, true);
                } else {
                    if (TextUtils.isEmpty(icon_url)){
                        showMMAlertDialog(items2, true);
                    } else {
                        showMMAlertDialog(items3, true);
                    }
                }
                break;
            case R.id.group_company_zone:
                // The zone picker opens only for a creator; its result comes back in
                // onActivityResult under ZONE_SELECT_REQUEST.
                if (isCreateUser){
                    Intent zoneIntent = new Intent(this, ZoneSelectActivity.class);
                    startActivityForResult(zoneIntent, ZONE_SELECT_REQUEST);
                }
                break;
            case R.id.group_company_location:
                // Current coordinates go to either screen: non-creators get a read-only map titled
                // with the company name, and creators get a picker whose result returns under
                // LOCATION_SELECT_REQUEST.
                Intent intent = new Intent();
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                if (!isCreateUser){
                    intent.setClass(this, LocationInMapActivity.class);
                    intent.putExtra("title", company == null ? "公司地址" : company.getName());
                    startActivity(intent);
                } else {
                    intent.setClass(this, LocationSelectActivity.class);
                    intent.putExtra("isCreateUser", isCreateUser);
                    startActivityForResult(intent, LOCATION_SELECT_REQUEST);
                }
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with a toast; landline and email
     * are optional. In edit mode the logo check passes with the server URL set by updateUI.
     */
    private void checkFieldsInput() {
        if (TextUtils.isEmpty(icon_url)) {
            showShortToast("请选择公司Logo");
            return;
        }
        String companyName = companyNameText.getText().toString();
        if (TextUtils.isEmpty(companyName)){
            showShortToast("请填写公司名称");
            return;
        }
        String companyShortName = companyShortNameText.getText().toString();
        if (TextUtils.isEmpty(companyShortName)){
            showShortToast("请填写公司名称");
            return;
        }
        String receiveName = receiveNameText.getText().toString();
        if (TextUtils.isEmpty(receiveName)){
            showShortToast("请填写接单人名称");
            return;
        }
        String receivePhone = receivePhoneText.getText().toString();
        if (TextUtils.isEmpty(receivePhone)){
            showShortToast("请填写接单人手机号");
            return;
        }
        if (!Util.isMobileNO(receivePhone)){
            showShortToast("请填写正确的接单人手机号");
            return;
        }
        String receiveLinePhone = receiveLinePhoneText.getText().toString();
        String email = receiveEmailText.getText().toString();
        // Exactly three codes are required because submitOrder reads indexes 0 to 2; a zone pick
        // with a shorter parent chain fails here.
        if (locationCodes == null || locationCodes.size() != 3) {
            showShortToast("请填写所属区域");
            return;
        }
        // A coordinate of 0 means no location was chosen, and negative values are rejected as
        // well.
        if (latitude <= 0 || longitude <= 0){
            showShortToast("请标注公司位置");
            return;
        }
        String companyAddress = companyAddressText.getText().toString();
        if (TextUtils.isEmpty(companyAddress)){
            showShortToast("请填写公司地址");
            return;
        }
        submitOrder(companyName, companyShortName, receiveName, receivePhone, receiveLinePhone, companyAddress, email);
    }

    /**
     * Builds the save request with Id 0 for a new company or the current company's id for an
     * update; the reply returns as COMPANY_LOCATED_REQUEST.
     */
    private void submitOrder(String companyName, String companyShortName,
                             String receiveName, String receivePhone,
                             String linePhone, String address, String email) {
        if (serverSupport == null) {
            serverSupport = new ServerSupportManager(this, this);
        }
        List<Parameter> parameters = new ArrayList<>();
        int companyId = mLastCompany == null ? 0 : mLastCompany.getId();
        parameters.add(new Parameter("Id", String.valueOf(companyId)));
        parameters.add(new Parameter("UserId", mApplication.getMyself().getId()));
        parameters.add(new Parameter("Name", companyName));
        parameters.add(new Parameter("ShortName", companyShortName));
        parameters.add(new Parameter("ContractPerson", receiveName));
        parameters.add(new Parameter("Phone", receivePhone));
        parameters.add(new Parameter("Telephone", linePhone));
        parameters.add(new Parameter("Email", email));
        parameters.add(new Parameter("Address", address));
        // locationCodes runs zone, city, province, so index 2 is the province and index 0 the
        // zone.
        parameters.add(new Parameter("ProvinceCode", locationCodes.get(2)));
        parameters.add(new Parameter("CityCode", locationCodes.get(1)));
        parameters.add(new Parameter("ZoneCode", locationCodes.get(0)));
        parameters.add(new Parameter("Latitude", String.valueOf(latitude)));
        parameters.add(new Parameter("Longitude", String.valueOf(longitude)));
        // Only a newly picked local image is sent, as a file part; an unchanged server logo URL is
        // not sent at all.
        if (hasChangeCompanyLogo) {
            parameters.add(new Parameter("ImgUrl", icon_url, Parameter.FILE));
        }
        serverSupport.supportRequest(Configuration.getCompanyLocatedUrl(), parameters, true,
                getString(R.string.submitting), COMPANY_LOCATED_REQUEST);
    }

    @Override
    public void onCallBack(NetStatus netStatus, String response, int requestCode) {
        // A false result means the network call or HTTP status failed, so the reply is not parsed.
        if(!HttpResponse(netStatus, response, true)){
            return;
        }
        // The reply is tried as JSON first; if that yields nothing, it is read as multipart
        // boundary data into a new result holding an empty CompanyLocated. A failure there shows
        // the server-failure toast.
        BaseResult<CompanyLocated> t = JSONUtil.fromJson(response, new TypeToken<BaseResult<CompanyLocated>>(){});
        if (t == null) {
            t = new BaseResult<>();
            t.setData(new CompanyLocated());
            try {
                MultipartDataUtil.getEntityFromBoundaryData(t, response, null);
            } catch (Exception e) {
                showShortToast(R.string.failed_to_server);
                e.printStackTrace();
                return;
            }
        }
        // Any stat other than 1 counts as a failure and the server's message is shown.
        if (t.getStat() != 1) {
            showShortToast(t.getMsg());
            return;
        }
        // On edit, copyData is called with the cached entry of the same id and an update-info
        // message is used. On create, the company is appended and made current. Either way the
        // user is stored back and NavigationActivity is messaged.
        if (requestCode == COMPANY_LOCATED_REQUEST) {
            BaseCompany c = t.getData();
            if (c == null) {
                showShortToast(R.string.failed_to_server);
                return;
            }
            Message m = Message.obtain();
            User me = mApplication.getMyself();
            List<BaseCompany> companierList = me.getCompanyList();
            // A user without a company list gets a new one, so a newly created company can still
            // be added.
            if(companierList == null){
                companierList = new ArrayList<>();
            }
            if (mLastCompany != null) {
                showShortToast("修改成功");
                BaseCompany old = getOldCompanyInfo(companierList, c.getId());
                c.copyData(old);
                m.what = ConstantSet.MSG_KEY_UPDATE_COMPANY_INFO;
            } else {
                showShortToast("创建成功!");
                companierList.add(c);
                me.setCurCompanyI(c.getId());
                m.what = ConstantSet.MSG_KEY_UPDATE_OPERATION;
            }
            me.setCompanyList(companierList);
            mApplication.setMyself(me);
            mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), m);
        } else if (requestCode == COMPANY_DETAIL_REQUEST) {
            company = t.getData();
            updateUI();
        }
    }

    /**
     * Linear search by id over the cached list; returns null when no entry has that id.
     */
    private BaseCompany getOldCompanyInfo(List<BaseCompany> companyList, int companyId) {
        for (BaseCompany c : companyList) {
            if (c.getId() == companyId) {
                return c;
            }
        }
        return null;
    }

    /**
     * The company name is always read-only. Other fields, the zone text and the save item become
     * editable only when the current user is the company's creator.
     */
    private void updateUI() {
        if (company == null) return;
        // The creator id is converted to a string to compare with the user's id, which is a
        // String.
        isCreateUser =  TextUtils.equals(String.valueOf(company.getCreateUserId()) , mApplication.getMyself().getId());
        if (isCreateUser) {
            toolbar.setTextMenuVisiable(true);
        }

        // Replaces icon_url with the server URL while hasChangeCompanyLogo stays false, so saving
        // without a new pick uploads no image.
        this.icon_url = company.getImgUrl();
        if (!TextUtils.isEmpty(icon_url)) {
            Picasso.with(this).load(this.icon_url).placeholder(R.mipmap.user_default_icon)
                    .resizeDimen(R.dimen.account_user_icon_size, R.dimen.account_user_icon_size)
                    .centerCrop().into(companyLogoImage);
        }
        companyNameText.setText(TextUtils.isEmpty(company.getName()) ? "" : company.getName());
        companyNameText.setEnabled(false);
        companyShortNameText.setText(TextUtils.isEmpty(company.getShortName()) ? "" : company.getShortName());
        companyShortNameText.setEnabled(isCreateUser);
        receiveNameText.setText(TextUtils.isEmpty(company.getContractPerson()) ? "" : company.getContractPerson());
        receiveNameText.setEnabled(isCreateUser);
        receivePhoneText.setText(TextUtils.isEmpty(company.getPhone()) ? "" : company.getPhone());
        receivePhoneText.setEnabled(isCreateUser);
        receiveLinePhoneText.setText(TextUtils.isEmpty(company.getTelephone()) ? "" : company.getTelephone());
        receiveLinePhoneText.setEnabled(isCreateUser);
        receiveEmailText.setText(TextUtils.isEmpty(company.getEmail()) ? "" : company.getEmail());
        receiveEmailText.setEnabled(isCreateUser);

        latitude = company.getLatitude();
        longitude = company.getLongitude();
        refreshLocationStatus();

        companyAddressText.setText(TextUtils.isEmpty(company.getAddress()) ? "" : company.getAddress());
        companyAddressText.setEnabled(isCreateUser);
        // Rebuilt in zone, city, province order to match what the zone picker produces and
        // submitOrder reads. The label comes from the local city database, joined with the same
        // full-width space the picker uses.
        locationCodes = new ArrayList<>();
        locationCodes.add(company.getZoneCode());
        locationCodes.add(company.getCityCode());
        locationCodes.add(company.getProvinceCode());
        CitysDBManager dbManager = new CitysDBManager(this);
        String zoneString = dbManager.getLocationByCode(company.getProvinceCode(), company.getCityCode(),company.getZoneCode(), "　");
        zoneText.setText(zoneString);
        zoneText.setEnabled(isCreateUser);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            if (ZONE_SELECT_REQUEST == requestCode) {
                if (data == null) {
                    return;
                }
                ProvinceCityZone zone = data.getParcelableExtra("Zone");
                StringBuilder zoneName = new StringBuilder();
                locationCodes = new ArrayList<>();
                while (zone != null) {
                    zoneName.insert(0, zone.getName() + "　");
                    locationCodes.add(String.valueOf(zone.getCode()));
                    zone = zone.getParent();
                }
                // Removes the trailing full-width space left after the last prepend.
                if(zoneName.length() > 0){
                    zoneName.delete(zoneName.length() - 1, zoneName.length());
                }
                zoneText.setText(zoneName.toString());
            } else if(LOCATION_SELECT_REQUEST == requestCode){
                // The location picker returns coordinates and an address, and the address
                // overwrites whatever was typed in the address field.
                Bundle extras = data.getExtras();
                latitude = extras.getDouble("latitude");
                longitude = extras.getDouble("longitude");
                refreshLocationStatus();
                String locationInfo = extras.getString("address");
                companyAddressText.setText(locationInfo);
            }
        }
    }

    /**
     * Only switches the label to the marked state and colour; nothing here switches it back when
     * coordinates are 0.
     */
    private void refreshLocationStatus() {
        if (latitude > 0 && longitude >0) {
            locationText.setTextColor(Color.parseColor("#8ab439"));
            locationText.setText("已标注");
        }
    }
}
