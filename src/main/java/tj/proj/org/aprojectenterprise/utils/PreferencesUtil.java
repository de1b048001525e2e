/*
 * Wraps the private tj_pref SharedPreferences file with typed save and get methods, plus static
 * helpers that record which screens have already shown a guide. Each save commits before
 * returning. The getters take an optional default and use only the first one if several are
 * passed. The guide helpers keep all screen names in one '|'-separated string under a fixed key in
 * the same file. Writing that key through saveString would therefore change their result.
 */
package tj.proj.org.aprojectenterprise.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferencesUtil {

	public final static String SHAREDPREFERENCES_NAME = "tj_pref";

	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

	private SharedPreferences mSharedPreferences;

	public PreferencesUtil(Context context) {
		mSharedPreferences = context.getSharedPreferences(SHAREDPREFERENCES_NAME, Activity.MODE_PRIVATE);
	}

	public void saveString(String key, String value) {
		// commit writes on the calling thread and blocks until the write finishes.
		mSharedPreferences.edit().putString(key, value).commit();
	}

	public String getString(String key, String... defaultValue) {
		if (defaultValue.length > 0) {
			return mSharedPreferences.getString(key, defaultValue[0]);
		} else {
			return mSharedPreferences.getString(key, "");
		}
	}

	/**
	 * Boxed parameters here and in the other typed methods are unboxed, so passing a null value or
	 * default throws NullPointerException.
	 */
	public void saveInt(String key, Integer value) {
		mSharedPreferences.edit().putInt(key, value).commit();
	}

	public int getInt(String key, Integer defaultValue) {
		return mSharedPreferences.getInt(key, defaultValue);
	}

	public void saveBoolean(String key, Boolean value) {
		mSharedPreferences.edit().putBoolean(key, value).commit();
	}

	public Boolean getBoolean(String key, Boolean... defaultValue) {
		if (defaultValue.length > 0) {
			return mSharedPreferences.getBoolean(key, defaultValue[0]);
		} else {
			return mSharedPreferences.getBoolean(key, false);
		}
	}

	public void saveFloat(String key, Float value) {
		mSharedPreferences.edit().putFloat(key, value).commit();
	}

	public Float getFloat(String key, Float... defaultValue) {
		if (defaultValue.length > 0) {
			return mSharedPreferences.getFloat(key, defaultValue[0]);
		} else {
			return mSharedPreferences.getFloat(key, 0.0f);
		}
	}

	public void saveLong(String key, Long value) {
		mSharedPreferences.edit().putLong(key, value).commit();
	}

	public Long getLong(String key, Long... defaultValue) {
		if (defaultValue.length > 0) {
			return mSharedPreferences.getLong(key, defaultValue[0]);
		} else {
			return mSharedPreferences.getLong(key, 0);
		}
	}

	/**
	 * Returns null when the key is missing, because the empty-string default fails to parse, and
	 * also when the stored text is not a JSON object.
	 */
	public JSONObject getJSON(String key) {

		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(mSharedPreferences.getString(key, ""));
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	/**
	 * The text is stored as given and nothing checks that it is valid JSON, so getJSON may later
	 * return null for it.
	 */
	public void saveJSONObject(String key, String value) {
		mSharedPreferences.edit().putString(key, value).commit();
	}

	public void removeJSONObject(String key) {
		try {
			mSharedPreferences.edit().remove(key).commit();
		} catch (Exception e) {
		}
	}

	public static boolean activityIsGuided(Context ctx, String activityName) {
		if (ctx == null || activityName == null || "".equalsIgnoreCase(activityName))
			return false;
		SharedPreferences sp = ctx.getSharedPreferences(SHAREDPREFERENCES_NAME, Activity.MODE_PRIVATE);
		String guideActivities = sp.getString(KEY_GUIDE_ACTIVITY, "");
		// After the first setIsGuided the stored text starts with '|', so split yields an empty
		// first element. Empty names are rejected above, so that element never matches. Names are
		// compared ignoring case.
		String[] activities = guideActivities.split("\\|");
		for (String str : activities) {
			if (activityName.equalsIgnoreCase(str)) {
				return true;
			}
		}
		return false;
	}

	public static void setIsGuided(Context ctx, String activityName) {
		if (ctx == null || activityName == null || "".equalsIgnoreCase(activityName))
			return;
		SharedPreferences sp = ctx.getSharedPreferences(SHAREDPREFERENCES_NAME, Activity.MODE_PRIVATE);
		String guideActivities = sp.getString(KEY_GUIDE_ACTIVITY, "");
        // The name is appended even if it is already present, so repeated calls grow the string:
        // two calls for Main store |Main|Main.
        StringBuilder activities = new StringBuilder(guideActivities).append("|").append(activityName);
		sp = ctx.getSharedPreferences(SHAREDPREFERENCES_NAME, Activity.MODE_PRIVATE);
		sp.edit().putString(KEY_GUIDE_ACTIVITY, activities.toString()).commit();
	}
}
