/*
 * Shows the signed-in user's message list, lets them mark every message read, and offers an edit
 * mode for selecting and deleting messages. lazyLoad picks the login prompt or the list, and fills
 * the list from the local database before asking the server for anything. Pull-to-refresh resets
 * page to 1, and load-more requests the current page. onCallBack routes replies by request id,
 * either to dealData or to the read-all handling. The page counter and curPageModel are shared by
 * the loading and mode-switching code: page 1 means the next reply replaces both the list and the
 * local cache.
 */
package tj.proj.org.aprojectenterprise.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.jsc.xrecyclerviewlayout.XEmptyView;
import org.jsc.xrecyclerviewlayout.XRecyclerView;
import org.jsc.xrecyclerviewlayout.XRecyclerViewLayout;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.adapter.MessageAdapter;
import tj.proj.org.aprojectenterprise.database.impl.IMessageImpl;
import tj.proj.org.aprojectenterprise.entitys.MessageEntity;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.TimeUtils;
import tj.proj.org.aprojectenterprise.views.CustomCheckBox;
import tj.proj.org.aprojectenterprise.views.UnLoginView;

public class MessageFragment extends BaseFragment implements OnAjaxCallBack, View.OnClickListener {

    /**
     * Request ids passed to supportRequest and returned to onCallBack, so each reply can be
     * matched to the call that made it.
     */
    private static final int MSG_LIST_REQUEST = 0x10;
    private static final int MSG_READ_ALL_REQUEST = 0x11;
    /**
     * Sent as PageSize. A reply with fewer items than this tells the list to stop offering
     * load-more.
     */
    private final int count_per_page = 15;

    private XRecyclerView mXRecyclerView;
    private MessageAdapter adapter;
    private IMessageImpl mIMessageImpl;

    private UnLoginView unLoginView;
    private View loginedView;
    private RelativeLayout messageBtnContainer;
    private TextView readAllText;
    private CustomCheckBox selectAllText;
    private TextView editModeText;

    private ServerSupportManager serverSupport;

    //页面显示方式：无数据、编辑类型、普通类型
    private static final int NORMAL_MODEL = 0x00;
    /**
     * Modes applied by enterPageMode. NO_DATA_MODEL only shows the empty view and keeps refresh
     * enabled.
     */
    private static final int EDIT_MESSAGE_MODEL = 0x01;
    private static final int NO_DATA_MODEL = 0x02;

    //当前处于那种页面显示类型
    private int curPageModel = NORMAL_MODEL;

    /**fragment回调函数**/
    private FragmentFactory.FragmentCallBack mFragmentCallBack;

    /**
     * Next page to request. It becomes 2 after the local cache is shown, because the cache holds
     * page 1, and it grows by one after each non-empty server page.
     */
    private int page = 1;//加载数据页

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This fragment is the callback, so every server reply arrives in onCallBack.
        serverSupport = new ServerSupportManager(getActivity(), this);
        mIMessageImpl = new IMessageImpl(activity);

