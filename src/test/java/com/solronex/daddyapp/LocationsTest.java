/*
 * Tests city search and the saved-locations list against a WeatherStubServer, with the device
 * placed in Paris. The search tests build SearchLocationFragment as an activity on its own and
 * type into its field. The add and delete tests launch the full app through AppHost, open the
 * manage screen from the drawer, and compare rows in tl_location with the list's adapter.
 * waitUntil is the polling helper that HomeScreenTest also uses.
 */
package com.solronex.daddyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solronex.daddyapp.activity.MainActivity;
import com.solronex.daddyapp.database.LocationDatabase;
import com.solronex.daddyapp.fragment.ManageLocationFragment;
import com.solronex.daddyapp.fragment.SearchLocationFragment;

import cc.liteweather.theweather.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import weatherstub.WeatherStubServer;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest {
    private WeatherStubServer server;

    /** Kept for callers in other test classes: AppHost.reset() is the one reset. */
    static void waitUntil(BooleanSupplier condition) {
        // Up to 100 rounds of runFor(100 ms), about 10 s of wall time, stopping as soon as the
        // condition holds.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppHost.runFor(Duration.ofMillis(100));
        }
        // The condition is checked once more, so success in the last round still passes. Otherwise
        // fail throws an AssertionError with "timed out".
        if (!condition.getAsBoolean()) {
            fail("timed out");
        }
    }

    /**
     * An interrupt becomes an unchecked exception, so the test cannot carry on past a wait that
     * was cut short.
     */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        server = WeatherStubServer.start();
        AppHost.setDevicePosition(48.8566, 2.3522);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Counts only the attached child views, not the adapter's items, which is why type()
        // measures and lays out the list first.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_location_name)).getText().toString());
        }
        return names;
    }

    private static RecyclerView type(SearchLocationFragment search, String text) {
        ((EditText) search.findViewById(R.id.edt_search)).setText(text);
        RecyclerView list = search.findViewById(R.id.rv_location);
        // The debounce compares wall-clock time, which Robolectric's looper clock runs ahead of.
        sleep(600);
        // Waits until results are in the adapter and the spin_kit loading view is gone.
        waitUntil(() -> list.getAdapter().getItemCount() > 0
                && search.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        // A manual measure and a 1000x2000 layout create the child views that names() and
        // getChildAt read.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    @Test
    public void searchListsMatchingCitiesAndEmptyQueryClears() {
        SearchLocationFragment search = Robolectric.buildActivity(SearchLocationFragment.class).setup().get();
        RecyclerView list = type(search, "Par");
        // "Par" gives two suggestions, in this order.
        assertEquals(List.of("Paris, France", "Parma, Italy"), names(list));

        ((EditText) search.findViewById(R.id.edt_search)).setText("");
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void noAutocompleteMatchFallsBackToFullSearch() {
        SearchLocationFragment search = Robolectric.buildActivity(SearchLocationFragment.class).setup().get();
        // "France" matches no suggestion, so the full search supplies Paris.
        assertEquals(List.of("Paris, France"), names(type(search, "France")));
    }

    private static int rows(String key) {
        // Counts the rows with the bound key; the try-with-resources closes the cursor.
        try (Cursor cursor = LocationDatabase.getInstance(AppHost.app()).getReadableDatabase()
                .rawQuery("SELECT _id FROM tl_location WHERE location_key = ?", new String[]{key})) {
            return cursor.getCount();
        }
    }

    private static ManageLocationFragment openManage(MainActivity main) {
        // The drawer entry is clicked without opening the drawer first.
        main.findViewById(R.id.tv_drawer_locations).performClick();
        AppHost.runFor(Duration.ofSeconds(1));
        return (ManageLocationFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Toolbar "add", search the city and choose the first result. */
    private static void addCity(AppHost host, ManageLocationFragment manage, String city) {
        Toolbar toolbar = manage.getView().findViewById(R.id.toolbar);
        // Runs the toolbar's add action as if it were tapped.
        toolbar.getMenu().performIdentifierAction(R.id.item_add_location, 0);
        // The search screen is started as an activity. The cast fails if anything else was
        // requested.
        SearchLocationFragment search = (SearchLocationFragment) host.startNextActivity();
        RecyclerView list = type(search, city);
        list.getChildAt(0).performClick();
        AppHost.runFor(Duration.ofSeconds(2));
        // Choosing a result finishes the search screen.
        assertTrue(search.isFinishing());
    }

    @Test
    public void addingACityInsertsOneRowThenSaysItExists() {
        AppHost.finishOnboarding();
        AppHost host = new AppHost();
        MainActivity main = host.launch();
        ManageLocationFragment manage = openManage(main);
        RecyclerView list = manage.getView().findViewById(R.id.rv_location);
        int before = list.getAdapter().getItemCount();

        addCity(host, manage, "Oslo");
        // The first add stores exactly one row for key 1003 and adds one item to the list.
        assertEquals(1, rows("1003"));
        assertEquals(before + 1, list.getAdapter().getItemCount());

        // A second add of the same city keeps one row and the same count, and shows the
        // location_exist toast.
        addCity(host, manage, "Oslo");
        assertEquals(1, rows("1003"));
        assertEquals(before + 1, list.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.location_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingARowRemovesItFromTableAndList() {
        AppHost.finishOnboarding();
        MainActivity main = new AppHost().launch();
        // Inserted after launch with set_home 1 and tab index 1, and before the manage screen
        // opens, so that screen loads both rows.
        LocationDatabase.getInstance(main).getWritableDatabase().execSQL("INSERT INTO tl_location (set_home, "
                + "location_name, location_key, listener_key, location_tab_index) VALUES (?, ?, ?, ?, ?)",
                new Object[]{1, "Oslo", "1003", "1003", 1});
        ManageLocationFragment manage = openManage(main);
        RecyclerView list = manage.getView().findViewById(R.id.rv_location);
        // Both rows must be laid out before their delete views can be clicked.
        waitUntil(() -> list.getChildCount() == 2);

        // Home's delete asks nothing.
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // This also passes when no dialog exists at all, since null is not an instance.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button confirms the delete.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.runFor(Duration.ofSeconds(1));

        // The row leaves both the table and the adapter.
        assertEquals(0, rows("1003"));
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
