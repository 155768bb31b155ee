/*
 * Defines the callbacks the loaders invoke for one location; each call carries the LocationModel
 * it belongs to, so a listener can tell the results apart.
 */
package com.soltara.weatherlib.listener;

import com.soltara.weatherlib.models.CurrentConditions;
import com.soltara.weatherlib.models.DailyForecast;
import com.soltara.weatherlib.models.HourlyForecast;
import com.soltara.weatherlib.models.LocationModel;

import java.util.List;

/**
 * Receives the loaders' results for one location, on the main thread.
 */
public interface WeatherListener {
    void onLoading();

    /**
     * Called by CurrentConditionsLoader with conditions parsed from the first entry of the
     * service's answer.
     */
    void onCurrentLoaded(CurrentConditions conditions, LocationModel locationModel);

    /** The daily list for the location's screen. */
    void onDailyLoaded(List<DailyForecast> dailyForecasts, LocationModel locationModel);

    /** The longer daily list (at least seven days) for the daily forecast screen. */
    void onHourlyItemsLoaded(List<DailyForecast> items, LocationModel locationModel);

    /** The hourly list for the location's screen. */
    void onHourlyLoaded(List<HourlyForecast> hourlyForecasts, LocationModel locationModel);

    /** The 24 hourly items for the hourly forecast screen. */
    void onModelsLoaded(List<HourlyForecast> models, LocationModel locationModel);
}
