/*
 * Reads and writes the rate dialog's stored state in one private SharedPreferences file: the
 * install date, the launch count, the remind time and whether the dialog may show. It also checks
 * for a connected network. The setters use apply, so the write to disk is queued while later reads
 * in the same process already see the new value.
 */
package com.solronex.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The library's settings, kept in the "android_rate_pref_file" preferences, and the network check.
 */
public final class CoreUtils {

    /**
     * These keys and the file name must stay as they are, or values stored before a change are no
     * longer found.
     */
    static final String PREF_FILE = "android_rate_pref_file";
    static final String KEY_INSTALL_DATE = "android_rate_install_date";
    static final String KEY_LAUNCH_TIMES = "android_rate_launch_times";
    static final String KEY_REMIND_DATE = "android_rate_remind_date";
    static final String KEY_SHOW_DIALOG = "android_rate_is_agree_show_dialog";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    /**
     * Returns false when the connectivity service is missing, when no network is active, or when
     * the active network is not connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getLaunchTimes(Context context) {
        return getPreferences(context).getInt(KEY_LAUNCH_TIMES, 0);
    }

    /**
     * Returns 0 when no install date was ever stored.
     */
    public static long getInstallDate(Context context) {
        return getPreferences(context).getLong(KEY_INSTALL_DATE, 0);
    }

    /**
     * The time "remind later" was chosen; 0 when it never was.
     */
    public static long getRemindDate(Context context) {
        return getPreferences(context).getLong(KEY_REMIND_DATE, 0);
    }

    static void setRemindDate(Context context, long time) {
        getEditor(context).putLong(KEY_REMIND_DATE, time).apply();
    }

    public static void setShowDialogAllowed(Context context, boolean allowed) {
        getEditor(context).putBoolean(KEY_SHOW_DIALOG, allowed).apply();
    }

    /**
     * Defaults to true, so the dialog is allowed until a rate dialog button stores false.
     */
    public static boolean isShowDialogAllowed(Context context) {
        return getPreferences(context).getBoolean(KEY_SHOW_DIALOG, true);
    }
}
