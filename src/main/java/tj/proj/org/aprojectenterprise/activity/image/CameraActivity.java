/*
 * The camera's lifetime follows the preview surface. The surface callbacks open the camera, size
 * and start its preview, and release it. The take button sends the JPEG bytes to onPictureTaken,
 * which writes them to a file and finishes with its path. mCamera is the shared state: it is null
 * before the surface exists and after it is destroyed, so surfaceChanged and the button check it
 * before use.
 */
package tj.proj.org.aprojectenterprise.activity.image;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.renmemex.playcamera.util.CamParaUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;

import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;

/**
 * 自定义拍照界面：预览后置摄像头，按拍照键把照片存为 JPEG，路径以 "photo_path" 返回
 * (RESULT_OK)。
 */
public class CameraActivity extends CommonActivity implements SurfaceHolder.Callback, Camera.PictureCallback {
	@ViewInject(R.id.camera_preview)
	private SurfaceView preview;
	private Camera mCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		x.view().inject(this);
		// Registering the callback drives everything else, since no camera is opened until
		// surfaceCreated fires.
		preview.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(holder);
		} catch (Exception e) {
			showShortToast("无法打开相机!");
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera == null) {
			return;
		}
		Camera.Parameters params = mCamera.getParameters();
		Camera.Size picture = CamParaUtil.getInstance().getPropPictureSize(params.getSupportedPictureSizes(), width, height);
		Camera.Size size = CamParaUtil.getInstance().getPropPreviewSize(params.getSupportedPreviewSizes(), 0, width, height);
		// A size the helper cannot match leaves the camera's current picture or preview size in
		// place.
		if (picture != null) {
			params.setPictureSize(picture.width, picture.height);
		}
		if (size != null) {
			params.setPreviewSize(size.width, size.height);
		}
		mCamera.setParameters(params);
		mCamera.startPreview();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Event({R.id.camera_take, R.id.camera_cancel})
	private void onClick(View view) {
		// With no camera held, the take button acts like cancel and just finishes.
		if (view.getId() == R.id.camera_take && mCamera != null) {
			mCamera.takePicture(null, null, this);
		} else {
			finish();
		}
	}

	@Override
	public void onPictureTaken(byte[] data, Camera camera) {
		File dir = new File(ConstantSet.DIR_PICTURE);
		dir.mkdirs();
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			// The result is set only after the write succeeds. On failure the screen still
			// finishes, so the caller sees a cancel.
			setResult(RESULT_OK, new Intent().putExtra("photo_path", file.getAbsolutePath()));
		} catch (Exception e) {
			showShortToast("照片保存失败!");
		}
		finish();
	}
}
