/*
 * Plain holder filled by CurrentConditionsLoader; the doubles come from
 * WeatherUtils.parseMetricValue and the ints straight from the JSON.
 */
package com.soltara.weatherlib.models;

/**
 * Current conditions of a place, metric values.
 */
public class CurrentConditions {
    public int weatherIcon;
    public String weatherText;
    public double temperature;
    public int relativeHumidity;
    public double dewPoint;
    public double windSpeed;
    public int cloudCover;
    public double pressure;
    public double pastMinimum;
    public double pastMaximum;
}
