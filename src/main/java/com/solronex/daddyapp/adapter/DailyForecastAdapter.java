/*
 * Binds a list of DailyForecast entries to rows of the daily forecast layout. Each row formats the
 * day with WeatherUtils in the time zone passed in, takes the day icon from IconResolver and
 * formats the temperatures through WeatherUnits. The list is kept by reference, not copied, so the
 * caller's changes appear once this adapter is notified.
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

import com.soltara.weatherlib.models.DailyForecast;
import com.soltara.weatherlib.util.WeatherUtils;
import com.solronex.daddyapp.helper.IconResolver;
import com.solronex.daddyapp.helper.WeatherUnits;

import java.util.List;

/**
 * Daily forecast rows: day in the location's time zone, day icon and phrase, high | low in the
 * chosen unit.
 */
public final class DailyForecastAdapter extends RecyclerView.Adapter<DailyForecastAdapter.ViewHolder> {
    private final List<DailyForecast> items;
    private final Context context;
    private final String timeZone;

    public DailyForecastAdapter(List<DailyForecast> items, Context context, String timeZone) {
        this.items = items;
        this.context = context;
        this.timeZone = timeZone;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's, so the rows take that
        // context's theme.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_daily_forecast, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DailyForecast item = items.get(position);
        // epochDate is formatted in the stored zone, so the weekday shown is the location's, not
        // the device's. The pattern gives a short weekday, day and month, for example "Mon 05/03".
        holder.date.setText(WeatherUtils.formatEpoch(timeZone, item.epochDate, "EEE dd/MM"));
        // true asks for the daytime form of the icon, because daily rows show the day forecast.
        holder.icon.setImageResource(IconResolver.getIconResourceId(context, item.dayIcon, true));
        holder.weather.setText(item.dayIconPhrase);
        // The high comes first and then the low, each in the unit WeatherUnits applies.
        holder.temperature.setText(WeatherUnits.formatTemperature(item.maxTemperature, context)
                + " | " + WeatherUnits.formatTemperature(item.minTemperature, context));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final ImageView icon;
        final TextView weather;
        final TextView temperature;

        ViewHolder(View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.tv_date);
            icon = itemView.findViewById(R.id.iv_weather);
            weather = itemView.findViewById(R.id.tv_weather);
            temperature = itemView.findViewById(R.id.tv_temperature);
        }
    }
}
