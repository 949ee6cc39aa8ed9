package com.jalvilix.androidsdk.integration;

/**
 * Unchecked, so callers such as JalvilixSdk.create need not declare it.
 */
public class JalvilixException extends RuntimeException {
    public JalvilixException(String msg) {
        super(msg);
    }
}
