/*
 * Reverse-geocodes a model's latitude and longitude on the network pool and fills the model in
 * place through LocationLookup.parseLocation. It then reports success or failure through the
 * callback on the main executor.
 */
package com.soltara.weatherlib.location;

import android.content.Context;

import com.soltara.weatherlib.R;
import com.soltara.weatherlib.executor.ExecutorManager;
import com.soltara.weatherlib.models.LocationModel;
import com.soltara.weatherlib.util.WeatherUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds the weather service's nearest city for a position.
 */
public final class LocationResolver {

    public interface Callback {
        void onLocationUnavailable();

        void onLocationFound(LocationModel locationModel);
    }

    /**
     * Fills the model's id, name, region and time zone from the city nearest to its latitude and
     * longitude, keeping its key and position. The callback runs on the main thread.
     */
    public static void resolve(final Context context, final LocationModel model, final Callback callback) {
        ExecutorManager.getInstance().networkPool.submit(new Runnable() {
            @Override
            public void run() {
                // Latitude and longitude are passed as two separate format arguments, not through
                // the model's toString.
                String json = WeatherUtils.downloadText(context.getString(R.string.url_geoposition_search,
                        model.latitude, model.longitude, WeatherUtils.getSavedLanguage(context)));
                boolean found;
                // A JSONException means no usable city; fields set before the failure remain in
                // the model even though onLocationUnavailable is called.
                try {
                    LocationLookup.parseLocation(new JSONObject(json), model);
                    found = true;
                } catch (JSONException e) {
                    found = false;
                }
                // found is assigned in two branches, so a final copy is needed for the inner
                // Runnable to capture it.
                final boolean isFound = found;
                ExecutorManager.getInstance().getMainExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (isFound) {
                            callback.onLocationFound(model);
                        } else {
                            callback.onLocationUnavailable();
                        }
                    }
                });
            }
        });
    }
}
