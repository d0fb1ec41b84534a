/*
 * Forwards verbose and error logging straight to android.util.Log, unchanged.
 */
package com.galvotor.util;

public class Log {
    public static void v(String tag, String msg) {
        android.util.Log.v(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }
}
