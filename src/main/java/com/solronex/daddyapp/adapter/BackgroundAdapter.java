/*
 * Shows the two fixed background drawables as a list, each row inflating the background item
 * layout and showing one image. A tap calls the listener with no argument, so the listener is not
 * told which background was tapped.
 */
package com.solronex.daddyapp.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.liteweather.theweather.R;

/**
 * The app's backgrounds (day and night) for BackgroundFragment; a tap on one is reported to the
 * listener.
 */
public final class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {

    public interface Listener {
        void onBackgroundSelected();
    }

    /**
     * The item count is this array's length, so adding a drawable here adds a row.
     */
    private static final int[] BACKGROUNDS = {R.drawable.splash, R.drawable.splash_2};

    private final Listener listener;

    public BackgroundAdapter(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_background, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.image.setImageResource(BACKGROUNDS[position]);
        // Each bind replaces the click listener, so a recycled row never keeps an old one.
        holder.itemView.setOnClickListener(v -> listener.onBackgroundSelected());
    }

    @Override
    public int getItemCount() {
        return BACKGROUNDS.length;
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_background);
        }
    }
}
