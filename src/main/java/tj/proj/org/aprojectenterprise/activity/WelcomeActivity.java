/*
 * Runs the splash screen, then checks the server for a newer APK before moving on to the
 * navigation screen. onCreate starts a fade animation. When it ends, the app either opens the
 * guide for a result or goes straight to the version check, which compares the installed package
 * version with the server's. A newer server build leads to an upgrade dialog, then a network
 * check, then a storage permission request, then a download through DownLoadFileService. For an
 * optional update the app moves on while the service downloads. For a forced update the screen
 * stays, shows progress received as broadcast messages and installs the APK when the download
 * completes.
 */
package tj.proj.org.aprojectenterprise.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.broadcast.ITabSendMsgListener;
import tj.proj.org.aprojectenterprise.entitys.ApkVersionInfo;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.nets.OnAjaxCallBack;
import tj.proj.org.aprojectenterprise.nets.ServerSupportManager;
import tj.proj.org.aprojectenterprise.services.AutoLoginService;
import tj.proj.org.aprojectenterprise.services.DownLoadFileService;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.utils.ConnectivityHelper;
import tj.proj.org.aprojectenterprise.utils.JSONUtil;
import tj.proj.org.aprojectenterprise.views.progress.DownloadProgressView;

/**
 * 欢迎界面Activity
 */
