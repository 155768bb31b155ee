/*
 * Hosts the app's main screen. On a fresh start it sets the day or night background and greeting,
 * binds to WeatherService and prepares the ad controller; a recreation from saved state is sent
 * back through SplashActivity instead. The first fragment is chosen only once the service
 * connection arrives, so weatherService is set by then. Back presses are routed by the fragment in
 * main_container, and activity results are relayed as broadcasts or, for a picked widget, turned
 * into a launch of its configuration screen.
 */
package com.solronex.daddyapp.activity;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cc.liteweather.theweather.R;

import com.solronex.core.AppRater;
import com.solronex.core.CoreUtils;
import com.solronex.core.InterstitialManager;
import com.solronex.core.NativeAdController;
import com.solronex.daddyapp.callback.LocationCallback;
import com.solronex.daddyapp.fragment.HomeFragment2;
import com.solronex.daddyapp.fragment.ManageLocationFragment;
import com.solronex.daddyapp.fragment.UnitSettingFragment;
import com.solronex.daddyapp.fragment.WidgetSelectFragment;
import com.solronex.daddyapp.helper.DebugLog;
import com.solronex.daddyapp.helper.LocationHelper;
import com.solronex.daddyapp.helper.MyApplication;
import com.solronex.daddyapp.helper.NetworkHelper;
import com.solronex.daddyapp.helper.PermissionHelper;
import com.solronex.daddyapp.helper.PreferenceStore;
import com.solronex.daddyapp.helper.WeatherUnits;
import com.solronex.daddyapp.service.WeatherService;

import java.util.Calendar;

