// A plain stand-in for the Google Play Services location-updates removal (not the real library):
// the key under which a registration is removed.
package com.google.android.gms.location;

import com.google.android.gms.common.api.internal.ListenerHolder;

public final class aq {

    final ListenerHolder.ListenerKey<?> key;

    public aq(FusedLocationProviderClient client, ListenerHolder.ListenerKey<?> key) {
        this.key = key;
    }
}
