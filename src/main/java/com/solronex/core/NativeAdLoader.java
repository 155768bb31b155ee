/*
 * Loads unified native ads from AdMob and shows them in a host layout. The constructor, reached
 * through NativeAdLoaderBuilder, inflates the ad layout once and builds an AdLoader. That loader's
 * handler fills the view from each delivered ad, swaps it into the host on the first delivery and
 * forwards success or failure to an optional NativeAdCallback. requestAd() starts a request, and
 * buildLoader rebuilds the AdLoader for another view group with the same handling. The latest ad
 * is kept so destroyNativeAd() can release it.
 */
package com.solronex.core;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public final class NativeAdLoader {

  private Context context;
  private String adUnitId;
  private NativeAdCallback callback;
  /**
   * Replaced by buildLoader. requestAd() always uses whichever AdLoader is current.
   */
  AdLoader adLoader;
  /**
   * Overwritten by each delivery, so only the most recent ad is held.
   */
  UnifiedNativeAd nativeAd;

  /**
   * False until the first ad arrives. Later deliveries only refill the already attached view, so
   * the host's children are cleared just once. The flag is shared by the constructor's loader and
   * buildLoader's.
   */
  boolean refreshed = false;

  private NativeAdLoader(Context context, FrameLayout frameLayout, String adUnitId, int layout) {
    this.context = context;
    this.adUnitId = adUnitId;

    // A layout id of 0, which the builder passes when setLayoutRes was never called, or a negative
    // one falls back to lib_core_admob_native.
    if (layout <= 0) {
      layout = R.layout.lib_core_admob_native;
    }

    // Inflated without a parent, so it is attached only when the first ad arrives. The layout's
    // root must be a UnifiedNativeAdView, or the cast throws ClassCastException here.
    UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater
        .from(context)
        .inflate(layout, null);

    adLoader = new AdLoader.Builder(this.context, this.adUnitId)
        .forUnifiedNativeAd(unifiedNativeAd -> {
              // The view is filled before it is attached, so the host never shows an empty
              // template. This same adView is reused for every ad the loader delivers.
              NativeAdLoader.this.populateView(unifiedNativeAd, adView);
              if (!refreshed) {
                refreshed = true;
                // Clears the host's current children so the ad view becomes its only child.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
              }
            }
        )
        .withAdListener(new AdListener() {
          @Override
          public void onAdFailedToLoad(int errorCode) {
            // onFailed receives no error code, and neither callback runs when none was set.
            super.onAdFailedToLoad(errorCode);

            if (callback != null) {
              callback.onFailed();
            }

          }

          @Override
          public void onAdLoaded() {
            super.onAdLoaded();
            if (callback != null) {
              callback.onLoaded();
            }
          }
        })
        .build();
  }

  private static AdLoader getAdLoader(NativeAdLoader instance) {
    return instance.adLoader;
  }

  /**
   * Builds a request with fixed test device ids and hands it to the current adLoader. Results
   * arrive through the handler and listener set up when that loader was built.
   */
  private void requestAd() {
    AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("76B9188BF30422356A74B4D0B60EDC48")
        .addTestDevice("DB35A403D054330DABF8F7AE094220A6")
        .addTestDevice("15074418AF396D874C0912E5E7B18E74")
        .addTestDevice("7611F8AF264C4F9DE258C53D4EDB04FC")
        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        .build();
    adLoader.loadAd(adRequest);
  }

  /**
   * Same handling as the constructor but attaches to viewGroup. refreshed is not reset here, so
   * viewGroup receives adView only if no ad was delivered before; otherwise adView is just
   * refilled.
   */
  private void buildLoader(ViewGroup viewGroup, UnifiedNativeAdView adView) {

    adLoader = new AdLoader.Builder(this.context, this.adUnitId)
        .forUnifiedNativeAd(unifiedNativeAd -> {
              NativeAdLoader.this.populateView(unifiedNativeAd, adView);
              if (!refreshed) {
                refreshed = true;
                viewGroup.removeAllViews();
                viewGroup.addView(adView);
              }
            }
        )
        .withAdListener(new AdListener() {
          @Override
          public void onAdFailedToLoad(int errorCode) {
            super.onAdFailedToLoad(errorCode);
            if (callback != null) {
              callback.onFailed();
            }

          }

          @Override
          public void onAdLoaded() {
            super.onAdLoaded();
            if (callback != null) {
              callback.onLoaded();
            }

          }
        })
        .build();

  }

  /**
   * Binds each asset view by id before reading it. Headline, body and call-to-action are set
   * without checks, so those ids must exist as TextView, TextView and Button. Icon, price, store,
   * star rating and advertiser are optional: a null asset hides its view with GONE and a present
   * one fills and shows it. This way a reused view never keeps a value from the previous ad.
   */
  private void populateView(UnifiedNativeAd nativeAd,
                           UnifiedNativeAdView adView) {
    this.nativeAd = nativeAd;

    adView.setMediaView(adView.findViewById(R.id.ad_media));
    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
    adView.setBodyView(adView.findViewById(R.id.ad_body));
    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
    adView.setIconView(adView.findViewById(R.id.ad_icon));
    adView.setPriceView(adView.findViewById(R.id.ad_price));
    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
    adView.setStoreView(adView.findViewById(R.id.ad_store));
    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

    ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
    ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
    ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

    NativeAd.Image icon = nativeAd.getIcon();

    if (icon == null) {
      adView.getIconView().setVisibility(View.GONE);
    } else {
      ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
      adView.getIconView().setVisibility(View.VISIBLE);
    }

    if (nativeAd.getPrice() == null) {
      adView.getPriceView().setVisibility(View.GONE);
    } else {
      adView.getPriceView().setVisibility(View.VISIBLE);
      ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
    }

    if (nativeAd.getStore() == null) {
      adView.getStoreView().setVisibility(View.GONE);
    } else {
      adView.getStoreView().setVisibility(View.VISIBLE);
      ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
    }

    if (nativeAd.getStarRating() == null) {
      adView.getStarRatingView().setVisibility(View.GONE);
    } else {
      ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
      adView.getStarRatingView().setVisibility(View.VISIBLE);
    }

    if (nativeAd.getAdvertiser() == null) {
      adView.getAdvertiserView().setVisibility(View.GONE);
    } else {
      ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
      adView.getAdvertiserView().setVisibility(View.VISIBLE);
    }

    // Registers the ad with the view after every asset view is bound, so the SDK can attach its
    // click and impression handling to them.
    adView.setNativeAd(nativeAd);
  }

  private void setCallback(NativeAdCallback callback) {
    this.callback = callback;
  }

  public interface NativeAdCallback {

    void onLoaded();

    void onFailed();
  }

  /**
   * Static version of populateView that takes the loader explicitly. It writes
   * nativeAdLoader.nativeAd and binds the view the same way.
   */
  private static void populateViewStatic(NativeAdLoader nativeAdLoader,
                                         UnifiedNativeAd nativeAd,
                                         UnifiedNativeAdView adView) {
    nativeAdLoader.nativeAd = nativeAd;

    adView.setMediaView(adView.findViewById(R.id.ad_media));
    adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
    adView.setBodyView(adView.findViewById(R.id.ad_body));
    adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
    adView.setIconView(adView.findViewById(R.id.ad_icon));
    adView.setPriceView(adView.findViewById(R.id.ad_price));
    adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
    adView.setStoreView(adView.findViewById(R.id.ad_store));
    adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

    ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
    ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
    ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

    NativeAd.Image icon = nativeAd.getIcon();

    if (icon == null) {
      adView.getIconView().setVisibility(View.GONE);
    } else {
      ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
      adView.getIconView().setVisibility(View.VISIBLE);
    }

    if (nativeAd.getPrice() == null) {
      adView.getPriceView().setVisibility(View.GONE);
    } else {
      adView.getPriceView().setVisibility(View.VISIBLE);
      ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
    }

    if (nativeAd.getStore() == null) {
      adView.getStoreView().setVisibility(View.GONE);
    } else {
      adView.getStoreView().setVisibility(View.VISIBLE);
      ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
    }

    if (nativeAd.getStarRating() == null) {
      adView.getStarRatingView().setVisibility(View.GONE);
    } else {
      ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
      adView.getStarRatingView().setVisibility(View.VISIBLE);
    }

    if (nativeAd.getAdvertiser() == null) {
      adView.getAdvertiserView().setVisibility(View.GONE);
    } else {
      ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
      adView.getAdvertiserView().setVisibility(View.VISIBLE);
    }

    adView.setNativeAd(nativeAd);
  }

  /**
   * Returns the value passed in, not the previous one.
   */
  private static boolean setRefreshed(NativeAdLoader instance, boolean refreshed) {
    instance.refreshed = refreshed;
    return refreshed;
  }

  /**
   * Releases only the most recently delivered ad. Earlier ones were already replaced in nativeAd
   * before this point.
   */
  private void destroyNativeAd() {
    if (this.nativeAd != null) {
      this.nativeAd.destroy();
    }

  }

  private static boolean isRefreshed(NativeAdLoader instance) {
    return instance.refreshed;
  }

  private static NativeAdCallback getCallback(NativeAdLoader instance) {
    return instance.callback;
  }

  /**
   * Collects the constructor arguments. layout and adUnitId stay null, and layoutRes stays 0,
   * until set. build() passes them on unchecked, so a null layout fails only when the first ad
   * arrives and removeAllViews is called on it.
   */
  public static final class NativeAdLoaderBuilder {

    private Context context;
    private FrameLayout layout;
    private String adUnitId;
    private int layoutRes;

    private NativeAdLoaderBuilder(Context context) {
      this.context = context;
    }

    private NativeAdLoaderBuilder setLayoutRes(@LayoutRes int layoutRes) {
      this.layoutRes = layoutRes;
      return this;
    }

    private NativeAdLoaderBuilder setLayout(FrameLayout layout) {
      this.layout = layout;
      return this;

    }

    private NativeAdLoaderBuilder setAdUnitId(String adUnitId) {
      this.adUnitId = adUnitId;
      return this;
    }

    /**
     * Each call makes a new loader with its own inflated view but sends no request, so requestAd()
     * is needed afterwards.
     */
    private NativeAdLoader build() {
      return new NativeAdLoader(this.context, this.layout, this.adUnitId, this.layoutRes);
    }
  }
}
