/*
 * Shows each search result's name in a row of the search item layout and passes the whole
 * LocationModel of a tapped row to the listener. The list is kept by reference, so the caller can
 * refill it and notify the adapter to show new results.
 */
package com.solronex.daddyapp.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.liteweather.theweather.R;

import com.soltara.weatherlib.models.LocationModel;

import java.util.List;

/**
 * Search results of SearchLocationFragment: one row per place; a tap reports the place.
 */
public final class SearchLocationAdapter extends RecyclerView.Adapter<SearchLocationAdapter.ViewHolder> {

    public interface Listener {
        void onLocationSelected(LocationModel locationModel);
    }

    private final List<LocationModel> locations;
    private final Listener listener;

    public SearchLocationAdapter(List<LocationModel> locations, Listener listener) {
        this.locations = locations;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the parent's context but not attached (false), because
        // RecyclerView attaches it later.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_location, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The model is captured by the click lambda, so a tap reports the object the row was bound
        // with, even if positions shift before the next rebind.
        final LocationModel location = locations.get(position);
        holder.name.setText(location.name);
        holder.itemView.setOnClickListener(v -> listener.onLocationSelected(location));
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_location_name);
        }
    }
}
