// A plain stand-in for the Google Play Services ad size (not the real library): BANNER is the
// banner, a block the full width of its parent and 50 dp high.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * The library's BANNER is 320x50 dp.
     */
    public static final AdSize BANNER = new AdSize(50);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
