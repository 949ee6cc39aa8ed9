package com.adobe.analytics.core;

/**
 * What a request gave back.
 */
public class Response {
    private final Object data;

    public Response(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
