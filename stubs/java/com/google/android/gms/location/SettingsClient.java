// A plain stand-in for the Google Play Services location-settings client (not the real library):
// the settings allow a request while the GPS or the network location provider is enabled;
// otherwise the user is asked to turn location on (RESOLUTION_REQUIRED).
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

public final class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /** A task that completes with a response, or fails when no location provider is enabled. */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The request is ignored here; the library checks the settings against what the request
        // asks for, such as accuracy or Bluetooth.
        boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Task<LocationSettingsResponse> task = new Task<>();
        if (enabled) {
            task.setResult(new LocationSettingsResponse());
        } else {
            task.setException(new ResolvableApiException(LocationSettingsStatusCodes.RESOLUTION_REQUIRED));
        }
        return task;
    }
}
