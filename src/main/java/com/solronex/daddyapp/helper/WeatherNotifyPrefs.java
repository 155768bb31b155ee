/*
 * Reads notification toggles and thresholds from PreferenceStore and decides from hourly forecasts
 * whether to send umbrella, coat, high-temperature and low-temperature alerts. Each shouldNotify
 * method returns false when its toggle is off; otherwise it returns true if any of the first five
 * forecasts reaches its threshold, with the comparison inclusive. Forecast lists need at least
 * five entries, since indices 0 to 4 are read directly.
 */
package com.solronex.daddyapp.helper;

import com.soltara.weatherlib.models.HourlyForecast;

import java.util.List;

public final class WeatherNotifyPrefs {

    /**
     * This toggle and every toggle below default to true when the key was never written.
     */
    public static boolean isPrepareNotificationShown(){
        return PreferenceStore.getInstance().get("is_show_prepare_your_day", Boolean.class,true);
    }

    // Same setting as the ongoing weather notification in WeatherService.
    public static boolean isWeatherNotifyEnabled(){
        return PreferenceStore.getInstance().get("data_is_show_notification", Boolean.class,true);
    }



    /**
     * With the default limit of 50, probabilities 10, 20, 50, 0 and 0 notify, because 50 >= 50.
     */
    public static boolean shouldNotifyUmbrella(List<HourlyForecast> forecasts){
        if(!isUmbrellaNotifyEnabled()) return false;

        int precipitationLimit = PreferenceStore.getInstance().get("value_notify_umbrella", Integer.class, 50);
        boolean shouldNotify=false;

        for (int i = 0; i < 5; i++) {
            if(forecasts.get(i).precipitationProbability>=precipitationLimit){
                shouldNotify=true;
            }
        }
        return shouldNotify;
    }

    /**
     * Starts from the limit and raises it to any larger probability among the first five, so the
     * result is never below the limit: with limit 50, values 30, 80, 60, 0 and 0 give 80, and
     * values all under 50 give 50. The umbrella toggle is not consulted.
     */
    public static int getMaxPrecipitation(List<HourlyForecast> forecasts){
        int precipitationLimit = PreferenceStore.getInstance().get("value_notify_umbrella", Integer.class, 50);
        int maxPrec=precipitationLimit;

        for (int i = 0; i < 5; i++) {
            if(forecasts.get(i).precipitationProbability>=precipitationLimit){
                if(forecasts.get(i).precipitationProbability>maxPrec){
                    maxPrec=forecasts.get(i).precipitationProbability;
                }
            }
        }
        return maxPrec;
    }

    public static boolean isUmbrellaNotifyEnabled(){
        return PreferenceStore.getInstance().get("state_notify_umbrella", Boolean.class,true);
    }

    public static boolean isCoatNotifyEnabled(){
        return PreferenceStore.getInstance().get("state_notify_coat", Boolean.class,true);
    }

    public static boolean shouldNotifyCoat(List<HourlyForecast> forecasts){
        // When the "is_temperature_f" flag is true, forecast temperatures are compared directly
        // with value_notify_coat_c; otherwise each is converted with (int)(t * 1.8) + 32 and
        // compared with value_notify_coat_f.
        boolean isTempC = PreferenceStore.getInstance().get("is_temperature_f", Boolean.class, true);
        if(!isCoatNotifyEnabled()) return false;

        int temperatureLimit;
        if(isTempC)  {
            temperatureLimit = PreferenceStore.getInstance().get("value_notify_coat_c", Integer.class, 16);
        }else {
            temperatureLimit = PreferenceStore.getInstance().get("value_notify_coat_f", Integer.class, 60);

        }
        boolean shouldNotify=false;

        if(isTempC) {
            for (int i = 0; i < 5; i++) {
                if (forecasts.get(i).temperature <= temperatureLimit) {
                    shouldNotify = true;
                }
            }
        }else {
            for (int i = 0; i < 5; i++) {
                // The cast truncates before 32 is added: 15 gives (int)27.0 = 27 and then 59,
                // which is at or below the default 60 and notifies.
                if ((int) (forecasts.get(i).temperature * 1.8) + 32 <= temperatureLimit) {
                    shouldNotify = true;
                }
            }
        }
        return shouldNotify;
    }

    public static boolean isHighTempNotifyEnabled(){
        return PreferenceStore.getInstance().get("state_notify_high_temperature", Boolean.class,true);
    }

    /**
     * Default limits are 35, or 95 on the Fahrenheit path; comparison is inclusive (>=).
     */
    public static boolean shouldNotifyHighTemp(List<HourlyForecast> forecasts){
        // Uses the same unit choice as the coat check, reading value_notify_high_temperature or
        // value_notify_high_temperature_f.
        boolean isTempC = PreferenceStore.getInstance().get("is_temperature_f", Boolean.class, true);
        if(!isHighTempNotifyEnabled()) return false;

        int temperatureLimit;
        if(isTempC)  {
            temperatureLimit = PreferenceStore.getInstance().get("value_notify_high_temperature", Integer.class, 35);
        }else {
            temperatureLimit = PreferenceStore.getInstance().get("value_notify_high_temperature_f", Integer.class, 95);
        }
        boolean shouldNotify=false;

        if(isTempC) {
            for (int i = 0; i < 5; i++) {
                if (forecasts.get(i).temperature >= temperatureLimit) {
                    shouldNotify = true;
                }
            }
        }else {
            for (int i = 0; i < 5; i++) {
                // For example, 35 converts to (int)63.0 + 32 = 95, which meets the default of 95.
                if ((int) (forecasts.get(i).temperature * 1.8) + 32 >= temperatureLimit) {
                    shouldNotify = true;
                }
            }
        }
        return shouldNotify;
    }


    public static boolean isLowTempNotifyEnabled(){
        return PreferenceStore.getInstance().get("state_notify_low_temperature", Boolean.class,true);
    }

    /**
     * Flags any forecast at or below the limit; the defaults are 0 on the direct path and 32 on
     * the converted path.
     */
    public static boolean shouldNotifyLowTemp(List<HourlyForecast> forecasts){
        boolean isTempC = PreferenceStore.getInstance().get("is_temperature_f", Boolean.class, true);
        if(!isLowTempNotifyEnabled()) return false;

        int temperatureLimit;
        if(isTempC)  {
            temperatureLimit = PreferenceStore.getInstance().get("value_notify_low_temperature", Integer.class, 0);
        }else {
            temperatureLimit = PreferenceStore.getInstance().get("value_notify_low_temperature_f", Integer.class, 32);
        }

        boolean shouldNotify=false;

        if(isTempC) {
            for (int i = 0; i < 5; i++) {
                if (forecasts.get(i).temperature <= temperatureLimit) {
                    shouldNotify = true;
                }
            }
        }else {
            for (int i = 0; i < 5; i++) {
                // Truncation is toward zero, so negative values round up: -1 gives (int)-1.8 = -1
                // and then 31, which is below 32 and notifies.
                if ((int) (forecasts.get(i).temperature * 1.8) + 32 <= temperatureLimit) {
                    shouldNotify = true;
                }
            }
        }
        return shouldNotify;
    }








}
