// A plain stand-in for the Google Play Services location-settings request and its builder (not
// the real library). The settings check looks only at the device's providers, so the request
// carries nothing.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        /** Whether the settings dialog is always offered. */
        public Builder setAlwaysShow(boolean alwaysShow) {
            return this;
        }

        /** Whether Bluetooth Low Energy is needed. */
        public Builder setNeedBle(boolean needBle) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
