/*
 * Drives the main weather screen. setupContent wires the toolbar, the drawer entries, the tab
 * listener and a broadcast receiver, then loadTabs builds one tab per stored location and
 * registers a ResultListener per key with the LocationCallback shared by MainActivity. Each result
 * is stored in that key's Page in pages, and only the selected key is redrawn, by showPage, which
 * fills the texts, the hourly adapter and DailyChart. Day icons come in a second step: showPage
 * sets iconsPending, and the chart's draw callback, onChartDrawn, adds them once. setupContent
 * must run before the receiver or callbacks fire, because they use the fields it sets.
 */
package com.solronex.daddyapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cc.liteweather.theweather.R;

import com.soltara.weatherlib.models.CurrentConditions;
import com.soltara.weatherlib.models.DailyForecast;
import com.soltara.weatherlib.models.HourlyForecast;
import com.soltara.weatherlib.models.LocationModel;
import com.soltara.weatherlib.util.WeatherUtils;
import com.solronex.daddyapp.activity.MainActivity;
import com.solronex.daddyapp.adapter.HourlyForecastAdapter;
import com.solronex.daddyapp.callback.LocationCallback;
import com.solronex.daddyapp.custom.chart.DailyChart;
import com.solronex.daddyapp.custom.chart.DataPoint;
import com.solronex.daddyapp.database.LocationDatabase;
import com.solronex.daddyapp.helper.IconResolver;
import com.solronex.daddyapp.helper.LocationHelper;
import com.solronex.daddyapp.helper.ThemeHelper;
import com.solronex.daddyapp.helper.WeatherUnits;
import com.solronex.daddyapp.service.WeatherService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The main screen: one tab per location (home first, as stored in tl_location), the selected
 * location's current conditions, hourly forecast and daily chart, and the drawer of activity_main
 * with the entries to the other screens. Each location's data comes from the service through the
 * ResultListener registered under its key.
 */
