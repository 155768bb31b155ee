// A plain stand-in for the Google Play Services native ad loader and its builder (not the real
// library): a request completes on the main looper with a placeholder native ad (plain headline,
// body and button text and a solid icon), handed to the native-ad listener, and then tells the
// ad listener that the ad has loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoader {

    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener, AdListener adListener) {
        this.nativeAdListener = nativeAdListener;
        this.adListener = adListener;
    }

    /** Loads an ad for the request. */
    public void loadAd(AdRequest request) {
        // This always succeeds with the same ad and ignores the request, unlike the library, which
        // loads over the network and can call onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(() -> {
            UnifiedNativeAd ad = new UnifiedNativeAd("Ad", "A placeholder ad.", "Open",
                    new NativeAd.Image(new ColorDrawable(Color.rgb(0x60, 0x7D, 0x8B))));
            if (nativeAdListener != null) {
                nativeAdListener.onUnifiedNativeAdLoaded(ad);
            }
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public static final class Builder {

        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        /**
         * The context and ad unit id are ignored, unlike the library, which loads ads with them.
         */
        public Builder(Context context, String adUnitId) {
        }

        /** Sets the listener that receives each native ad. */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        /** Sets the ad listener. */
        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /** Sets the native ad options; the placeholder ads do not use them. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        /** Builds the loader. */
        public AdLoader build() {
            return new AdLoader(nativeAdListener, adListener);
        }
    }
}
