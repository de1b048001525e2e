/*
 * Loads one pump-truck order by id and shows its details, either as a review screen with pass and
 * fail buttons or as a read-only detail view, chosen by the launching intent's extras. onCreate
 * reads orderId and closes at once if it is missing; otherwise initView hides the groups that do
 * not fit the chosen mode before getDataFromServer asks for the detail. The detail request and the
 * review request both reply to onCallBack, which checks the common stat field before dealResult
 * parses the body for the given request code. A successful review sets RESULT_OK and closes the
 * screen. In review mode, tapping the info group toggles the button bar with scale animations.
 */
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.OrderApproval;
import tj.proj.org.aprojectenterprise.entitys.PumperOrder;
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
 * 泵车订单审核、详情
 *
 */
public class VerifyPumperOrderActivity extends CommonActivity implements OnAjaxCallBack{

    /**
     * dealResult switches on these codes to tell a detail reply from a review reply.
     */
    private static final int ORDER_DETAIL_REQUEST = 1;
    private static final int ORDER_VERIFY_REQUEST = 2;

    @ViewInject(R.id.verify_order_info_group)
    private LinearLayout infoGroup;

    @ViewInject(R.id.verify_order_order_code)
    private TextView codeText;

    @ViewInject(R.id.verify_order_order_state)
    private TextView orderStateText;

    @ViewInject(R.id.verify_order_order_state_triangle)
    private TriangleView orderTriangleView;

    @ViewInject(R.id.activity_detail_order_project_name)
    private TextView projectNameText;

    @ViewInject(R.id.activity_detail_order_project_address)
    private TextView projectAddressText;

    @ViewInject(R.id.activity_detail_order_project_company)
    private TextView projectCompanyText;

    @ViewInject(R.id.verify_order_contact_tel)
    private TextView projectContactText;

    @ViewInject(R.id.activity_detail_order_pumper_type)
    private TextView pumperTypeText;

    @ViewInject(R.id.activity_detail_order_pumper_start)
    private TextView startTimeText;

    @ViewInject(R.id.activity_detail_order_pumper_borrow_type)
    private TextView borrowTypeText;

    @ViewInject(R.id.activity_detail_order_notes)
    private TextView notesText;

    @ViewInject(R.id.activity_detail_order_notes_tag)
    private TextView notesTagText;

    @ViewInject(R.id.activity_detail_order_pumper_length)
    private TextView pumperLengthText;

    @ViewInject(R.id.activity_detail_order_pumper_length_group)
    private LinearLayout pumperLengthGroup;

    @ViewInject(R.id.activity_detail_order_borrow_time_group)
    private LinearLayout borrowSpanGroup;

    @ViewInject(R.id.activity_detail_order_borrow_span)
    private TextView borrowSpanText;

    @ViewInject(R.id.activity_detail_order_borrow_volume_group)
    private LinearLayout borrowVolumeGroup;

    @ViewInject(R.id.activity_detail_order_borrow_volume)
    private TextView borrowVolumeText;

    @ViewInject(R.id.verify_order_verify_state)
    private TextView verifyStateText;

    @ViewInject(R.id.verify_order_pass_group)
    private LinearLayout btnGroup;

    @ViewInject(R.id.verify_order_pass_btn)
    private Button passBtn;

    @ViewInject(R.id.verify_order_not_pass_btn)
    private Button notPassBtn;

    @ViewInject(R.id.verify_order_verify_state_triangle)
    private TriangleView verifyTriangleView;

    @ViewInject(R.id.verify_order_order_state_group)
    private LinearLayout stateGroupGroup;

    @ViewInject(R.id.verify_order_verify_info_group)
    private LinearLayout verifyInfoGroup;

    @ViewInject(R.id.verify_order_verify_time)
    private TextView verifyTimeText;

    @ViewInject(R.id.verify_order_order_verify_advice)
    private TextView verifyAdviceText;

    @ViewInject(R.id.verify_order_order_verify_advice_group)
    private LinearLayout adviceGroup;

    @ViewInject(R.id.verify_order_verify_person)
    private TextView verifyPersonText;

