// A plain stand-in for the Google Play Services listener-holder factory (not the real library).
package com.google.android.gms.common.api.internal;

import android.os.Looper;

public final class ListenerHolders {

    private ListenerHolders() {
    }

    public static <L> ListenerHolder<L> createListenerHolder(L listener, Looper looper, String type) {
        return new ListenerHolder<>(listener, looper, type);
    }
}
