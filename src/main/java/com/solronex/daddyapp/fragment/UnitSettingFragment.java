/*
 * Lets the user choose units for temperature, time format, distance, speed, pressure and
 * precipitation with six toggle switches, and on first launch works as a setup step before the
 * home screen. setupContent binds the switches, sets each one from WeatherUnits and then attaches
 * listeners. Every change writes one PreferenceStore key and sends the same broadcast action. The
 * first-open state decides whether the toolbar is hidden and whether the Next button and heading
 * are shown. Pressing Next stores an update time, clears the first-open flag and replaces this
 * screen with HomeFragment2.
 */
package com.solronex.daddyapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.liteweather.theweather.R;

import com.solronex.core.BannerAd;
import com.solronex.daddyapp.custom.ToggleSwitch;
import com.solronex.daddyapp.helper.ConfigUpdater;
import com.solronex.daddyapp.helper.MyApplication;
import com.solronex.daddyapp.helper.PreferenceStore;
import com.solronex.daddyapp.helper.ThemeHelper;
import com.solronex.daddyapp.helper.WeatherUnits;

import java.util.ArrayList;
import java.util.Calendar;

public final class UnitSettingFragment extends ToolbarFragment implements View.OnClickListener {
    private boolean isInitialized = false;
    private ToggleSwitch temperatureSwitch;
    private ToggleSwitch timeFormatSwitch;
    private ToggleSwitch distanceSwitch;
    private ToggleSwitch speedSwitch;
    private ToggleSwitch pressureSwitch;
    private ToggleSwitch precipitationSwitch;
    private TextView nextButton;
    private TextView unitSettingText;
    private Toolbar toolbar4;

