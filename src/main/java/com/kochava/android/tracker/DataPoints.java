package com.kochava.android.tracker;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.location.Location;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the parts of each outgoing JSON payload (envelope, times, custom fields and data points)
 * and keeps the gathered values in the shared DataCache so unchanged values can be skipped. A
 * timestamp of 0 means that event has not happened yet.
 */
final class DataPoints {

	//context and caches
	private Context context;
	private final DataCache cache;

	//timestamps
	private long stateUpdateTime = 0, lastCallTime = 0, lastPostStartTime = 0, lastPostEndTime = 0;
	/**
	 * Written by the listener in requestLocation and read back by gatherLocation once the wait
	 * ends. It is cleared before each request so an earlier fix is not reused.
	 */
	private Location location = null;
	
	//Set methods
	final void setContext(Context context) { this.context = context; }
	final void updateStateTime() { stateUpdateTime = System.currentTimeMillis(); Util.logTrace("DataPoints", "UpdateStateTime", Long.toString(stateUpdateTime)); }
	final void updateLastCallTime() { lastCallTime = System.currentTimeMillis(); Util.logTrace("DataPoints", "updateLastCallTime", Long.toString(lastCallTime)); }
	final void updateLastPostTimeStart() { lastPostStartTime = System.currentTimeMillis(); Util.logTrace("DataPoints", "updateLastPostTimeStart", Long.toString(lastPostStartTime)); }
	final void updateLastPostTimeEnd() { lastPostEndTime = System.currentTimeMillis(); Util.logTrace("DataPoints", "updateLastPostTimeEnd", Long.toString(lastPostEndTime)); }
	/**
	 * With onlyOnce the first stored app id wins and later calls leave it as it is. Without it
	 * every call overwrites the stored id.
	 */
	final void setAppId(String appId, boolean onlyOnce) { if(onlyOnce) { if(cache.get(Constants.Envelope.APP_ID.key) == null) cache.put(Constants.Envelope.APP_ID.key, appId); } else { cache.put(Constants.Envelope.APP_ID.key, appId); } Util.logInfo("DataPoints", "setAppId", appId); }
	/**
	 * A partner name is marked changed only when it differs from the cached one, so repeating the
	 * same name does not make it count as new data.
	 */
	final void setPartnerName(String partnerName) { if(!Util.isEqual(partnerName, cache.get(Constants.DataPoint.PARTNER_NAME.key))) { cache.put(Constants.DataPoint.PARTNER_NAME.key, partnerName); cache.markChanged(Constants.DataPoint.PARTNER_NAME.key); } Util.logInfo("DataPoints", "setPartnerName", partnerName); }
	/**
	 * The cached value may be absent, so it is logged as NULL in that case. It is stored and
	 * marked changed only when the new flag differs from it.
	 */
	final void setAppLimitTracking(boolean limitAdTracking) { Object cachedData = cache.get(Constants.DataPoint.APP_LIMIT_TRACKING.key); if(cachedData != null) { Util.logInfo("DataPoints", "setAppLimitTracking", "New: " + Boolean.toString(limitAdTracking) + " Cached: " + cachedData.toString()); } else { Util.logInfo("DataPoints", "setAppLimitTracking", "New: " + Boolean.toString(limitAdTracking) + " Cached: NULL"); } if(!Util.isEqual(limitAdTracking, cachedData)) { cache.put(Constants.DataPoint.APP_LIMIT_TRACKING.key, limitAdTracking); cache.markChanged(Constants.DataPoint.APP_LIMIT_TRACKING.key); } }
	final void setVersionExtension(String versionExtension) { cache.put(Constants.Envelope.VERSION_EXTENSION.key, versionExtension); Util.logInfo("DataPoints", "setVersionExtension", versionExtension); }
	/**
	 * A link is stored and marked changed only when it differs from the cached one.
	 */
	final void setIdentityLink(JSONObject identityLink) { if(!Util.isEqual(cache.get(Constants.DataPoint.IDENTITY_LINK.key), identityLink)) { cache.put(Constants.DataPoint.IDENTITY_LINK.key, identityLink); cache.markChanged(Constants.DataPoint.IDENTITY_LINK.key); } Util.logInfo("DataPoints", "setIdentityLink", (identityLink instanceof JSONObject) ? JSONObjectInstrumentation.toString(identityLink) : identityLink.toString()); }
	/**
	 * Only the first custom object is kept. Later calls are logged but leave the cache as it is.
	 */
	final void setCustom(JSONObject customData) { if(cache.get("custom") == null) cache.put("custom", customData); Util.logInfo("DataPoints", "setCustom", (customData instanceof JSONObject) ? JSONObjectInstrumentation.toString(customData) : customData.toString()); }
	final void setConversion(String conversionType, String conversionData) { cache.put(Constants.DataPoint.CONVERSION_TYPE.key, conversionType); cache.put(Constants.DataPoint.CONVERSION_DATA.key, conversionData); Util.logInfo("DataPoints", "setConversion", conversionType + " : " + conversionData); }
	/**
	 * Both halves must be cached. A type without its data does not count as a conversion.
	 */
	final boolean hasConversion() { return cache.contains(Constants.DataPoint.CONVERSION_TYPE.key) && cache.contains(Constants.DataPoint.CONVERSION_DATA.key); }
	