public class MainActivity extends BaseActivity {
    /**
     * Set from the binder in onServiceConnected and cleared on disconnect; it stays null until the
     * bind completes.
     */
    public LocationCallback weatherService;
    public boolean serviceBound = false;
    public ImageView backgroundView;
    /**
     * Kept so the service connection callback, which runs later, can pass the creation bundle on
     * to openFirstScreen.
     */
    Bundle savedState;
    private ServiceConnection serviceConnection;
    private BottomSheetDialog bottomSheet;
    private NativeAdController nativeAd;
    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);

        this.savedState = saveInstanceState;

        // A non-null bundle means the system recreated this activity; instead of restoring
        // fragments and service state, the app restarts from the splash screen and this instance
        // finishes.
        if (savedState != null) {
            DebugLog.log("xxx onRestoreInstance Called");
            startActivity(new Intent(MainActivity.this, SplashActivity.class));
            finish();
        } else {
            DebugLog.log("xxx onCreate Main");
            this.setTransparentStatusBar();
            loadBackground();
            bindWeatherService();
            initNativeAd();
        }

    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_main;
    }

    private void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    private void loadBackground() {
        // Hours run 0 to 23 and the night image covers 19:00 through 05:59; at 18:45 the hour is
        // 18, so the day image is shown.
        int timeHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        backgroundView = findViewById(R.id.view_main);

        if (timeHour > 18 || timeHour < 6) {
            backgroundView.setImageResource(R.drawable.splash);
        } else {
            backgroundView.setImageResource(R.drawable.splash_2);
        }
        // Falls back to the you string resource when no name has been saved under save_your_name.
        String name = PreferenceStore.getInstance().get("save_your_name", String.class, getString(R.string.you));

        TextView tvName = findViewById(R.id.tv_your_name);
        String displayedName = getString(R.string.hi) + " " + name + "!";

        tvName.setText(displayedName);


        View rootView = findViewById(R.id.drawer_layout);

        // Uses the same night test as the image above, so the root background colour matches the
        // chosen picture.
        rootView.setBackgroundColor(timeHour > 18 || timeHour < 6 ? getResources().getColor(R.color.color_black)
                : getResources().getColor(R.color.colorBlueBackground));
    }


    // System events
    @Override
    public void onDestroy() {
        // Drops the static InterstitialManager reference when this activity is destroyed.
        if (InterstitialManager.instance != null) {
            InterstitialManager.instance = null;
        }
        // Unbind weather service
        if (serviceConnection != null) {
            // serviceConnection is null when onCreate redirected to the splash screen, so no
            // unbind is attempted for a bind that never happened.
            unbindService(serviceConnection);
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from the GPS, Wi-Fi and permission screens are not handled here but rebroadcast
        // as app-specific actions, so whichever component listens for them can react.
        if (requestCode == LocationHelper.REQUEST_RESOLVE_SETTINGS) {
            sendBroadcast(new Intent("action_respond_turn_on_gps"));
        } else if (requestCode == NetworkHelper.REQUEST_CODE_WIFI_SETTINGS) {
            sendBroadcast(new Intent("action_check_respond_setting_network"));
        } else if (requestCode == PermissionHelper.REQUEST_CODE_DEFAULT) {
            sendBroadcast(new Intent("action_check_request_permission"));
        } else if (requestCode == 435 && data != null) {
            int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());
            AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);

            // A configure activity is launched only when the widget's provider declares one, with
            // the widget id attached and request code 9.
            if (appWidgetInfo != null && appWidgetInfo.configure != null) {
                Intent createAppWidgetConfig = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
                createAppWidgetConfig.setComponent(appWidgetInfo.configure);
                createAppWidgetConfig.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                startActivityForResult(createAppWidgetConfig, 9);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back handling depends on the fragment currently in main_container; with none found it
        // goes straight to the back-stack rule at the end.
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_container);

        if (currentFragment != null) {
            // On the home screen, Back first closes an open navigation drawer and stops there;
            // only a press with the drawer already closed reaches the dialog flow.
            if (currentFragment instanceof HomeFragment2) {
                HomeFragment2 fragment = (HomeFragment2) currentFragment;

                boolean drawerClosed = false;

                if (fragment.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    fragment.drawerLayout.closeDrawer(GravityCompat.START);
                    drawerClosed = true;
                }
                if (drawerClosed) {
                    return;
                }

                boolean shouldShowInterstitial = true;

                // With a network the rate dialog gets priority and the exit dialog is shown only
                // if the rate dialog was not; offline the exit dialog is shown directly. The
                // boolean showExitDialog returns decides whether an interstitial follows.
                if (CoreUtils.isNetworkAvailable(nativeAd.activity)) {
                    boolean shown = AppRater.getInstance(nativeAd.activity).showRateDialogIfNeeded(nativeAd.activity);
                    if (!shown) {
                        shouldShowInterstitial = nativeAd.showExitDialog();
                    }
                } else {
                    shouldShowInterstitial = nativeAd.showExitDialog();
                }


                if (shouldShowInterstitial) {
                    initAds();
                }
                // Back on the home screen never pops the back stack or calls finish itself.
                return;
            } else if (currentFragment instanceof UnitSettingFragment) {
                // During first-run unit setup Back closes the app; otherwise it falls through to
                // the back-stack rule below.
                if (WeatherUnits.isFirstOpenApp()) {
                    finish();
                    return;
                }
            } else if (currentFragment instanceof ManageLocationFragment) {
                // Pops the location manager and broadcasts action_reload_page so the page
                // underneath can reload.
                getSupportFragmentManager().popBackStack();
                sendBroadcast(new Intent("action_reload_page"));
                return;
            }

        }
        // Every fragment is pushed with addToBackStack, so the first screen is itself one entry;
        // popping only while more than one remains keeps the container from going empty. For
        // example, unit settings opened over home gives a count of 2, so Back pops to home, while
        // a lone screen finishes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    // Widget
    private void startWidgetConfigure(Intent data) {
        // Does the same widget lookup as the 435 branch of onActivityResult and launches the
        // provider's configure activity with request code 9.
        int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());
        AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);

        if (appWidgetInfo.configure != null) {
            Intent createAppWidgetConfig = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            createAppWidgetConfig.setComponent(appWidgetInfo.configure);
            createAppWidgetConfig.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            startActivityForResult(createAppWidgetConfig, 9);
        }
    }

    /**
     * The first-run flag defaults to true when never stored, so a fresh install starts on unit
     * settings and later launches open the home screen; nothing is shown when a bundle is passed.
     */
    private void openFirstScreen(Bundle savedInstanceState) {
        boolean isFirstOpenApp = PreferenceStore.getInstance().get("is_first_open_app", Boolean.class, true);
        if (savedInstanceState == null) {
            DebugLog.log("xxx onCreate New Open App");
            if (isFirstOpenApp) {
                DebugLog.log("xxx onCreate Main 11111111111");
                replaceFragment(UnitSettingFragment.newInstance());
            } else {
                DebugLog.log("xxx onCreate Main 22222222222");
                replaceFragment(HomeFragment2.newInstance());
            }
        }
    }

    /**
     * Each call builds a fresh bottom sheet and drops the reference to the previous one; position
     * is what the apply button later reports and saves.
     */
    public final void showNotificationPreview(final int position, int previewResId, final WidgetSelectFragment.OnValueChangeListener onValueChangeListener) {
        if (null != bottomSheet) {
            bottomSheet = null;
        }

        bottomSheet = new BottomSheetDialog(MainActivity.this);

        View view = LayoutInflater.from(this).inflate(R.layout.dialog_preview_notification, null);
        ImageView ivPreNote = view.findViewById(R.id.iv_background);
        ivPreNote.setBackgroundResource(previewResId);
        TextView tvApply = view.findViewById(R.id.tv_apply);
        tvApply.setOnClickListener(v -> onNotificationSelected(onValueChangeListener, position, v));

        bottomSheet.setContentView(view);
        bottomSheet.show();

    }

    /**
     * The choice is stored under current_notification before WeatherService receives
     * action_change_notification, so the stored value is already current when the service gets the
     * action.
     */
    private void onNotificationSelected(WidgetSelectFragment.OnValueChangeListener onValueChangeListener, int position, View view) {
        bottomSheet.dismiss();
        onValueChangeListener.onChange(position);

        PreferenceStore.getInstance().put("current_notification", position);

        startService(new Intent(this, WeatherService.class)
                .setAction("action_change_notification"));
    }


    /**
     * Static; shows the shared interstitial unless MyApplication.adsDisabled is set.
     */
    public static void initAds() {
        if (!MyApplication.adsDisabled) {
           InterstitialManager.show();
        }

    }

    private void bindWeatherService() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // The cast assumes WeatherService returns a WeatherService.WeatherBinder from its
                // bind.
                WeatherService.WeatherBinder weatherBinder = (WeatherService.WeatherBinder) binder;
                weatherService = weatherBinder.getService();
                serviceBound = true;
                // Opening the first fragment here rather than in onCreate means the screen appears
                // only after weatherService is available; a reconnection runs this again with the
                // same bundle.
                openFirstScreen(savedState);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                serviceBound = false;
                weatherService = null;
            }
        };

        // BIND_AUTO_CREATE starts the service if it is not already running and keeps it alive
        // while this binding lasts.
        bindService(new Intent(this, WeatherService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private LocationCallback getService() {
        return weatherService;
    }

    private void closeActivity() {
        finish();
    }

    private void initNativeAd() {
        // closeActivity is handed to the controller as its close callback.
        NativeAdController.NativeAdBuilder builder = new NativeAdController.NativeAdBuilder(this, getString(R.string.admod_native_id), this::closeActivity);
        builder.cancelable = false;
        builder.autoLoad = false;
        // The builder only collects settings; its fields go straight into the constructor, with
        // cancelable and autoLoad both false.
        nativeAd = new NativeAdController(builder.activity, builder.adUnitId, builder.onClose, builder.cancelable, builder.autoLoad, (byte) 0);

        if (!MyApplication.adsDisabled) {
            // is_stop_activity comes from SplashActivity and is true when the splash was stopped
            // as it launched this screen; the launch interstitial is skipped then and on the first
            // run.
            boolean isStopActivity = getIntent().getBooleanExtra("is_stop_activity", false);

            boolean isFirstOpenApp = PreferenceStore.getInstance().get("is_first_open_app", Boolean.class, true);

            if (!isStopActivity && !isFirstOpenApp) {
                InterstitialManager.show();
            }

        }
    }
}
