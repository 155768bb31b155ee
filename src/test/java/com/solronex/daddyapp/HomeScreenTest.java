/*
 * Tests the home screen after a full launch through AppHost, with onboarding done, the device
 * placed in Paris and a WeatherStubServer on a local port. It checks the location tabs and their
 * temperatures against what the server returns, the 24-hour and 7-day forecast screens, and drawer
 * navigation with Back. launchHome waits until the temperature text is filled in, top reads
 * whichever fragment is in main_container, and serverCelsius fetches the stub's current value for
 * comparison.
 */
package com.solronex.daddyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltara.weatherlib.util.WeatherUtils;
import com.solronex.daddyapp.activity.MainActivity;
import com.solronex.daddyapp.database.LocationDatabase;
import com.solronex.daddyapp.fragment.DailyForecastFragment;
import com.solronex.daddyapp.fragment.HomeFragment2;
import com.solronex.daddyapp.fragment.HourlyForecastFragment;
import com.solronex.daddyapp.fragment.ManageLocationFragment;
import com.solronex.daddyapp.fragment.UnitSettingFragment;
import com.solronex.daddyapp.fragment.WeatherTabsFragment;
import com.solronex.daddyapp.helper.PreferenceStore;
import com.solronex.daddyapp.service.WeatherService;