    /**
     * Creates the fragment with an empty argument bundle; nothing is passed in, so every value
     * shown comes from WeatherUnits when setupContent runs.
     */
    public static UnitSettingFragment newInstance() {
        Bundle args = new Bundle();
        UnitSettingFragment fragment = new UnitSettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the toggle index as the distance unit and ignores isChecked. All six savers send the
     * same action, so a receiver cannot tell from the action alone which unit changed.
     */
    private void saveDistanceUnit(int position, boolean isChecked) {
        PreferenceStore.getInstance().put("unit_distance", position);
        getContext().sendBroadcast(new Intent("action_change_value_temperature"));
    }

    /**
     * Stores the toggle index under unit_time_format; the same index is read back through
     * WeatherUnits.getTimeFormat to position the switch next time.
     */
    private void saveTimeFormat(int position, boolean isChecked) {
        PreferenceStore.getInstance().put("unit_time_format", position);
        getContext().sendBroadcast(new Intent("action_change_value_temperature"));
    }

    /**
     * The key here is value_pressure, not the unit_ prefix the other savers use, so anything
     * reading the pressure choice must use this exact string.
     */
    private void savePressureUnit(int position, boolean isChecked) {
        PreferenceStore.getInstance().put("value_pressure", position);
        getContext().sendBroadcast(new Intent("action_change_value_temperature"));
    }

    /**
     * The stored index refers to the speed label list built in setupContent; for example, index 4
     * is the fifth label, knots.
     */
    private void saveSpeedUnit(int position, boolean isChecked) {
        PreferenceStore.getInstance().put("unit_speed", position);
        getContext().sendBroadcast(new Intent("action_change_value_temperature"));
    }

    /**
     * Same pattern as the other savers: the index is persisted first and the shared broadcast is
     * sent afterwards.
     */
    private void savePrecipitationUnit(int position, boolean isChecked) {
        PreferenceStore.getInstance().put("unit_precipitation", position);
        getContext().sendBroadcast(new Intent("action_change_value_temperature"));
    }

    /**
     * Fills fl_ad_banner with a standard-size banner only when ads are enabled for the whole app;
     * requireContext throws if the fragment is detached.
     */
    private void loadAd() {
        if (!MyApplication.adsDisabled) {
            FrameLayout adContainer = findViewById(R.id.fl_ad_banner);
            BannerAd adView = new BannerAd(requireContext(), adContainer);
            adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER)
                    .setAdUnitId(getString(R.string.admod_banner_id))
                    .load();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unit_setting;
    }

    @Override
    public void styleToolbar(Toolbar mToolbar) {
        mToolbar.setNavigationIcon(ThemeHelper.isLightTheme() ? R.drawable.ic_back : R.drawable.ic_back_dark);
        // The toolbar is hidden during first-run setup, where the Next button is the only way
        // forward and there is no back arrow.
        mToolbar.setVisibility(WeatherUnits.isFirstOpenApp() ? View.GONE : View.VISIBLE);
        mToolbar.setNavigationOnClickListener(this::goBack);
        mToolbar.setTitleTextColor(ThemeHelper.isLightTheme() ? getResources().getColor(R.color.color_black) : getResources().getColor(R.color.color_white));
        mToolbar.setBackgroundColor(ThemeHelper.isLightTheme() ? getResources().getColor(R.color.color_white) : getResources().getColor(R.color.color_black));
    }

    @Override
    public void setupContent() {
        // A missing key defaults to TRUE, which counts as a first open, so a fresh install shows
        // no banner until Next clears the flag.
        if (!PreferenceStore.getInstance().get("is_first_open_app", Boolean.class, Boolean.TRUE)) {
            loadAd();
        }
        temperatureSwitch = findViewById(R.id.switch_temperature);
        timeFormatSwitch = findViewById(R.id.switch_time_format);
        distanceSwitch = findViewById(R.id.switch_distance);
        speedSwitch = findViewById(R.id.switch_speed);
        pressureSwitch = findViewById(R.id.switch_pressure);
        precipitationSwitch = findViewById(R.id.switch_precipitation);
        nextButton = findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        // The Next button and the heading are shown only on the first open; from the menu the
        // screen shows just the switches.
        nextButton.setVisibility(WeatherUnits.isFirstOpenApp() ? View.VISIBLE : View.GONE);
        unitSettingText = findViewById(R.id.tv_unit_setting);
        unitSettingText.setVisibility(WeatherUnits.isFirstOpenApp() ? View.VISIBLE : View.GONE);
        // Each switch stores its label index, not the label text. Reordering these lists would
        // change what existing saved values mean; for example, saved 3 currently shows m/s.
        ArrayList<String> speedLabels = new ArrayList<>();
        speedLabels.add("kph");
        speedLabels.add("mph");
        speedLabels.add("km/h");
        speedLabels.add("m/s");
        speedLabels.add("knots");
        speedLabels.add("ft/s");
        ArrayList<String> pressureLabels = new ArrayList<>();
        pressureLabels.add("mBar");
        pressureLabels.add("inHg");
        pressureLabels.add("psi");
        pressureLabels.add("bar");
        pressureLabels.add("mmHg");
        speedSwitch.setLabels(speedLabels);
        pressureSwitch.setLabels(pressureLabels);
        // The initial positions are set before any listener is attached, so setting them cannot
        // trigger this fragment's save methods or broadcasts.
        temperatureSwitch.setCheckedTogglePosition(WeatherUnits.isCelsius() ? 0 : 1);
        timeFormatSwitch.setCheckedTogglePosition(WeatherUnits.getTimeFormat());
        distanceSwitch.setCheckedTogglePosition(WeatherUnits.getDistanceUnit());
        speedSwitch.setCheckedTogglePosition(WeatherUnits.getSpeedUnit());
        pressureSwitch.setCheckedTogglePosition(WeatherUnits.getPressureUnit());
        precipitationSwitch.setCheckedTogglePosition(WeatherUnits.getPrecipitationUnit());
        temperatureSwitch.setOnToggleSwitchChangeListener((position, isChecked) -> {
            saveTemperatureUnit(position, isChecked);
        });
        timeFormatSwitch.setOnToggleSwitchChangeListener((position, isChecked) -> {
            saveTimeFormat(position, isChecked);
        });
        distanceSwitch.setOnToggleSwitchChangeListener((position, isChecked) -> {
            saveDistanceUnit(position, isChecked);
        });
        speedSwitch.setOnToggleSwitchChangeListener((position, isChecked) -> {
            saveSpeedUnit(position, isChecked);
        });
        pressureSwitch.setOnToggleSwitchChangeListener((position, isChecked) -> {
            savePressureUnit(position, isChecked);
        });
        precipitationSwitch.setOnToggleSwitchChangeListener((position, isChecked) -> {
            savePrecipitationUnit(position, isChecked);
        });
        // The drawer layout belongs to the host activity; if the host has none, the background
        // change is skipped without error.
        View view = requireActivity().findViewById(R.id.drawer_layout);
        if (view == null) {
            return;
        }
        view.setBackgroundResource(ThemeHelper.isLightTheme() ? R.drawable.bg_white : R.drawable.bg_black);
    }

    private void goBack(View v) {
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    // Position 0 of the temperature switch is Celsius: WeatherUnits shows the true flag in °C.
    private void saveTemperatureUnit(int position, boolean isChecked) {
        // Any position other than 0 stores false, so only two states exist, unlike the index-based
        // units.
        PreferenceStore.getInstance().put("is_temperature_f", position == 0);
        getContext().sendBroadcast(new Intent("action_change_value_temperature"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // Current time in whole minutes since the epoch: 1,700,000,000,000 ms / 1000 / 60
                // = 28,333,333, which fits easily in an int.
                int curTime = (int) (Calendar.getInstance().getTimeInMillis() / 1000 / 60);
                PreferenceStore.getInstance().put("last_time_update", curTime);
                ConfigUpdater.update(requireContext());
                PreferenceStore.getInstance().put("is_unit_setting_first_added", true);
                // Once this is false, later visits to this screen load the banner in setupContent.
                PreferenceStore.getInstance().put("is_first_open_app", false);
                HomeFragment2 homeFragment = HomeFragment2.newInstance();
                // commit throws IllegalStateException if the activity has already saved its state.
                // The fallback does the same replace with commitAllowingStateLoss, accepting that
                // the change may be lost if the activity is restored.
                try {
                    requireActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.main_container, homeFragment).addToBackStack(null)
                            .commit();
                } catch (Exception unused) {
                    requireActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.main_container, homeFragment).addToBackStack(null)
                            .commitAllowingStateLoss();
                    break;
                }
                break;
        }
    }
}
