package com.solronex.daddyapp.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import cc.liteweather.theweather.R;

import com.soltara.weatherlib.models.DailyForecast;
import com.soltara.weatherlib.util.WeatherUtils;
import com.solronex.daddyapp.activity.SplashActivity;
import com.solronex.daddyapp.helper.IconResolver;
import com.solronex.daddyapp.helper.WeatherUnits;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * A daily forecast widget to be used on 4x1 sized container
 */
public class WeatherWidgetDaily4x1 extends BaseWidget {

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {

    }

    /**
     * Called with every instance id of this provider. Each instance is rebuilt in full; an empty
     * array updates nothing.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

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

        // This widget reads neither isLoading nor current conditions and has no reload button. It
        // only changes when onUpdate runs.
        List<DailyForecast> dailyForecasts = WeatherUtils.loadDailyForecasts(context);


        // Initialize a pendingIntent for opening the app on click
        Intent intentToLaunchMainView = new Intent(context, SplashActivity.class);

        intentToLaunchMainView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intentToLaunchMainView.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


        // Request code 0 with FLAG_UPDATE_CURRENT means every instance shares one PendingIntent.
        // Each update refreshes the intent it carries.
        PendingIntent pendingIntent =  PendingIntent.getActivity(context, 0,
                intentToLaunchMainView, PendingIntent.FLAG_UPDATE_CURRENT);

        // Create the view object of the widget, using widget's layout as the parameter
        RemoteViews views = new RemoteViews(context.getPackageName(),
                R.layout.weather_widget_daily4x1);


        // Apply openApp pendingIntent to the main container
        views.setOnClickPendingIntent(R.id.view_4, pendingIntent);

        // With no stored forecasts, all five slots keep the layout's default content.
        if (dailyForecasts != null) {

            // Fills slots 1 to 5 in order from the first five entries. A shorter list fills as
            // many slots as it has; the rest keep the layout's default content.
            for (int i=0;i<Math.min(5, dailyForecasts.size());i++) {

                switch (i) {

                    case 0:
                        setDailyForecastItem(views, dailyForecasts.get(0), R.id.tv_day_1, R.id.iv_weather_day_1, R.id.tv_temperature1, context);
                        break;
                    case 1:
                        setDailyForecastItem(views, dailyForecasts.get(1), R.id.tv_day_2, R.id.iv_weather_day_2, R.id.tv_temperature2, context);
                        break;
                    case 2:
                        setDailyForecastItem(views, dailyForecasts.get(2), R.id.tv_day_3, R.id.iv_weather_day_3, R.id.tv_temperature3, context);

                        break;
                    case 3:
                        setDailyForecastItem(views, dailyForecasts.get(3), R.id.tv_day_4, R.id.iv_weather_day_4, R.id.tv_temperature4, context);

                        break;
                    case 4:
                        setDailyForecastItem(views, dailyForecasts.get(4), R.id.tv_day_5, R.id.iv_weather_day_5, R.id.tv_temperature5, context);

                        break;
                }


            }
        }


        appWidgetManager.updateAppWidget(widgetId, views);
    }

    private static void setDailyForecastItem(RemoteViews views, DailyForecast dailyForecast,
                                             int day_id, int weather_icon_id, int temperature_id, Context context) {


        // "E" gives the short day name, such as "Mon", in the default locale and time zone.
        SimpleDateFormat simpleDayFormat = new SimpleDateFormat("E");

        // epochDate is in seconds. The L suffix makes the product long, so 1,700,000,000 becomes
        // 1,700,000,000,000 ms without int overflow.
        views.setTextViewText(day_id, simpleDayFormat.format(dailyForecast.epochDate*1000L));


        int iconId = IconResolver.getIconResourceId(context, dailyForecast.dayIcon, false);
        views.setImageViewResource(weather_icon_id, iconId);


        // Shows the maximum first, then the minimum, separated by " | ".
        views.setTextViewText(temperature_id, WeatherUnits.formatTemperature(dailyForecast.maxTemperature,context) +" | "+WeatherUnits.formatTemperature(dailyForecast.minTemperature,context));


    }
}
