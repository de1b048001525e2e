/*
 * Runs as a started service that acts on the "intent_action" extra of each start intent: it logs
 * in with a phone and password, sets or clears the JPush alias, loads the unfinished
 * distributions, or quits the app. Network requests go through ServerSupportManager, which reports
 * back to onCallBack with the key given to the request; the key decides how the response is
 * parsed. A successful login fills in the application's shared user object and token, saves the
 * phone and encrypted password to preferences, and sends the outcome to NavigationActivity.
 * Setting the alias depends on that earlier login, because it reads the user's status and the
 * saved phone. A JPush timeout reported to gotResult re-queues the alias request on mHandler.
 */
package tj.proj.org.aprojectenterprise.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.activity.NavigationActivity;
import tj.proj.org.aprojectenterprise.entitys.BaseResult;
import tj.proj.org.aprojectenterprise.entitys.DistributionDetail;
import tj.proj.org.aprojectenterprise.entitys.NewBaseResult;
import tj.proj.org.aprojectenterprise.entitys.User;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.utils.PreferencesUtil;
import tj.proj.org.mobile.encrypt.EncryptUtil;

/**
 * Implements both callback interfaces so that this one instance can be handed to
 * ServerSupportManager and to JPush as the receiver of their results.
 */
public class AutoLoginService extends Service implements TagAliasCallback, OnAjaxCallBack {
    private static final String TAG = "AutoLoginService";
    private PreferencesUtil preferencesUtil;
    /**
     * Holds the credentials from the latest startLogin so that the asynchronous login response can
     * persist them; each new login request overwrites them.
     */
    private String mCurrentAccount;
    private String mCurrentAccountPwd;
    private ServerSupportManager serverSupport;
    /**
     * Request keys are passed to supportRequest and come back unchanged in onCallBack, which is
     * how the two response types are told apart.
     */
    private static final int KEY_LOGIN = 0x100;
    private static final int KEY_UNFINISHED_DISTRIBUTION = 0x101;
    /**
     * The message code for mHandler; the message's obj carries the alias string to set.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private AProjectApplication mApplication;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service is driven only by start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferencesUtil = new PreferencesUtil(this);
        serverSupport = new ServerSupportManager(this, this);
        mApplication = (AProjectApplication) getApplication();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent arrives when the system restarts a sticky service after killing it, and
        // there is then no action to carry out.
        if (null == intent)
            return START_NOT_STICKY;

        String intent_action = intent.getStringExtra("intent_action");
        if ("intent_action_autologin".equals(intent_action)) {
            String phone = intent.getStringExtra("phone");
            String pwd = intent.getStringExtra("pwd");
            startLogin(phone, pwd);
        } else if ("intent_start_push".equals(intent_action)) {
            setAliasAndTag();
        } else if ("intent_stop_push".equals(intent_action)) {
            exitAppCancelJpush();
        } else if ("intent_unfinished_distribution".equals(intent_action)) {
            getUnfinishedDistributions();
        } else if("intent_quit_app".equals(intent_action)) {
            Quit();
        }


        // Asks the system to recreate the service if it is killed, whatever the action was,
        // including an unrecognised one.
        return START_STICKY;
    }

    private void startLogin(String phone, String pwd) {
        // If either value is empty, no request is sent and no login result is broadcast.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
            return;
        }

        mCurrentAccount = phone;
        mCurrentAccountPwd = pwd;

        List<Parameter> params = new ArrayList<>();
        params.add(new Parameter("Account", phone));
        params.add(new Parameter("Password", pwd));
        params.add(new Parameter("PlatForm", "Android"));
        params.add(new Parameter("AccountType", "3"));

        serverSupport.supportRequest(Configuration.getLogin(), params, KEY_LOGIN);
    }

    private void getUnfinishedDistributions() {
        List<Parameter> params = new ArrayList<>();
        // Reads the user and company ids that the application holds, so this request is meaningful
        // only after a login has set them.
        params.add(new Parameter("UserId", mApplication.getUserId_2()));
        params.add(new Parameter("Type", "1"));
        params.add(new Parameter("CompanyId", String.valueOf(mApplication.getCurCompanyId())));
        serverSupport.supportRequest(Configuration.getUnSignedDistributionList(), params, KEY_UNFINISHED_DISTRIBUTION);
    }

    @Override
    public void onCallBack(NetStatus s, String result, int key) {
        if (key == KEY_LOGIN) {
            Message msg = Message.obtain();
            // the response carries the session token, so it is not logged
            Log.i(TAG, "Login response received.");
            if (s == NetStatus.state_success) {
                BaseResult<User> base = JSONUtil.fromJson(result, new TypeToken<BaseResult<User>>() {
                });
                if (base != null) {
                    switch (base.getStat()) {
                        case 0:
                            msg.what = ConstantSet.MSG_KEY_LOGIN_FAILED;//登录失败
                            break;
                        case 1:
                            User data = base.getData();
                            // Updates the existing user object field by field instead of replacing
                            // it; setting status to 1 is what later allows setAliasAndTag to
                            // register the alias.
                            User user = mApplication.getMyself();
                            user.setStatus(1);
                            user.setPhone(mCurrentAccount);
                            user.setId(data.getId());
                            user.setName(data.getName());
                            user.setAvatarUrl(data.getAvatarUrl());
                            user.setCompanyList(data.getCompanyList());
                            user.setCarNumber(data.getCarNumber());
                            user.setLatitude(data.getLatitude());
                            user.setLongitude(data.getLongitude());

                            mApplication.setMyself(user);
                            mApplication.setBaseToken(data.getToken());
                            mApplication.setUserId(data.getId());

                            // setAliasAndTag reads this saved phone and uses it as the push alias.
                            preferencesUtil.saveString("user_phone", mCurrentAccount);
                            try {
                                // The password is stored only in encrypted form; if encryption
                                // throws, the phone is still saved and success is still reported.
                                preferencesUtil.saveString("user_pwd", EncryptUtil.encryptPassword(mCurrentAccountPwd));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            msg.what = ConstantSet.MSG_KEY_LOGIN_SUC;//登录成功
                            break;
                        default:
                            break;
                    }
                } else {
                    msg.what = ConstantSet.MSG_KEY_LOGIN_FAILED;
                }
            } else {
                msg.what = ConstantSet.MSG_KEY_LOGIN_FAILED;
            }
            // Sends the result to NavigationActivity through the application's tab broadcast
            // manager, addressed by the activity's class name.
            mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), msg);
        } else if (key == KEY_UNFINISHED_DISTRIBUTION) {
            if (s == NetStatus.state_success) {
                NewBaseResult<DistributionDetail> base = JSONUtil.fromJson(result, new TypeToken<NewBaseResult<DistributionDetail>>() {
                });
                // The cache is replaced as a whole, by clearing it and then saving; a failed parse
                // or a stat other than 1 leaves the previous list in place.
                if (base != null && base.getStat() == 1) {
                    mApplication.getmIUnfinishedDistriImpl().clear();
                    mApplication.getmIUnfinishedDistriImpl().save(base.getData());
                }
            } else {
                Log.i(TAG, "获取未完成的配送失败！");
            }
        }
    }

    /**
     * Created without an explicit looper, so it is bound to the looper of the thread that
     * constructs the service; the JPush calls and the delayed retries run there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:// 调用JPush API设置Alias
                    Log.i(TAG, "Set alias in handler.");
                    // Resumes push first, so that setting the alias also turns push back on if it
                    // had been stopped.
                    JPushInterface.resumePush(getApplicationContext());
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj, null, AutoLoginService.this);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    private void setAliasAndTag() {
        User user = mApplication.getMyself();
        String phone = preferencesUtil.getString("user_phone", "");
        // Only a user marked logged in (status 1) gets an alias; otherwise the call does nothing.
        if (user.getStatus() == 1) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, phone));
        }
    }

    private void exitAppCancelJpush() {
        Log.i(TAG, "Set null alias.");
        JPushInterface.resumePush(getApplicationContext());
        // An empty alias clears the device's alias; the outcome is reported to gotResult just as
        // when setting one.
        JPushInterface.setAliasAndTags(getApplicationContext(),
                "", null, this);
    }

    @Override
    public void gotResult(int code, String s, Set<String> set) {
        switch (code) {
            case 0:
                Log.i(TAG, "Set tag and alias success");
                break;
            case 6002:
                // 延迟 60 秒来调用 Handler 设置别名
                Log.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                // s is the alias that was attempted, so the retry resends the same value; for
                // example, a timed-out clear with "" is retried as a clear 60 × 1000 = 60000 ms
                // later.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, s), 1000 * 60);
                break;
            default:
                Log.e(TAG, "Failed with errorCode = " + code);
        }
    }

    private void cancelAliasAndTag() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, ""));
    }

    private void Quit() {
        // Logout clears the data and stops the service before the process is killed, because
        // nothing after the kill runs.
        Logout();//清空数据，注销数据，销毁服务。
        killCurrentApp();//关闭app
    }

    private void Logout() {
        mApplication.clearData(true);
        stopSelf();
    }

    private void killCurrentApp() {
        // 结束后台进程后直接杀掉当前进程
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(getPackageName());
        // Kills this process; System.exit after it serves as a fallback to end the VM.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
