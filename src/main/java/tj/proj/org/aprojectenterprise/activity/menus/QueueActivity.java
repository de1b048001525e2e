/*
 * Shows the vehicle queue of the current company and lets a driver join or leave it. On creation
 * it loads the queue once; that first reply registers the activity with the tab broadcast manager,
 * and after that message 33 pushes QueueEntity updates through the same refreshViewByEntity path.
 * Each update sets the button from the entity status and splits vehicles into a waiting grid
 * (status 1) and per-production-line load (3) and ready (2) slots. Line rows in lineContainer are
 * matched by their line-id tags and reused. Joining needs a location within QUEUE_RADIUS metres of
 * the company, and each join or cancel locks the button for three seconds.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.activity.mine.MyVehicleActivity;
import tj.proj.org.aprojectenterprise.adapter.VehicleQueueWaiteAdapter;
import tj.proj.org.aprojectenterprise.broadcast.ITabSendMsgListener;
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.CreationLine;
import tj.proj.org.aprojectenterprise.entitys.LocationData;
import tj.proj.org.aprojectenterprise.entitys.QueueEntity;
import tj.proj.org.aprojectenterprise.entitys.QueueVehicle;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.services.DriverService;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.utils.DensityUtil;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

/**
 * 排队界面
 */
public class QueueActivity extends CommonActivity implements OnAjaxCallBack, ITabSendMsgListener {
    /**
     * 车号宽度 单位dp
     */
    public static final int CAR_TEXT_WIDTH_DP = 30;

