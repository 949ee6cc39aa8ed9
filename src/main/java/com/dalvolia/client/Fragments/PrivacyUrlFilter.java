/*
 * Supplies a Linkify transform that ignores the matched text and always returns one fixed
 * privacy-policy address, so every match links to the same page.
 */
package com.dalvolia.client.Fragments;

import android.text.util.Linkify;

import java.util.regex.Matcher;

class PrivacyUrlFilter implements Linkify.TransformFilter {
    final AccountSignUpFragment fragment;

    PrivacyUrlFilter( AccountSignUpFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public String transformUrl(Matcher matcher, String s) {
        return "http://www.media.example/privacy/mobile-apps";
    }
}
