/*
 * Wraps Gson in both directions. Both public read overloads go through one Type-based method that
 * turns empty input, or any exception from parsing, into null with a warning log. Writing builds a
 * fresh Gson configured from the flags on each call and returns null for a null target.
 */
package tj.proj.org.aprojectenterprise.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Gson helpers: a reply that is empty or not valid JSON for the type gives null.
 */
public class JSONUtil {

    public static <T> T fromJson(String json, TypeToken<T> token) {
        // A TypeToken keeps generic arguments such as List<Foo>, which a plain Class cannot carry.
        return fromJson(json, token.getType());
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, (Type) clazz);
    }

    private static <T> T fromJson(String json, Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // Any exception is caught here, not only malformed JSON, and each is logged with the
            // type and the raw text.
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            Log.w("JSONUtil", "not " + type + ": " + json);
            return null;
        }
    }

    public static String toJson(Object target, boolean excludesFieldsWithoutExpose) {
        // Uses the runtime type, leaves out null fields, and sets no version or date pattern.
        return toJson(target, null, false, null, null, excludesFieldsWithoutExpose);
    }

    /**
     * targetType, version and datePattern are used when not null.
     */
    public static String toJson(Object target, Type targetType, boolean serializeNulls, Double version,
                                String datePattern, boolean excludesFieldsWithoutExpose) {
        if (target == null) {
            return null;
        }
        GsonBuilder builder = new GsonBuilder();
        if (serializeNulls) builder.serializeNulls();
        if (version != null) builder.setVersion(version);
        if (datePattern != null) builder.setDateFormat(datePattern);
        if (excludesFieldsWithoutExpose) builder.excludeFieldsWithoutExposeAnnotation();
        Gson gson = builder.create();
        return targetType == null ? gson.toJson(target) : gson.toJson(target, targetType);
    }
}
