/*
 * Holds the click listeners for the rate dialog's three buttons, each built with the dialog, the
 * activity and a RateListener that may be null. Rate and no store false as the show-dialog flag in
 * CoreUtils, and remind later stores the current time as the remind date. All three then call
 * finish, which dismisses the dialog before notifying, so the listener always sees the dialog
 * closed.
 */
package com.solronex.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import java.util.Date;

/**
 * The rate dialog's buttons. Each stores its outcome for AppRater's gates, closes the dialog and
 * tells the optional RateListener.
 */
final class RateDialogManager {

    /**
     * which is one of DialogInterface's button constants. A null listener is allowed and is
     * skipped.
     */
    private static void finish(AlertDialog dialog, RateListener listener, int which) {
        dialog.dismiss();
        if (listener != null) {
            listener.onClickButton(which);
        }
    }

    /**
     * Opens the app's store page; once rated, the dialog is not shown again.
     */
    static final class RateClickListener implements View.OnClickListener {
        private final AlertDialog dialog;
        private final Activity activity;
        private final RateListener listener;

        RateClickListener(AlertDialog dialog, Activity activity, RateListener listener) {
            this.dialog = dialog;
            this.activity = activity;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The market: scheme opens the store app. When no activity handles that intent,
            // ActivityNotFoundException sends the user to the store's web page instead.
            String packageName = activity.getPackageName();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
            // This is stored after either store page has opened, so the dialog stays off even if
            // the user leaves the store without rating.
            CoreUtils.setShowDialogAllowed(activity, false);
            finish(dialog, listener, DialogInterface.BUTTON_POSITIVE);
        }
    }

    /**
     * The user does not want to rate: the dialog is not shown again.
     */
    static final class NoClickListener implements View.OnClickListener {
        private final Activity activity;
        private final AlertDialog dialog;
        private final RateListener listener;

        NoClickListener(Activity activity, AlertDialog dialog, RateListener listener) {
            this.activity = activity;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // Only the flag is stored here; no remind date is written.
            CoreUtils.setShowDialogAllowed(activity, false);
            finish(dialog, listener, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    /**
     * Stores the time, so the dialog waits for the remind interval before showing again.
     */
    static final class RemindLaterClickListener implements View.OnClickListener {
        private final Activity activity;
        private final AlertDialog dialog;
        private final RateListener listener;

        RemindLaterClickListener(Activity activity, AlertDialog dialog, RateListener listener) {
            this.activity = activity;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            // The time is stored as wall-clock milliseconds since the epoch, the same value
            // getRemindDate returns, and the wait is measured from it.
            CoreUtils.setRemindDate(activity, new Date().getTime());
            finish(dialog, listener, DialogInterface.BUTTON_NEUTRAL);
        }
    }
}
