// Stand-in for the logging library's logcat writer: hands each line to android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

public class LogcatLogStrategy implements LogStrategy {
    @Override
    public void log(int priority, String tag, String message) {
        // A null tag becomes CaldeVex here, not the library's own default tag.
        Log.println(priority, tag == null ? "CaldeVex" : tag, message);
    }
}
