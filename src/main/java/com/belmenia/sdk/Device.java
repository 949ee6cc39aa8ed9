/*
 * Device holds the SDK's record of the current device. It keeps ids, user data and the push token
 * in preferences, reads locale, build and notification state live from the platform, and holds
 * wrapper info, a geoip flag and a map of typed custom attributes in memory. activate publishes
 * one object that getInstance returns; before that, getInstance returns null. Each nested
 * Attribute type writes its value as a {"value", "type"} JSON object. The URL getters build
 * versioned REST paths and need a stored device id.
 */
package com.belmenia.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class responsible for storing device information required by the SDK.
 * <p>
 * The Carnival SDK stores all relevant information about a device
 * locally for speedy access.
 * </p>
 * <p>
 * Besides the standard device information, custom attributes such as Strings, Integers, Booleans,
 * Dates and Lists can be stored.
 * </p>
 * 
 */
public final class Device extends PreferenceStore {
	private static final String TAG = Device.class.getSimpleName();

	/**
	 * Set only by activate, so getInstance yields null until some Device has been activated.
	 */
	private static Device instance = null;

	protected Device() {
	}

	protected static Device getInstance() {
		return instance;
	}

	// API Methods
	protected String getToken() {
		return getPreferences().getString("CARNIVAL_KEY_TOKEN", null);
	}

	protected void setToken(String push_token) {
		// Token, user id and email are written with commit, which writes at once, so a read right
		// after a set sees the new value.
		getPreferences().edit().putString("CARNIVAL_KEY_TOKEN", push_token).commit();
	}

	protected String getUserId() {
		return getPreferences().getString("com.belmenia.sdk.PREFS_KEY_USER_ID", null);
	}

	protected void setUserId(String user_id) {
		getPreferences().edit().putString("com.belmenia.sdk.PREFS_KEY_USER_ID", user_id).commit();
	}

	protected String getUserEmail() {
		return getPreferences().getString("com.belmenia.sdk.PREFS_KEY_USER_EMAIL", null);
	}

	protected void setUserEmail(String userEmail) {
		getPreferences().edit().putString("com.belmenia.sdk.PREFS_KEY_USER_EMAIL", userEmail).commit();
	}

	protected String getDeviceId() {
		// Move a device id found in the default preferences into the app specific preferences.
		String legacyDeviceId = getDefaultPreferences().getString("CARNIVAL_KEY_DEVICE_ID" + Carnival.getInstance().getAppKey(), null);
		if (!TextUtils.isEmpty(legacyDeviceId)) {
			setDeviceId(legacyDeviceId);
			getDefaultPreferences().edit().remove("CARNIVAL_KEY_DEVICE_ID" + Carnival.getInstance().getAppKey()).apply();
		}

		// The key is the constant plus the current app key, so each app key has its own id. For
		// example, app key "abc" reads "CARNIVAL_KEY_DEVICE_ID" + "abc". A different app key finds
		// nothing there.
		return getPreferences().getString("CARNIVAL_KEY_DEVICE_ID" + Carnival.getInstance().getAppKey(), null);
	}

	protected void setDeviceId(String device_id) {
		// Nothing is stored while the app key is empty, because the key would then have no app
		// suffix.
		if (!TextUtils.isEmpty(Carnival.getInstance().getAppKey())) {
			getPreferences().edit().putString("CARNIVAL_KEY_DEVICE_ID" + Carnival.getInstance().getAppKey(), device_id).commit();
		}
	}

	protected boolean hasDeviceId() {
		// Goes through getDeviceId, so it also runs the move of a legacy id out of the default
		// preferences. Every device-specific URL getter depends on this check.
		return !TextUtils.isEmpty(getDeviceId());
	}

	protected int getNotificationStatus() {
		return Device.notificationStatus(getAppContext());
	}

