/*
 * Supplies a Linkify transform that ignores the matched text and returns a fixed terms-of-service
 * address, chosen by whether the fragment's activity is on a tablet. The two addresses differ only
 * in the device query value.
 */
package com.dalvolia.client.Fragments;

import android.text.util.Linkify;

import com.dalvolia.client.Utilities.DeviceUtils;

import java.util.regex.Matcher;

class TermsUrlFilter implements Linkify.TransformFilter {
    final AccountSignUpFragment fragment;

    TermsUrlFilter( AccountSignUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String transformUrl(Matcher matcher, String s) {
        if (DeviceUtils.isTablet(this.fragment.getActivity())) {
            return "http://www.news.example/market-data-terms-of-service?$DEVICE$=native-android-tablet";
        }
        return "http://www.news.example/market-data-terms-of-service?$DEVICE$=native-android-mobile";
    }
}
