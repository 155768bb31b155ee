package com.soltara.weatherlib.models;

/**
 * Another name of HourlyForecast.
 */
public class WeatherModel extends HourlyForecast {
}