    /**
     * 开始动画
     */
    private ScaleAnimation dismissAnimation;
    private ScaleAnimation displayAnimation;
    /**
     * True while either scale animation runs. Both start methods check it, so taps during an
     * animation are ignored and the two animations never overlap on the button bar.
     */
    private boolean startingAnimation = false;

    /**
     * Null until the detail reply arrives; the contact-phone tap returns early while it is null.
     */
    private PumperOrder orderData;
    private ServerSupportManager serverSupport;
    private int orderId;
    /**
     * Mode flags from the launching intent. isFromVerifyOrder picks review mode over detail mode,
     * and isFromPlanOrder swaps the notes label and shows the production remark instead of the
     * order remark.
     */
    private boolean isFromVerifyOrder;
    private boolean isFromPlanOrder;

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pumper_order);
        x.view().inject(this);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.navigation_view:
                        finish();
                        break;
                    case R.id.icon_menu_view:
                        break;
                }
            }
        });

        serverSupport = new ServerSupportManager(this, this);
        // The default is -1, so a missing extra or any negative id closes the screen, and the
        // return stops both initView and the detail request.
        orderId = getIntent().getIntExtra("orderId", -1);
        if(orderId < 0){
            showShortToast("订单信息有误");
            finish();
            return;
        }
        initView();
        getDataFromServer();
    }

    private void initView(){
        isFromVerifyOrder = getIntent().getBooleanExtra("isFromVerifyOrder", false);
        isFromPlanOrder = getIntent().getBooleanExtra("isFromPlanOrder", false);
        // Review mode hides the past-approval info and the order state; detail mode hides the
        // buttons, and the info-group toggle is also refused for it in widgetClick.
        if(isFromVerifyOrder){
            verifyInfoGroup.setVisibility(View.GONE);
            stateGroupGroup.setVisibility(View.GONE);
            toolbar.setTitle("审核订单");
        }else{
            btnGroup.setVisibility(View.GONE);
            toolbar.setTitle("订单详情");
            infoGroup.setEnabled(false);
        }
        if(isFromPlanOrder){
            notesTagText.setText("生产计划备注");
        }

    }

    private void getDataFromServer(){
        List<Parameter> params = new ArrayList<>();
        Parameter param = new Parameter("Id", String.valueOf(orderId));
        params.add(param);
        // This overload passes true and a loading message for the detail request; the reply comes
        // back with ORDER_DETAIL_REQUEST.
        serverSupport.supportRequest(Configuration.getPumperOrderDetailUrl(), params, true, getString(R.string.loading_data), ORDER_DETAIL_REQUEST);
    }

    @Event(value = {R.id.verify_order_contact_tel, R.id.verify_order_info_group,
            R.id.verify_order_pass_btn, R.id.verify_order_not_pass_btn})
    private void widgetClick(View v){
        switch(v.getId()){
            case R.id.verify_order_contact_tel:
                if(orderData == null){
                    return;
                }
                String phone = orderData.getContactPhone();
                requestPhonePermission(phone, null);
                break;
            case R.id.verify_order_pass_btn:
                // A pass goes straight to the server with no dialog and no opinion. A fail first
                // opens the dialog so a reason can be asked for.
                verifyOrder(true, null);
                break;
            case R.id.verify_order_not_pass_btn:
                showVerifyDialog(false, null);
                break;
            case R.id.verify_order_info_group:
                if(!isFromVerifyOrder){
                    return;
                }
                // The current visibility of the bar picks the animation, so each tap toggles
                // between shown and hidden.
                if(btnGroup.getVisibility() == View.VISIBLE){
                    startDismissBtnAnimate();
                }else{
                    startDisplayBtnAnimate();
                }
                break;
        }
    }

    /**
     * 隐藏动画
     */
    private void startDismissBtnAnimate(){
        if(dismissAnimation == null){
            // Scales from full size to zero, pivoting on the horizontal centre and bottom edge of
            // the bar itself, over 300 ms, so the bar shrinks toward its bottom middle.
            dismissAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
            dismissAnimation.setDuration(300);
            dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The buttons are disabled while the animation runs, so neither review action
                    // can be sent mid-animation.
                    passBtn.setEnabled(false);
                    notPassBtn.setEnabled(false);
                    startingAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    passBtn.setEnabled(true);
                    notPassBtn.setEnabled(true);
                    // A scale animation does not change visibility, so the bar stays laid out
                    // until this end callback sets it to GONE.
                    btnGroup.setVisibility(View.GONE);
                    startingAnimation = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        if(!startingAnimation) {
            btnGroup.startAnimation(dismissAnimation);
        }
    }

    /**
     * 显示动画
     */
    private void startDisplayBtnAnimate(){
        if(displayAnimation == null){
            // The reverse of the dismiss animation: it grows from zero at the same bottom-centre
            // pivot over 300 ms.
            displayAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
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
                    // Visibility is set before the animation starts and again when it ends.
                    btnGroup.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        if(!startingAnimation) {
            // The bar is made visible first, because a GONE view is not drawn and its animation
            // would not be seen.
            btnGroup.setVisibility(View.VISIBLE);
            btnGroup.startAnimation(displayAnimation);
        }
    }

    /**
     * 展示审核对话框
     */
    private void showVerifyDialog(final boolean isAgree, CharSequence orderNum){
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        // This EditText is the dialog's content, limited to three lines and 200 characters. In
        // pass mode it is prefilled with orderNum and the cursor is put at the end; in fail mode
        // it shows a hint instead.
        final EditText cancelText = new EditText(this);
        cancelText.setLines(3);
        cancelText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        if(isAgree){
            cancelText.setText(orderNum);
            cancelText.setSelection(cancelText.length());
        }else{
            cancelText.setHint("请输入不通过原因（必填）");
        }
        cancelText.setGravity(Gravity.TOP);
        cancelText.setTextSize(14);
        cancelText.setBackgroundResource(android.R.color.transparent);
        dialog.createContentDialog(isAgree?"生产备注内容":"审核不通过", "确定", "取消", cancelText, new ConfirmDialog.OnDialogBtnClickListener() {
            @Override
            public void onDialogBtnClick(boolean isPostiveBtnClick) {
                if(isPostiveBtnClick){
                    String advice = cancelText.getText().toString().trim();
                    // An empty text blocks only a fail; a pass may be sent with empty text.
                    if(TextUtils.isEmpty(advice) && !isAgree){
                        showShortToast("请填写不通过原因!");
                        return;
                    }
                    verifyOrder(isAgree, advice);
                }
            }
        });
        dialog.show();
    }

    /**
     * 审核订单
     */
    private void verifyOrder(boolean isAgree, String advice){
        List<Parameter> params = new ArrayList<>();
        Parameter param = new Parameter("Id", String.valueOf(orderId));
        params.add(param);
        // IsAgree goes as "true" or "false". AuditOpinion is added only on a fail, so a pass sends
        // no opinion even if text was typed.
        param = new Parameter("IsAgree", String.valueOf(isAgree));
        params.add(param);
        if(!isAgree){
            param = new Parameter("AuditOpinion", advice);
            params.add(param);
        }
        serverSupport.supportRequest(Configuration.getVerifyPumperOrderUrl(), params, true, getString(R.string.loading), ORDER_VERIFY_REQUEST);
    }

    @Override
    public void onCallBack(NetStatus netStatus, String res, int requestCode){
        Log.i(TAG, res);
        // When HttpResponse returns false, nothing more is done for either request here.
        if(!HttpResponse(netStatus, res, true)){
            return;
        }
        // The body is parsed once with an untyped data field just to read stat and msg, so a
        // failure of either request is shown in one place before dealResult parses it again with
        // the concrete type.
        BaseResult<Object> baseResult = JSONUtil.fromJson(res, new TypeToken<BaseResult<Object>>() {});
        if (baseResult != null) {
            int stat = baseResult.getStat();
            if (stat == 1) {
                dealResult(res, requestCode);
            } else {
                showShortToast(baseResult.getMsg());
            }
        } else {
            showShortToast("获取信息错误");
        }
    }

    private void dealResult(String res, int requestCode){
        switch(requestCode){
            case ORDER_DETAIL_REQUEST:
                // The detail body is parsed again into the pump-order type. A null data field
                // still reaches setWidgetData, which shows a toast and closes the screen.
                BaseResult<PumperOrder> result = JSONUtil.fromJson(res, new TypeToken<BaseResult<PumperOrder>>(){});
                if(result != null){
                    orderData = result.getData();
                    setWidgetData();
                }else{
                    showShortToast(R.string.failed_to_server);
                }
                break;
            case ORDER_VERIFY_REQUEST:
                showSnakbar(toolbar, "审核成功");
                // The list screen reads RESULT_OK in its onActivityResult to remove this order and
                // lower its unread count.
                setResult(RESULT_OK);
                finish();
                break;
        }

    }

    private void setWidgetData(){
        if(orderData == null){
            showShortToast("订单信息有误，请重试");
            finish();
            return;
        }
        projectNameText.setText(orderData.getProjectName());
        projectAddressText.setText(orderData.getProjectAddress());
        projectCompanyText.setText(orderData.getConstructionUnit());
        projectContactText.setText(orderData.getContactPerson());
        pumperTypeText.setText(orderData.getPumpTruckName());
        DecimalFormat df = new DecimalFormat("0.00");
        // An arm length of zero or less hides the row. Otherwise it is shown with two decimals, so
        // 37.5 shows as "37.50".
        if(orderData.getArmLeng() > 0){
            pumperLengthText.setText(df.format(orderData.getArmLeng()));
        }else{
            pumperLengthGroup.setVisibility(View.GONE);
        }
        startTimeText.setText(TimeUtils.getShortDateTime(orderData.getLeaseTime()));
        // LeaseType 1 is a time lease, which shows the lease length and hides the volume. Any
        // other value is treated as a volume lease, which shows the volume and hides the length.
        if(orderData.getLeaseType() == 1){
            borrowTypeText.setText("时间租赁");
            borrowVolumeGroup.setVisibility(View.GONE);
            borrowSpanText.setText(df.format(orderData.getLeaseLength()));
        }else{
            borrowTypeText.setText("方量租赁");
            borrowSpanGroup.setVisibility(View.GONE);
            borrowVolumeText.setText(df.format(orderData.getVolume()));
        }
        if(isFromPlanOrder){
            notesText.setText(TextUtils.isEmpty(orderData.getProductionRemark())?"无":orderData.getProductionRemark());
        }else{
            notesText.setText(TextUtils.isEmpty(orderData.getRemarks())?"无":orderData.getRemarks());
        }
        // In detail mode only the first approval entry is shown. A pass is shown in blue with the
        // advice row hidden; a fail is shown in red with the opinion, or "无" if the opinion is
        // empty.
        if(!isFromVerifyOrder) {
            List<OrderApproval> orderApprovals = orderData.getOrderApprovals();
            if (orderApprovals == null || orderApprovals.size() == 0) {
                verifyInfoGroup.setVisibility(View.GONE);
            } else {
                OrderApproval orderApproval = orderApprovals.get(0);
                int color;
                if (orderApproval.isIsAgree()) {
                    verifyStateText.setText("通过");
                    color = Color.parseColor("#00ace5");
                    adviceGroup.setVisibility(View.GONE);
                } else {
                    color = Color.parseColor("#ff513f");
                    verifyStateText.setText("不通过");
                }
                verifyStateText.setBackgroundColor(color);
                verifyTriangleView.setTriangleColor(color);

                verifyPersonText.setText(orderApproval.getAuditor());
                verifyAdviceText.setText(TextUtils.isEmpty(orderApproval.getAuditOpinion()) ? "无" : orderApproval.getAuditOpinion());
                verifyTimeText.setText(TimeUtils.getShortDay(orderApproval.getAuditDate()));
            }
            // setStatus writes the order state into the text view and returns a colour, which is
            // applied to the matching triangle.
            int color = orderData.setStatus(orderStateText);
            orderTriangleView.setTriangleColor(color);
        }
        // The order code is filled in for both modes.
        codeText.setText(orderData.getCode());
    }
}
