package tj.proj.org.aprojectenterprise.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具
 */
public class ImageUtil {

	/**
	 * PNG bytes of bmp (used as share thumbnails); the bitmap is recycled afterwards when
	 * needRecycle is true.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// The bitmap is recycled only after compress has written its bytes, so the returned
			// array is still complete.
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * Decodes the file at half width and height; null when it cannot be decoded.
	 */
	public static Bitmap decodeHalfSizeFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 2 decodes 1000x800 as 500x400, using a quarter of the memory.
		options.inSampleSize = 2;
		return BitmapFactory.decodeFile(path, options);
	}
}
