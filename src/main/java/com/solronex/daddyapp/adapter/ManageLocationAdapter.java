/*
 * Lists saved LocationModel entries by name, colouring the selected one, and sends row taps and
 * delete taps to the listener. Positions come from getAdapterPosition when the click happens, and
 * the delete callback also carries the row's key.
 */
package com.solronex.daddyapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.liteweather.theweather.R;

import com.soltara.weatherlib.models.LocationModel;

import java.util.List;

/**
 * Saved locations of ManageLocationFragment, home first. A tap reports the row's tab; the delete
 * button reports the row's key and tab, with -1 for home, which cannot be deleted.
 */
public final class ManageLocationAdapter extends RecyclerView.Adapter<ManageLocationAdapter.ViewHolder> {

    public interface Listener {
        void onTabSelected(int position);

        void confirmDelete(String key, int tabIndex);
    }

    private final Context context;
    private final Listener listener;
    private final List<LocationModel> locations;

    public ManageLocationAdapter(Context context, Listener listener, int currentTab, List<LocationModel> locations) {
        this.context = context;
        this.listener = listener;
        this.locations = locations;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_manage_location, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LocationModel location = locations.get(position);
        // The home row is recognised by its key "home", not by its position.
        boolean isHome = "home".equals(location.key);
        holder.name.setText(location.name);
        // The selected flag comes from the model, so the highlight changes only when the models
        // change and the rows are rebound.
        holder.name.setTextColor(ContextCompat.getColor(context,
                location.selected ? R.color.location_selected_text : R.color.location_text));
        // The position is read at click time rather than taken from the bind, so a row reports
        // where it is now after items are inserted or removed.
        holder.itemView.setOnClickListener(v -> listener.onTabSelected(holder.getAdapterPosition()));
        // location is captured when the row is bound, so the key reported is the one the row was
        // last bound with.
        holder.delete.setOnClickListener(v -> listener.confirmDelete(location.key, isHome ? -1 : holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView delete;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_location_name);
            delete = itemView.findViewById(R.id.tv_delete);
        }
    }
}
