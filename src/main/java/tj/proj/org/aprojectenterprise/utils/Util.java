package tj.proj.org.aprojectenterprise.utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Small text, number and date helpers shared by the screens.
 */
public class Util {

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7, so index 0 must be Sunday.
     */
    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** An 11-digit mainland mobile number starting with 1. */
    public static boolean isMobileNO(String s) {
        // matches() requires the whole string to match, so spaces or a +86 prefix fail.
        return s != null && s.matches("1[3-9]\\d{9}");
    }

    /** "138 1234 5678" for a mobile number, anything else unchanged. */
    public static String formatPhoneNO(String phone) {
        if (!isMobileNO(phone)) return phone == null ? "" : phone;
        // 13812345678 becomes "138 1234 5678".
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /** "138****5678" for a mobile number, anything else unchanged, "" for null. */
    public static String shortMobileNo(String phone) {
        if (!isMobileNO(phone)) return phone == null ? "" : phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static <T> List<T> arrayToList(T[] array) {
        // The result is copied into an ArrayList, so callers can add to it; Arrays.asList alone is
        // fixed in size.
        return array == null ? new ArrayList<T>() : new ArrayList<T>(Arrays.asList(array));
    }

    /**
     * Step of an axis with count ticks reaching at least max: max / count rounded up to a multiple
     * of unit, never below unit (max 100, 5 ticks, unit 5 gives 20).
     */
    public static int getAverage(double max, int count, int unit) {
        // max 100, 5 ticks, unit 5: 100/5/5 = 4, giving 20. max 101 gives ceil(4.04) = 5, so 25. A
        // max of 0 or below falls back to unit.
        int step = (int) Math.ceil(max / count / unit) * unit;
        return Math.max(step, unit);
    }

    /** "a='1',b='2'" for an SQL update; quotes in values are doubled. */
    public static String getUpdateAppend(String[] columns, String[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) sb.append(',');
            // A null value is written as ''. Column names go in as given. columns and values must
            // be the same length.
            sb.append(columns[i]).append("='").append(values[i] == null ? "" : values[i].replace("'", "''")).append('\'');
        }
        return sb.toString();
    }

    public static String getDateByFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String getFormatTime(String pattern, long millis) {
        return getDateByFormat(new Date(millis), pattern);
    }

    /** "yyyyMMddHHmmss", used in file names. */
    public static String getNowTime() {
        return getNowTime("yyyyMMddHHmmss");
    }

    public static String getNowTime(String pattern) {
        return getDateByFormat(new Date(), pattern);
    }

    public static String getNowTimeFormat(String pattern) {
        return getNowTime(pattern);
    }

    public static String getWeekOfDate(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Sunday maps to index 0.
        return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Whole days from today to date: 0 today, -1 yesterday, 1 tomorrow. */
    private static int daysFromToday(Date date) {
        Calendar c = Calendar.getInstance();
        // Midnight at the start of today, local time.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // floor rounds earlier times down: yesterday 23:00 is -1/24 of a day, giving -1 rather
        // than 0.
        return (int) Math.floor((date.getTime() - c.getTimeInMillis()) / 86400000.0);
    }

    /** "今天 08:30", "昨天 08:30", "明天 08:30", otherwise "03月05日 08:30". */
    public static String getDateFromToday(Date date) {
        int days = daysFromToday(date);
        String time = getDateByFormat(date, "HH:mm");
        if (days == 0) return "今天 " + time;
        if (days == -1) return "昨天 " + time;
        if (days == 1) return "明天 " + time;
        return getDateByFormat(date, "MM月dd日 HH:mm");
    }

    /** Like getDateFromToday, but days of the last week show their week day. */
    public static String getDateWeekFromToday(Date date) {
        int days = daysFromToday(date);
        // Two to six days ago shows the week day. Anything older, or after tomorrow, shows the
        // full date. Yesterday to tomorrow falls through.
        if (days < -1 && days > -7) return getWeekOfDate(date) + " " + getDateByFormat(date, "HH:mm");
        if (days < -1 || days > 1) return getDateByFormat(date, "yyyy-MM-dd HH:mm");
        return getDateFromToday(date);
    }

    /** For lists: "08:30" today, "昨天" yesterday, otherwise "03-05" (with the year when another year). */
    public static String getSimpleDateFromToday(Date date) {
        int days = daysFromToday(date);
        if (days == 0) return getDateByFormat(date, "HH:mm");
        if (days == -1) return "昨天";
        // The years are compared as text from the same formatter.
        boolean thisYear = getDateByFormat(date, "yyyy").equals(getNowTime("yyyy"));
        return getDateByFormat(date, thisYear ? "MM-dd" : "yyyy-MM-dd");
    }

    /** How long ago date was: "刚刚", "5分钟前", "3小时前", "2天前". */
    public static String getDateDiff(Date date) {
        // A future date gives a negative count and shows "刚刚". Division truncates, so 119 minutes
        // is "1小时前".
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        if (minutes < 60 * 24) return minutes / 60 + "小时前";
        return minutes / (60 * 24) + "天前";
    }
}
