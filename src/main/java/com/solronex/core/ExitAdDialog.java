package com.solronex.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * Exit dialog that shows a native ad.  Instances are created through {@link Builder}.
 * Call showExitDialog() to display the dialog; the {@link ExitCallback} is notified when
 * the user confirms the exit or when the dialog is skipped.
 */
public final class ExitAdDialog {
    
    /**
     * Never read or written in the code shown.
     */
    boolean exitDismissed = false;
    Context context;
    private String adUnitId;
    ExitCallback mCallback;
    /**
     * Always overwritten by the constructor, so this default only matters before construction
     * finishes.
     */
    private boolean showNeverAgain = true;
    
    /**
     * Stays null until the loader's listener assigns it, and again after releaseNativeAd(). While
     * it is null, showExitDialog() skips the dialog.
     */
    UnifiedNativeAd nativeAd;
    AdLoader adLoader;

    /**
     * Called when the user confirms leaving the application, or when the exit dialog is skipped.
     */
    public interface ExitCallback {
        void onExitConfirmed();
    }

    /**
     * Populates a {@link UnifiedNativeAdView} object with the assets of the given native ad.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private static void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Each asset view is registered before the getters below read it back. The casts that
        // follow need the layout's views to have these exact types.
        adView.setMediaView(adView.findViewById(AppResources.ViewIds.ad_media));

        adView.setHeadlineView(adView.findViewById(AppResources.ViewIds.ad_headline));
        adView.setBodyView(adView.findViewById(AppResources.ViewIds.ad_body));
        adView.setCallToActionView(adView.findViewById(AppResources.ViewIds.ad_call_to_action));
        adView.setIconView(adView.findViewById(AppResources.ViewIds.ad_icon));
        adView.setPriceView(adView.findViewById(AppResources.ViewIds.ad_price));
        adView.setStarRatingView(adView.findViewById(AppResources.ViewIds.ad_stars));
        adView.setStoreView(adView.findViewById(AppResources.ViewIds.ad_store));
        adView.setAdvertiserView(adView.findViewById(AppResources.ViewIds.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Optional assets are hidden when the ad doesn't provide them.
        NativeAd.Image icon = nativeAd.getIcon();
        // A missing icon uses GONE, so it gives up its space. The optional assets below use
        // INVISIBLE, so they keep their place in the layout.
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Done last, after every asset view has been registered and filled.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Releases resources and sets the native ad reference to <code>null</code>
     */
    private void releaseNativeAd() {
        // The null check allows this to be called more than once. Both buttons call it before
        // dismissing.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    /**
     * Whether the user has opted not to show the exit dialog.
     *
     * @return boolean whether we should skip showing the exit dialog.
     */
    private boolean shouldSkipExitDialog() {
        // The file name and key must match the ones the checkbox listener writes, or the opt-out
        // would never be read back.
        SharedPreferences pref = this.context.getSharedPreferences(CoreUtils.PREF_FILE, Context.MODE_PRIVATE);
        return pref.getBoolean("never_show_exit_dialog", false);
    }

    /**
     * Shows the exit dialog if a native ad has been loaded and the user hasn't chosen to never
     * see the dialog.  Otherwise the callback is notified right away.
     *
     * @return boolean
     *          <code>true</code> if the dialog has been displayed,
     *          <code>false</code> if the dialog has been skipped
     */
    public final boolean showExitDialog() {
        // Skipped when the user opted out or no ad has arrived yet. In that case the callback runs
        // at once, before this method returns false.
        if (!shouldSkipExitDialog() && nativeAd != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

            final View dialogView = View.inflate(this.context, AppResources.LayoutIds.lib_core_dialog_exit_app, null);
            builder.setView(dialogView);
            // Back press and outside touches do not close the dialog. It ends only through btn_no
            // or btn_yes.
            builder.setCancelable(false);

            UnifiedNativeAdView adView = dialogView.findViewById(AppResources.ViewIds.ad_view);

            // Populate the ad view with the ad data.
            populateAdView(nativeAd, adView);

            // Create the dialog
            final AlertDialog dialog = builder.create();

            // Button click events
            dialogView.findViewById(AppResources.ViewIds.btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After this, nativeAd stays null until the listener sets a new ad. Until
                    // then, a later showExitDialog() goes straight to onExitConfirmed().
                    releaseNativeAd();
                    dialog.dismiss();
                    
                    if (adLoader != null) {
                        adLoader.loadAd(new AdRequest.Builder().build());
                    }
                }
            });

            dialogView.findViewById(AppResources.ViewIds.btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    releaseNativeAd();
                    dialog.dismiss();
                    // mCallback is not null-checked here or in the skip path, so a callback must
                    // be supplied.
                    mCallback.onExitConfirmed();
                }
            });

            // Every toggle is written immediately, not on dismissal. A checked box stops later
            // dialogs and also stops the constructor from loading an ad.
            if (showNeverAgain) {
                ((CheckBox) dialogView.findViewById(AppResources.ViewIds.cb_never_show)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        SharedPreferences pref = context.getSharedPreferences(CoreUtils.PREF_FILE, Context.MODE_PRIVATE);
                        pref.edit().putBoolean("never_show_exit_dialog", isChecked).apply();
                    }
                });
            } else {
                dialogView.findViewById(AppResources.ViewIds.cb_never_show).setVisibility(View.GONE);
            }

            dialog.show();
            return true;
        } else {
            // Called synchronously, so the caller sees the callback before the false return.
            mCallback.onExitConfirmed();
            return false;
        }
    }

    /**
     * Defaults: ads enabled and the opt-out checkbox shown. The callback has no default and must
     * be set.
     */
    public static final class Builder {
        Context context;
        boolean adEnabled = true;
        String adUnitId;
        boolean neverShow = true;
        ExitCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder enableAd() {
            adEnabled = true;
            return this;
        }

        public Builder withCallback(ExitCallback callback) {
            this.callback = callback;
            return this;
        }
        
        public Builder withAdUnitId(String adUnitId) {
            this.adUnitId = adUnitId;
            return this;
        }

        public Builder withNeverShow(boolean neverShow) {
            this.neverShow = neverShow;
            return this;
        } 

        public ExitAdDialog build() {
            return new ExitAdDialog(context, adUnitId, adEnabled, callback, neverShow);
        }
    }

    /**
     * The ad is requested eagerly, so it can be ready by the time showExitDialog() is called.
     */
    public ExitAdDialog(Context context, String adUnitId, boolean adEnabled, ExitCallback callback, boolean showNeverAgain) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.mCallback = callback;
        this.showNeverAgain = showNeverAgain;
        
        // Fields are assigned first because shouldSkipExitDialog() reads context. On early return,
        // adLoader and nativeAd stay null, so showExitDialog() always skips the dialog.
        if (!adEnabled || shouldSkipExitDialog()) return;

        loadNativeAd();
    }

    /**
     * Builds the ad loader for a native ad with muted video and requests the first ad.
     */
    private void loadNativeAd() {
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();

        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        NativeAdOptions adOptions = adOptionsBuilder.build();

        // adLoader must be assigned before requestAd(), which dereferences it.
        adLoader = new AdLoader.Builder(context, adUnitId)

            .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                    // Keep the loaded ad for the exit dialog.
                    nativeAd = ad;
                }
            })

            .withAdListener(new AdListener() {
                // A failed load leaves nativeAd unchanged, so a null ad stays null and the dialog
                // is skipped.
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
            })
            .withNativeAdOptions(adOptions)
            .build();

        requestAd();
    }
    
    /**
     * Precondition: loadNativeAd() has run, because adLoader is null otherwise, including when ads
     * are disabled or the user opted out.
     */
    final void requestAd() {
        // Request an ad, registering the known test devices
        AdRequest adRequest = new AdRequest.Builder()
            .addTestDevice("76C8BD378FED461A6F19DDCDDB38DD77")
            .addTestDevice("DB7C0096C23980396FCF3697E88530B6")
            .addTestDevice("1570DC8831ADB8EB9BE240E007F496A0")
            .addTestDevice("76CDB9EB73830EC07A283B6441424F70")
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .build();

        adLoader.loadAd(adRequest);
    }
}
