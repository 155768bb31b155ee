// A plain stand-in for the Google Play Services native ad types (not the real library); Image is
// a native ad's image, here a plain drawable.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public final class NativeAd {

    private NativeAd() {
    }

    /**
     * Lacks the library's getUri and getScale.
     */
    public static final class Image {

        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        /** The image's drawable. */
        public Drawable getDrawable() {
            return drawable;
        }
    }
}
