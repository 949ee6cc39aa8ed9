/*
 * Rejects a value containing a single or double quote, so "it's" fails; the pattern is compiled
 * again on each call.
 */
package com.dalvolia.client.Watchlist;

import java.util.regex.Pattern;

public class NoQuotesValidator implements InputValidator {

    @Override
    public boolean isValid(String value) {
        Pattern pattern = Pattern.compile("^[^'\"]*$");
        return pattern.matcher(value).find();
    }

    @Override
    public String getMessage() {
        return "Use letters and numbers only.";
    }
}
