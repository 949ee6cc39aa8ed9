/*
 * Gathers device, app and session facts through one shared instance, including screen size,
 * package and version data, OS level, carrier, IMEI when permitted, timezone offset and the
 * advertising ID. adInfo starts null, so until it is filled the advertising getters return null
 * and false; fetchAdvertisingId hands this instance to a background FetchAdIdTask. resolveMacros
 * builds a new JSON object from a template, picking each value from a nested per-key object, the
 * macros object, MacroResolver or the original value.
 */
package com.b.a.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.UrlQuerySanitizer;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Patterns;

import com.adsdk.core.app.AppContextHolder;
import com.adsdk.core.macro.MacroResolver;
import com.adsdk.core.session.SessionInfo;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class DeviceInfo {

    /**
     * Created eagerly at class load; the private constructor keeps it the only instance.
     */
    static private DeviceInfo instance = new DeviceInfo();
    AdvertisingIdClient.Info adInfo = null;

    private DeviceInfo () {

    }

    static public DeviceInfo getInstance() {
        return instance;
    }

    public String getAdvertisingId() {
        if (adInfo != null) {
            return adInfo.getId();
        }
        else
            return null;
    }

    public int getScreenWidth (Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight (Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public String getAppPackage(Context context) {
        return context.getPackageName();
    }

    public long getCurrentTimeMillis() {
        return new Date().getTime();
    }

    /**
     * Falls back to "(unknown)" when getAppInfo cannot find the package and returns null.
     */
    public String getAppName(Context context) {
        PackageManager           pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        appInfo = getAppInfo(context, pm);
        if (appInfo != null)
            return (String)pm.getApplicationLabel(appInfo);
        return "(unknown)";
    }

    public String getPackageName(Context context)
    {
        return context.getPackageName();
    }

    public String getSdkVersion(){
        return "1.0.4";
    }

    public String getOsVersionString() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    public String generateUpperUuid(){
        return UUID.randomUUID().toString().toUpperCase();
    }

    public String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public void fetchAdvertisingId(Context context ) {
        new FetchAdIdTask(this, context).execute();
    }

    public String getSdkLevel() {
        return Integer.toString(Build.VERSION.SDK_INT);
    }

    /**
     * Returns null unless PhoneStateHelper reports the permission is granted.
     */
    public String getDeviceId(Context context) {
        String id = null;
        if (PhoneStateHelper.hasPermission(context) == true) {
            id = PhoneStateHelper.getImei(context);
        }
        return id;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Needs AppContextHolder to already hold a context; the result is width,height in pixels, for
     * example 1080,1920.
     */
    public String getScreenSize() {
        int screenWidth = getScreenWidth(AppContextHolder.getInstance().getContext());
        int screenHeight = getScreenHeight(AppContextHolder.getInstance().getContext());
        return String.format("%s,%s", screenWidth, screenHeight);
    }

    public String getPlatformName() {
        return "android";
    }

    public boolean isAdTrackingLimited() {
        if(adInfo != null) {
            return adInfo.isLimitAdTrackingEnabled();
        }
        else {
            return false;
        }
    }

    /**
     * Prefers the SIM operator name, then the network operator name; when both are empty the
     * result is null rather than an empty string.
     */
    public String getCarrierName(Context context) {
        String carrierName = "";

        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCarrierName = manager.getSimOperatorName();
        String networkCarrierName = manager.getNetworkOperatorName();
        if (simCarrierName.length() > 0) carrierName = simCarrierName;
        else if (networkCarrierName.length() > 0) carrierName = networkCarrierName;
        else carrierName = null;
        return  carrierName;
    }

    /**
     * Treats the session data as a URL query string and returns its id parameter, or null when it
     * is absent.
     */
    public String getClientId() {
        String sessionData = SessionInfo.getInstance().getSessionData();
        UrlQuerySanitizer sanitizer = new UrlQuerySanitizer(sessionData);
        return sanitizer.getValue("id");
    }

    /**
     * Yields an empty string when the package is not found; otherwise the integer versionCode as
     * text, so 42 gives "42".
     */
    public String getAppVersionCode(Context context) {
        String versionCode = "";
        try {
            versionCode = String.format("%s", context.getPackageManager().
                    getPackageInfo(getAppPackage(context), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {}
        return versionCode;
    }

    /**
     * DST savings are added only while the zone is currently in daylight time; a raw offset of
     * 3600000 ms plus 3600000 ms of savings gives 7200000 ms, which is 120 minutes.
     */
    public int getTimezoneOffsetMinutes() {
        Calendar calendar = new GregorianCalendar();
        TimeZone timeZone = calendar.getTimeZone();

        int offsetMillis = timeZone.getRawOffset()
                + (timeZone.inDaylightTime(new Date()) ? timeZone.getDSTSavings() : 0);

        return offsetMillis / 1000 / 60; // millis to minutes
    }

    public String generateUuid() {
        return UUID.randomUUID().toString();
    }

    private ApplicationInfo getAppInfo(Context context, PackageManager pm) {

        ApplicationInfo appInfo;
        appInfo = null;
        try {
            appInfo =
                    pm.getApplicationInfo(
                            getAppPackage(context), 0);
        } catch (PackageManager.NameNotFoundException e) {

        }
        return appInfo;

    }

    /**
     * With no keys, names() is null and an empty object is returned; a key whose value throws
     * while being read is left out because the catch skips its put.
     */
    public JSONObject resolveMacros(JSONObject data, JSONObject macros, String key) {
        JSONObject jsonObject = new JSONObject();
        for (int i=0; data.names() != null && i<data.names().length(); i++) {
            Object value = null;
            String itemKey = null;
            try {
                itemKey = data.names().getString(i);
                String sValue = data.get(data.names().getString(i)).toString();
                // nested object: take its value for the given key
                if (sValue.startsWith("{") && sValue.endsWith("}")) {
                    JSONObject jObject = data.getJSONObject(data.names().getString(i));
                    // When the nested object lacks key, value stays null, and put with null leaves
                    // the key out of the result.
                    if (jObject.has(key))
                        value = jObject.getString(key);
                }
                else {
                    // A macros entry for the same key wins over both macro expansion and the
                    // original value.
                    if (macros.has(itemKey)) {
                        value = macros.getString(itemKey);
                    }
                    else
                    // macros key is not applicable check if data is a macro
                    if (sValue.contains("%")) {
                            value = MacroResolver.getInstance().resolve(sValue);
                    }
                    // no macros use its original value
                    else {
                        value = data.get(data.names().getString(i));
                    }
                }
                jsonObject.put(itemKey, value);
            }
            catch(Exception ex){
            }
        }
        return jsonObject;
    }

    /**
     * Matches the whole string against the platform web URL pattern, so any text around a URL
     * makes it fail.
     */
    public boolean isValidUrl(String url) {
        Pattern p = Patterns.WEB_URL;
        Matcher m = p.matcher(url);
        return m.matches();
    }
}
