/*
 * Shows the read-only details of one delivery order, including its sign-off section. onCreate
 * reads the object left in the application's temporary store under "dtbData". A full
 * DistributionDetail is rendered at once through updateUI. A BaseDistribution only supplies an id,
 * which getDataFromServer sends to the detail endpoint; onCallBack then parses the reply into
 * dtbDetail and calls updateUI. The dtbDetail field is the state shared by updateUI and every
 * branch of widgetClick, so those handlers return or toast while it is still null. Contact rows
 * are inflated by addContact and dial through requestPhonePermission.
 */
package tj.proj.org.aprojectenterprise.activity.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.activity.image.PictureBrowserActivity;
import tj.proj.org.aprojectenterprise.activity.map.LocationInMapActivity;
import tj.proj.org.aprojectenterprise.activity.map.MapGuideActivity;
import tj.proj.org.aprojectenterprise.entitys.BaseDistribution;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.Contact;
import tj.proj.org.aprojectenterprise.entitys.DistributionDetail;
import tj.proj.org.aprojectenterprise.entitys.DistributionDetailInner;
import tj.proj.org.aprojectenterprise.entitys.DistributionProject;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 配送明细
 */

public class FinishedDistributionActivity extends CommonActivity implements OnAjaxCallBack {


    @ViewInject(R.id.activity_distribution_arrive_location_field)
    private TextView arriveLocationText;
    @ViewInject(R.id.activity_distribution_account_field)
    private TextView accountText;
    @ViewInject(R.id.activity_distribution_projname_field)
    private TextView projNameText;
    @ViewInject(R.id.activity_distribution_projcompany_field)
    private TextView projectCompanyText;
    @ViewInject(R.id.activity_distribution_projaddress_field)
    private TextView projAddressText;
    @ViewInject(R.id.activity_distribution_contact_field_group)
    private LinearLayout projectContactGroup;
    @ViewInject(R.id.activity_distribution_sign_contact_field)
    private TextView signContactText;
    @ViewInject(R.id.activity_distribution_dirver_field)
    private TextView driverText;
    @ViewInject(R.id.activity_distribution_send_company_field)
    private TextView sendCompanyText;
    @ViewInject(R.id.activity_distribution_sign_contact_group)
    private LinearLayout signContactGroup;
    @ViewInject(R.id.activity_distribution_weight_field)
    private TextView weightText;
    @ViewInject(R.id.activity_distribution_xiebi_field)
    private TextView xiebiText;
    @ViewInject(R.id.activity_distribution_car_num_field)
    private TextView carNumText;
    @ViewInject(R.id.activity_distribution_strength_field)
    private TextView strengthText;
    @ViewInject(R.id.activity_distribution_product_time_field)
    private TextView productTimeText;
    @ViewInject(R.id.activity_distribution_arrive_time_field)
    private TextView arriveTimeText;
    @ViewInject(R.id.activity_distribution_car_licence_field)
    private TextView carLicenceText;
    @ViewInject(R.id.activity_distribution_unload_field)
    private TextView unloadText;
    //工点名称
    @ViewInject(R.id.activity_distribution_project_unit_field)
    private TextView projConstructionText;
    @ViewInject(R.id.activity_distribution_remain_weight_field)
    private TextView remainWeightText;
    //到达位置字段的标签
    @ViewInject(R.id.activity_distribution_arrive_location_tag)
    private TextView arriveLocationTag;
    @ViewInject(R.id.activity_distribution_specification_field)
    private TextView specificationText;
    @ViewInject(R.id.activity_distribution_status)
    private TextView statusText;
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @ViewInject(R.id.btn_container)
    private RelativeLayout btnContainer;
    @ViewInject(R.id.activity_distribution_distribution_sign_group)
    private LinearLayout signLayout;
    @ViewInject(R.id.activity_distribution_real_weight_field)
    private TextView realWeightText;
    //签单图片
    @ViewInject(R.id.activity_distribution_bills_field)
    private ImageView billsImage;
    //签收备注
    @ViewInject(R.id.activity_distribution_notes_field)
    private TextView notesText;

