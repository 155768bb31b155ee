package com.soltara.weatherlib.location;

import android.content.Context;

import com.soltara.weatherlib.R;
import com.soltara.weatherlib.executor.ExecutorManager;
import com.soltara.weatherlib.models.LocationModel;
import com.soltara.weatherlib.util.WeatherUtils;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GeocodeHelper {
    
    public interface GeocodeCallback {
        void onFinished();
    }
    
    private static void fetchAddress(final Context context, final LocationModel currentLocation, 
            final GeocodeCallback callback) {
        ThreadPoolExecutor networkExecutor = ExecutorManager.getInstance().networkPool;
        Runnable task = new Runnable() {
            @Override
            public final void run() {
                String url = context.getString(R.string.translated_location_google, 
                        currentLocation.toString());
                String response = WeatherUtils.downloadText(url);
                // A failed download yields an empty string, not null, so this length check is what
                // stops the parse. The model then keeps its previous address.
                if (response == null || response.length() <= 1) return;
                parseAddress(response, currentLocation);
            }
        };
        networkExecutor.submit(task);
    }

    /**
     * Only the first result is read, and an empty results array throws and returns false. The
     * address is stored only when longer than five characters, yet true is returned either way.
     */
    static boolean parseAddress(String json, LocationModel model) {
        try {
            JSONObject response_JSONobject = new JSONObject(json);
            JSONArray response_results_arrJSON = response_JSONobject.
                    getJSONArray("results");
            JSONObject address = response_results_arrJSON.getJSONObject(0);
            String formatted_address = address.getString("formatted_address");

            if (formatted_address != null && formatted_address.length() > 5) {
                model.address = formatted_address;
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