public class WelcomeActivity extends CommonActivity implements
        OnAjaxCallBack, ITabSendMsgListener {

    @ViewInject(R.id.anim_view)
    private View animView;
    @ViewInject(R.id.down_load_group)
    private RelativeLayout downLoadGroup;
    @ViewInject(R.id.down_progress)
    private DownloadProgressView downloadProgress;

    /**
     * Set only by the download-complete message in onMessageListener; both installApk paths on
     * this screen read it, so a tap on the progress circle before completion never reaches the
     * installer.
     */
    private String filePath;
    private ServerSupportManager serverSupport;
    /**
     * Starts true and changes only in onCallBack, when the server's minimum version is above the
     * local one; every "later", "quit", cancel and denial branch below checks it to choose between
     * going on to navigation and closing the app.
     */
    private boolean canCancel = true;                 //本次升级是否可以取消
    /**
     * Filled by checkAndUpdateVersion before the server request is sent, so onCallBack and
     * showTipDialog can read it without a null check.
     */
    private ApkVersionInfo mLocalVersion = null;      // 本地版本号
    private ApkVersionInfo mVersionFormServer = null; // 服务器端最新版本号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag is set before setContentView so the splash is laid out full screen from
        // the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        // Injection must come before the next lines, which use downloadProgress, and before
        // loadAnimation, which animates animView.
        x.view().inject(this);
        // The activity is both the context and the callback, so every response from this manager
        // comes back through onCallBack.
        serverSupport = new ServerSupportManager(this, this);
        loadAnimation();
        // Tapping the circle installs again only after a finished download, for example after the
        // user backed out of the system installer.
        downloadProgress.setCircleClick(new DownloadProgressView.ProgressCircleClick() {
            @Override
            public void onProgressCircleClick() {
                if (downloadProgress.isFinish()) {
                    installApk();
                }
            }
        });
    }

    @Override
    public void onCallBack(NetStatus netStatus, String json, int flag) {
        // Any failed check sends the user on to navigation, so a server problem never blocks
        // startup.
        if (!HttpResponse(netStatus, json, true)) {
            intoMainImmediately();
            return;
        }
        mVersionFormServer = JSONUtil.fromJson(json, ApkVersionInfo.class);
        if (mVersionFormServer == null) {
            showShortToast(R.string.welcome_check_update_failed);
            intoMainImmediately();
        } else {
            // mLocalVersion was set in checkAndUpdateVersion before this request was made, so it
            // is non-null here.
            int mlocalVersionCode = mLocalVersion.getVersionCode();
            int mServerVersionCode = mVersionFormServer.getVersionCode();
            int minVersionCode = mVersionFormServer.getMinimumVersion();
            // The product test passes only when both codes are nonzero with the same sign, so a
            // zero code on either side skips the update. Example: local 5, server 7, minimum 6
            // gives 5 >= 6 false, a forced update; with local 6 it is optional.
            if (mlocalVersionCode * mServerVersionCode > 0
                    && mServerVersionCode > mlocalVersionCode) {
                canCancel = (mlocalVersionCode >= minVersionCode);
                showTipDialog();
            } else {
                intoMainImmediately();
            }
        }
    }

    // 加载动画效果
    private void loadAnimation() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Screen size and density are stored on the application object for other code to read;
        // this happens before any other screen is shown.
        mApplication.setScreenHeight(displayMetrics.heightPixels);
        mApplication.setScreenWidth(displayMetrics.widthPixels);
        mApplication.setScreenDensity(displayMetrics.density);
        ObjectAnimator alpha = new ObjectAnimator();
        // Fades the splash view from 20% to full opacity over 4000 ms; the listener's end callback
        // drives everything that follows.
        alpha = ObjectAnimator.ofFloat(animView, "alpha", 0.2f, 1f)
                .setDuration(4000);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag defaults to true, so the guide is shown until a false value is stored;
                // its result comes back to onActivityResult with request code 1.
                if (getPreferencesUtil().getBoolean(
                        "is_show_guide_view2.5.0", true)) {
                    Intent guideIntent = new Intent(
                            WelcomeActivity.this,
                            GuideActivity.class);
                    startActivityForResult(guideIntent, 1);
                } else {
                    checkAndUpdateVersion();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

        });
        alpha.start();
    }

    //数据预加载
    private void preLoadData() {
        Intent tIntent = new Intent(WelcomeActivity.this, AutoLoginService.class);
        startService(tIntent);
    }

    //立即跳转进入导航页
    private void intoMainImmediately() {
        // Starts AutoLoginService before navigation; finish removes the splash so Back from
        // navigation does not return here.
        preLoadData();
        Intent intent = new Intent(WelcomeActivity.this, NavigationActivity.class);
        startActivity(intent);
        finish();
    }

    //稍后进入导航页
    private void intoMainLaterOn() {
        // Waits 200 ms before leaving; the Handler is created on the calling thread, here the main
        // thread, so the Runnable runs there.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                intoMainImmediately();
            }
        }, 200);
    }

    private void checkAndUpdateVersion() {
        // 获取本地版本号
        mLocalVersion = getLocalVersion();
        // 获取服务器版本号
        getVersionFromServer();
    }

    //获取本地版本号
    private ApkVersionInfo getLocalVersion() {
        ApkVersionInfo info = new ApkVersionInfo();
        try {
            // If the package cannot be found, the trace is printed and info is returned with
            // whatever defaults ApkVersionInfo has.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            info.setVersionName(packageInfo.versionName);
            info.setVersionCode(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    //获取服务器版本号
    private void getVersionFromServer() {
        // The last argument, 1, is the flag handed back to onCallBack, which does not read it.
        serverSupport.supportGetterWithoutEncryptionRequest(
                Configuration.getUpdateVersionUrl(), new ArrayList<>(),
                false, null, 1);
    }

    //显示提示框
    private void showTipDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(this);
        // Outside touches are ignored, but Back still cancels the dialog, and onCancel then
        // follows the same later-or-quit rule as the negative button.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (canCancel) {
                    intoMainLaterOn();
                } else {
                    finish();
                }
            }
        });
        // The negative button reads "later" for an optional update and "quit" for a forced one,
        // and the message resource is chosen the same way.
        String btnText = getString(canCancel ? R.string.dialog_btn_later : R.string.dialog_btn_quite);
        String message;
        if (canCancel) {
            message = getString(R.string.welcome_dialog_content01,
                    mLocalVersion.getVersionName(), mVersionFormServer.getVersionName());
        } else {
            message = getString(R.string.welcome_dialog_content02,
                    mLocalVersion.getVersionName(), mVersionFormServer.getVersionName());
        }
        confirmDialog.showDialog(getString(R.string.welcome_dialog_title), message, mVersionFormServer.getUpdateContent(),
                getString(R.string.dialog_btn_upgrade), btnText, new ConfirmDialog.OnDialogBtnClickListener() {
                    @Override
                    public void onDialogBtnClick(boolean comfirm) {
                        if (comfirm) {
                            checkNet();
                            return;
                        }
                        if (canCancel) {
                            intoMainLaterOn();
                        } else {
                            finish();
                        }
                    }
                });
    }

    //检查网络
    private void checkNet() {
        // Type -1 stops with a snackbar and the user stays on this screen. Type 1 goes straight to
        // the permission request. Any other type first asks the user to confirm.
        int state = ConnectivityHelper.getAPNType(this);
        if (state == -1) {
            showSnakbar(animView, R.string.network_exception);
        } else if (state != 1) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this);
            confirmDialog.showDialog(getString(R.string.welcome_dialog_content04),
                    getString(R.string.dialog_btn_continue), getString(R.string.dialog_btn_cancel),
                    new ConfirmDialog.OnDialogBtnClickListener() {
                        @Override
                        public void onDialogBtnClick(boolean comfirm) {
                            if (comfirm) {
                                // Request code 16 is the one onPermissionCheckResult handles.
                                checkPermission(16, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            } else if (canCancel) {
                                intoMainLaterOn();
                            } else {
                                finish();
                            }
                        }
                    });
        } else {
            checkPermission(16, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

    }

    @Override
    protected void onPermissionCheckResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 16) {
            // Only one permission was requested, so the first entry of grantResults decides the
            // outcome.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downLoadAPK();
            } else {
                showSnakbar(animView, "未开启SD Card读写权限，版本升级失败。");
                if (canCancel) {
                    intoMainLaterOn();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(String permission) {
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
            showSnakbar(animView, "未开启SD Card读写权限，不能进行版本升级。");
        }
        // Shows a snackbar for the storage permission and returns true for every permission.
        return true;
    }

    private void downLoadAPK() {
        Intent downIntent =
                new Intent(WelcomeActivity.this, DownLoadFileService.class);
        // The service gets only the APK name from the server's reply.
        downIntent.putExtra("ApkName", mVersionFormServer.getApkName());
        if (canCancel) {
            // Optional update: the service downloads in the background while this screen leaves
            // for navigation after the short delay.
            downIntent.setAction("intent_start_download");
            intoMainLaterOn();
        } else {
            // Forced update: the progress view is shown, and this activity registers with the tab
            // broadcast manager so the service's messages reach onMessageListener; onDestroy
            // removes it again.
            downLoadGroup.setVisibility(View.VISIBLE);
            downIntent.setAction("intent_start_download_activity");
            mApplication.getTabBroadcastManager().addMsgListener(this);
        }
        startService(downIntent);

    }

    @Override
    public void onMessageListener(Message msg) {
        switch (msg.what) {
            // What 0 carries is a percentage in arg1. What 1 marks is completion, with the saved
            // APK path in obj. What 2 is a failed download, which ends the forced update.
            case 0:
                downloadProgress.setProgress(msg.arg1);
                break;
            case 1:
                downloadProgress.setProgress(100);
                filePath = (String) msg.obj;
                installApk();
                break;
            case 2:
                showShortToast("下载失败，版本升级失败。");
                // Reached only on the forced path, since only that path registers the listener, so
                // a failed download closes the app without going on to navigation.
                finish();
                break;
        }
    }

    // 安装app
    private void installApk() {
        installApk(this, filePath);
    }

    // 安装app: also offered by DownLoadFileService when an optional update has downloaded
    public static void installApk(Context context, String filePath) {
        // FLAG_ACTIVITY_NEW_TASK is required because this static method can be called with a
        // non-Activity context, such as a service.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri apkUri;
        //判断版本大于等于7.0
        if (Build.VERSION.SDK_INT >= 24) {
            //与清单文件中配置的authorities一致
            apkUri = FileProvider.getUriForFile(context, "com.toogps.distributionsystem" + ".fileprovider", new File(filePath));
            // Grants the installer read access to the content URI; without it, API 24 and above
            // reject the file.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Below API 24 a plain file URI is accepted.
            apkUri = Uri.fromFile(new File(filePath));
        }
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplication.getTabBroadcastManager().removeMsgListenter(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the guide. RESULT_OK continues to the version check, RESULT_CANCELED closes
        // the app, and any other code leaves the splash as it is.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                checkAndUpdateVersion();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }
}
