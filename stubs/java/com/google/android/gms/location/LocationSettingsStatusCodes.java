// A plain stand-in for the Google Play Services location-settings status codes (not the real
// library).
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    /** The user can change the settings so that they allow the request. */
    public static final int RESOLUTION_REQUIRED = 6;

    private LocationSettingsStatusCodes() {
    }
}
