package com.solronex.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Splash base class. Subclasses supply the layout, the ad unit id, the ad gate and the screen that
 * follows.
 */
public abstract class StartActivity extends AppCompatActivity {

  InterstitialAd mInterstitialAd;
  private final Handler handler = new Handler();

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());

    // From the fifth launch on an interstitial is requested when shouldShowAd() returns true;
    // otherwise the launch is counted and the main screen follows after a short delay.
    int launchTimes = getSharedPreferences(CoreUtils.PREF_FILE, Context.MODE_PRIVATE)
        .getInt("launch_app_count", 1);

    // The count defaults to 1 when the key is absent. Only the else branch increments it, so once
    // it reaches 5 this branch is taken on every launch while shouldShowAd() returns true.
    if (shouldShowAd() && launchTimes >= 5) {
      mInterstitialAd = new InterstitialAd(this);
      mInterstitialAd.setAdUnitId(getInterstitialAdUnitId());

      AdRequest adRequest = new AdRequest.Builder()
          .build();
      mInterstitialAd.loadAd(adRequest);

      mInterstitialAd.setAdListener(new AdListener() {

        @Override
        public void onAdLoaded() {
          super.onAdLoaded();

          // onDestroy clears the field, so a callback arriving after destruction does nothing
          // here.
          if (mInterstitialAd != null) {
            mInterstitialAd.show();
          }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
          super.onAdFailedToLoad(errorCode);

          // Both onAdFailedToLoad(int) and onAdClosed() lead to startMainScreen, so the next screen
          // follows whichever of them fires.
          startMainScreen();
        }

        @Override
        public void onAdClosed() {
          super.onAdClosed();

          startMainScreen();

        }
      });
    } else {
      CoreUtils.getEditor(this)
          .putInt("launch_app_count", launchTimes + 1)
          .apply();
      // The handler binds to the main thread's looper, so startMainScreen runs there after
      // 1000 ms; onDestroy removes it if the screen is left before then.
      handler.postDelayed(StartActivity.this::startMainScreen, 1000);
    }
  }


  @Override
  public void onDestroy() {
    // Cleared before super so any later listener callback skips the show() call.
    mInterstitialAd = null;
    handler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  /**
   * Same flow as onCreate, without setting the content view.
   */
  private void launchWithAdDelay() {
    int launchTimes = getSharedPreferences(CoreUtils.PREF_FILE, Context.MODE_PRIVATE)
        .getInt("launch_app_count", 1);

    if (shouldShowAd() && launchTimes >= 5) {
      mInterstitialAd = new InterstitialAd(this);
      mInterstitialAd.setAdUnitId(getInterstitialAdUnitId());

      AdRequest adRequest = new AdRequest.Builder()
          .build();
      mInterstitialAd.loadAd(adRequest);

      mInterstitialAd.setAdListener(new AdListener() {

        @Override
        public void onAdLoaded() {
          super.onAdLoaded();
          if (mInterstitialAd != null) {
            mInterstitialAd.show();
          }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
          super.onAdFailedToLoad(errorCode);
          startMainScreen();
        }

        @Override
        public void onAdClosed() {
          super.onAdClosed();
          startMainScreen();

        }
      });
    } else {
      CoreUtils.getEditor(this)
          .putInt("launch_app_count", launchTimes + 1)
          .apply();
      handler.postDelayed(StartActivity.this::startMainScreen, 1000);
    }
  }

  /**
   * Same flow as onCreate and launchWithAdDelay, without setting the content view.
   */
  private void launchWithAd() {
    int launchTimes = getSharedPreferences(CoreUtils.PREF_FILE, Context.MODE_PRIVATE)
        .getInt("launch_app_count", 1);

    if (shouldShowAd() && launchTimes >= 5) {
      mInterstitialAd = new InterstitialAd(this);
      mInterstitialAd.setAdUnitId(getInterstitialAdUnitId());

      AdRequest adRequest = new AdRequest.Builder()
          .build();
      mInterstitialAd.loadAd(adRequest);

      mInterstitialAd.setAdListener(new AdListener() {

        @Override
        public void onAdLoaded() {
          super.onAdLoaded();
          if (mInterstitialAd != null) {
            mInterstitialAd.show();
          }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
          super.onAdFailedToLoad(errorCode);
          startMainScreen();
        }

        @Override
        public void onAdClosed() {
          super.onAdClosed();
          startMainScreen();

        }
      });
    } else {
      CoreUtils.getEditor(this)
          .putInt("launch_app_count", launchTimes + 1)
          .apply();
      handler.postDelayed(StartActivity.this::startMainScreen, 1000);
    }
  }



  protected abstract void startMainScreen();

  protected abstract boolean shouldShowAd();

  protected abstract String getInterstitialAdUnitId();

  protected abstract int getLayoutId();
}
