/*
 * Fills five hour slots of the hourly widget from the cached hourly forecast and makes a tap open
 * SplashActivity. onUpdate redraws every widget id with the same data. Each slot takes the hour's
 * time, icon and temperature in the chosen units. Without cached data the slots keep the layout's
 * own content, but the tap action and update are still applied.
 */
package com.solronex.daddyapp.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cc.liteweather.theweather.R;

import com.soltara.weatherlib.models.HourlyForecast;
import com.soltara.weatherlib.util.WeatherUtils;
import com.solronex.daddyapp.activity.SplashActivity;
import com.solronex.daddyapp.helper.IconResolver;
import com.solronex.daddyapp.helper.WeatherUnits;

import java.util.List;

/**
 * An hourly forecast widget with five hour slots, to be used on 4x1 sized container
 */
public class WeatherWidgetHourly4x1 extends BaseWidget {
    /**
     * One row per slot, in the column order updateWidget uses: hour text, icon, temperature.
     */
    private static final int[][] SLOTS = {
            {R.id.tv_hour_1, R.id.iv_weather_1, R.id.tv_temperature_1},
            {R.id.tv_hour_2, R.id.iv_weather_2, R.id.tv_temperature_2},
            {R.id.tv_hour_3, R.id.iv_weather_3, R.id.tv_temperature_3},
            {R.id.tv_hour_4, R.id.iv_weather_4, R.id.tv_temperature_4},
            {R.id.tv_hour_5, R.id.iv_weather_5, R.id.tv_temperature_5}};

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every instance is redrawn from the same cached data; the cache is reloaded for each id.
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId);
        }
    }

    private static void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        // WeatherUtils hands back exactly five hours, or null.
        List<HourlyForecast> hourlyForecasts = WeatherUtils.loadHourlyForecasts(context);

        Intent intentToLaunchMainView = new Intent(context, SplashActivity.class);
        // CLEAR_TOP with NEW_TASK brings an existing splash instance forward instead of stacking
        // another.
        intentToLaunchMainView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intentToLaunchMainView, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.weather_widget_hourly4x1);
        // Only view_4 opens the app on tap.
        views.setOnClickPendingIntent(R.id.view_4, pendingIntent);

        // With no data the slots are left as the layout defines them.
        if (hourlyForecasts != null) {
            for (int i = 0; i < SLOTS.length; i++) {
                HourlyForecast hour = hourlyForecasts.get(i);
                // epochDateTime is in seconds.
                views.setTextViewText(SLOTS[i][0], WeatherUnits.formatTime(hour.epochDateTime * 1000L));
                views.setImageViewResource(SLOTS[i][1], IconResolver.getIconResourceId(context, hour.weatherIcon, false));
                views.setTextViewText(SLOTS[i][2], WeatherUnits.formatTemperature(hour.temperature, context));
            }
        }
        // Applied even when there is no data, so the tap action is always installed.
        appWidgetManager.updateAppWidget(widgetId, views);
    }
}
