// Stand-in for the logging library's interface: writes a formatted line somewhere.
package com.orhanobut.logger;

public interface LogStrategy {
    void log(int priority, String tag, String message);
}