        if (activity instanceof FragmentFactory.FragmentCallBack){
            mFragmentCallBack = (FragmentFactory.FragmentCallBack) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"onCreateView()");
        // isPrepared must be set before onVisible, because refreshFragment returns early until it
        // is.
        View rootView = inflater.inflate(R.layout.fragment_message, container, false);
        initView(rootView);
        isPrepared = true;
        onVisible();
        return rootView;
    }

    @Override
    public void clearLoginData() {
        Log.i(TAG,"clearLoginData()");
        // Resets to the signed-out state and leaves edit mode, so a later sign-in starts from
        // normal mode with nothing selected.
        unLoginView.setVisibility(View.VISIBLE);
        unLoginView.show("您还没有登录哦。\n点击↑上面头像进行登录或注册!", 0);
        loginedView.setVisibility(View.GONE);
        enterPageMode(NORMAL_MODEL);
        onCheckedChanged(false);

        firstLoad = true;
    }

    @Override
    public void refreshFragment() {
        // The views do not exist until onCreateView has run.
        if (!isPrepared) return;

        changeDisplayUI();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initView(View rootView){
        unLoginView = (UnLoginView) rootView.findViewById(R.id.un_login_view);
        unLoginView.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //未登录
                toLoginActivity();
            }
        });
        loginedView = rootView.findViewById(R.id.logined_view);
        // The signed-in area stays hidden until changeDisplayUI confirms a signed-in status.
        loginedView.setVisibility(View.GONE);

        messageBtnContainer = (RelativeLayout) rootView.findViewById(R.id.message_btn_container);
        readAllText = (TextView) rootView.findViewById(R.id.common_sst_text);
        readAllText.setText("一键已读");
        // Read-all, select-all and the edit toggle all share this fragment's onClick.
        readAllText.setOnClickListener(this);
        selectAllText = (CustomCheckBox) rootView.findViewById(R.id.common_select_all);
        selectAllText.setOnClickListener(this);
        selectAllText.setVisibility(View.INVISIBLE);
        editModeText = (TextView) rootView.findViewById(R.id.common_right_text);
        editModeText.setOnClickListener(this);

        /*消息列表*/
        mXRecyclerView = ((XRecyclerViewLayout) rootView.findViewById(R.id.pullToRefreshListView_msgs)).getRecyclerView();
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mXRecyclerView.setItemLongClickable(false);
        mXRecyclerView.setItemClickable(false);
        // Refresh restarts at page 1. Load-more reuses page, which dealData has already advanced
        // past the last loaded page.
        mXRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getMessageFromServer();
            }

            @Override
            public void onLoadMore() {
                getMessageFromServer();
            }
        });
        adapter = new MessageAdapter(getActivity(), new ArrayList<MessageEntity>());
        adapter.setMessageDeleteListener(new MessageAdapter.OnMessageDeleteListener() {
            @Override
            public void onMessageDelete() {
                if (adapter.getItemCount() == 0){
                    mXRecyclerView.setRefreshing(true);
                    enterPageMode(NO_DATA_MODEL);
                } else {
                    enterPageMode(NORMAL_MODEL);
                }
            }

            @Override
            public void onSelectedAll(boolean isSelectedAll) {
                onCheckedChanged(isSelectedAll);
            }
        });
        mXRecyclerView.setAdapter(adapter);
    }

    /*************************************************************
     * 初始化请求参数，向服务器请求当前页的消息数据
     **************************************************************/

    private void getMessageFromServer(){
        // Both PageSize and PageNumber are sent as strings built from count_per_page and page.
        List<Parameter> parameters = new ArrayList<Parameter>();
        parameters.add(new Parameter("PageSize", String.valueOf(count_per_page)));
        parameters.add(new Parameter("PageNumber", String.valueOf(page)));
        parameters.add(new Parameter("SysType", "3"));
        serverSupport.supportRequest(Configuration.getLoginmessages(), parameters, MSG_LIST_REQUEST);
    }

    /**添加消息**/
    public void addMsg(MessageEntity msg){
        // Before the views exist, adapter is null and the message is dropped. Edit mode is kept so
        // a pending selection isn't lost.
        if (adapter!=null){
            adapter.addMsg(msg,0);
            if (curPageModel != EDIT_MESSAGE_MODEL){
                enterPageMode(NORMAL_MODEL);
            }
        }
    }

    /**更新消息状态**/
    public void refreshMsgList(int msgId){
        if (adapter != null){
            // Does nothing until the views exist.
            adapter.updateMsgStatus(msgId);
        }
    }

    /*****************************************************************
     * 改变界面显示关系：已登录、未登录
     ******************************************************************/

    public boolean changeDisplayUI() {
        switch (mApplication.getMyself().getStatus()) {
            case -1:
            case 1:
                unLoginView.setVisibility(View.GONE);
                loginedView.setVisibility(View.VISIBLE);
                return true;
            case 0:
            case 2:
                unLoginView.setVisibility(View.VISIBLE);
                unLoginView.show("您还没有登录哦。\n点击↑上面头像进行登录或注册!", 0);
                loginedView.setVisibility(View.GONE);
                return false;
        }
        return false;
    }

    @Override
    protected void lazyLoad() {
        Log.i(TAG,"lazyLoad()");
        // Loads only when the list is shown. The adapter gets the database helper first so it can
        // write changes back.
        if (changeDisplayUI()){
            adapter.setmIMessageImpl(mIMessageImpl);//存放到本地数据库
            List<MessageEntity> msgs = mIMessageImpl.get();//查询本地数据库
            if (msgs.size() > 0){
                adapter.setMsgs(msgs);
                page = 2;//本地缓存即第一页数据
            } else {
                enterPageMode(NO_DATA_MODEL);
                // With an empty cache, a refresh starts on its own only for status 1, even though
                // status -1 also shows the list.
                if (mApplication.getMyself().getStatus() == 1){
                    mXRecyclerView.setRefreshing(true);//主动刷新
                }
            }
        }
    }

    /********************************
     * request回调接口
     ********************************************************************/
    @Override
    public void onCallBack(NetStatus status, String response, int requestId) {
        Log.i(TAG,response);

        switch (requestId){
            // The refresh or load-more indicator is stopped before the status check, so it stops
            // on failure too. page == 1 tells the two apart, because page only grows after a
            // non-empty page.
            case MSG_LIST_REQUEST:
                if (page == 1){
                    mXRecyclerView.refreshComplete();
                } else {
                    mXRecyclerView.loadMoreComplete();
                }
                break;
        }

        //先对状态码做一次处理
        if (!HttpResponse(status, response, false)){
            if (requestId == MSG_LIST_REQUEST){
                showTips(response);
            } else {
                showShortToast(response);
            }
            return;
        }

        switch (requestId){
            case MSG_LIST_REQUEST:
                // A null result means the reply could not be parsed.
                NewBaseResult<MessageEntity> baseResult = JSONUtil.fromJson(response,
                        new TypeToken<NewBaseResult<MessageEntity>>(){});
                if (baseResult == null){
                    showTips(getString(R.string.failed_to_server));
                    return;
                }
                // Stat 0 shows the server's message as an error, and stat 1 loads the data. Any
                // other stat is ignored.
                switch (baseResult.getStat()){
                    case 0:
                        showTips(baseResult.getMsg());
                        break;
                    case 1:
                        dealData(baseResult.getData());
                        break;
                }
                break;
            case MSG_READ_ALL_REQUEST://一键已读
                // After the server confirms, the database, the host activity (what 0, arg1 0) and
                // the items in view are all marked read.
                mIMessageImpl.undateReadAll();//更新数据库

                Message message = Message.obtain();//拼接数据，传给主页面
                message.what = 0;
                message.arg1 = 0;
                mFragmentCallBack.onFragmentCallBack(message);

                changeListReadData();
                break;
        }
    }

    /*******************************************************
     * MSG_LIST_REQUEST接口回调的方法
     *****************************************************************/

    private void dealData(List<MessageEntity> result) {
        // A null data list is treated as an empty one, so it reaches the empty branch below.
        if (result == null) result = new ArrayList<MessageEntity>();
        // Times are formatted before saving, so the cache holds the same values that are shown on
        // screen.
        formatMsgs(result);//格式化后台传过来的json时间

        //把第一页的数据添加到本地数据库，(第二页不需要了)
        if (page == 1){
            // Only page 1 replaces the cache, so the cache always holds the latest first page,
            // which lazyLoad treats as page 1.
            mIMessageImpl.clear();
            mIMessageImpl.save(result);
        }

        if (result == null || result.size() == 0){//数据空了
            // An empty page 1 clears the list and shows the empty view. An empty later page keeps
            // what is already loaded. Either way page is not advanced and load-more stops.
            if (page == 1){
                adapter.setMsgs(new ArrayList<MessageEntity>());
                mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
            }
            mXRecyclerView.isHaveMore(false);
            return;
        }

        // With a page size of 15, a full reply of 15 keeps load-more available, while a reply of 7
        // ends it.
        mXRecyclerView.isHaveMore(result.size(), count_per_page);//通过返回的数据数判断是否还有更多数据
        if (page == 1){
            adapter.setMsgs(result);
        }else {
            adapter.addMsgs(result);
        }
        // After the first refresh, page goes from 1 to 2, so the next load-more requests page 2.
        page++;
        // Edit mode is kept while data arrives, but refresh is disabled there anyway.
        if (curPageModel != EDIT_MESSAGE_MODEL){
            enterPageMode(NORMAL_MODEL);
        }
    }

    private void showTips(String msg) {
        // A failed first page clears the list, shows the error in the empty view and stops
        // load-more. On later pages a toast keeps the loaded items.
        if (page == 1){
            adapter.setMsgs(new ArrayList<MessageEntity>());
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_ERROR, msg);
            mXRecyclerView.isHaveMore(false);
        }else {
            showShortToast(msg);
        }
    }

    private void formatMsgs(List<MessageEntity> result) {
        // Each item's creation time is rewritten in place with the short date-time format.
        for (MessageEntity messageEntity : result) {
            //新的时间格式
            messageEntity.setCreationTime(TimeUtils.getShortDateTime(messageEntity.getCreationTime()));
        }
    }

    private void changeListReadData() {
        // Marks every adapter item read in memory, and then redraws the whole list once.
        for (int i = 0; i < adapter.getItemCount(); i++){
            adapter.getItem(i).setIsRead(true);
        }
        adapter.notifyDataSetChanged();
    }

    /********************
     * 点击响应事件
     *************************************/

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_right_text:
                // The adapter's edit flag, not curPageModel, decides which way the toggle goes.
                if (adapter.isEditType()){//再次点击时处理
                    enterPageMode(NORMAL_MODEL);
                } else {
                    enterPageMode(EDIT_MESSAGE_MODEL);
                }
                break;
            case R.id.common_select_all:
                // The new state is the opposite of the box's current check. onCheckedChanged sets
                // the box to it before the adapter applies the same state to every item.
                boolean isCheck = !selectAllText.isChecked();
                onCheckedChanged(isCheck);
                adapter.selectCancelAll(isCheck,true);
                break;
            case R.id.common_sst_text://默认是全部已读
                // The same button deletes in edit mode and sends the read-all request otherwise.
                // Its label is switched in enterPageMode.
                if (adapter.isEditType()){
                    adapter.deleteSelectedMessage();
                }else {
                    List<Parameter> parameters = new ArrayList<Parameter>();
                    parameters.add(new Parameter("SysType", "3"));
                    serverSupport.supportRequest(Configuration.getMessagesReadAllUrl(), parameters,
                            true, "请稍后...", MSG_READ_ALL_REQUEST);
                }
                break;
        }
    }

    /*********************************
     * 改变当前页面显示类型
     ******************************************************************/

    private void enterPageMode(int pageModel) {
        // Re-entering the current mode does nothing, so labels and flags are only reset on a real
        // change. NO_DATA_MODEL leaves the adapter's edit flag and the button labels as they were.
        if (curPageModel == pageModel) return;
        curPageModel = pageModel;

        if (pageModel == NO_DATA_MODEL){
            enableRefreshAndLoadingMore(true);//可上拉也可下拉
            mXRecyclerView.showEmptyView(XEmptyView.EmptyStatus.EMPTY_LOADED, getString(R.string.no_data));
        }else if (pageModel == NORMAL_MODEL){
            adapter.setIsEditType(false);
            enableRefreshAndLoadingMore(true);//可上拉也可下拉
            selectAllText.setVisibility(View.INVISIBLE);
            editModeText.setText("编辑");
            readAllText.setText("一键已读");
        }else if (pageModel == EDIT_MESSAGE_MODEL){
            adapter.setIsEditType(true);
            selectAllText.setVisibility(View.VISIBLE);
            // Refresh and load-more are disabled while editing, so the list can't be replaced
            // under a selection. The select-all box starts unchecked.
            enableRefreshAndLoadingMore(false);//禁止上拉和下拉
            editModeText.setText("取消");
            onCheckedChanged(false);
            readAllText.setText("删除");
        }
    }

    /********************************
     * 设置控件状态
     *********************************************************************/

    /**设置全选状态**/
    private void onCheckedChanged(boolean isChecked){
        // Updates only the box and its label ("取消全选" when checked, "全选" when not). It never
        // changes which adapter items are selected.
        selectAllText.setChecked(isChecked);
        selectAllText.setText(isChecked?"取消全选":"全选");
    }

    /**是否"下拉刷新 & 加载更多"**/
    private void enableRefreshAndLoadingMore(boolean enabled){
        // Pull-to-refresh and load-more are always switched together.
        mXRecyclerView.setPullRefreshEnabled(enabled);
        mXRecyclerView.setLoadingMoreEnabled(enabled);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
