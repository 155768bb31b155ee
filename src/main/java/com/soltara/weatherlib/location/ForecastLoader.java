/*
 * Downloads a place's daily forecasts on the network pool and turns each DailyForecasts entry into
 * a DailyForecast. The store flag picks the URL resource (url_daily_10 or url_daily_5), whether
 * the home cache is written, and which listener callback receives the list. Download, caching and
 * main-thread delivery all reuse CurrentConditionsLoader's helpers.
 */
package com.soltara.weatherlib.location;

import android.content.Context;

import com.soltara.weatherlib.R;
import com.soltara.weatherlib.executor.ExecutorManager;
import com.soltara.weatherlib.listener.WeatherListener;
import com.soltara.weatherlib.models.DailyForecast;
import com.soltara.weatherlib.models.LocationModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a place's daily forecast: fetch the next 5 days for its screen (onDailyLoaded), store the
 * next 10 days (home: home_daily.json) for the daily forecast screen (onHourlyItemsLoaded).
 */
public final class ForecastLoader {

    public static void fetch(Context context, LocationModel model) {
        load(context, model, false);
    }

    public static void store(Context context, LocationModel model) {
        load(context, model, true);
    }

    /**
     * One worker serves both entry points; store is final so that the anonymous Runnable and
     * Delivery can capture it.
     */
    private static void load(final Context context, final LocationModel model, final boolean store) {
        ExecutorManager.getInstance().networkPool.submit(new Runnable() {
            @Override
            public void run() {
                String json = CurrentConditionsLoader.download(context,
                        store ? R.string.url_daily_10 : R.string.url_daily_5, model);
                try {
                    // The answer is an object whose DailyForecasts array holds one entry per day;
                    // a missing key in any entry aborts the whole list through JSONException.
                    JSONArray array = new JSONObject(json).getJSONArray("DailyForecasts");
                    final List<DailyForecast> forecasts = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject dayObj = array.getJSONObject(i);
                        DailyForecast df = new DailyForecast();
                        df.date = dayObj.getString("Date");
                        df.epochDate = dayObj.getLong("EpochDate");
                        JSONObject temperature = dayObj.getJSONObject("Temperature");
                        // Minimum and Maximum are nested objects whose Value holds the number,
                        // e.g. {"Minimum":{"Value":12.5}} gives 12.5.
                        df.minTemperature = temperature.getJSONObject("Minimum").getDouble("Value");
                        df.maxTemperature = temperature.getJSONObject("Maximum").getDouble("Value");
                        df.dayIcon = dayObj.getJSONObject("Day").getInt("Icon");
                        df.dayIconPhrase = dayObj.getJSONObject("Day").getString("IconPhrase");
                        df.nightIcon = dayObj.getJSONObject("Night").getInt("Icon");
                        df.nightIconPhrase = dayObj.getJSONObject("Night").getString("IconPhrase");
                        forecasts.add(df);
                    }
                    if (store) {
                        // Written only after the whole array parsed, so home_daily.json never
                        // holds an answer that failed here.
                        CurrentConditionsLoader.cache(context, model, "home_daily.json", json);
                    }
                    CurrentConditionsLoader.onMain(model, new CurrentConditionsLoader.Delivery() {
                        @Override
                        public void deliver(WeatherListener listener) {
                            // The longer stored list goes to onHourlyItemsLoaded, the short one to
                            // onDailyLoaded.
                            if (store) {
                                listener.onHourlyItemsLoaded(forecasts, model);
                            } else {
                                listener.onDailyLoaded(forecasts, model);
                            }
                        }
                    });
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
