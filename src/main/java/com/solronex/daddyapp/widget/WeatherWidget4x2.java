package com.solronex.daddyapp.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import cc.liteweather.theweather.R;

import com.soltara.weatherlib.models.CurrentConditions;
import com.soltara.weatherlib.util.WeatherUtils;
import com.solronex.daddyapp.activity.SplashActivity;
import com.solronex.daddyapp.helper.IconResolver;
import com.solronex.daddyapp.helper.PreferenceStore;
import com.solronex.daddyapp.helper.WeatherUnits;
import com.solronex.daddyapp.service.WeatherService;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A weather widget to be used on 4x2 sized container
 */
public class WeatherWidget4x2 extends BaseWidget {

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

        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("hh:mm", Locale.getDefault());
        // Renders the date like "Mon, Jan 05", in the device's default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, MMM dd", Locale.getDefault());


        // Get current conditions from the weather library
        CurrentConditions currentConditions = WeatherUtils.loadCurrentConditions(context);


        // Initialize a pendingIntent for the loading effect, sending a reload request
        PendingIntent weatherServicePendingIntent = PendingIntent
                .getService(context,0,new Intent(context, WeatherService.class)
                        .setAction("action_reload_widget"), PendingIntent.FLAG_UPDATE_CURRENT);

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
                R.layout.weather_widget4x2);


        // The clock text is fixed when the update runs. It only changes on the next update.
        String time = WeatherUnits.formatTime(System.currentTimeMillis());


        views.setTextViewText(R.id.tv_time, time);

        views.setTextViewText(R.id.tv_day,  simpleDateFormat.format(System.currentTimeMillis()));

        // Apply openApp pendingIntent to the main container
        views.setOnClickPendingIntent(R.id.view_4, pendingIntent);

        // Check if it is currently loading to show/hide refresh button and the spinning animation
        if (isLoading) {
            // updateAppWidget replaces the whole view set. While loading, the location, weather
            // text and icon show the layout's defaults until loading ends.
            views.setViewVisibility(R.id.progressbar, View.VISIBLE);
            views.setViewVisibility(R.id.iv_reload, View.GONE);
            appWidgetManager.updateAppWidget(widgetId, views);
            return;
        }

        // We're not loading, do the normal stuff
        views.setViewVisibility(R.id.progressbar, View.GONE);
        views.setViewVisibility(R.id.iv_reload, View.VISIBLE);

        // The location name is also only set here, so missing conditions leave it at the layout's
        // default too.
        if (currentConditions != null) {
            // Set the texts

            views.setTextViewText(R.id.tv_location_name, PreferenceStore.getInstance().get("home_location_name", String.class,""));

            views.setTextViewText(R.id.tv_weather,currentConditions.weatherText);

            views.setTextViewText(R.id.tv_temperature, WeatherUnits.formatTemperatureWithUnit(currentConditions.temperature,context));

            // Convert the weather code to resource id and apply to the ImageView

            int iconId = IconResolver.getIconResourceId(context, currentConditions.weatherIcon, false);
            views.setImageViewResource(R.id.iv_weather, iconId);


        }

        // Apply the refresh button with pendingIntent
        views.setOnClickPendingIntent(R.id.iv_reload, weatherServicePendingIntent);

        // Without this call none of the changes above reach the home screen.
        appWidgetManager.updateAppWidget(widgetId, views);
    }

}
