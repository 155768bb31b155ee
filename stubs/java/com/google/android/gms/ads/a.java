// A plain stand-in for the Google Play Services ad listener (not the real library): the ad
// stand-ins in this package call a() when an ad has loaded, a(int) when a request failed and
// b() when a shown interstitial was closed.
package com.google.android.gms.ads;

public abstract class a {

    /** The ad has loaded. */
    public void a() {
    }

    /** The request failed with the given error code. */
    public void a(int errorCode) {
    }

    /** The shown ad was closed. */
    public void b() {
    }
}
