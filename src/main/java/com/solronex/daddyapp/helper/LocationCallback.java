package com.solronex.daddyapp.helper;

/**
 * The fused location callback LocationHelper registers: Play Services' LocationCallback.
 */
public abstract class LocationCallback extends com.google.android.gms.location.LocationCallback {
}
