/*
 * Reacts to boot completion by starting WeatherService with a reboot action and rearming the daily
 * alarm through ConfigUpdater.
 */
package com.solronex.daddyapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;

import com.solronex.daddyapp.helper.ConfigUpdater;

/**
 * Starts WeatherService after the device boots, so the ongoing notification comes back, and arms
 * the daily "prepare your day" alarm again, since a reboot clears every alarm.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action delivered to this receiver is ignored.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            // ContextCompat uses startForegroundService on API 26 and above and plain startService
            // below it.
            ContextCompat.startForegroundService(context, new Intent(context, WeatherService.class)
                    .setAction("action_start_service_reboot"));
            ConfigUpdater.schedulePrepareYourDay(context);
        }
    }
}
