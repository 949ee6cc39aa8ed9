package com.belmenia.sdk;

/**
 * Kinds of message impressions, sent as session event codes.
 */
public enum MessageType {
    IMPRESSION_TYPE_IN_APP_VIEW(2001);

    private final int value;

    MessageType(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }
}
