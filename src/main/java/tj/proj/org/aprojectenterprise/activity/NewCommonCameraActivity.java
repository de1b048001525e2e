/*
 * Base activity that lets a subclass get a picture from a camera capture or a gallery pick,
 * optionally passes it through a crop screen, and hands the resulting path to the subclass's
 * doImageBitmap. The alert, quick-action and popup menus each set mNeedCutZoom and lead to
 * openCamera or openGallery; the alert route first asks for runtime permissions, and its flags
 * send the permission callback back into this class. openCamera creates a target file under
 * ConstantSet.DIR_PICTURE and keeps its File and Uri in fields. onActivityResult then dispatches
 * by request code, resolves a File for gallery picks, and dealImage either starts the crop screen
 * or calls doImageBitmap.
 */
package tj.proj.org.aprojectenterprise.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.CrashExceptionHandler;
import tj.proj.org.aprojectenterprise.activity.image.CameraActivity;
import tj.proj.org.aprojectenterprise.activity.image.NewPictureCropActivity;
import tj.proj.org.aprojectenterprise.activity.image.PictureBrowserActivity;
import tj.proj.org.aprojectenterprise.uis.dialogs.ActionItem;
import tj.proj.org.aprojectenterprise.uis.dialogs.MMAlert;
import tj.proj.org.aprojectenterprise.uis.dialogs.PopMenuDialog;
import tj.proj.org.aprojectenterprise.uis.dialogs.QuickAction;
import tj.proj.org.aprojectenterprise.utils.Util;

/**
 * 基于android系统原生的拍照、图库
 * 
 * 
 */
public abstract class NewCommonCameraActivity extends CommonActivity {

	/**
	 * Image list that displayImage hands to the picture browser through the application's temp
	 * data under "ImageUrl"; isUserIcon travels as an intent extra instead.
	 */
	protected List<PictureBrowserActivity.ImageInfo> urlList;
	protected boolean isUserIcon;
	/*
	 * 调用系统源的相关常量
	 */
	private String mCurrentPhotoName,mCurrentPhotoPath;
	private String mCurrentPhotoPathKey;
	private final String IMAGE_UNSPECIFIED = "image/*";
	protected Handler mHandler = new Handler();

	private final int REQUESTCODE_CAMERA = 0; // 拍照
	private final int REQUESTCODE_GALLERY = 1; // 本地图库
	private final int REQUESTCODE_ZOOM = 2;

