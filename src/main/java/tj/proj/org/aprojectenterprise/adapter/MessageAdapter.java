/*
 * Backs a RecyclerView list of MessageEntity rows and works in two modes: in normal mode a row tap
 * opens the detail screen and reports the message as read to the server. In edit mode taps toggle
 * each entity's check flag, and the adapter keeps those entities in a separate selection list.
 * deleteSelectedMessage joins the selected ids and posts them to the server. The adapter handles
 * the reply itself: it deletes entries through mIMessageImpl, removes them from the list, and
 * broadcasts the number of removed unread messages to NavigationActivity. Read and delete replies
 * also alert an optional OnMessageDeleteListener, and an offline reply clears the session and
 * broadcasts a logout message.
 */
package tj.proj.org.aprojectenterprise.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.NavigationActivity;
import tj.proj.org.aprojectenterprise.activity.message.MessageDetailActivity;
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

/**
 * 消息的配置器（存放消息数据）
 */
public class MessageAdapter extends ImageBaseAdapter<MessageAdapter.ViewHolder> implements OnAjaxCallBack {

    private static final int DELETE_MSG_SUCCESS_CODE = 1;
    /**
     * When a delete reply's op code equals this, its data carries the comma-separated ids the
     * server did not delete, and those are dropped from the selection before the local removal
     * runs.
     */
    private static final int DELETE_MSG_FAILE_CODE = 0;

    /**
     * Rows shown by the list; it may be replaced or be null, in which case getItemCount reports 0.
     */
    private List<MessageEntity> messages;
    private boolean isEditType;
    /**
     * Entities checked in edit mode, kept in step with each entity's own checked flag; its ids
     * feed the delete request and its contents are what gets removed when the reply succeeds.
     */
    private List<MessageEntity> selectedMessages;

    private AProjectApplication mApplication;

    /**
     * Created on the first delete and reused afterwards, with this adapter as its callback.
     */
    private ServerSupportManager serverSupport;

    private OnMessageDeleteListener messageDeleteListener;

    /**
     * Must be set through setmIMessageImpl before any successful delete or read reply arrives,
     * since both callbacks call it.
     */
    private IMessageImpl mIMessageImpl;

    /**
     * Receives onMessageDelete after a delete or read reply succeeds, and onSelectedAll when the
     * selection grows to, or shrinks from, the full list.
     */
    public interface OnMessageDeleteListener{
        void onMessageDelete();

        void onSelectedAll(boolean isSelectedAll);
    }

    /**
     * The context's application context is cast to AProjectApplication, which gives access to the
     * shared broadcast manager and session data, so it must be of that type.
     */
    public MessageAdapter(Context paramContext, List<MessageEntity> messages) {
        super(paramContext);
        mApplication = (AProjectApplication) paramContext.getApplicationContext();
        this.messages = messages;
        this.selectedMessages = new ArrayList<>();
    }


    /**
     * The selection is cleared on every call, even when the mode stays the same. Entering edit
     * mode also resets every entity's checked flag with notify false, because the
     * notifyDataSetChanged below refreshes the view anyway.
     */
    public void setIsEditType(boolean isEditType){
        selectedMessages.clear();
        if(this.isEditType == isEditType){
            return;
        }
        this.isEditType = isEditType;
        if(this.isEditType){
            selectCancelAll(false, false);
        }

        notifyDataSetChanged();
    }

    public boolean isEditType() {
        return isEditType;
    }

    /**
     * Does nothing when no message is selected, since the joined id string is then empty.
     */
    public void deleteSelectedMessage(){
        String msgId = getSelectedMessageId();
        if(!TextUtils.isEmpty(msgId)){
            deleteMessages(msgId);
        }
    }

    /**
     * Sends all ids as one IdList parameter; the reply comes back through this adapter's
     * onCallBack.
     */
    private void deleteMessages(String ids){
        Log.i("MessageFragment", "ids = " + ids);
        if(serverSupport == null){
            serverSupport = new ServerSupportManager(mContext, this);
        }
        List<Parameter> params = new ArrayList<Parameter>();
        params.add(new Parameter("IdList", ids));
        serverSupport.supportRequest(Configuration.getMessageDelete(), params, true, "正在删除，请稍后...");
    }

