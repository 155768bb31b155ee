/*
 * Runs the app under Robolectric in place of the Android system. Static helpers set the device's
 * location fix, clear process-wide singletons between tests and mark onboarding as done. An
 * instance launches the app and then follows the activities it starts. launch() grants location,
 * creates WeatherService and registers its binder so the app's bindService reaches that instance.
 * It then starts SplashActivity and alternates between running the looper and starting the next
 * requested activity until MainActivity is current. The fields service and current carry that
 * state into later calls such as startNextActivity.
 */
package com.solronex.daddyapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.soltara.weatherlib.listener.ListenerRegistry;
import com.solronex.core.AppRater;
import com.solronex.core.InterstitialManager;
import com.solronex.daddyapp.activity.MainActivity;
import com.solronex.daddyapp.activity.SplashActivity;
import com.solronex.daddyapp.database.LocationDatabase;
import com.solronex.daddyapp.helper.PreferenceStore;
import com.solronex.daddyapp.service.WeatherService;
import com.solronex.daddyapp.widget.BaseWidget;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Plays Android's part for tests and the start command: grants the location permission as a user
 * would, sets the device position, creates WeatherService for the activity's bind, and starts
 * each activity that the app asks for, from the launcher intent on.
 */
public final class AppHost {
    /**
     * Controller of the WeatherService created by launch(); null until then. Its binder is what
     * MainActivity receives when it binds.
     */
    public ServiceController<WeatherService> service;
    /**
     * Last activity started that is not Dexter's permission screen. launch() and
     * startNextActivity() update it, and startNextActivity reads the starts it recorded.
     */
    public Activity current;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device position that the location providers report; null: no fix at all. */
    public static void setDevicePosition(Double latitude, Double longitude) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        // Both providers are enabled so that whichever one the app queries answers with the same
        // fix.
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // A null location clears the last known fix on both providers, so the app sees no position
        // at all.
        Location location = null;
        if (latitude != null) {
            location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(latitude);
            // Only latitude is null-checked; when it is set, longitude must be set too, because it
            // is unboxed here.
            location.setLongitude(longitude);
            location.setTime(System.currentTimeMillis());
        }
        shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        shadow.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /**
     * Clears the app's singletons and static flags. Robolectric gives each test a new application
     * but keeps static fields, which would carry the last test's preferences, database and ads.
     */
    public static void reset() {
        try {
            for (Class<?> type : new Class<?>[]{PreferenceStore.class, LocationDatabase.class,
                    AppRater.class, ListenerRegistry.class}) {
                // Each listed class must declare a static field named exactly "instance",
                // otherwise NoSuchFieldException is wrapped and rethrown below. Nulling it means
                // the next getInstance call cannot hand back the previous test's object.
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        InterstitialManager.instance = null;
        // ServiceTest asserts on this static flag, so it must start false in every test.
        BaseWidget.isLoading = false;
    }

    public static void finishOnboarding() {
        // With this flag false, launch() ends on the home fragment; LaunchTest leaves it unset and
        // reaches UnitSettingFragment instead.
        PreferenceStore.getInstance().put("is_first_open_app", false);
    }

    /** Launches the app from its launcher intent and runs it until MainActivity shows a screen. */
    public MainActivity launch() {
        // Granting before the splash exists means Dexter's check finds both permissions already
        // held.
        shadowOf(app()).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        // The service is created but not started. Registering its onBind result below makes the
        // app's bindService connect to this same instance.
        service = Robolectric.buildService(WeatherService.class).create();
        Intent bind = new Intent(app(), WeatherService.class);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app(), WeatherService.class), service.get().onBind(bind));
        // The same intent the launcher would send.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app(), SplashActivity.class);
        current = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // At most 50 rounds of about 500 ms each. If MainActivity never appears, the cast on
        // return throws ClassCastException.
        for (int i = 0; i < 50 && !(current instanceof MainActivity); i++) {
            runFor(Duration.ofMillis(500));
            startNextActivity();
        }
        // Lets MainActivity's posted work run before callers inspect its fragments.
        runFor(Duration.ofSeconds(2));
        return (MainActivity) current;
    }

    /** Starts what the app asked for last, as Android would, and returns it (or null). */
    public Activity startNextActivity() {
        // Starts made by the current activity are checked first, then those made through the
        // application context.
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(app()).getNextStartedActivity();
        }
        // Intents without a component, such as a settings action, are not started; the method
        // returns null.
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            // The class is loaded by name and must extend Activity, otherwise ClassCastException
            // is thrown.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity started = Robolectric.buildActivity(type, next).setup().get();
            // Dexter's screen is built so its permission request runs, but current stays on the
            // app screen that asked for it.
            if (!(started instanceof com.karumi.dexter.DexterActivity)) {
                current = started;
            }
            return started;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and lets worker threads answer, for the given time. */
    public static void runFor(Duration duration) {
        // Wall-clock deadline. The do-while runs at least one round even for a zero duration.
        long end = System.currentTimeMillis() + duration.toMillis();
        do {
            // Each round advances the looper clock by 100 ms but sleeps only 20 ms of real time,
            // so looper time runs ahead. For example, runFor(1 s) is at most about 50 rounds,
            // which can run up to 5 s of posted delays.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                // The real sleep gives background threads time to post their results to the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the loop still runs until the deadline.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }
}
