/*
 * Obtains the device location for one Activity and reports it to a LocationUpdateListener.
 * refreshLocationSettings checks location permission, asks the Play services settings client
 * whether a high-accuracy request can be met, and then registers a fused callback. A resolvable
 * failure launches the settings dialog once, and a repeat of that failure is reported as
 * unavailable. The fused callback forwards the first non-null fix and then unregisters, so each
 * call yields a single round. A second path uses the platform LocationManager with one listener
 * each for GPS and network that forward every fix, while reverseGeocode turns coordinates into a
 * comma-separated place name; the listener field is read by every callback, and active and
 * resolutionInProgress gate the fused path.
 */
package com.solronex.daddyapp.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * One instance serves one Activity; after reset or resetState it holds no client, manager or
 * listener and its active flag stays false, so refreshLocationSettings no longer does anything and
 * a new instance is needed.
 */
public final class LocationHelper {
    /**
     * Request code handed to startResolutionForResult; the Activity's onActivityResult receives it
     * when the user leaves the location-settings dialog.
     */
    public static final int REQUEST_RESOLVE_SETTINGS = 7604;

    public static final int REQUEST_CODE_SECONDARY = 7605;
    /**
     * Used twice: as the LocationManager minimum time between provider updates and as the fused
     * request's fastest interval, so fixes may arrive as often as every 100 ms.
     */
    private static final long MIN_TIME_MS = 100;
    /**
     * Preferred fused interval of one minute; only the first fix of a round is used, because the
     * callback unregisters after it.
     */
    private static final long INTERVAL_MS = 60000;
    /**
     * Zero minimum distance, so provider listeners are notified however little the device has
     * moved.
     */
    private static final float MIN_DISTANCE = 0;
    private Activity activity;
    private FusedLocationProviderClient locationClient;
    private LocationCallback locationCallback;
    private LocationRequest locationRequest;
    private LocationSettingsRequest settingsRequest;
    /**
     * Starts true and is only ever set to false, either for missing permission or on reset; once
     * false, refreshLocationSettings does nothing and removeLocationUpdates stops unregistering.
     */
    private boolean active = true;
    /**
     * Receiver of all fixes and unavailability reports; every delivery path checks it for null, so
     * results are dropped while it is unset.
     */
    public LocationUpdateListener listener = null;
    /**
     * Set when the settings resolution dialog is launched; a second RESOLUTION_REQUIRED while it
     * is set reports the location as unavailable instead of showing the dialog again.
     */
    public boolean resolutionInProgress = false;
    private LocationManager locationManager = null;
    /**
     * Index 0 listens to GPS and index 1 to the network provider; requestProviderUpdates relies on
     * this order.
     */
    private ProviderLocationListener[] providerListeners = null;