    /**
     * Handles the delete reply. On success with stat 1, each remaining selected entity is deleted
     * and removed from the list, and those not yet read are counted. For example, selecting ids 4,
     * 5 and 6, where 5 failed and only 4 is unread, removes 4 and 6 and broadcasts a count of 1.
     */
    @Override
    public void onCallBack(NetStatus netStatus, String json, int requestCode) {
        switch (netStatus){
            case state_success:
                BaseResult baseResult = JSONUtil.fromJson(json, new TypeToken<BaseResult<String>>(){});
                if(baseResult != null && baseResult.getStat() == 1){
                    if(baseResult.getOpCode() == DELETE_MSG_FAILE_CODE){
                        String msgIds = (String) baseResult.getData();
                        if(!TextUtils.isEmpty(msgIds)) {
                            // 先将需要删除失败的过滤掉
                            String[] str = msgIds.split(",");
                            if(str != null && str.length > 0) {
                                for (String s : str) {
                                    int id = Integer.valueOf(s);
                                    // The loop breaks right after removing, so the for-each is not
                                    // continued over a changed list, and at most one entity per
                                    // reported id leaves the selection.
                                    for (MessageEntity me : selectedMessages) {
                                        if (me.getId() == id) {
                                            selectedMessages.remove(me);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // 删除
                    int count = 0;
                    for(MessageEntity me : selectedMessages){
                        if(!me.isIsRead()){
                            count++;
                        }
                        mIMessageImpl.delete(String.valueOf(me.getId()));
                        messages.remove(me);
                    }
                    selectedMessages.clear();
                    // arg2 carries the number of deleted messages that were still unread.
                    Message msg = Message.obtain();
                    msg.what = ConstantSet.MSG_KEY_READ_MUTIL_MESSAGE;
                    msg.arg2 = count;
                    mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), msg);
                    if(messageDeleteListener != null){
                        messageDeleteListener.onMessageDelete();
                    }
                    notifyDataSetChanged();
                }
                break;
            // The current user and token are cleared before the logout message is sent, so the
            // session is already empty when it is dispatched.
            case state_offline:
                mApplication.setMyself(null);
                mApplication.setBaseToken("");
                //  通知登录
                Message message = Message.obtain();
                message.what = ConstantSet.MSG_KEY_LOGOUT;
                message.arg1 = 1;
                mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), message);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the selection from scratch: selecting adds every entity in list order and sets its
     * flag, while cancelling only clears the flags. With notify false the view is not refreshed
     * here.
     */
    public void selectCancelAll(boolean isSelect, boolean notify){
        selectedMessages.clear();
        if(isSelect){
            for(MessageEntity me : messages){
                me.setIsChecked(true);
                selectedMessages.add(me);
            }
        }else{
            for(MessageEntity me : messages){
                me.setIsChecked(false);
            }
        }
        if(notify) {
            notifyDataSetChanged();
        }
    }

    public void setmIMessageImpl(IMessageImpl mIMessageImpl) {
        this.mIMessageImpl = mIMessageImpl;
    }

    /**
     * Click handler for one row, created anew on each bind; its constructor registers it on the
     * row's main layout, which replaces any earlier listener there.
     */
    class OnMessageClickListener implements View.OnClickListener, OnAjaxCallBack {

        LinearLayout lyMain;

        ImageView ivIsRead;

        /**
         * Position of the last click, kept so that the read reply can find the entity again.
         */
        int position;

        ServerSupportManager mServerSupport;

        public OnMessageClickListener(LinearLayout lyMain, ImageView read){
            mServerSupport = new ServerSupportManager(mContext, this);
            this.lyMain = lyMain;
            this.ivIsRead = read;
            lyMain.setOnClickListener(this);
        }

        /**
         * Uses request code 16, which onCallBack checks before marking the row as read.
         */
        private void readMessage(int msgId){
            List<Parameter> params = new ArrayList<Parameter>();
            params.add(new Parameter("Id", String.valueOf(msgId)));
            mServerSupport.supportRequest(Configuration.getMessagesReadUrl(), params, 16);
        }

        /**
         * The row position is read from the read marker's tag at click time. In edit mode both the
         * checkbox inside the clicked layout and the entity's flag are toggled. With three
         * messages and two selected, checking the third reaches 3 of 3 and fires
         * onSelectedAll(true). Unchecking from 3 of 3 fires onSelectedAll(false) before the
         * removal, because the check needs the size taken before the entity leaves the selection.
         */
        @Override
        public void onClick(View v) {
            position = (Integer) ivIsRead.getTag();
            if(isEditType){
                View view = v.findViewById(R.id.delete_checkBox);
                if(view != null && view instanceof CheckBox){
                    CheckBox box = (CheckBox) view;
                    box.setChecked(!box.isChecked());
                }
                MessageEntity entity = messages.get(position);
                boolean isCheck = entity.isChecked();
                isCheck = !isCheck;
                entity.setIsChecked(isCheck);
                if(isCheck) {
                    selectedMessages.add(entity);
                    if(selectedMessages.size() == messages.size()) {
                        if(messageDeleteListener != null){
                            messageDeleteListener.onSelectedAll(true);
                        }
                    }
                }else{
                    if(selectedMessages.size() == messages.size()){
                        if(messageDeleteListener != null){
                            messageDeleteListener.onSelectedAll(false);
                        }
                    }
                    selectedMessages.remove(entity);
                }
                return;
            }
            // Outside edit mode the entity is handed to the detail screen through the
            // application's temporary data under a fixed key. An unread message is reported as
            // read only after that screen is started.
            MessageEntity entity = messages.get(position);
            if (entity == null)
                return;
            mApplication.addTempData("messagefragment_msg_key", entity);
            Intent intent = new Intent(mContext, MessageDetailActivity.class);
            mContext.startActivity(intent);
            if(!entity.isIsRead()){
                readMessage(entity.getId());
            }
        }

        /**
         * On a successful read reply with stat 1, the row's unread marker is hidden, the entity is
         * saved as read and a read message is broadcast. The listener is alerted for any
         * successful reply, whatever its request code.
         */
        @Override
        public void onCallBack(NetStatus netStatus, String json, int requestCode) {
            Log.i("MessageFragment", json);
            switch (netStatus) {
                case state_success:
                    BaseResult baseResult = JSONUtil.fromJson(json, new TypeToken<BaseResult<Object>>() {
                    });
                    if (baseResult != null && baseResult.getStat() == 1) {
                        Message msg = Message.obtain();
                        msg.what = ConstantSet.MSG_KEY_READ_MESSAGE;
                        if(requestCode == 16){
                            MessageEntity entity = messages.get(position);
                            ivIsRead.setVisibility(View.GONE);
                            entity.setIsRead(true);
                            mIMessageImpl.update(entity, null);
                            mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), msg);
                        }
                        if(messageDeleteListener != null){
                            messageDeleteListener.onMessageDelete();
                        }
                    }
                    break;
                case state_offline:
                    mApplication.setMyself(null);
                    mApplication.setBaseToken("");
                    //  通知登录
                    Message message = Message.obtain();
                    message.what = ConstantSet.MSG_KEY_LOGOUT;
                    message.arg1 = 1;
                    mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), message);
                    break;
                default:
                    break;
            }
        }
    }

