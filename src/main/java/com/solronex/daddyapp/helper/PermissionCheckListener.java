/*
 * Receives the outcome of a Dexter multi-permission check. When all permissions are granted it
 * calls onGranted; otherwise it shows a dialog pointing to app settings, and closing that dialog
 * finishes the Activity when this was requested.
 */
package com.solronex.daddyapp.helper;

import android.app.Activity;
import android.content.DialogInterface;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import com.solronex.core.PermissionDialogs;

import java.util.List;

final class PermissionCheckListener implements MultiplePermissionsListener {
    final PermissionHelper.PermissionCallback callback;
    final int requestCode;
    /**
     * Fixed to true by the constructor, so a denial always leads to the settings dialog.
     */
    final boolean showSettingsDialog;
    final Activity activity;
    final boolean finishOnDeny;

    PermissionCheckListener(PermissionHelper.PermissionCallback callback, int requestCode, Activity activity, boolean finishOnDeny) {
        this.callback = callback;
        this.requestCode = requestCode;
        this.showSettingsDialog = true;
        this.activity = activity;
        this.finishOnDeny = finishOnDeny;
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continues the request straight away, so no rationale is shown before the system prompt.
        token.continuePermissionRequest();
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            if (callback != null) {
                callback.onGranted();
            }
        } else {
            DebugLog.log("xxx 11111122222222333333333333332");
            if (showSettingsDialog) {
                // The dialog gets PermissionHelper.REQUEST_CODE_DEFAULT rather than the stored
                // requestCode, and its button handler finishes the Activity only when finishOnDeny
                // is set.
                PermissionDialogs.showSettingsDialog(activity,
                        ThemeHelper.getAlertDialogStyle(),
                        PermissionHelper.REQUEST_CODE_DEFAULT,
                        (dialog, which) -> finishIfRequired(finishOnDeny, activity, dialog, which));
            } else if (callback != null) {
                DebugLog.log("xxx 111111222222223333344444444332");
                callback.onDenied();
            }

        }
    }

    /**
     * Whether the Activity finishes depends only on finishOnDeny, whichever button was pressed.
     */
    private static void finishIfRequired(boolean finishOnDeny, Activity activity, DialogInterface dialog, int which) {
        if (finishOnDeny) {
            activity.finish();
        }
    }
}
