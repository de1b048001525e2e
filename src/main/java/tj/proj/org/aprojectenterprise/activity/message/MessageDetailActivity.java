/*
 * Shows the details of one message: its source, send time, title and content. initView takes the
 * message from the application's temp data under "messagefragment_msg_key", or from the intent's
 * "MessageEntity" extra, and fetches it from the server when it came from the intent or its
 * content is empty. The response arrives in onCallBack, which stores it in msgDetail and calls
 * updateUI. A message that came only from the intent is also flagged as read by a broadcast to
 * NavigationActivity and in the local database. When the message has action type 2 and its code
 * appears in the content, the code becomes a clickable link that opens an order screen chosen by
 * order type.
 */
package tj.proj.org.aprojectenterprise.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.activity.NavigationActivity;
import tj.proj.org.aprojectenterprise.activity.menus.VerifyMortarOrderActivity;
import tj.proj.org.aprojectenterprise.activity.menus.VerifyOrderActivity;
import tj.proj.org.aprojectenterprise.database.impl.IMessageImpl;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.MessageEntity;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * Implements OnAjaxCallBack so that the ServerSupportManager built in getMessageFromServer
 * delivers its responses to onCallBack.
 */
public class MessageDetailActivity extends CommonActivity implements OnAjaxCallBack {

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;

