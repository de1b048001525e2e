package tj.proj.org.aprojectenterprise.activity.menus;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
 * 审核订单界面
 */

public class VerifyMortarOrderActivity extends CommonActivity implements OnAjaxCallBack {
    private static final int ORDER_DETAIL_REQUEST = 1;
    private static final int ORDER_VERIFY_REQUEST = 2;
    private static final int ORDER_REJECT_REQUEST = 3;
    private int activityType;
    private int orderId;
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    // <editor-fold desc="订单生产状态布局">
    @ViewInject(R.id.verify_order_order_state_group)
    private LinearLayout stateGroupGroup;
    @ViewInject(R.id.verify_order_order_state)
    private TextView orderStateText;
    @ViewInject(R.id.verify_order_order_state_triangle)
    private TriangleView orderTriangleView;
    @ViewInject(R.id.order_detail_activity_delivery_group)
    private LinearLayout deliveryGroup;
    @ViewInject(R.id.order_detail_activity_delivery_field)
    private TextView deliveryText;
    @ViewInject(R.id.orderPerson_name_text)
    private TextView orderPersonNameText;
    @ViewInject(R.id.orderPerson_phone_text)
    private TextView orderPersonPhoneText;
    // </editor-fold>

    // <editor-fold desc="订单审核信息布局">
    @ViewInject(R.id.verify_order_verify_state)
    private TextView verifyStateText;
    @ViewInject(R.id.verify_order_verify_person)
    private TextView verifyPersonText;
    @ViewInject(R.id.verify_order_verify_time)
    private TextView verifyTimeText;
    @ViewInject(R.id.verify_order_order_verify_advice)
    private TextView verifyAdviceText;
    @ViewInject(R.id.verify_order_order_verify_advice_tag)
    private TextView verifyAdviceTag;
    @ViewInject(R.id.verify_order_verify_info_group)
    private LinearLayout verifyInfoGroup;
    @ViewInject(R.id.verify_order_order_verify_advice_group)
    private LinearLayout adviceGroup;
    @ViewInject(R.id.verify_order_verify_state_triangle)
    private TriangleView verifyTriangleView;
    //</editor-fold>

    @ViewInject(R.id.verify_order_contact_tel)
    private TextView projectContactText;
    @ViewInject(R.id.order_salesman_group)
    private LinearLayout salesmanGroup;
    @ViewInject(R.id.order_salesman)
    private TextView salesmanText;
    @ViewInject(R.id.verify_order_order_code)
    private TextView codeText;
    @ViewInject(R.id.verify_order_order_total_volume)
    private TextView totalVolumeText;
    @ViewInject(R.id.verify_order_order_true_volume)
    private TextView trueVolumeText;
    private ServerSupportManager serverSupport;
    @ViewInject(R.id.verify_order_info_group)
    private LinearLayout infoGroup;
    @ViewInject(R.id.verify_order_pass_group)
    private LinearLayout btnGroup;
    @ViewInject(R.id.verify_order_pass_btn)
    private Button passBtn;
    @ViewInject(R.id.verify_order_not_pass_btn)
    private Button notPassBtn;

    @ViewInject(R.id.verify_order_reject_btn)
    private Button rejectBtn;
    @ViewInject(R.id.verify_order_reject_btn_group)
    private LinearLayout rejectBtnGroup;

    //<editor-fold desc="订单基本信息">
    @ViewInject(R.id.activity_detail_order_project_name)
    private TextView projectNameText;
    @ViewInject(R.id.activity_detail_order_project_company)
    private TextView projectCompanyText;
    @ViewInject(R.id.activity_detail_order_project_address)
    private TextView projectAddressText;
    @ViewInject(R.id.activity_detail_order_construction)
    private TextView constructionText;
    @ViewInject(R.id.activity_detail_order_construction_group)
    private LinearLayout constructionGroup;
    @ViewInject(R.id.activity_detail_order_mortar_type)
    private TextView mortarTypeText;
    @ViewInject(R.id.activity_detail_order_strength)
    private TextView productStrengthText;
    @ViewInject(R.id.activity_detail_order_weight)
    private TextView volumeText;
    @ViewInject(R.id.activity_detail_order_special_needs)
    private TextView specialNeedsText;
    @ViewInject(R.id.activity_detail_order_special_needs_group)
    private LinearLayout specialNeedsGroup;
    @ViewInject(R.id.order_start_tag)
    private TextView startTextTag;
    @ViewInject(R.id.activity_detail_order_start)
    private TextView startText;
    @ViewInject(R.id.activity_detail_order_open)
    private TextView openTimeText;
    @ViewInject(R.id.order_detail_activity_contact_group)
    private LinearLayout contactGroup;
    @ViewInject(R.id.order_detail_activity_contact_field_group)
    private LinearLayout contactFieldGroup;
    @ViewInject(R.id.activity_detail_order_notes)
    private TextView notesText;
    @ViewInject(R.id.activity_detail_order_notes_tag)
    private TextView notesTagText;
    @ViewInject(R.id.order_extra_field_group)
    private LinearLayout extraGroup;
    //</editor-fold>

