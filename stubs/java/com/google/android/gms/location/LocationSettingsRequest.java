// A plain stand-in for the Google Play Services location-settings request and its builder (not
// the real library).
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocationSettingsRequest {

    final List<LocationRequest> requests;
    final boolean alwaysShow;
    final boolean needBle;

    LocationSettingsRequest(List<LocationRequest> requests, boolean alwaysShow, boolean needBle) {
        this.requests = Collections.unmodifiableList(new ArrayList<>(requests));
        this.alwaysShow = alwaysShow;
        this.needBle = needBle;
    }

    public static final class Builder {

        private final List<LocationRequest> requests = new ArrayList<>();
        /** Whether the settings dialog is always offered. */
        public boolean a;
        /** Whether Bluetooth Low Energy is needed. */
        public boolean b;

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(requests, a, b);
        }
    }
}
