package tj.proj.org.aprojectenterprise.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.login.LoginActivity;
import tj.proj.org.aprojectenterprise.broadcast.ITabSendMsgListener;
import tj.proj.org.aprojectenterprise.database.impl.IOfflineDataImpl;
import tj.proj.org.aprojectenterprise.entitys.BaseCompany;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.MessageEntity;
import tj.proj.org.aprojectenterprise.entitys.NotReadCount;
import tj.proj.org.aprojectenterprise.entitys.User;
import tj.proj.org.aprojectenterprise.fragments.BaseFragment;
import tj.proj.org.aprojectenterprise.fragments.FragmentFactory;
import tj.proj.org.aprojectenterprise.fragments.MessageFragment;
import tj.proj.org.aprojectenterprise.fragments.MineFragment;
import tj.proj.org.aprojectenterprise.fragments.OperationFragment;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.services.AutoLoginService;
import tj.proj.org.aprojectenterprise.services.DriverService;
import tj.proj.org.aprojectenterprise.services.UploadOfflineDataService;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.PreferencesUtil;
import tj.proj.org.aprojectenterprise.utils.Util;
import tj.proj.org.aprojectenterprise.views.indecator.CustomViewPager;
import tj.proj.org.aprojectenterprise.views.indecator.IconPagerAdapter;
import tj.proj.org.aprojectenterprise.views.indecator.TabPageIndicator;
import tj.proj.org.mobile.encrypt.EncryptUtil;

/**
 * 主界面
 * 该界面包含3个Fragment，分别是信息Fragment，应用Fragment，我的Fragment
 */