    /**
     * Request code passed with join and cancel calls; onCallBack receives it back as method.
     */
    private static final int QUEQUE_REQUEST = 16;
    /**
     * Request code for the queue list load; only this reply registers the broadcast listener.
     */
    private static final int QUEUE_VEHICLE_REQUEST = 17;

    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.btn_queue)
    private Button queueBtn;
    @ViewInject(R.id.queue_count)
    private TextView queueNumberText;
    private VehicleQueueWaiteAdapter adapter;
    @ViewInject(R.id.waitingListView)
    private ListView waitingListView;
    @ViewInject(R.id.lineContainer_ll)
    private LinearLayout lineContainer;

    private ServerSupportManager serverManager;
    /**
     * Stays -1 until an entity arrives; it decides which load or ready slot is highlighted as the
     * user's own vehicle.
     */
    private int myVehicleId = -1;
    /**
     * -1,未知；0，未排队；1,已排单；2，待出料；3，正在装;4,5
     */
    private int queueStatus;

    /**
     * Distance limit in metres, compared with the DistanceUtil result and shown in metres in the
     * refusal toast.
     */
    private static final int QUEUE_RADIUS = 200;
    private static final long INTERNAL_TIME = 1000 * 15;
    /**
     * True while the lockout animation runs; widgetCilck ignores taps during that time.
     */
    private boolean isAnimating = false;
    private ValueAnimator animator = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue2);
        x.view().inject(this);
        toolbar.setTitle("车辆排队");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.navigation_view:
                        finish();
                        break;
                    case R.id.icon_menu_view:
                        break;
                    case R.id.text_menu_view:
                        Intent intent = new Intent(QueueActivity.this, MyVehicleActivity.class);
                        startActivity(intent);

                        break;
                }
            }
        });
        initView();
        getQueueVehicleFromServer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches from tab broadcasts and ends a running lockout animation; ending it runs
        // onAnimationEnd, which clears isAnimating and restores the button alpha.
        mApplication.getTabBroadcastManager().removeMsgListenter(this);
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
    }

    private void initView() {
        adapter = new VehicleQueueWaiteAdapter(this);
        // Holds a pixel width, not a count: 50dp of column width. The screen width divided by it
        // gives the grid columns, e.g. a 1080px screen at density 2 fits 1080 / 100 = 10.
        int columnCount = DensityUtil.dp2px(this, CAR_TEXT_WIDTH_DP + 20);
        int columnNumber = mApplication.getScreenWidth() / columnCount;
        adapter.setColumnCount(columnNumber);
        waitingListView.setAdapter(adapter);
        BaseCompany queue = mApplication.getMyself().getCurCompany();
        // With no current company, or when the user is a driver, the toolbar's text menu opens
        // MyVehicleActivity; otherwise the queue button is hidden.
        if (queue == null || queue.getIsDriver() == 1) {
            toolbar.setTextMenuText("我的车辆");
        } else {
            queueBtn.setVisibility(View.GONE);
        }
    }

    @Event({R.id.btn_queue})
    private void widgetCilck(View view) {
        if (view.getId() == R.id.btn_queue) {
            if (isAnimating) {
                return;
            }
            // Statuses 1, 2 and 3 mean the vehicle is in the queue, so a tap asks to cancel; 0 and
            // 5 allow joining. Status 4 and unknown values do nothing.
            if (queueStatus == 1 || queueStatus == 3 || queueStatus == 2) {
                ConfirmDialog dialog = new ConfirmDialog(this);
                dialog.showDialog("确定取消排队吗？", "确定", "取消",
                        new ConfirmDialog.OnDialogBtnClickListener() {
                            @Override
                            public void onDialogBtnClick(boolean isConfirm) {
                                if (isConfirm) {
                                    queue(0, true);
                                    delayEnable();
                                }
                            }
                        });

            } else if (queueStatus == 0 || queueStatus == 5) {

                //判断当前是否在排队范围内
                LocationData locationData = (LocationData) mApplication.getStableData("location_data");
                // Joining is sent only when the last stored location is within range; the check
                // shows its own toast when it refuses.
                if (isIntoQueueScale(locationData, true)) {
                    queue(1, true);
                    delayEnable();
                }
            }
        }
    }

    /**
     * 排队按钮短暂禁用动画，动画期间不允许再次操作
     */
    private void delayEnable() {
        // Built once and reused: a 3000 ms linear run whose values are never read. Only its start
        // and end callbacks matter, dimming the button to 0.2 alpha and blocking taps until it
        // ends.
        if (animator == null) {
            new ValueAnimator();
            animator = ValueAnimator.ofFloat(0, 360).setDuration(3000L);
            animator.setInterpolator(new LinearInterpolator());
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    isAnimating = true;
                    queueBtn.setAlpha(0.2f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    isAnimating = false;
                    queueBtn.setAlpha(1f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        animator.start();
    }

    private boolean isIntoQueueScale(LocationData locationData, boolean isShowTips) {
        // The product is zero when either coordinate is zero, so a fix with an exact zero latitude
        // or longitude counts as no location.
        if (locationData == null || locationData.getLatitude() * locationData.getLongitude() == 0) {
            if (isShowTips) {
                showShortToast("暂无位置信息，无法进行排队，请稍后重试！");
            }
            return false;
        }
        LatLng mineLatLng = new LatLng(locationData.getLatitude(), locationData.getLongitude());
        BaseCompany company = mApplication.getMyself().getCurCompany();
        if (company == null) {
            return false;
        }
        LatLng comLatLng = new LatLng(company.getLatitude(), company.getLongitude());
        // When the company has no coordinates (both zero), joining is refused without any tip.
        if (comLatLng.latitude != 0 || comLatLng.longitude != 0) {
            double distance = DistanceUtil.getDistance(mineLatLng, comLatLng);
            // A distance of exactly 200 still passes; 350.7 is refused with the toast showing 350
            // metres.
            if (distance > QUEUE_RADIUS) {
                if (isShowTips) {
                    showShortToast("当前位置距离工地" + (int) distance + "米，无法进行排队！");
                }
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 获取排队车列表
     */
    private void getQueueVehicleFromServer() {
        if (serverManager == null) {
            serverManager = new ServerSupportManager(this, this);
        }
        List<Parameter> postParams = new ArrayList<Parameter>();
        // UserId here comes from the user object's id, while queue() sends getUserId_2.
        postParams.add(new Parameter("UserId", mApplication.getMyself().getId()));
        postParams.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        // Shows a loading dialog and tags the reply with QUEUE_VEHICLE_REQUEST.
        serverManager.supportRequest(Configuration.getQueueVehicleListUrl(), postParams, true, getString(R.string.loading), QUEUE_VEHICLE_REQUEST);
    }

    /**
     * 排队
     *
     * @param queueStatus 1：排队，0:取消排队
     */
    private void queue(int queueStatus, boolean isLoading) {
        if (serverManager == null) {
            serverManager = new ServerSupportManager(this, this);
        }
        List<Parameter> postParams = new ArrayList<Parameter>();
        postParams.add(new Parameter("UserId", mApplication.getUserId_2()));
        postParams.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        // The parameter queueStatus shadows the field and is the requested action (1 join, 0
        // cancel); the field changes only when a reply comes back through setButtonStatus.
        postParams.add(new Parameter("Status", String.valueOf(queueStatus)));
        String whatToAlert;
        if (queueStatus == 1) {
            whatToAlert = "正在排队，请稍后...";
        } else {
            whatToAlert = "正在取消排队，请稍后...";
        }
        serverManager.supportRequest(Configuration.getVehicleQueueUrl(), postParams, isLoading, whatToAlert, QUEQUE_REQUEST);
    }

    @Override
    public void onMessageListener(Message message) {
        // Only message 33 is handled; its obj must be a QueueEntity. Other message codes are
        // ignored.
        switch (message.what) {
            case 33:
                refreshViewByEntity((QueueEntity) message.obj);
                break;
        }
    }

    @Override
    public void onCallBack(NetStatus status, String content, int method) {
        // Join, cancel and list replies all return a QueueEntity, so each one refreshes the whole
        // screen the same way.
        dealWithResult(status, content);
        if (method == QUEUE_VEHICLE_REQUEST) {
            // Broadcast updates start only after the first list reply; onDestroy removes the
            // listener.
            mApplication.getTabBroadcastManager().addMsgListener(this);
        }
    }

    private void dealWithResult(NetStatus status, String content) {
        if (!HttpResponse(status, content, true)) {
            return;
        }
        BaseResult<QueueEntity> result = JSONUtil.fromJson(content, new TypeToken<BaseResult<QueueEntity>>() {
        });
        if (result == null) {
            showShortToast(R.string.failed_to_server);
            return;
        }
        // Stat 1 means success; otherwise the server's msg is shown and the screen keeps its
        // current state.
        if (result.getStat() != 1) {
            showShortToast(result.getMsg());
            return;
        }

        QueueEntity queueEntity = result.getData();
        if (queueEntity == null) {
            showShortToast(R.string.failed_to_server);
            return;
        }
        refreshViewByEntity(queueEntity);
    }

    private void refreshViewByEntity(QueueEntity queueEntity) {
        // Outside the queue, a zero count is stored under a key built from the user's phone.
        // Inside it, the entity is kept under "Queue" for other components, and DriverService is
        // started with the queue-alert action.
        if (queueEntity.getStatus() != 1) {
            String uid = mApplication.getMyself().getPhone();
            int flag = 0;
            Log.i(TAG, "---NotInQueue->");
            mApplication.getPreferencesUtil().saveInt("queue_user_count" + uid, flag);
        } else {
            //如果在排队中，将排队信息添加到application全局内存中
            mApplication.addTempData("Queue", queueEntity);
            //开启排队提醒服务
            Intent i = new Intent(QueueActivity.this, DriverService.class);
            i.setAction("intent_vehicle_queue_alert");
            startService(i);
        }

        //更改排队按钮状态
        setButtonStatus(queueEntity.getStatus());
        //设置车号
        myVehicleId = queueEntity.getVehicleId();
        // The adapter uses the same vehicle id to mark the user's own vehicle in the waiting grid.
        adapter.setMyVehicleCode(queueEntity.getVehicleId());
        progressData(queueEntity.getProductionLine(), queueEntity.getQueuesList());

    }

    /**
     * 设置排队状态样式
     *
     * @param status
     */
    public void setButtonStatus(int status) {
        if (queueBtn == null) {
            return;
        }
        // Repeated statuses are skipped. The field starts at 0, so a first reply with status 0
        // leaves the button as laid out.
        if (queueStatus == status) { //状态未改变，不设置
            return;
        }
        this.queueStatus = status;
        // Example: status 1 shows 取消 and selects the button; 4 shows 任务中 and disables it; anything
        // above 5 or negative shows 未知状态 and disables it.
        switch (status) {
            case 0://未排队
            case 5://取消
                adapter.setIsInQueue(false);
                queueBtn.setText("排队");
                queueBtn.setSelected(false);
                queueBtn.setEnabled(true);
                break;
            case 1://排队
                adapter.setIsInQueue(true);
                queueBtn.setSelected(true);
                queueBtn.setEnabled(true);
                queueBtn.setText("取消");
                break;
            case 2://待出料
            case 3://出料
                adapter.setIsInQueue(true);
                queueBtn.setSelected(true);
                queueBtn.setEnabled(true);
                queueBtn.setText("取消");
                break;
            case 4:
                adapter.setIsInQueue(false);
                queueBtn.setText("任务中");
                queueBtn.setEnabled(false);
                break;
            default://未知
                adapter.setIsInQueue(false);
                queueBtn.setText("未知状态");
                queueBtn.setEnabled(false);
                break;
        }
    }

    private void progressData(List<CreationLine> linesList, List<QueueVehicle> queuesList) {
        if (queuesList == null) {
            queuesList = new ArrayList<QueueVehicle>();
        }

        // With no production lines, every line row is removed and all vehicles, whatever their
        // status, go to the waiting grid.
        if (linesList == null || linesList.size() == 0) {
            lineContainer.removeAllViews();
            adapter.setVehicles(queuesList);
            updateQueueCount(queuesList.size());
            return;
        }

        // Keyed by line id in server order; each entry also keeps its list position so new rows
        // can be inserted where they belong.
        LinkedHashMap<String, LoadReadyEntity> readyLoadData = new LinkedHashMap<String, LoadReadyEntity>();
        List<QueueVehicle> vehicles = new ArrayList<QueueVehicle>();
        for (int i = 0; i < linesList.size(); i++) {
            CreationLine line = linesList.get(i);
            LoadReadyEntity readyLoad = new LoadReadyEntity(line.getCode(), line.getStatus(), i);
            readyLoadData.put(line.getId(), readyLoad);
        }

        // Example: lines a and b, with v1 status 1, v2 status 3 on a and v3 status 2 on c. The
        // grid gets v1, line a's load slot gets v2, and v3 is dropped because line c is not
        // listed. Statuses other than 1 to 3 are dropped too.
        for (QueueVehicle queueVehicle : queuesList) {
            switch (queueVehicle.getStatus()) {
                case 1://等待
                    vehicles.add(queueVehicle);
                    break;
                case 2://待出料
                    if (readyLoadData.containsKey(queueVehicle.getProductLine())) {
                        LoadReadyEntity entity = readyLoadData.get(queueVehicle.getProductLine());
                        // If two vehicles claim the same slot, the one later in the list wins.
                        entity.readyVehicle = queueVehicle;
                    }
                    break;
                case 3://装车
                    if (readyLoadData.containsKey(queueVehicle.getProductLine())) {
                        LoadReadyEntity entity = readyLoadData.get(queueVehicle.getProductLine());
                        entity.loadVehicle = queueVehicle;
                    }
                    break;
            }
        }

        adapter.setVehicles(vehicles);
        // The count shows only waiting vehicles, not those in load or ready slots.
        updateQueueCount(vehicles.size());
        progressReadyLoadData(readyLoadData);
    }

    /**
     * The map is the caller's and is emptied: matched lines are removed in the first pass, so only
     * new lines are left for the second.
     */
    private void progressReadyLoadData(HashMap<String, LoadReadyEntity> tempReadyLoadData) {
        //1.先调整View
        for (int i = 0; i < lineContainer.getChildCount(); i++) {
            View child = lineContainer.getChildAt(i);
            String lineId = (String) child.getTag();
            if (lineId == null) {//不合法View
                lineContainer.removeView(child);
                // The children after the removed one shift down by one, so the index steps back to
                // check the child now at this position.
                i--;
                continue;
            }
            if (tempReadyLoadData.containsKey(lineId)) {
                LoadReadyEntity readyEntity = tempReadyLoadData.remove(lineId);
                updateReadyLoadUI(readyEntity, child, lineId);
            } else {//不在ReadyLoadData中，需要删除
                lineContainer.removeView(child);
                i--;
            }
        }

        //2.然后添加新增的View
        for (String lineId : tempReadyLoadData.keySet()) {
            LoadReadyEntity readyEntity = tempReadyLoadData.get(lineId);
            View child = updateReadyLoadUI(readyEntity, null, lineId);
            // Inserts at the line's position in the server list, so the order follows linesList
            // when rows are added.
            lineContainer.addView(child, readyEntity.index);
        }
        tempReadyLoadData.clear();

    }

    private View updateReadyLoadUI(LoadReadyEntity entity, View child, String lineId) {
        if (child == null) {
            child = getLayoutInflater().inflate(R.layout.queue_ready_load_layout, null);
            // The tag is the line id, which the next update uses to match and reuse this row.
            child.setTag(lineId);
        }
        //上线生产线名称
        TextView lineText = (TextView) child.findViewById(R.id.lineName_text);
        //装车位
        TextView loadText = (TextView) child.findViewById(R.id.queueLoad_text);
        //待出料位
        TextView readyText = (TextView) child.findViewById(R.id.queueReady_text);

        lineText.setText(TextUtils.isEmpty(entity.lineCode) ? "" : entity.lineCode);

        // A line with any state other than 1 shows 暂 and 停 in its two slots, disabled, whatever
        // vehicles were assigned to it.
        if (entity.state != 1) {
            lineText.setEnabled(false);
            loadText.setVisibility(View.VISIBLE);
            loadText.setText("暂");
            loadText.setEnabled(false);
            readyText.setVisibility(View.VISIBLE);
            readyText.setText("停");
            readyText.setEnabled(false);
            return child;
        }

        lineText.setEnabled(true);
        loadText.setEnabled(true);
        readyText.setEnabled(true);
        if (entity.loadVehicle != null) {
            loadText.setVisibility(View.VISIBLE);
            loadText.setText(entity.loadVehicle.getVehicleCode());
            // Selected marks the slot holding the user's own vehicle, matched by myVehicleId.
            loadText.setSelected(entity.loadVehicle.getVehicleId() == myVehicleId);
        } else {
            // INVISIBLE rather than GONE keeps the empty slot's space, so the row layout stays
            // aligned.
            loadText.setVisibility(View.INVISIBLE);
        }
        if (entity.readyVehicle != null) {
            readyText.setVisibility(View.VISIBLE);
            readyText.setText(entity.readyVehicle.getVehicleCode());
            readyText.setSelected(entity.readyVehicle.getVehicleId() == myVehicleId);
        } else {
            readyText.setVisibility(View.INVISIBLE);
        }
        return child;
    }

    /**
     * <big><font color="red">123</font></big>
     *
     * @param count
     */
    private void updateQueueCount(int count) {
        String text = getString(R.string.queue_queueNumber, count);
        SpannableString spannable = new SpannableString(text);
        int start = 0;
        // Styles the first as many characters as the count has digits, e.g. 0 to 2 for 12; this
        // covers the number only when the string resource begins with it.
        int end = String.valueOf(count).length();
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#de0d0d")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.txt_size_huge_xxl)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        queueNumberText.setText(spannable);
    }

    /**
     * Holds one production line's display data: its code, state, the vehicle loading (status 3),
     * the vehicle ready (status 2) and its position in the server's line list.
     */
    class LoadReadyEntity {
        String lineCode;
        String id;
        int state;
        QueueVehicle loadVehicle;
        QueueVehicle readyVehicle;
        int index;

        public LoadReadyEntity(String lineCode, int state, int index) {
            this.lineCode = lineCode;
            this.state = state;
            this.index = index;
        }
    }
}
