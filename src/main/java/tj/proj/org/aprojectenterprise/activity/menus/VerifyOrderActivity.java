package tj.proj.org.aprojectenterprise.activity.menus;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.Contact;
import tj.proj.org.aprojectenterprise.entitys.OrderApproval;
import tj.proj.org.aprojectenterprise.entitys.OrderDetail;
import tj.proj.org.aprojectenterprise.entitys.OrderExtraField;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.views.TriangleView;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 显示订单详情页面
 */
public class VerifyOrderActivity extends CommonActivity implements OnAjaxCallBack{

    //=============Activity TYPE =====================
    public static final int ACTIVITY_TYPE_DETAIL = 0; //显示详情界面
    public static final int ACTIVITY_TYPE_VERIFY = 1; //审核界面
    public static final int ACTIVITY_TYPE_PRODUCT = 2; //显示详情界面，无审核内容
    public static final int ACTIVITY_TYPE_REJECT = 3; //显示详情界面，无按钮


    //=============REQUEST CODE ================
    private static final int ORDER_DETAIL_REQUEST = 1;
    private static final int ORDER_VERIFY_REQUEST = 2;
    private static final int ORDER_REJECT_REQUEST = 3;

    public static final int HAVE_VERIFY_ORDER = 501; //已经审核过


    @ViewInject(R.id.activity_detail_order_project_company)
    private TextView projectCompanyText; //工程单位

    @ViewInject(R.id.activity_detail_order_project_name)
    private TextView projectNameText; //工程名称

    @ViewInject(R.id.activity_detail_order_project_address)
    private TextView projectAddressText; //工程地址

    @ViewInject(R.id.activity_detail_order_strength)
    private TextView productStrengthText; //砼强度等级

    @ViewInject(R.id.activity_detail_order_start)
    private TextView startText; //日期

    @ViewInject(R.id.order_start_tag)
    private TextView startTextTag; //日期

    @ViewInject(R.id.activity_detail_order_weight)
    private TextView volumeText; //方量

    @ViewInject(R.id.verify_order_order_state_group)
    private LinearLayout stateGroupGroup; //订单状态显示的组

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @ViewInject(R.id.activity_detail_order_notes)
    private TextView notesText; //备注

    @ViewInject(R.id.activity_detail_order_notes_tag)
    private TextView notesTagText; //备注

    @ViewInject(R.id.order_salesman_group)
    private LinearLayout salesmanGroup; //营销人员电话点击

    @ViewInject(R.id.order_salesman)
    private TextView salesmanText; //营销人员

    @ViewInject(R.id.activity_detail_order_construction)
    private TextView constructionText; //施工部位

    @ViewInject(R.id.activity_detail_order_caving)
    private TextView cavingText; //坍落度

    @ViewInject(R.id.activity_detail_order_unload_way)
    private TextView unloadWayText; //卸货方式

    @ViewInject(R.id.activity_detail_order_fibre_group)
    private LinearLayout fibreGroup;

    @ViewInject(R.id.activity_detail_order_fibre)
    private TextView fibreText; //纤维

    @ViewInject(R.id.activity_detail_order_wp_group)
    private LinearLayout wpGroup;

    @ViewInject(R.id.activity_detail_order_wp)
    private TextView wpText; //防水

    @ViewInject(R.id.activity_detail_order_ks_group)
    private LinearLayout ksGroup;

    @ViewInject(R.id.activity_detail_order_ks)
    private TextView ksText; //抗渗

    @ViewInject(R.id.activity_detail_order_kz_group)
    private LinearLayout kzGroup;

    @ViewInject(R.id.activity_detail_order_kz)
    private TextView kzText; //抗折

    @ViewInject(R.id.activity_detail_order_zq_group)
    private LinearLayout zqGroup;

    @ViewInject(R.id.activity_detail_order_zq)
    private TextView zqText; //早强

    @ViewInject(R.id.activity_detail_order_other_group)
    private LinearLayout otherGroup;

    @ViewInject(R.id.activity_detail_order_other)
    private TextView otherText; //其它

