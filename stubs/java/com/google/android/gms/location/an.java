// A plain stand-in for the Google Play Services last-location read (not the real library): the
// newest last known location of the device's enabled providers.
package com.google.android.gms.location;

import android.location.Location;
import android.location.LocationManager;

public final class an {

    /** The newest last known location, or null when no provider has one. */
    Location a(LocationManager manager) {
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                continue;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }
}
