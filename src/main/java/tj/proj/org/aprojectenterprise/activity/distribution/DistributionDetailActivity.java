/*
 * Shows one delivery's details and moves it through four steps: arrival, start of unloading,
 * finish of unloading, and signing. The same screen serves online and offline use. onCreate reads
 * two intent flags to pick one of three modes and takes the delivery from application temp data
 * under "dtbData". It either renders that data at once or fetches the full detail from the server
 * by id. Server replies reach onCallBack, which checks the common stat field before dealWithResult
 * dispatches by request code. Each step tap updates the shared status field and the views, saves
 * an OfflineDataItem locally, then starts an upload service or queues the item when there is no
 * network.
 */
package tj.proj.org.aprojectenterprise.activity.distribution;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import tj.proj.org.aprojectenterprise.activity.map.LocationInMapActivity;
import tj.proj.org.aprojectenterprise.activity.map.MapGuideActivity;
import tj.proj.org.aprojectenterprise.activity.map.VehicleLocationActivity;
import tj.proj.org.aprojectenterprise.broadcast.ITabSendMsgListener;
import tj.proj.org.aprojectenterprise.database.impl.IOfflineDataImpl;
import tj.proj.org.aprojectenterprise.entitys.BaseDistribution;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.Contact;
import tj.proj.org.aprojectenterprise.entitys.DistributionDetail;
import tj.proj.org.aprojectenterprise.entitys.DistributionDetailInner;
import tj.proj.org.aprojectenterprise.entitys.DistributionProject;
import tj.proj.org.aprojectenterprise.entitys.DistributionPushMessageContent;
import tj.proj.org.aprojectenterprise.entitys.LocationData;
import tj.proj.org.aprojectenterprise.entitys.OfflineDataItem;
import tj.proj.org.aprojectenterprise.entitys.SimpleOfflineDataItem;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.services.OfflineDataWorkService;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 配送详情
 * 在线和离线模式统一使用此界面
 */

