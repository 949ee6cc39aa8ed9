/*
 * Finds the device's last known location once location permission is held. requestLocation gets
 * the LocationManager, then either calls getLocation at once or asks for permissions;
 * onRequestPermissionsResult resumes with getLocation when either one is granted. getLocation
 * picks the most accurate cached fix among enabled providers, falls back to the fused provider,
 * and reports through the callback. requestLocation has to run first, because getLocation reads
 * the LocationManager that it stores.
 */
package com.dalvolia.client.Services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.List;

public class LocationHelper implements ActivityCompat.OnRequestPermissionsResultCallback {
    private LocationManager locationManager;
    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    /**
     * Used for the fused fallback after a permission grant; requestLocation passes its own
     * argument instead.
     */
    private GoogleApiClient apiClient;
    private LocationCallback callback;

    public LocationHelper(LocationCallback callback, GoogleApiClient apiClient) {
        this.callback = callback;
        this.apiClient = apiClient;
    }

    public void requestLocation(Context context, Activity activity, GoogleApiClient apiClient) {
        Log.d("LocationService", "RequestLocation");
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean isFineLocationOK = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean isCoarseLocationOK = ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        Log.d("LocationService", "RequestLocation checkSelfPermission: isFineLocationOK=" + isFineLocationOK + ", isCourseLocationOK=" + isCoarseLocationOK);

        // Holding either fine or coarse permission is enough. Without both, the two branches below
        // send the same request with code 0, the code onRequestPermissionsResult matches, and they
        // differ only in their log line.
        if (isFineLocationOK || isCoarseLocationOK) {
            Log.d("LocationService", "RequestLocation calling getLocation");
            getLocation(apiClient);

        } else {
            Log.d("LocationService", "RequestLocation checkSelfPermission failed");
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Log.d("LocationService", "RequestLocation shouldShowRequestPermissionRationale true");
                ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 0);
            } else {
                Log.d("LocationService", "RequestLocation requesting permissions");
                 // Asks without a rationale, as on a first run. A denial then ends in
                 // onLocationUnavailable through onRequestPermissionsResult.
                 ActivityCompat.requestPermissions(activity, LOCATION_PERMISSIONS, 0);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("LocationService", "onRequestPermissionsResult requestCode="+requestCode+", grantResults="+grantResults.toString());
        // Results for any other request code are ignored, so neither callback method fires for
        // them.
        if (requestCode == 0) {
            // Either granted result suffices, as in requestLocation. An empty result, as from a
            // cancelled dialog, counts as denied.
            boolean granted = false;
            for (int result : grantResults) granted |= result == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                getLocation(apiClient);
            } else {
                callback.onLocationUnavailable();
            }
        }
    }

    @SuppressLint("MissingPermission")
    public void getLocation(GoogleApiClient apiClient) {
        Log.d("LocationService", "getLocation");
        // Only enabled providers are queried; an empty list goes straight to the fused fallback.
        List<String> providers = locationManager.getProviders(true);
        Log.d("LocationService", "getLocation providers="+providers);
        Location bestLocation = null;
        for (String provider : providers) {
            try {
                Location lastLocation = locationManager.getLastKnownLocation(provider);
                if (lastLocation == null) {
                    continue;
                }

                // Accuracy is a radius in metres, so smaller is better. For example, a 10 m GPS
                // fix beats a 50 m network fix.
                if (bestLocation == null || lastLocation.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = lastLocation;
                }
            }
            catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        // Fall back to the fused location provider
        if (bestLocation == null) {
            try {
                // Reached only when no enabled provider had a cached fix. It can also return null,
                // which leads to onLocationUnavailable.
                bestLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
            }
            catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        Log.d("LocationService", "getLocation bestLocation="+bestLocation);
        // Exactly one of the two callback methods is called per lookup.
        if (bestLocation == null) {
            callback.onLocationUnavailable();
        } else {
            callback.onLocationFound(bestLocation);
        }
    }

}
