/*
 * Accepts any value of length one or more; a null value throws on length().
 */
package com.dalvolia.client.Watchlist;

public class NotEmptyValidator implements InputValidator {

    @Override
    public boolean isValid(String value) {
        return value.length() >= 1;
    }

    @Override
    public String getMessage() {
        return "";
    }
}
