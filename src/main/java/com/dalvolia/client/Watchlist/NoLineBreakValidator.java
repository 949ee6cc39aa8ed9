/*
 * Rejects a value when a backslash, carriage return or line feed appears in it ahead of other
 * text, as in "a\nb".
 */
package com.dalvolia.client.Watchlist;

import java.util.regex.Pattern;

public class NoLineBreakValidator implements InputValidator {

    @Override
    public boolean isValid(String value) {
        Pattern pattern = Pattern.compile("^[^\\\\\r\n]*$");
        return pattern.matcher(value).find();
    }

    @Override
    public String getMessage() {
        return "No line breaks allowed. Try again.";
    }
}
