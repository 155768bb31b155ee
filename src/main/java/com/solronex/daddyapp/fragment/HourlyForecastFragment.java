/*
 * Shows the hourly forecast for one location in a list under a themed toolbar, with a banner ad
 * unless ads are removed. setupContent reads the location key and time zone from the arguments,
 * registers this fragment as data listener of the host MainActivity's weather service, builds the
 * list and then asks the service to query the location. The service answers through
 * onHourlyLoaded, which refills the list; daily results are ignored.
 */
package com.solronex.daddyapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import cc.liteweather.theweather.R;

import com.soltara.weatherlib.models.DailyForecast;
import com.soltara.weatherlib.models.HourlyForecast;
import com.solronex.core.BannerAd;
import com.solronex.daddyapp.activity.MainActivity;
import com.solronex.daddyapp.adapter.HourlyForecastAdapter;
import com.solronex.daddyapp.callback.LocationCallback;
import com.solronex.daddyapp.helper.MyApplication;
import com.solronex.daddyapp.helper.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class HourlyForecastFragment extends ToolbarFragment implements View.OnClickListener, LocationCallback.DataListener {
    //Views
    private Toolbar toolbar3;
    private RecyclerView recyclerView;

    //List of items
    private List<HourlyForecast> hourlyItems = new ArrayList<>();

    //Strings
    private String locationKey = null;
    /**
     * Read from the extra_utc argument and passed to the adapter for showing times.
     */
    private String timeZone = null;

    //Hourly Adapter
    private HourlyForecastAdapter adapter;

    //New instance
    public static HourlyForecastFragment newInstance(String locationKey, String timeZone) {
        Bundle args = new Bundle();
        args.putString("extra_location_key", locationKey);
        // The time zone is stored under extra_utc, the same key setupContent reads back.
        args.putString("extra_utc", timeZone);
        HourlyForecastFragment fragment = new HourlyForecastFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //Show
    private static void launch(Activity activity,
                               String locationKey) {
        Intent intent = new Intent(activity, HourlyForecastFragment.class);
        intent.putExtra("extra_location_key", locationKey);
        activity.startActivity(intent);
    }

    //Return to previous fragment
    private void onNavigationClick(View v) {
        ((MainActivity) requireContext()).getSupportFragmentManager().popBackStack();
    }

    //Weather data provider
    private LocationCallback weatherProvider;

    /**
     * Skipped entirely when ads are removed; otherwise a banner of the standard size with the unit
     * id from string resources is loaded into fl_ad_banner.
     */
    private void loadAd() {
        if (!MyApplication.adsRemoved) {
            FrameLayout frameLayout = (FrameLayout) findViewById2(R.id.fl_ad_banner);

            new BannerAd(requireContext(), frameLayout)
                    .setAdSize(com.google.android.gms.ads.AdSize.BANNER)
                    .setAdUnitId(getString(R.string.admod_banner_id))
                    .load();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hourly_detail;
    }

    /**
     * Replaces the whole list rather than appending, so repeated deliveries do not duplicate rows;
     * a null list makes addAll throw NullPointerException.
     */
    @Override
    public void onHourlyLoaded(List<HourlyForecast> hourlyItems) {
        this.hourlyItems.clear();
        this.hourlyItems.addAll(hourlyItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * Daily results from the shared service are not used on this screen.
     */
    @Override
    public void onDailyLoaded(List<DailyForecast> dailyItems) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The host must be MainActivity, or the cast on the next lines throws ClassCastException.
     */
    @Override
    public void setupContent() {
        //Get keys from the arguments
        locationKey = getArguments().getString("extra_location_key");
        timeZone = getArguments().getString("extra_utc");

        //Init data provider and set data listener
        weatherProvider = ((MainActivity) requireContext()).weatherService;
        // Registered before the adapter below is created. Data must not be delivered synchronously
        // here, or onHourlyLoaded finds a null adapter.
        weatherProvider.setDataListener(this);

        //Init hourly list
        adapter = new HourlyForecastAdapter(hourlyItems, requireContext(), timeZone);
        recyclerView = (RecyclerView) findViewById2(R.id.rv_hourly_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        //Setup toolbar
        toolbar3 = (Toolbar) findViewById2(R.id.toolbar);
        toolbar3.setTitle(getString(R.string.next_24_hours));
        // The next line replaces this listener, so a navigation click pops the back stack and does
        // not reach onClick.
        toolbar3.setNavigationOnClickListener(this);
        toolbar3.setNavigationOnClickListener(this::onNavigationClick);
        //__ Add style for title and background
        toolbar3.setTitleTextColor(ThemeHelper.isLightTheme() ? getResources().getColor(R.color.color_black) : getResources().getColor(R.color.color_white));
        // Same colors styleToolbar already applied to this toolbar in onViewCreated.
        toolbar3.setBackgroundColor(ThemeHelper.isLightTheme() ? getResources().getColor(R.color.color_white) : getResources().getColor(R.color.color_black));
        //Start loading data
        if (weatherProvider != null)
            weatherProvider.onQuerySubmitted(locationKey);

        //Load Ad
        loadAd();
    }
}
