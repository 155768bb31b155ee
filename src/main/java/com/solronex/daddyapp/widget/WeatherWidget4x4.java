/*
 * Draws the 4x4 weather widget. For each widget id it loads stored current conditions plus daily
 * and hourly forecasts from the weather library, builds one RemoteViews from the 4x4 layout, and
 * pushes it to the AppWidgetManager. The clock, the date and the tap-to-open action are always
 * set. BaseWidget's static isLoading flag then decides between showing only a progress bar and
 * showing the reload button, the current readings and five daily and five hourly slots. Two
 * helpers each format one forecast into a given trio of view ids.
 */
package com.solronex.daddyapp.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import cc.liteweather.theweather.R;

import com.soltara.weatherlib.models.CurrentConditions;
import com.soltara.weatherlib.models.DailyForecast;
import com.soltara.weatherlib.models.HourlyForecast;
import com.soltara.weatherlib.util.WeatherUtils;
import com.solronex.daddyapp.activity.SplashActivity;
import com.solronex.daddyapp.helper.DebugLog;
import com.solronex.daddyapp.helper.IconResolver;
import com.solronex.daddyapp.helper.PreferenceStore;
import com.solronex.daddyapp.helper.WeatherUnits;
import com.solronex.daddyapp.service.WeatherService;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * A weather widget with daily and hourly forecasts to be used on 4x4 sized container
 */
