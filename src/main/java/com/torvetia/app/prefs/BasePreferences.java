package com.torvetia.app.prefs;

import android.content.Context;
import android.util.Base64;

/**
 * Base of the SDK's preference stores: what they store goes through encode(), with the given
 * Base64 flags as the mode, and is read back through decode() with the same mode.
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
        if (text == null) {
            return null;
        }
        return new String(Base64.decode(text, mode | Base64.NO_WRAP));
    }
}
