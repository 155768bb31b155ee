/*
 * Downloads a place's hourly forecast on the network pool and parses the top-level JSON array hour
 * by hour through parse. As in ForecastLoader, store picks between url_hourly_24 and
 * url_hourly_12. It also decides whether home_hourly.json is written for home and chooses between
 * onModelsLoaded and onHourlyLoaded. The shared download, cache and delivery helpers live in
 * CurrentConditionsLoader.
 */
package com.soltara.weatherlib.location;

import android.content.Context;

import com.soltara.weatherlib.R;
import com.soltara.weatherlib.executor.ExecutorManager;
import com.soltara.weatherlib.listener.WeatherListener;
import com.soltara.weatherlib.models.HourlyForecast;
import com.soltara.weatherlib.models.LocationModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a place's hourly forecast: fetch the next 12 hours for its screen (onHourlyLoaded), store
 * the next 24 hours (home: home_hourly.json) for the hourly forecast screen (onModelsLoaded).
 */
public final class HourlyForecastParser {

    public static void fetch(Context context, LocationModel model) {
        load(context, model, false);
    }

    public static void store(Context context, LocationModel model) {
        load(context, model, true);
    }

    private static void load(final Context context, final LocationModel model, final boolean store) {
        ExecutorManager.getInstance().networkPool.submit(new Runnable() {
            @Override
            public void run() {
                String json = CurrentConditionsLoader.download(context,
                        store ? R.string.url_hourly_24 : R.string.url_hourly_12, model);
                try {
                    // Unlike the daily answer, the hourly one is a bare array; one bad hour throws
                    // and drops the whole list.
                    JSONArray array = new JSONArray(json);
                    final List<HourlyForecast> forecasts = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        forecasts.add(parse(array.getJSONObject(i)));
                    }
                    if (store) {
                        CurrentConditionsLoader.cache(context, model, "home_hourly.json", json);
                    }
                    CurrentConditionsLoader.onMain(model, new CurrentConditionsLoader.Delivery() {
                        @Override
                        public void deliver(WeatherListener listener) {
                            if (store) {
                                // store is captured, so this branch picks the callback that
                                // matches the URL that was fetched.
                                listener.onModelsLoaded(forecasts, model);
                            } else {
                                listener.onHourlyLoaded(forecasts, model);
                            }
                        }
                    });
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads one hour; throws when a field is missing.
     */
    public static HourlyForecast parse(JSONObject hourObj) throws JSONException {
        // Fields are read in order, and the first missing one throws before any object is
        // returned.
        HourlyForecast hf = new HourlyForecast();
        hf.epochDateTime = hourObj.getLong("EpochDateTime");
        hf.weatherIcon = hourObj.getInt("WeatherIcon");
        hf.isDaylight = hourObj.getBoolean("IsDaylight");
        // Temperature is a nested object, e.g. {"Temperature":{"Value":21.0}} gives 21.0.
        hf.temperature = hourObj.getJSONObject("Temperature").getDouble("Value");
        hf.precipitationProbability = hourObj.getInt("PrecipitationProbability");
        return hf;
    }
}
