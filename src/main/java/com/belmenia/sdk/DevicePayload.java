/*
 * DevicePayload builds the JSON body that sends a Device to the server, and applies the server's
 * reply back to a Device. A payload wraps one Device. withAllFields, or the add methods one by
 * one, fill a flat field object, and build wraps that object under a "device" key. In the other
 * direction, applyResponse reads the reply's "device" object. It rebuilds the custom attribute map
 * from the typed entries, then stores the id, user data, token, geoip flag and wrapper info.
 */
package com.belmenia.sdk;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DevicePayload {

	private static final String TAG = Device.class.getSimpleName();

	private Device device = null;
	/**
	 * Collects fields across the add calls. Each add returns this so the calls can be chained.
	 */
	private JSONObject json = null;

	@SuppressWarnings("unused")
	private DevicePayload() {

	}

	protected DevicePayload(Device device) {
		this.device = device;
		json = new JSONObject();
	}

	protected DevicePayload withAllFields() throws JSONException {

		// "platform" and "os_name" both take getOsName. The "7" sent as api_version is the same
		// literal used in Device's "/v%s" paths.
		json.put("locale", device.getLocale())
				.put("time_zone", device.getTimeZone())
				.put("hardware_name", device.getHardwareName())
				.put("hardware_version", device.getHardwareVersion())
				.put("os_name", device.getOsName())
				.put("os_version", device.getOsVersion())
				.put("sdk_version", device.getSdkVersion())
				.put("platform", device.getOsName())
				.put("push_platform", device.getPushPlatform())
				.put("badge", device.getBadgeCount())
				.put("app_version", device.getAppVersion())
				.put("api_version", "7");

		addUserId()
				.addUserEmail()
				.addToken()
				.addGeoipFlag()
				.addWrapperName()
				.addWrapperVersion()
				.addNotificationsAllowed()
				.addCustomAttributes();

		return this;
	}

	protected DevicePayload addUserId() throws JSONException {
		Object userId = device.getUserId();
		// A null user id is written as JSONObject.NULL, so the key is present with a JSON null. A
		// put of plain null would remove the key instead.
		json.put("user_id", userId == null ? JSONObject.NULL : userId);
		return this;
	}

	protected DevicePayload addUserEmail() throws JSONException {
		Object userEmail = device.getUserEmail();
		json.put("user_email", userEmail == null ? JSONObject.NULL : userEmail);
		return this;
	}

	protected DevicePayload addToken() throws JSONException {
		// A null token, or a null geoip flag, goes to put as null, which removes the key, so the
		// field is left out rather than sent as null.
		json.put("token", device.getToken());
		return this;
	}

	protected DevicePayload addGeoipFlag() throws JSONException {
		json.put("disabled_geoip_tracking", device.getGeoipDisabled());
		return this;
	}

	protected DevicePayload addWrapperName() throws JSONException {
		// putOpt skips a null wrapper name or version in the same way.
		json.putOpt("wrapper_name", device.getWrapperName());
		return this;
	}

	protected DevicePayload addWrapperVersion() throws JSONException {
		json.putOpt("wrapper_version", device.getWrapperVersion());
		return this;
	}

	protected DevicePayload addNotificationsAllowed() throws JSONException {
		// Possible values:
		// 0 = Notifications blocked
		// 1 = Notifications allowed
		// 2 = Notifications silent
		json.put("notifications_allowed", device.getNotificationStatus());
		return this;
	}

	protected DevicePayload addCustomAttributes() throws JSONException {
		return addCustom(device.getAttributes());
	}

	protected JSONObject build() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("device", json);
		return obj;
	}

	private DevicePayload addCustom(Map<String, Device.Attribute> attributes) throws JSONException {
		// A null or empty map adds no "custom" key. An existing "custom" object is reused, so
		// repeated calls merge keys. A null attribute is sent as JSON null, and a null key is
		// skipped.
		if (attributes != null && attributes.size() != 0) {
			JSONObject custom;
			Device.Attribute attribute;
			if (json.has("custom")) {
				custom = json.getJSONObject("custom");
			} else {
				custom = new JSONObject();
			}
			for (String key : attributes.keySet()) {
				attribute = attributes.get(key);

				// Both key and attribute value could be null
				if (key != null) {
					custom.put(key, attribute != null ? attribute.toJson() : JSONObject.NULL);
				}
			}
			json.put("custom", custom);
		}
		return this;
	}

	/**
	 * Custom attributes are replaced before the required "id" is read. A missing "device" or "id"
	 * throws JSONException, which is only logged. In that case the attribute change may already be
	 * done while the later fields stay as they were. The device is returned either way.
	 */
	protected static Device applyResponse(Device device, JSONObject payload) {

		try {
			JSONObject jsonDevice = payload.getJSONObject("device");

			loadCustomAttributes(device, jsonDevice.optJSONObject("custom"));

			device.setDeviceId(jsonDevice.getString("id"));
			device.setUserId(getStringOrNull("user_id", jsonDevice));
			device.setUserEmail(getStringOrNull("user_email", jsonDevice));
			// The token is only written when the reply has a "token" key. An explicit null clears
			// it; an absent key keeps the stored token.
			if (jsonDevice.has("token")) {
				device.setToken(getStringOrNull("token", jsonDevice));
			}

			// optBoolean gives false for a missing key, so the flag becomes false, never null,
			// after a reply. optString below gives "" for missing wrapper fields.
			device.setGeoipDisabled(jsonDevice.optBoolean("disabled_geoip_tracking"));

			device.setWrapperName(jsonDevice.optString("wrapper_name"));
			device.setWrapperVersion(jsonDevice.optString("wrapper_version"));
		} catch (JSONException e) {
			Carnival.getLogger().log("Carnival", "Failed to build device from JSON: " + e);
		}
		return device;
	}

	private static String getStringOrNull(String key, JSONObject jsonDevice) throws JSONException {
		// isNull is true both for a missing key and for JSON null, so both map to Java null rather
		// than the string "null".
		return jsonDevice.isNull(key) ? null : jsonDevice.getString(key);
	}

	/**
	 * Load the devices custom attributes into the current memory cache of attributes.
	 * 
	 * @param device
	 *            the Device
	 * @param jsonAttrs
	 *            the json representation of custom attributes
	 */
	private static void loadCustomAttributes(Device device, JSONObject jsonAttrs) {
		// Clearing first means the reply fully replaces the attributes. A reply without a "custom"
		// object leaves the device with none.
		device.clearAttributes();
		if (jsonAttrs == null) {
			return;
		}

		Iterator<?> iterator = jsonAttrs.keys();

		while (iterator.hasNext()) {
			String key = (String)iterator.next();
			Device.Attribute attribute = null;
			// Each key is parsed on its own, so a malformed entry is logged and skipped without
			// stopping the rest. An unknown type leaves attribute null, and it is still stored
			// under its key and later sent as JSON null.
			try {
				JSONObject attrAdjusted = jsonAttrs.getJSONObject(key);
				String type = attrAdjusted.getString("type");
				Object value = attrAdjusted.get("value");

				if (type.equalsIgnoreCase("string")) {
					attribute = buildAttribute(attrAdjusted, String.class);
				} else if (type.equalsIgnoreCase("integer")) {
					attribute = buildAttribute(attrAdjusted, Integer.class);
				} else if (type.equalsIgnoreCase("float")) {
					attribute = buildAttribute(attrAdjusted, Float.class);
				} else if (type.equalsIgnoreCase("boolean")) {
					attribute = buildAttribute(attrAdjusted, Boolean.class);
				} else if (type.equalsIgnoreCase("date")) {
					if (attrAdjusted.isNull("value")) {
						attribute = new Device.DateAttribute(null);
					} else if (value instanceof JSONArray) {

						JSONArray array = (JSONArray)value;
						ArrayList<Date> innerObjects = new ArrayList<>();

						for (int i = 0; i < array.length(); i++) {
							long val = array.getLong(i);
							// Dates arrive as epoch seconds and are multiplied by 1000, e.g.
							// 1417547464 becomes 1417547464000 ms. This undoes the division in
							// Device's date serialization.
							Date date = new Date(val * 1000);
							innerObjects.add(date);
						}
						attribute = new Device.ListAttribute<>(innerObjects, Date.class);
					} else {
						long val = attrAdjusted.getLong("value");
						Date date = new Date(val * 1000);
						attribute = new Device.DateAttribute(date);
					}
				}

				device.setAttribute(key, attribute);
			} catch (Exception e) {
				Carnival.getLogger().log("Carnival", "Failed to load custom device attribute " + key + ": " + e.getLocalizedMessage());
			}
		}

	}

	/**
	 * A null value gives a ValueAttribute holding null. An array becomes a ListAttribute with the
	 * elements as JSON returned them. Anything else becomes a ValueAttribute with the raw JSON
	 * value. clazz only sets the type tag; no value is converted to it.
	 */
	private static Device.Attribute buildAttribute(JSONObject attrAdjusted, Class clazz) throws JSONException {
		Device.Attribute attribute;
		Object value = attrAdjusted.get("value");
		if (attrAdjusted.isNull("value")) {
			attribute = new Device.ValueAttribute(null, clazz);
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray)value;
			ArrayList<Object> innerObjects = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				innerObjects.add(array.get(i));
			}
			attribute = new Device.ListAttribute<>(innerObjects, clazz);
		} else {
			attribute = new Device.ValueAttribute(attrAdjusted.get("value"), clazz);
		}
		return attribute;
	}
}
