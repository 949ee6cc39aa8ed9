package com.cylara.cpc.cloudpathshared;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * Reads the Fire OS advertising id and limit-ad-tracking flag from the secure settings into
 * CloudpathShared; other devices have neither.
 */
public class AmazonAdvertisingId {

    public void GetAmazonAdvertisingId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        try {
            CloudpathShared.isAmazonLimitedAds = Settings.Secure.getInt(resolver, "limit_ad_tracking") != 0;
            CloudpathShared.amazonAdId = Settings.Secure.getString(resolver, "advertising_id");
        } catch (Settings.SettingNotFoundException e) {
            CloudpathShared.amazonAdId = null;
        }
    }
}
