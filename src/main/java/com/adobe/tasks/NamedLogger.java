package com.adobe.tasks;

import com.adobe.core.framework.ILogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects debug lines under one name and writes them through the shared logger on flush().
 */
public class NamedLogger {
    private final String name;
    private final ILogger logger;
    private final List<String> pending = new ArrayList<>();

    public NamedLogger(String name, ILogger logger) {
        this.name = name;
        this.logger = logger;
    }

    public synchronized void debug(String message) {
        pending.add(message);
    }

    public synchronized void flush() {
        for (String message : pending) {
            logger.debug(name, message);
        }
        pending.clear();
    }
}
