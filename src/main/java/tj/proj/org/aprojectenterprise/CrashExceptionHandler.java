/*
 * Installs itself as the process-wide handler for uncaught exceptions. On a crash whose throwable
 * has a localized message, it asks the activity stack to pop all activities and schedules a
 * restart of the welcome screen one second later. It then fills a shared parameter list with
 * device and stack-trace details, logs the user out, and ends the process. initApplication must
 * run before any crash, because the crash path reads the context, application, preferences and
 * restart intent that it stores. reportException builds its own parameter list for errors that an
 * activity catches itself, and it does not end the app.
 */
package tj.proj.org.aprojectenterprise;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import tj.proj.org.aprojectenterprise.nets.Parameter;
import tj.proj.org.aprojectenterprise.utils.PreferencesUtil;

/**
 * 程序异常时的错误处理
 * 
 */
public class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "Crash";
	private static final boolean DEBUG_REPORT = true;

	private static final String TITLE = "Title";
	private static final String CONTENT = "Content";
	private static final String PLATFORM = "Platform";
	private static final String APP_VEISION = "AppVeision";
	private static final String SYS_VEISION = "SysVeision";
	private static final String DEVICE_TYPE = "DeviceType";
	private static final String DEVICE_ID = "DeviceId";
	private static final String DEVICE_SIZE = "DeviceSize";

	private static final String VERSION_NAME = "versionName";
	private static final String VERSION_CODE = "versionCode";
	private static final String STACK_TRACE = "stackTrace";
	private static final String CRASH_EXCEPTION = "exception";

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler defaultExceptionHandler;
	// 程序的Context对象
	private Context mContext;
	private PendingIntent restartIntent;
	private AProjectApplication mApplication;
	private PreferencesUtil mPreferencesUtil;

	/**
	 * Shared list that collectCrashDeviceInfo, saveThrowableInfo and sendCrashReportsToServer
	 * append to in that order; ExceptionTask keeps its own list instead.
	 */
	List<Parameter> paras = new ArrayList<Parameter>();

	private static CrashExceptionHandler crashException;

	/**
	 * The constructor is private, so getInstance is the only way to get an instance; the first
	 * call creates it and later calls return the same one.
	 */
	private CrashExceptionHandler() {
	}

	public static CrashExceptionHandler getInstance() {
		if (crashException == null) {
			crashException = new CrashExceptionHandler();
		}
		return crashException;
	}

	/**
	 * 当UncaughtException发生时会转入该重写的方法来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Logging comes first, so the trace reaches logcat even if the handling below throws.
		Log.e(TAG, ex.getMessage(), ex);

		try {
			// handleException returns false only when the localized message is null; the handler
			// saved earlier then takes over, and if none was saved the else branch kills the app
			// instead.
			if (!handleException(ex) && defaultExceptionHandler != null) {
				// 如果用户没有处理则让系统默认的异常处理器来处理
				defaultExceptionHandler.uncaughtException(thread, ex);
			} else {
				// If the thread is interrupted during this wait, the catch below swallows the
				// exception and killCurrentApp does not run.
				Thread.sleep(5000);
				killCurrentApp();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 初始化
	 * 
	 * @param ctx
	 */
	public void initApplication(Context ctx) {
		mContext = ctx;
		// Requires the application object to be an AProjectApplication; any other type throws
		// ClassCastException here.
		mApplication = (AProjectApplication) mContext.getApplicationContext();
		mPreferencesUtil = new PreferencesUtil(mContext);
		Intent test = new Intent();
		test.setClassName("tj.proj.org.aprojectenterprise", "tj.proj.org.aproject.activitys.WelcomeActivity");
		// Explicit component with request code 0; the alarm set in handleException fires this
		// intent to reopen the welcome screen.
		restartIntent = PendingIntent.getActivity(mContext, 0, test, Intent.FLAG_ACTIVITY_NEW_TASK);
		// 获取系统默认的UncaughtException处理器
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置该CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 自定义错误处理,收集错误信息 发送错误报告等操作均在此完成.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {

		// A null throwable counts as handled, so uncaughtException sleeps and kills the app
		// without building a report.
		if (ex == null) {
			Log.w(TAG, "handleException --- ex==null");
			return true;
		}

		final String msg = ex.getLocalizedMessage();

		if (msg == null) {
			return false;
		}

		Log.d(TAG, "Msg:" + msg);
		mApplication.getActivityStackManager().popAllActivitys();
		AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
		// An RTC alarm at the current time plus 1000 ms; this alarm type does not wake a sleeping
		// device.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
		// 收集设备参数信息
		collectCrashDeviceInfo(mContext);
		// 保存错误信息
		saveThrowableInfo(ex);
		// Starts CrashTask, whose completion kills the process; Logout runs right after on this
		// thread and does not wait for the task.
		sendCrashReportsToServer();
		Logout();
		return true;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param ctx
	 */
	private void collectCrashDeviceInfo(Context ctx) {
		try {
			// Any failure, such as the package lookup failing, is swallowed, which leaves only the
			// platform entry in the list.
			paras.add(new Parameter(PLATFORM, "android"));

			// 获得包管理器
			PackageManager pm = ctx.getPackageManager();
			// 得到该应用的信息，即主Activity
			PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				// A null versionName is sent as "not set".
				paras.add(new Parameter(APP_VEISION, pi.versionName == null ? "not set" : pi.versionName));
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 保存错误信息
	 * 
	 * @param ex
	 */
	private void saveThrowableInfo(Throwable ex) {
		Writer info = new StringWriter();
		PrintWriter printWriter = new PrintWriter(info);
		ex.printStackTrace(printWriter);
		// 循环捕获多重错误
		Throwable cause = ex.getCause();
		while (cause != null) {
			// Each cause's full trace is printed after the top-level one into the same buffer.
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		String stacktraceAsString = info.toString();
		printWriter.close();

		// This message is non-null here, because handleException returns earlier when it is null.
		paras.add(new Parameter(CRASH_EXCEPTION, ex.getLocalizedMessage()));
		paras.add(new Parameter(STACK_TRACE, stacktraceAsString));
	}

	/**
	 * 整理错误报告参数并启动报告任务
	 */
	private void sendCrashReportsToServer() {

		// Crash reports tag "ranger" with "5"; ExceptionTask uses "4".
		paras.add(new Parameter("ranger", "5"));
		paras.add(new Parameter("phoneModel", android.os.Build.MODEL));
		// SDK level as a decimal string, for example "28".
		paras.add(new Parameter("versionSDK", String.valueOf(android.os.Build.VERSION.SDK_INT)));
		paras.add(new Parameter("fersionFrimware", android.os.Build.VERSION.RELEASE));

		paras.add(new Parameter("pixels", mPreferencesUtil.getString(ConstantSet.MOBILE_SCREEN_PIXELS, "")));

		new CrashTask().execute();

	}

	/**
	 * 结束当前应用
	 */
	private void killCurrentApp() {
		// Pops activities, kills the package's background processes, then kills this process;
		// System.exit runs only if the process is still alive.
		mApplication.getActivityStackManager().popAllActivitys();
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(mContext.getPackageName());
		android.os.Process.killProcess(android.os.Process.myPid());
		/* 参数为exitCode，为0是正常退出，非0是非正常退出 */
		System.exit(0);
	}

	/**
	 * Cancels the message broadcast's notifications, pops all activities, clears application data
	 * and finally cancels every notification of this app.
	 */
	private void Logout() {
		Log.e(TAG, "ImServerThreadManager-->>>>>>>>>>stopThreadMonitor");
		Log.e(TAG, "stopService-->>>>>>>>>>pangkerservice");
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(mContext.getPackageName());
		mApplication.getMessageBroadcast().canceNotify();

		mApplication.getActivityStackManager().popAllActivitys();
		mApplication.clearData(true);
		((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
	}

	class CrashTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// onPostExecute runs on the main thread after the background step returns and ends the
			// process from there.
			killCurrentApp();
		}

	}

	/**
	 * 开放方法，供各activity的任务异常处理
	 */
	public void reportException(Throwable ex, Class clz) {

		// The class's fully qualified name becomes the summary sent under "exception".
		new ExceptionTask(ex, clz).execute();
	}

	public void reportException(Throwable ex, String summary) {

		new ExceptionTask(ex, summary).execute();
	}

	class ExceptionTask extends AsyncTask<Void, Void, Void> {
		/**
		 * A fresh list for each task, so these reports never mix with the crash path's shared
		 * list.
		 */
		private List<Parameter> paras = new ArrayList<Parameter>();

		public ExceptionTask(Throwable ex, Class clz) {
			init(ex, clz.getName());

		}

		public ExceptionTask(Throwable ex, String summary) {
			init(ex, summary);
		}

		private void init(Throwable ex, String summary) {
			paras.add(new Parameter("ranger", "4"));
			paras.add(new Parameter("phoneModel", android.os.Build.MODEL));
			// Uses the string form Build.VERSION.SDK, whereas the crash path converts SDK_INT.
			paras.add(new Parameter("versionSDK", android.os.Build.VERSION.SDK));
			paras.add(new Parameter("fersionFrimware", android.os.Build.VERSION.RELEASE));
			paras.add(new Parameter("versionCode", "1"));
			paras.add(new Parameter("exception", summary));

			Writer info = new StringWriter();
			PrintWriter printWriter = new PrintWriter(info);
			ex.printStackTrace(printWriter);
			// 循环捕获多重错误
			Throwable cause = ex.getCause();
			// Appends every cause's trace in turn, the same way saveThrowableInfo does.
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
			}
			String stacktraceAsString = info.toString();
			printWriter.close();

			paras.add(new Parameter("stackTrace", stacktraceAsString));

		}

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

	}
}
