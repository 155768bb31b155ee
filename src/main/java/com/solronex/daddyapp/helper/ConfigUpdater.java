/*
 * Restarts WeatherService and keeps the daily "prepare your day" alarm in step with the
 * notification preference. update does both steps; schedulePrepareYourDay is public so that reboot
 * handling can rearm the alarm without starting the service the same way.
 */
package com.solronex.daddyapp.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solronex.daddyapp.service.WeatherService;

import java.util.Calendar;

/**
 * Applies the settings to the background work: starts WeatherService so the ongoing notification
 * outlives the screens, and arms or cancels the daily "prepare your day" alarm.
 */
public final class ConfigUpdater {
    /** Hour of the day at which "prepare your day" is shown. */
    private static final int PREPARE_HOUR = 7;

    public static void update(Context context) {
        // A plain startService, whereas BootReceiver uses the foreground variant.
        context.startService(new Intent(context, WeatherService.class).setAction("action_start_service"));
        schedulePrepareYourDay(context);
    }

    /** Arms or cancels the daily "prepare your day" alarm; also called after a reboot cleared it. */
    public static void schedulePrepareYourDay(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm and its cancellation use the same request code and action, so they address one
        // PendingIntent; FLAG_UPDATE_CURRENT reuses it rather than creating another.
        PendingIntent prepare = PendingIntent.getService(context, 2, new Intent(context, WeatherService.class)
                .setAction("extra_prepare_your_day"), PendingIntent.FLAG_UPDATE_CURRENT);
        if (WeatherNotifyPrefs.isPrepareNotificationShown()) {
            Calendar next = Calendar.getInstance();
            next.set(Calendar.HOUR_OF_DAY, PREPARE_HOUR);
            next.set(Calendar.MINUTE, 0);
            next.set(Calendar.SECOND, 0);
            // At 08:15 today's 07:00 has passed, so the alarm moves to 07:00 tomorrow; at 06:30 it
            // stays today. The check uses <=, so a time equal to now also moves to tomorrow.
            if (next.getTimeInMillis() <= System.currentTimeMillis()) {
                next.add(Calendar.DAY_OF_YEAR, 1);
            }
            // Inexact repeating alarms may be shifted by the system, so delivery near 07:00 is not
            // exact.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY, prepare);
        } else {
            alarmManager.cancel(prepare);
        }
    }
}
