package tj.proj.org.mobile.encrypt;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

/**
 * Base64 and GZIP helpers: server replies come as Base64 of GZIP'd UTF-8 JSON; stored passwords
 * are Base64 of their UTF-8 text.
 */
public class EncryptUtil {

    public static String encryptBASE64(String text) {
        // NO_WRAP keeps the result on one line without line breaks.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decryptBASE64(String base64) {
        // DEFAULT also accepts wrapped input. Invalid Base64 throws IllegalArgumentException.
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public static byte[] decryptBASE64(byte[] base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    public static String decryptGZIP(byte[] gzip) throws IOException {
        // A stream that is not GZIP fails here with an IOException; the stream is closed in every
        // case.
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the data, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoding once over all the bytes keeps multi-byte characters that straddle two
            // 4096-byte reads intact.
            return out.toString("UTF-8");
        }
    }
}
