// A plain stand-in for the Google Play Services location-updates registration (not the real
// library): the callback's holder.
package com.google.android.gms.location;

import com.google.android.gms.common.api.internal.ListenerHolder;
import com.google.android.gms.internal.location.zzbd;

public final class ap {

    final ListenerHolder<LocationCallback> holder;

    public ap(ListenerHolder<LocationCallback> holder, zzbd request, ListenerHolder<LocationCallback> sameHolder) {
        this.holder = holder;
    }
}
