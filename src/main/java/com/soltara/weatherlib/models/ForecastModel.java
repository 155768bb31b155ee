package com.soltara.weatherlib.models;

/**
 * Another name of HourlyForecast.
 */
public class ForecastModel extends HourlyForecast {
}
