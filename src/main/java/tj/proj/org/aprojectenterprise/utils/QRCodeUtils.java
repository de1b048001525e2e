package tj.proj.org.aprojectenterprise.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QRCodeUtils {

	/**
	 * Encodes content as a black-on-white QR bitmap of width x height with a quiet zone of margin
	 * modules; a non-null logo is drawn in the centre at a fifth of the width.
	 */
	public static Bitmap createCodeWithImage(String content, int width, int height, Bitmap logo, int margin)
			throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// Level H still reads with about 30% of modules lost, which leaves room for the centre
		// logo.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
		hints.put(EncodeHintType.MARGIN, margin);
		// The writer scales the modules to fill width x height, margin included.
		BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row, at index y * width + x.
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		if (logo != null) {
			// The logo is stretched into a centred square a fifth of the width wide: at 500x500
			// this is 100px at (200, 200).
			int side = width / 5;
			int left = (width - side) / 2, top = (height - side) / 2;
			new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + side, top + side), null);
		}
		return bitmap;
	}
}
