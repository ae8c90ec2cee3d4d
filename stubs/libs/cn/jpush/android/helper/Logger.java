// Stands in for the JPush SDK's internal logger (cn.jpush.android, not served by any registry here): writes to the Android log.
package cn.jpush.android.helper;

import android.util.Log;

public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