	//get cached data methods	
	final String getDeviceId() {
		// A missing value, or one that is not a String, is replaced by a new id. The new id is
		// "KA" plus the 32 hex digits of a random UUID with its dashes removed, 34 characters in
		// all. It stays the same only as long as the cache keeps it.
		Object deviceId = cache.get(Constants.Envelope.DEVICE_ID.key);
		if(deviceId == null || !(deviceId instanceof String))
		{
			deviceId = "KA" + (UUID.randomUUID().toString().replaceAll("-", ""));
			cache.put(Constants.Envelope.DEVICE_ID.key, deviceId);
		}
		return (String)deviceId;
	}
	
	//Add to object methods
	final void addEnvelope(JSONObject outerObject, Constants.Action action) throws JSONException {
		outerObject.put(Constants.Envelope.ACTION.key, action.value);
		Object cachedValue = cache.get(Constants.Envelope.APP_ID.key);
		if(cachedValue != null)
			outerObject.put(Constants.Envelope.APP_ID.key, cachedValue);
		outerObject.put(Constants.Envelope.DEVICE_ID.key, getDeviceId());
		cachedValue = cache.get(Constants.Envelope.VERSION_EXTENSION.key);
		// The version extension is appended straight onto the fixed version string. When no
		// extension is set, nothing is appended.
		outerObject.put(Constants.Envelope.SDK_VERSION.key, "Android20170303"+((cachedValue == null) ? "" : cachedValue));
		outerObject.put(Constants.Envelope.SDK_PROTOCOL.key, 5);
		Util.logDebug("DataPoints", "getEnvelopePayload", (outerObject instanceof JSONObject) ? JSONObjectInstrumentation.toString(outerObject) : outerObject.toString());
	}
	
	final void addTimes(JSONObject outerObject) throws JSONException {
		outerObject.put(Constants.Time.USERTIME.key, Long.toString(System.currentTimeMillis() / 1000));
		// Seconds since updateStateTime, rounded. For example, 2600 ms becomes 3.
		outerObject.put(Constants.Time.UPTIME.key, Long.toString(Math.round((System.currentTimeMillis() - stateUpdateTime) / 1000.0)));
		// Before the first call is recorded the delta is sent as "0", not as the time since the
		// epoch.
		if(lastCallTime != 0) outerObject.put(Constants.Time.UPDELTA.key, Long.toString(Math.round((System.currentTimeMillis() - lastCallTime) / 1000.0)));
		else outerObject.put(Constants.Time.UPDELTA.key, "0");
		// Duration of the last post in fractional seconds, for example 1500 ms becomes 1.5. It is
		// only sent as a duration once both the start and the end have been recorded.
		if(lastPostEndTime != 0 && lastPostStartTime != 0) outerObject.put(Constants.Time.LAST_POST_TIME.key, (lastPostEndTime - lastPostStartTime) / 1000.0);
		else outerObject.put(Constants.Time.LAST_POST_TIME.key, 0);
		Util.logDebug("DataPoints", "getTimesPayload", (outerObject instanceof JSONObject) ? JSONObjectInstrumentation.toString(outerObject) : outerObject.toString());
	}

