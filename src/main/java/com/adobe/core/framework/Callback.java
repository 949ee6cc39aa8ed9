package com.adobe.core.framework;

/**
 * A unit of work that takes one argument and may give back a result.
 */
public interface Callback {
    Object call(Object arg);
}
