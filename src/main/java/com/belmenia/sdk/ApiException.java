package com.belmenia.sdk;

import java.io.IOException;

/**
 * An API response with an unsuccessful HTTP status.
 */
class ApiException extends IOException {
    private final int statusCode;

    ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    int getStatusCode() {
        return statusCode;
    }
}
