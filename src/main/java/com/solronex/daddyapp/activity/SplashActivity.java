/*
 * Runs the launch screen: it records the launch with AppRater, shows the day or night background
 * and an animated greeting, and asks for fine and coarse location permission. Once both are
 * granted it waits one second, loads an interstitial, and starts MainActivity when that load
 * either succeeds or fails. If the activity is stopped when the delayed load is due, loadPending
 * defers it until onResume. A denial, a return from Wi-Fi settings or an action_wifi_connected
 * broadcast each lead to a fresh permission check.
 */
package com.solronex.daddyapp.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import cc.liteweather.theweather.R;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.solronex.core.AppRater;
import com.solronex.core.InterstitialLoader;
import com.solronex.core.InterstitialManager;
import com.solronex.core.PermissionDialogs;
import com.solronex.daddyapp.helper.DebugLog;
import com.solronex.daddyapp.helper.NetworkHelper;
import com.solronex.daddyapp.helper.PreferenceStore;
import com.solronex.daddyapp.helper.ThemeHelper;

import java.util.Calendar;
import java.util.List;

public class SplashActivity extends AppCompatActivity {


    private ImageView backgroundImage;
    private Dialog permissionDialog;

    /**
     * Set when the permission delay elapses while the activity is stopped; onResume then performs
     * the load.
     */
    private boolean loadPending = false;
    /**
     * Stops MainActivity from being launched twice; whichever of onLoaded or onFailed fires first
     * clears it.
     */
    private boolean waitingForAd = true;

    /**
     * True between onStop and the next onResume; it defers the ad load and is passed to
     * MainActivity as is_stop_activity.
     */
    private boolean isStopped = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the window and the inflated
        // layout both use it.
        setTheme(ThemeHelper.getThemeStyle());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setTransparentStatusBar();
        AppRater.getInstance(this).recordLaunch();

        IntentFilter filter = new IntentFilter();
        filter.addAction("action_wifi_connected");
        // Registered here and unregistered in onDestroy, so the receiver lives only as long as
        // this activity.
        registerReceiver(wifiReceiver, filter);
        requestPermissions();
        loadBackground();
        // Name animation
        AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        // The greeting slides in using the slide_up animation.
        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        TextView tvName = findViewById(R.id.tv_your_name);
        String name = PreferenceStore.getInstance().get("save_your_name", String.class, getString(R.string.you));

        String displayName = getString(R.string.hi) + " " + name + "!";

        tvName.setText(displayName);
        tvName.startAnimation(slideUp);

    }


    @Override
    public void onDestroy() {
        unregisterReceiver(wifiReceiver);
        super.onDestroy();
    }


    // Transparent status bar
    private void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    // Load background
    private void loadBackground() {

        int timeHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        backgroundImage = findViewById(R.id.iv_background);

        // Same hour rule as MainActivity: 19:00 to 05:59 shows the night image.
        if (timeHour > 18 || timeHour < 6) {
            backgroundImage.setImageResource(R.drawable.splash);
        } else {
            backgroundImage.setImageResource(R.drawable.splash_2);
        }
    }

    /**
     * Shrinks the view from its measured height to nothing, then hides it; the duration is one
     * millisecond per density-independent pixel, so 300 px at density 2.0 takes 150 ms, and
     * halfway through the height is 300 - 150 = 150 px.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view becomes GONE instead of being left at a zero height.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that the view's bounds change while
                // it runs.
                return true;
            }
        };

        animation.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(animation);
    }


    /**
     * Measures the view's natural height, starts it at 1 px and grows it toward that target; a 200
     * px target at density 2.0 runs for 100 ms and is 100 px tall halfway through.
     */
    public static void expand(final View v) {
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to WRAP_CONTENT rather than the fixed target, so the
                // view can still resize with its content afterwards.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(animation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("xrequest000000 " + requestCode);
        // A return from the Wi-Fi settings screen and from the permission dialog (request code
        // 123, the code given to PermissionDialogs.show) both lead to a fresh permission check.
        if (requestCode == NetworkHelper.REQUEST_CODE_WIFI_SETTINGS) {
            DebugLog.log("xrequest1111111");
            requestPermissions();
        } else if (requestCode == 123) {

            requestPermissions();
        }
    }


    /**
     * Re-runs the permission check whenever the app broadcasts action_wifi_connected while this
     * activity is registered.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && intent.getAction().equals("action_wifi_connected")) {
                DebugLog.log("xxxv af ");
                requestPermissions();
            }
        }
    };

    /**
     * Registers the same receiver with the same action filter that onCreate uses.
     */
    private void registerWifiReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_wifi_connected");
        registerReceiver(wifiReceiver, filter);
    }

    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Dexter reports both location permissions in one result; because this runs from onCreate, the
     * Wi-Fi receiver and returned results, each call starts a new check.
     */
    private void requestPermissions() {
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            // Waits one second after a full grant; loadAfterPermission then loads
                            // now or defers to onResume.
                            new Handler().postDelayed(this::loadAfterPermission, 1000);
                        } else {
                            // Any denial, including a partial one, shows the permission dialog
                            // with request code 123, which onActivityResult answers by checking
                            // again, and with finishOnDenied as its callback, which finishes this
                            // activity.
                            PermissionDialogs.show(SplashActivity.this, ThemeHelper.getAlertDialogStyle(), 123, this::finishOnDenied);
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // Continues straight to the system prompt without showing a custom
                        // rationale.
                        token.continuePermissionRequest();
                    }


                    private void loadAfterPermission() {
                        // When the splash is in the background at this point, the load waits for
                        // onResume.
                        if (isStopped) {
                            loadPending = true;
                        } else {
                            loadInterstitialAd();
                        }
                    }

                    private void finishOnDenied(DialogInterface dialog, int which) {
                        finish();
                    }
                }).check();
    }

    private void loadInterstitialAd() {

        // MainActivity opens whether the ad loads or fails, so startup does not depend on a
        // successful load.
        InterstitialManager.load(this, getString(R.string.admod_full_id), new InterstitialLoader.InterstitialCallback() {


            @Override
            public void onLoaded() {
                DebugLog.log("xxx onLoaded");
                if (waitingForAd) {
                    waitingForAd = false;
                    launchMain();
                }

            }

            @Override
            public void onFailed() {
                DebugLog.log("xxx onLoaded");
                if (waitingForAd) {
                    waitingForAd = false;
                    launchMain();
                }
            }

            @Override
            public void onDismissed() {

            }
        });


    }

    private static void doNothing() {
    }

    private void closeActivity() {
        finish();
    }


    /**
     * Passes isStopped so MainActivity skips its launch interstitial when the splash was in the
     * background; finish removes the splash so Back does not return to it.
     */
    protected final void launchMain() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_stop_activity", isStopped);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.isStopped = false;
        // Runs the load that was deferred while stopped; waitingForAd still limits the
        // MainActivity launch to the first callback.
        if (loadPending) {
            loadInterstitialAd();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Set after super.onStop; read by the delayed permission callback and by launchMain.
        this.isStopped = true;
    }
}