    @ViewInject(R.id.activity_detail_order_special_group)
    private LinearLayout specialGroup;

    @ViewInject(R.id.activity_detail_order_special)
    private TextView specialText; //特殊类型

    @ViewInject(R.id.activity_detail_order_car_data)
    private TextView carDataText; //车单数据

    @ViewInject(R.id.activity_detail_order_car_span)
    private TextView spanText; //时间差异

    @ViewInject(R.id.order_detail_activity_span_group)
    private LinearLayout spanGroup; //属性组

    @ViewInject(R.id.verify_order_info_group)
    private LinearLayout infoGroup; // 申请和审核

    @ViewInject(R.id.verify_order_verify_info_group)
    private LinearLayout verifyInfoGroup; // 审核信息显示

    @ViewInject(R.id.verify_order_verify_state_triangle)
    private TriangleView verifyTriangleView; //显示审核信息的三角形

    @ViewInject(R.id.verify_order_verify_state)
    private TextView verifyStateText; //审核状态,审核通过，与未通过

    @ViewInject(R.id.verify_order_order_verify_advice_tag)
    private TextView verifyAdviceTag; //生产意见or不通过原因

    @ViewInject(R.id.verify_order_order_verify_advice)
    private TextView verifyAdviceText; // 生产意见内容

    @ViewInject(R.id.verify_order_verify_person)
    private TextView verifyPersonText; // 评审人

    @ViewInject(R.id.verify_order_verify_time)
    private TextView verifyTimeText; //评审时间

    @ViewInject(R.id.verify_order_order_code)
    private TextView codeText; //订单编号

    @ViewInject(R.id.verify_order_order_total_volume)
    private TextView totalVolumeText; //订单总量

    @ViewInject(R.id.verify_order_order_true_volume)
    private TextView trueVolumeText; //实发量

    @ViewInject(R.id.verify_order_order_state)
    private TextView orderStateText;

    @ViewInject(R.id.verify_order_order_verify_advice_group)
    private LinearLayout adviceGroup;

    @ViewInject(R.id.verify_order_pass_group)
    private LinearLayout btnGroup; //通过和不通过

    @ViewInject(R.id.verify_order_pass_btn)
    private Button passBtn;

    @ViewInject(R.id.verify_order_not_pass_btn)
    private Button notPassBtn;

    @ViewInject(R.id.verify_order_reject_btn_group)
    private LinearLayout rejectBtnGroup;

    @ViewInject(R.id.verify_order_reject_btn)
    private Button rejectBtn;

    @ViewInject(R.id.order_detail_activity_delivery_field)
    private TextView deliveryText; //送货地址

    @ViewInject(R.id.order_detail_activity_delivery_group)
    private LinearLayout deliveryGroup; //送货地址组

    @ViewInject(R.id.order_detail_activity_contact_group)
    private LinearLayout contactGroup; //联系人组

    @ViewInject(R.id.order_detail_activity_contact_field_group)
    private LinearLayout contactFieldGroup; //联系人组

    @ViewInject(R.id.orderPerson_name_text)
    private TextView orderPersonNameText; //人名

    @ViewInject(R.id.orderPerson_phone_text)
    private TextView orderPersonPhoneText; //人电话

    @ViewInject(R.id.verify_order_contact_tel)
    private TextView projectContactText; //联系人电话


    @ViewInject(R.id.order_extra_field_group)
    private LinearLayout extraGroup; //订单其它属性

    @ViewInject(R.id.verify_order_order_state_triangle)
    private TriangleView orderTriangleView;


    private OrderDetail orderData; //订单信息

    private int orderId = -1; //订单ID

    private ConfirmDialog confirmDialog; //确认对话框
    private EditText cancelText; //订单取消原因

    private ScaleAnimation dismissAnimation; //动画处理缩小
    private ScaleAnimation displayAnimation; //动画缩放，显现 和缩小会藏

    private boolean startingAnimation = false; //是否正在进行动画 true 正在进行动画


