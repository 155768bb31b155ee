/*
 * Keeps a single process-wide InterstitialLoader. The synchronized load methods create and start
 * it only when none exists, and show() displays it when loaded or else makes it load again.
 */
package com.solronex.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

public final class InterstitialManager {

  @SuppressLint("StaticFieldLeak")
  public static InterstitialLoader instance = null;

  private static synchronized void createAndLoad(Context context, String adUnitId) {
    if (instance == null) {
      instance = new InterstitialLoader(context, adUnitId);
      instance.load();
    }
  }

  public static synchronized void load(Context context,
                                       String adUnitId,
                                       InterstitialLoader.InterstitialCallback callback) {
    // While instance is set, later calls are ignored even with a different unit id or callback.
    // release() clears it so the next call creates a new loader.
    if (instance == null) {
      instance = new InterstitialLoader(context, adUnitId);
      instance.callback = callback;
      instance.load();
    }
  }

  public static void show() {
    InterstitialLoader loader = instance;
    if (loader != null && loader.enabled) {
      if (loader.interstitial.isLoaded()) {
        loader.interstitial.show();
        return;
      }
      Log.w("INTERSTITIAL", "NOT Done loading but show() called");
      loader.load();
    }
  }

  private static void release() {
    if (instance != null) {
      instance = null;
    }
  }
}
