// Stand-in for the logging library's interface: formats a message and passes it on.
package com.orhanobut.logger;

public interface FormatStrategy {
    void log(int priority, String tag, String message);
}
