// A plain stand-in for the Google Play Services internal location request (not the real
// library): the location stand-in reads no request, so it wraps nothing.
package com.google.android.gms.internal.location;

import com.google.android.gms.location.LocationRequest;

public final class zzbd {

    private zzbd() {
    }

    public static zzbd a(LocationRequest request) {
        return new zzbd();
    }
}
