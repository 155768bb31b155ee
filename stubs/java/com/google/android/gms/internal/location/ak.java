// A plain stand-in for a Google Play Services location helper (not the real library): it picks
// the looper that location callbacks run on.
package com.google.android.gms.internal.location;

import android.os.Looper;

public final class ak {

    private ak() {
    }

    /** The given looper, or the main looper when there is none. */
    public static Looper a(Looper looper) {
        return looper != null ? looper : Looper.getMainLooper();
    }
}
