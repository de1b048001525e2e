/*
 * Base activity that gives subclasses a take-photo, pick-from-gallery and optional crop flow, and
 * hands the final image path to the abstract doImageBitmap. A menu (MMAlert, QuickAction or
 * PopMenuDialog) records whether cropping is wanted and then either asks for camera and storage
 * permissions or opens the gallery; the permission result comes back through
 * dispatchPermissionCallBack and starts the camera chosen by fromType. onActivityResult branches
 * on the request code: camera and gallery results go through dealImage, which either launches
 * PictureCropActivity or delivers the path at once, and the crop result delivers the cropped path.
 * Photo state and crop settings go into the saved-instance bundle so they survive recreation while
 * another app is in front. The activity also registers on the application's activity stack,
 * reports network responses, and sends the user to login when the session goes offline.
 */
package tj.proj.org.aprojectenterprise.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import tj.proj.org.aprojectenterprise.AProjectApplication;
import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.CrashExceptionHandler;
import tj.proj.org.aprojectenterprise.activity.image.CameraActivity;
import tj.proj.org.aprojectenterprise.activity.image.PictureBrowserActivity;
import tj.proj.org.aprojectenterprise.activity.image.PictureCropActivity;
import tj.proj.org.aprojectenterprise.activity.login.LoginActivity;
import tj.proj.org.aprojectenterprise.nets.NetStatus;
import tj.proj.org.aprojectenterprise.uis.dialogs.ActionItem;
import tj.proj.org.aprojectenterprise.uis.dialogs.MMAlert;
import tj.proj.org.aprojectenterprise.uis.dialogs.PopMenuDialog;
import tj.proj.org.aprojectenterprise.uis.dialogs.QuickAction;
import tj.proj.org.aprojectenterprise.utils.LoginUtils;
import tj.proj.org.aprojectenterprise.utils.Util;

/**
 * 包含拍照、选择和剪裁图片的基类
 */
public abstract class CommonCameraActivity extends CommonActivity {
    /**
     * Request code for LoginActivity; onActivityResult checks it before the image codes, so it
     * must differ from 0, 1, 2 and the 100 used for CameraActivity.
     */
    protected static final int LOGIN_REQUEST_CODE = 546;
    protected String TAG = "";
    protected Handler mHandler = new Handler();
    /**
     * Subclasses fill this before calling displayImage, which passes it to PictureBrowserActivity
     * through application temp data under "ImageUrl".
     */
    protected List<PictureBrowserActivity.ImageInfo> urlList;
    protected AProjectApplication mApplication;
    protected QuickAction mQuickAction;
    protected PopMenuDialog menuDialog;

    private final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request codes that onActivityResult branches on for the system camera, the gallery pick and
     * the crop screen.
     */
    private final int REQUESTCODE_CAMERA = 0; // 拍照
    private final int REQUESTCODE_GALLERY = 1; // 相册
    private final int REQUESTCODE_ZOOM = 2; // 剪裁后返回

    private String mCurrentPhotoPath; // 图片路径
    /**
     * Set by each menu method before the user picks a source and read later in dealImage, after
     * the result comes back.
     */
    protected boolean mNeedCutZoom = false;
    protected boolean mHasOpenCamera = false;
    /**
     * Chooses which camera opens once permission is granted: 0 opens the in-app CameraActivity, 1
     * the system capture intent; any other value opens nothing.
     */
    protected int fromType = 0;

    private String mCurrentPhotoName;
    private String mNeedCutZoomKey = "mNeedCutZoomKey";
    private String mCurrentPhotoNameKey = "mCurrentPhotoNameKey";
    private String mWidthFullKey = "mWidthFullKey";
    private String mCanChangeKey = "mCanChangeKey";
    private String mAspectXKey = "mAspectXKey";
    private String mAspectYKey = "mAspectYKey";
    protected String mHasOpenCameraKey = "mHasOpenCamera";
    /**
     * True between a camera menu choice and the permission result; it makes
     * isInterceptPermissionCallBack report true so the result goes to onCameraPermissionRequest,
     * which clears it.
     */
    protected boolean isCameraPermissionRequest = false;