	/**
	 * When true, a camera or gallery result goes to the crop screen before doImageBitmap; each
	 * show* menu method overwrites it with its needCutZoom argument.
	 */
	protected boolean mNeedCutZoom = false;
	/**
	 * Set at the very start of openCamera, before the storage check, so it is true even when no
	 * camera is started; it is persisted across recreation.
	 */
	protected boolean mHasOpenCamera = false;
	private String mNeedCutZoomKey = "mNeedCutZoomKey";
	private String mCurrentPhotoNameKey = "mCurrentPhotoNameKey";
	protected String mHasOpenCameraKey = "mHasOpenCamera";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Saving these lets onActivityResult still find the capture target if the system destroys and
	 * rebuilds this activity while the camera app is in front.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(mNeedCutZoomKey, mNeedCutZoom);
		outState.putString(mCurrentPhotoNameKey, mCurrentPhotoName);
		outState.putString(mCurrentPhotoPathKey, mCurrentPhotoPath);
		outState.putBoolean(mHasOpenCameraKey, mHasOpenCamera);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Only the path is saved, so the File and Uri are rebuilt from it; on API 24+ the rebuilt
		// Uri is a file Uri, not the FileProvider Uri openCamera made, so a crop after restore
		// receives the file form.
		super.onRestoreInstanceState(savedInstanceState);
		mNeedCutZoom = savedInstanceState.getBoolean(mNeedCutZoomKey);
		mCurrentPhotoName = savedInstanceState.getString(mCurrentPhotoNameKey);
		mHasOpenCamera = savedInstanceState.getBoolean(mHasOpenCameraKey,false);
		mCurrentPhotoPath = savedInstanceState.getString(mCurrentPhotoPathKey);
		if(!TextUtils.isEmpty(mCurrentPhotoPath)){
			mCurrentPhotoFile = new File(mCurrentPhotoPath);
			if(mCurrentPhotoFile != null){
				mCurrentPhotoFileUri = Uri.fromFile(mCurrentPhotoFile);
			}
		}
	}

	@Override
	protected void dispatchPermissionCallBack(boolean granted) {
		// The parent class gets first claim on the callback; after that, this class's flags decide
		// between camera and gallery (camera checked first), and with neither flag set the
		// subclass hook onPermissionRequestCallBack receives the result.
		if (super.isInterceptPermissionCallBack()) {
			super.dispatchPermissionCallBack(granted);
			return;
		}
		if (isInterceptPermissionCallBack()) {
			if (isCameraPermissionRequest) {
				onCameraPermissionRequest(granted);
			} else {
				onLocalPhotoPermissionRequest(granted);
			}
		} else {
			onPermissionRequestCallBack(granted);
		}
	}

	protected boolean isCameraPermissionRequest = false;
	protected boolean isLocalPhotoPermissionRequest = false;

	@Override
	protected boolean isInterceptPermissionCallBack() {
		return isCameraPermissionRequest || isLocalPhotoPermissionRequest;
	}

	private void onCameraPermissionRequest(boolean granted) {
		if (!granted) {
			showShortToast("需要拍照和SDCard权限才能正常使用该功能!");
		} else {
			openCamera();
		}
		// The flag is cleared after either outcome so a later, unrelated permission callback is
		// not routed to the camera.
		isCameraPermissionRequest = false;
	}

	private void onLocalPhotoPermissionRequest(boolean granted) {
		if (!granted) {
			showShortToast("需要SDCard权限才能正常使用该功能!");
		} else {
			openGallery();
		}
		isLocalPhotoPermissionRequest = false;
	}

	protected void showMMAlertDialog(ActionItem[] actionItem, boolean needCutZoom) {
		mNeedCutZoom = needCutZoom;
		// Button 0 asks for camera and storage permissions and button 1 for storage only; the
		// camera or gallery opens later from the permission callback once granted. Button 2 opens
		// the browser with no permission request, and the cancel item with id 3 does nothing.
		MMAlert.showAlert(this, null, actionItem, new ActionItem(3, "取消"),
				new MMAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						switch (whichButton) {
						case 0:
							isCameraPermissionRequest = true;
							requestPermission(Manifest.permission.CAMERA,
									Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE);
							break;
						case 1:
							isLocalPhotoPermissionRequest = true;
							requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE);
							break;
						case 2:
							displayImage();
							break;
						default:
							break;
						}
					}
				});
	}

	protected QuickAction mQuickAction;
	protected PopMenuDialog menuDialog;

	protected void showQuickAction(View view, ActionItem[] actionItem,boolean needCutZoom) {
		// The popup is built once with one listener and reused; later calls clear its items before
		// adding the new ones, so items from earlier calls do not pile up.
		if (mQuickAction == null) {
			mQuickAction = new QuickAction(this, 1);
			mQuickAction.setOnActionItemClickListener(onActionItemClickListener);
		} else {
			mQuickAction.clearActionItem();
		}
		for (ActionItem item : actionItem) {
			mQuickAction.addActionItem(item);
		}
		mNeedCutZoom = needCutZoom;
		mQuickAction.show(view);
	}

	QuickAction.OnActionItemClickListener onActionItemClickListener = new QuickAction.OnActionItemClickListener() {
		@Override
		public void onItemClick(QuickAction source, int pos, int actionId) {
			// Id 1 opens the camera and id 2 the gallery directly, without the permission request
			// the alert route makes.
			switch (actionId) {
			case 1:
				openCamera();
				break;
			case 2:
				openGallery();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Default items carrying the ids both menu listeners dispatch on: 1 for camera, 2 for gallery.
	 */
	protected ActionItem[] actionItems1 = new ActionItem[] {
			new ActionItem(1, "拍照"),
			new ActionItem(2, "本地相册") };

	protected void showImageDialog(String title, ActionItem[] actionItems, boolean needCutZoom) {
		// The dialog and its listener are created once; title, items and the crop flag are applied
		// again on every call.
		if (menuDialog == null) {
			menuDialog = new PopMenuDialog(this);
			menuDialog.setListener(mClickListener);
		}
		mNeedCutZoom = needCutZoom;
		menuDialog.setTitle(title);
		menuDialog.setMenus(actionItems);
		menuDialog.show();
	}

	PopMenuDialog.OnMenuItemClickListener mClickListener = new PopMenuDialog.OnMenuItemClickListener() {
		@Override
		public void OnMenuItemClick(int menuId) {
			switch (menuId) {
			case 1:
				openCamera();
				break;
			case 2:
				openGallery();
				break;
			default:
				break;
			}
			// The popup is dismissed after any id, including ones that match no case.
			menuDialog.dismiss();
		}
	};

	protected void openCameraActivty() {
		Intent i = new Intent(this,CameraActivity.class);
		// Request code 100 has no branch in this class's onActivityResult, so its result is left
		// to a subclass override.
		startActivityForResult(i, 100);
	}
	
	/**
	 * 打开摄像头
	 */
	protected void openCamera() {
		mHasOpenCamera = true;
		if (!isSDCardCanUse()) {
			showShortToast("SD卡不存在,不能使用该功能");
			return;
		}
		// 照相的Action
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Each call makes a fresh name and overwrites mCurrentPhotoName and mCurrentPhotoPath,
		// which onSaveInstanceState then keeps.
		mCurrentPhotoFile = getOutPutPhotoFile();
		// From API 24 a file Uri can no longer be passed to another app, so on those versions the
		// file is shared through the app's FileProvider, with write access for the camera.
		if(Build.VERSION.SDK_INT>=24){
            mCurrentPhotoFileUri = FileProvider.getUriForFile(this, "com.toogps.distributionsystem.fileprovider", mCurrentPhotoFile);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		}else
			mCurrentPhotoFileUri = Uri.fromFile(mCurrentPhotoFile);
		Log.i("Camera", "FilePath--Create->" + mCurrentPhotoFile.getAbsolutePath());
		Log.i("Camera", "FileUri--Create->" + mCurrentPhotoFile.getAbsolutePath());
		
		// The camera writes the full image to this Uri rather than returning it in the result
		// intent, which is why the camera branch of onActivityResult ignores data.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoFileUri);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		startActivityForResult(intent, REQUESTCODE_CAMERA);
	}

	private File getOutPutPhotoFile() {
		initOutPutPhotoFile();
		return new File(mCurrentPhotoPath);
	}

	private void initOutPutPhotoFile() {
		File file = new File(ConstantSet.DIR_PICTURE);
		if (!file.exists())
			file.mkdirs();
		String currentTime = Util.getNowTime();
		// For a time string T the path is DIR_PICTURE + "/CUT_IMG_" + T + ".jpg"; two captures
		// that get the same T share one file name.
		mCurrentPhotoName = "CUT_IMG_" + currentTime + ".jpg";
		mCurrentPhotoPath = ConstantSet.DIR_PICTURE + "/" + mCurrentPhotoName;
	}

	/**
	 * 显示本地图库
	 */
	protected void openGallery() {
		if (!isSDCardCanUse()) {
			showShortToast("SD卡不存在,不能使用该功能");
			return;
		}
		// Clears the earlier capture's file and Uri so a gallery result starts from the picked Uri
		// alone.
		resetProperty();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
		startActivityForResult(intent, REQUESTCODE_GALLERY);
	}

	protected void displayImage() {
		// The list goes through application temp storage rather than the intent.
		mApplication.addTempData("ImageUrl", urlList);
		Intent intent = new Intent(this, PictureBrowserActivity.class);
		intent.putExtra("isUserIcon", isUserIcon);
		startActivity(intent);
	}

	boolean isSDCardCanUse() {
		return mApplication.ismExternalStorageWriteable();
	}

	private void resetProperty() {
		mCurrentPhotoName = null;
		mCurrentPhotoName = null;
		mCurrentPhotoFile = null;
		mCurrentPhotoFileUri = null;
	}

	private Uri mCurrentPhotoFileUri = null;
	private File mCurrentPhotoFile = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are dropped without notice, leaving the fields set by
		// openCamera as they were.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == REQUESTCODE_CAMERA) {
			useCamera();
		} else if (requestCode == REQUESTCODE_GALLERY) {
			// A file Uri is turned straight into a File; any other scheme, such as content, is
			// resolved to a path through MediaStore.
			if (data != null) {
				Uri currentPhotoFileUri = data.getData();
				String scheme = currentPhotoFileUri.getScheme();
				if (scheme.equals("file")) {
					dealFilePath(currentPhotoFileUri);
				} else {
					useGallery(data.getData());
				}
			}
		} else if (requestCode == REQUESTCODE_ZOOM) {
			if (data != null) {
				useCutZoom(data);
			}
		}
	}

	/**
	 * If no path can be resolved, doImageBitmap receives null and the crop step is skipped even
	 * when mNeedCutZoom is set.
	 */
	void useGallery(Uri currentPhotoFileUri) {
		mCurrentPhotoFileUri = currentPhotoFileUri;
		mCurrentPhotoPath = getPhotoPath(currentPhotoFileUri);
		if (mCurrentPhotoPath != null) {
			mCurrentPhotoFile = new File(mCurrentPhotoPath);
			dealImage();
		} else
			doImageBitmap(null);
	}

	void dealFilePath(Uri currentPhotoFileUri) {
		try {
			mCurrentPhotoFileUri = currentPhotoFileUri;
			// File(URI) accepts only absolute file-scheme URIs, hence the java.net.URI conversion;
			// a malformed string is only logged, and doImageBitmap is not called.
			mCurrentPhotoFile = new File(new URI(currentPhotoFileUri.toString()));
			if (mCurrentPhotoFile.exists()) {
				dealImage();
			} else
				doImageBitmap(null);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	void useCamera() {
		dealImage();
	}

	// 处理裁剪结果
	void useCutZoom(Intent data) {
		// The crop screen returns its output path in the CROP_IMAGE_PATH extra; an empty path
		// shows a retry toast instead of calling doImageBitmap.
		mCurrentPhotoPath = data.getStringExtra("CROP_IMAGE_PATH");
		if(Util.isEmpty(mCurrentPhotoPath)){
			showShortToast("请重新选择一张图片!");
			return;
		}
		doImageBitmap(mCurrentPhotoPath);
	}

	void dealImage() {
		// Cropping starts from the Uri (the FileProvider Uri for camera shots on API 24+, the
		// picked Uri for gallery); without cropping the subclass gets the absolute path, or an
		// empty string when no File was set.
		if (mNeedCutZoom) {
			cutZoomImage(mCurrentPhotoFileUri);
		} else {
			if (mCurrentPhotoFile != null) {
				doImageBitmap(mCurrentPhotoFile.getAbsolutePath());
			} else {
				doImageBitmap("");
			}
		}
	}

	public String getPhotoPath(Uri uri) {
		// The query reads the DATA column from the first row. managedQuery ties the cursor to this
		// activity's lifecycle, so it is not closed here. Any failure, such as a missing column or
		// an empty cursor, is reported to the crash handler and yields null.
		Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.ImageColumns.DATA }, null,
				null, null);
		if (cursor == null)
			return null;
		try {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index); 
		} catch (Exception e) {
			CrashExceptionHandler.getInstance().reportException(e, getClass());
			return null;
		}
	}

	/**
	 * 照相或选择本地图片后的进行其他处理
	 * 
	 * @param path
	 *            传入照相或选择图片后的图片path
	 */
	abstract public void doImageBitmap(String path);

	private void cutZoomImage(Uri currentPhotoFileUri) {
		Intent intent = new Intent(this, NewPictureCropActivity.class);
		Log.i("Camera", "filePath--->" + mCurrentPhotoPath);
		Log.i("Camera", "fileUri--->" + currentPhotoFileUri);
		
		// Only the Uri is passed to the crop screen; the path is just logged.
		intent.setData(currentPhotoFileUri);
		
		startActivityForResult(intent, REQUESTCODE_ZOOM);
	}

	protected boolean isIamegInserted(String path) {
		StringBuilder builder = new StringBuilder();
		// Matches MediaStore rows whose DATA column equals path exactly; a null cursor counts as
		// not inserted, and the cursor is closed in finally whatever the count.
		builder.append(MediaStore.Images.ImageColumns.DATA).append(" = ?");
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				null,
				builder.toString(),
				new String[] { path }, null);
		if (cursor == null)
			return false;
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}
}