import cc.liteweather.theweather.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import weatherstub.WeatherStubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private WeatherStubServer server;
    /**
     * Set by launchHome; top() and the tests read the activity from here.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        server = WeatherStubServer.start();
        AppHost.setDevicePosition(48.8566, 2.3522);
        AppHost.finishOnboarding();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The cast holds only when launch ends on the home fragment, which relies on finishOnboarding
     * in setUp.
     */
    private HomeFragment2 launchHome() {
        main = new AppHost().launch();
        HomeFragment2 home = (HomeFragment2) top();
        // Polls with LocationsTest.waitUntil, about 10 s at most, and fails if the temperature
        // never appears.
        LocationsTest.waitUntil(() -> text(home, R.id.tv_temperature).length() > 0);
        return home;
    }

    private Fragment top() {
        // Whichever fragment is in main_container now; it changes as screens open and as Back pops
        // them.
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** The replacement's current temperature (°C) for a city key, straight from the server. */
    private double serverCelsius(String key) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + "/currentconditions/v1/" + key).openStream()) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            String json = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            return WeatherUtils.parseMetricValue(new JSONArray(json).getJSONObject(0), "Temperature");
        }
    }

    /** "is_temperature_f" false shows Fahrenheit; the server's value may move by a fraction meanwhile. */
    private void assertFahrenheit(String shown, double celsius) {
        assertTrue(shown, shown.endsWith("°F"));
        // Drops the two-character "°F" suffix and parses the integer. Example: 21 °C gives 69.8,
        // so either 69 or 70 passes within the tolerance of 1.0.
        double fahrenheit = Integer.parseInt(shown.substring(0, shown.length() - 2));
        assertEquals(celsius * 1.8 + 32, fahrenheit, 1.0);
    }

    @Test
    public void homeTabShowsTheDeviceCityAndASavedTabItsOwnWeatherInTheChosenUnit() throws Exception {
        // Set before launch so the first render already uses this unit.
        PreferenceStore.getInstance().put("is_temperature_f", false);
        // A saved row inserted straight into tl_location before launch, so home shows a second
        // tab. Its location_key is the key passed to serverCelsius further down.
        ContentValues oslo = new ContentValues();
        oslo.put("location_name", "Oslo");
        oslo.put("location_latitude", 59.9139);
        oslo.put("location_longitude", 10.7522);
        oslo.put("location_key", "1003");
        oslo.put("location_time_zone", "Europe/Oslo");
        oslo.put("listener_key", "1003");
        LocationDatabase.getInstance(AppHost.app()).getWritableDatabase().insert("tl_location", null, oslo);

        HomeFragment2 home = launchHome();
        TabLayout tabs = home.getView().findViewById(R.id.tab_layout);
        // The device's city tab plus the saved one.
        assertEquals(2, tabs.getTabCount());
        assertTrue(tabs.getTabAt(0).getText().toString().startsWith("Paris"));
        // The home tab's reading is compared with the server's value for key 1001.
        assertFahrenheit(text(home, R.id.tv_temperature), serverCelsius("1001"));

        tabs.getTabAt(1).select();
        // Keeps Paris's text so the wait below only ends once the Oslo tab has replaced it.
        String paris = text(home, R.id.tv_temperature);
        LocationsTest.waitUntil(() -> text(home, R.id.tv_temperature).length() > 0
                && !text(home, R.id.tv_temperature).equals(paris));
        assertEquals("Oslo", tabs.getTabAt(1).getText().toString());
        assertFahrenheit(text(home, R.id.tv_temperature), serverCelsius("1003"));
    }

    @Test
    public void forecastEntriesList24HoursAnd7Days() {
        HomeFragment2 home = launchHome();
        // This is the instance AppHost bound, so the test reads its forecast maps directly.
        WeatherService service = (WeatherService) main.weatherService;
        // The forecast screens need both "home" entries loaded before they can show rows.
        LocationsTest.waitUntil(() -> service.hourlyForecasts.containsKey("home") && service.dailyForecasts.containsKey("home"));

        home.getView().findViewById(R.id.tv_next_24_hours).performClick();
        // Lets the fragment transaction commit before top() is read.
        AppHost.runFor(Duration.ofSeconds(1));
        assertTrue(top() instanceof HourlyForecastFragment);
        RecyclerView hours = top().getView().findViewById(R.id.rv_hourly_list);
        assertEquals(24, hours.getAdapter().getItemCount());

        // Back returns to home before the daily screen is opened.
        main.onBackPressed();
        AppHost.runFor(Duration.ofSeconds(1));
        home.getView().findViewById(R.id.tv_next_7_days).performClick();
        AppHost.runFor(Duration.ofSeconds(1));
        assertTrue(top() instanceof DailyForecastFragment);
        // The daily screen reuses the rv_hourly_list id.
        RecyclerView days = top().getView().findViewById(R.id.rv_hourly_list);
        assertEquals(7, days.getAdapter().getItemCount());
        // A shorter list shows what it has.
        ((DailyForecastFragment) top()).onDailyLoaded(service.dailyForecasts.get("home").subList(0, 3));
        // The adapter follows the list it is given, so passing three days shows three rows.
        assertEquals(3, days.getAdapter().getItemCount());
    }

    /** DrawerLayout slides only while it is drawn: draws the window as the display would. */
    private void drawFrames() {
        View root = main.getWindow().getDecorView();
        // The decor view must already be laid out: a width or height of zero would make
        // createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // Ten draws, each followed by about 100 ms of runFor, give the drawer's slide time to
        // finish.
        for (int i = 0; i < 10; i++) {
            root.draw(canvas);
            AppHost.runFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void drawerEntriesOpenTheirScreensAndBackClosesTheDrawer() {
        HomeFragment2 home = launchHome();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The home fragment holds the activity's own drawer.
        assertEquals(drawer, home.drawerLayout);
        assertEquals("Hi you!", ((TextView) main.findViewById(R.id.tv_your_name)).getText().toString());

        // Entries and expected screens are paired by index.
        int[] entries = {R.id.tv_drawer_locations, R.id.tv_drawer_units, R.id.tv_drawer_widgets};
        Class<?>[] screens = {ManageLocationFragment.class, UnitSettingFragment.class, WeatherTabsFragment.class};
        for (int i = 0; i < entries.length; i++) {
            // Opened without animation; the entry's click then closes it with an animation, which
            // drawFrames lets complete.
            drawer.openDrawer(GravityCompat.START, false);
            main.findViewById(entries[i]).performClick();
            drawFrames();
            assertTrue(screens[i].isInstance(top()));
            // Opening a screen from the drawer also closes the drawer.
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
            main.onBackPressed();
            AppHost.runFor(Duration.ofSeconds(1));
            // Back returns to the same home fragment instance each round.
            assertEquals(home, top());
        }

        // Back with the drawer open only closes it: no rate or exit dialog.
        Dialog lastDialog = ShadowDialog.getLatestDialog();
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        drawFrames();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(home, top());
        // assertSame shows that no new dialog was created.
        assertSame(lastDialog, ShadowDialog.getLatestDialog());
    }
}
