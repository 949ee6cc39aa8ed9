package com.belmenia.sdk;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds a push payload from FCM and provides convenience methods
 * to aid in displaying the payload, such as extracting the url,
 * building a notification ID, etc.
 */
@SuppressWarnings("WeakerAccess")
public class PushPayload {
    private static final String TAG = PushPayload.class.getSimpleName();

    /**
     * Builds an instance of a PushPayload from the specified Bundle.
     * @param payloadBundle Bundle to source the payload data.
     * @return A new PushPayload holding the given Bundle.
     * @deprecated Use the public constructor.
     */
    @Deprecated
    public static PushPayload fromBundle(Bundle payloadBundle) {
        return new PushPayload(payloadBundle);
    }

    private Bundle data;
    /**
     * Keeps the given Bundle itself, so later changes to it show through getBundle.
     */
    public PushPayload(Bundle payloadBundle) {
        this.data = payloadBundle;
    }

    /**
     * Copies every data entry as a string. The collapse key is put last, so it replaces any data
     * entry named "collapse_key", and it may be null.
     */
    public PushPayload(RemoteMessage message) {
        this.data = new Bundle();
        Map<String, String> dataMap = message.getData();
        for (String dataMapKey : dataMap.keySet()) {
            data.putString(dataMapKey, dataMap.get(dataMapKey));
        }
        this.data.putString("collapse_key", message.getCollapseKey());
    }

    public Bundle getBundle() { return data; }

    /**
     * Prefers collapse_key, then _nid, then a random UUID. For example, collapse key "abc" gives
     * 96354. Without either key, every call returns a different ID.
     */
    public int getNotificationId() {
        String nid = data.getString("_nid", UUID.randomUUID().toString());
        String collapseKey = data.getString("collapse_key", nid);
        return collapseKey.hashCode();
    }

    /**
     * Creates an ID for the notification unique to the arbitrary tag
     * specified. Use {@link #getNotificationId()} for just the default notification ID.
     *
     * @param tag Tag combined with the notification tag to form the ID.
     * @return ID for this notification and the given tag.
     */
    public int getNotificationIdFor(String tag) {
        // Hashes _nid followed by the tag, so _nid "n1" with tag "t" hashes "n1t" to 107345.
        // Without _nid, every call returns a different ID.
        String nid = data.getString("_nid", UUID.randomUUID().toString());
        return (nid + tag).hashCode();
    }

    /**
     * Tests only that the key is present. A key mapped to null still counts.
     */
    public boolean hasUrl() {
        return data.containsKey("_u");
    }

    public String getUrl() {
        return data.getString("_u");
    }

    public String getTitle() {
        return data.getString("title");
    }

    /**
     * Retrieves the sound that was sent in the payload or the given default sound if none is present.
     * @param defaultSound The value to return if this is not present in the payload.
     * @return a String representing the sound on the notification.
     */
    public String getSoundOrDefault(String defaultSound) {
        return data.getString("sound", defaultSound);
    }

    public String getChannelId() { return data.getString("_channel_id"); }

    public String getAlert() { return data.getString("alert"); }

    /**
     * Returns the message ID field from the JSON block
     * stored as the _st field of the push payload.
     *
     * @return Message ID from the _st JSON
     */
    public String getMessageId() {
        return getPayloadValue("mid");
    }
    public String getImageUrl() {
        return getPayloadValue("image_url");
    }
    public String getCategory() { return data.getString("category"); }
    public String getNotificationTag() {
        return data.getString("_nid");
    }
    /**
     * Returned raw. From a RemoteMessage it is always a String, since every data value is copied
     * as one.
     */
    public Object getBadge() {
        return data.get("badge");
    }

    /**
     * Parses _st on every call. A missing or empty _st, or a JSON-null key, gives null, and
     * malformed JSON is logged and also gives null.
     */
    private String getPayloadValue(String key) {
        String stString = data.getString("_st");
        String value = null;
        if (!TextUtils.isEmpty(stString)) {
            try {
                JSONObject statsJson = JSONObjectInstrumentation.init(stString);
                if (!statsJson.isNull(key)) {
                    value = statsJson.getString(key);
                }
            } catch (JSONException e) {
                Carnival.getLogger().error(TAG, "Unable to get " + key + " from '_st' payload: "
                        + stString + ".\n" + e.getLocalizedMessage());
            }
        }

        return value;
    }
}
