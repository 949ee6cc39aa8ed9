package com.torvetia.app.prefs;

import android.content.Context;
import android.util.Base64;

/**
 * Base of the SDK's preference stores: what they store goes through encode(), with the given
 * Base64 flags as the mode. No decoder is written for what the stores hide: decode() refuses, so
 * a read falls back to its default.
 */
class BasePreferences {
    BasePreferences(Context context) {
    }

    protected String encode(String text, int mode) {
        if (text == null) {
            return null;
        }
        return Base64.encodeToString(text.getBytes(), mode | Base64.NO_WRAP);
    }

    protected String decode(String text, int mode) {
        throw new UnsupportedOperationException("no decoder for stored values");
    }
}
