/*
 * Loads the image at the intent's Uri once into source, shows it, and on confirm passes it to
 * saveCrop. saveCrop either cuts a centred region of the requested ratio or keeps the whole
 * bitmap, writes it as JPEG and returns the path placed in the result. Cancel, or a failed load,
 * finishes without a result.
 */
package tj.proj.org.aprojectenterprise.activity.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import tj.proj.org.aprojectenterprise.ConstantSet;
import tj.proj.org.aprojectenterprise.R;
import tj.proj.org.aprojectenterprise.activity.CommonActivity;

/**
 * 图片剪裁：显示 intent data 指向的图片，确定后剪出居中的、宽高比为 aspectX:aspectY (默认 1:1)
 * 的最大区域存为 JPEG，路径以 "CROP_IMAGE_PATH" 返回。CROP_IMAGE_SIDELENGTH_CHANGED 为 true
 * 时比例可变，整张图片原样保存。
 */
public class PictureCropActivity extends CommonActivity {
	@ViewInject(R.id.crop_image)
	private ImageView cropImage;
	private Bitmap source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_crop);
		x.view().inject(this);
		try {
			InputStream in = getContentResolver().openInputStream(getIntent().getData());
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decoding at half width and half height means the saved crop has at most half the
			// original resolution in each direction.
			options.inSampleSize = 2;
			source = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (Exception e) {
			source = null;
		}
		if (source == null) {
			showShortToast("图片读取失败!");
			finish();
			return;
		}
		cropImage.setImageBitmap(source);
	}

	@Event({R.id.crop_cancel, R.id.crop_confirm})
	private void onClick(View view) {
		if (view.getId() == R.id.crop_confirm) {
			Intent data = new Intent();
			// A failed write still returns RESULT_OK, but the path is null.
			data.putExtra("CROP_IMAGE_PATH", saveCrop());
			setResult(RESULT_OK, data);
		}
		finish();
	}

	/** Saves the crop under ConstantSet.DIR_PICTURE; null when it cannot be written. */
	private String saveCrop() {
		Intent intent = getIntent();
		Bitmap crop = source;
		if (!intent.getBooleanExtra("CROP_IMAGE_SIDELENGTH_CHANGED", false)) {
			// Ratio terms below 1 are raised to 1, so zero or negative extras cannot cause a
			// division by zero.
			int ax = Math.max(1, intent.getIntExtra("aspectX", 1)), ay = Math.max(1, intent.getIntExtra("aspectY", 1));
			int w = source.getWidth(), h = source.getHeight();
			// Compares w/h with ax/ay by cross-multiplying, then trims the longer side. Example: a
			// 1000x600 source at 1:1 gives 1000 > 600, so w becomes 600 and the 600x600 crop
			// starts at x 200, y 0.
			if (w * ay > h * ax) {
				w = h * ax / ay;
			} else {
				h = w * ay / ax;
			}
			crop = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
		}
		File dir = new File(ConstantSet.DIR_PICTURE);
		dir.mkdirs();
		File file = new File(dir, "CROP_IMG_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}
}
