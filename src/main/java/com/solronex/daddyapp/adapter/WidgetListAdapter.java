/*
 * Fills the widgets screen with either widget or notification-style choices, depending on the type
 * passed in. TYPE_WIDGET uses the widget previews and names, and any other type uses
 * NotificationHelper's previews and the three notification names. The row at selectedPosition gets
 * the accent background, and a tap sends the row's position, the type and the preview to the
 * listener, which decides what happens next.
 */
package com.solronex.daddyapp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.liteweather.theweather.R;

import com.solronex.daddyapp.fragment.WidgetSelectFragment;
import com.solronex.daddyapp.helper.NotificationHelper;

/**
 * The choices of the widgets screen: the seven widgets (in WidgetSelectFragment's widgetClasses
 * order) or the notification styles, each a preview and a name; the selected one is marked.
 */
public class WidgetListAdapter extends RecyclerView.Adapter<WidgetListAdapter.Holder> {
    /**
     * WIDGET_PREVIEWS and WIDGET_NAMES are read at the same index, so they must hold matching
     * entries in the same order.
     */
    public static final int[] WIDGET_PREVIEWS = {
            R.drawable.preview_widget_4x1, R.drawable.preview_widget_4x2, R.drawable.preview_widget_daily4x1,
            R.drawable.preview_widget_hourly4x1, R.drawable.preview_widget_4x4, R.drawable.preview_widget_bg14x2,
            R.drawable.preview_widget_bg4x2};
    public static final int[] WIDGET_NAMES = {
            R.string.widget_4x1, R.string.widget_4x2, R.string.widget_daily4x1, R.string.widget_hourly4x1,
            R.string.widget_4x4, R.string.widget_bg14x2, R.string.widget_bg4x2};
    /**
     * These names are read at the positions of NotificationHelper.STYLE_PREVIEWS, whose length
     * sets the row count, so that array must not be longer than these three names.
     */
    private static final int[] NOTIFICATION_NAMES = {
            R.string.notification_style_1, R.string.notification_style_2, R.string.notification_style_3};

    /**
     * Only the constructor or the caller sets this field, and a tap does not change it, so the
     * highlight moves only after it is updated and the adapter is notified.
     */
    public int selectedPosition;
    private final Context context;
    private final WidgetSelectListener listener;
    private final int type;

    public WidgetListAdapter(Context context, WidgetSelectListener listener, int type, int selectedPosition) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.selectedPosition = selectedPosition;
    }

    private int[] previews() {
        return type == WidgetSelectFragment.TYPE_WIDGET ? WIDGET_PREVIEWS : NotificationHelper.STYLE_PREVIEWS;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_widget_select, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The preview is read once per bind and captured for the click, so the listener gets the
        // same drawable the row shows.
        int preview = previews()[position];
        holder.ivPreview.setImageResource(preview);
        holder.tvName.setText(type == WidgetSelectFragment.TYPE_WIDGET ? WIDGET_NAMES[position] : NOTIFICATION_NAMES[position]);
        holder.itemView.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.colorAccent) : Color.TRANSPARENT);
        // The third value is the preview, which the notification preview sheet shows.
        holder.itemView.setOnClickListener(v -> listener.onWidgetSelected(holder.getAdapterPosition(), type, preview));
    }

    @Override
    public int getItemCount() {
        return previews().length;
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final ImageView ivPreview;
        final TextView tvName;

        Holder(View itemView) {
            super(itemView);
            ivPreview = itemView.findViewById(R.id.iv_preview);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface WidgetSelectListener {
        void onWidgetSelected(int position, int type, int previewResId);
    }
}
