/*
 * Checks connectivity through ConnectivityManager and builds a non-cancelable no-internet dialog.
 * Its settings button opens Wi-Fi settings for a result and then calls the caller's listener. It
 * also reads the body of a URL into a single string.
 */
package com.solronex.daddyapp.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import cc.liteweather.theweather.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Utility methods for network operations
 */

public final class NetworkHelper {
    /**
     * Request code for the Wi-Fi settings screen; the Activity's onActivityResult receives it when
     * the user returns.
     */
    public static final int REQUEST_CODE_WIFI_SETTINGS = 101;

    /**
     * Returns null when a network is already available, so callers must check for null before
     * showing it. setCancelable(false) leaves the two buttons as the only way to close the dialog.
     */
    public static Dialog createNoInternetDialog(final Activity cxt, final DialogInterface.OnClickListener settingsListener, final DialogInterface.OnClickListener exitListener) {
        if (!NetworkHelper.isNetworkAvailable(cxt)) {
            return new AlertDialog.Builder(cxt, ThemeHelper.getAlertDialogStyle())
                    .setTitle(R.string.network_not_found)
                    .setMessage(R.string.internet_not_on)
                    .setCancelable(false)
                    .setPositiveButton(R.string.goto_settings, (dialog, which) -> openWifiSettings(cxt, settingsListener, dialog, which))
                    .setNegativeButton(R.string.exit, exitListener)
                       .create();
        } else {
            return null;
        }
    }

    /**
     * Check if the internet is present
     */
    public static Boolean isNetworkAvailable(Context context) {
        // Both connected and available must hold; a missing service or no active network gives
        // false, and the result is never null.
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected() &&
                    activeNetworkInfo.isAvailable()) {
                return true;
            }
        }
        return false;

    }

    /**
     * Reads contents of the given URL, skipping the first line, and returns them as a String
     *
     * @param myUrl URL to read
     * @return String contents
     * @throws Exception i/o errors etc
     */
    private static String readUrl(String myUrl) throws Exception {
        URL url = new URL(myUrl);
        URLConnection urlConnection = url.openConnection();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                urlConnection.getInputStream()));
        StringBuilder builder = new StringBuilder();
        String inputString;
        // The first line is dropped and the rest are joined with no separator, so lines a, b and c
        // yield "bc".
        boolean firstLine = true;
        while ((inputString = reader.readLine()) != null) {
            if (firstLine) {
                firstLine = false;
            } else {
                builder.append(inputString);
            }
        }
        return builder.toString();
    }

    private static void openWifiSettings(Activity cxt, DialogInterface.OnClickListener settingsListener, DialogInterface dialog, int which) {
        // The caller's listener runs right after the settings screen is launched, not after the
        // user returns, and it must not be null.
        cxt.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQUEST_CODE_WIFI_SETTINGS);
        settingsListener.onClick(dialog, which);
    }
}
