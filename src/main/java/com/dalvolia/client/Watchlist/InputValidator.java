/*
 * Checks one string value and supplies the message for when that check fails.
 */
package com.dalvolia.client.Watchlist;

public interface InputValidator {

    boolean isValid(String value);

    String getMessage();
}
