/*
 * Accepts values of at most 30 characters by String.length, so 30 passes and 31 fails; a null
 * value throws.
 */
package com.dalvolia.client.Watchlist;

public class MaxLengthValidator implements InputValidator {

    @Override
    public boolean isValid(String value) {
        return value.length() <= 30;
    }

    @Override
    public String getMessage(){
        return "Watchlist name cannot be longer than 30 characters";
    }
}
