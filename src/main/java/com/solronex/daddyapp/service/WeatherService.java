/*
 * Runs as a long-lived Android service that finds the home location, loads current, hourly and
 * daily weather for it and other cities, and pushes results to bound clients, widgets and an
 * ongoing notification. The home location comes from a LocationHelper once one is supplied,
 * otherwise from an IP lookup. Clients bind through WeatherBinder and register listeners and
 * per-city callbacks keyed by location key. onLocationSelected registers a WeatherListener under
 * that key before starting the loaders, whose callbacks fill the forecast caches and fan results
 * out. A minute-tick receiver drives widget refreshes and periodic full reloads, and
 * onStartCommand handles explicit actions.
 */
package com.solronex.daddyapp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cc.liteweather.theweather.R;

import com.soltara.weatherlib.listener.ListenerRegistry;
import com.soltara.weatherlib.listener.WeatherListener;
import com.soltara.weatherlib.location.CurrentConditionsLoader;
import com.soltara.weatherlib.location.ForecastLoader;
import com.soltara.weatherlib.location.HourlyForecastParser;
import com.soltara.weatherlib.location.LocationResolver;
import com.soltara.weatherlib.models.CurrentConditions;
import com.soltara.weatherlib.models.DailyForecast;
import com.soltara.weatherlib.models.HourlyForecast;
import com.soltara.weatherlib.models.HourlyItem;
import com.soltara.weatherlib.models.LocationModel;
import com.soltara.weatherlib.models.WeatherModel;
import com.soltara.weatherlib.util.WeatherUtils;
import com.solronex.daddyapp.activity.SplashActivity;
import com.solronex.daddyapp.database.LocationDatabase;
import com.solronex.daddyapp.callback.LocationCallback;
import com.solronex.daddyapp.helper.DebugLog;
import com.solronex.daddyapp.helper.LocationHelper;
import com.solronex.daddyapp.helper.NetworkHelper;
import com.solronex.daddyapp.helper.NotificationHelper;
import com.solronex.daddyapp.helper.PreferenceStore;
import com.solronex.daddyapp.helper.WeatherNotifyPrefs;
import com.solronex.daddyapp.helper.WeatherUnits;
import com.solronex.daddyapp.widget.BaseWidget;
import com.solronex.daddyapp.widget.WeatherWidget4x1;
import com.solronex.daddyapp.widget.WeatherWidget4x2;
import com.solronex.daddyapp.widget.WeatherWidget4x4;
import com.solronex.daddyapp.widget.WeatherWidgetDaily4x1;
import com.solronex.daddyapp.widget.WeatherWidgetHourly4x1;
import com.solronex.daddyapp.widget.WidgetBg14x2;
import com.solronex.daddyapp.widget.WidgetBg4x2;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Background Service to resolve location and display current weather in the notification area
 */
public class WeatherService extends Service implements LocationCallback {
    private static final String TAG = "WeatherService";

