/*
 * Inflates one toggle-switch item layout and keeps its root, text view and separator, so callers
 * can set the label and show or hide the divider. hideSeparator uses INVISIBLE, so the separator
 * keeps its space in the layout.
 */
package com.solronex.daddyapp.custom.toggle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.liteweather.theweather.R;

public final class ToggleSwitchHolder {
    private View separator;
    private View rootView;
    private TextView textView;

    public View getRootView() {
        return this.rootView;
    }

    public TextView getTextView() {
        return this.textView;
    }

    private View getSeparator() {
        return this.separator;
    }

    public void showSeparator() {
        this.separator.setVisibility(View.VISIBLE);
    }

    public void hideSeparator() {
        this.separator.setVisibility(View.INVISIBLE);
    }

    private ToggleSwitchHolder(View view) {
        this.rootView = view;
        this.textView = view.findViewById(R.id.text_view);
        this.separator = view.findViewById(R.id.separator);
    }

    public ToggleSwitchHolder(Context context) {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied until the view is added to a parent.
        this(LayoutInflater.from(context).inflate(R.layout.item_widget_toggle_switch, null));
    }

}
