// A plain stand-in for the Google Play Services fused location client (not the real library): it
// hands on to the device's android.location.LocationManager. A registered callback gets the
// providers' last known location on its looper, or "unavailable" when there is none.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderClient {

    private final LocationManager locationManager;
    /** Each registered callback with the handler of the looper its calls run on. */
    private final Map<LocationCallback, Handler> registered = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Reads the last known location (null when there is none). */
    public Task<Location> getLastLocation() {
        Task<Location> task = new Task<>();
        task.setResult(newestLastKnownLocation());
        return task;
    }

    /** Registers a location callback; its calls run on the looper, or the main one when none. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        Handler old = registered.put(callback, handler);
        if (old != null) {
            old.removeCallbacksAndMessages(null);
        }
        // This posts one delivery only and ignores the request. The library keeps sending updates
        // at the request's interval until the callback is removed.
        handler.post(() -> {
            Location location = newestLastKnownLocation();
            if (location != null) {
                callback.onLocationResult(new LocationResult(Collections.singletonList(location)));
            } else {
                callback.onLocationAvailability(new LocationAvailability(false));
            }
        });
        return done();
    }

    /** Removes a location callback; calls not yet made are dropped. */
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Handler handler = registered.remove(callback);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        return done();
    }

    /** The newest last known location of the enabled providers, or null when none has one. */
    private Location newestLastKnownLocation() {
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location location;
            try {
                location = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                continue;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private static Task<Void> done() {
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }
}
