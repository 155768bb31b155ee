/*
 * Drives the home-screen widget providers and the widgets screen under Robolectric. setUp stores a
 * home location name before each test, so every provider has the same place to show. place()
 * creates a widget through ShadowAppWidgetManager, which runs the provider's onUpdate, and returns
 * the built view; text() reads one TextView from it by id. The first three tests fill the cache
 * with HomeCache.write, or leave it empty, and check the drawn texts. The last two go through
 * chooseOnWidgetsScreen, which launches MainActivity through AppHost and taps one tab item, with a
 * WeatherStubServer running for the whole test.
 */
package com.solronex.daddyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cc.liteweather.theweather.R;

import com.solronex.daddyapp.activity.MainActivity;
import com.solronex.daddyapp.fragment.WeatherTabsFragment;
import com.solronex.daddyapp.fragment.WidgetGuideFragment;
import com.solronex.daddyapp.fragment.WidgetSelectFragment;
import com.solronex.daddyapp.helper.PreferenceStore;
import com.solronex.daddyapp.widget.BaseWidget;
import com.solronex.daddyapp.widget.WeatherWidget4x1;
import com.solronex.daddyapp.widget.WeatherWidget4x2;
import com.solronex.daddyapp.widget.WeatherWidget4x4;
import com.solronex.daddyapp.widget.WeatherWidgetDaily4x1;
import com.solronex.daddyapp.widget.WeatherWidgetHourly4x1;
import com.solronex.daddyapp.widget.WidgetBg14x2;
import com.solronex.daddyapp.widget.WidgetBg4x2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import weatherstub.WeatherStubServer;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        app = RuntimeEnvironment.getApplication();
        // The provider tests expect this exact string in tv_location_name, so it must match the
        // place variable in eachProviderDrawsTheCachedHomeData.
        PreferenceStore.getInstance().put("home_location_name", "Paris, Ile-de-France");
    }

    /** Places the widget as a launcher would (which runs its onUpdate) and returns its view. */
    private View place(Class<? extends AppWidgetProvider> provider, int layout) {
        // createWidget returns the new widget id, and getViewFor gives the view built from the
        // RemoteViews the provider set for that id.
        org.robolectric.shadows.ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        return widgets.getViewFor(widgets.createWidget(provider, layout));
    }

    private static String text(View root, int id) {
        // The cast is unchecked, so an id that is not a TextView in the layout fails with
        // ClassCastException, and an id missing from the layout fails with NullPointerException.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void eachProviderDrawsTheCachedHomeData() throws Exception {
        // The expected strings below (26° | 16°, 40%) do not appear among these arguments; they
        // are what the providers draw from this cache, so changing an argument here means changing
        // those expectations.
        HomeCache.write(app, 21, 10, 10, 10, 10, 10);
        String place = "Paris, Ile-de-France";
        assertEquals("21°C", text(place(WeatherWidget4x1.class, R.layout.weather_widget4x1), R.id.tv_temperature));
        // These three providers share the tv_temperature and tv_location_name ids, so one loop
        // checks all of them.
        for (View view : new View[]{place(WeatherWidget4x2.class, R.layout.weather_widget4x2),
                place(WidgetBg4x2.class, R.layout.widget_bg4x2), place(WidgetBg14x2.class, R.layout.widget_bg14x2)}) {
            assertEquals("21°C", text(view, R.id.tv_temperature));
            assertEquals(place, text(view, R.id.tv_location_name));
        }
        View big = place(WeatherWidget4x4.class, R.layout.weather_widget4x4);
        assertEquals("21°C", text(big, R.id.tv_temperature));
        assertEquals(place, text(big, R.id.tv_location_name));
        assertEquals("40%", text(big, R.id.tv_humidity));
        assertEquals("21°", text(big, R.id.tv_temperature_1));
        assertEquals("26° | 16°", text(big, R.id.tv_temperature11));
        // The daily and hourly 4x1 widgets must show the same first figures as the 4x4 does.
        assertEquals("26° | 16°", text(place(WeatherWidgetDaily4x1.class, R.layout.weather_widget_daily4x1), R.id.tv_temperature1));
        assertEquals("21°", text(place(WeatherWidgetHourly4x1.class, R.layout.weather_widget_hourly4x1), R.id.tv_temperature_5));
    }

    @Test
    public void withoutCacheTheLayoutDefaultsStayAndLoadingShowsTheSpinner() {
        // With nothing cached, each provider leaves the layout's "--" text in place.
        assertEquals("--", text(place(WeatherWidget4x1.class, R.layout.weather_widget4x1), R.id.tv_temperature));
        assertEquals("--", text(place(WeatherWidget4x2.class, R.layout.weather_widget4x2), R.id.tv_location_name));
        assertEquals("--", text(place(WeatherWidget4x4.class, R.layout.weather_widget4x4), R.id.tv_temperature11));
        assertEquals("--", text(place(WeatherWidgetDaily4x1.class, R.layout.weather_widget_daily4x1), R.id.tv_temperature1));
        assertEquals("--", text(place(WeatherWidgetHourly4x1.class, R.layout.weather_widget_hourly4x1), R.id.tv_temperature_1));
        assertEquals("--", text(place(WidgetBg4x2.class, R.layout.widget_bg4x2), R.id.tv_temperature));
        View background = place(WidgetBg14x2.class, R.layout.widget_bg14x2);
        assertEquals("--", text(background, R.id.tv_location_name));
        assertEquals(View.VISIBLE, background.findViewById(R.id.iv_reload).getVisibility());
        // The click fires the reload PendingIntent; Robolectric records the started service
        // instead of running it, so the next started service must carry action_reload_widget.
        background.findViewById(R.id.iv_reload).performClick();
        assertEquals("action_reload_widget", shadowOf(app).getNextStartedService().getAction());

        // isLoading is a static flag on BaseWidget; with it true, the next widget built shows the
        // progress bar and hides the reload icon.
        BaseWidget.isLoading = true;
        View loading = place(WeatherWidget4x2.class, R.layout.weather_widget4x2);
        assertEquals(View.VISIBLE, loading.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.GONE, loading.findViewById(R.id.iv_reload).getVisibility());
    }

    @Test
    public void aShortCacheFillsTheSlotsItHas() throws Exception {
        // With only three values after the context, the 4x4 still fills its second daily slot, but
        // the third slot and the daily 4x1's third slot keep "--".
        HomeCache.write(app, 21, 10, 10);
        View big = place(WeatherWidget4x4.class, R.layout.weather_widget4x4);
        assertEquals("26° | 16°", text(big, R.id.tv_temperature22));
        assertEquals("--", text(big, R.id.tv_temperature33));
        assertEquals("--", text(place(WeatherWidgetDaily4x1.class, R.layout.weather_widget_daily4x1), R.id.tv_temperature3));
    }

    /** Opens the widgets & notifications screen from the home drawer and taps one item of a tab. */
    private AppHost chooseOnWidgetsScreen(int type, int position) {
        // Both calls come before launch(), so MainActivity starts with a device position and
        // finished onboarding already in place.
        AppHost.setDevicePosition(48.8566, 2.3522);
        AppHost.finishOnboarding();
        AppHost host = new AppHost();
        MainActivity main = host.launch();
        main.findViewById(R.id.tv_drawer_widgets).performClick();
        // Lets 500 ms of queued work run, so the tab fragment and its pages exist before the
        // fragment manager is read.
        AppHost.runFor(Duration.ofMillis(500));
        WeatherTabsFragment tabs = (WeatherTabsFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            // Each page carries its type in its arguments bundle, and only the page whose type
            // matches gets the tap; a page without arguments would throw here.
            if (page.getArguments().getInt("type_create_widget_notification") == type) {
                RecyclerView list = page.getView().findViewById(R.id.rv_widget);
                // findViewHolderForAdapterPosition gives null for a position that is not laid out,
                // which would throw here, so the positions the tests pass (2 and 4) must be on
                // screen.
                list.findViewHolderForAdapterPosition(position).itemView.performClick();
            }
        }
        // A further 300 ms for whatever the tap opens, such as the style dialog or the guide
        // fragment.
        AppHost.runFor(Duration.ofMillis(300));
        return host;
    }

    @Test
    public void applyingANotificationStyleStoresItAndRebuildsTheNotification() {
        // The server is stopped in finally, so it does not outlive a failed assertion.
        WeatherStubServer server = WeatherStubServer.start();
        try {
            AppHost host = chooseOnWidgetsScreen(WidgetSelectFragment.TYPE_NOTIFICATION, 2);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_apply).performClick();
            // Applying the style at position 2 stores that position as current_notification.
            assertEquals(2, (int) PreferenceStore.getInstance().get("current_notification", Integer.class, 0));
            Intent started;
            // Other services may have been started before this one, so the queue is drained until
            // the change-notification intent; if none comes, getNextStartedService gives null and
            // getAction() throws.
            do {
                started = shadowOf(app).getNextStartedService();
            } while (!"action_change_notification".equals(started.getAction()));
            // Robolectric does not run a service on startService, so the test delivers the intent
            // itself, with flags 0 and start id 1.
            host.service.get().onStartCommand(started, 0, 1);
            // Position 2 must produce notification_style_3 as the foreground notification's
            // layout.
            assertEquals(R.layout.notification_style_3,
                    shadowOf(host.service.get()).getLastForegroundNotification().contentView.getLayoutId());
        } finally {
            server.stop();
        }
    }

    @Test
    public void choosingAWidgetWithoutPinSupportOpensTheGuide() {
        // Set before the screen opens, so choosing a widget cannot request a pin and shows the
        // guide instead.
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(false);
        WeatherStubServer server = WeatherStubServer.start();
        try {
            MainActivity main = (MainActivity) chooseOnWidgetsScreen(WidgetSelectFragment.TYPE_WIDGET, 4).current;
            Fragment top = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
            assertTrue(top instanceof WidgetGuideFragment);
            // The chosen position, 4, is stored as type_widget, and the guide names it "Forecast
            // 4x4".
            assertEquals(4, (int) PreferenceStore.getInstance().get("type_widget", Integer.class, 0));
            assertEquals("Forecast 4x4", text(top.getView(), R.id.tv_name));
            // A cancelled picker, or one that returns no widget, changes nothing.
            main.onActivityResult(435, Activity.RESULT_CANCELED, null);
            // An OK result with widget id 99, an id this test never created, must also leave the
            // guide on top.
            main.onActivityResult(435, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 99));
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof WidgetGuideFragment);
        } finally {
            server.stop();
        }
    }
}
