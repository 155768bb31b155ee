// A plain stand-in for the Google Play Services ad size (not the real library): c is the
// banner, a block the full width of its parent and 50 dp high.
package com.google.android.gms.ads;

public final class d {

    public static final d c = new d(50);

    final int heightDp;

    private d(int heightDp) {
        this.heightDp = heightDp;
    }
}