public class DistributionDetailActivity extends CommonActivity implements OnAjaxCallBack, ITabSendMsgListener {
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.activity_distribution_account_field)
    private TextView accountText;
    @ViewInject(R.id.activity_distribution_projname_field)
    private TextView projNameText;
    @ViewInject(R.id.activity_distribution_projaddress_field)
    private TextView projAddressText;
    @ViewInject(R.id.activity_distribution_contact_field_group)
    private LinearLayout projectContactGroup;
    @ViewInject(R.id.activity_distribution_projcompany_field)
    private TextView projectCompanyText;
    @ViewInject(R.id.activity_distribution_project_unit_field)
    private TextView projectConstructionText;
    @ViewInject(R.id.activity_distribution_send_company_field)
    private TextView sendCompanyText;
    @ViewInject(R.id.activity_distribution_weight_field)
    private TextView weightText;
    @ViewInject(R.id.activity_distribution_car_num_field)
    private TextView carNumText;
    @ViewInject(R.id.activity_distribution_strength_field)
    private TextView strengthText;
    @ViewInject(R.id.activity_distribution_product_time_field)
    private TextView productTimeText;
    @ViewInject(R.id.activity_distribution_arrive_time_field)
    private TextView arriveTimeText;
    @ViewInject(R.id.activity_distribution_unload_field)
    private TextView unloadText;
    @ViewInject(R.id.activity_distribution_xiebi_field)
    private TextView xiebiText;
    @ViewInject(R.id.activity_distribution_arrive_location_field)
    private TextView arriveLocationText;
    @ViewInject(R.id.activity_distribution_arrive_location_tag)
    private TextView arriveLocationTag;
    @ViewInject(R.id.activity_distribution_specification_field)
    private TextView specificationText;
    @ViewInject(R.id.activity_distribution_car_licence_field)
    private TextView carLicenceText;
    @ViewInject(R.id.activity_distribution_status)
    private TextView statusText;
    @ViewInject(R.id.activity_distribution_dirver_field)
    private TextView driverText;
    @ViewInject(R.id.activity_distribution_sign_contact_field)
    private TextView signContactText;
    @ViewInject(R.id.activity_distribution_sign_contact_group)
    private LinearLayout signContactGroup;
    /**
     * Shown by updateUI only in check mode while the delivery has not yet arrived (status 0).
     */
    @ViewInject(R.id.distribution_btn_check_location)
    private Button locationBtn;
    /**
     * Hidden by goNextStep once arrival is recorded, and made visible again by
     * updateUnderButtonsByStatus only for status 0.
     */
    @ViewInject(R.id.distribution_btn_guide)
    private TextView btnGuide;
    /**
     * Made visible by updateUI only in verify mode and only when the inner detail's isScan is 0.
     */
    @ViewInject(R.id.distribution_btn_verify_group)
    private LinearLayout verifyBtnGroup;

    // 底部四个按钮
    @ViewInject(R.id.btn_container)
    private RelativeLayout btnContainer;
    @ViewInject(R.id.btn_arrive)
    private Button btnArrive;
    @ViewInject(R.id.btn_start_unload)
    private Button btnStartUnload;
    @ViewInject(R.id.btn_finish_unload)
    private Button btnFinishUnload;
    @ViewInject(R.id.btn_sign)
    private Button btnSign;
    @ViewInject(R.id.tv_arrive)
    private TextView tvArrive;
    @ViewInject(R.id.tv_start_unload)
    private TextView tvStartUnload;
    @ViewInject(R.id.tv_finish_unload)
    private TextView tvFinishUnload;
    @ViewInject(R.id.tv_sign)
    private TextView tvSign;

    /**
     * Created with this activity as the callback, so every request sent through it comes back to
     * onCallBack with the request code passed here.
     */
    private ServerSupportManager serverSupport;
    /**
     * dealWithResult dispatches on these codes and onActivityResult checks SIGN_ACTIVITY_REQUEST,
     * so every value must stay distinct.
     */
    private static final int DETAIL_DATA_REQUEST = 1;
    private static final int SIGN_ACTIVITY_REQUEST = 16;
    private static final int VERIFY_DISTRIBUTION_REQUEST = 3;
    private static final int DISTRIBUTION_QRCODE_REQUEST = 0x102;
    private static final int DISTRIBUTION_SCAN_STATE_REQUEST = 19;
    private DistributionDetail dtbDetail;
    /**
     * Indexed by status (0 to 3) to label the current step in statusText.
     */
    private String[] statusArray;
    /**
     * Indexed by status to supply the confirm-dialog prompt for the arrive, start-unload and
     * finish-unload buttons, which cover statuses 0 to 2.
     */
    private String[] statusTipsArray;
    /**
     * Set from intent extras. Neither flag set means the screen was opened from the user's own
     * unsigned deliveries.
     */
    private boolean isFromVerifyDtb, isFromDtbCheck;
    /**
     * Derived in updateUI from the inner detail's flags and advanced by one in goNextStep for
     * steps 0 to 2. It also indexes statusArray and statusTipsArray.
     */
    private int status = 0; // 0-尚未到达，1-已到达（尚未开始卸料） 2-开始卸料（尚未完成卸料） 3-完成卸料（尚未签收）
    private double arrLongitude, arrLatitude;
    private String arrAddress;

    /**
     * save returns -1 on failure, which goNextStep only logs; the step still proceeds to upload or
     * queue.
     */
    private IOfflineDataImpl mIOfflineDataImpl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be injected before any field below is touched, and serverSupport must exist
        // before getDataFromServer can run at the end of this method.
        setContentView(R.layout.activity_distribution_detail);
        x.view().inject(this);
        mIOfflineDataImpl = new IOfflineDataImpl(this);
        serverSupport = new ServerSupportManager(this, this);
        statusArray = getResources().getStringArray(R.array.distribution_status);
        statusTipsArray = getResources().getStringArray(R.array.distribution_status_tips);
        // If both flags arrive true, verify mode wins because its branch is tested first here and
        // in updateUI.
        isFromVerifyDtb = getIntent().getBooleanExtra("isFromVerifyDtb", false);
        isFromDtbCheck = getIntent().getBooleanExtra("isFromDtbCheck", false);

        // 来自核对界面
        if (isFromVerifyDtb) {
            toolbar.setTitle("配送核对");
            btnContainer.setVisibility(View.GONE);
        } else if (isFromDtbCheck) {
            btnContainer.setVisibility(View.GONE);
            toolbar.setTitle("配送明细");
        } else { // 来自我的
            // Only this mode registers for tab broadcasts, so pushed signer and QR-code messages
            // update the screen only when the user is driving the steps.
            mApplication.getTabBroadcastManager().addMsgListener(this);

            toolbar.setTitle("配送明细");
            toolbar.setIconMenuIcon(R.drawable.qrcode_icon_selector);
            // The QR-code icon is set up hidden; updateUI shows it once status is at least 1.
            toolbar.setIconMenuVisiable(false);
        }

        // A full DistributionDetail is rendered directly, while a BaseDistribution carries only an
        // id and triggers a server fetch. Any other type, or null, closes the screen.
        Object obj = mApplication.getTempData("dtbData");
        if (obj == null) {
            showShortToast("配送不存在!");
            finish();
            // Return prevents the type checks below from running on a null object after finish is
            // requested.
            return;
        }
        if (obj instanceof DistributionDetail) {
            dtbDetail = (DistributionDetail) obj;
            // A detail object without its inner part cannot supply status or fields, so the screen
            // closes instead of rendering.
            if (dtbDetail.getDetail() == null) {
                showShortToast("此配送单号无效");
                finish();
            } else {
                updateUI();
            }
        } else if (obj instanceof BaseDistribution) {
            getDataFromServer(((BaseDistribution) obj).getId());
        } else {
            showShortToast("此配送单号无效");
            finish();
        }
    }

    /**
     * Sends the delivery id with the current company id. The reply is handled under
     * DETAIL_DATA_REQUEST, which replaces dtbDetail and calls updateUI.
     */
    private void getDataFromServer(String dtbId) {
        List<Parameter> params = new ArrayList<>();
        params.add(new Parameter("Id", dtbId));
        params.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        serverSupport.supportRequest(Configuration
                        .getDistributionDetailUrl(), params,
                true, getString(R.string.loading), DETAIL_DATA_REQUEST);
    }

    // 检查此配送是否已被扫描过
    private void getDistributionIsScan(String dtbId) {
        // Sends the id with IsScan "2". The reply's integer data is written back to the inner
        // detail and used to open the QR-code screen.
        List<Parameter> params = new ArrayList<>();
        params.add(new Parameter("Id", dtbId));
        params.add(new Parameter("IsScan", "2"));
        serverSupport.supportRequest(Configuration
                        .getDistributionScanState(), params,
                true, getString(R.string.loading), DISTRIBUTION_SCAN_STATE_REQUEST);
    }

    // 打电话
    private View.OnClickListener contactPhoneClick = new View.OnClickListener() {
        // Shared by every contact row. Each row's call button carries its phone number as the view
        // tag, set in addContact.
        @Override
        public void onClick(View v) {
            String tel = (String) v.getTag();
            requestPhonePermission(tel, null);
        }
    };

    /**
     * xUtils binds this method to clicks on all listed ids during x.view().inject, so every id
     * here needs a case below or it falls to default.
     */
    @Event({R.id.common_back_icon, R.id.btn_arrive, R.id.btn_start_unload, R.id.btn_finish_unload, R.id.btn_sign, R.id.common_right_icon,
            R.id.distribution_btn_check_location, R.id.distribution_btn_verify_not_pass, R.id.distribution_btn_verify_pass, R.id.distribution_btn_guide,
    R.id.activity_distribution_sign_contact_field, R.id.activity_distribution_dirver_field, R.id.activity_distribution_projaddress_field,
    R.id.activity_distribution_send_company_field, R.id.activity_distribution_arrive_location_field})
    private void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.common_back_icon:
                finish();
                break;
            case R.id.btn_arrive:
            case R.id.btn_start_unload:
            case R.id.btn_finish_unload:
                // The first three step buttons ask for confirmation using the tip for the current
                // status, and only a confirm advances. The sign button advances without a prompt.
                new ConfirmDialog(DistributionDetailActivity.this)
                        .showDialog(statusTipsArray[status].toString(),
                                "确定",
                                "取消",
                                new ConfirmDialog.OnDialogBtnClickListener() {

                                    @Override
                                    public void onDialogBtnClick(boolean isConfirm) {
                                        if (isConfirm) {
                                            goNextStep();
                                        }
                                    }
                                });
                break;
            case R.id.btn_sign:
                goNextStep();
                break;
            // A cached isScan of 0 is re-checked with the server before the QR-code screen opens.
            // Any other cached value opens it directly.
            case R.id.common_right_icon:
                if (dtbDetail != null && dtbDetail.getDetail() != null) {
                    int isScan = dtbDetail.getDetail().getIsScan();
                    if (isScan == 0) {
                        // 再到服务器验证一次
                        getDistributionIsScan(dtbDetail.getId());
                    } else {
                        createOrderQRCodeDialog(dtbDetail.getCode(), isScan);
                    }
                }
                break;
            case R.id.distribution_btn_check_location:
                // 查看车辆信息
                if (dtbDetail == null)  return;
                DistributionDetailInner inner = dtbDetail.getDetail();
                if (inner == null) return;

                // Passes driver, car and vehicle identifiers so the vehicle location screen can
                // locate this delivery's truck.
                Intent locationIt = new Intent(DistributionDetailActivity.this, VehicleLocationActivity.class);
                locationIt.putExtra("DriverPhone", inner.getDriverTel());
                locationIt.putExtra("DriverShortPhone", inner.getDriverShortTel());
                locationIt.putExtra("DriverName", inner.getDriverName());
                locationIt.putExtra("CarNumber", inner.getCarNumber());
                locationIt.putExtra("CarId", inner.getCardId());
                locationIt.putExtra("VehicleCode", inner.getVehicleCode());
                startActivity(locationIt);

                break;
            case R.id.distribution_btn_verify_not_pass:
                verifyDistribution(false);
                break;
            case R.id.distribution_btn_verify_pass:
                verifyDistribution(true);
                break;
            case R.id.distribution_btn_guide:
                if (dtbDetail == null) return;
                DistributionProject proj = dtbDetail.getProject();
                if (proj == null)  return;
                double longitude = proj.getLongitude();
                double latitude = proj.getLatitude();
                // Only an exact (0, 0) pair counts as missing. For example, latitude 0 with
                // longitude 116.4 still opens the map.
                if (latitude == 0.00d && longitude == 0.00d) {
                    showShortToast("无坐标位置！");
                } else {
                    // 弹出地图引导界面
                    Intent launch = new Intent(this, MapGuideActivity.class);
                    launch.putExtra("companyLongitude", longitude);
                    launch.putExtra("companyLatitude", latitude);
                    launch.putExtra("name", proj.getName());
                    startActivity(launch);
                }
                break;
            // Same guidance as the guide button: tapping the project address opens
            // MapGuideActivity at the project's coordinates.
            case R.id.activity_distribution_projaddress_field:
                // 打开导航界面
                if (dtbDetail == null)  return;
                DistributionProject project = dtbDetail.getProject();
                if (project == null)  return;
                double lon = project.getLongitude();
                double lat = project.getLatitude();
                if (lat == 0.00d && lon == 0.00d) {
                    showShortToast("无坐标位置！");
                } else {
                    // 弹出地图引导界面
                    Intent launch = new Intent(DistributionDetailActivity.this, MapGuideActivity.class);
                    launch.putExtra("companyLongitude", lon);
                    launch.putExtra("companyLatitude", lat);
                    launch.putExtra("name", project.getName());
                    startActivity(launch);
                }
                break;
            // Uses the project's company coordinates but takes the displayed name from the inner
            // detail's supplier company, so both objects must be present.
            case R.id.activity_distribution_send_company_field:
                // 打开导航界面
                if (dtbDetail == null)  return;
                DistributionProject projectEx = dtbDetail.getProject();
                DistributionDetailInner detail = dtbDetail.getDetail();
                if (projectEx == null || detail == null) return;
                double longi = projectEx.getCompanyLongitude();
                double lati = projectEx.getCompanyLatitude();
                if (lati == 0.00d && longi == 0.00d) {
                    showShortToast("无坐标位置！");
                } else {
                    // 弹出地图引导界面
                    Intent launch = new Intent(DistributionDetailActivity.this, MapGuideActivity.class);
                    launch.putExtra("companyLongitude", longi);
                    launch.putExtra("companyLatitude", lati);
                    launch.putExtra("name", detail.getBSupplierCompany());
                    startActivity(launch);
                }
                break;
            case R.id.activity_distribution_sign_contact_field:
                // 打电话
                if (dtbDetail == null) {
                   showShortToast("正在加载，请稍后...");
                    return;
                }
                DistributionDetailInner inner2 = dtbDetail.getDetail();
                // An empty string is passed when the inner detail is missing, so
                // requestPhonePermission receives a non-null number.
                requestPhonePermission(inner2 == null ? "" : inner2.getReceiverPhone(), null);
                break;
            case R.id.activity_distribution_dirver_field:
                // Tapping the driver to call works only in check mode; other modes ignore the tap.
                if (!isFromDtbCheck)  return;
                if (dtbDetail == null) {
                    showShortToast("正在加载，请稍后...");
                    return;
                }
                DistributionDetailInner inner3 = dtbDetail.getDetail();
                requestPhonePermission(inner3 == null ? "" : inner3.getDriverTel(), inner3 == null ? "" : inner3.getDriverShortTel());
                break;
            case R.id.activity_distribution_arrive_location_field:
                // 显示位置
                if (dtbDetail == null)  return;
                DistributionDetailInner inner5 = dtbDetail.getDetail();
                if (inner5 == null)  return;

                Intent mIt = new Intent(DistributionDetailActivity.this, LocationInMapActivity.class);
                mIt.putExtra("title", "到达位置");
                mIt.putExtra("longitude", inner5.getArrivalLongitude());
                mIt.putExtra("latitude", inner5.getArrivalLatitude());
                // The marker title is the logged-in user's name, not the driver's.
                mIt.putExtra("infoTitle", mApplication.getMyself().getName());
                startActivity(mIt);
                break;
            default:
                break;
        }
    }

    // 弹出二维码
    private void createOrderQRCodeDialog(String number, int isScan) {
        // Opens the QR-code screen for the delivery code. hasVerify is true only for isScan 1, 2
        // or 3; for example 0 gives false, and so does any value above 3.
        Intent it = new Intent(this, DistributionQRCodeActivity.class);
        it.putExtra("distributionCode", number);
        it.putExtra("hasVerify", isScan == 1 || isScan == 2 || isScan == 3);
        startActivityForResult(it, DISTRIBUTION_QRCODE_REQUEST);
    }

    // 核对配送
    private void verifyDistribution(boolean isPass) {
        // A pass is sent as IsScan "1" and a fail as "2". UserId comes from the launching intent
        // and is null if that extra was not supplied.
        int isPass2 = isPass ? 1 : 2;
        String userId = getIntent().getStringExtra("UserId");
        List<Parameter> params = new ArrayList<>();
        params.add(new Parameter("Id", dtbDetail.getId()));
        params.add(new Parameter("IsScan", String.valueOf(isPass2)));
        params.add(new Parameter("UserId", userId));
        serverSupport.supportRequest(Configuration
                        .getDistributionVerify(), params,
                true, getString(R.string.loading), VERIFY_DISTRIBUTION_REQUEST);
    }

    /**
     * Performs the step for the current status. It expects dtbDetail and its inner detail to be
     * non-null, because both are dereferenced without checks.
     */
    protected void goNextStep() {
        DistributionDetailInner inner = dtbDetail.getDetail();
        // One item is built per step with the common fields. The upload time uses the same string
        // shown in the step's time field.
        OfflineDataItem offlineItem = new OfflineDataItem();
        offlineItem.setUserId(mApplication.getUserId_2());
        offlineItem.setDistriId(dtbDetail.getId());
        String time = Util.getNowTime("yyyy-MM-dd HH:mm:ss");
        offlineItem.setUploadTime(time);

        switch (status) {
            case 0:
                // Uses the last known location held in stable application data. Without one, a
                // default LocationData is used, so arrival is recorded with its default
                // coordinates and address.
                LocationData data = (LocationData) mApplication.getStableData("location_data");
                if (data == null) {
                    data = new LocationData();
                }

                double latitude = data.getLatitude();
                double longitude = data.getLongitude();
                String address = data.getAddress();

                // 到达
                inner.setArrivalLatitude(latitude);
                inner.setArrivalLongitude(longitude);
                inner.setArrivalPosition(address);

                inner.setIsArrival(true);

                btnGuide.setVisibility(View.GONE);
                arriveLocationText.setEnabled(true);
                arriveLocationText.setText(address);
                arriveTimeText.setText(time);

                // Status is incremented before refreshing the buttons so that only the next step's
                // button becomes enabled.
                status += 1;
                updateUnderButtonsByStatus(status);

                offlineItem.setServerUrl(Configuration
                        .getDistributionArrivalUrl().getUrl());
                offlineItem.setArrLatitude(latitude);
                offlineItem.setArrLongitude(longitude);
                offlineItem.setArrAddress(address);
                // The step index (1 arrival, 2 start unload, 3 finish unload) is what identifies
                // this record to the upload service and the offline queue, together with user and
                // distribution id.
                offlineItem.setDistriIndex(1);
                // The item is saved locally first. The service and the queue receive only the user
                // id, distribution id and step index, not the item itself.
                long retId = mIOfflineDataImpl.save(offlineItem);
                Log.i(TAG, retId == -1 ? "配送到达信息本地保存失败" : "配送到达信息本地保存成功");
                // With network the upload service is started at once; otherwise a lightweight copy
                // is queued on the application.
                if (isNetAvailable()) {
                    uploadOfflineData(offlineItem);
                } else {
                    offerSimpleOfflineData(offlineItem);
                }
                // Tells the launching screen that this delivery changed, even if the user then
                // backs out.
                setResult(RESULT_OK);
                break;
            case 1:
                // 开始卸料
                inner.setIsUnload(true);
                unloadText.setText(time);
                status += 1;
                updateUnderButtonsByStatus(status);

                offlineItem.setServerUrl(Configuration
                        .getDistributionStarUnloadUrl().getUrl());
                offlineItem.setDistriIndex(2);
                long sucId = mIOfflineDataImpl.save(offlineItem);
                Log.i(TAG, sucId == -1 ? "配送开始卸料信息本地保存失败"
                        : "配送开始卸料信息本地保存成功");
                if (isNetAvailable()) {
                    uploadOfflineData(offlineItem);
                } else {
                    offerSimpleOfflineData(offlineItem);
                }
                setResult(RESULT_OK);
                break;
            case 2:
                // 完成卸料
                inner.setIsFinishUnload(true);
                xiebiText.setText(time);
                status += 1;
                updateUnderButtonsByStatus(status);

                offlineItem.setServerUrl(Configuration
                        .getDistributionFinishUnloadUrl().getUrl());
                offlineItem.setDistriIndex(3);
                long retVal = mIOfflineDataImpl.save(offlineItem);
                Log.i(TAG, retVal == -1 ? "配送卸料完毕信息本地保存失败"
                        : "配送卸料完毕信息本地保存成功");
                if (isNetAvailable()) {
                    uploadOfflineData(offlineItem);
                } else {
                    offerSimpleOfflineData(offlineItem);
                }
                setResult(RESULT_OK);
                break;
            case 3:
                // 进入签收界面
                inner.setIsFinishUnload(true);
                Intent intent = new Intent(DistributionDetailActivity.this,
                        SignForDistributionActivity.class);
                if (dtbDetail != null) {
                    mApplication.addTempData("dtbData", dtbDetail);
                }
                startActivityForResult(intent, SIGN_ACTIVITY_REQUEST);
                break;
        }
    }

    /**
     * Starts OfflineDataWorkService with only identifying extras, one start per step.
     */
    private void uploadOfflineData(OfflineDataItem offlineItem) {
        Intent serviceIt = new Intent(this, OfflineDataWorkService.class);
        serviceIt.putExtra("userId", offlineItem.getUserId());
        serviceIt.putExtra("distributionId", offlineItem.getDistriId());
        serviceIt.putExtra("distributionIndex", offlineItem.getDistriIndex());
        startService(serviceIt);
    }

    /**
     * Copies just user id, distribution id and step index into a SimpleOfflineDataItem and hands
     * it to the application's offline queue.
     */
    private void offerSimpleOfflineData(OfflineDataItem offlineItem) {
        SimpleOfflineDataItem item = new SimpleOfflineDataItem();
        item.setUserId(offlineItem.getUserId());
        item.setDistriId(offlineItem.getDistriId());
        item.setDistriIndex(offlineItem.getDistriIndex());
        mApplication.offerOfflineData(item);
    }

    @Override
    public void onCallBack(NetStatus what, String response, int requestCode) {
        // HttpResponse returning false ends handling. The reply is then parsed loosely as
        // BaseResult<Object> only to check stat. Any stat other than 1 shows the server message.
        if (!HttpResponse(what, response, true)) return;
        BaseResult<Object> result = JSONUtil.fromJson(response,
                new TypeToken<BaseResult<Object>>() {
                });
        if (result == null)
            return;
        if (result.getStat() != 1) {
            showShortToast(result.getMsg());
            return;
        } else {
            // The raw string is passed on so each request code can parse it again into its own
            // typed result.
            dealWithResult(response, requestCode);
        }
    }

    private void dealWithResult(String getResult, int requestCode) {
        switch (requestCode) {
            case DETAIL_DATA_REQUEST:
                BaseResult<DistributionDetail> dtbResult = JSONUtil
                        .fromJson(
                                getResult,
                                new TypeToken<BaseResult<DistributionDetail>>() {
                                });
                // Replaces whatever detail came from temp data, and updateUI then recomputes
                // status from the fresh flags.
                dtbDetail = dtbResult.getData();
                updateUI();
                break;
            case VERIFY_DISTRIBUTION_REQUEST:
                showShortToast("核对成功");
                finish();
                break;
            case DISTRIBUTION_SCAN_STATE_REQUEST:
                BaseResult<Integer> result3 = JSONUtil.fromJson(getResult,
                        new TypeToken<BaseResult<Integer>>() {});
                if (result3 == null)  return;
                int isScan3;
                // A reply with null data is treated as isScan 0, which opens the QR-code screen
                // with hasVerify false.
                if (result3.getData() == null) isScan3 = 0;
                else
                    isScan3 = result3.getData();
                if (dtbDetail.getDetail() != null)
                    dtbDetail.getDetail().setIsScan(isScan3);
                // Opened regardless of whether the inner detail existed to store the new value.
                createOrderQRCodeDialog(dtbDetail.getCode(), isScan3);
                break;
        }
    }

    /**
     * For statuses 0 to 3 exactly one of the four step buttons is enabled, matching the next
     * allowed step; the status label is set from statusArray first. Other values leave the buttons
     * as they were.
     */
    private void updateUnderButtonsByStatus(int status) {
        statusText.setText(statusArray[status]);
        switch (status) {
            case 0:
                btnArrive.setEnabled(true);
                btnStartUnload.setEnabled(false);
                btnFinishUnload.setEnabled(false);
                btnSign.setEnabled(false);

                // The guide button is made visible again only while the delivery has not arrived.
                btnGuide.setVisibility(View.VISIBLE);
                break;
            case 1:
                btnArrive.setEnabled(false);
                btnStartUnload.setEnabled(true);
                btnFinishUnload.setEnabled(false);
                btnSign.setEnabled(false);
                break;
            case 2:
                btnArrive.setEnabled(false);
                btnStartUnload.setEnabled(false);
                btnFinishUnload.setEnabled(true);
                btnSign.setEnabled(false);
                break;
            case 3:
                btnArrive.setEnabled(false);
                btnStartUnload.setEnabled(false);
                btnFinishUnload.setEnabled(false);
                btnSign.setEnabled(true);
                break;
            default:
                break;
        }
    }

    /**
     * Copies dtbDetail into every field, derives status, and then shows or hides controls
     * according to the mode flags.
     */
    private void updateUI() {
        if (dtbDetail == null) {
            showShortToast("获取网络数据失败");
            return;
        }

        accountText.setText(dtbDetail.getCode());
        DistributionProject project = dtbDetail.getProject();

        if (project != null) {
            projNameText.setText(project.getName());
            projAddressText.setText(project.getADeliveryPlace());

            List<Contact> contacts = project.getContacts();

            // Each contact gets its own inflated row appended to the group, so rows from any
            // earlier call stay in place.
            if (contacts != null && contacts.size() > 0) {
                for (Contact contact : contacts) {
                    addContact(contact, projectContactGroup);
                }
            }
            projectCompanyText.setText(project.getConstructionUnit());
            String subProjectName = project.getConstructionSite();
            projectConstructionText.setText(TextUtils.isEmpty(subProjectName) ? "" : subProjectName);
        }

        DistributionDetailInner inner = dtbDetail.getDetail();
        // Without the inner detail, status and every field below are unavailable, so the screen
        // closes.
        if (inner == null) {
            showShortToast("此配送单号无效");
            finish();
            return;
        }
        // The most advanced flag wins. For example, arrival true, unload true and finish false
        // gives 2, whatever the earlier flags say.
        status = inner.isIsFinishUnload() ? 3 : inner.isIsUnload() ? 2 : inner.isIsArrival() ? 1 : 0;
        // 当前界面来自未签收配送
        if (!isFromVerifyDtb && !isFromDtbCheck) {
            // 已到达后才显示二维码按钮
            if (status >= 1) {
                toolbar.setIconMenuVisiable(true);
                // The icon is shown as selected only when isScan is exactly 1.
                toolbar.setIconMenuSelected(inner.getIsScan() == 1);
            }
        }
        // 来自配送核对
        if (isFromVerifyDtb) {
            if (inner.getIsScan() == 0)
                verifyBtnGroup.setVisibility(View.VISIBLE);
        }

        // 来自未签收配送
        if (!isFromVerifyDtb && !isFromDtbCheck) {
            // Only the own mode uses the bottom step buttons; the other two modes hide their
            // container in onCreate.
            updateUnderButtonsByStatus(status);
        }

        // 来自查询所有配送且未到达
        if (!isFromVerifyDtb && isFromDtbCheck && status == 0) {
            locationBtn.setVisibility(View.VISIBLE);
        }

        // 设置到达位置
        if (status > 0) {
            String arrivalPosition = inner.getArrivalPosition();
            arriveLocationText.setText(TextUtils.isEmpty(arrivalPosition) ? "" : arrivalPosition);
            arriveLocationText.setHint("无");
        } else {
            arriveLocationText.setEnabled(false);
            arriveLocationText.setHint("尚未到达");
        }

        // 设置签收人
        if (!TextUtils.isEmpty(inner.getReceiverPhone())) {
            signContactGroup.setVisibility(View.VISIBLE);
            String signPersonText = TextUtils.isEmpty(inner.getReceiverName()) ? "" : inner.getReceiverName() + " ";
            signPersonText += inner.getReceiverPhone();
            signContactText.setText(signPersonText);
        }

        String driverName = inner.getDriverName();
        String driverTel = inner.getDriverTel();
        // Shows "无" when there is no driver name; otherwise the name, a space and the phone
        // number.
        driverText.setText(TextUtils.isEmpty(driverName) ? "无" : (driverName + " " + driverTel));

        String sendCompanyName = inner.getBSupplierCompany();
        // With no supplier name, the field is disabled and its drawables are cleared, so it
        // neither reacts to taps nor shows a navigation cue.
        if (TextUtils.isEmpty(sendCompanyName)) {
            sendCompanyText.setEnabled(false);
            sendCompanyText.setCompoundDrawables(null, null, null, null);
        } else {
            sendCompanyText.setText(sendCompanyName);
        }

        // The volume is concatenated with an empty string to turn the number into text.
        weightText.setText(inner.getVolume() + "");
        String carNum = inner.getVehicleCode();
        carNumText.setText(TextUtils.isEmpty(carNum) ? "" : carNum);
        strengthText.setText(inner.getProductName());
        // Server timestamps are formatted through TimeUtils.getDateTime. The optional step times
        // are formatted only when present and are otherwise left blank.
        String createTime = TimeUtils.getDateTime(inner.getCreationTime());
        productTimeText.setText(createTime);
        String arriveTime = inner.getArrivalTime();
        arriveTimeText.setText(TextUtils.isEmpty(arriveTime) ? "" : TimeUtils.getDateTime(arriveTime));
        String beginUnloadTime = inner.getUnloadTime();
        unloadText.setText(TextUtils.isEmpty(beginUnloadTime) ? "" : TimeUtils.getDateTime(beginUnloadTime));
        String finishUnloadTime = inner.getFinishUnloadTime();
        xiebiText.setText(TextUtils.isEmpty(finishUnloadTime) ? "" : TimeUtils.getDateTime(finishUnloadTime));
        String spec = inner.getRemark();
        specificationText.setText(TextUtils.isEmpty(spec) ? "" : spec);
        String carNumPlate = inner.getCarNumber();
        carLicenceText.setText(carNumPlate);
    }

    /**
     * Inflates one contact row without a parent and appends it to the given group. The call
     * button's tag holds the phone number for contactPhoneClick.
     */
    private void addContact(Contact contact, LinearLayout viewGroup) {
        View view = getLayoutInflater().inflate(R.layout.detail_distribution_contact_layout, null);
        TextView contactNameTv = (TextView) view.findViewById(R.id.detail_contace_name);
        TextView telTv = (TextView) view.findViewById(R.id.detail_contace_tel);
        View telBtn = view.findViewById(R.id.detail_contace_tel_btn);
        telBtn.setTag(contact.getContactTel());
        telBtn.setOnClickListener(contactPhoneClick);
        contactNameTv.setText(contact.getContactPerson());
        telTv.setText(contact.getContactTel());
        viewGroup.addView(view);
    }

    /**
     * A successful sign closes this screen and passes RESULT_OK up. Results from the QR-code
     * screen are not acted on here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SIGN_ACTIVITY_REQUEST && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * On confirm, clears the "offline_distribution_key" temp data and then finishes the activity.
     * Cancelling keeps the screen open.
     */
    private void showTips() {
        new ConfirmDialog(this)
                .showDialog(
                        "您已经开启此次配送的离线模式，请确保离线模式下“配送签收”完成，否则我们将默认您放弃此次离线模式的配送。您还没有完成“配送签收”，确定要放弃吗？",
                        "确定",
                        "取消",
                        new ConfirmDialog.OnDialogBtnClickListener() {

                            @Override
                            public void onDialogBtnClick(boolean isConfirm) {
                                if (isConfirm) {
                                    mApplication.addTempData("offline_distribution_key", null);
                                    finish();
                                }
                            }
                        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles tab broadcast messages; only what 32 and 1 are acted on.
     */
    @Override
    public void onMessageListener(Message msg) {
        switch (msg.what) {
            case 32:
                // A push with a scanner phone fills the signer row and also updates the in-memory
                // detail. The stored receiver name keeps its trailing space.
                DistributionPushMessageContent bean = (DistributionPushMessageContent) msg.obj;
                if (bean != null && !TextUtils.isEmpty(bean.getScanTel())) {
                    signContactGroup.setVisibility(View.VISIBLE);
                    // 设置签收人
                    String scanName = TextUtils.isEmpty(bean.getScanName()) ? "" : bean.getScanName() + " ";
                    String signPersonText = scanName + bean.getScanTel();
                    signContactText.setText(signPersonText);

                    if (dtbDetail != null && dtbDetail.getDetail() != null) {
                        dtbDetail.getDetail().setReceiverPhone(bean.getScanTel());
                        dtbDetail.getDetail().setReceiverName(scanName);
                    }
                }
                break;
            // The message object is a distribution id. When it matches this delivery, the QR icon
            // is shown and the QR-code screen opens with isScan 0, so hasVerify is false.
            case 1:
                String id = (String) msg.obj;
                if (dtbDetail != null) {
                    DistributionDetailInner inner = dtbDetail.getDetail();
                    if (dtbDetail.getId().equals(id)) {
                        toolbar.setIconMenuVisiable(true);
                        toolbar.setIconMenuSelected(inner.getIsScan() == 1);
                        createOrderQRCodeDialog(dtbDetail.getCode(), 0);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal runs in every mode, although only the own mode registered in onCreate.
        mApplication.getTabBroadcastManager().removeMsgListenter(this);
    }
}
