package com.b.a.device;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Reads the advertising id info in the background and keeps it in DeviceInfo.
 */
class FetchAdIdTask extends AsyncTask<Void, Void, AdvertisingIdClient.Info> {
    private final DeviceInfo deviceInfo;
    private final Context context;

    FetchAdIdTask(DeviceInfo deviceInfo, Context context) {
        this.deviceInfo = deviceInfo;
        this.context = context.getApplicationContext();
    }

    @Override
    protected AdvertisingIdClient.Info doInBackground(Void... params) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(AdvertisingIdClient.Info info) {
        if (info != null) {
            deviceInfo.adInfo = info;
        }
    }
}
