/*
 * Deletes the app's cached files on a background thread: the contents of the picture, download and
 * cache folders, the plain files directly in the app root folder, and two WebView databases. An
 * optional cancelable waiting dialog is shown in onPreExecute and dismissed in onPostExecute. The
 * listener receives true when the task finishes, or false when the dialog is cancelled.
 */
package tj.proj.org.aprojectenterprise.activity.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;

import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.uis.dialogs.WaitingDialog;
import tj.proj.org.aprojectenterprise.utils.Util;

/**
 *
 * @description : 清除缓存数据
 */
public class ClearCacheAsyncTask extends AsyncTask<Void, Integer, Boolean> {
	private String TAG = "ClearCacheAsyncTask";

	/**
	 * 是否显示加载提示框
	 */
	private boolean flag = false;
	private String tips;
	/**
	 * Held weakly so the task does not keep the Context alive. clearWebViewCache returns early if
	 * it has been collected.
	 */
	private WeakReference<Context> mContext;
	private WaitingDialog waitingDialog;
	private OnClearCacheListener mClearCacheListener;

	/**
	 * 清除缓存异步任务
	 * 
	 * @param context
	 *            上下文环境
	 * @param flag
	 *            true 显示加载提示框
	 * @param tips
	 *            显示的内容
	 */
	public ClearCacheAsyncTask(Context context, boolean flag, String tips, OnClearCacheListener listener) {
		this.flag = flag;
		this.tips = tips;
		mContext = new WeakReference<>(context);
		mClearCacheListener = listener;
	}

	/**
	 * 清除缓存异步任务
	 * 
	 * @param context
	 *            上下文环境
	 */
	public ClearCacheAsyncTask(Context context, OnClearCacheListener listener) {
		// No dialog and an empty tip.
		this(context, false, "", listener);
	}

	private void showDialog() {
		if (flag) {
			waitingDialog = new WaitingDialog(mContext.get());
			waitingDialog.setCancelable(true);// 允许取消
			waitingDialog.setCanceledOnTouchOutside(false);// 设置点击外部的时候不消失
			waitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {

				}
			});
			// Cancelling cancels the task and reports false. AsyncTask does not call onPostExecute
			// for a cancelled task, so the listener is not also told true.
			waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					ClearCacheAsyncTask.this.cancel(true);
					if(mClearCacheListener!=null)
						mClearCacheListener.onClearCache(false);
				}
			});

			if (!Util.isEmpty(tips)) {
				waitingDialog.setWaitMessage(tips);
			}
			waitingDialog.show();
		}
	}

	private void dismissDialog() {
		// The dialog is created only when flag is set, so there is nothing to dismiss otherwise.
		if (!flag) {
			return;
		}

		if (waitingDialog != null && waitingDialog.isShowing()) {
			waitingDialog.dismiss();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showDialog();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// 清理图片
		File temp = new File(ConstantSet.DIR_PICTURE);
		if (temp.exists()) {
			deleteAllUnderRootDir(temp);
		}
		// 清理下载文件夹
		temp = new File(ConstantSet.DIR_DOWNLOAD);
		if (temp.exists()) {
			deleteAllUnderRootDir(temp);
		}
		// 清理app根目录下的文件
		temp = new File(ConstantSet.DIR_APP);
		// Only plain files directly under the app root are deleted; its subfolders are kept.
		if (temp.exists()) {
			File[] fs = temp.listFiles();
			if (fs != null) {
				for (File f : fs) {
					if (!f.isDirectory()) {
						f.delete();
					}
				}
			}
		}
		// 清理缓存
		clearWebViewCache();
		// Returns true whether or not each delete succeeded.
		return true;
	}

	/***
	 * 清除WebView缓存
	 */
	public void clearWebViewCache(){
		if(mContext.get()==null)
			return;
		
		try {
			// Delete failures are caught and printed, so the cache folder below is still cleared.
			mContext.get().deleteDatabase("webview.db");
			mContext.get().deleteDatabase("webviewCache.db");
		} catch (Exception e) {
			e.printStackTrace();
		}

		File temp = new File(ConstantSet.DIR_CACHE);
		if (temp.exists()) {
			deleteAllUnderRootDir(temp);
		}
	}

	/**
	 * Empties the given folder but keeps the folder itself; a null listing, as for a
	 * non-directory, ends here.
	 */
	private void deleteAllUnderRootDir(File root) {
		if (!root.exists()) {
			return;
		}
		File[] files = root.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			deleteAllFiles(f);
		}
	}

	/**
	 * Deletes the given file or folder after emptying it depth-first. For root/a/b.txt, b.txt is
	 * deleted first, then a, then root.
	 */
	private void deleteAllFiles(File root) {
		if (!root.exists()) {
			return;
		}

		File files[] = root.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory()) { // 判断是否为文件夹
					deleteAllFiles(f);
					f.delete();
				} else {
					if (f.isFile()) {
						f.delete();
					}
				}
			}
		}
		// Runs after the children are gone, because File.delete cannot remove a non-empty folder.
		root.delete();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		dismissDialog();
		if(mClearCacheListener!=null){
			mClearCacheListener.onClearCache(result);
		}
	}

	public static interface OnClearCacheListener{
		void onClearCache(boolean result);
	}
}
