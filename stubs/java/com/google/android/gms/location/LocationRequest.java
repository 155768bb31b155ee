// A plain stand-in for the Google Play Services location request (not the real library). The
// location stand-in hands out the last known location once per request, so the interval calls
// change nothing.
package com.google.android.gms.location;

public final class LocationRequest {

    /** Priority; 100 asks for the highest accuracy. */
    public int e;

    /** Asks for an update every minute. */
    public LocationRequest a() {
        return this;
    }

    /** Takes updates as often as every 100 ms. */
    public LocationRequest b() {
        return this;
    }
}
