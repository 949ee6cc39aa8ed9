// Stand-in for the New Relic Android agent (not served by any registry): hands each call on to
// the plain Android or library call that it instruments; nothing is recorded.
package com.newrelic.agent.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** An id made once per installation and kept in the app's preferences. */
public class PersistentUUID {
    private final SharedPreferences prefs;

    public PersistentUUID(Context context) {
        prefs = context.getSharedPreferences("persistent_uuid", Context.MODE_PRIVATE);
    }

    public String getPersistentUUID() {
        String id = prefs.getString("uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", id).apply();
        }
        return id;
    }
}
