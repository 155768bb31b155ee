// A plain stand-in for the Google Play Services fused location client (not the real library): it
// hands on to the device's android.location.LocationManager. A registered callback gets the
// providers' last known location on its looper, or "unavailable" when there is none.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<ListenerHolder.ListenerKey<?>, ListenerHolder<LocationCallback>> registered = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Reads the last known location (null when there is none). */
    public Task<Location> doRead(an read) {
        Task<Location> task = new Task<>();
        task.setResult(read.a(locationManager));
        return task;
    }

    /** Registers a location callback. */
    public Task<Void> doRegisterEventListener(ap register, aq unregister) {
        ListenerHolder<LocationCallback> old = registered.put(unregister.key, register.holder);
        if (old != null) {
            old.clear();
        }
        register.holder.notifyListener(callback -> {
            Location location = new an().a(locationManager);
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
        ListenerHolder<LocationCallback> holder = registered.remove(
                new ListenerHolder.ListenerKey<>(callback, LocationCallback.class.getSimpleName()));
        if (holder != null) {
            holder.clear();
        }
        return done();
    }

    private static Task<Void> done() {
        Task<Void> task = new Task<>();
        task.setResult(null);
        return task;
    }
}
