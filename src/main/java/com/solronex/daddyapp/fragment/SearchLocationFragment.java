/*
 * An activity that searches for places as the user types and returns the one they choose. Each
 * edit cancels the pending searchRunnable and reposts it 1000 ms later, while Enter searches at
 * once. search validates the query, shows the spinner and submits a FetchLocationSearchTask; the
 * results come to onLocationsLoaded, which either runs a fallback lookup or sends handler message
 * 2 to refresh the list. Choosing a result stores it and sends message 20, which closes the screen
 * and sends a local "action_location_added" broadcast that ManageLocationFragment's receiver
 * handles.
 */
package com.solronex.daddyapp.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import cc.liteweather.theweather.R;

import com.soltara.weatherlib.executor.ExecutorManager;
import com.soltara.weatherlib.listener.ListenerRegistry;
import com.soltara.weatherlib.location.LocationLookup;
import com.soltara.weatherlib.location.LocationSearch;
import com.soltara.weatherlib.models.LocationModel;
import com.solronex.daddyapp.activity.BaseActivity;
import com.solronex.daddyapp.adapter.SearchLocationAdapter;
import com.solronex.daddyapp.custom.LinnearLayoutManager;
import com.solronex.daddyapp.helper.DebugLog;
import com.solronex.daddyapp.helper.KeyboardHelper;
import com.solronex.daddyapp.helper.NetworkHelper;
import com.solronex.daddyapp.helper.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationFragment extends BaseActivity implements SearchLocationAdapter.Listener,
        LocationLookup.Callback, LocationSearch.SearchCallback {

    private static final String TAG = "SearchLocationFragment";
    private EditText searchEditText;
    private SearchLocationAdapter adapter;
    private SearchView searchView;
    private ProgressBar progressBar;
    /**
     * Shared with the adapter, so it is refilled in place by resetList and cleared by search; it
     * is never replaced.
     */
    private List<LocationModel> locations = new ArrayList<>();
    /**
     * Read by handler message 20 when the broadcast is built.
     */
    private LocationModel selectedLocation;

    /**
     * Set in onLocationSelected and copied onto the model that onLocationAdded receives.
     */
    private String pendingKey = null;
    private String pendingName = null;
    private RecyclerView recyclerView;
    private Callback listener;
    /**
     * Message 2 carries new results (obj) that replace the locations list and refresh the UI.
     * Message 20 means a place was chosen, so the screen closes and broadcasts selectedLocation.
     */
    private Handler handler = new Handler() {
        private void resetList(List<LocationModel> places) {
            locations.clear();
            locations.addAll(places);
            progressBar.setVisibility(View.GONE);
            recyclerView.getRecycledViewPool().clear();
            adapter.notifyDataSetChanged();
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 2) {
                // The refresh runs 200 ms later on the main thread. It refills the list, hides the
                // spinner and drops recycled views before the adapter rebinds.
                List<LocationModel> places = (List<LocationModel>) msg.obj;
                new android.os.Handler().postDelayed(() -> resetList(places), 200);
            } else if (msg.what == 20) {
                // finish only schedules the close, so the broadcast below still goes out with the
                // selectedLocation that is set at that moment.
                if (searchView != null) {
                    searchView.onActionViewCollapsed();
                }
                KeyboardHelper.hideKeyboard(SearchLocationFragment.this);
                finish();
                LocalBroadcastManager.getInstance(SearchLocationFragment.this).sendBroadcast(new Intent("action_location_added").putExtra(
                        "extra_location_model_added", selectedLocation));
            }
            super.handleMessage(msg);
        }
    };

    public SearchLocationFragment() {
    }

    /**
     * Opens this search screen.
     *
     * @param context launch context
     */
    private static void start(Context context) {
        context.startActivity(new Intent(context, SearchLocationFragment.class));
    }

    private void onBackClicked(View backButton) {
        KeyboardHelper.hideKeyboard(this);
        finish();
    }

    private void setListener(SearchLocationFragment.Callback listener) {
        this.listener = listener;
    }

    /**
     * The debounce delay used for every searchRunnable post.
     */
    long delayMillis = 1000; // Delay in milliseconds (e.g. 1000ms = 1s)
    /**
     * Updated on each non-empty edit; searchDelayed compares it with the current time.
     */
    long lastInputTime = 0; // Time when the user last input data
    android.os.Handler debounceHandler = new android.os.Handler();
    String pendingQuery = ""; // Last entered query
    Runnable searchRunnable = () -> searchDelayed();

    /**
     * Searches only if more than delayMillis − 500 ms (500 ms) has passed since the last edit.
     * Example: edit at t=10 000, runnable fires near 11 000, which is greater than 10 500, so it
     * searches. Each edit removes and reposts the runnable, so normally only the last edit's
     * runnable fires.
     */
    private void searchDelayed() {
        long currentTime = System.currentTimeMillis();
        if (currentTime > (lastInputTime + delayMillis - 500)) {
            DebugLog.log("xxx search location: " + pendingQuery); // Search after delay
            search(pendingQuery); // Perform search when the user has finished typing
        }
    }

    /**
     * A blank or whitespace-only query clears the list and hides the spinner. With no network it
     * shows a toast and leaves the list as it is. Otherwise spaces become %20 for the request
     * ("New York" becomes "New%20York") and the raw query goes along for onLocationsLoaded.
     */
    private void search(String query) {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            locations.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        if (!NetworkHelper.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.network_not_found), Toast.LENGTH_SHORT).show();
            return;
        }

        if (progressBar.getVisibility() == View.GONE){
            progressBar.setVisibility(View.VISIBLE);
        }

        String searchValue = query.replaceAll(" ", "%20");
        ExecutorManager.getInstance().networkPool.submit(new LocationSearch.FetchLocationSearchTask(SearchLocationFragment.this, searchValue, query));
    }

    /**
     * Submits the same request as search but skips the blank check, the network check and the
     * spinner.
     */
    private void submitSearch(String query) {
        String searchValue = query.replaceAll(" ", "%20");
        ExecutorManager.getInstance().networkPool.submit(new LocationSearch.FetchLocationSearchTask(this, searchValue, query));
    }

    /**
     * Acts only on the ACTION_DOWN of Enter: it drops the pending debounced search and searches
     * the current text. Returns false, so the EditText still handles the key itself.
     */
    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_ENTER)) {
            debounceHandler.removeCallbacks(searchRunnable);
            search(searchEditText.getText().toString()); // Add query after pressing Enter
            KeyboardHelper.hideKeyboard(this);
        }
        return false;
    }

    /**
     * Picks the back icon by theme, light or dark, the same way onCreate does inline.
     */
    private void initBackButton() {
        ImageView backButton = findViewById(R.id.ic_back);
        int backIcon = ThemeHelper.isLightTheme() ? R.drawable.ic_back : R.drawable.ic_back_dark;
        backButton.setImageResource(backIcon);
        backButton.setOnClickListener(v -> onBackClicked(v));
    }

    /**
     * Performs the same registry, adapter, list and search field setup that onCreate does inline.
     */
    private void initViews() {
        ListenerRegistry.getInstance().searchLocationListener = this;
        adapter = new SearchLocationAdapter(locations, this);
        recyclerView = findViewById(R.id.rv_location);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinnearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        searchEditText = findViewById(R.id.edt_search);
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEditText.requestFocus();
        searchEditText.setOnKeyListener((v, keyCode, event) -> {
            return onSearchKey(v, keyCode, event);
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reset the previous search task
                debounceHandler.removeCallbacks(searchRunnable);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text re-arms the debounce; emptied text is searched at once, which
                // clears the list.
                if (s.length() > 0) {
                    pendingQuery = s.toString(); // Store the last entered query
                    lastInputTime = System.currentTimeMillis(); // Update input time
                    debounceHandler.postDelayed(searchRunnable, delayMillis); // Set delay
                } else {
                   search(s.toString());
                }
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_search_location;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log("xxx onCreate");

        // On Lollipop and newer the status bar is made translucent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ImageView backButton = findViewById(R.id.ic_back);
        int backIcon = ThemeHelper.isLightTheme() ? R.drawable.ic_back : R.drawable.ic_back_dark;
        backButton.setImageResource(backIcon);
        backButton.setOnClickListener(v -> onBackClicked(v));

        // Lets LocationSearch and LocationLookup results reach this activity; onDestroy clears the
        // entry.
        ListenerRegistry.getInstance().searchLocationListener = this;
        adapter = new SearchLocationAdapter(locations, this);
        recyclerView = findViewById(R.id.rv_location);
        recyclerView.setHasFixedSize(true);

        LinnearLayoutManager layoutManager = new LinnearLayoutManager(SearchLocationFragment.this);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        searchEditText = findViewById(R.id.edt_search);
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEditText.requestFocus();
        searchEditText.setOnKeyListener((v, keyCode, event) -> {
            return onSearchKey(v, keyCode, event);
        });

        // onTextChanged cancels the pending search and afterTextChanged reposts it, so only a
        // pause of about a second after the last edit leads to a search.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reset the previous search task
                debounceHandler.removeCallbacks(searchRunnable);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    pendingQuery = s.toString(); // Store the last entered query
                    lastInputTime = System.currentTimeMillis(); // Update input time
                    debounceHandler.postDelayed(searchRunnable, delayMillis); // Set delay
                } else {
                   search(s.toString());
                }
            }
        });

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // The spinner gets a DoubleBounce drawable and stays hidden until search shows it.
        progressBar = findViewById(R.id.spin_kit);
        com.github.ybq.android.spinkit.style.DoubleBounce doubleBounce =
                new com.github.ybq.android.spinkit.style.DoubleBounce();
        progressBar.setIndeterminateDrawable(doubleBounce);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Called from the adapter. The chosen result is broadcast as it is, without a lookup, and key
     * and name are kept for onLocationAdded.
     */
    @Override
    public final void onLocationSelected(LocationModel locationModel) {
        this.selectedLocation = locationModel;
        pendingKey = locationModel.key;
        pendingName = locationModel.name;
        handler.sendEmptyMessage(20);
    }

    /**
     * When auto is false and nothing was found, a FetchLocationTask runs with the same %20
     * encoding; for example "Foo Bar" becomes "Foo%20Bar". Otherwise the places go to the main
     * thread as message 2.
     */
    @Override
    public final void onLocationsLoaded(List<LocationModel> places, String query, boolean auto) {

        // Nothing found: run the fallback search
        if (!auto && places.isEmpty()) {
            String searchValue = query.replaceAll(" ", "%20");
            ExecutorManager.getInstance().networkPool.submit(new LocationSearch.FetchLocationTask(this, searchValue, query));
            return;
        }

        // The adapter holds the locations list instance, so it is refilled in place rather than
        // replaced, by message 2 on the main thread.
        if (handler != null) {
            handler.obtainMessage(2, places).sendToTarget();
        }
    }

    @Override
    public final void onLocationAdded(LocationModel locationModel) {
        // The key, listenerKey and name of the incoming model are overwritten with the chosen
        // result's key and name (pendingKey, pendingName) before broadcasting.
        selectedLocation = locationModel;
        selectedLocation.key = pendingKey;
        selectedLocation.listenerKey = pendingKey;
        selectedLocation.name = pendingName;
        handler.sendEmptyMessage(20);
    }

    /**
     * The registry entry is cleared only if it still points to this activity, so a newer screen's
     * registration survives.
     */
    @Override
    protected void onDestroy() {
        if (ListenerRegistry.getInstance().searchLocationListener == this) {
            ListenerRegistry.getInstance().searchLocationListener = null;
        }
        super.onDestroy();
    }

    public interface Callback {
        void onComplete();
    }
}
