/*
 * Shows one mission's delivery details and a QR code of its code. onCreate takes the MissionDetail
 * left in the application's temporary store under "mission" and closes the screen if there is
 * none. It then copies the mission's code into the code field and fills the text views through
 * initDisDetail. onStart draws that code as a square QR image with the app logo, so the code must
 * be set before onStart. Contact rows are rebuilt by addContacts, and each dials through
 * requestPhonePermission.
 */
package tj.proj.org.aprojectenterprise.activity.distribution;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.entitys.Contact;
import tj.proj.org.aprojectenterprise.entitys.MissionDetail;
import tj.proj.org.aprojectenterprise.uis.ReboundScrollView;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;
import tj.proj.org.aprojectenterprise.utils.QRCodeUtils;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 任务详情
 */

public class MissionDetailActivity extends CommonActivity {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.tv_close)
    private TextView tvClose;
    @ViewInject(R.id.iv_QRCode)
    private ImageView ivQRCode;

    @ViewInject(R.id.group_dis_detail)
    private ReboundScrollView groupDisDetail;
    @ViewInject(R.id.tv_dis_code)
    private TextView tvDisCode;
    @ViewInject(R.id.tv_project_name)
    private TextView tvProjectName;//工程项目名称
    @ViewInject(R.id.tv_construction_site)
    private TextView tvConstructionSite;//工点名称
    @ViewInject(R.id.tv_construction_unit)
    private TextView tvConstructionUnit;//工程单位
    @ViewInject(R.id.tv_destination_address)
    private TextView tvDestinationAddress;//目的地地址
    @ViewInject(R.id.ly_contact_container)
    private LinearLayout lyContactContainer;//联系人布局
    @ViewInject(R.id.tv_dis_start_time)
    private TextView tvDisStartTime;
    @ViewInject(R.id.tv_company)
    private TextView tvCompany;
    @ViewInject(R.id.tv_dis_rank)
    private TextView tvDisRank;
    @ViewInject(R.id.tv_dis_tan)
    private TextView tvDisTan;
    @ViewInject(R.id.tv_dis_volume)
    private TextView tvDisVolume;
    @ViewInject(R.id.tv_car_code)
    private TextView tvCarCode;
    @ViewInject(R.id.tv_car_number)
    private TextView tvCarNumber;
    @ViewInject(R.id.tv_unload_style)
    private TextView tvUnloadStyle;

    /**
     * Text encoded into the QR image. It stays an empty string until onCreate copies the mission's
     * code into it.
     */
    private String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission_detail);
        x.view().inject(this);
        toolbar.setTitle("任务详情");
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

        // Null closes the screen, but an object of another type under this key fails the cast.
        MissionDetail missionDetail = (MissionDetail) mApplication.getTempData("mission");

        if (missionDetail == null) {
            showShortToast("任务不存在！");
            finish();
            return;
        }
        code = missionDetail.getCode();
        initDisDetail(missionDetail);

    }

    private void initDisDetail(MissionDetail missionDetail) {
        tvDisCode.setText(missionDetail.getCode());
        // Null or empty texts are turned into empty strings throughout this method, except for
        // code and rank, which are set as returned.
        tvProjectName.setText(TextUtils.isEmpty(missionDetail.getProjectName()) ? "" : missionDetail.getProjectName());
        tvConstructionSite.setText(TextUtils.isEmpty(missionDetail.getConstructionSite()) ? "" : missionDetail.getConstructionSite());
        tvConstructionUnit.setText(TextUtils.isEmpty(missionDetail.getBuyerCompany()) ? "" : missionDetail.getBuyerCompany());
        tvDestinationAddress.setText(TextUtils.isEmpty(missionDetail.getProjectAddress()) ? "" : missionDetail.getProjectAddress());
        // 项目联系人
        addContacts(lyContactContainer, missionDetail.getOrderContacts());
        tvDisStartTime.setText(TimeUtils.getDateTime(missionDetail.getProductionTime()));
        // The company name comes from the logged-in user's current company, not from the mission.
        String companyName = mApplication.getMyself().getCurCompany().getName();
        tvCompany.setText(TextUtils.isEmpty(companyName) ? "" : companyName);
        tvDisRank.setText(missionDetail.getRank());
        tvDisTan.setText(TextUtils.isEmpty(missionDetail.getSlump()) ? "" : missionDetail.getSlump());
        // Volume is formatted with one decimal, e.g. 8 becomes "8.0" and 12.5 stays "12.5". The
        // result fills the vehicleManager_volume_number string resource as its argument.
        tvDisVolume.setText(getString(R.string.vehicleManager_volume_number, new DecimalFormat("0.0").format(missionDetail.getVolume())));
        tvCarCode.setText(TextUtils.isEmpty(missionDetail.getVehicleCode()) ? "" : missionDetail.getVehicleCode());
        tvCarNumber.setText(TextUtils.isEmpty(missionDetail.getCarNumber()) ? "" : missionDetail.getCarNumber());
        tvUnloadStyle.setText(TextUtils.isEmpty(missionDetail.getUnloadingMode()) ? "" : missionDetail.getUnloadingMode());

    }

    @Event({R.id.tv_close})
    private void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 160dp is converted to pixels so the code scales with screen density, and the same value
        // is used for width and height.
        int size = DensityUtil.dp2px(this, 160f);
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
        // This runs on every onStart, so the image is rebuilt each time the screen becomes
        // visible. Any exception is printed and leaves the ImageView as it was.
        try {
            Bitmap bmp = QRCodeUtils.createCodeWithImage(code, size, size, logo, 5);
            ivQRCode.setImageBitmap(bmp);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addContacts(LinearLayout contactLy, List<Contact> contacts) {
        // Clearing first means repeated calls replace the rows instead of appending. A null or
        // empty list leaves the container empty.
        contactLy.removeAllViews();
        if (contacts == null || contacts.size() == 0) {
            return;
        }
        for (Contact c : contacts) {
            addContact(c, contactLy);
        }

    }

    private void addContact(Contact contact, LinearLayout groupLayout) {

        View view = getLayoutInflater().inflate(R.layout.detail_distribution_contact_layout, null);
        TextView professional = (TextView) view.findViewById(R.id.detail_contace_name);
        TextView tel = (TextView) view.findViewById(R.id.detail_contace_tel);
        View telImg = view.findViewById(R.id.detail_contace_tel_btn);
        // Unlike the finished-delivery screen, the whole Contact is stored as the tag, and the
        // listener reads its phone only when clicked.
        telImg.setTag(contact);
        telImg.setOnClickListener(contactPhoneClick);

        professional.setText(contact.getContactPerson());
        tel.setText(contact.getContactTel());
        groupLayout.addView(view);

    }

    private View.OnClickListener contactPhoneClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Contact contact = (Contact) v.getTag();
            // A row with no tag is ignored, and an empty string is passed as the second argument.
            if (contact == null) return;

            requestPhonePermission(contact.getContactTel(), "");
        }
    };
}
