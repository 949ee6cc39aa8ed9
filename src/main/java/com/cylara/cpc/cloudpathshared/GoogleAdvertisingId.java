package com.cylara.cpc.cloudpathshared;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the Google advertising id and the limit-ad-tracking flag into CloudpathShared.
 */
public class GoogleAdvertisingId extends AsyncTask<Void, Void, Void> {
    private final Context context;

    public GoogleAdvertisingId(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            CloudpathShared.googleAdId = info.getId();
            CloudpathShared.isGoogleLimitedAds = info.isLimitAdTrackingEnabled();
        } catch (Exception e) {
            Log.e("CPC", "Google advertising id not available: " + e);
        }
        return null;
    }
}