    /**
     * Pause in milliseconds between refreshing widgets in reloadWidgets and asking for a new
     * location.
     */
    private static final int UPDATE_DELAY_MS = 1000;
    /**
     * Shared by startForeground calls so each one replaces the same ongoing notification; the
     * daily summary uses id 0 instead.
     */
    public static final int NOTIFICATION_ID = 123;
    private int updateMode = 0;
    private static final float MIN_DISTANCE = 10;
    /**
     * Hourly lists per location, keyed "home" for the home location and by location id otherwise;
     * filled by onModelsLoaded and read by onQuerySubmitted.
     */
    public Map<String, List<HourlyForecast>> hourlyForecasts = new HashMap<>();
    /**
     * Daily lists with the same keying, filled by onHourlyItemsLoaded and read by onSearch.
     */
    public Map<String, List<DailyForecast>> dailyForecasts = new HashMap<>();
    /**
     * Filled by onDailyLoaded with the same "home"-or-id keying, and only when a city callback
     * exists for the key.
     */
    private Map<String, List<DailyForecast>> currentForecasts = new HashMap<>();
    private LocationHelper locationHelper;
    private ResultListener selectedCityCallback;
    /**
     * One callback per location key; registering again under the same key replaces the earlier
     * callback.
     */
    private Map<String, ResultListener> cityCallbacks = new HashMap<>();
    public DataListener forecastCallback;
    private ValueListener locationNameCallback;
    /**
     * Only minute ticks act; the time-zone and time-change actions this receiver is also
     * registered for match no case in the switch.
     */
    private final BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_TIME_TICK:
                    checkUpdateInterval();
                    break;
            }
        }
    };

    public WeatherService() {
    }

    private String lastLocationName = null;

    /**
     * Shows the weather notification in the foreground when enabled, otherwise removes it
     */
    public final void updateForegroundNotification() {
        // The preference defaults to true, so the notification shows until it is turned off.
        if (PreferenceStore.getInstance().get("data_is_show_notification", Boolean.class, true)) {
            Notification notification = NotificationHelper.buildNotification(getApplicationContext());
            // No-clear plus ongoing keeps the user from swiping the notification away.
            notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
            startForeground(NOTIFICATION_ID, notification);
        } else {
            // Passing true also removes the notification, not only the foreground state.
            stopForeground(true);
        }
    }


    @Override
    public void clearLocations() {
        // Clearing locations only rebuilds or removes the notification here.
        updateForegroundNotification();
    }

    @Override
    public void onIndexSelected(int position) {
        this.updateMode = position;
    }

    @Override
    public void onSearch(String cityKey) {
        // Needs setDataListener to have been called first; a key with no cached daily list passes
        // null on.
        forecastCallback.onDailyLoaded(dailyForecasts.get(cityKey));

    }

    @Override
    public void setDataListener(DataListener listener) {
        forecastCallback = listener;
    }

    @Override
    public void setValueListener(ValueListener listener) {
        locationNameCallback = listener;
    }

    @Override
    public void registerCityCallback(ResultListener callback, String key) {
        // Results for a key are dropped in the daily and hourly handlers until a callback is
        // registered under that key.
        cityCallbacks.put(key, callback);
    }

    @Override
    public void onHelperReady(LocationHelper locationHelper) {
        Log.e(TAG, "setLocationGoogleApiHelper");
        this.locationHelper = locationHelper;
        // isRefresh is false, so resolutionInProgress on the helper is left unchanged; this
        // attaches locationListener to the newly stored helper.
        requestLocation(false);
    }

    @Override
    public void onQuerySubmitted(String cityKey) {
        // Like onSearch, this needs setDataListener first and passes null for keys with no cached
        // hourly list.
        forecastCallback.onHourlyLoaded(hourlyForecasts.get(cityKey));
    }

    @Override
    public void refresh() {
        // Only removes the foreground notification; no data is reloaded.
        stopForeground(true);
    }

    /**
     * Attached to the helper by requestLocation and onError. It turns a device fix into a "home"
     * model, resolves it, and routes the found location into onLocationSelected; if no fix is
     * available it falls back to the IP lookup.
     */
    private LocationHelper.LocationUpdateListener locationListener = new LocationHelper.LocationUpdateListener() {
        @Override
        public void onLocationChanged(final Location newLoc) {
            // Called when a new location is found by the network location provider.
            LocationModel locationModel = new LocationModel();
            locationModel.latitude = newLoc.getLatitude();
            locationModel.longitude = newLoc.getLongitude();
            locationModel.key = "home";
            LocationResolver.resolve(getApplicationContext(), locationModel, new LocationResolver.Callback() {
                @Override
                public void onLocationUnavailable() {

                }

                @Override
                public void onLocationFound(LocationModel locationModel) {
                    // Index 0 marks the home slot, matching IpLocationCallback.
                    locationModel.index = 0;
                    onLocationSelected(locationModel);
                }
            });
        }

        @Override
        public void onLocationUnavailable() {
            // Without a device fix, the IP-based task supplies the position instead.
            requestLocationFromIp();
        }
    };

    @Override
    public void onLoading() {
        updateForegroundNotification();
    }

    @Override
    public void onError() {
        // With no helper yet, an error does nothing; otherwise the settings are refreshed and the
        // listener is attached again.
        if (locationHelper != null) {
            locationHelper.refreshLocationSettings();
            this.locationHelper.listener = locationListener;
        }
    }

    private void loadWeather(LocationModel locationModel) {
        CurrentConditionsLoader.load(getApplicationContext(), locationModel);
    }

    @Override
    public void onLocationSelected(final LocationModel locationModel) {
        // The listener is stored under the model's key, and each callback below reads the key from
        // the model it receives to find the city callback and cache slot.
        ListenerRegistry.getInstance().listeners.put(locationModel.key, new WeatherListener() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onCurrentLoaded(CurrentConditions conditions, LocationModel locationModel) {
                // For home, a reverse-geocoded name is preferred. It is saved to preferences and
                // to the row with _id 1, then reported at index 0; other locations report their
                // own name and index.
                if (locationModel.key.equals("home")) {
                    Location location = new Location("");
                    location.setLatitude(locationModel.latitude);
                    location.setLongitude(locationModel.longitude);
                    String locationName = LocationHelper.reverseGeocode(getApplicationContext(), locationModel.latitude, locationModel.longitude);
                    if (TextUtils.isEmpty(locationName)) {
                        // Fallback joins the model's name and region, for example "Springfield"
                        // and "IL" give "Springfield, IL".
                        locationName = locationModel.name + ", " + locationModel.region;
                    }
                    //save to local db
                    PreferenceStore.getInstance().put("home_location_name", locationName);
                    SQLiteDatabase sqLiteDatabase = LocationDatabase.getInstance(getApplicationContext()).getWritableDatabase();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(LocationDatabase.Columns.LOCATION_NAME_COLUMN, locationName);
                    // SQLiteDatabase.update only changes existing rows, so if no row has _id 1
                    // nothing is written and no row is added.
                    sqLiteDatabase.update(LocationDatabase.Columns.TABLE_NAME, contentValues, "_id = 1", null);
                    if (WeatherService.this.locationNameCallback != null) {
                        //callback location name to Main Activity
                        WeatherService.this.locationNameCallback.onItemChanged(locationName, 0);
                    }

                } else {
                    if (WeatherService.this.locationNameCallback != null) {
                        //callback location name to Main Activity
                        WeatherService.this.locationNameCallback.onItemChanged(locationModel.name, locationModel.index);
                    }
                }

                // Conditions go to a city callback only when one is registered for this key.
                if (WeatherService.this.cityCallbacks != null && WeatherService.this.cityCallbacks.get(locationModel.key) != null) {
                    cityCallbacks.get(locationModel.key).onLocationResolved(conditions, locationModel);
                }
                // Runs for every location, not only home; passing false clears
                // BaseWidget.isLoading before the widgets redraw.
                updateAllWidgets(false);
                updateForegroundNotification();
            }

            @Override
            public void onDailyLoaded(List<DailyForecast> dailyForecasts, LocationModel locationModel) {
                // With no city callback for the key, the method returns before caching into
                // currentForecasts and before the daily widget is refreshed.
                if (cityCallbacks.get(locationModel.key) == null) {
                    return;
                }
                cityCallbacks.get(locationModel.key).onDailyLoaded(dailyForecasts);
                // Home data is cached under "home", any other city under its id; for example, a
                // city keyed "k2" with id "abc" is stored under "abc".
                currentForecasts.put(locationModel.key.equals("home") ? locationModel.key : locationModel.id, dailyForecasts);
                sendWidgetUpdate(WeatherWidgetDaily4x1.class);

            }

            @Override
            public void onHourlyItemsLoaded(List<DailyForecast> items, LocationModel locationModel) {
                // The daily cache read by onSearch is filled here, with no dependence on a
                // registered city callback.
                dailyForecasts.put(locationModel.key.equals("home") ? locationModel.key : locationModel.id, items);
            }

            @Override
            public void onHourlyLoaded(List<HourlyForecast> backgrounds, LocationModel locationModel) {
                if (cityCallbacks.get(locationModel.key) == null) {
                    return;
                }
                // The hourly widget is refreshed only after a city callback exists for the key;
                // history is also sent when weather notifications are enabled.
                cityCallbacks.get(locationModel.key).onHourlyLoaded(backgrounds);
                sendWidgetUpdate(WeatherWidgetHourly4x1.class);
                if (WeatherNotifyPrefs.isWeatherNotifyEnabled() && cityCallbacks.get(locationModel.key) != null) {
                    cityCallbacks.get(locationModel.key).onHistoryLoaded(backgrounds);
                }
            }

            @Override
            public void onModelsLoaded(List<HourlyForecast> models, LocationModel locationModel) {
                // Every location is cached, but only the home location rebuilds the notification.
                hourlyForecasts.put(locationModel.key.equals("home") ? locationModel.key : locationModel.id, models);
                if (locationModel.key.equals("home")) {
                    updateForegroundNotification();
                }
            }
        });

        if (locationModel.key.equals("home")) {
            // A provisional "name, region" label is stored at once; onCurrentLoaded later
            // overwrites it with the reverse-geocoded name when one is found.
            PreferenceStore.getInstance().put("home_location_name", locationModel.name + ", " + locationModel.region);
        }
        // The listener above is registered before any loader starts, so results the loaders report
        // can find it under this key.
        loadWeather(locationModel);
        HourlyForecastParser.fetch(getApplicationContext(), locationModel);
        ForecastLoader.fetch(getApplicationContext(), locationModel);
        HourlyForecastParser.store(getApplicationContext(), locationModel);
        ForecastLoader.store(getApplicationContext(), locationModel);
    }

    private static String reverseGeocode(Context context, double latitude, double longitude) throws Exception {
        // The string resource's format receives four values in this order: latitude, longitude,
        // longitude, latitude.
        String url = String.format(context.getString(R.string.api_google_geolookup_autoIp2), latitude, longitude, longitude, latitude);
        DebugLog.log("url ", url);
        URL urlObject = new URL(url);
        URLConnection connection = urlObject.openConnection();
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
        String line;
        String response = "";
        boolean first = true;
        // The first response line is skipped and the rest are joined without separators before
        // parsing; errors propagate to the caller.
        while ((line = reader.readLine()) != null) {
            if (first) {
                first = false;
                continue;
            }
            response += line;
        }
        JSONArray root = new JSONArray(response);
        // Returns the first element of the array's second entry; for a body of [0,["Paris"]] the
        // result is "Paris".
        return root.getJSONArray(1).get(0).toString();
    }

    /**
     * Send update broadcast to widget
     *
     * @param widgetClass class to send update to
     */
    private void sendWidgetUpdate(Class<?> widgetClass) {
        Intent intent = new Intent(this, widgetClass);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // Sends every placed instance id of the widget class; with none placed the array is empty.
        int ids[] = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), widgetClass));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        // The intent names the widget class explicitly, so only that provider receives this
        // update.
        sendBroadcast(intent);
    }

    /**
     * isForceReload is true on the timer path from checkUpdateInterval, which keeps background
     * reloads from showing the no-network toast.
     */
    private void reloadWidgets(final boolean isForceReload) {
        DebugLog.log("auto reload ");
        if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
            DebugLog.log("auto reload 1111111111");
            // Widgets are marked as loading and redrawn first; the location request follows
            // UPDATE_DELAY_MS later on this thread's looper.
            updateAllWidgets(true);
            sendWidgetUpdate(WeatherWidgetDaily4x1.class);
            sendWidgetUpdate(WeatherWidgetHourly4x1.class);
            new Handler().postDelayed(() -> {
                delayedRequest(isForceReload);
            }, WeatherService.UPDATE_DELAY_MS);
        } else {
            DebugLog.log("auto reload 222222222");
            if (!isForceReload) {
                Toast.makeText(this, getString(R.string.network_not_found), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updateAllWidgets(boolean isForceReload) {
        // BaseWidget.isLoading is a static flag the widgets read, so it is set before the update
        // broadcasts go out.
        BaseWidget.isLoading = isForceReload;
        sendWidgetUpdate(WeatherWidget4x1.class);
        sendWidgetUpdate(WeatherWidget4x2.class);
        sendWidgetUpdate(WidgetBg4x2.class);
        sendWidgetUpdate(WidgetBg14x2.class); // background widget
        sendWidgetUpdate(WeatherWidget4x4.class);
    }

    /**
     * download url to string
     *
     * @param urlString url to download string content
     * @return string content of url
     */
    private static String fetchUrl(String urlString) throws Exception {
        URL url = new URL(urlString);
        URLConnection connection = url.openConnection();
        // Like reverseGeocode, the first line is dropped and the remaining lines are joined
        // without newlines.
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

        String line;
        String response = "";
        boolean first = true;
        while ((line = reader.readLine()) != null) {
            if (first) {
                first = false;
                continue;
            }
            response += line;
        }
        return response;
    }


    /**
     * delayed locations request
     */
    private void delayedRequest(boolean isRefresh) {
        requestLocation(isRefresh);
    }

    private void requestLocation(boolean isRefresh) {

        // Without a LocationHelper, the IP-based lookup is the only source of a position.
        if (locationHelper == null) {
            DebugLog.log("auto reload 3333333333");
            requestLocationFromIp();
        } else {
            DebugLog.log("gps is on");
            DebugLog.log("auto reload 444444444444");
            if (isRefresh) {
                // A refresh marks resolution as in progress on the helper before its location
                // settings are refreshed.
                this.locationHelper.resolutionInProgress = true;
            }
            locationHelper.refreshLocationSettings();
            // Attaching locationListener routes the helper's fixes and failures into
            // onLocationSelected or the IP fallback.
            this.locationHelper.listener = locationListener;
        }
    }

    private void checkUpdateInterval() {
        // Interval choices in minutes, indexed by the "time_to_update" preference; the default
        // index 1 means 60 minutes, and a stored index outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException.
        int[] times = {30, 60, 120, 180, 240};
        int currentUpdateInterval = PreferenceStore.getInstance().get("time_to_update", Integer.class, 1);

        // Minutes since the epoch, which fits in an int.
        int currentTime = (int) (Calendar.getInstance().getTimeInMillis() / 1000 / 60);
        int currentUpdateTime = PreferenceStore.getInstance().get("last_time_update", Integer.class, 0);
        // This method writes last_time_update only inside this branch, so while the stored value
        // is the default 0 each tick only redraws widgets and the notification.
        if (currentUpdateTime > 0) {
            int interValInMinutes = currentTime - currentUpdateTime;
            // With index 1 and a last update at minute 1000, minute 1060 gives 60 >= 60, so the
            // time is stored and a full reload runs; minute 1059 gives 59, so only a redraw
            // happens.
            if (interValInMinutes >= times[currentUpdateInterval]) {
                PreferenceStore.getInstance().put("last_time_update", currentTime);
                updateForegroundNotification();
                reloadWidgets(true);
                DebugLog.log("auto update location: " + interValInMinutes);
            } else {
                updateForegroundNotification();
                updateAllWidgets(false);
                DebugLog.log("auto update every minutes: " + interValInMinutes);
            }
        } else {
            updateForegroundNotification();
            updateAllWidgets(false);
        }
    }

    /**
     * Called from onCreate and undone in onDestroy; Android delivers ACTION_TIME_TICK only to
     * receivers registered in code.
     */
    private void registerTimeReceiver() {
        IntentFilter filters = new IntentFilter();
        filters.addAction(Intent.ACTION_TIME_TICK);
        filters.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filters.addAction(Intent.ACTION_TIME_CHANGED);
        registerReceiver(timeTickReceiver, filters);
    }

    private void updateHourlyWidget() {
        sendWidgetUpdate(WeatherWidgetHourly4x1.class);
    }

    private void updateDailyWidget() {
        sendWidgetUpdate(WeatherWidgetDaily4x1.class);
    }

    private void stopNotification() {
        stopForeground(true);
    }

    /**
     * request location by IP address
     */
    private void requestLocationFromIp() {
        DebugLog.log("xxx request from ip");
        // A new task is created each time because an AsyncTask instance can be executed only once.
        new IpLocationTask(this).execute();
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new binder that exposes this service through the LocationCallback
        // interface.
        return new WeatherBinder();
    }

    public final class WeatherBinder extends Binder {
        public LocationCallback getService() {
            return WeatherService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.logWithTag(TAG, " onCreate Weather Sevice");
        registerTimeReceiver();
    }

    @Override
    public void onDestroy() {
        // Balances the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(timeTickReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.log("xxx onStartCommand");
        if (intent == null || intent.getAction() == null) {
            // A null intent arrives when the system restarts this sticky service, and then no
            // action runs.
            return START_STICKY;
        }
        switch (intent.getAction()) {
            case "action_start_service":
                updateForegroundNotification();
                break;

            // After a reboot the notification is shown first. If cached current conditions or
            // hourly forecasts are missing, a refresh is requested when online; when offline the
            // notification is removed.
            case "action_start_service_reboot":
                DebugLog.log("xxx reboot: actionnnnnnnnnnnnn");
                updateForegroundNotification();
                //check data available
                if (WeatherUtils.loadCurrentConditions(getApplicationContext()) == null || WeatherUtils.loadHourlyForecasts(getApplicationContext()) == null) {
                    DebugLog.log("xxx data not loaded");
                    //request gps location
                    if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
                        requestLocation(true);
                    } else {
                        stopForeground(true);
                    }
                }
                break;
            case "action_reload_notification":
                if (NetworkHelper.isNetworkAvailable(getApplicationContext())) {
                    // The loading flag is set before the notification is rebuilt and before the
                    // location request starts.
                    BaseWidget.isLoading = true;
                    updateForegroundNotification();
                    requestLocation(true);
                } else {
                    Toast.makeText(this, getApplicationContext().getString(R.string.network_not_found), Toast.LENGTH_SHORT).show();
                }

                break;
            case "action_reload_widget":
                reloadWidgets(false);
                break;
            case "action_change_notification":
                updateForegroundNotification();
                break;
            case "extra_prepare_your_day":
                DebugLog.log("111 extra prepare your day");
                Context context = getApplicationContext();
                // Resets the channel counter preference each time the summary is built.
                PreferenceStore.getInstance().put("count_notification_channel", 0);
                String message = "";
                List<HourlyForecast> forecasts = WeatherUtils.loadHourlyForecasts(context);
                // With no cached hourly forecasts, no warnings are added and the message falls
                // back to the nice-day text.
                if (forecasts != null) {
                    if (WeatherNotifyPrefs.isUmbrellaNotifyEnabled() && WeatherNotifyPrefs.shouldNotifyUmbrella(forecasts)) {
                        message += context.getString(R.string.you_will_need_to_bring_an_umbrella) + ". \n";
                        // Adds two lines, the umbrella advice and the rain probability from
                        // getMaxPrecipitation with a percent sign; the jacket, high-temperature
                        // and low-temperature lines follow in that order when enabled and
                        // triggered.
                        message += context.getString(R.string.rain_probability) + " " + WeatherNotifyPrefs.getMaxPrecipitation(forecasts) + "%. \n";
                    }
                    if (WeatherNotifyPrefs.isCoatNotifyEnabled() && WeatherNotifyPrefs.shouldNotifyCoat(forecasts)) {
                        if (TextUtils.isEmpty(message)) {
                            message += context.getString(R.string.you_will_need_to_wear_a_jacket) + "\n";
                        } else {
                            message += context.getString(R.string.you_will_need_to_wear_a_jacket) + "\n";
                        }
                    }
                    if (WeatherNotifyPrefs.isHighTempNotifyEnabled() && WeatherNotifyPrefs.shouldNotifyHighTemp(forecasts)) {
                        if (TextUtils.isEmpty(message)) {
                            message += context.getString(R.string.warning_high_temperature) + "\n";
                        } else {
                            message += context.getString(R.string.warning_high_temperature) + "\n";
                        }
                    }
                    if (WeatherNotifyPrefs.isLowTempNotifyEnabled() && WeatherNotifyPrefs.shouldNotifyLowTemp(forecasts)) {
                        if (TextUtils.isEmpty(message)) {
                            message += context.getString(R.string.warning_low_temperature) + "\n";
                        } else {
                            message += context.getString(R.string.warning_low_temperature) + "\n";
                        }
                    }
                }
                if (message.isEmpty()) {
                    message = context.getString(R.string.today_is_a_nice_day);
                }
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
                // Android keeps an existing channel's sound and vibration settings after it is
                // first created, so later preference changes do not alter this channel.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;
                    if (notificationManager != null) {
                        String channelId = "prepare_chanel_id";
                        NotificationChannel notificationChannel = new NotificationChannel(channelId, "Prepare your day notification", importance);
                        notificationChannel.setDescription("prepare_description");
                        notificationChannel.enableVibration(WeatherUnits.isVibrateEnabled());
                        if (!WeatherUnits.isSoundNotificationEnabled()) {
                            notificationChannel.setSound(null, null);
                        }
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                }
                Intent openIntent = new Intent(context, SplashActivity.class);
                openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and updates
                // its extras each time.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "prepare_chanel_id");
                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                builder.setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(context.getString(R.string.prepare_your_day))
                        .setContentText(message)
                        .setOngoing(false)
                        .setContentIntent(pendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setSound(!WeatherUnits.isSoundNotificationEnabled() ? null : soundUri)
                        .setVibrate(WeatherUnits.isVibrateEnabled() ? new long[]{1000, 1000, 1000} : new long[]{0})
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message));

                Notification notification = builder.build();
                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Id 0 differs from NOTIFICATION_ID, so each summary replaces the previous summary
                // but not the ongoing weather notification.
                notificationManager.notify(0, notification);
                break;
        }

        return START_STICKY;
    }

}
