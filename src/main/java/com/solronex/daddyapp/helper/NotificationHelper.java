/*
 * Builds the persistent weather notification. On API 26 and above it first makes sure the silent
 * channel exists, then fills the RemoteViews of the chosen style from the cached current
 * conditions and the stored home location name. It wires a reload button to WeatherService and a
 * content tap that opens SplashActivity. Without cached conditions it still returns a
 * notification, titled with the app name.
 */
package com.solronex.daddyapp.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import cc.liteweather.theweather.R;

import com.soltara.weatherlib.models.CurrentConditions;
import com.soltara.weatherlib.util.WeatherUtils;
import com.solronex.daddyapp.activity.SplashActivity;
import com.solronex.daddyapp.service.WeatherService;
import com.solronex.daddyapp.widget.BaseWidget;

/**
 * Builds the ongoing weather notification from the cached home data, in the style stored under
 * "current_notification".
 */
public final class NotificationHelper {
    /**
     * The id ties the Builder below to the channel created on newer platforms; changing it would
     * create a new channel.
     */
    public static final String CHANNEL_ID = "weather_chanel_id";

    /**
     * The notification styles offered by the notifications tab; "current_notification" is an index
     * into both arrays.
     */
    public static final int[] STYLE_LAYOUTS = {
            R.layout.notification_style_1,
            R.layout.notification_style_2,
            R.layout.notification_style_3};
    public static final int[] STYLE_PREVIEWS = {
            R.drawable.preview_notification_1,
            R.drawable.preview_notification_2,
            R.drawable.preview_notification_3};

    public static Notification buildNotification(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs on every build; creating a channel that already exists keeps the user's settings
        // for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
            // Low importance: the ongoing notification is redrawn every minute and must stay silent.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Weather notification", NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            manager.createNotificationChannel(channel);
        }
        // Defaults to style 0 and must be a valid index into STYLE_LAYOUTS.
        int style = PreferenceStore.getInstance().get("current_notification", Integer.class, 0);
        RemoteViews views = new RemoteViews(context.getPackageName(), STYLE_LAYOUTS[style]);
        String title = context.getString(R.string.app_name);
        String text = "";
        // With nothing cached, the title stays the app name, the text stays empty and the layout
        // keeps its own defaults.
        CurrentConditions conditions = WeatherUtils.loadCurrentConditions(context);
        if (conditions != null) {
            String place = PreferenceStore.getInstance().get("home_location_name", String.class, "");
            // The formatted temperature serves as both the notification title and the layout's
            // temperature text.
            title = WeatherUnits.formatTemperatureWithUnit(conditions.temperature, context);
            text = place;
            views.setTextViewText(R.id.tv_temperature, title);
            views.setTextViewText(R.id.tv_weather, conditions.weatherText);
            views.setTextViewText(R.id.tv_location_name, place);
            views.setImageViewResource(R.id.iv_weather, IconResolver.getIconResourceId(context, conditions.weatherIcon, false));
        }
        views.setTextViewText(R.id.tv_time, WeatherUnits.formatTime(System.currentTimeMillis()));
        // Progress bar and reload icon are toggled opposite each other from BaseWidget.isLoading,
        // read when the notification is built.
        views.setViewVisibility(R.id.progressbar, BaseWidget.isLoading ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.iv_reload, BaseWidget.isLoading ? View.GONE : View.VISIBLE);
        // A service PendingIntent and the activity one below use the same request code but remain
        // distinct because their kinds differ.
        PendingIntent reload = PendingIntent.getService(context, 1, new Intent(context, WeatherService.class)
                .setAction("action_reload_notification"), PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.iv_reload, reload);

        Intent open = new Intent(context, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK starts the app afresh from the splash screen.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent openApp = PendingIntent.getActivity(context, 1, open, PendingIntent.FLAG_UPDATE_CURRENT);

        // Ongoing, so the user cannot swipe it away; setOnlyAlertOnce keeps repeated updates from
        // alerting again.
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setCustomContentView(views)
                .setContentIntent(openApp)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }
}