public class WeatherWidget4x4 extends BaseWidget {

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {

    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // updateWidget reloads all three data sets for every id, so n widgets cost n loads.
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId);
        }
    }

    /**
     * Update the widget, the 'main' code is here
     * @param context The app's context
     * @param appWidgetManager The widget manager
     * @param widgetId The current widget id
     */
    private static void updateWidget(final Context context, final AppWidgetManager appWidgetManager, final int widgetId) {

        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm", Locale.getDefault());
        // Unlike the smaller widgets' formats, this one includes the four-digit year, in the
        // device locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, MMM dd yyyy", Locale.getDefault());

        // Get current conditions from the weather library
        CurrentConditions currentConditions = WeatherUtils.loadCurrentConditions(context);

        // Either list may be null; both are checked before use below.
        List<DailyForecast> dailyForecasts = WeatherUtils.loadDailyForecasts(context);

        List<HourlyForecast> hourlyForecasts = WeatherUtils.loadHourlyForecasts(context);


        // Initialize a pendingIntent for the loading effect, sending a reload request
        PendingIntent weatherServicePendingIntent = PendingIntent
                .getService(context, 0, new Intent(context, WeatherService.class)
                        .setAction("action_reload_widget"), PendingIntent.FLAG_UPDATE_CURRENT);

        // Initialize a pendingIntent for opening the app on click
        Intent intentToLaunchMainView = new Intent(context, SplashActivity.class);

        // NEW_TASK is needed because the launch comes from outside an activity; CLEAR_TOP brings
        // an existing SplashActivity forward instead of stacking another.
        intentToLaunchMainView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intentToLaunchMainView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated updates reuse the same
        // PendingIntent rather than creating new ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intentToLaunchMainView, PendingIntent.FLAG_UPDATE_CURRENT);

        // Create the view object of the widget, using widget's layout as the parameter
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.weather_widget4x4);


        // tv_hour receives the clock time and tv_time receives the date.
        views.setTextViewText(R.id.tv_hour, WeatherUnits.formatTime(System.currentTimeMillis()));

        views.setTextViewText(R.id.tv_time, simpleDateFormat.format(System.currentTimeMillis()));

        // Apply openApp pendingIntent to the main container
        views.setOnClickPendingIntent(R.id._view, pendingIntent);

        // Check if it is currently loading to show/hide refresh button and the spinning animation
        if (isLoading) {
            // While loading, only the spinner is shown and the reload button gets no click intent.
            // updateAppWidget replaces the whole view, so the weather fields show the layout's
            // defaults until a later update that is not loading.
            views.setViewVisibility(R.id.progressbar, View.VISIBLE);
            views.setViewVisibility(R.id.iv_reload, View.GONE);
        } else {
            // We're not loading, do the normal stuff
            views.setViewVisibility(R.id.progressbar, View.GONE);
            views.setViewVisibility(R.id.iv_reload, View.VISIBLE);

            // The reload click is attached only in this branch, while the button is visible.
            views.setOnClickPendingIntent(R.id.iv_reload, weatherServicePendingIntent);

            // With no stored conditions these fields keep the layout defaults, but the forecast
            // slots below are still filled.
            if (currentConditions != null) {

                views.setTextViewText(R.id.tv_weather,currentConditions.weatherText);

                views.setTextViewText(R.id.tv_location_name, PreferenceStore.getInstance().get("home_location_name", String.class, ""));

                // Cloud cover and humidity are shown as raw numbers with a percent sign, so 40
                // becomes "40%".
                views.setTextViewText(R.id.tv_cloud_cover, currentConditions.cloudCover + "%");

                views.setTextViewText(R.id.tv_temperature, WeatherUnits.formatTemperatureWithUnit(currentConditions.temperature,context));

                views.setTextViewText(R.id.tv_wind, WeatherUnits.formatSpeed(currentConditions.windSpeed));

                views.setTextViewText(R.id.tv_humidity, currentConditions.relativeHumidity+"%");

                views.setTextViewText(R.id.tv_pressure, WeatherUnits.formatPressure(currentConditions));


                // Convert the weather code to resource id and apply to the ImageView
                int iconId = IconResolver.getIconResourceId(context, currentConditions.weatherIcon, false);
                views.setImageViewResource(R.id.iv_weather, iconId);

            }


            // Fills day slots 1 to 5 in order from the first five entries. A list with fewer than
            // five fills as many slots as it has.
            if (dailyForecasts != null) {

                // Math.min keeps get(i) inside the list; with three entries the loop stops at i =
                // 2 and leaves slots 4 and 5 untouched.
                for (int i=0;i<Math.min(5, dailyForecasts.size());i++) {

                    // Each slot has its own resource ids, so the switch maps index i to that
                    // slot's day, icon and temperature views.
                    switch (i) {

                        case 0:
                            setDailyForecastItem(views, dailyForecasts.get(0), R.id.tv_day_1, R.id.iv_weather_day_1, R.id.tv_temperature11, context);
                            break;
                        case 1:
                            setDailyForecastItem(views, dailyForecasts.get(1), R.id.tv_day_2, R.id.iv_weather_day_2, R.id.tv_temperature22, context);
                            break;
                        case 2:
                            setDailyForecastItem(views, dailyForecasts.get(2), R.id.tv_day_3, R.id.iv_weather_day_3, R.id.tv_temperature33, context);

                            break;
                        case 3:
                            setDailyForecastItem(views, dailyForecasts.get(3), R.id.tv_day_4, R.id.iv_weather_day_4, R.id.tv_temperature44, context);

                            break;
                        case 4:
                            setDailyForecastItem(views, dailyForecasts.get(4), R.id.tv_day_5, R.id.iv_weather_day_5, R.id.tv_temperature55, context);

                            break;
                    }


                }
            }

            if (hourlyForecasts != null) {

                // This loop always runs five times and reads entries 0 to 4, so it expects at
                // least five hourly entries; on a shorter list, get throws
                // IndexOutOfBoundsException.
                for (int i=0;i<5;i++) {

                    switch (i) {

                        case 0:
                            setHourlyForecastItem(views, hourlyForecasts.get(0), R.id.tv_hour_1, R.id.iv_weather_1, R.id.tv_temperature_1, context);
                            break;
                        case 1:
                            setHourlyForecastItem(views, hourlyForecasts.get(1), R.id.tv_hour_2, R.id.iv_weather_2, R.id.tv_temperature_2, context);
                            break;
                        case 2:
                            setHourlyForecastItem(views, hourlyForecasts.get(2), R.id.tv_hour_3, R.id.iv_weather_3, R.id.tv_temperature_3, context);

                            break;
                        case 3:
                            setHourlyForecastItem(views, hourlyForecasts.get(3), R.id.tv_hour_4, R.id.iv_weather_4, R.id.tv_temperature_4, context);

                            break;
                        case 4:
                            setHourlyForecastItem(views, hourlyForecasts.get(4), R.id.tv_hour_5, R.id.iv_weather_5, R.id.tv_temperature_5, context);

                            break;
                    }
                }
            }

        }



        // A single call covers both branches and replaces this widget's entire view.
        appWidgetManager.updateAppWidget(widgetId, views);
    }

    private static void setDailyForecastItem(RemoteViews views, DailyForecast dailyForecast,
                                             int day_id, int weather_icon_id, int temperature_id, Context context) {


        // "E" gives the short weekday name; with no locale argument, SimpleDateFormat uses the
        // default locale and time zone.
        SimpleDateFormat simpleDayFormat = new SimpleDateFormat("E");

        // epochDate is in seconds, and multiplying by the long literal 1000L yields the
        // milliseconds SimpleDateFormat expects, computed in long arithmetic.
        views.setTextViewText(day_id, simpleDayFormat.format(dailyForecast.epochDate*1000L));


        // Only the daytime icon is used for a day slot.
        int iconId = IconResolver.getIconResourceId(context, dailyForecast.dayIcon, false);
        views.setImageViewResource(weather_icon_id, iconId);

        DebugLog.log("xxx 11111111   "+WeatherUnits.formatTemperature(dailyForecast.maxTemperature,context) +" | "+WeatherUnits.formatTemperature(dailyForecast.minTemperature,context));



        // Joins the maximum first, then " | ", then the minimum, each formatted separately by
        // WeatherUnits.
        views.setTextViewText(temperature_id, WeatherUnits.formatTemperature(dailyForecast.maxTemperature,context) +" | "+WeatherUnits.formatTemperature(dailyForecast.minTemperature,context));


    }

    private static void setHourlyForecastItem(RemoteViews views, HourlyForecast hourlyForecast,
                                              int hour_id, int weather_icon_id, int temperature_id, Context context) {


        // This only logs the stored home time zone; the formatter below still uses the device's
        // default zone.
        DebugLog.log("scvasdas " + PreferenceStore.getInstance().get("home_time_zone", String.class,""));


        int timeFormat = WeatherUnits.getTimeFormat();



        // A time format of 1 selects 24-hour "HH:mm"; any other value gives 12-hour time with an
        // AM/PM marker, so 15:00 shows as "15:00" or "03:00 PM".
        SimpleDateFormat simpleFormat = new SimpleDateFormat((timeFormat == 1) ? "HH:mm" : "hh:mm a");

        // epochDateTime is treated as seconds and scaled to milliseconds, as in the daily helper.
        views.setTextViewText(hour_id, simpleFormat.format(hourlyForecast.epochDateTime*1000L));


        views.setTextViewText(temperature_id, WeatherUnits.formatTemperature(hourlyForecast.temperature,context));


        // The hourly slot uses the forecast's single weatherIcon with the same false flag as the
        // current-conditions icon.
        int iconId = IconResolver.getIconResourceId(context, hourlyForecast.weatherIcon, false);
        views.setImageViewResource(weather_icon_id, iconId);

    }
}