    /**
     * Loaded delivery record. It is null until onCreate receives a full DistributionDetail or
     * onCallBack stores the parsed server data, and each widgetClick branch checks it before use.
     */
    private DistributionDetail dtbDetail;

    /**
     * Created lazily in getDataFromServer with this activity as both context and OnAjaxCallBack,
     * so server replies arrive in onCallBack.
     */
    private ServerSupportManager serverSupport;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribution_detail);
        // Injection must follow setContentView and precede any use of the fields; until it runs
        // every @ViewInject field is null. It also binds the @Event method widgetClick.
        x.view().inject(this);
        toolbar.setTitle("配送明细");
        // The listener switches on the clicked view's id: only the navigation view finishes the
        // screen, and the menu view id does nothing.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.icon_menu_view:
                        break;
                    case R.id.navigation_view:
                        finish();
                        break;
                }
            }
        });

        // The sign-off block and the button container start hidden. updateUI reveals the sign-off
        // block only for signed deliveries, and nothing here shows the buttons again.
        signLayout.setVisibility(View.GONE);
        btnContainer.setVisibility(View.GONE);

        // The record is handed over through the application's temporary store, not the Intent, so
        // this key must match the one the caller used.
        Object obj = mApplication.getTempData("dtbData");
        if (obj instanceof DistributionDetail) {
            dtbDetail = (DistributionDetail) obj;
            DistributionDetailInner detail = dtbDetail.getDetail();
            // A full record without its inner detail is treated as an invalid order number, and
            // the screen closes before anything is rendered.
            if (detail == null) {
                showShortToast("此配送单号无效");
                finish();
                return;
            }

            updateUI();

        } else if (obj instanceof BaseDistribution) {
            //只有基础数据，从网络获取详情
            getDataFromServer(((BaseDistribution) obj).getId());
        } else {
            // Null, or any other type under the key, closes the screen; the return stops onCreate
            // from running further.
            showShortToast("此配送单号无效");
            finish();
            return;
        }
    }

    /**
     * 从基础数据网络获取详情数据
     *
     * @param id 列表中的Id
     */
    private void getDataFromServer(String id) {

        // One manager is kept per activity, so repeated calls reuse it instead of building
        // another.
        if (serverSupport == null) {
            serverSupport = new ServerSupportManager(this, this);
        }

        List<Parameter> params = new ArrayList<>();
        params.add(new Parameter("Id", id));
        // The request carries the current company id as well as the record id, and both are sent
        // as strings.
        params.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        // The true flag and the loading text are passed straight to supportRequest; the reply is
        // handled in onCallBack, not returned here.
        serverSupport.supportRequest(Configuration.getDistributionDetailUrl(), params, true, getString(R.string.loading));
    }

    /**
     * 更新UI
     */
    private void updateUI() {

        // Reached when onCallBack stored a null data payload; the views keep whatever they showed
        // before.
        if (dtbDetail == null) {
            showShortToast("获取网络数据失败");
            return;
        }

        // The record writes its own status into statusText, so the status wording is decided by
        // DistributionDetail.
        dtbDetail.updateStatus(statusText);

        accountText.setText(dtbDetail.getCode());

        DistributionProject distProject = dtbDetail.getProject();

        // When the project is null, project name, address, contacts, company and site are all
        // skipped and stay as laid out.
        if (distProject != null) {
            projNameText.setText(distProject.getName());
            projAddressText.setText(distProject.getADeliveryPlace());

            List<Contact> contacts = distProject.getContacts();
            // Each contact appends a new row to whatever projectContactGroup already holds.
            if (contacts != null && contacts.size() > 0) {
                for (Contact c : contacts) {
                    addContact(c, projectContactGroup);
                }
            }

            projectCompanyText.setText(distProject.getConstructionUnit());
            String constructionSite=distProject.getConstructionSite();
            // A null or empty site name is turned into an empty string.
            projConstructionText.setText(TextUtils.isEmpty(constructionSite)?"":constructionSite);
        }

        // Two fixed decimals are used for both planned and actual volume, e.g. 12.5 shows as
        // "12.50" and 8 as "8.00".
        DecimalFormat dft = new DecimalFormat("0.00");

        DistributionDetailInner detail = dtbDetail.getDetail();
        if (detail != null) {
            String driverShortTel = detail.getDriverTel();
            String detailStr = detail.getDriverName();
            // With no driver name the field reads 无; otherwise it shows the name and the value
            // from getDriverTel joined by a space, e.g. name "Li" and tel "138" gives "Li 138".
            driverText.setText(TextUtils.isEmpty(detailStr) ? "无" : detailStr + " " + driverShortTel);

            String bSupplierCompany = detail.getBSupplierCompany();
            // An empty supplier disables the field. A disabled view delivers no clicks, so the
            // supplier map branch of widgetClick cannot be reached from it; the text is left
            // untouched.
            if (TextUtils.isEmpty(bSupplierCompany)) {
                sendCompanyText.setEnabled(false);
            } else {
                sendCompanyText.setText(bSupplierCompany);
            }

            weightText.setText(dft.format(detail.getVolume()));
            carNumText.setText(detail.getVehicleCode());

            strengthText.setText(detail.getProductName());

            // Production, arrival, unload and out-of-project times (the last shown in xiebiText)
            // are all formatted by TimeUtils.getDateTime.
            productTimeText.setText(TimeUtils.getDateTime(detail.getCreationTime()));
            arriveTimeText.setText(TimeUtils.getDateTime(detail.getArrivalTime()));
            String arrivalPosition = detail.getArrivalPosition();
            // With no arrival position the field is blank and disabled, which also blocks the
            // arrival-map click. Otherwise it is re-enabled, in case an earlier render disabled
            // it.
            if (TextUtils.isEmpty(arrivalPosition)) {
                arrivalPosition = "";
                arriveLocationText.setEnabled(false);
            }else{
                arriveLocationText.setEnabled(true);
            }
            arriveLocationText.setText(arrivalPosition);
            String carNumber=detail.getCarNumber();
            carLicenceText.setText(carNumber);
            unloadText.setText(TimeUtils.getDateTime(detail.getUnloadTime()));
            xiebiText.setText(TimeUtils.getDateTime(detail.getOutProjectTime()));

            String specificationString=detail.getRemark();
            specificationText.setText(TextUtils.isEmpty(specificationString)?"":specificationString);

            // 签收显示的内容
            if(!detail.isIsSign()){
                // Unsigned deliveries stop here, and the sign-off block stays hidden as set in
                // onCreate.
                return;
            }
            // 显示签收
            signLayout.setVisibility(View.VISIBLE);
            String signContactPhone = detail.getReceiverPhone();
            String receiverName = detail.getReceiverName();
            // The receiver row appears only when a phone exists, and the name is optional: "Wang"
            // plus "139" gives "Wang 139", while a missing name gives just "139".
            if(!TextUtils.isEmpty(signContactPhone)){
                signContactGroup.setVisibility(View.VISIBLE);
                String signContact = (TextUtils.isEmpty(receiverName) ? "" : receiverName + " ") + signContactPhone;
                signContactText.setText(signContact);
            }
            // 实际签收重量
            double requiredVolume=detail.getFactVolume();
            // Actual signed volume uses the same two-decimal format. On the next line, only an
            // IsSurplus value of exactly 1 shows 是; every other value shows 否.
            realWeightText.setText(dft.format(requiredVolume));
            // 是否剩余
            remainWeightText.setText(detail.getIsSurplus()==1?"是":"否");
            // 签收备注
            String signRemark=detail.getSignRemark();
            notesText.setText(TextUtils.isEmpty(signRemark)?"":signRemark);
            // 签单图片：网络地址或本地文件
            String signImg = detail.getSignImg();
            if (TextUtils.isEmpty(signImg)) {
                billsImage.setImageResource(R.mipmap.default_image_display);
            } else if (signImg.startsWith("http://") || signImg.startsWith("https://")) {
                Picasso.with(this).
                        load(signImg).
                        placeholder(R.mipmap.default_image_display).
                        error(R.mipmap.default_image_display).
                        into(billsImage);
            }else {
                Picasso.with(this).
                        load(new File(signImg)).
                        placeholder(R.mipmap.default_image_display).
                        error(R.mipmap.default_image_display).
                        into(billsImage);
            }

        }
    }


    /**
     * 添加联系人
     */
    private void addContact(Contact contact, LinearLayout groupLayout) {

        // Inflated without a parent, so the row root's layout_ attributes are not applied when it
        // is added to the group.
        View view = getLayoutInflater().inflate(R.layout.detail_distribution_contact_layout, null);

        TextView professional = (TextView) view.findViewById(R.id.detail_contace_name);
        TextView telphone = (TextView) view.findViewById(R.id.detail_contace_tel);
        View telBtn = view.findViewById(R.id.detail_contace_tel_btn);
        // The phone number is stored as the button's tag so the shared contactPhoneClick listener
        // can read it back at click time.
        telBtn.setTag(contact.getContactTel());
        telBtn.setOnClickListener(contactPhoneClick);

        professional.setText(contact.getContactPerson());
        telphone.setText(contact.getContactTel());
        groupLayout.addView(view);

    }

    /**
     * Shared by every project contact row. The tag set in addContact must be a String for the cast
     * to work, and no short number is passed.
     */
    private View.OnClickListener contactPhoneClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tel = (String) v.getTag();
            requestPhonePermission(tel, null);
        }
    };

    /**
     * xUtils binds these view ids to this method during inject in onCreate. Each branch builds an
     * Intent, dials directly, or returns early.
     */
    @Event({R.id.activity_distribution_send_company_field, R.id.activity_distribution_arrive_location_field,
            R.id.activity_distribution_projaddress_field, R.id.activity_distribution_dirver_field,
            R.id.activity_distribution_bills_field, R.id.activity_distribution_sign_contact_field
       })
    private void widgetClick(View v) {

        Intent intent = null;

        switch (v.getId()) {

            // The sign image opens in PictureBrowserActivity as a one-item list handed over
            // through the temporary store under "ImageUrl". Nothing happens when the record, its
            // detail or the image is missing.
            case R.id.activity_distribution_bills_field:
                if(dtbDetail==null){
                    return;
                }
                DistributionDetailInner detailInner=dtbDetail.getDetail();
                if (detailInner==null){
                    return;
                }
                String imageUrl=detailInner.getSignImg();
                if(TextUtils.isEmpty(imageUrl)){
                    return;
                }
                List<PictureBrowserActivity.ImageInfo> images=new ArrayList<>();
                PictureBrowserActivity.ImageInfo imageInfo=new PictureBrowserActivity.ImageInfo(imageUrl);
                images.add(imageInfo);

                mApplication.addTempData("ImageUrl",images);
                intent=new Intent(this,PictureBrowserActivity.class);
                break;

            case R.id.activity_distribution_arrive_location_field:
                if (dtbDetail == null) {
                    return;
                }
                DistributionDetailInner dtlInner = dtbDetail.getDetail();
                if (dtlInner == null) {
                    return;
                }
                // Passes the arrival coordinates as extras; the info title is the logged-in user's
                // name.
                intent = new Intent(this, LocationInMapActivity.class);
                intent.putExtra("title", "到达位置");
                intent.putExtra("longitude", dtlInner.getArrivalLongitude());
                intent.putExtra("latitude", dtlInner.getArrivalLatitude());
                intent.putExtra("infoTitle", mApplication.getMyself().getName());
                break;

            case R.id.activity_distribution_dirver_field:
                if (dtbDetail == null) {
                    showShortToast("正在加载，请稍后...");
                    return;
                }
                DistributionDetailInner dDtlInner = dtbDetail.getDetail();

                // Both numbers fall back to empty strings only when the inner detail is missing;
                // otherwise they are whatever the getters return.
                String driverShortTel = dDtlInner == null ? "" : dDtlInner.getDriverShortTel();
                String driverTel = dDtlInner == null ? "" : dDtlInner.getDriverTel();
                requestPhonePermission(driverTel, driverShortTel);
                break;

            case R.id.activity_distribution_send_company_field: // 配送供应商点击
                if (dtbDetail == null) {
                    return;
                }
                //  有经纬度再显示地图
                DistributionProject distProject = dtbDetail.getProject();
                DistributionDetailInner detail = dtbDetail.getDetail();
                if (distProject == null || detail == null) {
                    return;
                }

                double longitude = distProject.getCompanyLongitude();
                double latitude = distProject.getCompanyLatitude();

                // Coordinates of exactly 0,0 count as unset. The toast appears only when both are
                // zero, so a zero latitude with a nonzero longitude still opens the map.
                if (latitude == 0d && longitude == 0d) {
                    showShortToast("无坐标位置！");
                    return;
                }
                intent = new Intent(this, MapGuideActivity.class);
                intent.putExtra("companyLongitude", longitude);
                intent.putExtra("companyLatitude", latitude);
                intent.putExtra("name", detail.getBSupplierCompany());

                break;

            case R.id.activity_distribution_projaddress_field:  //项目地址

                if (dtbDetail == null) {
                    return;
                }

                //  有经纬度再显示地图
                DistributionProject dProject = dtbDetail.getProject();
                if (dProject == null) {
                    return;
                }

                double longitudes = dProject.getLongitude();
                double latitudes = dProject.getLatitude();

                // Same 0,0 rule as the supplier branch. The project location goes into the same
                // company extra keys, with the project name as the label.
                if (latitudes == 0d && longitudes == 0d) {
                    showShortToast("无坐标位置！");
                    return;
                }
                intent = new Intent(this, MapGuideActivity.class);
                intent.putExtra("companyLongitude", longitudes);
                intent.putExtra("companyLatitude", latitudes);
                intent.putExtra("name", dProject.getName());
                break;

            case R.id.activity_distribution_sign_contact_field:
                // 签收联系人
                if (dtbDetail == null) {
                    showShortToast("正在加载，请稍后...");
                    return;
                }
                DistributionDetailInner dDInner = dtbDetail.getDetail();
                // A missing inner detail dials an empty number; the receiver has no short number.
                String tel = dDInner == null ? "" : dDInner.getReceiverPhone();
                requestPhonePermission(tel, null);
                break;
            default:
                break;

        }

        // The dialing branches leave intent null, so only the map and picture branches start an
        // activity.
        if (intent != null) {
            startActivity(intent);
        }

    }

    @Override
    public void onCallBack(NetStatus netStatus, String result, int requestCode) {
        Log.i(TAG, result);

        // HttpResponse decides whether the status and body are usable; when it returns false
        // nothing else runs.
        if (!HttpResponse(netStatus, result, true)) return;

        // The TypeToken keeps the generic type, so the JSON is parsed into a BaseResult holding a
        // DistributionDetail; a null result ends the callback.
        BaseResult<DistributionDetail> baseResult = JSONUtil.fromJson(result, new TypeToken<BaseResult<DistributionDetail>>() {
        });

        if (baseResult == null) return;

        // Only stat 1 counts as success, and any other value toasts the server's message.
        if (baseResult.getStat() != 1) {
            showShortToast(baseResult.getMsg());
            return;
        }

        // The record is stored before updateUI so the click handlers can see it. A null payload
        // reaches updateUI's null check and shows the failure toast.
        dtbDetail = baseResult.getData();
        updateUI();
    }

}
