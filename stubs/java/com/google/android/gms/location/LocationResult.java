// A plain stand-in for the Google Play Services location result (not the real library).
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {

    /** The locations, oldest first. */
    private final List<Location> locations;

    LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public List<Location> getLocations() {
        return locations;
    }

    @Override
    public String toString() {
        return "LocationResult" + locations;
    }
}
