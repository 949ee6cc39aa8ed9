package com.adobe.analytics.core;

import com.adobe.core.framework.DefaultLogger;

/**
 * The analytics plugins' logger.
 */
public class Logger extends DefaultLogger {
}
