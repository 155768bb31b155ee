// A plain stand-in for the Google Play Services ad request and its builder (not the real
// library). The stand-in serves the same placeholder ad to every request, so the test device ids
// the builder is given change nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    AdRequest() {
    }

    public static final class Builder {

        /** Adds a test device id. */
        public Builder addTestDevice(String testDeviceId) {
            return this;
        }

        /** Builds the request. */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