    /**
     * Supplies the one-shot fused callback that startLocationUpdates registers.
     */
    public LocationHelper(Activity activity) {
        initialize(activity, new LocationCallback() {
            @Override
            public final void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                // Only the unavailable case is forwarded; regaining availability produces no
                // listener call.
                if (!locationAvailability.isLocationAvailable() && LocationHelper.this.listener != null) {
                    LocationHelper.this.listener.onLocationUnavailable();
                }
            }

            @Override
            public final void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                DebugLog.log("locationResult=" + locationResult);
                if (locationResult == null) {
                    return;
                }
                // Takes the first non-null fix in the batch, unregisters fused updates so the
                // round is one-shot, and forwards that fix; later locations in the same batch are
                // ignored.
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        // Unregistering happens before the listener is called, so it takes effect
                        // even if the listener throws.
                        LocationHelper.this.removeLocationUpdates();
                        DebugLog.log("Update location: lat=" + location.getLatitude() + "," + location.getLongitude());
                        if (LocationHelper.this.listener != null) {
                            LocationHelper.this.listener.onLocationChanged(location);
                            return;
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * Lets a caller supply its own fused callback in place of the one-shot callback built by the
     * public constructor.
     */
    private LocationHelper(Activity activity, LocationCallback locationCallback) {
        initialize(activity, locationCallback);
    }

    /**
     * Returns this so the assignment can be chained.
     */
    private LocationHelper setListener(LocationUpdateListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Looks up one address and joins its non-empty locality, sub-admin area, admin area and
     * country with ", ". getFromLocation is a blocking call. Returns null when no address is found
     * or the geocoder throws IOException; an address with all four parts empty gives an empty
     * string.
     */
    public static String reverseGeocode(Context context, double lat, double lng) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        String result = null;
        try {
            List<Address> list = geocoder.getFromLocation(lat, lng, 1);
            if (!list.isEmpty()) {
                result = "";
                StringBuilder stringBuilder = new StringBuilder();
                String locality = list.get(0).getLocality();
                if (!TextUtils.isEmpty(locality)) {
                    stringBuilder.append(locality);
                    stringBuilder.append(", ");
                    result = "";
                }
                String subAdminArea = list.get(0).getSubAdminArea();
                if (!TextUtils.isEmpty(subAdminArea)) {
                    stringBuilder.append(subAdminArea);
                    stringBuilder.append(", ");
                    result = subAdminArea;
                }
                String adminArea = list.get(0).getAdminArea();
                if (!TextUtils.isEmpty(adminArea)) {
                    stringBuilder.append(adminArea);
                    stringBuilder.append(", ");
                    if (result.isEmpty()) {
                        result = adminArea;
                    }
                }
                String countryName = list.get(0).getCountryName();
                if (!TextUtils.isEmpty(countryName)) {
                    stringBuilder.append(countryName);
                } else if (stringBuilder.length() > 0) {
                    // Reached only when the country is absent: the last appended part then ends
                    // with ", ", and the two characters are cut, so locality "A" and admin area
                    // "B" give "A, B, " and then "A, B".
                    stringBuilder.setLength(stringBuilder.length() - 2);
                }
                return stringBuilder.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Index 1 selects the network provider and any other index selects GPS, matching
     * providerListeners. A missing permission or an absent provider is logged and swallowed, so
     * the other provider can still be requested.
     */
    private void requestProviderUpdates(int index) {
        String providerName = index == 1 ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        try {
            this.locationManager.requestLocationUpdates(providerName, MIN_TIME_MS, MIN_DISTANCE, this.providerListeners[index]);
        } catch (SecurityException e) {
            DebugLog.log("fail to request location update, ignore, " + e.getMessage());
        } catch (IllegalArgumentException e) {
            DebugLog.log("network provider does not exist, " + e.getMessage());
        }
    }

    /**
     * Delivers the fused client's cached last location once; the activity-scoped
     * addOnSuccessListener overload drops the listener when the activity stops, and a null cached
     * location produces no call.
     */
    @SuppressLint("MissingPermission")
    private void requestLastLocation(Activity activity) {
        this.locationClient.getLastLocation().addOnSuccessListener(activity, new OnSuccessListener<Location>() {

            @Override
            public final void onSuccess(Location location) {
                if ((location != null) && (LocationHelper.this.listener != null)) {
                    LocationHelper.this.listener.onLocationChanged(location);
                }
            }

            private void deliverLocation(Location location) {
                if ((location != null) && (LocationHelper.this.listener != null)) {
                    LocationHelper.this.listener.onLocationChanged(location);
                }
            }
        });
    }

    /**
     * Called by both constructors before anything else: it creates the request and settings
     * objects that checkLocationSettings sends, the LocationManager used by the provider methods,
     * and the listener array in GPS-then-network order.
     */
    private void initialize(Activity activity, LocationCallback callback) {
        this.activity = activity;
        this.locationCallback = callback;
        this.locationClient = LocationServices.getFusedLocationProviderClient(activity);
        createLocationRequest();
        this.locationManager = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);
        this.providerListeners = new ProviderLocationListener[]{new ProviderLocationListener(LocationManager.GPS_PROVIDER), new ProviderLocationListener(LocationManager.NETWORK_PROVIDER)};
    }

    /**
     * Receives the settings check result. getResult(ApiException.class) rethrows a failed check as
     * ApiException, and success falls through to registering the fused callback. Only
     * RESOLUTION_REQUIRED is handled; any other status code ends with no updates and no listener
     * call.
     */
    private void startLocationUpdates(Task<LocationSettingsResponse> task) {
        DebugLog.log("locationResult = 1111111111111");
        try {
            task.getResult(ApiException.class);
            // Registers the fused location callback on the current looper
            // Fused callbacks run on this thread's Looper; the completion listener that calls this
            // runs on the main thread.
            this.locationClient.requestLocationUpdates(this.locationRequest, this.locationCallback, Looper.myLooper());
            return;
        } catch (ApiException e) {
            DebugLog.log("locationResult = 2222222222222");
            switch (e.getStatusCode()) {
                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                    // On the first failure the resolution is marked pending and the system dialog
                    // is shown; if launching it throws, the exception is ignored and the flag
                    // stays set, so the next RESOLUTION_REQUIRED takes the else branch.
                    if (!this.resolutionInProgress) {
                        try {
                            this.resolutionInProgress = true;
                            DebugLog.log("locationResult = 33333333333333");
                            ((ResolvableApiException) e).startResolutionForResult(this.activity, REQUEST_RESOLVE_SETTINGS);
                        } catch (IntentSender.SendIntentException ignored) {
                        } catch (ClassCastException ignored) {
                        }
                    } else {
                        // A repeated failure while a resolution is pending is reported as
                        // unavailable, and the flag is cleared only when a listener is set.
                        DebugLog.log("cancel request gps");
                        if (this.listener != null) {
                            this.listener.onLocationUnavailable();
                            this.resolutionInProgress = false;
                        }
                    }
                    break;
            }
        }
    }

    private static void releaseCallback(LocationHelper helper) {
        helper.removeLocationUpdates();
    }

    private static LocationUpdateListener getListener(LocationHelper helper) {
        return helper.listener;
    }

    /**
     * Starts network-provider updates through providerListeners[1]; requestGpsUpdates below uses
     * index 0.
     */
    private void requestNetworkUpdates() {
        requestProviderUpdates(1);
    }

    private void markResolutionPending() {
        this.resolutionInProgress = true;
    }

    private void requestGpsUpdates() {
        requestProviderUpdates(0);
    }

    /**
     * True when the GPS provider is switched off, whatever the network provider's state.
     */
    private boolean isGpsDisabled() {
        return !this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private static void placeholder() {
    }

    /**
     * Tears the helper down. Fused updates are removed while locationClient, the callback and
     * active are still set, and provider updates are removed before locationManager and
     * providerListeners are nulled, because both removal methods read those fields.
     */
    private void reset() {
        removeLocationUpdates();
        this.locationClient = null;
        this.locationRequest = null;
        this.active = false;
        this.locationCallback = null;
        this.listener = null;
        this.settingsRequest = null;
        removeProviderUpdates();
        this.locationManager = null;
        this.providerListeners = null;
    }

    private void checkLocationSettings() {
        // Either permission is enough.
        if ((ActivityCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            // Lacking both permissions disables the helper for good, since active is never set
            // back to true.
            this.active = false;
            return;
        }
        if (this.active) {
            // The check runs asynchronously; startLocationUpdates runs in the completion listener
            // whether the check succeeded or failed.
            LocationServices.getSettingsClient(this.activity).checkLocationSettings(this.settingsRequest).addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public final void onComplete(Task<LocationSettingsResponse> task) {
                    LocationHelper.this.startLocationUpdates(task);
                }
            });
        }
    }

    /**
     * Builds the high-accuracy fused request and wraps it in the settings request that the
     * settings client checks; setNeedBle(true) also asks for Bluetooth scanning to be enabled.
     */
    private void createLocationRequest() {
        this.locationRequest = new LocationRequest();
        this.locationRequest.setInterval(INTERVAL_MS);
        this.locationRequest.setFastestInterval(MIN_TIME_MS);
        this.locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(this.locationRequest);
        builder.setAlwaysShow(true);
        builder.setNeedBle(true);
        this.settingsRequest = builder.build();
    }

    /**
     * Removes back end location updates
     */

    final void removeLocationUpdates() {
        // Does nothing once active is false or no callback is held; while both hold,
        // locationClient is expected to be non-null, which reset preserves by clearing it only
        // after this call.
        if ((this.active) && (this.locationCallback != null)) {
            this.locationClient.removeLocationUpdates(this.locationCallback);
        }
    }

    /**
     * Unregisters both provider listeners, ignoring an exception from either one so the other is
     * still removed; does nothing once locationManager has been cleared.
     */
    private void removeProviderUpdates() {
        if (this.locationManager != null) {
            for (int i = 0; i < this.providerListeners.length; i++) {
                try {
                    this.locationManager.removeUpdates(this.providerListeners[i]);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Same teardown, in the same order, as reset.
     */
    private void resetState() {
        removeLocationUpdates();
        this.locationClient = null;
        this.locationRequest = null;
        this.active = false;
        this.locationCallback = null;
        this.listener = null;
        this.settingsRequest = null;
        removeProviderUpdates();
        this.locationManager = null;
        this.providerListeners = null;
    }

    /**
     * Public entry point for a location round: permission check, settings check, then fused
     * registration in startLocationUpdates. Calling it again after a fix starts another one-shot
     * round; it matches checkLocationSettings step for step.
     */
    public final void refreshLocationSettings() {
        if ((ActivityCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this.activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            this.active = false;
            return;
        }
        if (this.active) {
            LocationServices.getSettingsClient(this.activity).checkLocationSettings(this.settingsRequest).addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
                @Override
                public final void onComplete(Task<LocationSettingsResponse> task) {
                    LocationHelper.this.startLocationUpdates(task);
                }
            });
        }
    }

    /**
     * onLocationChanged may come from the fused callback, the cached last location or a provider
     * listener; onLocationUnavailable comes from the availability callback or a repeated settings
     * failure.
     */
    public interface LocationUpdateListener {
        void onLocationChanged(Location location);

        void onLocationUnavailable();
    }

    /**
     * One instance per platform provider. It keeps a copy of the latest fix and forwards every
     * non-null fix to the helper's listener; unlike the fused callback it does not unregister
     * after the first fix.
     */
    final class ProviderLocationListener implements LocationListener {
        private Location lastLocation;

        ProviderLocationListener(String provider) {
            // Seeded with an empty Location tagged with the provider name, so getLocation never
            // returns null.
            this.lastLocation = new Location(provider);
        }

        private Location getLocation() {
            return this.lastLocation;
        }

        @Override
        public final void onLocationChanged(Location location) {
            DebugLog.log(" onLocationChanged");
            if (location != null) {
                // set copies the fields into the held object, so getLocation keeps returning the
                // same instance with updated values.
                this.lastLocation.set(location);
                if (LocationHelper.this.listener != null) {
                    LocationHelper.this.listener.onLocationChanged(location);
                }
            }
        }

        @Override
        public final void onProviderDisabled(String provider) {
        }

        @Override
        public final void onProviderEnabled(String provider) {
        }

        @Override
        public final void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}