	final void addCustom(JSONObject dataObject, JSONArray customList) {
		//Return if no custom data exists or no custom list was provided
		JSONObject dataObjectCache = Util.toJsonObject(cache.get("custom"));
		// Nothing is added unless there is both cached custom data and a non-empty whitelist.
		if(customList == null || dataObjectCache == null || customList.length() == 0 || dataObjectCache.length() == 0)
			return;
		
		//Transform the custom list (JSONArray) into a normal List
		List<String> list = new ArrayList<String>();
		for(int i=0; i<customList.length(); i++) {
			// Entries that are empty, or that are not present in the array, are left out of the
			// whitelist.
			String entry = customList.optString(i, "");
			if(entry == null || entry.isEmpty())
				continue;
			list.add(entry);
		}
		
		//Iterate through the custom data object and grab values if they are also in the whitelist
		Iterator<?> keys = dataObjectCache.keys();
		while(keys.hasNext()) {
			String key = (String) keys.next();
			Object value = dataObjectCache.opt(key);
			// Only keys named in customList are copied. Null values are skipped.
			if(!list.contains(key) || value == null)
				continue;
			// A single bad value is logged and skipped so the other custom keys still get through.
			try { dataObject.put(key, value); } catch (JSONException e) { Util.logDebug("DataPoints", "getCustomPayload", key + "-" + value, e); }
		}
	}
	
	/**
	 * With onlyNew every item is gathered again and written out only when it differs from the
	 * cache. Without it, a fresh cached value is written as it is and gathering happens only when
	 * there is no such value. options must not be null, because it is logged and passed to every
	 * gatherer.
	 */
	final void addDataPayload(Constants.DataPoint[] items, JSONObject dataObject, boolean onlyNew, Bundle options) throws JSONException {
		Util.logTrace("DataPoints", "getDataPayload", "OnlyIfChanged: "+onlyNew+" Items: "+ Arrays.toString(items) +" Options: "+options.toString());
		for(final Constants.DataPoint item : items) {
			//Get cached item and check if it exists
			Object valueCache = (cache.isValid(item.key, item.timeout, onlyNew)) ? cache.get(item.key) : null;
			// The cached value has already been read above. The expired entry is removed
			// afterwards, so the next call will not see it.
			if(cache.isExpired(item.key)) cache.remove(item.key); //Check the cache expiration in case it exists
			
			//Check to see if we need new data
			Object valueNew = null;
			// A failure or timeout while gathering leaves valueNew null. The item is then handled
			// as if nothing new was found.
			if(valueCache == null || onlyNew) {
				try {
					FutureTask<Object> future = new FutureTask<>(new Callable<Object>() { public Object call() throws Exception { return gatherValue(item, options); } });
					future.run();
					valueNew = future.get(item.timeout, TimeUnit.MILLISECONDS);
				} catch(Exception e) { Util.logWarning("DataPoints", "processDataPoint", "Failed to gather: " + item.key, null); Util.logDebug("DataPoints", "processDataPoint", " Failed to gather new data: " + item.key, e); }
			}
			
			//Write out data
			if(valueNew != null && (valueCache == null || !Util.isEqual(valueNew, valueCache))) {
				//Write out valueNew and write new into cache because we didnt have valueCache or it did not match
				cache.put(item.key, valueNew);
				// The cache is updated before the item is written, so the next onlyNew pass sees
				// this value as already sent.
				dataObject.put(item.key, valueNew);
			} else if(onlyNew == false && valueCache != null) {
				//Write out valueCache because it was fresh
				dataObject.put(item.key, valueCache);
			} else {
				//DO NOTHING - valueNew is now in cache or was already in cache and nothing was put in dataObject because it was not changed
			}
			Util.logDebug("DataPoints", "processDataPoint", item.key + " valueCache: " + valueCache + " valueNew: " + valueNew);
		}
		Util.logDebug("DataPoints", "getDataPayload", (dataObject instanceof JSONObject) ? JSONObjectInstrumentation.toString(dataObject) : dataObject.toString());
	}
	
