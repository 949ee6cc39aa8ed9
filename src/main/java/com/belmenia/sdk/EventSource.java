/*
 * Lists the accepted event source labels. isValidSource accepts a string only when it equals one
 * of them.
 */
package com.belmenia.sdk;

import android.text.TextUtils;

/***
 * Supported event sources for tracking purposes
 * 
 * 
 */
public enum EventSource {
	/**
	 * SOURCE_CARNIVAL carries null, and TextUtils.equals treats two nulls as equal, so
	 * isValidSource(null) is true. This is what lets CustomEvent be built with no source.
	 */
	SOURCE_GA("Google Analytics"), SOURCE_MIXPANEL("Mixpanel"), SOURCE_FLURRY("Flurry Analytics"), SOURCE_LOCALYTICS("Localytics"), SOURCE_TAPLYTICS("Taplytics"), SOURCE_AMPLITUDE("Amplitude"), SOURCE_ADOBE("Adobe Analytics"), SOURCE_CARNIVAL(null);

	private String value;

	EventSource(String value) {
		this.value = value;
	}

	protected String getValue() {
		return value;
	}

	protected static boolean isValidSource(String value) {
		EventSource[] allowedSources = values();
		for (EventSource source : allowedSources) {
			if (TextUtils.equals(value, source.getValue())) {
				return true;
			}
		}
		return false;
	}

}
