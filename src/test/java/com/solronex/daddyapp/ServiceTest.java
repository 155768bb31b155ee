/*
 * Tests WeatherService started the way the app starts it: from ConfigUpdater.update, from the
 * alarm it schedules, from boot and time-tick broadcasts, and from a reload action. HomeCache
 * supplies cached weather instead of a server. Results are read through Robolectric's shadows of
 * the service, the notification, alarm and connectivity managers, and toasts. WeatherNotifyPrefs
 * thresholds are checked on hand-built hourly forecasts. Preferences are set through
 * PreferenceStore before the service runs, after setUp has cleared the singletons.
 */
package com.solronex.daddyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cc.liteweather.theweather.R;

import com.soltara.weatherlib.models.HourlyForecast;
import com.solronex.daddyapp.activity.SplashActivity;
import com.solronex.daddyapp.helper.ConfigUpdater;
import com.solronex.daddyapp.helper.PreferenceStore;
import com.solronex.daddyapp.helper.WeatherNotifyPrefs;
import com.solronex.daddyapp.service.WeatherService;
import com.solronex.daddyapp.widget.BaseWidget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Runs the service start that ConfigUpdater.update asks for (the app's own sender). */
    private ServiceController<WeatherService> startFromConfigUpdater() {
        // update() asks for a service start, which Robolectric records instead of running; it must
        // carry action_start_service. The controller is then created and started with start id 1
        // and returned, so tests can send more commands.
        ConfigUpdater.update(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("action_start_service", start.getAction());
        return Robolectric.buildService(WeatherService.class, start).create().startCommand(0, 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void ongoingNotificationShowsCachedTemperatureAndPlace() throws Exception {
        // Current temperature 21 with five hours at a 10% rain chance.
        HomeCache.write(app, 21, 10, 10, 10, 10, 10);
        PreferenceStore.getInstance().put("home_location_name", "Paris, Ile-de-France");

        ServiceController<WeatherService> service = startFromConfigUpdater();
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The notification's RemoteViews are inflated into a frame so their text views can be
        // read.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("21°C", text(shown, R.id.tv_temperature));
        assertEquals("Paris, Ile-de-France", text(shown, R.id.tv_location_name));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Tapping the notification opens SplashActivity.
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        shown.findViewById(R.id.iv_reload).performClick();
        // The reload button's pending intent starts the service with the reload action.
        assertEquals("action_reload_notification", shadowOf(app).getNextStartedService().getAction());

        PreferenceStore.getInstance().put("data_is_show_notification", false);
        // A second command, start id 2, after the preference is turned off removes the foreground
        // notification.
        service.startCommand(0, 2);
        assertTrue(shadowOf(service.get()).getNotificationShouldRemoved());
    }

    /** Fires the daily alarm ConfigUpdater arms and returns the text of the notification it posts. */
    private String prepareYourDay() {
        ConfigUpdater.update(app);
        return fireNextAlarm();
    }

    private String fireNextAlarm() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The saved intent of the next scheduled alarm is delivered to a freshly created service.
        // If no alarm is scheduled, getNextScheduledAlarm returns null and this throws.
        Intent alarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(WeatherService.class, alarm).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the text extra of the notification with id 0.
        return shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void prepareYourDayWarnsOfRainOrCallsTheDayNice() throws Exception {
        // Chances 30, 80, 60, 10 and 20: the highest is 80, over the umbrella limit, so the
        // message names the umbrella and 80%.
        HomeCache.write(app, 20, 30, 80, 60, 10, 20);
        String rainy = prepareYourDay();
        assertTrue(rainy, rainy.contains("umbrella") && rainy.contains("80%"));

        // The highest chance is 20, under the limit, so the day is called nice.
        HomeCache.write(app, 20, 10, 0, 5, 10, 20);
        assertEquals("Today is a nice day", prepareYourDay());

        // A reboot clears every alarm; BOOT_COMPLETED restarts the service and arms the daily one again.
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Every armed alarm is cancelled, and recorded service starts are cleared, so what follows
        // can only come from the boot broadcast.
        for (ShadowAlarmManager.ScheduledAlarm armed : shadowOf(alarms).getScheduledAlarms()) {
            alarms.cancel(armed.operation);
        }
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling runs the boot receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("action_start_service_reboot", shadowOf(app).getNextStartedService().getAction());
        // The cache is unchanged, so the re-armed alarm gives the same nice-day text.
        assertEquals("Today is a nice day", fireNextAlarm());
    }

    @Test
    public void offlineNotificationReloadShowsToastAndReloadsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        ServiceController<WeatherService> service = Robolectric.buildService(WeatherService.class,
                new Intent(app, WeatherService.class).setAction("action_reload_notification")).create().startCommand(0, 1);

        assertEquals("Network not found", ShadowToast.getTextOfLatestToast());
        // With no network the reload never starts: isLoading stays false and no foreground
        // notification is posted.
        assertFalse(BaseWidget.isLoading);
        assertNull(shadowOf(service.get()).getLastForegroundNotification());
    }

    @Test
    public void minuteTickReloadsOnlyPastTheInterval() {
        // Only created, not started; the tick broadcast below is what triggers the reload check.
        Robolectric.buildService(WeatherService.class).create();
        // Minutes since the epoch, the same unit as last_time_update.
        int now = (int) (System.currentTimeMillis() / 1000 / 60);
        PreferenceStore.getInstance().put("time_to_update", 0); // 30 minutes

        // 29 minutes is under the interval: the stored time is unchanged and nothing loads.
        PreferenceStore.getInstance().put("last_time_update", now - 29);
        tick();
        assertEquals(now - 29, (int) PreferenceStore.getInstance().get("last_time_update", Integer.class, 0));
        assertFalse(BaseWidget.isLoading);

        // Exactly 30 minutes reloads, so the limit is inclusive. last_time_update moves to now or
        // later and isLoading becomes true.
        PreferenceStore.getInstance().put("last_time_update", now - 30);
        tick();
        assertTrue(PreferenceStore.getInstance().get("last_time_update", Integer.class, 0) >= now);
        assertTrue(BaseWidget.isLoading);
    }

    private void tick() {
        // TIME_TICK is sent by hand, and idling delivers it to the receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One hour per chance, all at the same temperature.
     */
    private static List<HourlyForecast> hours(double temperature, int... rainChances) {
        List<HourlyForecast> hours = new ArrayList<>();
        for (int chance : rainChances) {
            HourlyForecast hour = new HourlyForecast();
            hour.temperature = temperature;
            hour.precipitationProbability = chance;
            hours.add(hour);
        }
        return hours;
    }

    @Test
    public void weatherNotifyPrefsRules() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        // Umbrella: the limit (50) counts; the highest chance is reported, never less than the limit.
        assertTrue(WeatherNotifyPrefs.shouldNotifyUmbrella(hours(20, 0, 0, 50, 0, 0)));
        assertFalse(WeatherNotifyPrefs.shouldNotifyUmbrella(hours(20, 49, 0, 0, 0, 0)));
        assertEquals(80, WeatherNotifyPrefs.getMaxPrecipitation(hours(20, 20, 60, 80, 10, 40)));
        assertEquals(50, WeatherNotifyPrefs.getMaxPrecipitation(hours(20, 20, 30, 10, 10, 40)));
        // Celsius limits: jacket at 16 or less, high at 35 or more, low at 0 or less.
        assertTrue(WeatherNotifyPrefs.shouldNotifyCoat(hours(16, 0, 0, 0, 0, 0)));
        assertFalse(WeatherNotifyPrefs.shouldNotifyCoat(hours(17, 0, 0, 0, 0, 0)));
        assertTrue(WeatherNotifyPrefs.shouldNotifyHighTemp(hours(35, 0, 0, 0, 0, 0)));
        assertFalse(WeatherNotifyPrefs.shouldNotifyHighTemp(hours(34, 0, 0, 0, 0, 0)));
        assertTrue(WeatherNotifyPrefs.shouldNotifyLowTemp(hours(0, 0, 0, 0, 0, 0)));
        assertFalse(WeatherNotifyPrefs.shouldNotifyLowTemp(hours(1, 0, 0, 0, 0, 0)));
        // Fahrenheit path: 16 C is (int) 28.8 + 32 = 60 F, at the jacket limit of 60.
        prefs.put("is_temperature_f", false);
        assertTrue(WeatherNotifyPrefs.shouldNotifyCoat(hours(16, 0, 0, 0, 0, 0)));
        assertFalse(WeatherNotifyPrefs.shouldNotifyCoat(hours(17, 0, 0, 0, 0, 0)));
        // Heat at 95 F (35 C) or more; 16 C is mild.
        assertFalse(WeatherNotifyPrefs.shouldNotifyHighTemp(hours(16, 0, 0, 0, 0, 0)));
        assertTrue(WeatherNotifyPrefs.shouldNotifyHighTemp(hours(35, 0, 0, 0, 0, 0)));
        // A switched-off warning never fires.
        prefs.put("state_notify_umbrella", false);
        assertFalse(WeatherNotifyPrefs.shouldNotifyUmbrella(hours(20, 90, 90, 90, 90, 90)));
        prefs.put("is_show_prepare_your_day", false);
        assertFalse(WeatherNotifyPrefs.isPrepareNotificationShown());
    }
}
