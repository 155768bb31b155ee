/*
 * Downloads a place's current conditions on the network pool, parses the first element of the
 * answer's JSON array into a CurrentConditions, and hands the result to the listener. Its
 * package-level helpers are shared by the forecast loaders. download builds the URL from the
 * model's id and the saved language. cache writes a file only for the home location. onMain defers
 * the listener lookup to the main thread.
 */
package com.soltara.weatherlib.location;

import android.content.Context;

import com.soltara.weatherlib.R;
import com.soltara.weatherlib.executor.ExecutorManager;
import com.soltara.weatherlib.listener.ListenerRegistry;
import com.soltara.weatherlib.listener.WeatherListener;
import com.soltara.weatherlib.models.CurrentConditions;
import com.soltara.weatherlib.models.LocationModel;
import com.soltara.weatherlib.util.WeatherUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a place's current conditions. Like the forecast loaders, it downloads by the model's id,
 * writes the home location's answer to the cache dir, and hands the result to the listener
 * registered under the model's key, on the main thread. A failed download or parse changes
 * nothing.
 */
public final class CurrentConditionsLoader {

    public static void load(final Context context, final LocationModel model) {
        ExecutorManager.getInstance().networkPool.submit(new Runnable() {
            @Override
            public void run() {
                String json = download(context, R.string.url_current_conditions, model);
                try {
                    // The answer is an array and only its first object is read; an empty array
                    // throws JSONException, which the catch swallows.
                    JSONObject current = new JSONArray(json).getJSONObject(0);
                    final CurrentConditions cc = new CurrentConditions();
                    cc.weatherIcon = current.getInt("WeatherIcon");
                    cc.weatherText = current.getString("WeatherText");
                    // Metric values are parsed through WeatherUtils; wind speed comes from the
                    // nested Wind object and the 24-hour range from
                    // TemperatureSummary.Past24HourRange.
                    cc.temperature = WeatherUtils.parseMetricValue(current, "Temperature");
                    cc.relativeHumidity = current.getInt("RelativeHumidity");
                    cc.dewPoint = WeatherUtils.parseMetricValue(current, "DewPoint");
                    cc.windSpeed = WeatherUtils.parseMetricValue(current.getJSONObject("Wind"), "Speed");
                    cc.cloudCover = current.getInt("CloudCover");
                    cc.pressure = WeatherUtils.parseMetricValue(current, "Pressure");
                    JSONObject past24 = current.getJSONObject("TemperatureSummary").getJSONObject("Past24HourRange");
                    cc.pastMinimum = WeatherUtils.parseMetricValue(past24, "Minimum");
                    cc.pastMaximum = WeatherUtils.parseMetricValue(past24, "Maximum");
                    // Caching happens only after every field parsed, so a partial answer is never
                    // written; an IOException here also skips delivery.
                    cache(context, model, "home_current.json", json);
                    onMain(model, new Delivery() {
                        @Override
                        public void deliver(WeatherListener listener) {
                            listener.onCurrentLoaded(cc, model);
                        }
                    });
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    interface Delivery {
        void deliver(WeatherListener listener);
    }

    static String download(Context context, int urlId, LocationModel model) {
        // The URL resource takes the service location id and the saved language as its two format
        // arguments.
        return WeatherUtils.downloadText(context.getString(urlId, model.id, WeatherUtils.getSavedLanguage(context)));
    }

    static void cache(Context context, LocationModel model, String fileName, String json) throws IOException {
        // Only the model keyed "home" is cached; for any other place nothing is written.
        if ("home".equals(model.key)) {
            WeatherUtils.writeFile(json, new File(context.getCacheDir(), fileName).getAbsolutePath());
        }
    }

    /**
     * Looks the listener up on the main thread, when the result is handed on.
     */
    static void onMain(final LocationModel model, final Delivery delivery) {
        // The lookup runs inside the posted Runnable rather than at submit time, so it sees
        // whichever listener is registered when the main thread gets to it; with none registered
        // the result is dropped.
        ExecutorManager.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                WeatherListener listener = ListenerRegistry.getInstance().listeners.get(model.key);
                if (listener != null) {
                    delivery.deliver(listener);
                }
            }
        });
    }
}
