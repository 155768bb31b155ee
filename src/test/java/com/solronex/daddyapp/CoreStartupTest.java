/*
 * Tests the start-up flow with the real SplashActivity and MainActivity, against a
 * WeatherStubServer started fresh for each test. splash() sets whether location is granted before
 * the splash is built, then passes Dexter's request through answerPermissionRequest. started() and
 * click() read the intents and dialogs that Robolectric records. The last test reaches the home
 * screen through AppHost and steps through the dialogs that Back shows.
 */
package com.solronex.daddyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import weatherstub.WeatherStubServer;

/**
 * Start-up permission, rate and exit dialogs, through SplashActivity and MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreStartupTest {
    /**
     * Both location permissions, always granted or denied together.
     */
    private static final String[] LOCATION = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};
    /**
     * Started in setUp and stopped in tearDown, so each test talks to its own server.
     */
    private WeatherStubServer server;

    @Before
    public void setUp() {
        AppHost.reset();
        server = WeatherStubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Launches the splash and answers Dexter's permission screen as the user would. */
    private static SplashActivity splash(boolean allow) {
        // The grant state must be set before setup(), because the splash's permission check runs
        // while it is being built.
        if (allow) {
            shadowOf(AppHost.app()).grantPermissions(LOCATION);
        } else {
            shadowOf(AppHost.app()).denyPermissions(LOCATION);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        answerPermissionRequest(splash, allow);
        return splash;
    }

    private static void answerPermissionRequest(SplashActivity splash, boolean allow) {
        // The Dexter intent the splash started; any intents queued before it are consumed.
        Intent request = started(splash, "DexterActivity");
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
        if (!allow) {
            // When denying, the result is delivered by hand, with -1
            // (PackageManager.PERMISSION_DENIED) for both permissions. When allowing, nothing more
            // is passed because the grant is already in place.
            dexter.onRequestPermissionsResult(42, LOCATION, new int[]{-1, -1});
        }
        // Idling delivers Dexter's callback to the splash, which then shows its dialog or moves
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started whose intent mentions the text; others on the way are dropped. */
    private static Intent started(Activity activity, String text) {
        // Drains the queue: intents that do not match are lost, so a later call cannot see them.
        // The match is on the intent's toString, which covers its action, data and component.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.toString().contains(text)) {
                return next;
            }
        }
        return null;
    }

    private static void click(int button) {
        // The latest dialog must be an AlertDialog that is showing; any other kind throws
        // ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deniedLocationShowsThePermissionDialogWhoseSettingsAsksAgainAndExitFinishes() {
        SplashActivity splash = splash(false);
        // On denial the splash shows an AlertDialog whose positive button opens the app's system
        // settings.
        click(DialogInterface.BUTTON_POSITIVE);
        Intent settings = started(splash, Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The settings screen is opened for this app through a package: data URI.
        assertEquals("package:" + splash.getPackageName(), settings.getDataString());
        // Back from the settings screen (request 123), the permission is checked again.
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        answerPermissionRequest(splash, false);
        // A second denial shows the dialog again instead of closing the splash.
        assertFalse(splash.isFinishing());

        // The negative button is exit: it finishes the splash and starts nothing.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertNull(started(splash, "MainActivity"));
    }

    @Test
    public void grantedLocationLoadsTheInterstitialAndOpensMainOnce() {
        SplashActivity splash = splash(true);
        assertFalse(splash.isFinishing());
        // One second of looper time lets the splash's delayed work load the interstitial and start
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(InterstitialManager.instance);
        assertTrue(splash.isFinishing());
        Intent main = started(splash, MainActivity.class.getName());
        // The default is true, so a missing extra fails the assertion.
        assertFalse(main.getBooleanExtra("is_stop_activity", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two more seconds pass with no second MainActivity start, so the splash opens it only
        // once.
        assertNull(started(splash, "MainActivity"));
        // One splash run counts exactly one launch.
        assertEquals(1, CoreUtils.getLaunchTimes(splash));
    }

    @Test
    public void backOnHomeShowsRateDialogThenExitDialogWhoseNeverShowSkipsIt() {
        // A device fix lets MainActivity load the home city.
        AppHost.setDevicePosition(48.8566, 2.3522);
        AppHost.finishOnboarding();
        MainActivity main = new AppHost().launch();

        // One launch counted by the splash: the rate dialog gets the first Back.
        main.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        // The rating dialog is recognised by its message view.
        assertNotNull(rate.findViewById(R.id.dialog_rating_message));
        rate.findViewById(R.id.btn_no).performClick();
        // "No" dismisses the rating dialog without leaving the app.
        assertFalse(rate.isShowing());

        // Then the exit dialog with its native ad; "never show" and "no" keep the app.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        ((CheckBox) exit.findViewById(R.id.cb_never_show)).setChecked(true);
        exit.findViewById(R.id.btn_no).performClick();
        // Lets the dismissal handlers run before checking that the activity is still alive.
        AppHost.runFor(Duration.ofMillis(300));
        assertFalse(main.isFinishing());

        // Next Back skips both dialogs and closes the app.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // The latest dialog is still the exit dialog, so the third Back created no new one.
        assertTrue(ShadowDialog.getLatestDialog() == exit);
    }
}
