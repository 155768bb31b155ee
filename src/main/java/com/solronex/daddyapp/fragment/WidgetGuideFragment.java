/*
 * Reads the widget index stored under "type_widget", then fills the preview image, the widget's
 * name and the guide text. The guide text receives the app name and the widget name as format
 * arguments. The toolbar's back arrow pops the fragment back stack instead of the default
 * navigation.
 */
package com.solronex.daddyapp.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import cc.liteweather.theweather.R;

import com.solronex.daddyapp.adapter.WidgetListAdapter;
import com.solronex.daddyapp.helper.PreferenceStore;

/**
 * Explains how to put the widget stored under "type_widget" on the home screen by hand, for
 * launchers that cannot pin it.
 */
public final class WidgetGuideFragment extends ToolbarFragment {

    public static WidgetGuideFragment newInstance() {
        WidgetGuideFragment fragment = new WidgetGuideFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_widget_guide;
    }

    @Override
    public void styleToolbar(Toolbar toolbar) {
        super.styleToolbar(toolbar);
        // Replaces the navigation action set by super.styleToolbar with a back-stack pop.
        toolbar.setNavigationOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());
    }

    @Override
    public void setupContent() {
        // Defaults to 0 when nothing is stored, which shows the first widget.
        int widget = PreferenceStore.getInstance().get("type_widget", Integer.class, 0);
        // The same index selects from WIDGET_NAMES and WIDGET_PREVIEWS, so it must be in range for
        // both arrays.
        String name = getString(WidgetListAdapter.WIDGET_NAMES[widget]);
        ((ImageView) findViewById2(R.id.iv_preview)).setImageResource(WidgetListAdapter.WIDGET_PREVIEWS[widget]);
        ((TextView) findViewById2(R.id.tv_name)).setText(name);
        ((TextView) findViewById2(R.id.tv_guide)).setText(getString(R.string.widget_guide_steps, getString(R.string.app_name), name));
    }
}
