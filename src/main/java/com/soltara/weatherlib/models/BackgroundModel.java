package com.soltara.weatherlib.models;

/**
 * Another name of DailyForecast.
 */
public class BackgroundModel extends DailyForecast {
}
