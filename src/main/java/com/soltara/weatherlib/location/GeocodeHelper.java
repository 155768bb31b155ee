/*
 * Looks up a formatted street address for a location on the shared network pool and copies it into
 * the location model. fetchAddress formats a string resource with the location's toString,
 * downloads the reply on a pool thread and hands the text to parseAddress. parseAddress reads
 * "formatted_address" from the first element of "results".
 */
package com.soltara.weatherlib.location;

import android.content.Context;

import com.soltara.weatherlib.R;
import com.soltara.weatherlib.executor.ExecutorManager;
import com.soltara.weatherlib.models.LocationModel;
import com.soltara.weatherlib.util.WeatherUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GeocodeHelper {
    
    public interface GeocodeCallback {
        void onFinished();
    }
    
    private static void fetchAddress(final Context context, final LocationModel currentLocation, 
            final GeocodeCallback callback) {
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                String url = context.getString(R.string.translated_location_google, 
                        currentLocation.toString());
                String response = WeatherUtils.downloadText(url);
                // downloadText returns an empty string on failure, so this stops before parsing
                // when nothing usable came back.
                if (response == null || response.length() <= 1) return;
                // The model is written from the pool thread, not the caller's thread.
                parseAddress(response, currentLocation);
            }
        };
        ExecutorManager.getInstance().networkPool.submit(task);
    }

    static boolean parseAddress(String json, LocationModel model) {
        try {
            JSONArray results = new JSONObject(json).getJSONArray("results");
            // An empty "results" array throws JSONException here, which is caught, so the method
            // returns false.
            JSONObject firstResult = results.getJSONObject(0);
            String formattedAddress = firstResult.getString("formatted_address");

            // An address of five characters or fewer leaves model.address unchanged, but the
            // method still returns true.
            if (formattedAddress != null && formattedAddress.length() > 5) {
                model.address = formattedAddress;
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    private static boolean applyAddress(String json, LocationModel model) {
        return parseAddress(json, model);
    }
}
