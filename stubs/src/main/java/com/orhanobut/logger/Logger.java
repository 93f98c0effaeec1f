// Stand-in for the logging library the SDK calls (not served by any registry): hands each message to android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

/**
 * Writes straight to logcat, without the library's adapters or format arguments.
 */
public final class Logger {
    private static final String TAG = "CaldeVex";

    private Logger() {
    }

    private static String text(String message) {
        return message == null ? "" : message;
    }

    public static void v(String message) {
        Log.v(TAG, text(message));
    }

    public static void d(String message) {
        Log.d(TAG, text(message));
    }

    public static void i(String message) {
        Log.i(TAG, text(message));
    }

    public static void w(String message) {
        Log.w(TAG, text(message));
    }

    public static void e(String message) {
        Log.e(TAG, text(message));
    }
}
