package tj.proj.org.mobile.encrypt;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Base64 and GZIP helpers: server replies come as Base64 of GZIP'd UTF-8 JSON. Stored passwords
 * are sealed with AES-GCM under a key that the Android Keystore keeps (API 23 and later), stored
 * as Base64 of the 12-byte IV followed by the ciphertext.
 */
public class EncryptUtil {

    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String PASSWORD_KEY = "user_pwd";
    private static final String PASSWORD_CIPHER = "AES/GCM/NoPadding";

    public static String encryptPassword(String password) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(PASSWORD_CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, passwordKey());
        byte[] iv = cipher.getIV();
        byte[] sealed = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
        byte[] stored = new byte[iv.length + sealed.length];
        System.arraycopy(iv, 0, stored, 0, iv.length);
        System.arraycopy(sealed, 0, stored, iv.length, sealed.length);
        return Base64.encodeToString(stored, Base64.NO_WRAP);
    }

    /**
     * A value that does not open under the key was written by an earlier version as plain Base64
     * of the password; it is read as such, and the next sign-in stores it sealed.
     */
    public static String decryptPassword(String stored) {
        byte[] data = Base64.decode(stored, Base64.DEFAULT);
        try {
            Cipher cipher = Cipher.getInstance(PASSWORD_CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, passwordKey(), new GCMParameterSpec(128, data, 0, 12));
            return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    private static SecretKey passwordKey() throws GeneralSecurityException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            throw new GeneralSecurityException("no AES key in the Android Keystore before API 23");
        }
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        try {
            keyStore.load(null);
        } catch (IOException e) {
            throw new GeneralSecurityException(e);
        }
        if (keyStore.containsAlias(PASSWORD_KEY)) {
            return (SecretKey) keyStore.getKey(PASSWORD_KEY, null);
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
        generator.init(new KeyGenParameterSpec.Builder(PASSWORD_KEY,
                KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build());
        return generator.generateKey();
    }

    public static byte[] decryptBASE64(byte[] base64) {
        return Base64.decode(base64, Base64.DEFAULT);
    }

    public static String decryptGZIP(byte[] gzip) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
