/*
 * Writes cached weather JSON that tests read instead of a network reply. write() builds one
 * current-conditions object, then one hourly entry every hour and one daily entry every day for
 * each rain chance, starting now. The three files are saved through WeatherUtils.writeFile into
 * the context's cache dir. Example: write(ctx, 20, 30, 80) gives hours at now and now+3600 s with
 * chances 30 and 80, and days with minimum 15 and maximum 25.
 */
package com.solronex.daddyapp;

import android.content.Context;

import com.soltara.weatherlib.util.WeatherUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Test data: writes home_current.json, home_hourly.json and home_daily.json in the cache dir in
 * the shapes WeatherUtils reads (one hour and one day per rain chance, from now on).
 */
final class HomeCache {
    /**
     * The number of rain chances sets both the hour count and the day count; with none, both
     * arrays are empty. The temperature is used for the current conditions, every hour, and each
     * day at minus and plus 5.
     */
    static void write(Context context, double temperature, int... rainChances) throws Exception {
        put(context, "home_current.json", "[{\"WeatherIcon\":1,\"WeatherText\":\"Sunny\","
                + metric("Temperature", temperature) + ",\"RelativeHumidity\":40," + metric("DewPoint", 7)
                + ",\"Wind\":{" + metric("Speed", 10) + "},\"CloudCover\":20," + metric("Pressure", 1013)
                + ",\"TemperatureSummary\":{\"Past24HourRange\":{" + metric("Minimum", 12) + ","
                + metric("Maximum", 24) + "}}}]");
        // Daily Date text in UTC with a numeric offset, for example 2024-01-01T06:00:00+0000.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Epoch seconds. The Epoch fields use it directly, while format() at the day step needs
        // milliseconds, hence day * 1000.
        long now = System.currentTimeMillis() / 1000;
        StringBuilder hours = new StringBuilder();
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < rainChances.length; i++) {
            String comma = i == 0 ? "" : ",";
            hours.append(comma).append(String.format(Locale.US, "{\"DateTime\":\"-\",\"EpochDateTime\":%d,"
                    + "\"WeatherIcon\":12,\"IconPhrase\":\"Rain\",\"IsDaylight\":true,\"Temperature\":{\"Value\":%s},"
                    + "\"PrecipitationProbability\":%d}", now + i * 3600, temperature, rainChances[i]));
            // The long literal keeps i * 86400 in long arithmetic.
            long day = now + i * 86400L;
            days.append(comma).append(String.format(Locale.US, "{\"Date\":\"%s\",\"EpochDate\":%d,"
                    + "\"Temperature\":{\"Minimum\":{\"Value\":%s},\"Maximum\":{\"Value\":%s}},"
                    + "\"Day\":{\"Icon\":1,\"IconPhrase\":\"Sunny\"},\"Night\":{\"Icon\":33,\"IconPhrase\":\"Clear\"}}",
                    date.format(day * 1000), day, temperature - 5, temperature + 5));
        }
        put(context, "home_hourly.json", "[" + hours + "]");
        put(context, "home_daily.json", "{\"DailyForecasts\":[" + days + "]}");
    }

    private static String metric(String key, double value) {
        // Produces "Key":{"Metric":{"Value":v}}, where the double is printed by Java, so 21
        // becomes 21.0.
        return "\"" + key + "\":{\"Metric\":{\"Value\":" + value + "}}";
    }

    private static void put(Context context, String name, String json) throws Exception {
        // writeFile takes a path string; any failure propagates to the test.
        WeatherUtils.writeFile(json, new File(context.getCacheDir(), name).getAbsolutePath());
    }
}
