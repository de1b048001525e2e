// Stand-in for the push SDK's logger. The calls without arguments are what is left of log lines whose text
// the files hide, so they log nothing; the calls with a tag and a text go to the Android log.
package cn.jpush.android.util;

import android.util.Log;

public class Logger {
    public static void debug(String tag, String text) {
        Log.d(tag, text);
    }

    public static void warn(String tag, String text) {
        Log.w(tag, text);
    }

    public static void log(String tag, String text) {
        Log.i(tag, text);
    }

    public static void b() {
    }

    public static void c() {
    }

    public static void d() {
    }

    public static void e() {
    }

    public static void i() {
    }

    public static void debug() {
    }

    public static void error() {
    }

    public static void info() {
    }

    public static void verbose() {
    }

    public static void warn() {
    }

    public static void logError() {
    }

    public static void logException() {
    }

    public static void logIgnored() {
    }

    public static void logInfo() {
    }

    public static void logVerbose() {
    }
}
