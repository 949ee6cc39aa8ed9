/*
 * Reports a fixed numeric version code and a fixed version string through two static getters.
 */
package com.adobe.config;

public final class Version {

    private final static Integer versionCode = 4;

    public static Integer getVersionCode() {
        return versionCode;
    }

    public static String getVersion() {
        return "android-n-1.6.9.99-66a549";
    }

}
