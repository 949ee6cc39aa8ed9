package com.jalvilix.androidsdk.util;

import java.security.SecureRandom;

/**
 * Makes request ids: random alphanumeric strings of a fixed length.
 */
public class TimeSource {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private final SecureRandom random = new SecureRandom();
    private final int length;

    public TimeSource(int length) {
        this.length = length;
    }

    public String generate() {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public String nextRequestId() {
        return generate();
    }
}
