package tj.proj.org.aprojectenterprise.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Server times ("2017-03-05T08:30:00", with or without the T, seconds or fraction) turned into the
 * texts the screens show. A time that cannot be read is returned unchanged ("" for null).
 */
public class TimeUtils {

    private static String format(Date date, String pattern) {
        // A new SimpleDateFormat per call, since instances are not thread-safe. The device time
        // zone is used.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parseServerTime(String time) throws ParseException {
        // "2017-03-05T08:30:00.123" becomes "2017-03-05 08:30:00".
        String t = time.trim().replace('T', ' ');
        int dot = t.indexOf('.');
        // dot > 0 strips a fraction; a dot at index 0 is left in place.
        if (dot > 0) t = t.substring(0, dot);
        // The length picks the pattern: 19 characters read seconds, 16 read minutes, 10 read the
        // date only.
        String pattern = t.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : t.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
        // parse(String) reads from the start and ignores trailing text.
        return new SimpleDateFormat(pattern, Locale.CHINA).parse(t);
    }

    public static String getDateTimeByFormat(String time, String pattern) {
        if (time == null) return "";
        try {
            return format(parseServerTime(time), pattern);
        } catch (ParseException e) {
            // Text that cannot be read is shown as it came.
            return time;
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" */
    public static String getDateTime(String time) {
        return getDateTimeByFormat(time, "yyyy-MM-dd HH:mm:ss");
    }

    /** "yyyy-MM-dd HH:mm", the form getDate reads back. */
    public static String getShortDateTime(String time) {
        return getDateTimeByFormat(time, "yyyy-MM-dd HH:mm");
    }

    /** "yyyy-MM-dd" */
    public static String getShortDay(String time) {
        return getDateTimeByFormat(time, "yyyy-MM-dd");
    }

    /** "HH:mm" */
    public static String getTime(String time) {
        return getDateTimeByFormat(time, "HH:mm");
    }

    /** "HH:mm:ss" of a time in milliseconds. */
    public static String getTime(long millis) {
        return format(new Date(millis), "HH:mm:ss");
    }

    /** Reads a getShortDateTime text. */
    public static Date getDate(String shortDateTime) throws ParseException {
        // Any other form throws ParseException.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(shortDateTime);
    }

    public static String getNowDate() {
        return format(new Date(), "yyyy-MM-dd");
    }

    public static String getNowDateTime() {
        return format(new Date(), "yyyy-MM-dd HH:mm");
    }

    /** "yyyy-MM-dd" */
    public static String getSpecifyFormatDate(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    /** "yyyy年MM月dd日 星期一" */
    public static String getSpecifyDateWithWeekDay(Date date) {
        // The week day comes from Util.getWeekOfDate, as in "星期一".
        return format(date, "yyyy年MM月dd日") + " " + Util.getWeekOfDate(date);
    }

    /** Time from start to end in pattern (e.g. "HH:mm:ss"); "" when either cannot be read. */
    public static String getDiffTime(String start, String end, String pattern) {
        try {
            // A negative difference is shown as zero.
            return formatDuration(parseServerTime(end).getTime() - parseServerTime(start).getTime(), pattern);
        } catch (Exception e) {
            return "";
        }
    }

    /** Time from start until now in pattern. */
    public static String getDiffTimeFormCurrent(String start, String pattern) {
        try {
            return formatDuration(System.currentTimeMillis() - parseServerTime(start).getTime(), pattern);
        } catch (Exception e) {
            return "";
        }
    }

    private static String formatDuration(long millis, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        // The duration is formatted as a GMT time after the epoch, so 90 minutes with "HH:mm:ss"
        // gives "01:30:00". HH wraps at 24 hours.
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(Math.max(0, millis)));
    }
}
