package com.adobe.core.framework;

/**
 * Tagged log output that can be switched on and off.
 */
public interface ILogger {
    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);

    void enable();

    void disable();
}
