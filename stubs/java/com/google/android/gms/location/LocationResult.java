// A plain stand-in for the Google Play Services location result (not the real library).
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {

    /** The locations, oldest first. */
    public final List<Location> b;

    public LocationResult(List<Location> locations) {
        this.b = locations;
    }

    @Override
    public String toString() {
        return "LocationResult" + b;
    }
}
