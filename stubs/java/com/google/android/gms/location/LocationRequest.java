// A plain stand-in for the Google Play Services location request (not the real library). The
// location stand-in hands out the last known location once per request, so the intervals and
// the priority are only kept.
package com.google.android.gms.location;

public final class LocationRequest {

    /** Priority; 100 asks for the highest accuracy. */
    public int e;

    long intervalMs;
    long fastestIntervalMs;

    /** Asks for an update every minute. */
    public LocationRequest a() {
        intervalMs = 60000;
        return this;
    }

    /** Takes updates as often as every 100 ms. */
    public LocationRequest b() {
        fastestIntervalMs = 100;
        return this;
    }
}
