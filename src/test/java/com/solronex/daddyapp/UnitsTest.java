/*
 * Checks unit handling from three sides: onboarding through the unit settings screen, the home
 * screen redrawing in place when units change, and WeatherUnits formatting driven by
 * PreferenceStore keys. Each test starts from AppHost.reset(), a fresh stub server and a Paris
 * device position, so every unit begins at its default. The put helper writes preference keys
 * directly, bypassing the settings screen.
 */
package com.solronex.daddyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soltara.weatherlib.models.CurrentConditions;
import com.solronex.daddyapp.activity.MainActivity;
import com.solronex.daddyapp.fragment.HomeFragment2;
import com.solronex.daddyapp.fragment.UnitSettingFragment;
import com.solronex.daddyapp.helper.PreferenceStore;
import com.solronex.daddyapp.helper.WeatherUnits;

import cc.liteweather.theweather.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

import weatherstub.WeatherStubServer;

@RunWith(RobolectricTestRunner.class)
public class UnitsTest {
    private WeatherStubServer server;

    @Before
    public void setUp() {
        // Reset runs first, so the server start and the position set below are not undone by it.
        AppHost.reset();
        server = WeatherStubServer.start();
        AppHost.setDevicePosition(48.8566, 2.3522);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Accepts any value type; the tests pass Booleans and Integers, matching the keys' stored
     * types.
     */
    private static void put(String key, Object value) {
        PreferenceStore.getInstance().put(key, value);
    }

    @Test
    public void onboardingNextStoresUpdateTimeAndOpensHome() {
        MainActivity main = new AppHost().launch();
        UnitSettingFragment units = (UnitSettingFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.main_container);
        // On first launch the container holds the unit settings in onboarding form, with the
        // toolbar hidden.
        assertEquals(View.GONE, units.getView().findViewById(R.id.toolbar).getVisibility());

        units.getView().findViewById(R.id.tv_next).performClick();
        // The click's follow-up work is posted, so the clock is advanced before checking the
        // stored flag and the fragment swap.
        AppHost.runFor(Duration.ofSeconds(1));

        assertFalse(WeatherUnits.isFirstOpenApp());
        // last_time_update is stored as an Integer and must be positive once onboarding ends.
        assertTrue(PreferenceStore.getInstance().get("last_time_update", Integer.class, 0) > 0);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment2);
    }

    @Test
    public void switchingTemperatureOrSpeedRedrawsHome() {
        // Marks onboarding done, so launch goes straight to HomeFragment2.
        AppHost.finishOnboarding();
        MainActivity main = new AppHost().launch();
        HomeFragment2 home = (HomeFragment2) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        TextView temperature = home.getView().findViewById(R.id.tv_temperature);
        TextView wind = home.getView().findViewById(R.id.tv_wind);
        // Weather arrives asynchronously from the stub, so the test polls until the temperature
        // view has text before recording the Celsius and km/h strings.
        LocationsTest.waitUntil(() -> temperature.getText().length() > 0);
        String celsius = temperature.getText().toString();
        String kmh = wind.getText().toString();

        // The drawer entry opens the same settings fragment in settings form: toolbar shown, next
        // button hidden.
        main.findViewById(R.id.tv_drawer_units).performClick();
        AppHost.runFor(Duration.ofSeconds(1));
        View units = main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        assertEquals(View.VISIBLE, units.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, units.findViewById(R.id.tv_next).getVisibility());
        // Child 1 of each switch is its second option; for temperature its text_view label is the
        // unit suffix checked below.
        View fahrenheit = ((ViewGroup) units.findViewById(R.id.switch_temperature)).getChildAt(1);
        fahrenheit.performClick();
        ((ViewGroup) units.findViewById(R.id.switch_speed)).getChildAt(1).performClick();
        AppHost.runFor(Duration.ofMillis(500));

        // The TextViews captured before opening settings are read again, which shows the home view
        // was redrawn in place, not recreated.
        assertNotEquals(celsius, temperature.getText().toString());
        assertTrue(temperature.getText().toString().endsWith(
                ((TextView) fahrenheit.findViewById(R.id.text_view)).getText().toString()));
        assertNotEquals(kmh, wind.getText().toString());
        assertTrue(wind.getText().toString().contains(" mph"));
    }

    @Test
    public void weatherUnitsFollowTheStoredUnit() {
        Context context = AppHost.app();
        // Temperature: a true flag (the default) passes the value through, false converts it.
        assertEquals("20", WeatherUnits.formatTemperatureNumber(20.7));
        assertEquals("20°C", WeatherUnits.formatTemperatureWithUnit(20, context));
        put("is_temperature_f", false);
        // With the flag false, 20 becomes 20 × 9 / 5 + 32 = 68.
        assertEquals("68", WeatherUnits.formatTemperatureNumber(20));
        assertEquals("68°F", WeatherUnits.formatTemperatureWithUnit(20, context));
        assertEquals("68" + context.getString(R.string._do), WeatherUnits.formatTemperature(20, context));
        // Speed: default km/h; mph converts.
        assertEquals("10 km/h", WeatherUnits.formatSpeed(10));
        put("unit_speed", 1);
        // Unit 1 is mph: 10 km/h × 0.621 ≈ 6.2, shown as 6.
        assertEquals("6 mph", WeatherUnits.formatSpeed(10));
        put("unit_speed", 3);
        // Unit 3 is m/s: 36 / 3.6 = 10.
        assertEquals("10 m/s", WeatherUnits.formatSpeedText(36));
        // Pressure
        CurrentConditions conditions = new CurrentConditions();
        conditions.pressure = 1013;
        assertEquals("1013 mb", WeatherUnits.formatPressure(conditions));
        put("value_pressure", 1);
        // Unit 1 is inHg: 1013 × 0.0295 ≈ 29.9, truncated to 29.
        assertEquals("29 inHg", WeatherUnits.formatPressure(conditions));
        put("value_pressure", 3);
        // Unit 3 is bar: 1013 / 1000 = 1.013, shown as 1.
        assertEquals("1 bar", WeatherUnits.formatPressure(conditions));
        // Distance
        assertEquals("10 km", WeatherUnits.formatDistance(10));
        put("unit_distance", 1);
        // Miles keep one decimal: 10 × 0.621 ≈ 6.2.
        assertEquals("6.2 mi", WeatherUnits.formatDistance(10));
        // Precipitation: formatting defaults to mm, as the setting does; the value is read as inches.
        assertEquals("12.7 mm", WeatherUnits.formatPrecipitation(0.5));
        put("unit_precipitation", 1);
        assertEquals("0.5 in", WeatherUnits.formatPrecipitation(0.5));
    }

    @Test
    public void timeFormatPicksTwelveOrTwentyFourHours() {
        Calendar calendar = Calendar.getInstance();
        // set leaves the current milliseconds in place, which only affects sub-second precision,
        // not the hours and minutes checked.
        calendar.set(2024, Calendar.MARCH, 5, 13, 5, 0);
        long epoch = calendar.getTimeInMillis();
        // Without the key the format is 24-hour; 0 switches to a zero-padded 12-hour clock with an
        // AM/PM marker.
        assertEquals("13:05", WeatherUnits.formatTime(epoch));
        put("unit_time_format", 0);
        assertEquals("01:05 PM", WeatherUnits.formatTime(epoch));
    }
}
