/*
 * Robolectric tests of the core library's rating dialog, launch counting and interstitial flow,
 * driven through AppRater, CoreUtils, StartActivity and InterstitialManager. setUp resets AppHost
 * before each test so that state does not leak between tests. The main looper is idled by hand
 * wherever work is posted to it.
 */
package com.solronex.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.solronex.daddyapp.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000; the L suffix makes the product a
     * long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() {
        AppHost.reset();
    }

    @Test
    public void hasElapsedDaysComparesWholeDaysWithNow() {
        long now = System.currentTimeMillis();
        // Three days plus one second ago counts as three elapsed days, while three days minus a
        // minute does not.
        assertTrue(AppRater.hasElapsedDays(now - 3 * DAY - 1000, 3));
        assertFalse(AppRater.hasElapsedDays(now - 3 * DAY + 60000, 3));
        // Time 0 lies decades in the past, so even 99 days have passed; a time a minute ahead does
        // not count even for zero days.
        assertTrue(AppRater.hasElapsedDays(0, 99));
        assertFalse(AppRater.hasElapsedDays(now + 60000, 0));
    }

    @Test
    public void rateDialogGatesAndEachButtonStoresItsOutcome() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The instance is created before any launch is recorded.
        AppRater.getInstance(activity);
        // No launch counted yet.
        assertFalse(AppRater.showRateDialogIfNeeded(activity));
        // Recording a launch sets the count to 1 and stores a non-zero install date.
        AppRater.getInstance(activity).recordLaunch();
        assertEquals(1, CoreUtils.getLaunchTimes(activity));
        assertTrue(CoreUtils.getInstallDate(activity) > 0);

        // "remind later": asked again only after the remind interval.
        assertTrue(AppRater.showRateDialogIfNeeded(activity));
        Dialog dialog = click(R.id.btn_remind_later);
        assertFalse(dialog.isShowing());
        assertFalse(AppRater.showRateDialogIfNeeded(activity));
        // Moving the remind date 100 days back lets the remind interval pass without waiting.
        CoreUtils.getEditor(activity).putLong(CoreUtils.KEY_REMIND_DATE,
                System.currentTimeMillis() - 100 * DAY).apply();

        // "no": never asked again.
        assertTrue(AppRater.showRateDialogIfNeeded(activity));
        click(R.id.btn_no);
        assertFalse(CoreUtils.isShowDialogAllowed(activity));
        assertFalse(AppRater.showRateDialogIfNeeded(activity));

        // "rate": opens the app's store page, then never asked again.
        CoreUtils.setShowDialogAllowed(activity, true);
        assertTrue(AppRater.showRateDialogIfNeeded(activity));
        click(R.id.btn_rate);
        // Robolectric records started activities instead of launching them, so the store Intent
        // can be inspected.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertFalse(AppRater.showRateDialogIfNeeded(activity));
    }

    /**
     * Takes the most recent dialog, requires it to be showing, clicks the given button, and
     * returns the dialog for further checks.
     */
    private static Dialog click(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        return dialog;
    }

    /** A splash screen built on the library's base class, as an app would write it. */
    public static class Start extends StartActivity {
        /**
         * Counts calls to startMainScreen so the tests can see when the splash moves on.
         */
        int mainScreenStarts;

        @Override
        protected void startMainScreen() {
            mainScreenStarts++;
        }

        @Override
        protected boolean shouldShowAd() {
            return true;
        }

        @Override
        protected String getInterstitialAdUnitId() {
            return "interstitial";
        }

        @Override
        protected int getLayoutId() {
            // Borrows an existing library layout as the splash's layout.
            return R.layout.lib_core_dialog_rate;
        }
    }

    @Test
    public void startActivityCountsLaunchesThenShowsAnInterstitialFromTheFifth() {
        Start first = Robolectric.buildActivity(Start.class).setup().get();
        assertEquals(2, launchCount(first));
        assertEquals(0, first.mainScreenStarts);
        // The main-screen start is posted to the main looper; advancing the looper by one second
        // lets it run exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, first.mainScreenStarts);
        // Below the fifth launch no interstitial is created.
        assertNull(first.mInterstitialAd);

        // Setting the stored count to 5 makes the next Start the fifth launch.
        CoreUtils.getEditor(first).putInt("launch_app_count", 5).apply();
        Start fifth = Robolectric.buildActivity(Start.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The interstitial loaded, showed and closed; the count stays.
        assertEquals(1, fifth.mainScreenStarts);
        assertEquals(5, launchCount(fifth));
    }

    @Test
    public void closingAShownInterstitialTellsTheCallback() {
        // A one-element array lets the anonymous callback increment a counter that the test can
        // read.
        final int[] dismissed = {0};
        InterstitialManager.load(RuntimeEnvironment.getApplication(), "interstitial", new InterstitialLoader.InterstitialCallback() {
            public void onLoaded() {
            }

            public void onFailed() {
            }

            public void onDismissed() {
                dismissed[0]++;
            }
        });
        // Idling runs the work posted by load before show is called; the second idle runs what
        // show posts, including the dismissal.
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialManager.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dismissed[0]);
    }

    private static int launchCount(Context context) {
        // Reads the raw counter straight from the library's preference file instead of going
        // through CoreUtils getters.
        return context.getSharedPreferences(CoreUtils.PREF_FILE, Context.MODE_PRIVATE)
                .getInt("launch_app_count", 0);
    }
}