public final class HomeFragment2 extends ToolbarFragment implements LocationCallback.ValueListener,
        ManageLocationFragment.Listener {

    /**
     * Taken from the activity's view hierarchy in setupContent, not from this fragment's layout.
     */
    public DrawerLayout drawerLayout;
    /**
     * The activity's shared callback object; openForecast also casts it to WeatherService to read
     * its forecast maps.
     */
    private LocationCallback weatherService;
    private TabLayout tabLayout;
    private RecyclerView hourlyList;
    private DailyChart dailyChart;
    /**
     * Set when showPage hands the chart new items and cleared by onChartDrawn, so icons are added
     * once per setItems even when the chart draws again.
     */
    private boolean iconsPending = false;
    /**
     * Kept in tab order: index i here is tab position i. loadTabs, onTabChanged and
     * onLocationChanged change both together to keep them aligned.
     */
    private final List<LocationModel> locations = new ArrayList<>();
    /**
     * Keyed by LocationModel.key. Entries are created on demand by page() and by the selection and
     * add paths.
     */
    private final Map<String, Page> pages = new HashMap<>();
    /**
     * Null until the first tab is selected; showPage, onPageChanged and openForecast do nothing
     * while it is null.
     */
    private LocationModel selected;

    /**
     * What has arrived for one location; resolved is the model the service loaded it for.
     */
    private static final class Page {
        /**
         * Set together with current in onLocationResolved; openForecast needs it for the id and
         * time zone.
         */
        LocationModel resolved;
        CurrentConditions current;
        List<HourlyForecast> hourly;
        List<DailyForecast> daily;
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The registered filter admits only these four actions, so the switch always gets one
            // of these strings.
            switch (intent.getAction()) {
                case "action_reload_page":
                    loadTabs();
                    break;
                case "action_change_value_temperature":
                    // A unit change only redraws the cached page in the new units; nothing is
                    // fetched again.
                    showPage();
                    break;
                case "action_respond_turn_on_gps":
                    weatherService.onError();
                    break;
                case "action_check_request_permission":
                    // A helper that found no permission stays inactive, so a new one asks again.
                    weatherService.onHelperReady(new LocationHelper(requireActivity()));
                    break;
            }
        }
    };

    public static HomeFragment2 newInstance() {
        HomeFragment2 fragment = new HomeFragment2();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home2;
    }

    @Override
    public void setupContent() {
        MainActivity activity = (MainActivity) requireActivity();
        weatherService = activity.weatherService;
        drawerLayout = activity.findViewById(R.id.drawer_layout);

        DrawerArrowDrawable menuIcon = new DrawerArrowDrawable(activity);
        menuIcon.setColor(getResources().getColor(ThemeHelper.isLightTheme() ? R.color.color_black : R.color.color_white));
        toolbar.setNavigationIcon(menuIcon);
        toolbar.setNavigationContentDescription(R.string.home_open_drawer);
        toolbar.setNavigationOnClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));
        // Passing this lets ManageLocationFragment call the Listener methods below when locations
        // are deleted, added or chosen.
        drawerLayout.findViewById(R.id.tv_drawer_locations).setOnClickListener(v -> openScreen(ManageLocationFragment.newInstance(this)));
        drawerLayout.findViewById(R.id.tv_drawer_units).setOnClickListener(v -> openScreen(UnitSettingFragment.newInstance()));
        drawerLayout.findViewById(R.id.tv_drawer_widgets).setOnClickListener(v -> openScreen(WeatherTabsFragment.newInstance()));
        findViewById(R.id.tv_next_24_hours).setOnClickListener(v -> openForecast(true));
        findViewById(R.id.tv_next_7_days).setOnClickListener(v -> openForecast(false));

        hourlyList = findViewById(R.id.rv_hourly);
        hourlyList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        dailyChart = findViewById(R.id.daily_chart);
        // Called by the chart after it draws; it is where the day icons get placed.
        dailyChart.listener = this::onChartDrawn;
        tabLayout = findViewById(R.id.tab_layout);
        // Selection drives selectLocation. Reselection does nothing, so tapping the current tab
        // does not reload it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectLocation(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        IntentFilter filter = new IntentFilter("action_reload_page");
        filter.addAction("action_change_value_temperature");
        filter.addAction("action_respond_turn_on_gps");
        filter.addAction("action_check_request_permission");
        // Registered on the activity and unregistered in onDestroyView, so it reacts only while
        // this view exists.
        activity.registerReceiver(receiver, filter);

        // Makes this fragment receive onItemChanged when the service names a location.
        weatherService.setValueListener(this);
        loadTabs();
        // The device location is asked through the service; its result arrives under "home".
        weatherService.onHelperReady(new LocationHelper(activity));
    }

    @Override
    public void onDestroyView() {
        requireActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /**
     * Re-reads the tabs from the database, keeping the selected position when it still exists.
     */
    private void loadTabs() {
        // Read before removeAllTabs, which drops the current selection.
        int current = tabLayout.getSelectedTabPosition();
        locations.clear();
        locations.addAll(LocationDatabase.getInstance(requireContext()).getAllLocations());
        // Tabs are added unselected so no selection event fires per tab; the single tab.select
        // below triggers selectLocation once.
        tabLayout.removeAllTabs();
        for (LocationModel locationModel : locations) {
            // The listener captures the key, so results reach that key's Page whatever its tab
            // position later becomes.
            weatherService.registerCityCallback(resultListener(locationModel.key), locationModel.key);
            // A null name marks the device-location entry. It shows the current-location label
            // until onItemChanged renames it.
            tabLayout.addTab(tabLayout.newTab().setText(locationModel.name == null
                    ? getString(R.string.home_current_location) : locationModel.name), false);
        }
        // Falls back to 0 when nothing was selected (-1), when the position was 0, or when it no
        // longer exists. For example, position 3 with three locations left selects 0.
        TabLayout.Tab tab = tabLayout.getTabAt(current > 0 && current < locations.size() ? current : 0);
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Shows the location at the position; a saved location is loaded the first time it is shown.
     */
    private void selectLocation(int position) {
        selected = locations.get(position);
        // The service is told the position on every selection, not only the first.
        weatherService.onIndexSelected(position);
        // An empty Page marks the key as requested. "home" is not requested here because
        // setupContent's onHelperReady already asks for the device location.
        if (!pages.containsKey(selected.key)) {
            pages.put(selected.key, new Page());
            if (!"home".equals(selected.key)) {
                // Stored so the service can rename this tab through onItemChanged once the
                // location is loaded.
                selected.index = position;
                weatherService.onLocationSelected(selected);
            }
        }
        showPage();
    }

    /**
     * Each callback stores its part in the key's Page and redraws only if that key is still
     * selected; history results are ignored.
     */
    private LocationCallback.ResultListener resultListener(final String key) {
        return new LocationCallback.ResultListener() {
            @Override
            public void onLocationResolved(CurrentConditions condition, LocationModel locationModel) {
                // page() rather than pages.get, so results for a tab never shown are still kept.
                Page page = page(key);
                page.current = condition;
                page.resolved = locationModel;
                onPageChanged(key);
            }

            @Override
            public void onDailyLoaded(List<DailyForecast> daily) {
                page(key).daily = daily;
                onPageChanged(key);
            }

            @Override
            public void onHourlyLoaded(List<HourlyForecast> hourly) {
                page(key).hourly = hourly;
                onPageChanged(key);
            }

            @Override
            public void onHistoryLoaded(List<HourlyForecast> hourly) {
            }
        };
    }

    private Page page(String key) {
        Page page = pages.get(key);
        if (page == null) {
            page = new Page();
            pages.put(key, page);
        }
        return page;
    }

    private void onPageChanged(String key) {
        // Results can arrive while no view exists; they are then only stored and appear on the
        // next selectLocation or showPage.
        if (selected != null && key.equals(selected.key) && getView() != null) {
            showPage();
        }
    }

    /**
     * Draws the selected location's data in the chosen units; what has not arrived yet is blank.
     */
    private void showPage() {
        if (selected == null || getView() == null) {
            return;
        }
        Context context = requireContext();
        Page page = page(selected.key);
        CurrentConditions current = page.current;
        // The resolved model's time zone wins; until it arrives the stored model's zone is used.
        String timeZone = page.resolved != null ? page.resolved.timeZone : selected.timeZone;
        ImageView icon = findViewById(R.id.iv_weather);
        if (current == null) {
            icon.setImageDrawable(null);
        } else {
            // Night icons from 19:00 to 5:59, the hours MainActivity gives the night background.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            icon.setImageResource(IconResolver.getIconResourceId(context, current.weatherIcon, hour <= 18 && hour >= 6));
        }
        setText(R.id.tv_temperature, current == null ? "" : WeatherUnits.formatTemperatureWithUnit(current.temperature, context));
        setText(R.id.tv_weather, current == null ? "" : current.weatherText);
        setText(R.id.tv_humidity, current == null ? "" : getString(R.string.home_humidity, String.valueOf(current.relativeHumidity)));
        setText(R.id.tv_wind, current == null ? "" : getString(R.string.home_wind, WeatherUnits.formatSpeed(current.windSpeed)));
        setText(R.id.tv_pressure, current == null ? "" : getString(R.string.home_pressure, WeatherUnits.formatPressure(current)));
        setText(R.id.tv_cloud_cover, current == null ? "" : getString(R.string.home_cloud_cover, String.valueOf(current.cloudCover)));
        setText(R.id.tv_dew_point, current == null ? "" : getString(R.string.home_dew_point, WeatherUnits.formatTemperatureWithUnit(current.dewPoint, context)));
        setText(R.id.tv_past_24_hours, current == null ? "" : getString(R.string.home_past_24_hours,
                WeatherUnits.formatTemperature(current.pastMinimum, context), WeatherUnits.formatTemperature(current.pastMaximum, context)));

        // A new adapter on every redraw; a missing list gives an empty one so the previous
        // location's hours never stay on screen.
        hourlyList.setAdapter(new HourlyForecastAdapter(page.hourly == null ? new ArrayList<>() : page.hourly, context, timeZone));

        // INVISIBLE rather than GONE keeps the chart's space in the layout.
        dailyChart.setVisibility(page.daily == null || page.daily.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        if (page.daily != null && !page.daily.isEmpty()) {
            ArrayList<DataPoint> points = new ArrayList<>();
            for (int i = 0; i < page.daily.size(); i++) {
                DailyForecast day = page.daily.get(i);
                // Temperatures are formatted in the chosen unit and parsed back, so the chart
                // follows the unit setting; parseInt needs the formatted text to be a plain
                // integer.
                points.add(new DataPoint(i, Integer.parseInt(WeatherUnits.formatTemperatureNumber(day.minTemperature)),
                        Integer.parseInt(WeatherUnits.formatTemperatureNumber(day.maxTemperature)),
                        WeatherUtils.formatEpoch(timeZone, day.epochDate, "EEE")));
            }
            iconsPending = true;
            // The parent's current width is the space given to the chart; before the first layout
            // pass it is 0.
            dailyChart.setItems(points, ((View) dailyChart.getParent()).getWidth());
        }
    }

    /**
     * Puts the day icons where the chart left room for them, once per setItems.
     */
    private void onChartDrawn() {
        // Later draws, including the one caused by adding the icons, return here because the flag
        // is already cleared.
        if (!iconsPending || selected == null) {
            return;
        }
        iconsPending = false;
        final List<DailyForecast> daily = page(selected.key).daily;
        // Copied now so the posted task uses the coordinates from this draw.
        final List<PointF> coords = new ArrayList<>(dailyChart.getListIconCoords());
        // Posted so the child views change after the current draw pass rather than during it.
        dailyChart.post(() -> {
            dailyChart.removeAllViews();
            // Stops at the shorter of the coordinate and forecast lists; a null list adds nothing,
            // but the old icons are still removed.
            for (int i = 0; i < coords.size() && daily != null && i < daily.size(); i++) {
                ImageView icon = new ImageView(dailyChart.getContext());
                icon.setImageResource(IconResolver.getIconResourceId(dailyChart.getContext(), daily.get(i).dayIcon, true));
                icon.setX(coords.get(i).x);
                // Subtracting iconSize puts the icon's bottom edge on the chart's coordinate, so
                // it sits above the point.
                icon.setY(coords.get(i).y - DailyChart.iconSize);
                dailyChart.addView(icon, new FrameLayout.LayoutParams(DailyChart.iconSize, DailyChart.iconSize));
            }
        });
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    private void openScreen(ToolbarFragment fragment) {
        drawerLayout.closeDrawer(GravityCompat.START);
        addFragment(fragment, 1);
    }

    /**
     * The forecast screens read the service's lists, kept under "home" or the location's id; they
     * open once the list they read (24 hours, 10 days) has arrived.
     */
    private void openForecast(boolean hourly) {
        // Nothing opens until a tab is selected and its location has resolved.
        Page page = selected == null ? null : page(selected.key);
        if (page == null || page.resolved == null) {
            return;
        }
        // The key follows the scheme the service stores its lists under: "home" for the device
        // location, the resolved id for others.
        String key = "home".equals(selected.key) ? "home" : page.resolved.id;
        WeatherService service = (WeatherService) weatherService;
        // For example, tapping the 24-hour entry before that list has arrived does nothing.
        if ((hourly ? service.hourlyForecasts : service.dailyForecasts).get(key) == null) {
            return;
        }
        addFragment(hourly ? HourlyForecastFragment.newInstance(key, page.resolved.timeZone)
                : DailyForecastFragment.newInstance(key, page.resolved.timeZone), 1);
    }

    /**
     * The service names a location once it is loaded: home at tab 0, the others at their index.
     */
    @Override
    public void onItemChanged(String name, int index) {
        // tabLayout is null until setupContent has run, and an index with no tab is ignored.
        TabLayout.Tab tab = tabLayout == null ? null : tabLayout.getTabAt(index);
        if (tab != null) {
            tab.setText(name);
        }
    }

    /**
     * A location was deleted in ManageLocationFragment: its tab goes.
     */
    @Override
    public void onTabChanged(int tabIndex) {
        // Out-of-range indexes are ignored; the key's Page remains in pages.
        if (tabIndex >= 0 && tabIndex < locations.size()) {
            locations.remove(tabIndex);
            tabLayout.removeTabAt(tabIndex);
        }
    }

    /**
     * A location was added in ManageLocationFragment: it gets a tab and loads.
     */
    @Override
    public void onLocationChanged(LocationModel locationModel) {
        // Appended last, so its tab position and index are locations.size() - 1.
        locations.add(locationModel);
        weatherService.registerCityCallback(resultListener(locationModel.key), locationModel.key);
        tabLayout.addTab(tabLayout.newTab().setText(locationModel.name), false);
        // Putting a Page now means selectLocation later sees the key as already requested and does
        // not load it again.
        pages.put(locationModel.key, new Page());
        locationModel.index = locations.size() - 1;
        weatherService.onLocationSelected(locationModel);
    }

    /**
     * A location was chosen in ManageLocationFragment: its tab is selected.
     */
    @Override
    public void onFinished(int tabIndex) {
        // An index with no tab is ignored; selecting a tab runs selectLocation through the tab
        // listener.
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab != null) {
            tab.select();
        }
    }
}
