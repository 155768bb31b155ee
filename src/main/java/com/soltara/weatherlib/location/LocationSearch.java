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
        // Only spaces are escaped; other characters pass through unchanged.
        final String query_enc = query.replaceAll(" ", "%20");
        // The raw query is what the callback reports back.
        final String query_1 = query;
        ExecutorManager.getInstance().networkPool.submit(new FetchLocationTask(context, query_enc, query_1));
    }

    /**
     * An entry missing Key, LocalizedName or Country.LocalizedName aborts the whole parse with no
     * callback and returns false. An empty array still calls back with an empty list.
     */
    static boolean parseLocationJson(String json, String query_1, boolean isNewSearch) {
        try {
            List<LocationModel> locations_arrayList = new ArrayList<>();
            JSONArray locations_jsonArray = new JSONArray(json);

            for (int i = 0; i < locations_jsonArray.length(); i++) {
                final JSONObject location_jsonObject = locations_jsonArray.getJSONObject(i);
                LocationModel location = new LocationModel();
                location.key = location_jsonObject.getString("Key");
                location.name = location_jsonObject.getString("LocalizedName") + ", " +
                        location_jsonObject.getJSONObject("Country").getString("LocalizedName");
                locations_arrayList.add(location);
            }
            // Read at delivery time and run on this thread. With no callback registered the list
            // is dropped, yet true is still returned.
            SearchCallback callback = ListenerRegistry.getInstance().searchLocationListener;
            if (callback != null) {
                callback.onLocationsLoaded(locations_arrayList, query_1, isNewSearch);
            }
            return true;
        }
        catch (final JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    private static void submitAutocomplete(Context context, String query) {
        final String query_enc = query.replaceAll(" ", "%20");
        final String query_1 = query;
        ExecutorManager.getInstance().networkPool.submit(new FetchLocationSearchTask(context, query_enc, query_1));
    }
    
    private static boolean parseLocations(String json, String query_1, boolean isNewSearch) {
        return parseLocationJson(json, query_1, isNewSearch);
    }

    /**
     * Name search as the user types (cities whose names start with the query). Reports with
     * isNewSearch false, so an empty answer lets the screen fall back to FetchLocationTask.
     */
    public static class FetchLocationSearchTask implements Runnable {
        final Context context;
        final String query;
        final String query_1;
        final int urlId;
        final boolean isNewSearch;

        public FetchLocationSearchTask(Context context, String query, String query_1) {
            this(context, query, query_1, R.string.url_autocomplete, false);
        }

        FetchLocationSearchTask(Context context, String query, String query_1, int urlId, boolean isNewSearch) {
            this.context = context;
            this.query = query;
            this.query_1 = query_1;
            this.urlId = urlId;
            this.isNewSearch = isNewSearch;
        }

        @Override
        public void run() {
            String json = WeatherUtils.downloadText(context.getString(urlId, query, WeatherUtils.getSavedLanguage(context)));
            parseLocationJson(json, query_1, isNewSearch);
        }
    }

    /**
     * The full search (city, region or country names), reported with isNewSearch true.
     */
    public static class FetchLocationTask extends FetchLocationSearchTask {
        public FetchLocationTask(Context context, String query, String query_1) {
            super(context, query, query_1, R.string.url_city_search, true);
        }
    }
}
