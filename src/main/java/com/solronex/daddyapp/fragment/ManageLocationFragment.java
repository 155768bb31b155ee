/*
 * Lists the saved locations and lets the user add, delete or pick one. setupContent builds the
 * adapter over the shared locations list, registers this fragment in ListenerRegistry and for the
 * local "action_location_added" broadcast, then loads rows from LocationDatabase in
 * LoadLocationsTask behind a progress dialog. To add a place, the toolbar opens
 * SearchLocationFragment; its broadcast sends the chosen model to locationAddedReceiver, which
 * submits a lookup, and onLocationAdded passes the result to handler message 20, which stores and
 * appends it. Deleting goes confirmDelete, then startDelete, then deleteLocation; picking a tab
 * goes onTabSelected, then finishWithTab.
 */
package com.solronex.daddyapp.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cc.liteweather.theweather.R;

import com.soltara.weatherlib.executor.ExecutorManager;
import com.soltara.weatherlib.listener.ListenerRegistry;
import com.soltara.weatherlib.location.LocationLookup;
import com.soltara.weatherlib.models.LocationModel;
import com.solronex.core.BannerAd;
import com.solronex.daddyapp.adapter.ManageLocationAdapter;
import com.solronex.daddyapp.callback.LocationCallback;
import com.solronex.daddyapp.custom.LinnearLayoutManager;
import com.solronex.daddyapp.database.LocationDatabase;
import com.solronex.daddyapp.helper.DebugLog;
import com.solronex.daddyapp.helper.MyApplication;
import com.solronex.daddyapp.helper.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public final class ManageLocationFragment extends ToolbarFragment implements ManageLocationAdapter.Listener,
        LocationLookup.Callback {

    /**
     * Built over the same locations instance, so every change to that list must be followed by an
     * adapter notify call.
     */
    private ManageLocationAdapter adapter;
    private LocationCallback locationCallback;
    private ProgressDialog progressDialog;
    /**
     * Read from the "current_tab_choosen" argument, defaulting to 0, and handed to the adapter.
     */
    private int currentTab;
    /**
     * This instance is shared with the adapter, so it is only cleared and refilled, never
     * replaced.
     */
    private List<LocationModel> locations = new ArrayList<>();
    /**
     * Set first from the broadcast model and then replaced by the model passed to onLocationAdded;
     * message 20 reads it.
     */
    private LocationModel selectedLocation;

    /**
     * Hold the key and name of the broadcast model, so onLocationAdded can copy them onto the
     * model it receives.
     */
    private String pendingKey = null;
    private String pendingName = null;
    private RecyclerView recyclerView;
    /**
     * Created with no Looper argument, so it runs messages on the looper of the thread that builds
     * this fragment. Only what == 20 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 20) {
                DebugLog.log("xxx listener key " + selectedLocation.listenerKey);

                // Checks for a duplicate by key against every saved row. Example: saved keys A and
                // B with selected key B gives isExist true, so nothing is written and only the
                // toast shows.
                boolean isExist = false;
                for (LocationModel location : LocationDatabase.getInstance(getContext()).getAllLocations()) {
                    if (location.key.equals(selectedLocation.key)) {
                        isExist = true;
                    }
                }

                if (!isExist) {
                    LocationDatabase database = LocationDatabase.getInstance(getContext());
                    SQLiteDatabase writableDatabase = database.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    // Each new row gets tab index 1, set_home 1, and its own key stored as
                    // listener_key, the same value onLocationAdded puts in listenerKey.
                    values.put("location_tab_index", 1);
                    values.put("set_home", 1);
                    values.put("location_name", selectedLocation.name);
                    values.put("location_latitude", selectedLocation.latitude);
                    values.put("location_longitude", selectedLocation.longitude);
                    values.put("location_key", selectedLocation.key);
                    values.put("location_time_zone", selectedLocation.timeZone);
                    values.put("listener_key", selectedLocation.key);
                    writableDatabase.insert("tl_location", null, values);
                    writableDatabase.close();
                }

                if (!isExist) {
                    // The listener hears of the new location first, then it is appended at the end
                    // of the list and the adapter is fully refreshed.
                    if (listener != null) {
                        listener.onLocationChanged(selectedLocation);
                    }
                    locations.add(selectedLocation);
                    adapter.notifyDataSetChanged();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } else {
                    // In both branches the progress dialog is dismissed, so the one shown by the
                    // receiver never stays open.
                    Toast.makeText(requireContext(), getString(R.string.location_exist), Toast.LENGTH_SHORT).show();
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
    };
    /**
     * Shows the progress dialog, keeps the broadcast model with its key and name, and starts a
     * network lookup by key. The result comes back through onLocationAdded.
     */
    private BroadcastReceiver locationAddedReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (progressDialog != null) {
                progressDialog.show();
            }

            // The extra name matches the one SearchLocationFragment puts on its
            // "action_location_added" broadcast.
            selectedLocation = intent.getParcelableExtra("extra_location_model_added");
            pendingKey = selectedLocation.key;
            pendingName = selectedLocation.name;

            ExecutorManager.getInstance().networkPool.submit(new LocationLookup.FetchLocationTask(
                    requireContext(), selectedLocation.key
            ));
        }
    };
    /**
     * Set by newInstance. The handler and deleteLocation check it for null, but finishWithTab
     * calls it directly, so a tab pick requires it to be set.
     */
    Listener listener;
    /**
     * Makes finishWithTab act only on its first call: one onFinished and one pop, even if taps
     * come in quick succession.
     */
    private boolean finishing = false;
    /**
     * Set once a tab is picked, after which confirmDelete ignores delete requests while the screen
     * waits to close.
     */
    private boolean tabChangePending = false;

    public interface Listener {
        void onTabChanged(int tabIndex);

        void onLocationChanged(LocationModel locationModel);

        void onFinished(int tabIndex);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void setListener(Listener listener) {
        this.listener = listener;
    }

    public static ManageLocationFragment newInstance(Listener listener) {
        Bundle args = new Bundle();
        ManageLocationFragment fragment = new ManageLocationFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    /**
     * Reports the chosen tab before popping this fragment off the activity's back stack.
     */
    private void finishWithTab(final int selectedTab) {
        if (finishing) return;
        finishing = true;
        listener.onFinished(selectedTab);
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Deletes the row by key, then uses tab as both list index and adapter position, so tab must
     * be in range. Example: with three entries and tab 1, the row goes, the listener gets
     * onTabChanged(1), entries 0 and 2 remain, and the adapter animates removal at position 1.
     */
    private void deleteLocation(String key, final int tab) {
        LocationDatabase.getInstance(getContext()).getWritableDatabase()
                .delete("tl_location", "location_key = ?", new String[]{String.valueOf(key)});
        if (listener != null) {
            DebugLog.log("index deleted: " + tab);
            // Throws on an index that is out of range before the listener hears of it
            locations.get(tab);
            listener.onTabChanged(tab);
        }
        locations.remove(tab);
        adapter.notifyItemRemoved(tab);
        // The dialog stays up for 2 s after the removal, then closes only if it is still showing.
        new android.os.Handler().postDelayed(() -> dismissProgressDialog(), 2000);
    }

    /**
     * Shows the progress dialog unless it is already up, then runs deleteLocation on the main
     * thread 500 ms later.
     */
    private void startDelete(String key, int tab, DialogInterface dialog, int which) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        new android.os.Handler().postDelayed(() -> deleteLocation(key, tab), 500);
    }


    /**
     * Reads the rows off the main thread; the shared locations list is refilled and the adapter
     * told on the main thread, 500 ms after onPostExecute. The first entry ends up selected and all
     * others unselected; with no rows nothing is selected.
     */
    final class LoadLocationsTask extends AsyncTask<Void, Void, List<LocationModel>> {
        private LoadLocationsTask() {
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final List<LocationModel> doInBackground(Void[] nothing) {
            List<LocationModel> locations = LocationDatabase.getInstance(getContext()).getAllLocations();

            for (LocationModel location : LocationDatabase.getInstance(requireContext()).getAllLocations()) {
                DebugLog.log("locationModel add " + location.key + "___" + location.name);
            }

            if (locations.size() > 0) {
                for (final LocationModel location : locations) {
                    location.selected = false;
                }
                locations.get(0).selected = true;
            }
            return locations;
        }

        @Override
        protected final void onPostExecute(final List<LocationModel> rows) {
            super.onPostExecute(rows);
            new android.os.Handler().postDelayed(() -> refreshAdapter(rows), 500);
        }

        private void refreshAdapter(List<LocationModel> rows) {
            // Clears and refills the list in place because the adapter holds this same instance.
            locations.clear();
            locations.addAll(rows);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the search activity with request code 239 and returns true to consume the menu click.
     * The chosen place comes back here through the local broadcast handled by
     * locationAddedReceiver.
     */
    private boolean openSearch(MenuItem menuItem) {
        startActivityForResult(new Intent(requireActivity(), SearchLocationFragment.class), 239);
        return true;
    }

    @Override
    public final void styleToolbar(Toolbar toolbar) {
        toolbar.setTitle(getString(R.string.add_location));
        toolbar.inflateMenu(R.menu.menu_add_location);
        toolbar.getMenu().findItem(R.id.item_add_location).setOnMenuItemClickListener(item -> openSearch(item));
        // Back navigation pops this fragment and sends "action_reload_page" as a global broadcast
        // through Context.sendBroadcast, not through LocalBroadcastManager.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                requireActivity().getSupportFragmentManager().popBackStack();
                requireContext().sendBroadcast(new Intent("action_reload_page"));
            }
        });
    }

    /**
     * A position of -1 is ignored. tabChangePending is set before the 100 ms delay, so deletes are
     * blocked during the wait.
     */
    @Override
    public final void onTabSelected(int position) {
        if (position == -1) return;
        tabChangePending = true;
        new android.os.Handler().postDelayed(() -> finishWithTab(position), 100);
    }

    /**
     * Ignores -1 and any request made after a tab pick. The dialog cannot be cancelled, so only no
     * (dismiss) or yes (startDelete) closes it.
     */
    @Override
    public final void confirmDelete(String key, int tabIndex) {
        if (tabIndex == -1) return;
        if (tabChangePending) return;
        AlertDialog.Builder dialog = new AlertDialog.Builder(requireContext(), ThemeHelper.getAlertDialogStyle());
        dialog.setTitle(getResources().getString(R.string.delete_this_location));
        dialog.setNegativeButton(android.R.string.no, (d, w) -> dismissDialog(d, w));
        dialog.setPositiveButton(android.R.string.yes, (d, w) -> startDelete(key, tabIndex, d, w));
        dialog.setCancelable(false);
        dialog.create().show();
    }

    /**
     * Builds the same non-cancelable loading dialog that setupContent creates inline.
     */
    private void createProgressDialog() {
        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
    }

    /**
     * getArguments must not be null; newInstance supplies an empty Bundle, so the tab defaults to
     * 0 unless the caller adds the key. The adapter exists before the receiver, the registry entry
     * and the load task, so their callbacks always find it.
     */
    @Override
    public final void setupContent() {
        currentTab = getArguments().getInt("current_tab_choosen", 0);
        adapter = new ManageLocationAdapter(getContext(), this, currentTab, locations);
        recyclerView = (RecyclerView) findViewById2(R.id.rv_location);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinnearLayoutManager(getContext()));

        recyclerView.setAdapter(adapter);
        // Registering here lets LocationLookup results reach onLocationAdded; onDestroy removes
        // the entry.
        ListenerRegistry.getInstance().manageLocationListener = this;

        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));

        // Uses LocalBroadcastManager, which matches how SearchLocationFragment sends
        // "action_location_added".
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(locationAddedReceiver, new IntentFilter("action_location_added"));

        // The dialog stays up until LoadLocationsTask's delayed refresh dismisses it.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        new LoadLocationsTask().execute();

        loadAd();
    }

    private void loadLocations() {
        new LoadLocationsTask().execute();
    }

    /**
     * The banner loads only while MyApplication.adsRemoved is false.
     */
    private void loadAd() {
        if (!MyApplication.adsRemoved) {
            FrameLayout frameBanner = (FrameLayout) findViewById2(R.id.fl_ad_banner);
            new BannerAd(requireContext(), frameBanner).setAdSize(com.google.android.gms.ads.AdSize.BANNER)
                    .setAdUnitId(getString(R.string.admod_banner_id)).load();
        }
    }

    private void registerLocationAddedReceiver() {
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(locationAddedReceiver, new IntentFilter("action_location_added"));
    }

    /**
     * requireContext throws IllegalStateException once the fragment is detached, so unregistering
     * is wrapped in try/catch. The registry slot is cleared only if it still points to this
     * instance, so a newer instance keeps its own registration.
     */
    @Override
    public final void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(locationAddedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (ListenerRegistry.getInstance().manageLocationListener == this) {
            ListenerRegistry.getInstance().manageLocationListener = null;
        }
        super.onDestroy();
    }

    /**
     * Closes the dialog only if it exists and is showing.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_manage_location;
    }

    /**
     * Puts the broadcast key and name onto the lookup result, with listenerKey equal to the key.
     * Message 20 then moves the database work and list update onto the handler's looper.
     */
    @Override
    public final void onLocationAdded(LocationModel locationModel) {
        selectedLocation = locationModel;
        selectedLocation.key = pendingKey;
        selectedLocation.listenerKey = pendingKey;
        selectedLocation.name = pendingName;
        handler.sendEmptyMessage(20);
    }
}
