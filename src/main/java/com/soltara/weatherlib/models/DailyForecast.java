/*
 * Plain holder for one day, filled field by field by ForecastLoader from a DailyForecasts entry.
 */
package com.soltara.weatherlib.models;

/**
 * One day of a forecast, metric values. HourlyItem and BackgroundModel are the same item.
 */
public class DailyForecast {
    public String date;
    public long epochDate;
    public double minTemperature;
    public double maxTemperature;
    public int dayIcon;
    public String dayIconPhrase;
    public int nightIcon;
    public String nightIconPhrase;
}