	//Called through a FutureTask in addDataPayload so each value is read with a wall-clock timeout
	private Object gatherValue(final Constants.DataPoint item, Bundle options) throws Exception {
		switch (item) {
			case PLATFORM:
				return gatherPlatform(options);
			case STATE:
				return gatherState(options);
			case DEVICE:
				return gatherDevice(options);
			case PACKAGE:
				return gatherPackage(options);
			case APP_VERSION:
				return gatherAppVersion(options);
			case APP_SHORT_STRING:
				return gatherAppShortString(options);
			case ANDROID_ID:
				return gatherAndroidId(options);
			case OS_VERSION:
				return gatherOsVersion(options);
			case ADID:
				return gatherAdid(options);
			case APP_LIMIT_TRACKING:
				return gatherAppLimitTracking(options);
			case DEVICE_LIMIT_TRACKING:
				return gatherDeviceLimitTracking(options);
			case FB_ATTRIBUTION_ID:
				return gatherFbAttributionId(options);
			case PARTNER_NAME:
				return gatherPartnerName(options);
			case CONVERSION_TYPE:
				return gatherConversionType(options);
			case CONVERSION_DATA:
				return gatherConversionData(options);
			case IDENTITY_LINK:
				return gatherIdentityLink(options);
			case IDS:
				return gatherIds(options);
			case LANGUAGE:
				return gatherLanguage(options);
			case DEVICE_ORIENTATION:
				return gatherDeviceOrientation(options);
			case SCREEN_INCHES:
				return gatherScreenInches(options);
			case SCREEN_DPI:
				return gatherScreenDpi(options);
			case DISP_H:
				return gatherDisplayHeight(options);
			case DISP_W:
				return gatherDisplayWidth(options);
			case MANUFACTURER:
				return gatherManufacturer(options);
			case PRODUCT_NAME:
				return gatherProductName(options);
			case ARCHITECTURE:
				return gatherArchitecture(options);
			case BATTERY_LEVEL:
				return gatherBatteryLevel(options);
			case BATTERY_STATUS:
				return gatherBatteryStatus(options);
			case DEVICE_CORES:
				return gatherDeviceCores(options);
			case SCREEN_BRIGHTNESS:
				return gatherScreenBrightness(options);
			case VOLUME:
				return gatherVolume(options);
			case SSID:
				return gatherSsid(options);
			case BSSID:
				return gatherBssid(options);
			case CARRIER_NAME:
				return gatherCarrierName(options);
			case NETWORK_CONN_TYPE:
				return gatherNetworkConnType(options);
			case LOCATION:
				return gatherLocation(options);
			case FIRE_ADID:
				return gatherFireAdid(options);
			default: return null;
		}
	}
	
	/**
	 * The state is stored as the enum ordinal. gatherState turns it back into a State.
	 */
	static final void putState(Bundle options, Constants.State state) { options.putInt(Constants.DataPoint.STATE.key, state.ordinal()); }
	private Object gatherState(Bundle options) throws Exception {
		if(!options.containsKey(Constants.DataPoint.STATE.key)) return null;
		// The ordinal is clamped into the range of valid indices, so a bad int cannot index past
		// the array.
		Constants.State state = Constants.State.values()[(int)Util.clamp(0, Constants.State.values().length-1, options.getInt(Constants.DataPoint.STATE.key))];
		// Only LAUNCH and EXIT produce a value. Every other state returns null, so no state is
		// written.
		if(state == Constants.State.LAUNCH) return Constants.State.LAUNCH.value;
		else if(state == Constants.State.EXIT) return Constants.State.EXIT.value;
		return null;
	}
	
