// A plain stand-in for the Google Play Services unified native ad (not the real library): a
// placeholder with a headline, body, call-to-action text and icon; price, store, star rating and
// advertiser are absent.
package com.google.android.gms.ads.formats;

public final class UnifiedNativeAd {

    private final String headline;
    private final String body;
    private final String callToAction;
    private final NativeAd.Image icon;

    /**
     * The library's UnifiedNativeAd is abstract and comes only from AdLoader.
     */
    public UnifiedNativeAd(String headline, String body, String callToAction,
            NativeAd.Image icon) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
    }

    /** Headline. */
    public String getHeadline() {
        return headline;
    }

    /** Body text. */
    public String getBody() {
        return body;
    }

    /** Icon, or null. */
    public NativeAd.Image getIcon() {
        return icon;
    }

    /** Call-to-action text. */
    public String getCallToAction() {
        return callToAction;
    }

    /** Advertiser, or null. */
    public String getAdvertiser() {
        return null;
    }

    /** Star rating, or null. */
    public Double getStarRating() {
        return null;
    }

    /** Store, or null. */
    public String getStore() {
        return null;
    }

    /** Price, or null. */
    public String getPrice() {
        return null;
    }

    /** Releases the ad; the placeholder holds nothing to release. */
    public void destroy() {
    }

    /** Receives each loaded native ad. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
