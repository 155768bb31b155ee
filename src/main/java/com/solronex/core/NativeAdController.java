/*
 * Wraps one ExitAdDialog built in the constructor for the given activity and ad unit, and
 * showExitDialog hands the call to it. NativeAdBuilder only carries the constructor's arguments,
 * with cancelable and autoLoad defaulting to true.
 */
package com.solronex.core;

import android.app.Activity;

/**
 * Holds the activity's exit dialog, whose native ad is requested as soon as the controller is
 * built, so it can be ready when the user leaves.
 */
public final class NativeAdController {

    public final Activity activity;
    private final ExitAdDialog exitAdDialog;

    /**
     * The exit dialog is never cancelable and always requests its ad at start, so cancelable and
     * autoLoad are accepted as the builder holds them; the last argument is unused.
     */
    public NativeAdController(Activity activity, String adUnitId, ExitAdDialog.ExitCallback onClose,
                              boolean cancelable, boolean autoLoad, byte unused) {
        this.activity = activity;
        // The dialog is made once per controller, so every showExitDialog call reuses the same
        // dialog and its ad.
        this.exitAdDialog = new ExitAdDialog(activity, adUnitId, true, onClose, true);
    }

    /**
     * @return true if the exit dialog showed; false if it was skipped and onClose already ran
     */
    public boolean showExitDialog() {
        return exitAdDialog.showExitDialog();
    }

    /**
     * The activity, ad unit and callback fields are fixed when the builder is made, while the two
     * flags are public and can be changed afterwards.
     */
    public static final class NativeAdBuilder {
        public final Activity activity;
        public final String adUnitId;
        public final ExitAdDialog.ExitCallback onClose;
        public boolean cancelable = true;
        public boolean autoLoad = true;

        public NativeAdBuilder(Activity activity, String adUnitId, ExitAdDialog.ExitCallback onClose) {
            this.activity = activity;
            this.adUnitId = adUnitId;
            this.onClose = onClose;
        }
    }
}
