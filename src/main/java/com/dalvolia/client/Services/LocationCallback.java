/*
 * Reports a lookup's outcome: the location found, or that none is available.
 */
package com.dalvolia.client.Services;

import android.location.Location;

public interface LocationCallback {

    void onLocationFound(Location location);

    void onLocationUnavailable();
}
