/*
 * Runs the parsers under the data path on files written to the app's cache directory and on JSON
 * strings built in the test. cache() writes a file through WeatherUtils.writeFile under the name a
 * loader reads, and metric() and hour() build the nested objects those loaders expect. Each test
 * checks the parsed fields and the cases where a parser gives null or false: a missing field, too
 * few entries, a result without a country, or an empty result list.
 */
package com.soltara.weatherlib.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.soltara.weatherlib.listener.ListenerRegistry;
import com.soltara.weatherlib.models.CurrentConditions;
import com.soltara.weatherlib.models.DailyForecast;
import com.soltara.weatherlib.models.LocationModel;
import com.soltara.weatherlib.util.WeatherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The rules under the data path: WeatherUtils' cache parsers, the location search and geocoding
 * parsers, and the saved language.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void cache(String name, String json) throws Exception {
        // Files go into getCacheDir() under the names the loaders read, such as home_current.json
        // and home_daily.json.
        WeatherUtils.writeFile(json, new File(context.getCacheDir(), name).getAbsolutePath());
    }

    private static String metric(String key, double value) {
        // Example: metric("Temperature", 21.5) gives "Temperature":{"Metric":{"Value":21.5}}.
        return "\"" + key + "\":{\"Metric\":{\"Value\":" + value + "}}";
    }

    private static String hour(int i) {
        // Entry i gets epoch 1000 + i, temperature 10 + i and precipitation 10 * i; for hour(4)
        // that is 1004, 14 and 40.
        return "{\"EpochDateTime\":" + (1000 + i) + ",\"WeatherIcon\":12,\"IsDaylight\":true,"
                + "\"Temperature\":{\"Value\":" + (10 + i) + "},\"PrecipitationProbability\":" + (i * 10) + "}";
    }

    @Test
    public void currentAndHourlyCachesParse() throws Exception {
        // Before any file is written, the loader gives null rather than throwing.
        assertNull(WeatherUtils.loadCurrentConditions(context));
        String current = "{\"WeatherIcon\":6,\"WeatherText\":\"Cloudy\"," + metric("Temperature", 21.5)
                + ",\"RelativeHumidity\":64," + metric("DewPoint", 9) + ",\"Wind\":{" + metric("Speed", 12)
                + "},\"CloudCover\":80," + metric("Pressure", 1009) + ",\"TemperatureSummary\":{\"Past24HourRange\":{"
                + metric("Minimum", 11) + "," + metric("Maximum", 23) + "}}}";
        // The first element of the array is the one parsed; the empty object after it must not
        // make the parse fail.
        cache("home_current.json", "[" + current + ",{}]");
        // Each read closes its file.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            WeatherUtils.loadCurrentConditions(context);
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
        CurrentConditions cc = WeatherUtils.loadCurrentConditions(context);
        assertEquals("Cloudy", cc.weatherText);
        assertEquals(21.5, cc.temperature, 0);
        assertEquals(64, cc.relativeHumidity);
        assertEquals(12, cc.windSpeed, 0);
        assertEquals(11, cc.pastMinimum, 0);
        assertEquals(23, cc.pastMaximum, 0);
        // Dropping only CloudCover makes the whole load give null, so that field is required.
        cache("home_current.json", "[" + current.replace(",\"CloudCover\":80", "") + "]");
        assertNull(WeatherUtils.loadCurrentConditions(context));

        cache("home_hourly.json", "[" + hour(0) + "," + hour(1) + "," + hour(2) + "," + hour(3) + "]");
        // Four hourly entries are too few and give null; six give a list of five.
        assertNull(WeatherUtils.loadHourlyForecasts(context));
        cache("home_hourly.json", "[" + hour(0) + "," + hour(1) + "," + hour(2) + "," + hour(3) + ","
                + hour(4) + "," + hour(5) + "]");
        assertEquals(5, WeatherUtils.loadHourlyForecasts(context).size());
        // Index 4 is hour(4): precipitation 4 * 10 = 40 and temperature 10 + 4 = 14, so the list
        // keeps the entries in order from the first.
        assertEquals(40, WeatherUtils.loadHourlyForecasts(context).get(4).precipitationProbability);
        assertEquals(14, WeatherUtils.loadHourlyForecasts(context).get(4).temperature, 0);
    }

    @Test
    public void dailyCacheSkipsPastDaysAndKeepsFive() throws Exception {
        // UTC is used both for today and for the epoch seconds, so the past and future days fall
        // where the test expects.
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        StringBuilder days = new StringBuilder();
        // Days -2 to 5 relative to today, eight entries, with the minimum d and the maximum d +
        // 10.
        for (int d = -2; d < 6; d++) {
            long epoch = today.plusDays(d).atTime(7, 0).toEpochSecond(ZoneOffset.UTC);
            days.append(d == -2 ? "" : ",").append("{\"Date\":\"").append(today.plusDays(d)).append("T07:00:00+00:00\",")
                    .append("\"EpochDate\":").append(epoch).append(",\"Temperature\":{\"Minimum\":{\"Value\":")
                    .append(d).append("},\"Maximum\":{\"Value\":").append(d + 10).append("}},")
                    .append("\"Day\":{\"Icon\":1,\"IconPhrase\":\"Sunny\"},\"Night\":{\"Icon\":33,\"IconPhrase\":\"Clear\"}}");
        }
        cache("home_daily.json", "{\"DailyForecasts\":[" + days + "]}");
        List<DailyForecast> forecasts = WeatherUtils.loadDailyForecasts(context);
        // The two past days are skipped, which leaves today to day 5, and the first five are kept:
        // get(0) is today (minimum 0) and get(4) is day 4 (maximum 4 + 10 = 14).
        assertEquals(5, forecasts.size());
        assertEquals(0, forecasts.get(0).minTemperature, 0);
        assertEquals(14, forecasts.get(4).maxTemperature, 0);
        // The night icon comes from the Night object, 33 here, not from Day.
        assertEquals(33, forecasts.get(0).nightIcon);
    }

    @Test
    public void searchResultsParse() {
        List<LocationModel> found = new ArrayList<>();
        String[] query = new String[1];
        // The parser reports through this registry listener; found and query capture what it is
        // given.
        ListenerRegistry.getInstance().searchLocationListener = (locations, q, isNewSearch) -> {
            found.addAll(locations);
            query[0] = q;
        };
        String paris = "{\"Key\":\"1001\",\"LocalizedName\":\"Paris\",\"Country\":{\"LocalizedName\":\"France\"}}";
        assertTrue(LocationSearch.parseLocationJson("[" + paris + "]", "Par", false));
        // The name joins LocalizedName and the country's LocalizedName with ", ".
        assertEquals("Paris, France", found.get(0).name);
        assertEquals("1001", found.get(0).key);
        assertEquals("Par", query[0]);

        found.clear();
        query[0] = null;
        // One result without Country fails the whole parse, and so does an empty string; in
        // neither case is the listener called, so query stays null.
        assertFalse(LocationSearch.parseLocationJson("[" + paris + ",{\"Key\":\"2\",\"LocalizedName\":\"X\"}]", "P", false));
        assertFalse(LocationSearch.parseLocationJson("", "P", false));
        assertNull(query[0]);
        // An empty array succeeds and still calls the listener, with the query and no locations.
        assertTrue(LocationSearch.parseLocationJson("[]", "Zz", true));
        assertEquals("Zz", query[0]);
        assertTrue(found.isEmpty());
        // The registry is a singleton, so the listener is cleared for later tests.
        ListenerRegistry.getInstance().searchLocationListener = null;
    }

    @Test
    public void geocodedAddressParses() {
        LocationModel model = new LocationModel();
        // Only the first result's formatted_address is used; "Other" is ignored.
        assertTrue(GeocodeHelper.parseAddress(
                "{\"results\":[{\"formatted_address\":\"Paris, France\"},{\"formatted_address\":\"Other\"}]}", model));
        assertEquals("Paris, France", model.address);
        assertTrue(GeocodeHelper.parseAddress("{\"results\":[{\"formatted_address\":\"Nice\"}]}", model));
        // The second parse returns true but keeps "Paris, France", so an address already set is
        // not overwritten.
        assertEquals("Paris, France", model.address);
        assertFalse(GeocodeHelper.parseAddress("{\"results\":[]}", model));
    }

    @Test
    public void savedLanguageFollowsTheSystemLanguage() {
        // The default locale is shared by the whole JVM, so it is restored in finally.
        Locale system = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRANCE);
            assertEquals("fr", WeatherUtils.getSavedLanguage(context));
            Locale.setDefault(Locale.CANADA_FRENCH);
            // Canadian French gives "fr" as well: only the language counts, not the country.
            assertEquals("fr", WeatherUtils.getSavedLanguage(context));
            Locale.setDefault(new Locale("xx"));
            // A language with no support, "xx", falls back to "en".
            assertEquals("en", WeatherUtils.getSavedLanguage(context));
            Locale.setDefault(Locale.GERMANY);
            // German right after French gives "de", so a language saved by an earlier call does
            // not stick.
            assertEquals("de", WeatherUtils.getSavedLanguage(context));
            // The result is also written to the PREF shared preferences under PREF_KEY_LANG_SP.
            assertEquals("de", context.getSharedPreferences("com.soltara.weatherlib.PREF", Context.MODE_PRIVATE)
                    .getString("com.soltara.weatherlib.PREF_KEY_LANG_SP", null));
        } finally {
            Locale.setDefault(system);
        }
    }
}
