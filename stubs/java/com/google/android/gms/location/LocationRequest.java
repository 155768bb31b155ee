// A plain stand-in for the Google Play Services location request (not the real library). The
// location stand-in hands out the last known location once per request, so the interval calls
// change nothing.
package com.google.android.gms.location;

public final class LocationRequest {

    /** The priority that asks for the highest accuracy. */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** Asks for an update every interval, in milliseconds. */
    public LocationRequest setInterval(long millis) {
        return this;
    }

    /** Takes updates as often as every interval, in milliseconds. */
    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public LocationRequest setPriority(int priority) {
        // The priority is ignored as well, so no value changes which location is returned.
        return this;
    }
}
