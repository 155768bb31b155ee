/*
 * Base class for the app's home-screen widget providers. It holds static flags shared across the
 * process, one of which the subclasses read to choose between the progress bar and the reload
 * button. It also leaves enable and disable as no-ops and can report whether the weather service
 * is running.
 */
package com.solronex.daddyapp.widget;

import android.app.ActivityManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import com.solronex.daddyapp.service.WeatherService;

public abstract class BaseWidget extends AppWidgetProvider {
    // When set, the widgets show the progress bar instead of the reload button
    public static boolean isLoading = false;

    public static boolean refreshing = false;


    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }

    /**
     * getRunningServices is deprecated on newer Android versions, hence the suppression.
     */
    @SuppressWarnings("deprecation")
    private static boolean isWeatherServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // Integer.MAX_VALUE asks for no cap on the count, and the first service whose fully
            // qualified class name matches returns true.
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (WeatherService.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
