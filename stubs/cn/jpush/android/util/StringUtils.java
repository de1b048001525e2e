// Stand-in for the push SDK's string helpers: empty check, and cleaning of a Wi-Fi name (the system gives the
// connected network's name in quotes, scan results without).
package cn.jpush.android.util;

public class StringUtils {
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String clean(String s) {
        if (s == null) {
            return "";
        }
        s = s.trim();
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }
}
