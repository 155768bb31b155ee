// A plain stand-in for the Google Play Services native ad media view (not the real library): a
// plain frame that UnifiedNativeAdView fills with a solid placeholder.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
