// A plain stand-in for the Google Play Services internal location request (not the real
// library): it wraps the app's location request.
package com.google.android.gms.internal.location;

import com.google.android.gms.location.LocationRequest;

public final class zzbd {

    public final LocationRequest request;

    private zzbd(LocationRequest request) {
        this.request = request;
    }

    public static zzbd a(LocationRequest request) {
        return new zzbd(request);
    }
}