	// 0 = blocked, 1 = enabled, 2 = silent
	private static int notificationStatus(Context mContext) {
		// Starts as enabled. A missing context also reports enabled, not blocked.
		int status = 1;

		if (mContext == null) {
			return 1;
		}

		// From Android O on, each channel's importance is read. If no channel is above
		// IMPORTANCE_NONE, the result is blocked at once. If none is above IMPORTANCE_MIN, the
		// status becomes silent. For example, importances {1, 1} give 2 and {0, 3} stay 1. With no
		// channels this check adds nothing.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			List<NotificationChannel> channels = getNotificationChannels(mContext);
			if (channels != null && channels.size() > 0) {
				boolean isAllDisabled = true;
				boolean isAllSilent = true;

				for (NotificationChannel channel : channels) {
					if (channel.getImportance() > 0) { // NotificationManager IMPORTANCE_NONE = 0
						isAllDisabled = false;
					}
					if (channel.getImportance() > 1) { // NotificationManager IMPORTANCE_MIN = 1
						isAllSilent = false;
					}
				}

				if (isAllDisabled) {
					return 0;
				}
				if (isAllSilent) {
					status = 2;
				}
			}
		}

		// The app-wide switch is checked last and wins. If notifications are disabled the result
		// is 0, even when the channels would give 1 or 2.
		return androidx.core.app.NotificationManagerCompat.from(mContext).areNotificationsEnabled() ? status : 0;
	}

	private static List<NotificationChannel> getNotificationChannels(Context mContext) {
		NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// Without a notification service this returns null, which notificationStatus treats the
		// same as having no channels.
		if (notificationManager != null) {
			return notificationManager.getNotificationChannels();
		}
		return null;
	}

	protected String getAppVersion() {
		Context context = getAppContext();
		if (context != null)
			try {
				// Reads versionName of the app's own package, flag 0 meaning no extra package
				// details are requested.
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				return packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				// falls back to an empty version
			}
		return "";
	}

	protected String getLocale() {
		return Locale.getDefault().toString();
	}

	protected String getHardwareName() {
		return Build.MODEL;
	}

	protected String getHardwareVersion() {
		return Build.HARDWARE;
	}

	protected String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	protected String getTimeZone() {
		return TimeZone.getDefault().getID();
	}

	protected String getWrapperVersion() {
		// Wrapper name and version live only in memory, unlike the token and ids. They are set by
		// DevicePayload.applyResponse or by the setters below.
		return wrapperVersion;
	}

	protected String getWrapperName() {
		return wrapperName;
	}

	protected void setWrapperVersion(String wrapper_version) {
		this.wrapperVersion = wrapper_version;
	}

	protected void setWrapperName(String wrapper_name) {
		this.wrapperName = wrapper_name;
	}

	/**
	 * Sends a date as whole seconds since the epoch, e.g. 1417547464123 ms becomes 1417547464
	 * because integer division drops the milliseconds. A null date is sent as JSON null, still
	 * with type "date".
	 */
	protected static final class DateAttribute implements Attribute<Date> {

		/**
		 * Custom Date Device Attribute
		 */
		public DateAttribute(Date date) {
			value = date;
		}

		private Date value;

		@Override
		public JSONObject toJson() throws JSONException {
			JSONObject obj = new JSONObject();
			if (value == null) {
				obj.put("value", JSONObject.NULL);
			} else {
				obj.put("value", value.getTime() / 1000);
			}
			obj.put("type", "date");
			return obj;
		}

		@Override
		public void setValue(Date t) {
			value = t;
		}
	}

	protected static final class ListAttribute<T> implements Attribute<ArrayList<T>> {

		/**
		 * Custom ListAttribute Device Attribute
		 */
		public ListAttribute(ArrayList<T> values, Class<T> clazz) {
			value = values;
			// The type tag is the lower-cased simple class name, e.g. Date.class gives "date" and
			// Integer.class gives "integer". These are the strings DevicePayload matches when it
			// reads attributes back.
			type = clazz.getSimpleName().toLowerCase();
		}

		private ArrayList<T> value;
		private String type;

		@Override
		public JSONObject toJson() throws JSONException {
			JSONObject obj = new JSONObject();
			if (value == null) {
				obj.put("value", JSONObject.NULL);
			} else if ("date".equals(type)) {
				JSONArray array = new JSONArray();
				for (Object o : value) {
					Date d = (Date)o;
					array.put(d.getTime() / 1000);
				}
				obj.put("value", array);
			} else {
				obj.put("value", new JSONArray(value));
			}
			obj.put("type", type);
			return obj;
		}

		@Override
		public void setValue(ArrayList<T> t) {
			value = t;
		}
	}

	/**
	 * Custom Value Device Attribute
	 * 
	 */
	protected static final class ValueAttribute<T> implements Attribute<T> {

		/**
		 * Custom ValueAttribute Device Attribute
		 */
		public ValueAttribute(T object, Class<T> clazz) {
			value = object;
			// Same tag rule as the list type, e.g. String.class gives "string".
			type = clazz.getSimpleName().toLowerCase();
		}

		private T value;
		private String type;

		@Override
		public JSONObject toJson() throws JSONException {
			JSONObject obj = new JSONObject();
			if (value == null) {
				obj.put("value", JSONObject.NULL);
			} else {
				obj.put("value", value);
			}
			obj.put("type", type);
			return obj;
		}

		@Override
		public void setValue(T t) {
			value = t;
		}
	}

	/**
	 * clearAttributes uses setValue(null) so that a removed attribute serializes as a JSON null
	 * value.
	 */
	protected interface Attribute<T> {
		public JSONObject toJson() throws JSONException;

		public void setValue(T t);
	}

	protected synchronized void setAttribute(String key, Attribute value) {
		// A key that is already present is overwritten.
		attributes.put(key, value);
	}

	protected void setAttributes(MergeConfig config) {
		// Replaces the whole map with the config's rules, so entries missing from the config are
		// dropped. addAttributes instead copies the rules over the current map one key at a time.
		attributes = config.getRules();
	}

	protected void addAttributes(MergeConfig config) {
		Map<String, Attribute> parsedAttributes = config.getRules();
		for (String key : parsedAttributes.keySet()) {
			setAttribute(key, parsedAttributes.get(key));
		}
	}

	protected Map<String, Attribute> getAttributes() {
		// Returns the live map, not a copy, so callers see later puts.
		return attributes;
	}

	/**
	 * Clears all custom attributes and sets the value of each removed attribute to null.
	 */
	protected void clearAttributes() {
		// A fresh map is installed before the old values are nulled. Any caller still holding an
		// old Attribute sees its value become null, while the device starts again with an empty
		// map.
		Map<String, Attribute> tempMap = attributes;
		attributes = new HashMap<>();
		for (String key : tempMap.keySet()) {
			Attribute attr = tempMap.get(key);
			attr.setValue(null);
		}
	}

	protected int getBadgeCount() {
		return badgeCount;
	}

	protected String getPushPlatform() {
		// A fixed push platform string sent as "push_platform".
		return "gcm-android";
	}

	private String wrapperName;
	private String wrapperVersion;
	/**
	 * Boxed so that "not set" (null) differs from false. DevicePayload passes it to put, where
	 * null drops the key.
	 */
	private Boolean geoipDisabled;
	private Map<String, Attribute> attributes = new HashMap<>();
	/**
	 * Sent as the "badge" field of the payload.
	 */
	private int badgeCount = 0;

	protected Device activate() {
		// Publishes this object as the shared instance returned by getInstance.
		Device.instance = this;
		return Device.instance;
	}

	protected String getDeviceUrl() {
		// Returns null when no device id is stored. For example, id "d1" gives
		// "/v7/devices/d1.json". getDeviceUpdateUrl builds the same path, and getDevicesUrl is the
		// only path that needs no id.
		return hasDeviceId() ? String.format("/v%s/devices/%s.json", "7", getDeviceId()) : null;
	}

	protected String getSessionsUrl() {
		return hasDeviceId() ? String.format("/v%s/devices/%s/sessions.json", "7", getDeviceId()) : null;
	}

	protected String getDevicesUrl() {
		return String.format("/v%s/devices.json", "7");
	}

	protected String getDeviceUpdateUrl() {
		return hasDeviceId() ? String.format("/v%s/devices/%s.json", "7", getDeviceId()) : null;
	}

	protected String getInAppMessageUrl() {
		return hasDeviceId() ? String.format("/v%s/devices/%s/messages/in_app_message.json", "7", getDeviceId()) : null;
	}

	protected String getMessageUrl(String messageID) {
		return hasDeviceId() ? String.format("/v%s/devices/%s/messages/%s.json", "7", getDeviceId(), messageID) : null;
	}

	protected String getMarkAsReadUrl() {
		return hasDeviceId() ? String.format("/v%s/devices/%s/messages/mark_as_read.json", "7", getDeviceId()) : null;
	}

	protected Boolean getGeoipDisabled() {
		return geoipDisabled;
	}

	protected void setGeoipDisabled(Boolean value) {
		geoipDisabled = value;
	}

	protected String getOsName() {
		return "Android";
	}

	protected String getSdkVersion() {
		return "7.0.2";
	}

}
