/*
 * Sends debug-level messages to logcat, either under the fixed tag or under a caller's tag.
 */
package com.solronex.daddyapp.helper;

import android.util.Log;

/**
 * The app's logging: every message goes to logcat under one tag, or under the tag given.
 */
public final class DebugLog {
    private static final String TAG = "DebugLog";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String label, String message) {
        // The label is joined to the message with no separator, so callers add their own.
        Log.d(TAG, label + message);
    }

    public static void logWithTag(String tag, String message) {
        Log.d(tag, message);
    }
}