public class MainActivity extends CommonActivity implements ITabSendMsgListener,
        FragmentFactory.FragmentCallBack, OnAjaxCallBack {
    // 切换tab的三个图片
    private int[] tabIconIds = {R.drawable.tab01_textview_selector,
            R.drawable.tab02_textview_selector, R.drawable.tab03_textview_selector};
    // 切换tab的三个标题
    private String[] tabTitles = {"消息", "应用", "我的"};

    protected AProjectApplication mApplication;
    private CustomViewPager mViewPager;

    // 上次按返回键的时间
    private long lastBackTime;

    // 存储Fragment
    private Fragment[] fragments;

    private TabPageIndicator indicator;

    private FragmentManager manager;

    private PreferencesUtil preferencesUtil;

    private int messageNotReadCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        preferencesUtil = new PreferencesUtil(this);
        mApplication = (AProjectApplication) getApplication();
        manager = getSupportFragmentManager();
        // 将该activity入栈
        mApplication.getActivityStackManager().pushActivity(this);
        // 添加广播监听，监听Fragment向MainActivity发送的消息
        mApplication.getTabBroadcastManager().addMsgListener(this);
        // 初始化一个Fragment的数组
        fragments = new Fragment[tabTitles.length];

        GoogleMusicAdapter adapter = new GoogleMusicAdapter(
                getSupportFragmentManager());
        mViewPager = (CustomViewPager) findViewById(R.id.fragment_container);
        mViewPager.setAdapter(adapter);
        mViewPager.setScanScroll(false);

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The second argument is passed through to the indicator; its meaning lives in
        // TabPageIndicator.
        indicator.setViewPager(mViewPager, 2);
        indicator.setOnTabReselectedListener(new TabPageIndicator.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int tabPosition) {
                Log.i("MainActivity", "onTabReselected().");
                // Tabs 0 and 1 need a session: with no login (0) they open the login screen, and
                // while logging in (2) they only show a toast. The Mine tab (2) and the failed
                // state (-1) always switch directly.
                switch (mApplication.getMyself().getStatus()) {
                    /**
                     * 0： 未登录 1：已登录 2：正在登录 -1：登录失败 如果当前登录状态是未登录，点击消息和应用菜单，
                     * 则跳转到登录界面；如果正在登录，则提示稍后；否则直接切换到点击的tab
                     */
                    case 0:
                        if (isNeedCheck(tabPosition)) {
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            // 546 is the request code for this login screen; its result is not
                            // handled in this class, since a login success arrives as message 16.
                            startActivityForResult(intent, 546);
                        } else {
                            indicator.setCurrentItem(tabPosition);
                        }
                        break;
                    case -1:
                        indicator.setCurrentItem(tabPosition);
                        break;
                    case 1:
                        indicator.setCurrentItem(tabPosition);
                        break;
                    case 2:
                        if (isNeedCheck(tabPosition)) {
                            Toast.makeText(MainActivity.this, "正在登录，请稍后...", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            indicator.setCurrentItem(tabPosition);
                        }
                        break;
                }
            }
        });

        // 开启自动登录服务
        startAutoLoginService("intent_action_autologin");
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * @param action 传递action的参数类型，如果是自动登录服务的，则开启自动登录；
     *               如果是停止推送，则传递intent_stop_push；如果是退出应用，
     *               则传递intent_quit_app。
     */
    private void startAutoLoginService(String action) {
        Intent service = new Intent(this, AutoLoginService.class);
        if (!TextUtils.isEmpty(action)) {
            service.putExtra("intent_action", action);
        }
        // Other actions such as stop push or quit carry only the action extra. The stored password
        // is opened with the Keystore key before it is passed on; if that throws, the service
        // starts without a pwd extra.
        if (action.equals("intent_action_autologin")) {
            service.putExtra("phone", preferencesUtil.getString("user_phone", ""));
            // 获取SharedPreferences里存储的密码，进行解密
            String strPwd = preferencesUtil.getString("user_pwd", "");
            String userPwd = null;
            try {
                userPwd = EncryptUtil.decryptPassword(strPwd);
                service.putExtra("pwd", userPwd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startService(service);
    }

    /**
     * 开启DriverService，传递action类型，如：开启位置
     * 停止位置，开启排队，停止排队等
     *
     * @param action
     */
    private void startDriverService(String action) {
        Intent intent = new Intent(this, DriverService.class);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        startService(intent);
    }

    /**
     * 开启上传服务，如果有离线的数据没有上传，则自动上传到服务器
     *
     * @param action 传递action的类型
     */
    private void startUploadOfflineService(String action) {
        Intent intent = new Intent(this, UploadOfflineDataService.class);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        startService(intent);
    }


    /**
     * Two presses within 3000 ms quit the app. For example, presses at t=10000 and t=12500 give a
     * gap of 2500 and quit. The first press only records its time and shows the hint.
     */
    @Override
    public void onBackPressed() {
        // 本次点击时间
        long currentTime = System.currentTimeMillis();
        // 两次时间间隙
        long durationTime = currentTime - lastBackTime;
        // 如果间隙小于3秒，则退出程序
        if (durationTime < 3000) {
            // Location and push are stopped only for a logged-in user (status 1); quit is sent in
            // every case.
            if (mApplication.getMyself().getStatus() == 1) {
                startDriverService("intent_action_stop_location");
                startAutoLoginService("intent_stop_push");
            }
            startAutoLoginService("intent_quit_app");
        } else {
            Toast.makeText(MainActivity.this, "再次按返回键退出" + getString(R.string.app_name),
                    Toast.LENGTH_LONG).show();
            lastBackTime = currentTime;
        }
    }

    @Override
    public void onMessageListener(Message message) {
        switch (message.what) {
            case ConstantSet.MSG_KEY_LOGIN_SUC:// 登录成功
                Log.i("MainActivity", "登录成功");
                // 登录成功，可以横向切换菜单
                mViewPager.setScanScroll(true);
                // 加载应用菜单 (先于下面的驾驶员判断和我的页面：第一个企业成为当前企业)
                OperationFragment operFrag = (OperationFragment) fragments[1];
                if (operFrag != null) {
                    Log.i("MainActivity", "MainActivity onMessageListener()-->登录成功，加载应用菜单");
                    operFrag.loadOperationMenu();
                }
                // 如果当前用户是驾驶员身份，则开启定位服务
                BaseCompany company = mApplication.getMyself().getCurCompany();
                // Location and vehicle queue services start only after the permission result for
                // request code 16 arrives in onPermissionCheckResult.
                if (company != null && company.getIsDriver() == 1) {
                    // 请求定位权限
                    checkPermission(16, "android.permission.ACCESS_FINE_LOCATION");
                }
                // 开启推送
                startAutoLoginService("intent_start_push");
                // 登录成功后检查消息是否未读
                checkNumOfUnreadMessage();
                checkOfflineDataFromDb();
                // 刷新我的Fragment数据
                MineFragment mineFragment = (MineFragment) fragments[2];
                if (mineFragment != null) {
                    mineFragment.refreshFragment();
                }
                // 切换到应用页面
                if (mViewPager.getCurrentItem() != 1) {
                    indicator.setCurrentItem(1);
                }
                break;
            case ConstantSet.MSG_KEY_LOGIN_FAILED:// 登录失败
                User user = mApplication.getMyself();
                // An empty user id means no session existed, so a failed auto login leaves the
                // state untouched and shows nothing.
                if (Util.isEmpty(user.getId())) {
                    return;
                }
                // Status -1 lets every tab be opened, as the reselect handler shows, so the app
                // stays usable offline.
                user.setStatus(-1);
                mApplication.setMyself(user);
                Toast.makeText(this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
                mViewPager.setScanScroll(true);
                MineFragment mFragment = (MineFragment) fragments[2];
                if (mFragment != null) {
                    mFragment.refreshFragment();
                }
                OperationFragment operFrag002 = (OperationFragment) fragments[1];
                if (operFrag002 != null) {
                    Log.i("MainActivity", "自动登录失败，加载应用菜单");
                    operFrag002.loadOperationMenu();
                }
                break;
            case ConstantSet.MSG_KEY_LOGOUT:// 用户登出
                Log.i("MainActivity", "MainActivity onMessageListener()-->用户登出！");
                // 登出后，不可以横向切换菜单
                mViewPager.setScanScroll(false);
                // 切换到我的页面
                if (indicator != null) {
                    indicator.setCurrentItem(2);
                    indicator.setUnReadCount(0, 0);
                    indicator.setUnReadCount(1, 0);
                }
                // Each BaseFragment drops its own login data. Tabs not yet created are null and
                // are skipped.
                for (int i = 0; i < fragments.length; i++) {
                    Fragment fragment = fragments[i];
                    if (fragment != null && fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).clearLoginData();
                    }
                }
                // 退出登录后停止定位服务
                startDriverService("intent_action_stop_location");
                // 退出登录后停止排队接单服务
                startDriverService("intent_action_stop_vehicle_queue");
                // 退出登录后，停止推送
                startAutoLoginService("intent_stop_push");

                // 取消应用角标
                ShortcutBadger.applyCount(MainActivity.this, 0);
                break;
            case ConstantSet.MSG_KEY_RECIEVE_MESSAGE:// 收到未读消息
                MessageEntity messageEntity = (MessageEntity) message.obj;
                ShowNotReadMsgTips(messageEntity);
                break;
            case ConstantSet.MSG_KEY_RECIEVE_MENU_MESSAGE:
                if (indicator != null) {
                    // 根据arg1确定是否显示应用tab的红点
                    indicator.showHideRedPoint(1, message.arg1 > 0 ? true : false);
                }
                break;
            case ConstantSet.MSG_KEY_READ_MESSAGE:
                if (message.arg1 > 0) {
                    // 刷新消息列表
                    MessageFragment msgFragment = (MessageFragment) fragments[0];
                    if (msgFragment != null) {
                        msgFragment.refreshMsgList(message.arg1);
                    }
                }
                // 更新消息未读数量-1
                messageNotReadCount -= 1;
                indicator.setUnReadCount(0, messageNotReadCount);
                ShortcutBadger.applyCount(this, messageNotReadCount);
                break;
            case ConstantSet.MSG_KEY_READ_MUTIL_MESSAGE:
                // 未读消息数量减去arg2
                if (message.arg2 > 0) {
                    messageNotReadCount -= message.arg2;
                    indicator.setUnReadCount(0, messageNotReadCount);
                    ShortcutBadger.applyCount(this, messageNotReadCount);
                }
                break;
            case ConstantSet.MSG_KEY_SHOW_OPERATION_TIP:
                // 新订单 直接显示红点
                if (indicator != null) {
                    indicator.showHideRedPoint(1, true);
                }
                break;
            case ConstantSet.MSG_KEY_SLIDING_CONTROL:
                // 设置是否可以横向切换菜单
                mViewPager.setScanScroll(message.arg1 == 1 ? true : false);
                break;
            case ConstantSet.MSG_KEY_UPDATE_COMPANY_INFO:
                // 刷新我的
                mineFragment = (MineFragment) fragments[2];
                if (mineFragment != null) {
                    mineFragment.refreshFragment();
                }
                break;
            case ConstantSet.MSG_KEY_UPDATE_OPERATION:
                // 企业入驻成功，刷新应用
                operFrag = (OperationFragment) fragments[1];
                if (operFrag != null) {
                    Log.i("MainActivity", "MainActivity onMessageListener()-->企业入驻成功，加载应用菜单");
                    operFrag.loadOperationMenu();
                }
                break;
        }
    }

    @Override
    protected void onPermissionCheckResult(int reqCode, String[] permissions, int[] grantResults) {
        if (reqCode == 16) {
            // 如果允许定位权限，开启定位服务和排队服务
            // 如果不允许定位权限，则进行提示
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDriverService("intent_action_start_location");
                startDriverService("intent_action_start_vehicle_queue");
            } else {
                showSnakbar(mViewPager, "未开启定位权限，定位失败!");
            }
        }
    }

    /**
     * This always returns true after showing the snackbar, for the location permission and for any
     * other permission.
     */
    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        if ("android.permission.ACCESS_FINE_LOCATION".equals(permission)) {
            showSnakbar(mViewPager, "未开启定位权限，不能定位!");
        }
        return true;
    }


    /**
     * 检查SQLite数据库是否有离线数据
     */
    private void checkOfflineDataFromDb() {
        IOfflineDataImpl iOfflineDao = new IOfflineDataImpl(this);
        long count = iOfflineDao.getCount();
        if (count > 0) {
            startUploadOfflineService(ConstantSet.INTENT_START_UPLOAD_OFFDATA);
        }
    }

    /**
     * 检查消息是否未读
     */
    private void checkNumOfUnreadMessage() {
        ServerSupportManager supportManager = new ServerSupportManager(this, this);
        List<Parameter> parameters = new ArrayList<Parameter>();
        // SysType 3 is sent as the server expects. The reply is handled by onCallBack on this
        // activity.
        parameters.add(new Parameter("SysType", "3"));
        supportManager.supportRequest(Configuration.getMessagesNotReadUrl(), parameters);
    }

    /**
     * 更新消息通知
     *
     * @param message 接收到的消息
     */
    private void ShowNotReadMsgTips(MessageEntity message) {
        // The count rises by one for each pushed message and is then mirrored on the Messages tab
        // badge and the launcher icon's.
        messageNotReadCount = messageNotReadCount + 1;
        indicator.setUnReadCount(0, messageNotReadCount);
        ShortcutBadger.applyCount(this, messageNotReadCount);
        // 向消息界面发送通知
        MessageFragment fragment = (MessageFragment) fragments[0];
        if (fragment != null) {
            fragment.addMsg(message);
        }
    }

    @Override
    public void onFragmentCallBack(Message msg) {
        switch (msg.what) {
            case 0:
                // 更新未读消息
                messageNotReadCount = msg.arg1;
                indicator.setUnReadCount(msg.what, msg.arg1);
                ShortcutBadger.applyCount(this, messageNotReadCount);
                break;
            // Switching to the Mine tab and disabling swipes mirrors the logout handling in case
            // 18.
            case 256:
                if (indicator != null) {
                    indicator.setCurrentItem(2);
                }
                if (mViewPager != null) {
                    mViewPager.setScanScroll(false);
                }
                break;
        }
    }

    /**
     * Activity重新开始时获取焦点
     */
    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    /**
     * Activity暂停时失去焦点
     */
    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The listener is unregistered so that broadcasts no longer reach this destroyed activity,
        // and the activity is popped from the stack it was pushed onto in onCreate.
        super.onDestroy();
        // 删除MainActivity与fragment之间的广播
        mApplication.getTabBroadcastManager().removeMsgListenter(this);

        mApplication.getActivityStackManager().popActivity(this);
    }

    /**
     * Leaving the super call out means the support FragmentManager writes no fragment state into
     * the bundle, so after process death the pager rebuilds all three tabs fresh through getItem
     * and the fragments array stays consistent with what is shown.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用父类方法，不保存碎片状态
    }

    @Override
    public void onCallBack(NetStatus stat, String msg, int action) {
        if (stat != NetStatus.state_success) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        // A null parse result is ignored silently. The badge is updated only when stat is 1 and
        // the count is above zero, so a zero count leaves the old badge in place.
        BaseResult<NotReadCount> baseResult = JSONUtil.fromJson(msg, new TypeToken<BaseResult<NotReadCount>>() {
        });
        if (baseResult == null)
            return;
        if (baseResult.getStat() == 1) {
            NotReadCount notReadCount = baseResult.getData();
            messageNotReadCount = notReadCount.getCount();
            if (messageNotReadCount > 0) {
                indicator.setUnReadCount(0, messageNotReadCount);
                ShortcutBadger.applyCount(this, messageNotReadCount);
            }
        }
    }

    /**
     * Only tab 0 (Messages) and tab 1 (Apps) require a login.
     */
    private boolean isNeedCheck(int position) {
        return position == 1 || position == 0;
    }

    // 适配器
    class GoogleMusicAdapter extends FragmentPagerAdapter implements
            IconPagerAdapter {

        FragmentManager fm;

        public GoogleMusicAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Fragments are created lazily and cached; until a tab is first instantiated its slot
            // stays null, which is why every message handler null-checks the slot before using it.
            Fragment fragment = fragments[position % tabTitles.length];
            if (fragment == null) {
                fragment = FragmentFactory.createFragment(position);
                fragments[position % tabTitles.length] = fragment;
            }
            return fragment;
        }

        /**
         * Hiding instead of removing keeps each fragment attached and its view alive, so the
         * entries cached in fragments keep pointing at live instances that can be messaged at any
         * time.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 只隐藏Fragment，不销毁
            fm.beginTransaction().hide((Fragment) object)
                    .commitAllowingStateLoss();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The position is wrapped by the tab count so it always maps to one of the three
            // cached slots; with getCount returning 3 the wrap never changes the value.
            Fragment fragment = (Fragment) super.instantiateItem(container,
                    position % tabTitles.length);
            // A page scrolled away was only hidden by destroyItem, so it has to be shown again
            // here or the tab would appear blank.
            if (fragment.isHidden()) {
                fm.beginTransaction().show(fragment).commitAllowingStateLoss();
            }

            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position % tabTitles.length].toUpperCase();
        }

        @Override
        public int getIconResId(int index) {
            return tabIconIds[index];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}
