/*
 * Downloads an APK on a worker thread started by onStartCommand, writes it into the download
 * directory, and hands the outcome back to the UI thread through a main-looper Handler. download
 * returns the file's absolute path, or null on any exception. The thread then branches on that
 * path and on the reporting flag: it messages WelcomeActivity through the application's broadcast
 * manager, or it posts the install call. In every case it stops the service.
 */
package tj.proj.org.aprojectenterprise.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.Configuration;
import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.activity.WelcomeActivity;

/**
 * 下载新版本 APK (extra "ApkName") 到 ConstantSet.DIR_DOWNLOAD。action
 * "intent_start_download_activity" (强制更新) 时把进度发给 WelcomeActivity：what 0 带百分比 arg1，
 * what 1 带文件路径 obj，下载失败时 what 2；"intent_start_download" 在后台下载，不发进度，下载完成后提示安装。
 */
public class DownLoadFileService extends Service {
	/**
	 * Both the install call and every message delivery are posted here, so they run on the main
	 * thread rather than on the download thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// With no intent or no APK name there is nothing to fetch, so the service returns without
		// starting a thread.
		if (intent == null || intent.getStringExtra("ApkName") == null) {
			return START_NOT_STICKY;
		}
		final String apkName = intent.getStringExtra("ApkName");
		final boolean report = "intent_start_download_activity".equals(intent.getAction());
		new Thread() {
			@Override
			public void run() {
				// The APK name is appended straight onto the configured base URL, with no
				// separator added between them.
				String path = download(Configuration.getDownLoadApkUrl().getUrl() + apkName, apkName, report);
				if (path != null && report) {
					send(1, 100, path);
				} else if (path != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							WelcomeActivity.installApk(DownLoadFileService.this, path);
						}
					});
				} else if (report) {
					send(2, 0, null);
				}
				// The service stops itself on every branch, including a background failure that
				// sends nothing.
				stopSelf();
			}
		}.start();
		return START_NOT_STICKY;
	}

	private String download(String url, String name, boolean report) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			int total = conn.getContentLength();
			File dir = new File(ConstantSet.DIR_DOWNLOAD);
			dir.mkdirs();
			File file = new File(dir, name);
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len, done = 0, lastPercent = -1;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				done += len;
				// Long arithmetic keeps done * 100 from overflowing int on files over about 21 MB.
				// For example, 4096 of 8192 bytes gives 50. When the server sends no length, total
				// is -1 and percent stays 0.
				int percent = total > 0 ? (int) (done * 100L / total) : 0;
				// Only a changed percentage is sent, so a download of known length posts one
				// message per whole percent rather than one per buffer.
				if (report && percent != lastPercent) {
					lastPercent = percent;
					send(0, percent, null);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void send(final int what, final int arg1, final Object obj) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				msg.what = what;
				msg.arg1 = arg1;
				msg.obj = obj;
				((AProjectApplication) getApplication()).getTabBroadcastManager()
						.sendMessage(WelcomeActivity.class.getName(), msg);
			}
		});
	}
}
