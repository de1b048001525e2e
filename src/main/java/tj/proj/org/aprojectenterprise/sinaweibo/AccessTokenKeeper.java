/*
 * Saves and loads a Weibo OAuth token in private SharedPreferences, storing the uid, the token and
 * the expiry time as three entries whose names begin with the caller's key, so each key keeps its
 * own token.
 */
package tj.proj.org.aprojectenterprise.sinaweibo;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 保存新浪微博的 AccessToken：每个 key（用户手机号）在 SharedPreferences 里存一份。
 */
public class AccessTokenKeeper {
    private static final String PREFERENCES_NAME = "sina_weibo_token";

    /**
     * Nothing is written for a null context or token; apply saves in the background.
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token, String key) {
        if (context == null || token == null) {
            return;
        }
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(key + "_uid", token.getUid())
                .putString(key + "_access_token", token.getToken())
                .putLong(key + "_expires_in", token.getExpiresTime())
                .apply();
    }

    /**
     * For a non-null context a token object is always returned; a key that was never written gives
     * an empty uid and token and an expiry of 0.
     */
    public static Oauth2AccessToken readAccessToken(Context context, String key) {
        if (context == null) {
            return null;
        }
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(pref.getString(key + "_uid", ""));
        token.setToken(pref.getString(key + "_access_token", ""));
        token.setExpiresTime(pref.getLong(key + "_expires_in", 0));
        return token;
    }
}
