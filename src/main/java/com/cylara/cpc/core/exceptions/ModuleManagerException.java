package com.cylara.cpc.core.exceptions;

/**
 * A module the configuration names could not be found or created.
 */
public class ModuleManagerException extends Exception {
    public ModuleManagerException(String message) {
        super(message);
    }

    public ModuleManagerException(String message, Throwable cause) {
        super(message, cause);
    }
}