    public void setMessageDeleteListener(OnMessageDeleteListener messageDeleteListener) {
        this.messageDeleteListener = messageDeleteListener;
    }

    /**
     * Replaces the list reference without touching the selection; null is allowed and shows an
     * empty list.
     */
    public void setMsgs(List<MessageEntity> msgs){
        this.messages = msgs;
        notifyDataSetChanged();
    }

    public void addMsgs(List<MessageEntity> msgs){
        if(messages == null)
            this.messages = new ArrayList<>();
        this.messages.addAll(msgs);
        notifyDataSetChanged();
    }

    public void addMsg(MessageEntity msg){
        if(messages == null)
            this.messages = new ArrayList<>();
        this.messages.add(msg);
        notifyDataSetChanged();
    }

    /**
     * The index must lie between 0 and the current size, as List.add(int, E) requires; 0 puts the
     * message at the top.
     */
    public void addMsg(MessageEntity msg, int index){
        if(messages == null)
            this.messages = new ArrayList<>();
        this.messages.add(index, msg);
        notifyDataSetChanged();
    }

    /**
     * Marks only the first entity with the given id as read, and refreshes the whole list even
     * when no id matches.
     */
    public void updateMsgStatus(int id){
        for(MessageEntity me : messages){
            if(me.getId() == id){
                me.setIsRead(true);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Joins the selected ids with commas in selection order. Ids 3, 7 and 9 give "3,7,9", a single
     * id gives just that id, and an empty selection gives an empty string.
     */
    private String getSelectedMessageId(){
        int size = selectedMessages.size();
        if(size == 0){
            return "";
        }
        if(size == 1){
            return String.valueOf(selectedMessages.get(0).getId());
        }

        String str = "";
        for(int i = 0; i < size; i++){
            if(i == (size-1)){
                str += selectedMessages.get(i).getId();
            }else{
                str += (selectedMessages.get(i).getId() + ",");
            }
        }
        return str;
    }

    /**
     * Returns null when the list is null or the position is past its end.
     */
    public MessageEntity getItem(int paramInt) {
        if ((this.messages != null) && (paramInt <= -1 + this.messages.size()))
            return messages.get(paramInt);
        return null;
    }

    public long getItemId(int paramInt) {
        return paramInt;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_messagefragment_item, viewGroup,false);
        return new ViewHolder(view);
    }

    /**
     * Each bind attaches a fresh click listener. The read marker and the checkbox are both tagged
     * with the position, and the listener reads that tag on click.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int i) {
        MessageEntity messageEntity = getItem(i);
        new OnMessageClickListener(holder.lyMsgMain, holder.ivRead);
        holder.tvMsgTitle.setText(messageEntity.getTitle());
        holder.tvMsgFrom.setText(messageEntity.getFromName());
        // The creation time is shortened, parsed back into a date and shown relative to today; if
        // parsing fails, the shortened text is shown instead.
        String shortTime = TimeUtils.getShortDateTime(messageEntity.getCreationTime());
        try {
            shortTime = Util.getSimpleDateFromToday(TimeUtils.getDate(shortTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.tvMsgTime.setText(shortTime);
        if(messageEntity.isIsRead()){
            holder.ivRead.setVisibility(View.GONE);
        }else{
            holder.ivRead.setVisibility(View.VISIBLE);
        }

        // Every row shows the same bundled reminder icon, which also serves as placeholder and
        // error image, scaled to the message icon size.
        Picasso.with(mContext).load(R.mipmap.img_remind)
                .placeholder(R.mipmap.img_remind)
                .error(R.mipmap.img_remind)
                .resizeDimen(R.dimen.message_icon_size, R.dimen.message_icon_size)
                .centerInside()
                .into(holder.ivHead);

        holder.ivRead.setTag(i);
        holder.delBox.setTag(i);
        // Edit mode shows the checkbox with the entity's stored flag, so checks survive recycling,
        // and dims the icon to 20% opacity; normal mode hides the box and restores full opacity.
        if(isEditType){
            holder.delBox.setVisibility(View.VISIBLE);
            holder.delBox.setChecked(messageEntity.isChecked());
            holder.ivHead.setAlpha(0.2f);
        }else{
            holder.delBox.setVisibility(View.GONE);
            holder.ivHead.setAlpha(1.0f);
        }
    }

    @Override
    public int getItemCount() {
        if(messages == null){
            return 0;
        }else {
            return messages.size();
        }
    }

    /**
     * Looks up the row's views once per inflated layout; delete_checkBox is the same id that the
     * click listener searches for inside the clicked layout.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox delBox;
        private LinearLayout lyMsgMain;
        private CircleImageView ivHead;
        private ImageView ivRead;
        private TextView tvMsgTitle;
        private TextView tvMsgFrom;
        private TextView tvMsgTime;
        public ViewHolder(View view) {
            super(view);
            delBox = (CheckBox) view.findViewById(R.id.delete_checkBox);
            lyMsgMain = (LinearLayout) view.findViewById(R.id.ly_msg_main);
            ivHead = (CircleImageView) view.findViewById(R.id.iv_head);
            ivRead = (ImageView) view.findViewById(R.id.iv_read);
            tvMsgTitle = (TextView) view.findViewById(R.id.tv_msg_title);
            tvMsgFrom = (TextView) view.findViewById(R.id.tv_msg_from);
            tvMsgTime = (TextView) view.findViewById(R.id.tv_msg_time);
        }
    }
}
