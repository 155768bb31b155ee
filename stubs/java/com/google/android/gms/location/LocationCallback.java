// A plain stand-in for the Google Play Services location callback (not the real library).
package com.google.android.gms.location;

public class LocationCallback {

    /** Receives locations. */
    public void onLocationResult(LocationResult result) {
    }

    /** Receives whether a location is to be had. */
    public void onLocationAvailability(LocationAvailability availability) {
    }
}
