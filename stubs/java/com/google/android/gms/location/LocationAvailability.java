// A plain stand-in for the Google Play Services location availability (not the real library).
package com.google.android.gms.location;

public final class LocationAvailability {

    private final boolean available;

    public LocationAvailability(boolean available) {
        this.available = available;
    }

    public boolean isLocationAvailable() {
        return available;
    }
}