    @ViewInject(R.id.activity_detail_message_title)
    private TextView messageTitleText;           //消息标题
    @ViewInject(R.id.activity_detail_message_source)
    private TextView messageSourceText;         //消息来源
    @ViewInject(R.id.activity_detail_message_time)
    private TextView messageTimeText;          //发送时间
    @ViewInject(R.id.activity_detail_message_content)
    private TextView messageContentText;        //消息内容
    private ServerSupportManager serverSupport;
    /**
     * Shared state: set by initView or onCallBack, then read by updateUI and by
     * OrderCodeSpan.onClick.
     */
    private MessageEntity msgDetail;
    /**
     * Stays 0 when the temp-data message already has content; only the value 1 leads onCallBack to
     * mark the message as read.
     */
    private int msg_from_type;//消息来源类型。（1：从网络消息推送点击得到，需要更新已读红点。2：从消息列表点击得到，但消息内容为空。）

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        x.view().inject(this);
        toolbar.setTitle("消息详情");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only navigation_view closes the screen; a click on icon_menu_view does nothing.
                switch (v.getId()) {
                    case R.id.icon_menu_view:
                        break;
                    case R.id.navigation_view:
                        finish();
                        break;
                }
            }
        });
        initView();
    }

    private void initView() {
        // Three outcomes: no temp data means a fetch by the intent's message id (type 1); temp
        // data with empty content means a fetch by its id (type 2); otherwise the stored entity is
        // shown directly.
        msgDetail = (MessageEntity) mApplication.getTempData("messagefragment_msg_key");
        if (msgDetail == null) {//如果是从网络推送的消息得到的消息id，需要拿此id去加载消息内容。
            msg_from_type = 1;
            MessageEntity message = getIntent().getParcelableExtra("MessageEntity");
            if (message == null) {
                // With neither temp data nor an intent extra, a toast is shown, no request is sent
                // and the views keep their layout values.
                showShortToast(R.string.messageDetail_invalid_message);
                return;
            }
            getMessageFromServer(message.getId());
        } else if (TextUtils.isEmpty(msgDetail.getContents())) {//如果消息实体内容为空，再做一次网络请求。
            msg_from_type = 2;
            getMessageFromServer(msgDetail.getId());
        } else {
            updateUI();
        }
    }

    private void getMessageFromServer(int msgid) {
        // The manager is created on the first fetch and reused afterwards.
        if (serverSupport == null)
            serverSupport = new ServerSupportManager(this, this);
        List<Parameter> params = new ArrayList<Parameter>();
        params.add(new Parameter("Id", String.valueOf(msgid)));
        serverSupport.supportRequest(Configuration.getLoginMessageDetail(), params, true, getString(R.string.loading_data));
    }

    @Override
    public void onCallBack(NetStatus status, String bodyString, int requestCode) {
        Log.i(TAG, bodyString);
        // Processing stops here when HttpResponse returns false.
        if (!HttpResponse(status, bodyString, true)) return;
        BaseResult<MessageEntity> objResult = JSONUtil.fromJson(bodyString, new TypeToken<BaseResult<MessageEntity>>() {
        });
        // A null result from JSONUtil.fromJson is reported as an unavailable message.
        if (objResult == null) {
            showShortToast(R.string.messageDetail_unavailable_message);
        } else {
            // Only a stat of 1 counts as success; for any other value the server's own msg is
            // shown.
            if (objResult.getStat() != 1) {
                showShortToast(objResult.getMsg());
            } else {
                msgDetail = objResult.getData();
                updateUI();
                if (msg_from_type == 1) {//如果消息来自网络推送, 点击进来消息详情后，需要更新消息已读红点。
                    Message msg = Message.obtain();
                    msg.what = ConstantSet.MSG_KEY_READ_MESSAGE;
                    // arg1 carries the message id, so the receiver can tell which message was
                    // read.
                    msg.arg1 = msgDetail.getId();
                    mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), msg);

                    //在本地数据库中标记消息为已读
                    IMessageImpl messageImpl = new IMessageImpl(this);
                    // This is the same object as msgDetail, not a copy, so setIsRead(true) also
                    // changes the displayed entity.
                    MessageEntity messageEntity = msgDetail;
                    messageEntity.setIsRead(true);
                    messageImpl.update(messageEntity, null);
                }
            }
        }
    }

    private void updateUI() {
        messageSourceText.setText(msgDetail.getFromName());        //来自
        // The creation time is first shortened, then parsed back into a date for the week-relative
        // label; on a ParseException the short form is displayed instead.
        String time = TimeUtils.getShortDateTime(msgDetail.getCreationTime());
        try {
            time = Util.getDateWeekFromToday(TimeUtils.getDate(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        messageTimeText.setText(time);         //发送时间
        messageTitleText.setText(msgDetail.getTitle());           //标题
        String codeStr = null;
        // The link is built only for action type 2 with a non-empty code and non-empty contents;
        // every other message shows its contents as plain text.
        if (msgDetail.getActionType() == 2 && !TextUtils.isEmpty(msgDetail.getCode()) && !TextUtils.isEmpty(msgDetail.getContents())) {
            String message = msgDetail.getContents();
            codeStr = msgDetail.getCode();
            int start = msgDetail.getContents().indexOf(codeStr);
            int end = start + codeStr.length();
            // start is -1 when the code is missing from the contents; the method then returns and
            // the content view keeps its previous text. Example: contents "Order AB12 shipped"
            // with code "AB12" gives start 6 and end 10, so the span covers the characters at 6 to
            // 9.
            if (start < 0 || end > message.length()) return;
            SpannableString spannableString = new SpannableString(message);

            OrderCodeSpan codeSpan = new OrderCodeSpan(codeStr);
            spannableString.setSpan(codeSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            messageContentText.setText(spannableString);
            // Without LinkMovementMethod, touches on the TextView never reach the ClickableSpan.
            messageContentText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            messageContentText.setText(msgDetail.getContents());      //消息内容主题
        }
    }

    class OrderCodeSpan extends ClickableSpan {

        String code;

        public OrderCodeSpan(String code) {
            this.code = code;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Because super is not called, the default underline is not applied and only the text
            // colour changes.
            ds.setColor(getResources().getColor(R.color.txt_color_blue));
        }

        @Override
        public void onClick(View widget) {
            if (msgDetail == null) return;
            Intent intent = new Intent();
            try {
                // If the order id cannot be converted to an Integer, an error toast is shown and
                // no screen is opened.
                intent.putExtra("orderId", Integer.valueOf(msgDetail.getOrderId()));
            } catch (Exception e) {
                showShortToast(R.string.messageDetail_error_order_code);
                return;
            }
            intent.putExtra("ActivityType", 0);
            // Order type 1 opens VerifyOrderActivity and type 2 opens VerifyMortarOrderActivity;
            // any other type only shows an error toast.
            if (msgDetail.getOrderType() == 1) {//砼订单
                intent.setClass(MessageDetailActivity.this, VerifyOrderActivity.class);
                startActivity(intent);
            } else if (msgDetail.getOrderType() == 2) {//砂浆订单
                intent.setClass(MessageDetailActivity.this, VerifyMortarOrderActivity.class);
                startActivity(intent);
            } else {
                showShortToast(R.string.messageDetail_error_order_type);
            }
        }
    }

}
