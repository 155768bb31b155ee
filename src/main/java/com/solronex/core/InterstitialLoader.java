/*
 * Wraps one InterstitialAd. load() requests an ad and installs a listener that forwards loaded,
 * failed and closed events to an optional InterstitialCallback, and after each close it requests a
 * new ad so one can be shown again. showIfReady() shows a loaded ad or starts loading.
 * InterstitialManager keeps one instance and reads its enabled, interstitial and callback fields
 * directly.
 */
package com.solronex.core;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialLoader {

  private Context context;
  /**
   * When false, load() and showIfReady() return at once.
   */
  boolean enabled = true;
  InterstitialAd interstitial;
  /**
   * May be null, so each listener method checks it before calling.
   */
  InterstitialCallback callback;

  public interface InterstitialCallback {

    void onLoaded();

    void onFailed();

    void onDismissed();
  }

  /**
   * Leaves the ad unit id unset, so setAdUnitId must run before load().
   */
  private InterstitialLoader(Context context) {
    this.context = context;
    this.interstitial = new InterstitialAd(this.context);
  }

  public InterstitialLoader(Context context, String adUnitId) {
    this.context = context;
    this.interstitial = new InterstitialAd(this.context);
    this.interstitial.setAdUnitId(adUnitId);
  }

  private static InterstitialCallback getCallback(InterstitialLoader instance) {
    return instance.callback;
  }

  private static InterstitialLoader create(Context context) {
    return new InterstitialLoader(context);
  }

  private InterstitialLoader setCallback(InterstitialCallback callback) {
    this.callback = callback;
    return this;
  }

  private InterstitialLoader setAdUnitId(String adUnitId) {
    this.interstitial.setAdUnitId(adUnitId);
    return this;
  }

  private InterstitialLoader setEnabled(boolean enabled) {
    this.enabled = enabled;
    return this;
  }

  private static InterstitialAd getInterstitial(InterstitialLoader instance) {
    return instance.interstitial;
  }

  private InterstitialLoader self() {
    return this;
  }

  /**
   * Each call replaces the listener on the same InterstitialAd, so only the most recent listener
   * receives events.
   */
  public final void load() {

    if (!enabled) {
      return;
    }

    // This string list differs from the one built in onAdClosed() below, so a change to one does
    // not carry over to the other.
    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
    adRequestBuilder
            .addTestDevice("9338E7CC7AFEDA2321867441F706D0A9")
            .addTestDevice("7604082D2D60365E87ED6611623A9269")
            .addTestDevice("7FDE77AAB0CA18E3753490B1106B1956")
            .addTestDevice("DB35A403D054330DABF8F7AE094220A6")
            .addTestDevice("7F8E5CB121C882EEED4ED15E3C3FD4C1")
            .addTestDevice("15074418AF396D874C0912E5E7B18E74");

    adRequestBuilder
            .addTestDevice("E759468FC51ECE3AD7626A3B140E128D");

    AdRequest adRequest = adRequestBuilder.build();

    this.interstitial.setAdListener(new AdListener() {

      @Override
      public void onAdLoaded() {
        super.onAdLoaded();

        if (InterstitialLoader.this.callback != null) {
          InterstitialLoader.this.callback.onLoaded();
        }

      }

      @Override
      public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);

        if (InterstitialLoader.this.callback != null) {
          InterstitialLoader.this.callback.onFailed();
        }

      }

      @Override
      public void onAdClosed() {
        // Each onAdClosed() tells the optional callback, then builds a fresh request and sends it
        // again on the same instance.
        super.onAdClosed();

        if (InterstitialLoader.this.callback != null) {
          InterstitialLoader.this.callback.onDismissed();
        }

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder
                .addTestDevice("9338E7CC7AFEDA2321867441F706D0A9")
                .addTestDevice("7604082D2D60365E87ED6611623A9269")
                .addTestDevice("7F8E5CB121C882EEED4ED15E3C3FD4C1")
                .addTestDevice("76B9188BF30422356A74B4D0B60EDC48")
                .addTestDevice("15074418AF396D874C0912E5E7B18E74");

        adRequestBuilder
                .addTestDevice("E759468FC51ECE3AD7626A3B140E128D");

        AdRequest adRequest = adRequestBuilder.build();

        // The reload reuses this listener, so a failure reaches onFailed and a success reaches
        // onLoaded with no further load() call.
        InterstitialLoader.this.interstitial.loadAd(adRequest);
      }
    });
    this.interstitial.loadAd(adRequest);
  }

  private void showIfReady() {

    if (!enabled) {
      return;
    }

    // isLoaded() is also false while a request is still in flight. Calling this then runs load()
    // again, which installs a new listener and sends another request.
    if (this.interstitial.isLoaded()) {
      this.interstitial.show();
    } else {
      Log.w("INTERSTITIAL", "NOT Done loading but show() called");
      load();
    }
  }
}
