/*
 * Drives WeatherService directly against the stub server, without the app's screens. It checks
 * what reaches a registered listener, the service's dailyForecasts map and the home cache files.
 * Setup grants fine location, builds a bare Activity for LocationHelper and the database, creates
 * the service and registers a Home listener under "home". loadHome then sets a device position,
 * hands over a fresh helper and advances the clock until all results are present. The tests cover
 * lookup by position, a saved database row, the IP fallback, cache round trips, and a broken
 * server that must leave every earlier result untouched.
 */
package com.solronex.daddyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import com.soltara.weatherlib.models.CurrentConditions;
import com.soltara.weatherlib.models.DailyForecast;
import com.soltara.weatherlib.models.HourlyForecast;
import com.soltara.weatherlib.models.LocationModel;
import com.soltara.weatherlib.util.WeatherUtils;
import com.solronex.daddyapp.callback.LocationCallback;
import com.solronex.daddyapp.database.LocationDatabase;
import com.solronex.daddyapp.helper.LocationHelper;
import com.solronex.daddyapp.helper.PreferenceStore;
import com.solronex.daddyapp.service.WeatherService;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import weatherstub.WeatherStubServer;

/**
 * The data path against the replacement server: device position (or IP position) -> LocationHelper
 * -> WeatherService -> weatherlib loaders -> the screen's ResultListener, the service's lists and
 * the home cache files.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherDataPathTest {
    private WeatherStubServer server;
    private WeatherService service;
    private Activity activity;
    private final Home home = new Home();

    /** What the screen registered for "home" receives. */
    static final class Home implements LocationCallback.ResultListener {
        CurrentConditions current;
        LocationModel model;
        List<DailyForecast> daily;
        List<HourlyForecast> hourly;
        /**
         * Counts every delivery except history; the failure test compares it before and after to
         * prove nothing arrived.
         */
        int calls;

        @Override
        public void onLocationResolved(CurrentConditions condition, LocationModel locationModel) {
            current = condition;
            model = locationModel;
            calls++;
        }

        @Override
        public void onDailyLoaded(List<DailyForecast> daily) {
            this.daily = daily;
            calls++;
        }

        @Override
        public void onHourlyLoaded(List<HourlyForecast> hourly) {
            this.hourly = hourly;
            calls++;
        }

        /**
         * History results are neither stored nor counted.
         */
        @Override
        public void onHistoryLoaded(List<HourlyForecast> hourly) {
        }
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        server = WeatherStubServer.start();
        // The permission lets LocationHelper use the device position set by AppHost instead of
        // falling back to the IP position.
        shadowOf(AppHost.app()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        service = Robolectric.buildService(WeatherService.class).create().get();
        service.registerCityCallback(home, "home");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Hands the service a LocationHelper, as the home screen does, and waits for the results. */
    private void loadHome(Double latitude, Double longitude) {
        AppHost.setDevicePosition(latitude, longitude);
        // The fields are cleared so the wait below sees this load's results, not the previous
        // call's.
        home.current = null;
        home.daily = null;
        home.hourly = null;
        service.onHelperReady(new LocationHelper(activity));
        // Polls up to 100 steps of 100 ms, which is 10 s of simulated time, until current, daily,
        // hourly and the service's home entry are all present.
        for (int i = 0; i < 100 && (home.current == null || home.daily == null || home.hourly == null
                || service.dailyForecasts.get("home") == null); i++) {
            AppHost.runFor(Duration.ofMillis(100));
        }
        // An extra 300 ms lets work queued after the last result run before the test inspects
        // state.
        AppHost.runFor(Duration.ofMillis(300));
        assertNotNull("no current conditions", home.current);
    }

    private double serverTemperature(String key) throws Exception {
        // Fetches the current-conditions document for key and takes Temperature.Metric.Value from
        // its first array element, giving the value the test expects the listener to report.
        String json = WeatherUtils.downloadText(
                "http://dataservice.accuweather.com/currentconditions/v1/" + key + "?details=true");
        return new JSONArray(json).getJSONObject(0).getJSONObject("Temperature")
                .getJSONObject("Metric").getDouble("Value");
    }

    private List<HourlyForecast> next24Hours() {
        // The one-element array lets the anonymous listener hand back its result. Because the
        // result is read straight after onQuerySubmitted, this relies on hourly data being
        // delivered before that call returns.
        final List<HourlyForecast>[] items = new List[1];
        service.setDataListener(new LocationCallback.DataListener() {
            @Override
            public void onHourlyLoaded(List<HourlyForecast> hourly) {
                items[0] = hourly;
            }

            @Override
            public void onDailyLoaded(List<DailyForecast> daily) {
            }
        });
        service.onQuerySubmitted("home");
        return items[0];
    }

    @Test
    public void eachDevicePositionGetsItsOwnCitysWeather() throws Exception {
        loadHome(48.85, 2.35);
        assertEquals("Paris", home.model.name);
        assertEquals("1001", home.model.id);
        assertEquals(serverTemperature("1001"), home.current.temperature, 0.3);
        // The listener gets 12 hours and 5 days, while the service keeps 10 days and
        // onQuerySubmitted yields 24 hours, so these are separate lists.
        assertEquals(12, home.hourly.size());
        assertEquals(5, home.daily.size());
        assertEquals(24, next24Hours().size());
        assertEquals(10, service.dailyForecasts.get("home").size());
        double parisMax = home.daily.get(0).maxTemperature;

        loadHome(59.91, 10.75);
        assertEquals("Oslo", home.model.name);
        // For the position-based home city the model keeps the key "home" rather than taking the
        // city id.
        assertEquals("home", home.model.key);
        assertEquals(serverTemperature("1003"), home.current.temperature, 0.3);
        // A different first-day maximum shows Oslo's forecast replaced Paris's instead of being
        // served from earlier data.
        assertTrue(parisMax != home.daily.get(0).maxTemperature);
        assertEquals(24, next24Hours().size());
    }

    @Test
    public void aSavedRowLoadsUnderItsId() {
        ContentValues values = new ContentValues();
        values.put("location_name", "Oslo, Norway");
        values.put("location_latitude", 59.91);
        values.put("location_longitude", 10.75);
        values.put("location_key", "1003");
        values.put("location_time_zone", "Europe/Oslo");
        values.put("listener_key", "1003");
        // The row is inserted behind the home row, so getAllLocations returns it second.
        LocationDatabase.getInstance(activity).getWritableDatabase().insert("tl_location", null, values);
        List<LocationModel> rows = LocationDatabase.getInstance(activity).getAllLocations();
        assertEquals("home", rows.get(0).key);
        LocationModel oslo = rows.get(1);
        assertEquals(10.75, oslo.longitude, 0);
        assertEquals("Europe/Oslo", oslo.timeZone);

        Home saved = new Home();
        service.registerCityCallback(saved, oslo.key);
        service.onLocationSelected(oslo);
        // Waits until both the saved city's conditions and its daily entry under "1003" exist.
        for (int i = 0; i < 100 && (saved.current == null || service.dailyForecasts.get("1003") == null); i++) {
            AppHost.runFor(Duration.ofMillis(100));
        }
        assertEquals("Oslo, Norway", saved.model.name);
        // For a saved city the daily list is filed under the model's id.
        assertEquals(10, service.dailyForecasts.get(oslo.id).size());
        // No home cache file exists after this test, which loads only the saved city.
        assertTrue(!new File(activity.getCacheDir(), "home_current.json").exists());
    }

    @Test
    public void withoutPositionTheIpPositionsCityIsHome() {
        // Whole numbers, as the service may send them.
        server.ipLat = 36;
        server.ipLon = 140;
        loadHome(null, null);
        assertEquals("Tokyo", home.model.name);
        // The IP fallback stores the name "Tokyo, Japan" in preferences and writes row _id 1 with
        // key "home", while the model itself is named "Tokyo".
        assertEquals("Tokyo, Japan", PreferenceStore.getInstance().get("home_location_name", String.class, ""));
        Cursor row = LocationDatabase.getInstance(activity).getReadableDatabase()
                .rawQuery("select location_name, location_key from tl_location where _id = ?", new String[]{"1"});
        assertTrue(row.moveToFirst());
        assertEquals("Tokyo, Japan", row.getString(0));
        assertEquals("home", row.getString(1));
        row.close();
    }

    @Test
    public void homeCacheFilesAreWrittenAndReadBack() {
        loadHome(-33.87, 151.21);
        CurrentConditions cached = WeatherUtils.loadCurrentConditions(activity);
        assertEquals(home.current.temperature, cached.temperature, 0);
        assertEquals(home.current.weatherText, cached.weatherText);
        List<HourlyForecast> hours = WeatherUtils.loadHourlyForecasts(activity);
        // The hour cache keeps 5 entries, against 24 from onQuerySubmitted; both lists start at
        // the same hour.
        assertEquals(5, hours.size());
        assertEquals(next24Hours().get(0).epochDateTime, hours.get(0).epochDateTime);
        List<DailyForecast> days = WeatherUtils.loadDailyForecasts(activity);
        assertEquals(5, days.size());
        // The cached days start at the same date as the service's home list.
        assertEquals(service.dailyForecasts.get("home").get(0).epochDate, days.get(0).epochDate);
    }

    @Test
    public void aFailedDownloadChangesNothing() throws Exception {
        loadHome(48.85, 2.35);
        File cache = activity.getCacheDir();
        String current = new String(Files.readAllBytes(new File(cache, "home_current.json").toPath()));
        String daily = new String(Files.readAllBytes(new File(cache, "home_daily.json").toPath()));
        List<DailyForecast> days = service.dailyForecasts.get("home");
        int calls = home.calls;

        server.broken = true;
        // The served counter is read before the request, so the wait below counts only requests
        // made after the server broke.
        int served = server.served.get();
        LocationModel oslo = new LocationModel();
        oslo.key = "home";
        oslo.id = "1003";
        service.onLocationSelected(oslo);
        // Waits up to 5 s of simulated time for five more requests, then 300 ms more for anything
        // that would follow them.
        for (int i = 0; i < 50 && server.served.get() < served + 5; i++) {
            AppHost.runFor(Duration.ofMillis(100));
        }
        AppHost.runFor(Duration.ofMillis(300));
        // Exactly five requests show the failure is not retried beyond them.
        assertEquals(served + 5, server.served.get());
        assertEquals(calls, home.calls);
        // assertSame shows the stored list is the same instance, not replaced by an empty or
        // partial one.
        assertSame(days, service.dailyForecasts.get("home"));
        assertEquals(current, new String(Files.readAllBytes(new File(cache, "home_current.json").toPath())));
        assertEquals(daily, new String(Files.readAllBytes(new File(cache, "home_daily.json").toPath())));

        // Nor does a position that cannot be resolved.
        AppHost.setDevicePosition(59.91, 10.75);
        // The server is still broken, so the Oslo position cannot be resolved, and the listener
        // count must stay unchanged.
        service.onHelperReady(new LocationHelper(activity));
        AppHost.runFor(Duration.ofSeconds(1));
        assertEquals(calls, home.calls);
    }
}
