/*
 * Base activity that puts each instance on the application's activity stack in onCreate and takes
 * it off in onDestroy. It also provides shared helpers: toasts, snackbars, status bar tinting,
 * hiding the soft keyboard, WeChat web-page sharing, and server-response handling that forces a
 * new login when the user is reported offline. On Android 6.0 and later, permission requests go
 * through PermissionActivity, started for a result. That result, or an immediate grant on older
 * systems, passes through dispatchPermissionCallBack, which sends it either to the built-in
 * phone-call flow or to the subclass hook. The call flow stores the numbers, raises
 * isPhonePermissionRequest and asks for CALL_PHONE. It then picks a number and confirms before
 * dialing.
 */
package tj.proj.org.aprojectenterprise.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.File;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.login.LoginActivity;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.uis.dialogs.ConfirmDialog;
import tj.proj.org.aprojectenterprise.uis.dialogs.PlayTelConfirmDialog;
import tj.proj.org.aprojectenterprise.utils.ConnectivityHelper;
import tj.proj.org.aprojectenterprise.utils.ImageUtil;
import tj.proj.org.aprojectenterprise.utils.PermissionUtil;
import tj.proj.org.aprojectenterprise.utils.PreferencesUtil;
import tj.proj.org.aprojectenterprise.utils.Util;