    /**
     * Activity 显示样式 0 显示详情 1 审核
     */
    private int activityType = ACTIVITY_TYPE_DETAIL;

    private ServerSupportManager serverSupport; //网络访问服务


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_order_detail);
        // The injection has to run before any @ViewInject field is touched. The toolbar listener
        // set on the next lines would otherwise hit a null field.
        x.view().inject(this); //必须先实现这一句
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){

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

        serverSupport = new ServerSupportManager(this, this);

        orderId = getIntent().getIntExtra("orderId", -1);

        // A missing "orderId" extra comes back as -1, so negative ids end the activity before any
        // view setup or request is made.
        if(orderId < 0){
            showShortToast("订单信息有误");
            finish();
            return;
        }
        initView();


        //从网络获取订单数据
        getDataFromServer();

    }

    /**
     * 初始化布局显示内容
     */
    private void initView() {

        activityType = getIntent().getIntExtra("ActivityType", ACTIVITY_TYPE_DETAIL);
        // Cases fall through on purpose. PRODUCT hides the notes and then runs the DETAIL and
        // REJECT steps. DETAIL hides the reject button and then runs the REJECT steps. REJECT
        // keeps its reject button but hides the pass and not-pass buttons. Adding a break here
        // would leave buttons visible in the read-only modes.
        switch (activityType){

            case ACTIVITY_TYPE_PRODUCT:
                notesText.setVisibility(View.GONE);
                notesTagText.setVisibility(View.GONE);
            case ACTIVITY_TYPE_DETAIL:
                rejectBtnGroup.setVisibility(View.GONE);
            case ACTIVITY_TYPE_REJECT:
                btnGroup.setVisibility(View.GONE);
                toolbar.setTitle("订单详情");
                infoGroup.setEnabled(false);
                break;
            // The verify mode hides the existing approval info, the order state and the reject
            // button, but keeps the pass and not-pass buttons. setWidgetData also skips filling
            // the approval section for this mode.
            case ACTIVITY_TYPE_VERIFY:
                verifyInfoGroup.setVisibility(View.GONE);
                stateGroupGroup.setVisibility(View.GONE);
                toolbar.setTitle("审核订单");
                rejectBtnGroup.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * 从网络获取订单数据
     */
    private void getDataFromServer() {

        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("Id", String.valueOf(orderId)));


        serverSupport.supportRequest(Configuration.getOrderDetailUrl(), parameters, true,
                getString(R.string.loading_data), ORDER_DETAIL_REQUEST);

    }


    /**
     * 响应点击事件
     * @param view
     */
    @Event({R.id.verify_order_info_group, R.id.verify_order_not_pass_btn, R.id.verify_order_reject_btn,
    R.id.verify_order_contact_tel, R.id.verify_order_pass_btn, R.id.order_salesman_group})
    private void widgetClick(View view){

        switch (view.getId()){

            case R.id.order_salesman_group:{
                if(orderData == null) return;

                requestPhonePermission(orderData.getBSaleTel(), orderData.getBSaleShortTel());
            }
                break;
            case R.id.verify_order_contact_tel:{
                if(orderData == null) return;

                requestPhonePermission(orderData.getContactPhone(), null);

            }
                break;
            case R.id.verify_order_info_group:
                // Collapsing and expanding the buttons only applies in verify mode. initView also
                // disables this group in the other modes.
                if (ACTIVITY_TYPE_VERIFY != activityType){
                    return;
                }
                if(btnGroup.getVisibility() == View.VISIBLE){
                    startDismissBtnAnimate();
                }
                else{
                    startDisplayBtnAnimate();
                }

                break;

            case R.id.verify_order_not_pass_btn:
                //审核不通过
                showVerifyDialog("审核不通过", false, null, null);
                break;

            case R.id.verify_order_pass_btn:
                //审核通过
                showVerifyDialog("生产意见", true, notesText.getText(), null);
                break;

            case R.id.verify_order_reject_btn:
                //驳回订单
                showVerifyDialog("驳回原因", false, null, new ConfirmDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onDialogBtnClick(boolean confirm) {
                        if(confirm){

                            String opinion = cancelText.getText().toString();
                            // Whitespace-only text passes this check, because the reject path does
                            // not trim the way the verify path does.
                            if(TextUtils.isEmpty(opinion)){
                                showShortToast("驳回原因不能为空!");
                                return;
                            }
                            else{
                                rejectOrder(opinion);
                            }
                        }
                    }
                });

                break;
        }

    }



    /**
     * 开始订单处理区消失的动画
     */
    private void startDismissBtnAnimate(){

        if(dismissAnimation == null){

            // This shrinks to nothing around the bottom-centre of the button group. The group is
            // set to GONE only in onAnimationEnd, because setting it earlier would cut the
            // animation off.
            dismissAnimation = new ScaleAnimation(1f, 0f, 1f, 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1f);
            dismissAnimation.setDuration(300);
            dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The pass and not-pass buttons are disabled for the 300 ms animation so they
                    // cannot be pressed mid-transition.
                    passBtn.setEnabled(false);
                    notPassBtn.setEnabled(false);
                    startingAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    passBtn.setEnabled(true);
                    notPassBtn.setEnabled(true);
                    startingAnimation = false;
                    btnGroup.setVisibility(View.GONE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        // Both animations share startingAnimation. A tap while either animation runs is ignored,
        // so the pair cannot overlap and leave the visibility out of step.
        if(!startingAnimation){
            btnGroup.startAnimation(dismissAnimation);
        }


    }

    /**
     * 开始订单处理区显示的动画
     */
    private void startDisplayBtnAnimate(){

        if(displayAnimation == null){

            // This is the mirror of the dismiss animation, growing from 0 to 1 around the same
            // bottom-centre pivot. VISIBLE is set before it starts, so it can run, and the buttons
            // are re-enabled at the end.
            displayAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 1f);
            displayAnimation.setDuration(300);
            displayAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    passBtn.setEnabled(false);
                    notPassBtn.setEnabled(false);
                    startingAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    passBtn.setEnabled(true);
                    notPassBtn.setEnabled(true);
                    startingAnimation = false;
                    btnGroup.setVisibility(View.VISIBLE);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        if(!startingAnimation){
            btnGroup.setVisibility(View.VISIBLE);
            btnGroup.startAnimation(displayAnimation);
        }


    }

    /**
     * 显示不审核通过对话框
     * @param title 对话框标题
     * @param content 默认内容
     * @param callBack 回调函数
     */
    private void showVerifyDialog(String title, boolean isAgree, CharSequence content,
                                  ConfirmDialog.OnDialogBtnClickListener callBack){

        // This clears the text of the previous dialog's EditText. A new EditText is created for
        // every dialog, so the field reference always points at the one currently shown.
        if(cancelText != null){
            cancelText.setText("");
        }

        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setCanceledOnTouchOutside(true);
        cancelText = new EditText(this);
        cancelText.setLines(3);
        // Input is capped at 200 characters. Only a rejection gets the "required" hint.
        cancelText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        if(!isAgree)
        cancelText.setHint("请输入不通过原因（必填）");
        cancelText.setGravity(Gravity.TOP);
        cancelText.setTextSize(14f);
        cancelText.setBackgroundResource(android.R.color.transparent);
        // When no listener is passed, the default one sends a verify request. That request
        // requires a non-empty trimmed opinion only when not agreeing, while approval allows an
        // empty opinion. The reject path supplies its own listener, which checks the untrimmed
        // text instead.
        confirmDialog.createContentDialog(title, "确定", "取消", cancelText, callBack == null ?
                new ConfirmDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onDialogBtnClick(boolean confirm) {

                        if(confirm){
                            String opinion = cancelText.getText().toString().trim();
                            if(TextUtils.isEmpty(opinion) && !isAgree){
                                showShortToast("请填写不通过原因!");
                                return;
                            }

                            verifyOrder(isAgree, opinion);

                        }
                    }
                }
                : callBack);
        confirmDialog.show();
    }

    /**
     * 驳回订单
     * @param opinion 驳回原因
     */
    private void rejectOrder(String opinion) {

        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("Id", String.valueOf(orderId)));
        parameters.add(new Parameter("AuditOpinion", opinion));

        serverSupport.supportRequest(Configuration.getRejectOrderUrl(), parameters, true, getString(R.string.loading),
                ORDER_REJECT_REQUEST);
    }

    /**
     * 审核订单
     * @param isAgree 是否通过 ture or false
     * @param opinion 内容
     */
    private void verifyOrder(boolean isAgree, String opinion) {

        List<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("Id", String.valueOf(orderId)));
        // IsAgree is sent as the string "true" or "false".
        parameters.add(new Parameter("IsAgree", String.valueOf(isAgree)));
        parameters.add(new Parameter("AuditOpinion", opinion));
        serverSupport.supportRequest(Configuration.getVerifyOrder(), parameters, true, getString(R.string.loading),
                ORDER_VERIFY_REQUEST);

    }


    @Override
    public void onCallBack(NetStatus netStatus, String back, int requestCode) {
        Log.i(TAG, back);

        // When the common HTTP check fails, that method decides what the user sees, and nothing
        // further is done here.
        boolean ok = HttpResponse(netStatus, back, true);
        if(!ok){ return;}

        // The body is first parsed with an Object payload only to read stat, opCode and msg.
        // dealResult parses it again with the concrete payload type for the request.
        BaseResult result = JSONUtil.fromJson(back, new TypeToken<BaseResult<Object>>(){});
        if(result != null){

            // Only stat 1 goes on to dealResult. For stat 0 with opCode 501 on a verify request,
            // the order was already audited, so it is reported as a success and the activity
            // closes. Every other non-1 result, including that one, then falls through to show the
            // server message.
            switch (result.getStat()){
                case 1:
                    dealResult(back, requestCode); //处理正常结果
                    return;
                case 0:
                    //特殊处理错误

                    if(result.getOpCode() == HAVE_VERIFY_ORDER && requestCode == ORDER_VERIFY_REQUEST){
                        //如果已经审核过
                        showSnakbar(toolbar, "审核成功");
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
                default:
                    break;
            }

            showShortToast(result.getMsg());

        }
        else{
            showShortToast("获取信息错误");
        }



    }


    /**
     * 处理正常的结果和错误的信息
     * @param back json
     * @param requestCode id
     */
    private void dealResult(String back, int requestCode){
        // Reject and verify results both set RESULT_OK and close the activity, so the caller can
        // refresh its list. A detail result only fills the views.
        switch (requestCode){
            case ORDER_DETAIL_REQUEST:
                BaseResult<OrderDetail> result = JSONUtil.fromJson(back, new TypeToken<BaseResult<OrderDetail>>(){});
                if(result != null){
                    orderData = result.getData();
                    setWidgetData();
                }
                else{
                    showShortToast(R.string.failed_to_server);
                }
                break;

            case ORDER_REJECT_REQUEST:

                showShortToast("驳回成功!");

                setResult(RESULT_OK);
                finish();

                break;
            case ORDER_VERIFY_REQUEST:

                showShortToast("审核成功");
                setResult(RESULT_OK);
                finish();

                break;
        }
    }


    /**
     * 显示网络上获取的数据
     */
    @SuppressWarnings("ResourceType")
    private void setWidgetData() {

        // A successful response with no data payload closes the page rather than leaving empty
        // fields.
        if(orderData == null){
            showShortToast("订单信息有误，请重试");
            finish();
            return;
        }

        //显示工程信息
        projectNameText.setText(orderData.getProjectName());
        projectAddressText.setText(orderData.getProjectAddress());
        projectCompanyText.setText(orderData.getConstructionUnit());
        projectContactText.setText(orderData.getContactPerson());
        productStrengthText.setText(orderData.getRank());
        String starter = TimeUtils.getShortDateTime(orderData.getProductionTime());
        startText.setText(starter);


        // Time modes 0 and 2 share one label. Any other value keeps the label from the layout.
        switch (orderData.getTimeMode()) {

            case 0:
            case 2:
                startTextTag.setText("生产时间");
                break;
            case 1:
                startTextTag.setText("到达时间");
                break;
            case 3:
                startTextTag.setText("等待电话");
                break;
        }

        // The volume is shown with the M3 unit string appended, for example 12.5 followed by that
        // unit.
        volumeText.setText(String.valueOf(orderData.getNumber()) + getString(R.string.M3));
        // In production mode the notes field shows the production remark instead of the order
        // remarks. An empty value is shown as "无".
        if(activityType == ACTIVITY_TYPE_PRODUCT){ //由生产部门处理
            notesText.setText(TextUtils.isEmpty(orderData.getProductionRemark()) ? "无" :
                    orderData.getProductionRemark());
        }
        else{
            notesText.setText(TextUtils.isEmpty(orderData.getRemarks()) ? "无" : orderData.getRemarks());
        }

        //显示技术指标数据
        String salesName = orderData.getBSalesman();
        // When the salesman has no name, the sales phone is shown in its place, and an empty
        // string is shown when both are missing.
        if(TextUtils.isEmpty(salesName)){
            salesName = orderData.getBSaleTel();
        }
        salesmanText.setText(salesName == null ? "" : salesName);
        constructionText.setText(orderData.getConstructionSite());
        String hollowJ = orderData.getSlump();
        // A slump value such as "180" is displayed as "180 mm".
        cavingText.setText(TextUtils.isEmpty(hollowJ) ? "无" : (hollowJ + " mm"));
        unloadWayText.setText(TextUtils.isEmpty(orderData.getUnloadingMode()) ? "无" : orderData.getUnloadingMode());
        // Each additive row is shown only when its id is positive. An id of 0 or below hides the
        // whole group, label included.
        if(orderData.getXWId() > 0){
            fibreText.setText(orderData.getXW());
        }
        else{
            fibreGroup.setVisibility(View.GONE);
        }
        if(orderData.getWPId() > 0){
            wpText.setText(orderData.getWP());
        }
        else{
            wpGroup.setVisibility(View.GONE);
        }
        if(orderData.getKSId() > 0){
            ksText.setText(orderData.getKS());
        }
        else{
            ksGroup.setVisibility(View.GONE);
        }
        if(orderData.getKZId() > 0 ){
            kzText.setText(orderData.getKZ());
        }
        else{
            kzGroup.setVisibility(View.GONE);
        }
        if(orderData.getZQId() > 0){
            zqText.setText(orderData.getZQ());
        }
        else{
            zqGroup.setVisibility(View.GONE);
        }
        String other = orderData.getOther();
        if(!TextUtils.isEmpty(other)){
            otherText.setText(other);
        }
        else{
            otherGroup.setVisibility(View.GONE);
        }
        String special = orderData.getType();
        if(!TextUtils.isEmpty(special)){
            specialText.setText(special);
        }
        else{
            specialGroup.setVisibility(View.GONE);
        }

        //设置车单数据
        carDataText.setText(orderData.getMaterials());
        // If the period does not parse as an integer, the time-difference row is hidden. A null
        // value throws too and is caught here. For example, "45" shows as "45分钟".
        try{
            int span = Integer.valueOf(orderData.getPeriod());
            spanText.setText(span + "分钟");
        }
        catch (Exception e){
            spanGroup.setVisibility(View.GONE);
        }

        //送货地址
        if(TextUtils.isEmpty(orderData.getOrderAddress())){
            deliveryGroup.setVisibility(View.GONE);
        }
        else{
            deliveryText.setText(orderData.getOrderAddress());
        }

        //添加联系人
        List<Contact> contacts = orderData.getContacts();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.RIGHT;
        // An empty contact list hides the whole contact section. Every contact is added with
        // right-aligned wrap_content params.
        if(contacts != null && contacts.size() > 0){

            for(Contact contact: contacts){
                addContact(contact, layoutParams);
            }

        }
        else{
            contactGroup.setVisibility(View.GONE);
        }

        orderPersonNameText.setText(orderData.getName() == null ? "" : orderData.getName());
        orderPersonPhoneText.setText(orderData.getAccount() == null ? "" : orderData.getAccount());

        // Approval details, the order state and the reject button are only filled outside verify
        // mode. In verify mode those groups were already hidden by initView.
        if(activityType != ACTIVITY_TYPE_VERIFY){

            OrderApproval orderApproval = orderData.getOrderApprovals();
            // An approval with an id of 0 or below counts as "not yet audited", and the approval
            // info group is hidden.
            if(orderApproval != null && orderApproval.getId() > 0){

                int color;
                String adText;

                // For an approved order, the advice shown is the production remark under the
                // "生产意见" tag. For a rejected order it is the auditor's opinion, under the tag from
                // the layout.
                if(orderApproval.isIsAgree()){
                    //通过
                    color = Color.parseColor("#00ace5");
                    verifyStateText.setText("通过");
                    verifyAdviceTag.setText("生产意见");
                    adText = orderData.getProductionRemark();
                }
                else{
                    color = Color.parseColor("#ff513f");
                    verifyStateText.setText("不通过");
                    adText = orderApproval.getAuditOpinion();
                }

                verifyStateText.setBackgroundColor(color);
                verifyTriangleView.setTriangleColor(color);//设置不同的颜色
                verifyPersonText.setText(orderApproval.getAuditor());
                if(TextUtils.isEmpty(adText)){
                    adviceGroup.setVisibility(View.GONE);
                }
                else{
                    verifyAdviceText.setText(adText);
                }

                verifyTimeText.setText(TimeUtils.getShortDay(orderApproval.getAuditDate()));
            }
            else{
                verifyInfoGroup.setVisibility(View.GONE);
            }

            // setStatus fills the state text and returns the colour used for it. That colour is
            // reused for the triangle so the two match.
            int color = orderData.setStatus(orderStateText);
            orderTriangleView.setTriangleColor(color); //设置不同的颜色

            // The reject button stays only when the order state is 30. initView may already have
            // hidden it for other modes.
            if(orderData.getState() != 30){
                rejectBtnGroup.setVisibility(View.GONE);
            }
        }
        codeText.setText(orderData.getCode());
        totalVolumeText.setText(String.valueOf(orderData.getTotalVolume()) + getString(R.string.M3));
        trueVolumeText.setText(String.valueOf(orderData.getCreditVolume()) + getString(R.string.M3));

        //设置其它属性
        List<OrderExtraField> extraFields = orderData.getOrderProperty();

        if(extraFields != null && extraFields.size() > 0){
            for(OrderExtraField extraField: extraFields){
                // Extra properties with an empty value are skipped entirely. Each remaining one is
                // inflated as its own tag and value row, appended in list order.
                if(TextUtils.isEmpty(extraField.getValue())){
                    continue;
                }

                // The row is inflated without a parent and then added to extraGroup. This method
                // runs once per detail response, so repeated responses would append the rows
                // again.
                View root = getLayoutInflater().inflate(R.layout.order_detail_extra_field_layout, null);
                TextView tagView = (TextView) root.findViewById(R.id.activity_detail_order_extra_tag);
                TextView fieldView = (TextView) root.findViewById(R.id.activity_detail_order_extra_field);
                tagView.setText(extraField.getName());
                fieldView.setText(extraField.getValue());

                extraGroup.addView(root);
            }
        }


    }


    /**
     * 添加联系人
     */
    private void addContact(final Contact contact, LinearLayout.LayoutParams layoutParams) {

        View root = getLayoutInflater().inflate(R.layout.detail_order_contact_layout, null);

        TextView nameText = (TextView) root.findViewById(R.id.detail_contace_name);
        final TextView phoneText = (TextView) root.findViewById(R.id.detail_contace_tel);

        nameText.setText(contact.getContactPerson());
        phoneText.setText(contact.getContactTel());

        // The row is added to the inner field group, while the outer contactGroup is the one
        // hidden when there are no contacts.
        contactFieldGroup.addView(root, layoutParams);

    }



}
