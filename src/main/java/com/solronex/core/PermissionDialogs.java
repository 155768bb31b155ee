/*
 * Builds a non-cancelable alert dialog with a shared title, a message picked by the public method
 * that was called, a settings button and an exit button, and shows it at once. The settings button
 * starts the app-details settings screen for a result, so the caller's onActivityResult receives
 * the request code it passed in.
 */
package com.solronex.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Dialogs shown after a permission was denied: "settings" opens the app's settings screen for the
 * given request code (the caller checks again on return), "exit" runs the caller's listener.
 */
public final class PermissionDialogs {

    /**
     * Explains that the app needs the device location.
     */
    public static AlertDialog show(Activity activity, int themeRes, int requestCode, DialogInterface.OnClickListener onExit) {
        return showDialog(activity, themeRes, requestCode, onExit, R.string.lib_permission_location_message);
    }

    /**
     * Shows the same dialog as show, but with the settings message in place of the location
     * message.
     */
    public static AlertDialog showSettingsDialog(Activity activity, int themeRes, int requestCode, DialogInterface.OnClickListener onExit) {
        return showDialog(activity, themeRes, requestCode, onExit, R.string.lib_permission_settings_message);
    }

    private static AlertDialog showDialog(final Activity activity, int themeRes, final int requestCode,
                                          DialogInterface.OnClickListener onExit, int messageRes) {
        // setCancelable(false) stops the back key and taps outside from closing the dialog, so the
        // user must pick one of the two buttons. The dialog is returned already showing.
        return new AlertDialog.Builder(activity, themeRes)
                .setTitle(R.string.lib_permission_title)
                .setMessage(messageRes)
                .setCancelable(false)
                .setPositiveButton(R.string.goto_settings, (dialog, which) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)), requestCode))
                .setNegativeButton(R.string.exit, onExit)
                .show();
    }
}
