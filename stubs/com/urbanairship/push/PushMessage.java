// Stand-in for Urban Airship's push message: the push's extras bundle and the fields read from it.
package com.urbanairship.push;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class PushMessage {
    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
    public static final String EXTRA_TITLE = "com.urbanairship.title";
    public static final String EXTRA_ACTIONS = "com.urbanairship.actions";

    private final Bundle pushBundle;

    public PushMessage(Bundle pushBundle) {
        this.pushBundle = pushBundle == null ? new Bundle() : pushBundle;
    }

    public String getAlert() {
        return pushBundle.getString(EXTRA_ALERT);
    }

    public String getTitle() {
        return pushBundle.getString(EXTRA_TITLE);
    }

    public Map<String, String> getActions() {
        Map<String, String> actions = new HashMap<>();
        String json = pushBundle.getString(EXTRA_ACTIONS);
        if (json != null) {
            try {
                org.json.JSONObject object = new org.json.JSONObject(json);
                java.util.Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    actions.put(key, object.optString(key));
                }
            } catch (org.json.JSONException e) {
                // no actions
            }
        }
        return actions;
    }

    public Bundle getPushBundle() {
        return pushBundle;
    }

    @Override
    public String toString() {
        return pushBundle.toString();
    }
}
