// A plain stand-in for the Google Play Services native ad types (not the real library); b is a
// native ad's image, here a plain drawable.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public final class a {

    private a() {
    }

    public static final class b {

        private final Drawable drawable;

        public b(Drawable drawable) {
            this.drawable = drawable;
        }

        /** The image's drawable. */
        public Drawable a() {
            return drawable;
        }
    }
}
