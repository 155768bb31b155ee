// A plain stand-in for the Google Play Services location-settings response (not the real
// library): its arrival means the settings allow the request.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
}
