/*
 * Reports an ad load result: success, or failure with a numeric code and a message.
 */
package com.dalvolia.client.Interfaces;

public interface AdCallback {
    public void onAdError(Object ad, int errorCode, String errorMessage);
    public void onAdLoaded(Object ad);
}