	private Object gatherPartnerName(Bundle options) throws Exception { return cache.get(Constants.DataPoint.PARTNER_NAME.key); }
	private Object gatherConversionType(Bundle options) throws Exception { return cache.get(Constants.DataPoint.CONVERSION_TYPE.key); }
	private Object gatherConversionData(Bundle options) throws Exception { return cache.get(Constants.DataPoint.CONVERSION_DATA.key); }
	private Object gatherIdentityLink(Bundle options) throws Exception { return cache.get(Constants.DataPoint.IDENTITY_LINK.key); }
	/**
	 * The volume is clamped to 0–255.
	 */
	private Object gatherVolume(Bundle options) throws Exception { return (int)Util.clamp(0, 255, ((AudioManager)context.getSystemService("audio")).getStreamVolume(AudioManager.STREAM_MUSIC)); }
	/**
	 * The setting (0–255) is scaled to 0–1 and rounded to 4 decimal places. For example, 128 gives
	 * 0.502.
	 */
	private Object gatherScreenBrightness(Bundle options) throws Exception { return (Math.round(Util.clamp(0.0, 1.0, Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) / 255.0) * 10000) / 10000.0); }
	private Object gatherSsid(Bundle options) throws Exception { return ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getSSID(); }
	private Object gatherBssid(Bundle options) throws Exception { return ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getBSSID(); }
	private Object gatherCarrierName(Bundle options) throws Exception { return ((TelephonyManager) context.getSystemService("phone")).getNetworkOperatorName(); }
	/**
	 * Orientations other than landscape and portrait are reported as an empty string.
	 */
	private Object gatherDeviceOrientation(Bundle options) throws Exception { if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) return "landscape"; else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) return "portrait"; else return ""; }
	private Object gatherDevice(Bundle options) throws Exception { return (Build.MODEL + "-" + Build.BRAND); }
	private Object gatherPlatform(Bundle options) throws Exception { return "android"; }
	private Object gatherPackage(Bundle options) throws Exception { return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName; }
	private Object gatherAppShortString(Bundle options) throws Exception { return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName; }
	private Object gatherAndroidId(Bundle options) throws Exception { return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); }
	private Object gatherOsVersion(Bundle options) throws Exception { return ("Android" + Build.VERSION.RELEASE); }
	private Object gatherAppLimitTracking(Bundle options) throws Exception { return cache.get(Constants.DataPoint.APP_LIMIT_TRACKING.key); }
	private Object gatherAdid(Bundle options) throws Exception { AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context); if(adInfo != null) return adInfo.getId(); return null; }
	private Object gatherLanguage(Bundle options) throws Exception { return (Locale.getDefault().getLanguage() +"-"+ Locale.getDefault().getCountry()); }
	private Object gatherManufacturer(Bundle options) throws Exception { return Build.MANUFACTURER; }
	private Object gatherProductName(Bundle options) throws Exception { return Build.PRODUCT; }
	private Object gatherArchitecture(Bundle options) throws Exception { return System.getProperty("os.arch"); }
	/**
	 * The reported core count is never below 1.
	 */
	private Object gatherDeviceCores(Bundle options) throws Exception { return (int)Util.clamp(1, Integer.MAX_VALUE, Runtime.getRuntime().availableProcessors()); }
	
	private Object gatherBatteryLevel(Bundle options) throws Exception {
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Registering with a null receiver only returns the last sticky battery intent; no
		// receiver stays registered.
		Intent batteryIntent = context.registerReceiver(null, iFilter);
		// The level is clamped to 0–100. Without the extra the result is null and nothing is sent.
		if(batteryIntent != null && batteryIntent.hasExtra(BatteryManager.EXTRA_LEVEL)) return ((int)Util.clamp(0, 100, batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)));
		return null;
	}
	private Object gatherBatteryStatus(Bundle options) throws Exception {
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		Intent batteryIntent = context.registerReceiver(null, iFilter);
		if(batteryIntent != null && batteryIntent.hasExtra(BatteryManager.EXTRA_STATUS)) {
			switch(batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
				case BatteryManager.BATTERY_STATUS_CHARGING: return "charging";
				case BatteryManager.BATTERY_STATUS_NOT_CHARGING: return "not_charging";
				case BatteryManager.BATTERY_STATUS_FULL: return "full";
				case BatteryManager.BATTERY_STATUS_DISCHARGING: return "discharging";
			}
			// Any status code not listed above becomes "unknown".
			return "unknown";
		}
		return null;
	}
	
	/**
	 * No active network, or one that is not connected, gives "". Any connected type other than 0
	 * is reported as "wifi".
	 */
	private Object gatherNetworkConnType(Bundle options) throws Exception { NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService("connectivity")).getActiveNetworkInfo(); if(networkInfo == null) return ""; else if(networkInfo.isConnected()) { if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) return "cellular"; else return "wifi"; } else { return ""; } }
	/**
	 * On API 17 and later the real size is used, which includes system decorations. API 13–16 uses
	 * getSize, and older versions use the deprecated getter.
	 */
	private Object gatherDisplayHeight(Bundle options) throws Exception { Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay(); if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { Point p = new Point(); display.getRealSize(p); return p.y; } if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) { Point p = new Point(); display.getSize(p); return p.y; } return display.getHeight(); }
	private Object gatherDisplayWidth(Bundle options) throws Exception { Display display = ((WindowManager) context.getSystemService("window")).getDefaultDisplay(); if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { Point p = new Point(); display.getRealSize(p); return p.x; } if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) { Point p = new Point(); display.getSize(p); return p.x; } return display.getWidth(); }
	private Object gatherScreenDpi(Bundle options) throws Exception { return context.getResources().getDisplayMetrics().densityDpi; }
	/**
	 * Diagonal in inches, rounded to 1 decimal place. For example, 1080×1920 px at 400 dpi gives
	 * 2.7 and 4.8, so sqrt(30.33) = 5.5.
	 */
	private Object gatherScreenInches(Bundle options) throws Exception { DisplayMetrics metrics = context.getResources().getDisplayMetrics(); double width = metrics.widthPixels / metrics.xdpi; double height = metrics.heightPixels / metrics.ydpi; return (Math.round(Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2)) * 10) / 10.0); }
	
	private Object gatherAppVersion(Bundle options) throws Exception
	{
		// The result is the app label followed by the integer version code, separated by a space.
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString() + " " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}
	private Object gatherDeviceLimitTracking(Bundle options) throws Exception
	{
		//ORDER: 1. Fire OS setting 2. Google Play Services
		try { return (Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking") != 0); } catch(Exception e1) { Util.logDebug("DataPoints", "getDeviceLimitTracking", "FIRE ADID Not found", e1); }
		
		//If the Fire OS setting is not found, try Google
		AdvertisingIdClient.Info advertisingInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
		// With no advertising info the flag is left null, so nothing is written.
		if(advertisingInfo != null) return (Boolean) advertisingInfo.isLimitAdTrackingEnabled();
		
		return null;
	}
	private Object gatherFbAttributionId(Bundle options) throws Exception
	{
		Uri attributionUri = Uri.parse("content://" + "com.facebook.katana.provider.AttributionIdProvider");
		String attributionId = null;
		// A null cursor or an empty result gives null. The cursor is closed once it has been read.
		Cursor cursor = context.getContentResolver().query(attributionUri, new String[] { "aid" }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				attributionId = cursor.getString(cursor.getColumnIndex("aid"));
			}
			cursor.close();
		}
		return attributionId;
	}
	private Object gatherIds(Bundle options) throws Exception
	{
		JSONObject jsonIds = null;
		boolean passPermission = true;
		// Permission is checked only from API 23. Earlier versions go straight to the account
		// list.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) { passPermission = false; }
		if(!passPermission) { Util.logWarning("DataPoints", "getIds", " Permission missing: ", null); }
		else
		{
			AccountManager am = AccountManager.get(context);
			Account [] accounts = am.getAccounts();
			String emailString = "";
			for(Account account : accounts) {
				if(Util.isNotEmpty(account.name)) emailString += account.name.toLowerCase() + ",";
			}
			if(emailString.length() > 0) {
				jsonIds = new JSONObject();
				jsonIds.put("email", "[" + emailString.substring(0, emailString.length()-1) + "]");
			}
		}
		// The result is null when the permission is missing or no account has a name.
		return jsonIds;
	}
	private Object gatherLocation(Bundle options) throws Exception
	{
		JSONObject jsonLocation = null;
		// Defaults: accuracy in meters, timeout in seconds, staleness in minutes.
		int accuracyOption = 50;
		int timeoutOption = 15;
		int stalenessOption = 15;
		int playServicesStatus;
		boolean passPermission = true;
		// Either the fine or the coarse location permission is enough.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) { passPermission = false; }
		if(!passPermission)
			Util.logWarning("DataPoints", "getLocation", " Permission missing: ", null);
		else if((playServicesStatus = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)) != ConnectionResult.SUCCESS)
			Util.logWarning("DataPoints", "getLocation", " Failed. Cause: " + GoogleApiAvailability.getInstance().getErrorString(playServicesStatus), null);
		else {
			if(options.containsKey(Constants.DataPoint.LOCATION.key)) {
				Bundle locationOptions = options.getBundle(Constants.DataPoint.LOCATION.key);
				if(locationOptions != null) {
					if(locationOptions.containsKey("location_accuracy")) accuracyOption = locationOptions.getInt("location_accuracy", accuracyOption);
					if(locationOptions.containsKey("location_timeout")) timeoutOption = locationOptions.getInt("location_timeout", accuracyOption);
					if(locationOptions.containsKey("location_staleness")) stalenessOption = locationOptions.getInt("location_staleness", accuracyOption);
				}
			}
			
			GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
			// blockingConnect cannot run on the main thread. This method must be called from a
			// worker thread.
			ConnectionResult connectionResult = googleApiClient.blockingConnect(5000, TimeUnit.MILLISECONDS);
			if(connectionResult.isSuccess()) {
				Location lastKnownLocation = null;
				try {
					lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
				} catch (Exception e1) {
					Util.logDebug("DataPoints", "getLocation", " Failed. Cause: ", e1);
				}
				
				// A new fix is requested when there is no last location, when it is older than
				// stalenessOption minutes, or when its accuracy radius is larger than
				// accuracyOption meters.
				if(lastKnownLocation == null || ((System.currentTimeMillis() - lastKnownLocation.getTime()) / 1000.0 / 60.0) > stalenessOption || lastKnownLocation.getAccuracy() > accuracyOption) {
					Util.logTrace("DataPoints", "getLocation", " Getting new location: ");
					location = null;
					requestLocation(googleApiClient, timeoutOption, accuracyOption);
					lastKnownLocation = location;
				}
				
				if(lastKnownLocation != null) {
					jsonLocation = new JSONObject();
					jsonLocation.put("latitude", lastKnownLocation.getLatitude());
					jsonLocation.put("longitude", lastKnownLocation.getLongitude());
					// Accuracy is sent in whole meters, and time in epoch seconds.
					jsonLocation.put("accuracy", Math.round(lastKnownLocation.getAccuracy()));
					jsonLocation.put("time", (lastKnownLocation.getTime() / 1000));
				} else { Util.logDebug("DataPoints", "getLocation", " Failed: ", null); }
				// The client is disconnected only on the connected path. A failed connection has
				// nothing to close.
				googleApiClient.disconnect();
			} else { Util.logDebug("DataPoints", "getLocation", " Failed to connect to Google Play Services: " + connectionResult.getErrorMessage(), null); }
		}
		return jsonLocation;
	}
	/**
	 * Blocks the caller for up to timeoutOption seconds until one fix arrives or the request
	 * reports a failure. The caller must not be on the main thread, because the request is posted
	 * there and could not run until the wait ends.
	 */
	private void requestLocation(final GoogleApiClient googleApiClient, final int timeoutOption, final int accuracyOption)
	{
		final Object lock = new Object();
		final LocationListener locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				DataPoints.this.location = location;
				synchronized (lock) {
					lock.notify();
				}
			}
		};
		
		//Listen for the timeout hit result
		final ResultCallback myResultCallback = new ResultCallback() {
			@Override
		    public void onResult(Result result) { handleStatus((Status) result); }
	        public void handleStatus(Status status) {
	        	if(!status.isSuccess()) {
	        		Util.logTrace("DataPoints", "getLocationSub", " Timeout Hit: ");
					synchronized (lock) {
						lock.notify();
					}
	        	}
	        }
		};
		
		//Request location update 
		Runnable listenerRunnable = new Runnable() {
			public void run() {
				try {
					LocationRequest locationRequest = new LocationRequest();
					// Priority follows the accuracy in meters: 10000 or more gives no power, 1000
					// or more gives low power, 50 or more gives balanced, and anything below 50
					// gives high accuracy.
					if(accuracyOption >= 10000) locationRequest.setPriority(LocationRequest.PRIORITY_NO_POWER);
					else if(accuracyOption >= 1000) locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
					else if(accuracyOption >= 50) locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
					else locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
					// A single update is enough. The listener wakes the waiter on the first fix.
					locationRequest.setNumUpdates(1);
					PendingResult<Status> pendingResult = LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,locationRequest,locationListener);
					pendingResult.setResultCallback(myResultCallback, timeoutOption, TimeUnit.SECONDS);
				}
				catch (Exception e) { Util.logDebug("DataPoints", "getLocationSub", " Failed. Cause: ", e); }
			}
		};
		// The request is made on the main handler's thread so the listener has a looper to deliver
		// to. Posting at the front of the queue starts it before other pending work.
		Global.mainHandler.postAtFrontOfQueue(listenerRunnable);
		
		//Block until the timeout or location hit for a max of timeoutOption seconds
		try {
			synchronized (lock) {
				// The wait is in milliseconds, so the default of 15 seconds becomes 15000 ms.
				lock.wait(1000*timeoutOption);
			}
		} catch (InterruptedException e) {
			Util.logDebug("DataPoints", "getLocationSub", " Failed. Cause: ", e);
		}
		// Updates are removed whether the wait ended by a fix, by a failure or by timing out.
		LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, locationListener);
	}
	private Object gatherFireAdid(Bundle options) throws Exception { return Settings.Secure.getString(context.getContentResolver(), "advertising_id"); }
	
	DataPoints(Context a_context, DataCache a_cache) {
		Util.logTrace("DataPoints", "DataPoints", " Constructing: ");
		context = a_context;
		cache = a_cache;
	}
}