    /**
     * Crop defaults of a 1:1 frame, not full width and resizable; cutZoomImage sends them to
     * PictureCropActivity as extras.
     */
    private int mAspectX = 1;
    private int mAspectY = 1;
    private boolean mWidthFull = false;
    private boolean mCanChange = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Takes the runtime subclass name, e.g. a subclass named ProfileActivity logs as
        // "ProfileActivity".
        TAG = this.getClass().getSimpleName();
        mApplication = (AProjectApplication) getApplication();
        // Pushed here and popped in onDestroy, so the stack holds each live instance;
        // restartMainActivity pops this stack back to NavigationActivity.
        mApplication.getActivityStackManager().pushActivity(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores everything the result handling reads, so a photo or crop result can still be
        // handled after the activity was recreated.
        outState.putBoolean(mNeedCutZoomKey, mNeedCutZoom);
        outState.putBoolean(mWidthFullKey, mWidthFull);
        outState.putBoolean(mCanChangeKey, mCanChange);
        outState.putInt(mAspectXKey, mAspectX);
        outState.putInt(mAspectYKey, mAspectY);
        outState.putString(mCurrentPhotoNameKey, mCurrentPhotoName);
        outState.putString(mCurrentPhotoPathKey, mCurrentPhotoPath);
        outState.putBoolean(mHasOpenCameraKey, mHasOpenCamera);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mNeedCutZoom = savedInstanceState.getBoolean(mNeedCutZoomKey);
        mWidthFull = savedInstanceState.getBoolean(mWidthFullKey);
        mCanChange = savedInstanceState.getBoolean(mCanChangeKey);
        mAspectX = savedInstanceState.getInt(mAspectXKey);
        mAspectY = savedInstanceState.getInt(mAspectYKey);
        mCurrentPhotoName = savedInstanceState.getString(mCurrentPhotoNameKey);
        // Missing booleans and ints fall back to false and 0; the camera flag names its default
        // explicitly.
        mHasOpenCamera = savedInstanceState.getBoolean(mHasOpenCameraKey, false);
        mCurrentPhotoPath = savedInstanceState.getString(mCurrentPhotoPathKey);
        // The File and Uri fields are not put in the bundle, so they are rebuilt from the saved
        // path; an empty path leaves them untouched.
        if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
            mCurrentPhotoFile = new File(mCurrentPhotoPath);
            if (null != mCurrentPhotoFile) {
                mCurrentPhotoFileUri = Uri.fromFile(mCurrentPhotoFile);
            }
        }
    }

    @Override
    protected void dispatchPermissionCallBack(boolean result) {
        // Order matters: the parent's own pending request is checked through super first, then the
        // camera flow, and any other result goes to the generic onPermissionRequestCallBack.
        if (super.isInterceptPermissionCallBack()){
            super.dispatchPermissionCallBack(result);
        }else if(isInterceptPermissionCallBack()){
            onCameraPermissionRequest(result);
        }else{
            onPermissionRequestCallBack(result);
        }
    }

    @Override
    protected boolean isInterceptPermissionCallBack() {
        // Overrides the parent's test with the camera flag; dispatchPermissionCallBack calls the
        // super version explicitly to check the parent's case separately.
        return isCameraPermissionRequest;
    }

    private void onCameraPermissionRequest(boolean isCameraPermissionRequestSuccess){
        // A denial only shows a toast; either way the flag is reset below, so the next permission
        // result goes to the generic handler.
        if (!isCameraPermissionRequestSuccess){
            showShortToast("需要拍照和SDCard权限才能正常使用该功能!");
        }else if (fromType == 0){
            openCameraActivty();
        }else if (fromType == 1){
            openCamera();
        }
        isCameraPermissionRequest = false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplication.getActivityStackManager().popActivity(this);
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Top-of-screen toasts delegate to LoginUtils with a vertical offset; the five-argument
     * overload also passes x and y and puts the style last.
     */
    public void showTopToast(final String message, final int offsetY) {
        LoginUtils.showToastMessage(this, message, offsetY);
    }

    public void showTopToast(final int styleId, final String message, final int offsetY) {
        LoginUtils.showToastMessage(this, styleId, message, offsetY);
    }

    public void showTopToast(final int styleId, final String message, final int offsetY, int x, int y) {
        LoginUtils.showToastMessage(this, message, offsetY, x, y, styleId);
    }

    /**
     * Crop settings; cutZoomImage reads them when it launches the crop screen, so set them before
     * the picked image returns.
     */
    public boolean isWidthFull() {
        return mWidthFull;
    }

    public void setWidthFull(boolean widthFull) {
        mWidthFull = widthFull;
    }

    public int getAspectX() {
        return mAspectX;
    }

    public void setAspectX(int aspectX) {
        mAspectX = aspectX;
    }

    public int getAspectY() {
        return mAspectY;
    }

    public void setAspectY(int aspectY) {
        mAspectY = aspectY;
    }

    /**
     * For example setAspectXY(16, 9) sends aspectX=16 and aspectY=9 to the crop screen.
     */
    public void setAspectXY(int aspectX, int aspectY) {
        mAspectX = aspectX;
        mAspectY = aspectY;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public boolean isCanChange() {
        return mCanChange;
    }

    public void setCanChange(boolean canChange) {
        this.mCanChange = canChange;
    }

    protected void showMMAlertDialog(ActionItem[] actionItem,boolean needCutZoom) {
        mNeedCutZoom = needCutZoom;
        // Branches on the index of the tapped item: 0 asks for camera and storage permissions, 1
        // opens the gallery, 2 previews urlList; any other index does nothing.
        MMAlert.showAlert(this, null, actionItem, new ActionItem(3, "取消"), new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        isCameraPermissionRequest = true;
                        requestPermission(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
                        break;
                    case 1:
                        openGallery();
                        break;
                    case 2:
                        displayImage();
                        break;
                }
            }
        });
    }

    protected void showQuickAction(View view,ActionItem[] item,boolean needCutZoom) {
        // The QuickAction is built once and reused; clearActionItem drops the previous items so
        // repeated calls don't stack them.
        if (null == mQuickAction) {
            mQuickAction = new QuickAction(this, 1);
            mQuickAction.setOnActionItemClickListener(onActionItemClickListener);
        } else {
            mQuickAction.clearActionItem();
        }

        for (ActionItem actionItem : item) {
            mQuickAction.addActionItem(actionItem);
        }
        mNeedCutZoom = needCutZoom;
        mQuickAction.show(view);

    }

    /**
     * Matches on action id rather than position, so the items passed in must use id 1 for the
     * camera and 2 for the gallery, as actionItems1 does.
     */
    QuickAction.OnActionItemClickListener onActionItemClickListener = new QuickAction.OnActionItemClickListener() {
        @Override
        public void onItemClick(QuickAction source, int pos, int actionId) {
            switch (actionId) {
                case 1:
                    isCameraPermissionRequest = true;
                    requestPermission(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
                    break;
                case 2:
                    openGallery();
                    break;
            }
        }
    };


    protected void showImageDialog(String title,ActionItem[] actionItem,boolean needCutZoom) {
        // The dialog and its listener are created once; title and menus are replaced on every
        // call.
        if (null == menuDialog) {
            menuDialog = new PopMenuDialog(this);
            menuDialog.setListener(mClickListener);
        }
        mNeedCutZoom = needCutZoom;
        menuDialog.setTitle(title);
        menuDialog.setMenus(actionItem);

        menuDialog.show();
    }

    /**
     * Default two-item menu whose ids 1 and 2 match the QuickAction and PopMenuDialog listeners.
     */
    ActionItem[] actionItems1 = new ActionItem[] {
            new ActionItem(1, "拍照"), new ActionItem(2, "本地相册")};

    PopMenuDialog.OnMenuItemClickListener mClickListener = new PopMenuDialog.OnMenuItemClickListener() {
        @Override
        public void OnMenuItemClick(int itemId) {
            switch (itemId) {
                case 1:
                    isCameraPermissionRequest = true;
                    requestPermission(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
                    break;
                case 2:
                    openGallery();
                    break;
            }
            // Dismisses after any item, including ids that match no case.
            menuDialog.dismiss();
        }
    };

    //打开代码里自定义的系统相机
    protected void openCameraActivty() {
        Intent camera = new Intent(this, CameraActivity.class);
        // Returns under request code 100, which the image branches of onActivityResult do not test
        // for.
        startActivityForResult(camera, 100);
    }

    // 拍照
    protected void openCamera() {
        // Saved and restored under mHasOpenCameraKey with the other photo state.
        mHasOpenCamera = true;
        if (!isSDCardCanUse()) {
            showToast("SD卡不存在,不能使用该功能");
            return;
        }
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        // The camera writes the full image to this file through EXTRA_OUTPUT, so the camera branch
        // of onActivityResult uses the stored file and URI instead of the returned intent.
        mCurrentPhotoFile = getOutPutPhotoFile();
        mCurrentPhotoFileUri = Uri.fromFile(mCurrentPhotoFile);
        Log.i("Camera" , "FilePath--Create->" + mCurrentPhotoFile.getAbsolutePath());
        Log.i("Camera" , "FileUri--Create->" + mCurrentPhotoFile.getAbsolutePath());
        getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoFileUri);
        getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(getImageByCamera, REQUESTCODE_CAMERA);
    }

    private File getOutPutPhotoFile() {
        // initOutPutPhotoFile sets mCurrentPhotoPath and mCurrentPhotoName as a side effect; the
        // new File is made from that path.
        initOutPutPhotoFile();
        return new File(mCurrentPhotoPath);
    }

    private void initOutPutPhotoFile() {
        File imgFileDir = new File(ConstantSet.DIR_PICTURE);
        if (!imgFileDir.exists()) {
            // Creates any missing parent directories so the camera app can write the output file.
            imgFileDir.mkdirs();
        }
        // Name is "CUT_IMG_" plus Util.getNowTime() plus ".jpg", stored directly under
        // ConstantSet.DIR_PICTURE.
        mCurrentPhotoName = "CUT_IMG_"
                + Util.getNowTime() + ".jpg";
        mCurrentPhotoPath = ConstantSet.DIR_PICTURE + "/"
                + mCurrentPhotoName;
    }

    // 打开相册
    protected void openGallery() {
        if (!isSDCardCanUse()) {
            showToast("SD卡不存在,不能使用该功能");
            return;
        }
        // Clears the name, file and URI left from an earlier pick before asking for a new one.
        resetProperty();

        Intent getImage = new Intent(Intent.ACTION_PICK);
        getImage.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(getImage, REQUESTCODE_GALLERY);
    }

    // 预览大图
    protected void displayImage() {
        // The list goes through application temp data rather than Intent extras;
        // PictureBrowserActivity reads it under the same key.
        mApplication.addTempData("ImageUrl", urlList);
        startActivity(new Intent(this,PictureBrowserActivity.class));
    }

    boolean isSDCardCanUse() {
        // Follows the application's external-storage-writable flag, not a fresh check.
        return mApplication.ismExternalStorageWriteable();
    }

    private void resetProperty() {
        mCurrentPhotoName = null;
        mCurrentPhotoName = null;
        mCurrentPhotoFileUri = null;
        mCurrentPhotoFile = null;
    }

    @Override
    protected void restartMainActivity() {
        mApplication
                .getActivityStackManager()
                .popToTargetActivity(
                        NavigationActivity.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("CameraActivity" , "-onActivityResult->");

        // A successful login tells NavigationActivity and returns. Otherwise, if HttpResponse
        // marked a forced logout, the stack is popped to NavigationActivity and a logout message
        // is sent; the code then reaches the result check below, which returns for non-OK.
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (RESULT_OK == resultCode) {
                Message msg = Message.obtain();
                msg.what = ConstantSet.MSG_KEY_LOGIN_SUC;
                mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), msg);
                return;
            } else {
                Boolean forceLogout = (Boolean) mApplication.getTempData("is_force_logout");
                if (null != forceLogout && forceLogout) {
                    Log.i("MainActivity", "CommonActivity onActivityResult()-->用户被挤下线，放弃重新登录！");
                    restartMainActivity();
                    Message msg = Message.obtain();
                    msg.what = ConstantSet.MSG_KEY_LOGOUT;
                    mApplication.getTabBroadcastManager().sendMessage(NavigationActivity.class.getName(), msg);
                }
            }
        }

        // A cancelled camera, gallery or crop screen ends here without calling doImageBitmap.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUESTCODE_CAMERA) {
            useCamera();
        } else if (requestCode == REQUESTCODE_GALLERY) {
            if (data != null) {
                Uri mUri = data.getData();
                // A file-scheme URI is turned straight into a File; other URIs, such as content
                // ones, are resolved through the MediaStore DATA column.
                if (mUri.getScheme().equals("file")) {
                    dealFilePath(mUri);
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

    void useGallery(Uri imageUri) {
        // When the DATA lookup yields no path, the subclass gets doImageBitmap(null) and no crop
        // is offered.
        mCurrentPhotoFileUri = imageUri;
        mCurrentPhotoPath = getPhotoPath(imageUri);
        if (mCurrentPhotoPath != null) {
            mCurrentPhotoFile = new File(mCurrentPhotoPath);
            dealImage();
        } else {
            doImageBitmap(null);
        }
    }

    void dealFilePath(Uri imageUri) {
        try {
            mCurrentPhotoFileUri = imageUri;
            // The Uri is converted to java.net.URI so File(URI) can take it; a missing file gives
            // doImageBitmap(null), and a URISyntaxException is only printed, with no callback.
            mCurrentPhotoFile = new File(new URI(mCurrentPhotoFileUri.toString()));
            if (mCurrentPhotoFile.exists()) {
                dealImage();
            } else {
                doImageBitmap(null);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    void useCamera() {
        // The capture already went to mCurrentPhotoFile, so only the crop-or-deliver choice
        // remains.
        dealImage();
    }

    void useCutZoom(Intent data) {
        // PictureCropActivity returns the cropped file path under "CROP_IMAGE_PATH"; an empty
        // value shows a toast and skips the callback.
        mCurrentPhotoPath = data.getStringExtra("CROP_IMAGE_PATH");
        if(Util.isEmpty(mCurrentPhotoPath)){
            showToast("请重新选择一张图片!");
            return;
        }
        doImageBitmap(mCurrentPhotoPath);
    }

    void dealImage() {
        // Cropping starts from the URI (the camera file URI or the gallery URI); without cropping
        // the absolute path is delivered, or "" when no file is set.
        if (mNeedCutZoom) {
            cutZoomImage(mCurrentPhotoFileUri);
        } else {
            doImageBitmap(mCurrentPhotoFile != null ? mCurrentPhotoFile.getAbsolutePath() : "");
        }
    }

    public String getPhotoPath(Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        // Reads the DATA column of the first row; managedQuery ties the cursor to this activity's
        // lifecycle, and any exception, such as a missing column, is reported through
        // CrashExceptionHandler and gives null.
        Cursor cursor = managedQuery(uri, proj, null, null, null);
        if (cursor == null)
            return null;
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            CrashExceptionHandler.getInstance().reportException(e, getClass());
            return null;
        }
    }

    // 在这个函数区分处理不同来源图片问题
    public abstract void doImageBitmap(String imagePath);

    /**
     * Set by openCamera, useGallery, dealFilePath and onRestoreInstanceState, and cleared by
     * resetProperty.
     */
    private Uri mCurrentPhotoFileUri = null;// 拍照时返回uri
    private File mCurrentPhotoFile = null;

    private String mCurrentPhotoPathKey;

    private void cutZoomImage(Uri imageUri) {
        Intent intent = new Intent(this, PictureCropActivity.class);
        Log.i("Camera" , "filePath--->" + mCurrentPhotoPath);
        Log.i("Camera" , "fileUri--->" + imageUri);
        // The crop screen gets the image as data plus extras for full-width display, aspect ratio
        // and whether the frame can be resized.
        intent.setData(imageUri);
        // 是否宽幅展示
        intent.putExtra("CROP_IMAGE_W_SIDELENGTH_FULL", isWidthFull());
        // 剪裁宽高比设置
        intent.putExtra("aspectX", getAspectX()).putExtra("aspectY", getAspectY());
        // 剪裁框比例是否可变
        intent.putExtra("CROP_IMAGE_SIDELENGTH_CHANGED", isCanChange());
        startActivityForResult(intent, REQUESTCODE_ZOOM);
    }

    protected boolean isIamegInserted(String path) {
        // True when the MediaStore external images table has a row whose DATA column equals the
        // given path; a null cursor gives false.
        String where = MediaStore.Images.Media.DATA + " = ?";
        final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, where, new String[]{path}, null);
        if (null != cursor && cursor.getCount() > 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void hideSoftInput(View view) {
        ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(),0);
    }

    @Override
    protected void hideSoftInput() {
        InputMethodManager inputManager =
                (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (inputManager != null && this.getCurrentFocus() != null) {
            inputManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    0);
        }
    }


    @Override
    protected boolean HttpResponse(NetStatus netStatus, String message, boolean isShowToast) {
        // A toast only for non-success responses, and only when the caller asks for it.
        if (isShowToast && netStatus != NetStatus.state_success) {
            showToast(message);
        }

        boolean isSuccess = false;

        switch (netStatus) {
            case state_success:
                isSuccess = true;
                break;
            case state_offline:
                // 登录失效，清除本地登录信息并重新登录
                if (!TextUtils.isEmpty(mApplication.getBaseToken())) {
                    mApplication.setMyself(null);
                    mApplication.setBaseToken("");
                    mApplication.addTempData("is_force_logout", true);
                    toLoginActivity();
                }
                break;
        }
        // True only for state_success; every other status returns false.
        return isSuccess;
    }

    @Override
    protected void toLoginActivity() {
        // The login result comes back in onActivityResult under LOGIN_REQUEST_CODE.
        startActivityForResult(new Intent(this, LoginActivity.class), LOGIN_REQUEST_CODE);
    }

}
