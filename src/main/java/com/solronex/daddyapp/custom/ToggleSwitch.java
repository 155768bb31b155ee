/*
 * Builds one ToggleSwitchHolder per label, laid side by side with equal weight, and keeps
 * checkedPosition as the one checked index. refreshItems repaints each item's selected state,
 * background and text colour from that index. Labels from the layout attribute go through
 * setLabels too, so both ways of setting labels build the items the same way. Only taps call the
 * listener, and setCheckedTogglePosition changes the check without calling it.
 */
package com.solronex.daddyapp.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import cc.liteweather.theweather.R;

import com.solronex.daddyapp.custom.toggle.ToggleSwitchHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A row of labelled items of which exactly one is checked. The labels come from the
 * toggleLabels attribute of the layout or from setLabels; tapping an item checks it and tells the
 * listener.
 */
public class ToggleSwitch extends LinearLayout {

    public interface OnToggleSwitchChangeListener {
        void onToggleSwitchChangeListener(int position, boolean isChecked);
    }

    private final List<ToggleSwitchHolder> items = new ArrayList<>();
    /**
     * Starts at 0, so the first item is checked until told otherwise. setLabels does not reset it,
     * so an index past the new labels leaves no item checked.
     */
    private int checkedPosition = 0;
    private OnToggleSwitchChangeListener listener;

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleSwitch);
        CharSequence[] labels = a.getTextArray(R.styleable.ToggleSwitch_toggleLabels);
        // The TypedArray is recycled as soon as the labels are read, before any view is built.
        a.recycle();
        if (labels != null) {
            List<String> list = new ArrayList<>();
            for (CharSequence label : labels) {
                list.add(label.toString());
            }
            setLabels(list);
        }
    }

    public void setLabels(List<String> labels) {
        // Old child views and holders are removed together, so items and the child views stay in
        // step with the labels.
        removeAllViews();
        items.clear();
        for (int i = 0; i < labels.size(); i++) {
            ToggleSwitchHolder holder = new ToggleSwitchHolder(getContext());
            holder.getTextView().setText(labels.get(i));
            // The last item hides its separator, so none follows the final label.
            if (i == labels.size() - 1) {
                holder.hideSeparator();
            } else {
                holder.showSeparator();
            }
            // The index is copied into a final local so that each click lambda keeps its own
            // value.
            final int position = i;
            holder.getRootView().setOnClickListener(v -> onItemClicked(position));
            // A width of 0 with weight 1 splits the row evenly among the items.
            addView(holder.getRootView(), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            items.add(holder);
        }
        refreshItems();
    }

    public void setCheckedTogglePosition(int position) {
        checkedPosition = position;
        refreshItems();
    }

    public void setOnToggleSwitchChangeListener(OnToggleSwitchChangeListener listener) {
        this.listener = listener;
    }

    private void onItemClicked(int position) {
        // A tap on the item that is already checked does nothing and does not call the listener.
        if (position == checkedPosition) {
            return;
        }
        setCheckedTogglePosition(position);
        if (listener != null) {
            // isChecked is always true here, because only a newly checked item is reported.
            listener.onToggleSwitchChangeListener(position, true);
        }
    }

    private void refreshItems() {
        for (int i = 0; i < items.size(); i++) {
            boolean checked = i == checkedPosition;
            View root = items.get(i).getRootView();
            root.setSelected(checked);
            root.setBackgroundColor(ContextCompat.getColor(getContext(),
                    checked ? R.color.toggle_checked_background : R.color.toggle_unchecked_background));
            items.get(i).getTextView().setTextColor(ContextCompat.getColor(getContext(),
                    checked ? R.color.toggle_checked_text : R.color.toggle_unchecked_text));
        }
    }
}
