/*
 * Static helpers for the weather library: HTTP text download, whole-file read and write, Joda-Time
 * formatting in named zones, and a language choice kept in SharedPreferences. Loaders rebuild
 * current conditions, daily forecasts and hourly forecasts from JSON files in the app cache
 * directory. Each loader returns null when its file is missing or parsing fails, printing the
 * exception instead of throwing. downloadText likewise never throws and returns whatever text it
 * read.
 */
package com.soltara.weatherlib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.soltara.weatherlib.location.HourlyForecastParser;
import com.soltara.weatherlib.models.CurrentConditions;
import com.soltara.weatherlib.models.DailyForecast;
import com.soltara.weatherlib.models.HourlyForecast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WeatherUtils {

    /**
     * Reads container[key].Metric.Value, so {"Temperature":{"Metric":{"Value":21.5}}} with key
     * "Temperature" gives 21.5. It throws JSONException if any level is missing.
     */
    public static double parseMetricValue(JSONObject container, String key) throws JSONException {
        JSONObject metric = container.getJSONObject(key).getJSONObject("Metric");
        return metric.getDouble("Value");
    }

    private static String formatTimestamp(long timestamp, String timezoneId) {
        // The pattern gives an abbreviated weekday, then month/day/year and 24-hour time in the
        // named zone. An unknown zone ID makes forID throw.
        return new DateTime(timestamp).withZone(DateTimeZone.forID(timezoneId))
                .toString("EEE.MM/dd/yyyy HH:mm");
    }

    public static String getSavedLanguage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                "com.soltara.weatherlib.PREF", Context.MODE_PRIVATE);

        String saved = prefs.getString("com.soltara.weatherlib.PREF_KEY_LANG_SP", null);
        String defaultLang = Locale.getDefault().getLanguage();

        // A saved code is reused only while the system language still starts with it. For example,
        // a saved "de" with a system "en" falls through and is re-derived.
        if (saved != null && defaultLang.startsWith(saved)) {
            return saved;
        }

        String syslang = Locale.getDefault().getLanguage();
        // The first supported code that prefixes the system language wins and is stored for later
        // calls.
        for (String code : Constants.SUPPORTED_LANGUAGES) {
            if (syslang.startsWith(code)) {
                prefs.edit().putString("com.soltara.weatherlib.PREF_KEY_LANG_SP", code).apply();
                return code;
            }
        }
        // Java reports the legacy codes for Indonesian and Hebrew
        if (syslang.startsWith("in")) {
            prefs.edit().putString("com.soltara.weatherlib.PREF_KEY_LANG_SP", "id").apply();
            return "id";
        }
        if (syslang.startsWith("iw")) {
            prefs.edit().putString("com.soltara.weatherlib.PREF_KEY_LANG_SP", "he").apply();
            return "he";
        }
        // When nothing matches, English is stored and returned.
        prefs.edit().putString("com.soltara.weatherlib.PREF_KEY_LANG_SP", "en").apply();
        return "en";
    }

    public static String readFile(String path) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (FileInputStream fis = new FileInputStream(new File(path));
             InputStreamReader isr = new InputStreamReader(fis)) {
            // Reads in 3000-character chunks. With no charset given, the reader uses the platform
            // default.
            char[] buf = new char[3000];
            int readLen;
            while ((readLen = isr.read(buf)) != -1) {
                sb.append(buf, 0, readLen);
            }
        }
        return sb.toString();
    }

    public static String formatEpoch(String timezoneId, long epochSeconds, String format) {
        // Converts seconds to milliseconds, so 90 seconds becomes 90,000 ms, before the zone is
        // applied.
        long timestamp = epochSeconds * 1000L;
        return new DateTime(timestamp).withZone(DateTimeZone.forID(timezoneId)).toString(format);
    }

    public static boolean writeFile(String content, String path) throws IOException {
        // FileOutputStream replaces any existing content. The method either returns true or
        // throws.
        try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(new File(path)))) {
            writer.write(content);
            writer.flush();
        }
        return true;
    }

    public static CurrentConditions loadCurrentConditions(Context context) {
        try {
            File file = new File(context.getCacheDir().getAbsolutePath(), "home_current.json");
            // A missing cache file gives null, the same result as a parse failure.
            if (!file.exists()) return null;

            String json = readFile(file.getAbsolutePath());
            JSONArray array = new JSONArray(json);

            // An empty array also ends in the final return null.
            if (array.length() > 0) {
                JSONObject current = array.getJSONObject(0);
                CurrentConditions cc = new CurrentConditions();
                cc.weatherIcon = current.getInt("WeatherIcon");
                cc.weatherText = current.getString("WeatherText");
                cc.temperature = parseMetricValue(current, "Temperature");
                cc.relativeHumidity = current.getInt("RelativeHumidity");
                cc.dewPoint = parseMetricValue(current, "DewPoint");
                // Wind speed sits one level deeper than the other values, at
                // Wind.Speed.Metric.Value.
                cc.windSpeed = parseMetricValue(current.getJSONObject("Wind"), "Speed");
                cc.cloudCover = current.getInt("CloudCover");
                cc.pressure = parseMetricValue(current, "Pressure");

                JSONObject tempSummary = current.getJSONObject("TemperatureSummary");
                JSONObject past24 = tempSummary.getJSONObject("Past24HourRange");
                cc.pastMinimum = parseMetricValue(past24, "Minimum");
                cc.pastMaximum = parseMetricValue(past24, "Maximum");

                return cc;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String downloadText(String url) {
        int readLen;
        StringBuilder sb = new StringBuilder();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The 60-second limit covers only setting up the connection.
            connection.setConnectTimeout(60000);
            // For HTTP error statuses getInputStream throws an IOException. That is caught below,
            // so the method returns the empty builder.
            InputStream responseStream = connection.getInputStream();
            try (InputStreamReader isr = new InputStreamReader(responseStream)) {
                char[] buf = new char[3000];
                while ((readLen = isr.read(buf)) != -1) {
                    sb.append(buf, 0, readLen);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                // Disconnecting in finally releases the connection whether or not reading
                // succeeded.
                connection.disconnect();
            }
        }
        // The result is never null: a failure gives an empty or partial string, which callers
        // check by length.
        return sb.toString();
    }

    private static String formatCurrentTime(String timezoneId, String dateTimeFormat) {
        // Formats the current instant in the given zone with the caller's pattern.
        return new DateTime().withZone(DateTimeZone.forID(timezoneId)).toString(dateTimeFormat);
    }

    public static String parseZoneId(String dateString) {
        // withOffsetParsed keeps the offset written in the string as the zone, so the returned ID
        // names that fixed offset rather than the device zone.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ").withOffsetParsed();
        DateTime dateTime = formatter.parseDateTime(dateString);
        DateTimeZone dateTimeZone = dateTime.getZone();
        return dateTimeZone.getID();
    }

    public static List<DailyForecast> loadDailyForecasts(Context context) {
        try {
            File file = new File(context.getCacheDir().getAbsolutePath(), "home_daily.json");
            if (!file.exists()) return null;

            String json = readFile(file.getAbsolutePath());
            JSONArray array = new JSONObject(json).getJSONArray("DailyForecasts");
            List<DailyForecast> forecasts = new ArrayList<>();

            // The loop stops once five days are kept or the array ends, so at most five forecasts
            // come back.
            for (int i = 0; i < array.length() && forecasts.size() != 5; i++) {
                JSONObject dayObj = array.getJSONObject(i);
                DailyForecast df = new DailyForecast();
                df.date = dayObj.getString("Date");
                df.epochDate = dayObj.getLong("EpochDate");

                String timezoneId = parseZoneId(df.date);
                long todayStartMillis = startOfDayMillis(timezoneId);

                // skip days before today in the forecast's own time zone
                if (df.epochDate >= todayStartMillis / 1000) {
                    df.minTemperature = dayObj.getJSONObject("Temperature")
                            .getJSONObject("Minimum").getDouble("Value");
                    df.maxTemperature = dayObj.getJSONObject("Temperature")
                            .getJSONObject("Maximum").getDouble("Value");

                    JSONObject dayData = dayObj.getJSONObject("Day");
                    df.dayIcon = dayData.getInt("Icon");
                    df.dayIconPhrase = dayData.getString("IconPhrase");

                    JSONObject nightData = dayObj.getJSONObject("Night");
                    df.nightIcon = nightData.getInt("Icon");
                    df.nightIconPhrase = nightData.getString("IconPhrase");

                    forecasts.add(df);
                }
            }
            // If every day is in the past, this returns an empty list, not null.
            return forecasts;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static long startOfDayMillis(String timezoneId) {
        // withTimeAtStartOfDay gives the first valid instant of the day, even on a zone's
        // DST-change days when midnight does not exist.
        return new DateTime().withZone(DateTimeZone.forID(timezoneId))
                .withTimeAtStartOfDay().getMillis();
    }

    public static List<HourlyForecast> loadHourlyForecasts(Context context) {
        try {
            File file = new File(context.getCacheDir().getAbsolutePath(), "home_hourly.json");
            if (!file.exists()) return null;

            String json = readFile(file.getAbsolutePath());
            JSONArray array = new JSONArray(json);
            List<HourlyForecast> forecasts = new ArrayList<>();

            // Always reads the first five entries. An array shorter than five throws
            // JSONException, so the whole result becomes null.
            for (int i = 0; i < 5; i++) {
                forecasts.add(HourlyForecastParser.parse(array.getJSONObject(i)));
            }
            return forecasts;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getCacheDirPath(Context context) {
        return context.getCacheDir().getAbsolutePath();
    }

    /**
     * Returns the pair {date, time}, for example a weekday with month/day/year, and "HH:mm".
     */
    private static String[] formatLocalDateTime(String timezoneId) {
        DateTime now = new DateTime();
        try {
            DateTime localTime = now.withZone(DateTimeZone.forID(timezoneId));
            String date = localTime.toString("EEE.MM/dd/yyyy");
            String time = localTime.toString("HH:mm");
            return new String[]{date, time};
        } catch (Exception e) {
            String date = now.toString("EEE.MM/dd/yyyy");
            String time = now.toString("HH:mm");
            return new String[]{date, time};
        }
    }
}
