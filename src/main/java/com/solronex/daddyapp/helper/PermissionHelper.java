package com.solronex.daddyapp.helper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequestErrorListener;

/**
 * Runtime permission requests through Dexter, with results delivered to a PermissionCallback.
 */
public final class PermissionHelper {

    public static final int REQUEST_CODE_DEFAULT = 1000;
    public static final int REQUEST_CODE_READ_STORAGE = 10;
    public static final int REQUEST_CODE_CALL_PHONE = 15;

    /**
     * Asks for all required permissions via Dexter
     *
     * @param requestCode The request code handed to the permission listener
     * @param activity    Activity context
     * @param callback    Callback for granted permissions
     * @param permissions Permission set in Array format
     * @return True if already has permission, otherwise False
     */
    public static boolean requestPermissions(
            int requestCode,
            final Activity activity,
            final PermissionCallback callback,
            boolean finishWhenDeny,
            String...permissions) {
        DebugLog.log("xxx 111111");
        // If every permission is already granted, returns true and does not invoke callback. An
        // empty permission list counts as granted.
        if (PermissionHelper.hasPermissions(activity.getApplicationContext(), permissions)) {
            return true;
        }
        DebugLog.log("xxx 111111222222222");


        // PermissionCheckListener handles the result. onSameThread delivers its callbacks on the
        // calling thread. The error listener only shows a toast, and callback is not told.
        Dexter.withActivity(activity)
                .withPermissions(permissions)
                .withListener(new PermissionCheckListener(callback, requestCode, activity, finishWhenDeny))
                .withErrorListener(new PermissionRequestErrorListener() {
                    @Override
                    public void onError(DexterError error) {
                        Toast.makeText(activity.getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
                    }
                }).onSameThread()
                .check();

        // False means any outcome arrives later, through callback or the settings dialog.
        return false;
    }

    /**
     * Requests storage READ permission
     *
     * @param activity Calling Activity
     * @return TRUE if already has permission
     */
    private static boolean requestStoragePermission(final Activity activity, PermissionCallback callback) {
        return requestPermissions(REQUEST_CODE_READ_STORAGE, activity, callback, false    , Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Check multiple permissions
     *
     * @param context     The context for application
     * @param permissions Permissions in array format
     * @return TRUE if all permissions are active
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first permission that is not granted.
        for (String permission : permissions) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean requestCallPhonePermission(final Activity activity, PermissionCallback callback) {
        return requestPermissions(REQUEST_CODE_CALL_PHONE, activity, callback, false, Manifest.permission.CALL_PHONE);
    }

    /**
     * Listener for get the response of the permission
     */
    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }


}
