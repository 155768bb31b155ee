/*
 * Plain holder for one hour, filled by HourlyForecastParser.parse from one element of the hourly
 * array.
 */
package com.soltara.weatherlib.models;

/**
 * One hour of a forecast, metric values. WeatherModel and ForecastModel are the same item.
 */
public class HourlyForecast {
    public long epochDateTime;
    public int weatherIcon;
    public boolean isDaylight;
    public double temperature;
    public int precipitationProbability;
}
