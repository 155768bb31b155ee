// A plain stand-in for the Google Play Services ad request and its builder (not the real
// library). The stand-in serves the same placeholder ad to every request, so the test device ids
// the builder is given change nothing.
package com.google.android.gms.ads;

public final class c {

    c() {
    }

    public static final class a {

        /** Adds a test device id. */
        public a a(String testDeviceId) {
            return this;
        }

        /** Builds the request. */
        public c a() {
            return new c();
        }
    }
}
