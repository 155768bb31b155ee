// A plain stand-in for the Google Play Services video options and their builder (not the real
// library); the placeholder ads carry no video, so the options are not read.
package com.google.android.gms.ads;

public final class j {

    public j(a builder, byte unused) {
    }

    public static final class a {
        /** Whether video starts muted. */
        public boolean a;
    }
}
