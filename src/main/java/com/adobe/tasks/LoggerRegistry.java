/*
 * Hands out one named logger per name, each created lazily on first request over the shared
 * logger. It can also flush every logger created so far.
 */
package com.adobe.tasks;

import com.adobe.core.framework.ILogger;

import java.util.HashMap;
import java.util.Map;

public class LoggerRegistry {

	// properties
	private ILogger logger;
	private Map<String, NamedLogger> loggers;

	// constructor
	public LoggerRegistry(ILogger logger) {
		// Fails at construction, because every named logger is later built over this one.
		if (logger == null) {
			throw new Error("Reference to the logger object cannot be NULL");
		}

		this.logger = logger;
		this.loggers = new HashMap<String, NamedLogger>();
	}

	public NamedLogger getLogger(String name) {
		// A name seen before gets the same cached instance back.
		if (this.loggers.get(name) == null) {
			this.loggers.put(name, new NamedLogger(name, this.logger));
		}

		return this.loggers.get(name);
	}

	public void flushAll() {
        // Covers only loggers already requested through getLogger.
        for (NamedLogger namedLogger : this.loggers.values()) {
            namedLogger.flush();
        }
	}

}
