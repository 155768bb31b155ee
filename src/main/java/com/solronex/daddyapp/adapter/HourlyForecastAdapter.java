/*
 * Binds HourlyForecast entries to rows of the hourly layout: the time in the given zone, an icon
 * for day or night, the temperature through WeatherUnits and the chance of rain as a percentage.
 * The clock format is read from WeatherUnits on every bind, so a changed setting shows once the
 * rows are rebound.
 */
package com.solronex.daddyapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.liteweather.theweather.R;

import com.soltara.weatherlib.models.HourlyForecast;
import com.soltara.weatherlib.util.WeatherUtils;
import com.solronex.daddyapp.helper.IconResolver;
import com.solronex.daddyapp.helper.WeatherUnits;

import java.util.List;

/**
 * Hourly forecast rows: hour in the location's time zone, icon, temperature and chance of rain,
 * in the chosen units.
 */
public final class HourlyForecastAdapter extends RecyclerView.Adapter<HourlyForecastAdapter.ViewHolder> {
    private final List<HourlyForecast> items;
    private final Context context;
    private final String timeZone;

    public HourlyForecastAdapter(List<HourlyForecast> items, Context context, String timeZone) {
        this.items = items;
        this.context = context;
        this.timeZone = timeZone;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hourly_forecast, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HourlyForecast item = items.get(position);
        // A getTimeFormat of 1 picks the 24-hour pattern, for example 14:30. Any other value picks
        // the 12-hour pattern with an am/pm marker, for example 02:30 PM.
        String pattern = WeatherUnits.getTimeFormat() == 1 ? "HH:mm" : "hh:mm a";
        // epochDateTime is formatted in the location's zone, not the device's.
        holder.time.setText(WeatherUtils.formatEpoch(timeZone, item.epochDateTime, pattern));
        // isDaylight picks the day or night form of the same weather icon.
        holder.icon.setImageResource(IconResolver.getIconResourceId(context, item.weatherIcon, item.isDaylight));
        holder.temperature.setText(WeatherUnits.formatTemperature(item.temperature, context));
        // The probability is shown as stored with a percent sign after it, so 40 becomes "40%".
        holder.precipitation.setText(item.precipitationProbability + "%");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView time;
        final ImageView icon;
        final TextView temperature;
        final TextView precipitation;

        ViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.tv_time);
            icon = itemView.findViewById(R.id.iv_weather);
            temperature = itemView.findViewById(R.id.tv_temperature);
            precipitation = itemView.findViewById(R.id.tv_precipitation);
        }
    }
}
