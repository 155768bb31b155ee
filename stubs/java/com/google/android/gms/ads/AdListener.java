// A plain stand-in for the Google Play Services ad listener (not the real library): the ad
// stand-ins in this package call onAdLoaded() when an ad has loaded, onAdFailedToLoad(int) when a
// request failed and onAdClosed() when a shown interstitial was closed.
package com.google.android.gms.ads;

/**
 * Lacks the library's onAdOpened and onAdClicked callbacks.
 */
public abstract class AdListener {

    /** The ad has loaded. */
    public void onAdLoaded() {
    }

    /** The request failed with the given error code. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** The shown ad was closed. */
    public void onAdClosed() {
    }
}
