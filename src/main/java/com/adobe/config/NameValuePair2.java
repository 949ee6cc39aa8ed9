package com.adobe.config;

/**
 * A simple data object that allows string name value pairs to be stored
 */
public final class NameValuePair2 {

    /**
     * Both fields are set once and never change. Null is accepted for either one.
     */
    private final String name;
    private final String value;

    public NameValuePair2(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

}
