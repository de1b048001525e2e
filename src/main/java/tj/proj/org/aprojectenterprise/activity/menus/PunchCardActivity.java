/*
 * Runs the check-in screen: it gets one location fix from the Baidu location SDK, centers a locked
 * map on it with a marker, and reverse-geocodes the point into an address. The punch button's
 * selected state works as its enable flag. It is set only once an address resolves, and it is
 * cleared for a cooldown after each submission. Tapping the button first asks for phone-state
 * permission, then posts the address, device id, remarks and coordinates to the server. One
 * callback handles both the submission and the check-in count fetched on create, told apart by
 * request code.
 */
package tj.proj.org.aprojectenterprise.activity.menus;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.User;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.toolbar.CustomToolbar;

public class PunchCardActivity extends CommonActivity
        implements BDLocationListener, OnGetGeoCoderResultListener, OnAjaxCallBack {
    @ViewInject(R.id.activity_punchCard_mapView)
    private MapView mMapView;
    @ViewInject(R.id.activity_punchCard_loadingView)
    private LinearLayout loadingGroup;
    @ViewInject(R.id.toolbar)
    private CustomToolbar toolbar;
    @ViewInject(R.id.activity_punchCard_punchTime)
    private TextView punchTimeText;
    @ViewInject(R.id.activity_punchCard_punchAddress)
    private TextView punchAddressText;
    @ViewInject(R.id.tv_count)
    private TextView tvCount;
    @ViewInject(R.id.activity_punchCard_notes)
    private EditText noteText;
    @ViewInject(R.id.activity_punchCard_punchBtn)
    private RelativeLayout punchBtn;
    @ViewInject(R.id.activity_punchCard_userIcon)
    private CircleImageView userIcon;
    @ViewInject(R.id.activity_punchCard_userName)
    private TextView userNameText;
    @ViewInject(R.id.activity_punchCard_punchCount)
    private TextView punchCountText;
    @ViewInject(R.id.anim_view_container)
    private LinearLayout animViewContainer;
    @ViewInject(R.id.scrollView)
    private ScrollView mScrollView;

    /**
     * Message posted after a submission to re-select the button; handleMessage does not look at
     * what, so any message delivered there re-selects it.
     */
    private final int MSG_KEY = 0x666;
    /**
     * Cooldown in milliseconds (5 × 1000 = 5000) between a submission and the button becoming
     * tappable again.
     */
    private final long COLLING_TIME = 5 * 1000L;

    private BaiduMap mBaiduMap;
    private GeoCoder coder;

    /**
     * Null until the first onReceiveLocation; punchCard dereferences it directly.
     */
    private LatLng currentLocation;
    /**
     * Null until onGetReverseGeoCodeResult runs, so the empty check in punchCard blocks submission
     * before that.
     */
    private String address;

    /**
     * Request codes passed to supportRequest and returned in onCallBack to tell the submission
     * response from the count response.
     */
    private static final int PUNCH_CARD_REQUEST = 0x102;
    private static final int PUNCH_CARD_COUNT_REQUEST = 0x101;

    /**
     * Created lazily by whichever request runs first and then shared; this activity is its
     * callback.
     */
    private ServerSupportManager manager;

    /**
     * Built on the first startAnimation call and reused afterwards, so it stays bound to the view
     * passed that first time.
     */
    private AnimatorSet animSet;

    /**
     * Limits the location permission request to the first onStart, so returning from another
     * screen does not ask again.
     */
    private boolean isFirstCheckPermission = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_card);
        // Fills every @ViewInject field and binds the @Event method; all view fields are null
        // before this call.
        x.view().inject(this);
        toolbar.setTitle("打卡签到");
        toolbar.setTextMenuText("记录");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves the navigation icon and the text menu, told apart by view
                // id; both stop the count animation before leaving or opening the statistics
                // screen.
                switch (v.getId()) {
                    case R.id.navigation_view:
                        stopAnimation();
                        onBackPressed();
                        break;
                    case R.id.text_menu_view:
                        stopAnimation();
                        Intent intent = new Intent(PunchCardActivity.this, PunchCardStatisticsActivity.class);
                        startActivity(intent);
                        break;
                    case R.id.icon_menu_view:
                        break;
                    default:
                        break;
                }
            }
        });
        // Handler for the post-punch cooldown message; onDestroy clears it.
        mHandler = new ActivityHandler(this);
        animViewContainer.setVisibility(View.GONE);
        initView();
    }

    private void initView() {
        // The current user's avatar and name fill the header; Picasso shows the default icon while
        // loading and on error.
        User user = mApplication.getMyself();

        Picasso.with(PunchCardActivity.this)
                .load(user.getAvatarUrl())
                .placeholder(R.mipmap.user_default_icon)
                .error(R.mipmap.user_default_icon)
                .resizeDimen(R.dimen.punch_user_icon_width, R.dimen.punch_user_icon_height)
                .centerInside()
                .into(userIcon);
        userNameText.setText(user.getName());
        //初始化地图控制器
        mMapView.setVisibility(View.GONE);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        UiSettings uiSettings = mBaiduMap.getUiSettings();
        // Zoom and pan are both disabled so the map stays fixed on the located point.
        uiSettings.setZoomGesturesEnabled(false); //禁止缩放
        uiSettings.setScrollGesturesEnabled(false); //禁止平移
        mBaiduMap.setOnMapTouchListener(null);
        //初始化GeoCode服务
        coder = GeoCoder.newInstance();
        // Reverse-geocode results come back asynchronously to onGetReverseGeoCodeResult on this
        // activity.
        coder.setOnGetGeoCodeResultListener(this);

        // Time shown is taken once, when the screen is built.
        punchTimeText.setText(Util.getNowTimeFormat("yyyy年MM月dd日 HH:mm"));
        // The count request goes out at once and does not wait for location.
        punchCardCount();
        // Button starts unselected; widgetClick ignores taps until an address is resolved.
        punchBtn.setSelected(false);
        noteText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The notes field sits inside the ScrollView, so the parent is told not to steal
                // touches while the finger is down, letting the field scroll its own text.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // On lift the parent may intercept again, so the page scrolls normally on
                        // later touches outside the field.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false lets the EditText still handle the event itself (cursor, focus,
                // text scrolling).
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isFirstCheckPermission) {
            // 16: 定位权限请求
            checkPermission(16, Manifest.permission.ACCESS_FINE_LOCATION);
            isFirstCheckPermission = false;
        }
    }

    @Override
    protected void onPermissionCheckResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 16:
                // Each request asks for a single permission, so only the first result is read.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                } else {
                    showSnakbar(toolbar, "开未开启定位权限，无法定位!");
                }
                break;
            case 17:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // After sending, the button is unselected and re-selected after COLLING_TIME,
                    // whatever the server answers; taps in those 5 s fail the isSelected check in
                    // widgetClick.
                    punchCard();
                    punchBtn.setSelected(false);
                    mHandler.sendEmptyMessageDelayed(MSG_KEY, COLLING_TIME);
                } else {
                    showSnakbar(toolbar, "未开启手机状态读取权限, 不能打卡!");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
            showSnakbar(toolbar, "未开启定位权限，无法定位!");
        } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
            showSnakbar(toolbar, "未开启手机状态读取权限, 不能打卡!");
        }
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Baidu MapView needs resume and pause passed on from the activity lifecycle.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters and stops the location client, destroys the geocoder, and drops pending
        // handler work so the delayed re-select and post-animation runnables do not touch views
        // after destroy.
        if (mLocClient != null) {
            mLocClient.unRegisterLocationListener(this);
            mLocClient.stop();
        }
        if (coder != null) coder.destroy();
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        mMapView.onDestroy();
    }

    @Override
    protected void onPermissionRequestCallBack(boolean isGranted) {
        if (isGranted) {
            startLocation();
        } else {
            showShortToast("请开启定位权限，这样才能正常使用打卡功能!");
        }
    }

    private ActivityHandler mHandler;

    /**
     * Holds the activity weakly and returns early once it has been collected; otherwise it
     * re-enables the punch button after the cooldown.
     */
    class ActivityHandler extends Handler {
        WeakReference<Activity> mActivity;

        public ActivityHandler(Activity activity) {
            this.mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mActivity.get() == null) {
                return;
            }
            punchBtn.setSelected(true);
        }
    }

    private boolean isShowingAnimation = false;
    private int count;

    private void showAnimView() {
        isShowingAnimation = true;
        punchBtn.setSelected(false);
        tvCount.setText(count + "");
        animViewContainer.setVisibility(View.VISIBLE);
        tvCount.startAnimation(createAnimation());
    }

    private ScaleAnimation createAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1f, 0, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatCount(0);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animViewContainer.setVisibility(View.GONE);
                        punchBtn.setSelected(true);
                        punchTimeText.setText(Util.getNowTimeFormat("yyyy年MM月dd日 HH:mm"));
                        isShowingAnimation = false;
                    }
                }, 2000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return scaleAnimation;
    }

    private LocationClient mLocClient;

    private void startLocation() {
        // Turns on the map's my-location layer before the client starts reporting.
        mBaiduMap.setMyLocationEnabled(true);
        // 申请定位sdk实例
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(this);

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); //设置高精度定位模式
        option.setOpenGps(true); //开启卫星定位
        // bd09ll coordinates match what the Baidu map expects, so the marker and camera line up
        // with the fix.
        option.setCoorType("bd09ll"); //设置坐标类型
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Stopped on the first callback, so the screen uses a single fix; a null location leaves
        // the loading view up and the button disabled.
        mLocClient.stop();
        if (location == null) return;

        mMapView.setVisibility(View.VISIBLE);
        loadingGroup.setVisibility(View.GONE);

        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 17 centered on the fix; with gestures disabled, the user cannot move off it.
        builder.zoom(17f).target(currentLocation);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.project_biao);
        OverlayOptions mOverlay = new MarkerOptions().position(currentLocation).icon(bitmapDescriptor);
        mBaiduMap.addOverlay(mOverlay);
        getAddressInfo();
    }

    private void getAddressInfo() {
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        reverseGeoCodeOption.location(currentLocation);
        // A false return means the request was not sent, so no callback will come; otherwise the
        // address arrives later in onGetReverseGeoCodeResult.
        boolean isGoted = coder.reverseGeoCode(reverseGeoCodeOption);
        if (!isGoted) {
            punchAddressText.setText("地址信息有误");
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // An empty address is replaced by failure text and the button stays unselected; only a
        // non-empty address enables punching.
        address = reverseGeoCodeResult.getAddress();
        if (TextUtils.isEmpty(address)) {
            address = "定位失败!";
        } else {
            punchBtn.setSelected(true);
        }
        punchAddressText.setText(address);
    }

    @Event(value = {R.id.activity_punchCard_punchBtn})
    private void widgetClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.activity_punchCard_punchBtn:
                // Selected works as the enable flag: taps before an address resolves or during the
                // cooldown are ignored.
                if (!punchBtn.isSelected()) return;
                // 17: 手机状态读取权限请求
                checkPermission(17, Manifest.permission.READ_PHONE_STATE);
                break;
        }
    }

    /**
     * 立即打卡
     */
    private void punchCard() {
        // Any zero or negative latitude or longitude, or an empty address, blocks the request.
        // currentLocation is still null until the first location fix, so a check-in before that
        // throws.
        if (currentLocation.longitude <= 0 || currentLocation.latitude <= 0 || TextUtils.isEmpty(address)) {
            showShortToast("位置信息有误!");
            return;
        }

        // Remarks are optional and sent as typed, even if empty.
        String remark = noteText.getText().toString();
        if (manager == null) manager = new ServerSupportManager(this, this);
        List<Parameter> params = new ArrayList<>();
        params.add(new Parameter("Address", address));
        params.add(new Parameter("DeviceId", getDeviceId_2()));
        params.add(new Parameter("Remarks", remark));
        params.add(new Parameter("Longitude", String.valueOf(currentLocation.longitude)));
        params.add(new Parameter("Latitude", String.valueOf(currentLocation.latitude)));
        // The request code PUNCH_CARD_REQUEST sends the response to the submission branch of
        // onCallBack.
        manager.supportRequest(Configuration.getPunchCardUrl(), params, true, getString(R.string.submitting), PUNCH_CARD_REQUEST);
    }

    private void punchCardCount() {
        if (manager == null) manager = new ServerSupportManager(this, this);
        // Sent with an empty parameter list; the server returns the count as the result's data.
        manager.supportRequest(Configuration.getPunchCardCountUrl(), new ArrayList<Parameter>(), true, getString(R.string.loading), PUNCH_CARD_COUNT_REQUEST);
    }

    @Override
    public void onCallBack(NetStatus status, String result, int requestCode) {
        // Network or HTTP failures are handled by HttpResponse, and nothing more runs for them.
        boolean isSuccess = HttpResponse(status, result, true);
        if (!isSuccess) return;
        // Both responses are parsed as BaseResult<Integer>; only the count response reads the data
        // field.
        BaseResult<Integer> baseResult = JSONUtil.fromJson(result, new TypeToken<BaseResult<Integer>>() {
        });
        if (baseResult == null) {
            showShortToast(R.string.failed_to_server);
            return;
        }
        // Stat 1 means success; any other stat shows the server's message and leaves the count
        // unchanged.
        if (baseResult.getStat() == 1) {
            if (PUNCH_CARD_REQUEST == requestCode) {
                showShortToast("打卡成功!");
                // The count is bumped locally rather than fetched again; e.g. a fetched count of 3
                // shows 4 after one successful punch, and the notes field is cleared for the next
                // entry.
                count++;
                punchCountText.setText(count + "");
                noteText.setText("");
                startAnimation(punchCountText);
            } else if (PUNCH_CARD_COUNT_REQUEST == requestCode) {
                count = baseResult.getData();
                punchCountText.setText(count + "");
            }
        } else {
            showShortToast(baseResult.getMsg());
        }
    }

    public void propertyValuesHolder(View target) {
        PropertyValuesHolder p6 = PropertyValuesHolder.ofFloat("scaleX", 0.4f, 2.0f, 0.4f);
        PropertyValuesHolder p7 = PropertyValuesHolder.ofFloat("scaleY", 0.4f, 2.0f, 0.4f);

        PropertyValuesHolder p8 = PropertyValuesHolder.ofFloat("scaleX", 0.4f, 1.5f, 0.4f);
        PropertyValuesHolder p9 = PropertyValuesHolder.ofFloat("scaleY", 0.4f, 1.5f, 0.4f);

        PropertyValuesHolder p10 = PropertyValuesHolder.ofFloat("scaleX", 0.4f, 1f);
        PropertyValuesHolder p11 = PropertyValuesHolder.ofFloat("scaleY", 0.4f, 1f);

        ObjectAnimator.ofPropertyValuesHolder(target, p6, p7, p8, p9, p10, p11).setDuration(500).start();
    }


    public void startAnimation(View target) {
        // Built once: X and Y scale together from 0.5 up to 2.0 and back to 0.5, then from 0.5 to
        // 1.0. setDuration on the set applies 600 ms to each child, so a run lasts about 1200 ms.
        if (animSet == null) {
            ObjectAnimator in1 = ObjectAnimator.ofFloat(target, "scaleX", 0.5f, 2.0f, 0.5f);
            ObjectAnimator in2 = ObjectAnimator.ofFloat(target, "scaleY", 0.5f, 2.0f, 0.5f);

            ObjectAnimator out1 = ObjectAnimator.ofFloat(target, "scaleX", 0.5f, 1.0f);
            ObjectAnimator out2 = ObjectAnimator.ofFloat(target, "scaleY", 0.5f, 1.0f);

            animSet = new AnimatorSet();
            animSet.play(in1).with(in2);
            animSet.play(out1).with(out2).after(in2);
            animSet.setDuration(600);
        }
        animSet.start();
    }

    private void stopAnimation() {
        // Does nothing if no punch has succeeded yet, because the set is only built then.
        if (animSet == null) return;
        animSet.cancel();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
