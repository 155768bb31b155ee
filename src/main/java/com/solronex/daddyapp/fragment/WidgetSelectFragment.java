/*
 * Shows a two-column grid of widget or notification styles, chosen by the type argument, and acts
 * on the item the user picks. For widgets on Android O and later it asks the system to pin the
 * matching provider class. Otherwise, or when the manufacturer check fails, it saves the position
 * and opens the guide fragment. For notifications, MainActivity shows a preview whose callback
 * saves the choice and tells WeatherService to update the notification. The grid starts with the
 * saved position for the active type selected.
 */
package com.solronex.daddyapp.fragment;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import cc.liteweather.theweather.R;

import com.solronex.daddyapp.adapter.WidgetListAdapter;
import com.solronex.daddyapp.activity.MainActivity;
import com.solronex.daddyapp.custom.GridSpacingDecoration;
import com.solronex.daddyapp.helper.DebugLog;
import com.solronex.daddyapp.helper.MyApplication;
import com.solronex.daddyapp.helper.PreferenceStore;
import com.solronex.daddyapp.service.WeatherService;
import com.solronex.daddyapp.widget.WeatherWidget4x1;
import com.solronex.daddyapp.widget.WeatherWidget4x2;
import com.solronex.daddyapp.widget.WeatherWidget4x4;
import com.solronex.daddyapp.widget.WeatherWidgetDaily4x1;
import com.solronex.daddyapp.widget.WeatherWidgetHourly4x1;
import com.solronex.daddyapp.widget.WidgetBg14x2;
import com.solronex.daddyapp.widget.WidgetBg4x2;

public final class WidgetSelectFragment extends ToolbarFragment implements WidgetListAdapter.WidgetSelectListener {
    /**
     * Values of the type argument; they equal the tab indexes used by WeatherTabsFragment.
     */
    public static final int TYPE_WIDGET = 0;
    public static final int TYPE_NOTIFICATION = 1;

    private RecyclerView recyclerView;

    private WidgetListAdapter adapter;

    private int type = TYPE_WIDGET;

    private int widgetType = 0;

    private int notificationType = 0;

    /**
     * A grid position indexes this array directly in requestPinWidget, so a position of 7 or more
     * throws ArrayIndexOutOfBoundsException.
     */
    private Class<?>[] widgetClasses = new Class<?>[]{
            WeatherWidget4x1.class,
            WeatherWidget4x2.class,
            WeatherWidgetDaily4x1.class,
            WeatherWidgetHourly4x1.class,
            WeatherWidget4x4.class,
            WidgetBg14x2.class,
            WidgetBg4x2.class};

    /**
     * The type is passed in the arguments bundle, so it survives the fragment being recreated and
     * is read back in setupContent.
     */
    public static WidgetSelectFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type_create_widget_notification", type);
        WidgetSelectFragment fragment = new WidgetSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Marks the first argument as the selected item, saves it as current_notification and starts
     * WeatherService with action_change_notification. onWidgetSelected passes the grid position
     * first.
     */
    private void setNotificationType(int type, int position) {
        adapter.selectedPosition = type;
        adapter.notifyDataSetChanged();
        PreferenceStore.getInstance().put("current_notification", type);
        adapter.notifyDataSetChanged();
        requireContext().startService(new Intent(getContext(), WeatherService.class)
                .setAction("action_change_notification"));
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void requestPinWidget(int pos) {
        // Fetches its own AppWidgetManager, so it does not depend on the instance checked in
        // onWidgetSelected.
        AppWidgetManager appWidgetManager = requireContext().getSystemService(AppWidgetManager.class);
        ComponentName myProvider = new ComponentName(requireContext(), widgetClasses[pos]);
        if (appWidgetManager.isRequestPinAppWidgetSupported()) {
            // With no callback intent, nothing reports back when the user accepts; the logged
            // value only says whether the request was sent.
            PendingIntent pinnedWidgetCallbackIntent = null;
            DebugLog.log("xxx wwidgetettttttttttttttttttttttt " + appWidgetManager.requestPinAppWidget(myProvider, null, pinnedWidgetCallbackIntent));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_widget;
    }

    @Override
    public void onWidgetSelected(int position, int type, int previewResId) {
        // Every path that does not request a pin saves type_widget before opening the guide
        // fragment, so the choice is stored first.
        if (type == TYPE_WIDGET) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(MyApplication.getAppContext());
                if (appWidgetManager.isRequestPinAppWidgetSupported()) {

                    DebugLog.log("xxx name device " + Build.MANUFACTURER + "___" + Build.MODEL);
                    String manufacturer = Build.MANUFACTURER;
                    // Build.MANUFACTURER is checked for null before the string tests, and a null
                    // value goes straight to the pin request.
                    if (manufacturer == null) {
                        requestPinWidget(position);
                    } else {
                        // Xiaomi devices skip the pin request and open the guide screen instead.
                        if (manufacturer.contains("Xiaomi") || manufacturer.toLowerCase().contains("xiaomi")) {
                            PreferenceStore.getInstance().put("type_widget", position);
                            addFragment(WidgetGuideFragment.newInstance(), 0);
                        } else {
                            requestPinWidget(position);
                        }
                    }
                } else {
                    PreferenceStore.getInstance().put("type_widget", position);
                    addFragment(WidgetGuideFragment.newInstance(), 0);
                }
            } else {
                PreferenceStore.getInstance().put("type_widget", position);
                addFragment(WidgetGuideFragment.newInstance(), 0);
            }
        } else {
            ((MainActivity) requireActivity()).showNotificationPreview(position, previewResId, value -> setNotificationType(position, value));
        }
    }


    @Override
    public void setupContent() {
        // If the key is missing, the type falls back to TYPE_WIDGET.
        type = getArguments().getInt("type_create_widget_notification", TYPE_WIDGET);
        widgetType = PreferenceStore.getInstance().get("type_widget", Integer.class, 0);
        notificationType = PreferenceStore.getInstance().get("current_notification", Integer.class, 0);
        // The adapter's starting selection comes from the saved value for the active type; for
        // example, on the notification tab with current_notification 2, position 2 is passed in.
        adapter = new WidgetListAdapter(getContext(), this, type, type == TYPE_WIDGET ? widgetType : notificationType);
        recyclerView = findViewById(R.id.rv_widget);
        recyclerView.setHasFixedSize(true);
        // Two columns; GridSpacingDecoration adds the spacing between cells.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new GridSpacingDecoration());
    }

    public interface OnValueChangeListener {

        void onChange(int value);
    }
}
