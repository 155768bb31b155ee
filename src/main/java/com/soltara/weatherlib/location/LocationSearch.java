/*
 * Runs city searches against a remote service on the shared network pool and passes the parsed
 * matches to the search listener kept in ListenerRegistry. Both task classes share one run method.
 * They differ only in the URL resource and the isNewSearch flag they report: autocomplete uses
 * false and the full search uses true. Each task downloads JSON built from the encoded query and
 * the saved language. parseLocationJson turns every array element into a LocationModel with a key
 * and a "City, Country" name, then calls the listener on the pool thread.
 */
package com.soltara.weatherlib.location;

import android.content.Context;

import com.soltara.weatherlib.R;
import com.soltara.weatherlib.executor.ExecutorManager;
import com.soltara.weatherlib.models.LocationModel;
import com.soltara.weatherlib.util.WeatherUtils;
import com.soltara.weatherlib.listener.ListenerRegistry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocationSearch {
    
    public interface SearchCallback {
        void onLocationsLoaded(List<LocationModel> locations, String query, boolean isNewSearch);
    }
    
    private static void submitSearch(final Context context, String query) {
        // Only spaces are escaped, so "New York" becomes "New%20York". The unencoded query goes
        // along too, so the listener gets back the text that was typed.
        final String encodedQuery = query.replaceAll(" ", "%20");
        ExecutorManager.getInstance().networkPool.submit(new FetchLocationTask(context, encodedQuery, query));
    }

    /**
     * Returns false without calling the listener when the text is not a JSON array or an element
     * lacks a field. A valid empty array still reaches the listener, with an empty list.
     */
    static boolean parseLocationJson(String json, String originalQuery, boolean isNewSearch) {
        try {
            List<LocationModel> locations = new ArrayList<>();
            JSONArray locationsArray = new JSONArray(json);

            for (int i = 0; i < locationsArray.length(); i++) {
                final JSONObject locationObject = locationsArray.getJSONObject(i);
                LocationModel location = new LocationModel();
                location.key = locationObject.getString("Key");
                // For example, "Paris" and a country of "France" give the name "Paris, France".
                location.name = locationObject.getString("LocalizedName") + ", " +
                        locationObject.getJSONObject("Country").getString("LocalizedName");
                locations.add(location);
            }
            // The listener is read when the results arrive, not when the search starts. A null
            // listener means the results are dropped, but the method still returns true.
            SearchCallback callback = ListenerRegistry.getInstance().searchLocationListener;
            if (callback != null) {
                callback.onLocationsLoaded(locations, originalQuery, isNewSearch);
            }
            return true;
        }
        catch (final JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    private static void submitAutocomplete(Context context, String query) {
        final String encodedQuery = query.replaceAll(" ", "%20");
        ExecutorManager.getInstance().networkPool.submit(new FetchLocationSearchTask(context, encodedQuery, query));
    }
    
    private static boolean parseLocations(String json, String originalQuery, boolean isNewSearch) {
        return parseLocationJson(json, originalQuery, isNewSearch);
    }

    /**
     * Name search as the user types (cities whose names start with the query). Reports with
     * isNewSearch false, so an empty answer lets the screen fall back to FetchLocationTask.
     */
    public static class FetchLocationSearchTask implements Runnable {
        final Context context;
        final String query;
        final String originalQuery;
        final int urlId;
        final boolean isNewSearch;

        public FetchLocationSearchTask(Context context, String query, String originalQuery) {
            // The public constructor always builds an autocomplete task that reports isNewSearch
            // false.
            this(context, query, originalQuery, R.string.url_autocomplete, false);
        }

        FetchLocationSearchTask(Context context, String query, String originalQuery, int urlId, boolean isNewSearch) {
            this.context = context;
            this.query = query;
            this.originalQuery = originalQuery;
            this.urlId = urlId;
            this.isNewSearch = isNewSearch;
        }

        @Override
        public void run() {
            // The URL resource is formatted with two arguments: the encoded query first, then the
            // language code from getSavedLanguage.
            String json = WeatherUtils.downloadText(context.getString(urlId, query, WeatherUtils.getSavedLanguage(context)));
            // If the download failed, downloadText gives an empty string, which fails JSON
            // parsing, so no listener call is made.
            parseLocationJson(json, originalQuery, isNewSearch);
        }
    }

    /**
     * The full search (city, region or country names), reported with isNewSearch true.
     */
    public static class FetchLocationTask extends FetchLocationSearchTask {
        public FetchLocationTask(Context context, String query, String originalQuery) {
            super(context, query, originalQuery, R.string.url_city_search, true);
        }
    }
}
