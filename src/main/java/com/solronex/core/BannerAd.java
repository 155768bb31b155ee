/*
 * Inflates lib_crs_admob_container into the caller's view group and adds a banner AdView that
 * stays hidden until an ad arrives. load() sends a request with fixed test device ids, and its
 * listener shows the view on success. setAdSize and setAdUnitId configure the AdView and need to
 * run before load(), as AdMob requires both before loadAd.
 */
package com.solronex.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

/**
 * Adds an AdView to the given parent, hidden until the listener's onAdLoaded() makes it visible.
 */
public final class BannerAd {

  private Context context = null;
  AdView adView = null;
  /**
   * The constructor always sees true here, because no setter can run before it. setEnabled(false)
   * therefore stops load() but leaves the added view in place.
   */
  private boolean enabled = true;

  private BannerAdListener listener;

  public interface BannerAdListener {

    void onReady();

    void onFailed();
  }

  public BannerAd(Context context, ViewGroup viewGroup) {
    this.context = context;
    this.adView = new AdView(this.context);

    // With attachToRoot true, inflate() returns the root passed in, so container is viewGroup
    // itself and the AdView is added there.
    ViewGroup container = (ViewGroup) LayoutInflater
        .from(context)
        .inflate(
            R.layout.lib_crs_admob_container,
            viewGroup, true);

    if (enabled) {
      container.addView(adView);
      // GONE keeps the empty banner from taking layout space until onAdLoaded makes it visible.
      adView.setVisibility(View.GONE);
    }
  }

  private static AdView getAdView(BannerAd instance) {
    return instance.adView;
  }

  private static BannerAd create(Context context, ViewGroup viewGroup) {
    return new BannerAd(context, viewGroup);
  }

  private BannerAd setListener(BannerAdListener listener) {
    this.listener = listener;
    return this;
  }

  public final BannerAd setAdSize(AdSize size) {
    adView.setAdSize(size);
    return this;
  }

  public final BannerAd setAdUnitId(String adUnitId) {
    adView.setAdUnitId(adUnitId);
    return this;
  }

  private BannerAd setEnabled(boolean enabled) {
    this.enabled = enabled;
    return this;
  }

  private static BannerAdListener getListener(BannerAd instance) {
    return instance.listener;
  }

  public final void load() {

    if (!enabled) {
      return;
    }

    AdRequest adRequest = new AdRequest.Builder()
        .addTestDevice("76B9188BF30422356A74B4D0B60EDC48")
        .addTestDevice("DB35A403D054330DABF8F7AE094220A6")
        .addTestDevice("15074418AF396D874C0912E5E7B18E74")
        .addTestDevice("7611F8AF264C4F9DE258C53D4EDB04FC")
        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        .build();

    // A failed load only calls super, so the view stays GONE.
    adView.setAdListener(new AdListener() {

      @Override
      public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
      }

      @Override
      public void onAdLoaded() {
        super.onAdLoaded();

        adView.setVisibility(View.VISIBLE);

      }
    });

    adView.loadAd(adRequest);
  }
}
