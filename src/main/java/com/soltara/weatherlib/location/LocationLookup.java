/*
 * Turns a weather-service location key into a LocationModel on whatever thread runs
 * FetchLocationTask, then passes it to the registry's manageLocationListener. parseLocation is
 * shared with LocationResolver. It fills only the service's descriptive fields and leaves key and
 * position to the caller.
 */
package com.soltara.weatherlib.location;

import android.content.Context;

import com.soltara.weatherlib.R;
import com.soltara.weatherlib.listener.ListenerRegistry;
import com.soltara.weatherlib.models.LocationModel;
import com.soltara.weatherlib.util.WeatherUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks a place up by its location key.
 */
public final class LocationLookup {

    public interface Callback {
        void onLocationAdded(LocationModel locationModel);
    }

    /**
     * Downloads the place and hands it, on this worker thread, to the registered
     * manageLocationListener. A failed download or parse hands on nothing.
     */
    public static class FetchLocationTask implements Runnable {
        private final Context context;
        private final String key;

        public FetchLocationTask(Context context, String key) {
            this.context = context;
            this.key = key;
        }

        @Override
        public void run() {
            // The key and the saved language are the URL's two format arguments.
            String json = WeatherUtils.downloadText(context.getString(R.string.url_location_lookup,
                    key, WeatherUtils.getSavedLanguage(context)));
            try {
                JSONObject object = new JSONObject(json);
                LocationModel model = new LocationModel();
                parseLocation(object, model);
                // key and listenerKey are both set to the service id, so a looked-up place is
                // addressed by that id rather than by "home".
                model.key = model.id;
                model.listenerKey = model.id;
                // Position comes from GeoPosition, which parseLocation does not read.
                model.latitude = object.getJSONObject("GeoPosition").getDouble("Latitude");
                model.longitude = object.getJSONObject("GeoPosition").getDouble("Longitude");
                // The callback is read once into a local, so a concurrent change to the volatile
                // field cannot null it between the check and the call.
                Callback callback = ListenerRegistry.getInstance().manageLocationListener;
                if (callback != null) {
                    callback.onLocationAdded(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills id, name, region and time zone from a location object of the weather service.
     */
    static void parseLocation(JSONObject object, LocationModel model) throws JSONException {
        // Country.LocalizedName becomes region and TimeZone.Name becomes timeZone; any missing key
        // throws, possibly after id and name were already set on the model.
        model.id = object.getString("Key");
        model.name = object.getString("LocalizedName");
        model.region = object.getJSONObject("Country").getString("LocalizedName");
        model.timeZone = object.getJSONObject("TimeZone").getString("Name");
    }
}
