package com.solronex.daddyapp.fragment;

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
import com.solronex.daddyapp.adapter.DailyForecastAdapter;
import com.solronex.daddyapp.callback.LocationCallback;
import com.solronex.daddyapp.helper.MyApplication;
import com.solronex.daddyapp.helper.ThemeHelper;
import com.solronex.daddyapp.service.WeatherService;

import java.util.ArrayList;
import java.util.List;

//Shows the daily forecast of the next 7 days for a location
public final class DailyForecastFragment extends ToolbarFragment implements LocationCallback.DataListener {

    //Views
    private Toolbar toolbar2;
    private RecyclerView recyclerView;

    //List of items
    private List<DailyForecast> dailyItems = new ArrayList<>();

    //Strings
    private String locationKey = null;
    private String timeZone = null;

    //Adapter
    private DailyForecastAdapter adapter;

    //Service
    private WeatherService weatherService;

    //Use to create new instance without user direct contact with this class
    public static DailyForecastFragment newInstance(String locationKey, String timeZone) {
        // Values go into arguments, which survive fragment recreation. The keys must match the
        // ones read in setupContent.
        Bundle args = new Bundle();

        args.putString("extra_location_key", locationKey);
        args.putString("extra_time_zone", timeZone);

        DailyForecastFragment fragment = new DailyForecastFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //Return to previous fragment
    private void onNavigationClick(View v) {
        // Returns to whatever fragment was below this one on the back stack.
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    private void loadAd() {
        // The banner loads only while ads are not removed. The flag is checked once per
        // setupContent.
        if (!MyApplication.adsRemoved) {
            FrameLayout frameLayout = (FrameLayout) findViewById2(R.id.fl_ad_banner);

            new BannerAd(requireContext(), frameLayout)
                    .setAdSize(com.google.android.gms.ads.AdSize.BANNER)
                    .setAdUnitId(getString(R.string.admod_banner_id))
                    .load();
        }
    }

    //Return layout id
    @Override
    protected int getLayoutId() {
        // This layout is shared with the hourly screen. It must contain rv_hourly_list, toolbar
        // and fl_ad_banner.
        return R.layout.fragment_hourly_detail;
    }

    //Hourly data is not shown here
    @Override
    public void onHourlyLoaded(List<HourlyForecast> hourlyItems) {

    }

    //We'll put our contents inside this method
    @Override
    public void setupContent() {
        //Get keys from arguments
        locationKey = getArguments().getString("extra_location_key");
        // getArguments() is null unless the fragment was created with arguments, and this line
        // then throws.
        timeZone = getArguments().getString("extra_time_zone");

        //Setup main recycler view
        adapter = new DailyForecastAdapter(dailyItems, requireContext(), timeZone);
        // The adapter is built before any data arrives, so onDailyLoaded can always notify
        // it.
        recyclerView = (RecyclerView) findViewById2(R.id.rv_hourly_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);


        //Setup toolbar
        toolbar2 = (Toolbar) findViewById2(R.id.toolbar);
        toolbar2.setNavigationOnClickListener(this::onNavigationClick);
        toolbar2.setTitle(getString(R.string.next_7_days));
        //__ Add style for title and background
        toolbar2.setTitleTextColor(ThemeHelper.isLightTheme() ? getResources().getColor(R.color.color_black) : getResources().getColor(R.color.color_white));
        toolbar2.setBackgroundColor(ThemeHelper.isLightTheme() ? getResources().getColor(R.color.color_white) : getResources().getColor(R.color.color_black));

        //Init weather service to reuse loaded data
        weatherService = (WeatherService) ((MainActivity) requireContext()).weatherService;

        //Set data listener
        if (weatherService != null) {
            // Assigning the field replaces any earlier callback. The stored list is then delivered
            // at once instead of waiting for a new load.
            weatherService.forecastCallback = this;

            //Deliver the stored list for this location
            weatherService.forecastCallback.onDailyLoaded(
                    //Get forecast list directly from service
                    weatherService.dailyForecasts.get(locationKey)
            );
        }

        //Load Ad
        loadAd();

    }

    //Retrieve daily forecast list from Service
    @Override
    public void onDailyLoaded(List<DailyForecast> dailyItems) {
        //Add only the next 7 items of daily item list
        this.dailyItems.clear();

        // Keeps at most the first seven items; a shorter list shows what it has and null shows
        // nothing.
        for (int i = 0; dailyItems != null && i < Math.min(7, dailyItems.size()); i++)
            this.dailyItems.add(dailyItems.get(i));

        // The adapter holds this same list object, so clearing and refilling it in place is
        // enough.
        adapter.notifyDataSetChanged();
    }
}