public abstract class CommonActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Replaced in onCreate with the runtime subclass's simple name, so each subclass logs under
	 * its own name.
	 */
	protected String TAG = ""; // 日志

	protected AProjectApplication mApplication; // 自定义Application对象

	/**
	 * onActivityResult matches this code to handle the result of the LoginActivity screen started
	 * by toLoginActivity.
	 */
	protected static final int LOGIN_REQUEST_CODE = 0x222; // 登录返回码

	protected int count_per_page = 15; // 分页显示

	/**
	 * 6.0权限管理
	 */
	private PermissionUtil permissionUtil;
	/**
	 * Differs from LOGIN_REQUEST_CODE (0x501 vs 0x222), so onActivityResult can tell a
	 * PermissionActivity result from a login result.
	 */
	private final int PERMISSION_REQUEST_CODE = 0X501;
	/**
	 * True only between requestPhonePermission and phonePermissionRequest, which resets it. While
	 * it is true, permission results go to the phone flow instead of onPermissionRequestCallBack.
	 */
	private boolean isPhonePermissionRequest = false;
	/**
	 * Set by requestPhonePermission and read by playPhone() after the permission result arrives,
	 * because the request is asynchronous.
	 */
	protected String tel;
	protected String shortTel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = getClass().getSimpleName();
		mApplication = (AProjectApplication) getApplication();
		// Paired with popActivity in onDestroy. Subclasses must call super.onCreate so that
		// mApplication is set before any helper uses it.
		mApplication.getActivityStackManager().pushActivity(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 启动权限申请程序
	 */
	@SuppressLint("NewApi")
	protected void requestPermission(@NonNull String... targetPermissions) {
		// 小于6.0 或者没有权限申请 或者没有申请目标权限 不会发生权限申请
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || targetPermissions == null
				|| targetPermissions.length == 0) {
			// Below API 23, permissions are granted at install time, so the request is reported as
			// granted right away, within this call.
			dispatchPermissionCallBack(true);
			return;
		} else {
			if (permissionUtil == null) // 获取权限控制类
				permissionUtil = new PermissionUtil(this);
			// When permissionSet returns true, the answer arrives later through onActivityResult
			// with PERMISSION_REQUEST_CODE. Otherwise execution falls through and the request is
			// reported as granted at once.
			if (permissionUtil.permissionSet(targetPermissions)) {
				startPermissionActivity(targetPermissions);
				return;
			}
		}
		// 代码走到这里，说明，权限申请的条件不满足。
		dispatchPermissionCallBack(true);
	}

	/**
	 * 启动权限申请界面
	 */
	private void startPermissionActivity(@NonNull String... targetPermissions) {
		Intent intent = new Intent(this, PermissionActivity.class);
		// PermissionActivity receives the whole permission array under this extra key.
		intent.putExtra("tj.project.permission.request", targetPermissions);
		startActivityForResult(intent, PERMISSION_REQUEST_CODE);
	}

	/**
	 * 返回拦截，判断是不是统一拦截 否则自行处理
	 */
	protected void dispatchPermissionCallBack(boolean isPermission) {
		// Only one destination gets each result: the phone flow while a call is pending, otherwise
		// the subclass hook.
		if (isInterceptPermissionCallBack()) {
			phonePermissionRequest(isPermission);
		} else {
			onPermissionRequestCallBack(isPermission);
		}
	}

	/**
	 * 电话是否允许
	 */
	private void phonePermissionRequest(boolean isPermission) {
		if (!isPermission) {
			showShortToast("需要拨打电话权限才能正常使用该功能!");
		} else {
			playPhone();
		}
		// Reset after every phone result, granted or not, so later permission results reach
		// onPermissionRequestCallBack again.
		isPhonePermissionRequest = false;
	}

	/**
	 * 判断权限的回调是否需要拦截
	 */
	protected boolean isInterceptPermissionCallBack() {
		return isPhonePermissionRequest;
	}

	/**
	 * 子类重写该方法，用户获得权限检验结果
	 */
	protected void onPermissionRequestCallBack(boolean isPermission) {
	};

	/**
	 * 请求指定权限
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public final void checkPermission(int requestCode, String... permissions) {
		// The system reports results through onRequestPermissionsResult and
		// onPermissionCheckResult with this requestCode, not through onActivityResult and
		// dispatchPermissionCallBack.
		ActivityCompat.requestPermissions(this, permissions, requestCode);
	}

	/**
	 * 权限请求结果回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		onPermissionCheckResult(requestCode, permissions, grantResults);
	}

	/**
	 * 子类重写该方法，用于获取权限检验结果
	 */
	protected void onPermissionCheckResult(int requestCode, String[] permissions, int[] grantResults) {
	};

	/**
	 * 询问是否禁用了权限的弹窗
	 */
	@Override
	public boolean shouldShowRequestPermissionRationale(String permission) {
		return super.shouldShowRequestPermissionRationale(permission);
	}

	/**
	 * 设置状态栏颜色
	 */
	@SuppressLint("InlinedApi")
	protected void setStatusBarColor() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Translucent status lets content draw under the status bar. The view added below
			// fills that strip with theme_color at the bar's height.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
			View statusBarView = new View(this);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
			statusBarView.setBackgroundColor(getResources().getColor(R.color.theme_color));
			contentView.addView(statusBarView, layoutParams);
		}
	}

	private int getStatusBarHeight(Context context) {
		Resources resources = context.getResources();
		// Looks up the system dimension by name. If it is absent, 0 is returned and the colored
		// strip has zero height.
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return context.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.getActivityStackManager().popActivity(this);
	}

	/**
	 * 短弹窗
	 */
	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showShortToast(int textId) {
		Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示snakbar
	 */
	protected void showSnakbar(View parent, String text) {
		Snackbar.make(parent, text, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
	}

	protected void showSnakbar(View parent, int textId) {
		Snackbar.make(parent, textId, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
	}

	private PreferencesUtil mPreferencesUtil;

	/**
	 * 获取记录存储对象
	 */
	public PreferencesUtil getPreferencesUtil() {
		// Fetched once from the application and then cached for the life of this activity.
		if (mPreferencesUtil == null) {
			mPreferencesUtil = mApplication.getPreferencesUtil();
		}
		return mPreferencesUtil;
	}

	/**
	 * 获取设备编号(2)
	 */
	public String getDeviceId_2() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/**
	 * 重新到达主页面
	 */
	protected void restartMainActivity() {
		mApplication.getActivityStackManager().popToTargetActivity(NavigationActivity.class);
	}

	/**
	 * 隐藏指定的输入法
	 */
	protected void hideSoftInput(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	protected void hideSoftInput() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			// With no focused view there is no window token to use, so nothing is hidden.
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			}
		}
	}

	/**
	 * 检查网络
	 */
	public final boolean isNetAvailable() {
		return (ConnectivityHelper.isConnectivityAvailable(this));
	}

	/**
	 * 分享到微信，flag为0时分享到朋友圈，否则分享给好友
	 */
	/** 分享网页 -- 使用本地图片作缩略图 **/
	protected boolean share2WX(String filepath, String title, String description, String url, int flag) {
		// 初始化一个WXWebpageObject对象, 配置URL
		WXWebpageObject webpage = new WXWebpageObject();
		// A flag of 0 sends to the WeChat timeline; any other value, such as 1, sends to a chat
		// session.
		webpage.webpageUrl = url;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// 生成缩略图
		File temp = new File(filepath);
		// If the file is missing, the message is still sent, just without a thumbnail.
		if (temp.exists()) {
			try {
				Bitmap bmp = BitmapFactory.decodeFile(filepath);
				// Scales to a fixed 100x100 thumbnail and recycles the full-size bitmap straight
				// away. If decodeFile returns null, the scale call throws, the catch leaves
				// thumbData null, and sharing still goes ahead.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
				bmp.recycle();
				msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
			} catch (Exception e) {
				msg.thumbData = null;
			}
		}
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The request id is the type plus the current time. At 1000 ms, for example, it is
		// "enterprise1000".
		req.transaction = buildTransaction("enterprise");// transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		return mApplication.getWXApi().sendReq(req);
	}

	/** 分享网页 -- 使用应用图片作缩略图 **/
	protected boolean share2WX(int resid, String title, String description, String url, int flag) {
		// 初始化一个WXWebpageObject对象, 配置URL
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		// 生成缩略图
		try {
			// No existence check here: a bad resource id fails inside the try, and the message is
			// sent without a thumbnail.
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), resid);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
			bmp.recycle();
			msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
		} catch (Exception e) {
			msg.thumbData = null;
		}
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("enterprise");// transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// 调用api接口发送数据到微信
		return mApplication.getWXApi().sendReq(req);
	}

	/**
	 * 构造一个用于请求的唯一标识
	 */
	protected String buildTransaction(String type) {
		// With a null type the id is only the timestamp, for example "1000".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * Returns true only for state_success. Any other state shows msg when isShowMsg is set and
	 * returns false.
	 */
	protected boolean HttpResponse(NetStatus state, String msg, boolean isShowMsg) {
		if (isShowMsg && state != NetStatus.state_success)
			showShortToast(msg);
		switch (state) {
		case state_offline: // 用户下线
			// The token check makes only the first offline response clear the session and open
			// login. Later responses see an empty token and do nothing.
			if (!TextUtils.isEmpty(mApplication.getBaseToken())) {
				mApplication.setMyself(null);
				mApplication.setBaseToken("");
				mApplication.setUserId("");
				// onActivityResult reads this flag when the login screen comes back without
				// RESULT_OK.
				mApplication.addTempData("is_force_logout", true);
				toLoginActivity();
			}
			break;
		case state_success: // 服务器处理成功
			return true;
		default:
			break;
		}
		return false;
	}

	protected void toLoginActivity() {
		startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LOGIN_REQUEST_CODE) {
			// A successful login tells NavigationActivity through the tab broadcast manager to
			// refresh the user's data.
			if (RESULT_OK == resultCode) {// 登录成功
				Message message = android.os.Message.obtain();
				message.what = ConstantSet.MSG_KEY_LOGIN_SUC; // 通知主页面刷新个人数据
				mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), message);
			} else {// 登录失败
				// A cancelled login after a forced logout returns to NavigationActivity and tells
				// it to log out. A cancelled login without the flag changes nothing. The flag is
				// not cleared here.
				Boolean isLogout = (Boolean) mApplication.getTempData("is_force_logout");
				if (isLogout != null && isLogout == true) {
					Log.i("MainActivity", "CommonActivity onActivityResult()-->" + "用户被挤下线，放弃重新登录！");
					restartMainActivity();
					// 同时去移除界面的显示
					Message message = android.os.Message.obtain();
					message.what = ConstantSet.MSG_KEY_LOGOUT; // 通知主页面强制下线
					mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), message);
				}
			}
		}
		/** 6.0权限分发 **/
		if (requestCode == PERMISSION_REQUEST_CODE) {
			// Any result code other than PERMISSIONS_DENIED, including a plain cancel, is treated
			// as granted.
			if (resultCode == PermissionActivity.PERMISSIONS_DENIED) { // 权限被拒绝
				dispatchPermissionCallBack(false);
			} else {
				dispatchPermissionCallBack(true);
			}
		}
	}

	/**
	 * 打电话
	 */
	protected void requestPhonePermission(String tel, String shortTel) {
		this.tel = tel;
		this.shortTel = shortTel;
		// Set before requestPermission because on older systems requestPermission dispatches
		// within the call. The flag must already be true so the result goes to the phone flow.
		isPhonePermissionRequest = true;
		requestPermission(Manifest.permission.CALL_PHONE);
	}

	/**
	 * 打电话
	 */
	private void playPhone() {
		// With both numbers present, a dialog lets the user pick one. Otherwise shortTel is used
		// first and then tel. If both are empty, playPhone(String) shows the empty-number toast.
		if (!TextUtils.isEmpty(shortTel) && !TextUtils.isEmpty(tel)) {
			PlayTelConfirmDialog confirmDialog = new PlayTelConfirmDialog(CommonActivity.this);
			confirmDialog.showSelectPhoneDialog(tel, shortTel, new PlayTelConfirmDialog.OnPhoneSelectListener() {
				@Override
				public void onPhoneSelect(String tel) {
					playPhone(tel);
				}
			});
			return;
		}

		if (!TextUtils.isEmpty(shortTel)) {
			playPhone(shortTel);
		} else {
			playPhone(tel);
		}
	}

	/**
	 * 打电话
	 */
	private void playPhone(final String tel) {
		// Empty or null numbers stop here, before any comparison or dialog.
		if (TextUtils.isEmpty(tel)) {
			showShortToast("电话号码为空!");
			return;
		}

		// getMyself() is set to null on forced logout in HttpResponse, so it is checked before
		// use.
		if (mApplication.getMyself() != null && tel.equals(mApplication.getMyself().getPhone())) {
			showShortToast("这是您自己哦！");
			return;
		}

		// Dialing happens only after the user confirms with the first button; popState is false
		// for the second one.
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.showDialog("拨号 " + Util.formatPhoneNO(tel) + "?", "拨号", "取消", new ConfirmDialog.OnDialogBtnClickListener() {
			@Override
			public void onDialogBtnClick(boolean popState) {
				if (popState) {
					Intent intent3 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
					// Checked again at tap time, since the permission may be missing even after
					// the earlier request. Without it the tap simply does nothing.
					if (CommonActivity.this.checkCallingOrSelfPermission(
							Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						return;
					}
					startActivity(intent3);
				}
			}
		});
	}
}
