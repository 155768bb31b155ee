// A plain stand-in for the Google Play Services native ad options and their builder (not the
// real library); the placeholder ads carry no video, so the options are not read.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.j;

public final class b {

    public static final class b_2 {
        /** The video options. */
        public j d;

        /** Builds the options. */
        public b a() {
            return new b();
        }
    }
}
