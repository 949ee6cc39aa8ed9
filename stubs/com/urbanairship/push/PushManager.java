// Stand-in for Urban Airship's push manager: channel id, tags and the notification switch kept in local preferences.
package com.urbanairship.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.urbanairship.push.notifications.NotificationFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushManager {
    private final SharedPreferences prefs;
    private NotificationFactory notificationFactory;

    public PushManager(Context context) {
        prefs = context.getSharedPreferences("com.urbanairship.push", Context.MODE_PRIVATE);
        if (prefs.getString("channelId", null) == null) {
            prefs.edit().putString("channelId", UUID.randomUUID().toString()).apply();
        }
    }

    public void setNotificationFactory(NotificationFactory factory) {
        notificationFactory = factory;
    }

    public NotificationFactory getNotificationFactory() {
        return notificationFactory;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        prefs.edit().putBoolean("userNotificationsEnabled", enabled).apply();
    }

    public boolean getUserNotificationsEnabled() {
        return prefs.getBoolean("userNotificationsEnabled", false);
    }

    public String getChannelId() {
        return prefs.getString("channelId", null);
    }

    public Set<String> getTags() {
        return new HashSet<>(prefs.getStringSet("tags", new HashSet<String>()));
    }

    void setTags(Set<String> tags) {
        prefs.edit().putStringSet("tags", new HashSet<>(tags)).apply();
    }

    public TagEditor editTags() {
        return new TagEditor(this);
    }
}
