package com.soltara.weatherlib.models;

/**
 * Another name of DailyForecast.
 */
public class HourlyItem extends DailyForecast {
}
