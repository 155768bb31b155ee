// A plain stand-in for the Google Play Services unified native ad (not the real library): a
// placeholder with a headline, body, call-to-action text and icon; price, store, star rating and
// advertiser are absent.
package com.google.android.gms.ads.formats;

public final class h {

    private final String headline;
    private final String body;
    private final String callToAction;
    private final NativeAd.Image icon;

    public h(String headline, String body, String callToAction,
            NativeAd.Image icon) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = icon;
    }

    /** Headline. */
    public String a() {
        return headline;
    }

    /** Body text. */
    public String c() {
        return body;
    }

    /** Icon, or null. */
    public NativeAd.Image d() {
        return icon;
    }

    /** Call-to-action text. */
    public String e() {
        return callToAction;
    }

    /** Advertiser, or null. */
    public String f() {
        return null;
    }

    /** Star rating, or null. */
    public Double g() {
        return null;
    }

    /** Store, or null. */
    public String h() {
        return null;
    }

    /** Price, or null. */
    public String i() {
        return null;
    }

    /** Releases the ad; the placeholder holds nothing to release. */
    public void n() {
    }

    /** Receives each loaded native ad. */
    public interface a {
        void a(h ad);
    }
}