    private OrderDetail orderData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mortar_order);
        x.view().inject(this);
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
        serverSupport = new ServerSupportManager(this, this);

        // -1 marks a missing extra, so any negative id closes the screen before any request is
        // sent.
        orderId = getIntent().getIntExtra("orderId", -1);
        if (orderId < 0) {
            showShortToast("订单信息有误");
            finish();
            return;
        }

        initView();
        getDataFromServer();
    }

    /**
     * 设置界面组件显示
     */
    private void initView() {
        activityType = getIntent().getIntExtra("ActivityType", 0);
        switch (activityType) {
            // Type 1 is the review mode: production state and prior review info are hidden, and
            // only this mode keeps the pass/not-pass buttons and lets the info group toggle them.
            case 1:
                // 审核订单
                verifyInfoGroup.setVisibility(View.GONE);
                stateGroupGroup.setVisibility(View.GONE);
                toolbar.setTitle("审核订单");
                rejectBtnGroup.setVisibility(View.GONE);
                break;
            // Types 2 and 0 deliberately fall through: type 2 hides the notes and then also does
            // everything type 0 does, and type 0 hides the reject group and then does everything
            // type 3 does. Adding a break here would leave the approve/reject buttons visible on a
            // detail screen.
            case 2:
                notesText.setVisibility(View.GONE);
                notesTagText.setVisibility(View.GONE);
            // Type 0 shares the type 3 branch below but additionally hides the reject buttons;
            // type 3 keeps them, and setWidgetData later hides them again unless the order state
            // is 30.
            case 0:
                rejectBtnGroup.setVisibility(View.GONE);
            case 3:
                btnGroup.setVisibility(View.GONE);
                toolbar.setTitle("订单详情");
                infoGroup.setEnabled(false);
                break;
            default:
                break;
        }
    }

    /**
     * 从服务器请求数据
     */
    private void getDataFromServer() {
        List<Parameter> data = new ArrayList<>();
        data.add(new Parameter("Id", String.valueOf(orderId)));
        serverSupport.supportRequest(Configuration.getOrderDetailUrl(), data, true, getString(R.string.loading_data), ORDER_DETAIL_REQUEST);
    }

    @Event({R.id.verify_order_pass_btn, R.id.verify_order_not_pass_btn, R.id.verify_order_info_group,
            R.id.order_salesman_group, R.id.verify_order_contact_tel, R.id.verify_order_reject_btn})
    private void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.verify_order_pass_btn:
                // The pass dialog is handed the current notes text as tipMsg, but showVerifyDialog
                // does not use that parameter, so the field starts empty.
                showVerifyDialog("生产意见", true, notesText.getText(), null);
                break;
            case R.id.verify_order_not_pass_btn:
                showVerifyDialog("审核不通过", false, null, null);
                break;
            case R.id.verify_order_info_group:
                // Tapping the info group toggles the buttons only in review mode; in other modes
                // the buttons stay hidden.
                if(1 != activityType)
                    return;
                if (btnGroup.getVisibility() == View.VISIBLE) {
                    startDismissBtnAnimate();
                } else {
                    startDisplayBtnAnimate();
                }
                break;
            case R.id.order_salesman_group:
                if (orderData == null) return;
                requestPhonePermission(orderData.getBSaleTel(), orderData.getBSaleShortTel());
                break;
            case R.id.verify_order_contact_tel:
                if (orderData == null) return;
                requestPhonePermission(orderData.getContactPhone(), null);
                break;
            case R.id.verify_order_reject_btn:
                // Rejecting passes its own listener, so the default not-pass check in
                // showVerifyDialog is skipped; this listener reads cancelText without trim, so a
                // reason of only spaces is accepted here.
                showVerifyDialog("驳回原因", false, null, new ConfirmDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onDialogBtnClick(boolean yes) {
                        if (yes) {
                            // cancelText is read when the button is clicked, after
                            // showVerifyDialog has replaced it with the new dialog's EditText, so
                            // it holds the text typed in this dialog.
                            String cancelReason = cancelText.getText().toString();
                            if (TextUtils.isEmpty(cancelReason)) {
                                showShortToast("驳回原因不能为空!");
                                return;
                            }
                            rejectOrder(cancelReason);
                        }
                    }
                });
                break;
        }
    }

    private ScaleAnimation dismissAnimation;
    /**
     * Shared by both animations so a second tap during the 300 ms scale is ignored; the buttons
     * are also disabled while either animation runs.
     */
    private boolean startingAnimation = false;

    private void startDismissBtnAnimate() {
        if (dismissAnimation == null) {
            // Shrinks to nothing around the bottom-centre of the group (pivot x 0.5, y 1.0);
            // visibility is set to GONE only in onAnimationEnd, so the group stays laid out while
            // it animates.
            dismissAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 1f);
            dismissAnimation.setDuration(300);
            dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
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
                    btnGroup.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        if (!startingAnimation)
            btnGroup.startAnimation(dismissAnimation);
    }

    private ScaleAnimation displayAnimation;

    private void startDisplayBtnAnimate() {
        if (displayAnimation == null) {
            // The mirror of the dismiss animation: it grows from zero at the same bottom-centre
            // pivot, and the group is made VISIBLE just before the animation starts so it can run.
            displayAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 1f);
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
        if (!startingAnimation) {
            btnGroup.setVisibility(View.VISIBLE);
            btnGroup.startAnimation(displayAnimation);
        }
    }


    private EditText cancelText;
    private ConfirmDialog confirmDialog;

    /**
     * Builds a fresh dialog and EditText on every call. The reason is limited to 200 characters. A
     * reason is required only when isAgree is false; a passing review may send an empty opinion. A
     * caller-supplied listener replaces the default submit logic completely.
     */
    private void showVerifyDialog(String tag, final boolean isAgree, CharSequence tipMsg, ConfirmDialog.OnDialogBtnClickListener listener) {
        if (cancelText != null)
            cancelText.setText("");
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setCanceledOnTouchOutside(true);

        cancelText = new EditText(this);
        cancelText.setLines(3);
        cancelText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(200)});
        if (!isAgree)
            cancelText.setHint("请输入不通过原因（必填）");
        cancelText.setGravity(Gravity.TOP);
        cancelText.setTextSize(14);
        cancelText.setBackgroundResource(android.R.color.transparent);
        confirmDialog.createContentDialog(tag, "确定", "取消", cancelText, listener == null ? new ConfirmDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onDialogBtnClick(boolean yes) {
                        if (yes) {
                            // The reason is trimmed before the check, so a not-pass reason made
                            // only of spaces is refused, and the trimmed text is what gets sent.
                            String cancelReason = cancelText.getText().toString().trim();
                            if (TextUtils.isEmpty(cancelReason) && !isAgree) {
                                showShortToast("请填写不通过原因!");
                                return;
                            }
                            verifyOrder(isAgree, cancelReason);
                        }
                    }
                } : listener
        );
        confirmDialog.show();
    }


    private void rejectOrder(String cancelReason) {
        List<Parameter> data = new ArrayList<>();
        data.add(new Parameter("Id", String.valueOf(orderId)));
        data.add(new Parameter("AuditOpinion", cancelReason));
        serverSupport.supportRequest(Configuration.getRejectOrderUrl(), data, true, getString(R.string.loading), ORDER_REJECT_REQUEST);
    }

    /**
     * 审核订单
     *
     * @param isAgree 是否同意 true-同意，false-不同意
     */
    private void verifyOrder(boolean isAgree, String reason) {
        List<Parameter> data = new ArrayList<>();
        data.add(new Parameter("Id", String.valueOf(orderId)));
        data.add(new Parameter("IsAgree", String.valueOf(isAgree)));
        data.add(new Parameter("AuditOpinion", reason));
        serverSupport.supportRequest(Configuration.getVerifyOrder(), data, true, getString(R.string.loading), ORDER_VERIFY_REQUEST);
    }

    /**
     * Any response that fails the shared HTTP check, cannot be parsed, or has stat other than 1
     * stops here with a toast; dealResult only ever sees successful results.
     */
    @Override
    public void onCallBack(NetStatus netStauts, String result, int flag) {
        Log.i(TAG, result);
        if (!HttpResponse(netStauts, result, true)) return;
        // The body is parsed first with Object data only to read stat and msg; dealResult parses
        // it again with the concrete type for its request.
        BaseResult<Object> baseResult = JSONUtil.fromJson(result, new TypeToken<BaseResult<Object>>() {
        });

        if (baseResult != null) {
            if (baseResult.getStat() != 1) {
                showShortToast(baseResult.getMsg());
                return;
            }
            dealResult(result, flag);
        } else {
            showShortToast("获取信息错误");
        }
    }

    /**
     * flag is the request code passed to supportRequest, which routes each response. A successful
     * verify or reject returns RESULT_OK and closes the screen, so the caller can refresh.
     */
    private void dealResult(String result, int flag) {
        BaseResult<?> baseResult;
        switch (flag) {
            case ORDER_DETAIL_REQUEST:
                baseResult = JSONUtil.fromJson(result, new TypeToken<BaseResult<OrderDetail>>() {
                });
                if (baseResult != null) {
                    orderData = (OrderDetail) baseResult.getData();
                    setWidgetData();
                } else {
                    showShortToast(R.string.failed_to_server);
                }
                break;
            case ORDER_VERIFY_REQUEST:
                showSnakbar(toolbar, "审核成功");
                setResult(RESULT_OK);
                finish();
                break;
            case ORDER_REJECT_REQUEST:
                showShortToast("驳回成功!");
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Called once per detail response; rows for contacts and extra fields are appended rather than
     * replaced, so a second call would list them twice.
     */
    private void setWidgetData() {
        if (orderData == null) {
            showShortToast("订单信息有误，请重试");
            finish();
            return;
        }

        // <editor-fold desc="基础信息">
        projectNameText.setText(orderData.getProjectName());
        projectAddressText.setText(orderData.getProjectAddress());
        projectCompanyText.setText(orderData.getConstructionUnit());
        projectContactText.setText(orderData.getContactPerson());
        if (!TextUtils.isEmpty(orderData.getConstructionSite())) {
            constructionText.setText(orderData.getConstructionSite());
        } else {
            constructionGroup.setVisibility(View.GONE);
        }

        String saleName = orderData.getBSalesman();
        // When there is no salesman name, the sales phone number is shown in its place.
        if (TextUtils.isEmpty(saleName))
            saleName = orderData.getBSaleTel();
        salesmanText.setText(saleName == null ? "" : saleName);

        mortarTypeText.setText(orderData.getType());
        productStrengthText.setText(orderData.getRank());
        volumeText.setText(String.valueOf(orderData.getNumber()) + getString(R.string.M3));
        if (!TextUtils.isEmpty(orderData.getOther())) {
            specialNeedsText.setText(orderData.getOther());
        } else {
            specialNeedsGroup.setVisibility(View.GONE);
        }
        String startText = TimeUtils.getShortDateTime(orderData.getProductionTime());
        this.startText.setText(startText);
        // Modes 0 and 2 both label the time as production time; any other mode leaves the label
        // unchanged.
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
        openTimeText.setText(orderData.getOpeningHours());
        if (TextUtils.isEmpty(orderData.getOrderAddress())) {
            deliveryGroup.setVisibility(View.GONE);
        } else {
            deliveryText.setText(orderData.getOrderAddress());
        }

        List<Contact> contacts = orderData.getContacts();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT;
        // Each contact is added as a right-aligned row; with a null or empty list the whole
        // contact section is hidden.
        if (contacts != null && contacts.size() > 0) {
            for (Contact contact : contacts) {
                addContact(contact, params);
            }
        } else {
            contactGroup.setVisibility(View.GONE);
        }

        orderPersonNameText.setText(orderData.getName() == null ? "" : orderData.getName());
        orderPersonPhoneText.setText(orderData.getAccount() == null ? "" : orderData.getAccount());
        if (activityType == 2)
            //类型2显示生产备注
            notesText.setText(TextUtils.isEmpty(orderData.getProductionRemark()) ? "无" : orderData.getProductionRemark());
        else
            notesText.setText(TextUtils.isEmpty(orderData.getRemarks()) ? "无" : orderData.getRemarks());
        // </editor-fold>

        // <editor-fold desc="审核信息">
        if (activityType != 1) {
            OrderApproval orderApprovals = orderData.getOrderApprovals();
            // An approval object with an id of 0 or less is treated as no review yet, and the
            // whole review block is hidden.
            if (orderApprovals != null && orderApprovals.getId() > 0) {
                int triangleColor;
                String verifyTip;
                // An approved order shows the production remark as its advice, while a rejected
                // one shows the auditor's opinion; if that text is empty the advice row is hidden.
                if (orderApprovals.isIsAgree()) {
                    //审核通过
                    verifyStateText.setText("通过");
                    triangleColor = Color.parseColor("#00ace5");
                    verifyAdviceTag.setText("生产意见");
                    //通过状态下，显示生产备注
                    verifyTip = orderData.getProductionRemark();
                } else {
                    //审核不通过
                    triangleColor = Color.parseColor("#ff513f");
                    verifyStateText.setText("不通过");
                    //不通过状态下，显示审核拒绝的理由
                    verifyTip = orderApprovals.getAuditOpinion();
                }
                verifyStateText.setBackgroundColor(triangleColor);
                verifyTriangleView.setTriangleColor(triangleColor);

                verifyPersonText.setText(orderApprovals.getAuditor());
                if (TextUtils.isEmpty(verifyTip)) {
                    adviceGroup.setVisibility(View.GONE);
                } else {
                    verifyAdviceText.setText(verifyTip);
                }
                verifyTimeText.setText(TimeUtils.getShortDay(orderApprovals.getAuditDate()));
            } else {
                verifyInfoGroup.setVisibility(View.GONE);

            }
            // setStatus on the order both writes the state label into orderStateText and returns
            // the colour used for it, so the triangle beside the label always matches the label's
            // colour.
            int bgColor = orderData.setStatus(orderStateText);
            orderTriangleView.setTriangleColor(bgColor);
            // The reject button is only offered when the order state is exactly 30; for every
            // other state the group is hidden regardless of the activity type.
            if(orderData.getState() != 30){
                rejectBtnGroup.setVisibility(View.GONE);
            }
        }
        // </editor-fold>

        // <editor-fold desc="orderInfo信息">
        codeText.setText(orderData.getCode());
        totalVolumeText.setText(String.valueOf(orderData.getTotalVolume()) + getString(R.string.M3));
        trueVolumeText.setText(String.valueOf(orderData.getCreditVolume()) + getString(R.string.M3));
        // </editor-fold>
        // <editor-fold desc="订单附加字段">
        List<OrderExtraField> orderProperty = orderData.getOrderProperty();
        if (orderProperty != null && orderProperty.size() > 0) {
            for (OrderExtraField extraField : orderProperty) {
                // Extra fields whose value is empty are skipped, so no row shows a name without a
                // value.
                if(TextUtils.isEmpty(extraField.getValue()))
                    continue;
                View orderExtraGroup = getLayoutInflater().inflate(R.layout.order_detail_extra_field_layout, null);
                TextView extraTag = (TextView) orderExtraGroup.findViewById(R.id.activity_detail_order_extra_tag);
                TextView extraText = (TextView) orderExtraGroup.findViewById(R.id.activity_detail_order_extra_field);
                extraTag.setText(extraField.getName());
                extraText.setText(extraField.getValue());
                extraGroup.addView(orderExtraGroup);
            }
        }
        // </editor-fold>
    }


    private void addContact(Contact contact, LinearLayout.LayoutParams params) {
        View detail = getLayoutInflater().inflate(R.layout.detail_order_contact_layout, null);
        TextView detailContactName = (TextView) detail.findViewById(R.id.detail_contace_name);
        final TextView detailContactTel = (TextView) detail.findViewById(R.id.detail_contace_tel);
        detailContactName.setText(contact.getContactPerson());
        detailContactTel.setText(contact.getContactTel());
        contactFieldGroup.addView(detail, params);
    }
}
