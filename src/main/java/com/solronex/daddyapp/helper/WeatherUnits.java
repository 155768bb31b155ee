/*
 * Converts raw weather values into display strings, reading unit choices from the PreferenceStore
 * singleton on every call. Temperatures arrive in Celsius, speeds in the rate-1 unit, pressure in
 * millibars and precipitation in inches. Each formatter picks a rate and a label from parallel
 * arrays indexed by the stored unit id. Results are truncated to whole numbers, except distance
 * and precipitation, which keep one decimal through a shared DecimalFormat. Time strings use a 12-
 * or 24-hour pattern chosen from the stored time-format preference.
 */
package com.solronex.daddyapp.helper;

import android.content.Context;

import cc.liteweather.theweather.R;

import com.soltara.weatherlib.models.CurrentConditions;
import com.soltara.weatherlib.util.WeatherUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class WeatherUnits {

    /**
     * The pattern keeps at most one fractional digit and drops a trailing zero, so 6.0 prints as
     * 6.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#.#");

    public static String formatTemperatureNumber(double celsius) {
        boolean isCelsius = PreferenceStore.getInstance()
                .get("is_temperature_f", Boolean.class, true);
        // A true preference (the default) keeps Celsius; otherwise 20 °C becomes 20*1.8+32 = 68.
        // The int cast truncates toward zero, so 21.6 shows as 21.
        int temp = (int) (isCelsius ? celsius : (celsius * 1.8 + 32));
        return String.valueOf(temp);
    }

    public static String formatTemperature(double celsius, Context context) {
        boolean isCelsius = PreferenceStore.getInstance()
                .get("is_temperature_f", Boolean.class, true);
        int temp = (int) (isCelsius ? celsius : (celsius * 1.8 + 32));
        return temp + context.getString(R.string._do);
    }

    public static String formatSpeed(double speed) {
        String[] unitRes = {"kph", "mph", "km/h", "m/s", "knots", "ft/s"};
        // Indexes 0 and 2 both have rate 1, so input is taken as km/h; unit 3 turns 36 into 10
        // m/s. A stored id outside 0..5 throws ArrayIndexOutOfBoundsException.
        float[] speedRates = {1f, 0.6213712f, 1f, 0.2777778f, 0.5399568f, 0.9113444f};
        int unitId = PreferenceStore.getInstance().get("unit_speed", Integer.class, 2);

        double result = speedRates[unitId] * speed;
        return ((int) result) + " " + unitRes[unitId];
    }

    /**
     * Gives the same text as formatSpeed for the same input and preference.
     */
    public static String formatSpeedText(double speed) {
        String[] unitRes = {"kph", "mph", "km/h", "m/s", "knots", "ft/s"};
        float[] speedRates = {1f, 0.6213712f, 1f, 0.2777778f, 0.5399568f, 0.9113444f};
        int unitId = PreferenceStore.getInstance().get("unit_speed", Integer.class, 2);

        double result = speedRates[unitId] * speed;
        return ((int) result) + " " + unitRes[unitId];
    }

    public static String formatTemperatureWithUnit(double celsius, Context context) {
        boolean isCelsius = PreferenceStore.getInstance()
                .get("is_temperature_f", Boolean.class, true);
        int temp = (int) (isCelsius ? celsius : (celsius * 1.8 + 32));
        String[] units = {context.getString(R.string._doC), context.getString(R.string._doF)};
        String unit = isCelsius ? units[0] : units[1];
        return temp + unit;
    }

    public static boolean isCelsius() {
        return PreferenceStore.getInstance().get("is_temperature_f", Boolean.class, true);
    }

    public static String getTemperatureUnitLabel(Context context) {
        boolean isCelsius = PreferenceStore.getInstance().get("is_temperature_f", Boolean.class, true);
        return context.getString(isCelsius ? R.string._doC : R.string._doF);
    }

    private static String formatTimeWithPattern(long epoch, String pattern12h, String pattern24h) {
        int formatPref = PreferenceStore.getInstance().get("unit_time_format", Integer.class, 1);
        // Only value 0 selects the 12-hour pattern; any other stored value, including the default
        // 1, gives HH:mm.
        String format = formatPref == 0 ? pattern12h : pattern24h;
        return new SimpleDateFormat(format, Locale.getDefault()).format(epoch);
    }

    public static String formatTime(long epoch) {
        return formatTimeWithPattern(epoch, "hh:mm a", "HH:mm");
    }

    // epoch is in seconds
    private static String formatTimeInZone(String timeZone, long epoch) {
        int formatPref = PreferenceStore.getInstance().get("unit_time_format", Integer.class, 1);
        // Here only value 1 gives 24-hour time, so stored values other than 0 and 1 map the
        // opposite way to formatTimeWithPattern.
        String format = formatPref == 1 ? "HH:mm" : "hh:mm a";
        // The seconds value is scaled to milliseconds before formatting.
        return WeatherUtils.formatEpoch(timeZone, epoch * 1000, format);
    }

    public static int getTimeFormat() {
        return PreferenceStore.getInstance().get("unit_time_format", Integer.class, 1);
    }

    public static String formatPressure(CurrentConditions data) {
        String[] unitRes = {"mb", "inHg", "psi", "bar", "mmHg"};
        float[] pressureRates = {1f, 0.0295301f, 0.0145038f, 0.001f, 0.750062f};
        int unitId = PreferenceStore.getInstance().get("value_pressure", Integer.class, 0);

        // 1013 mb with inHg selected gives 29.91, printed as 29 inHg after truncation.
        double result = pressureRates[unitId] * data.pressure;
        return ((int) result) + " " + unitRes[unitId];
    }

    public static String formatDistance(double distance) {
        String[] unitRes = {"km", "mi"};
        float[] distanceRates = {1f, 0.62137f};
        int unitId = PreferenceStore.getInstance().get("unit_distance", Integer.class, 0);
        // With miles selected, 10 km gives 6.2137, shown as 6.2 mi.
        double result = distanceRates[unitId] * distance;
        return decimalFormat.format(result) + " " + unitRes[unitId];
    }

    public static String formatPrecipitation(double precipitation) {
        String[] unitRes = {"mm", "in"};
        // Index 0 multiplies by 25.4, so the input is in inches: 0.5 becomes 12.7 mm, and inches
        // pass through unchanged.
        float[] precipitationRates = {25.4f, 1f};
        int unitId = PreferenceStore.getInstance().get("unit_precipitation", Integer.class, 0);
        double result = precipitationRates[unitId] * precipitation;
        return decimalFormat.format(result) + " " + unitRes[unitId];
    }

    public static int getPrecipitationUnit() {
        return PreferenceStore.getInstance().get("unit_precipitation", Integer.class, 0);
    }

    public static int getDistanceUnit() {
        return PreferenceStore.getInstance().get("unit_distance", Integer.class, 0);
    }

    public static int getPressureUnit() {
        return PreferenceStore.getInstance().get("value_pressure", Integer.class, 0);
    }

    public static int getSpeedUnit() {
        return PreferenceStore.getInstance().get("unit_speed", Integer.class, 2);
    }

    public static boolean isVibrateEnabled() {
        // The key contains spaces and must exactly match the key under which this setting is
        // stored.
        return PreferenceStore.getInstance().get("is_vibrate when prompted", Boolean.class, true);
    }

    public static boolean isSoundNotificationEnabled() {
        return PreferenceStore.getInstance().get("is_sound_notification", Boolean.class, true);
    }

    public static boolean isFirstOpenApp() {
        return PreferenceStore.getInstance().get("is_first_open_app", Boolean.class, true);
    }

    private static boolean isAfternoon() {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY runs 0 to 23, so this is true from 13:00 through 23:59, and noon counts as
        // false.
        return hour > 12;
    }
}
