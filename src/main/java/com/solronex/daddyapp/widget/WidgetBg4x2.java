/*
 * Draws a home-screen weather widget. For every widget id it reads the saved current conditions,
 * builds RemoteViews from the layout that getLayoutId picks, and pushes them through
 * AppWidgetManager. The time and date lines and the two tap targets are set on every update.
 * Location, weather text, temperature and icon are filled only when the inherited isLoading flag
 * is off and saved conditions exist. Subclasses change only the layout, so they share all of this
 * logic.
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
import com.soltara.weatherlib.util.WeatherUtils;
import com.solronex.daddyapp.activity.SplashActivity;
import com.solronex.daddyapp.helper.IconResolver;
import com.solronex.daddyapp.helper.PreferenceStore;
import com.solronex.daddyapp.helper.WeatherUnits;
import com.solronex.daddyapp.service.WeatherService;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A 4x2 weather widget drawn on a background image
 */
public class WidgetBg4x2 extends BaseWidget {

    /** The layout, which carries the background image. */
    protected int getLayoutId() {
        return R.layout.widget_bg4x2;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId);
        }
    }

    /**
     * Rebuilds one widget from scratch: the RemoteViews passed to updateAppWidget carry the whole
     * view state, so anything not set here falls back to the layout's defaults.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int widgetId) {
        CurrentConditions currentConditions = WeatherUtils.loadCurrentConditions(context);

        // Tapping reload sends action_reload_widget to WeatherService; request code 0 with
        // FLAG_UPDATE_CURRENT makes every widget id share and refresh this one PendingIntent.
        PendingIntent reload = PendingIntent.getService(context, 0, new Intent(context, WeatherService.class)
                .setAction("action_reload_widget"), PendingIntent.FLAG_UPDATE_CURRENT);
        Intent intentToLaunchMainView = new Intent(context, SplashActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP clears
        // activities above an existing SplashActivity rather than stacking another.
        intentToLaunchMainView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent openApp = PendingIntent.getActivity(context, 0,
                intentToLaunchMainView, PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        views.setTextViewText(R.id.tv_time, WeatherUnits.formatTime(System.currentTimeMillis()));
        views.setTextViewText(R.id.tv_day, new SimpleDateFormat("EEE, MMM dd", Locale.getDefault()).format(System.currentTimeMillis()));
        views.setOnClickPendingIntent(R.id.view_4, openApp);
        views.setOnClickPendingIntent(R.id.iv_reload, reload);
        // The spinner and the reload button get opposite visibilities, so exactly one of them
        // shows.
        views.setViewVisibility(R.id.progressbar, isLoading ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.iv_reload, isLoading ? View.GONE : View.VISIBLE);

        // While loading, or with nothing saved, the weather views keep whatever the layout
        // defines.
        if (!isLoading && currentConditions != null) {
            views.setTextViewText(R.id.tv_location_name, PreferenceStore.getInstance().get("home_location_name", String.class, ""));
            views.setTextViewText(R.id.tv_weather, currentConditions.weatherText);
            views.setTextViewText(R.id.tv_temperature, WeatherUnits.formatTemperatureWithUnit(currentConditions.temperature, context));
            views.setImageViewResource(R.id.iv_weather, IconResolver.getIconResourceId(context, currentConditions.weatherIcon, false));
        }
        appWidgetManager.updateAppWidget(widgetId, views);
    }
}
