// A plain stand-in for the Google Play Services video options and their builder (not the real
// library); the placeholder ads carry no video, so the options are only kept.
package com.google.android.gms.ads;

public final class j {

    final boolean startMuted;

    public j(a builder, byte unused) {
        this.startMuted = builder.a;
    }

    public static final class a {
        /** Whether video starts muted. */
        public boolean a;
    }
}
