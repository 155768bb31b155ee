package com.solronex.daddyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;

import com.karumi.dexter.DexterActivity;
import com.solronex.core.CoreUtils;
import com.solronex.core.InterstitialManager;
import com.solronex.daddyapp.activity.MainActivity;
import com.solronex.daddyapp.activity.SplashActivity;

import cc.liteweather.theweather.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

import weatherstub.WeatherStubServer;

/**
 * Start-up permission, rate and exit dialogs, through SplashActivity and MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreStartupTest {
    private static final String[] LOCATION = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    private WeatherStubServer server;

    @Before
    public void setUp() throws Exception {
        Field rater = com.solronex.core.AppRater.class.getDeclaredField("instance");
        rater.setAccessible(true);
        rater.set(null, null);
        InterstitialManager.instance = null;
        server = WeatherStubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Launches the splash and answers Dexter's permission screen as the user would. */
    private static SplashActivity splash(boolean allow) {
        if (allow) {
            shadowOf(AppHost.app()).grantPermissions(LOCATION);
        } else {
            shadowOf(AppHost.app()).denyPermissions(LOCATION);
        }
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent request = shadowOf(controller.get()).getNextStartedActivity();
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        if (!allow) {
            dexter.onRequestPermissionsResult(42, LOCATION, new int[]{-1, -1});
        }
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void deniedLocationShowsThePermissionDialogAndExitFinishes() {
        SplashActivity splash = splash(false);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void grantedLocationLoadsTheInterstitialAndOpensMainOnce() {
        SplashActivity splash = splash(true);
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(InterstitialManager.instance);
        assertTrue(splash.isFinishing());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.getBooleanExtra("is_stop_activity", true));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        assertEquals(1, CoreUtils.getLaunchTimes(splash));
    }

    @Test
    public void backOnHomeShowsRateDialogThenExitDialogWhoseNeverShowSkipsIt() {
        AppHost.setDevicePosition(48.8566, 2.3522);
        AppHost.finishOnboarding();
        MainActivity main = new AppHost().launch();

        // One launch counted by the splash: the rate dialog gets the first Back.
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate.findViewById(R.id.dialog_rating_message));
        rate.findViewById(R.id.btn_no).performClick();
        assertFalse(rate.isShowing());

        // Then the exit dialog with its native ad; "never show" and "no" keep the app.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        ((CheckBox) exit.findViewById(R.id.cb_never_show)).setChecked(true);
        exit.findViewById(R.id.btn_no).performClick();
        AppHost.runFor(Duration.ofMillis(300));
        assertFalse(main.isFinishing());

        // Next Back skips both dialogs and closes the app.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog() == exit);
    }
}
