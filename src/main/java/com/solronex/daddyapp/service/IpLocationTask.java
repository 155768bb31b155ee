/*
 * Fetches the device's IP-based position as JSON on a background thread, then on the main thread
 * reads its lat and lon fields into a LocationModel keyed "home" and hands it to LocationResolver.
 * The raw response text builds up in ipJson, the only state carried from the background step to
 * the post-execute step. The resolved location reaches WeatherService through IpLocationCallback.
 * Network and JSON errors are printed and dropped, so in those cases no location is delivered.
 */
package com.solronex.daddyapp.service;

import android.location.Location;
import android.os.AsyncTask;

import com.soltara.weatherlib.location.LocationResolver;
import com.soltara.weatherlib.models.LocationModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

final class IpLocationTask extends AsyncTask {
    /**
     * Grows by one appended line per read; AsyncTask runs onPostExecute after doInBackground
     * returns, so parsing sees the finished text.
     */
    String ipJson = "";
    final WeatherService weatherService;

    IpLocationTask( WeatherService weatherService) {
        super();
        this.weatherService = weatherService;
    }

    /**
     * Reads the response body into ipJson and returns null; the result travels through the field,
     * not the return value.
     */
    private Void fetchIpLocation(){
        HttpURLConnection connection = null;
        try {
            URL ip = new URL("http://ip-api.com/json");
            connection = (HttpURLConnection) ip.openConnection();
            InputStream inputStream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while (line != null) {
                line = reader.readLine();
                ipJson += line;
            }
            reader.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The connection is null when URL creation or openConnection threw, so disconnect runs
            // only when a connection object exists, on both success and failure.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    private void handleIpResponse(Void aVoid) {
        super.onPostExecute(aVoid);
        try {
            JSONObject jsonObject = new JSONObject(ipJson);
            double ipLat = jsonObject.getDouble("lat");
            double ipLon = jsonObject.getDouble("lon");
            final LocationModel locationModel = new LocationModel();
            locationModel.latitude = ipLat;
            locationModel.longitude = ipLon;
            locationModel.key = "home";
            Location location = new Location("x");
            location.setLongitude(ipLon);
            location.setLatitude(ipLat);
            LocationResolver.resolve( weatherService.getApplicationContext(), locationModel, new IpLocationCallback(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Runs on a worker thread, keeping the network read off the main thread.
        return fetchIpLocation();
    }


    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        try {
            // An empty body, or one without numeric lat and lon fields, throws JSONException here,
            // and resolve is not called.
            JSONObject jsonObject = new JSONObject(ipJson);
            double ipLat = jsonObject.getDouble("lat");
            double ipLon = jsonObject.getDouble("lon");
            final LocationModel locationModel = new LocationModel();
            locationModel.latitude = ipLat;
            locationModel.longitude = ipLon;
            // The key "home" makes WeatherService.onLocationSelected treat this as the home
            // location, storing its name and caching forecasts under "home".
            locationModel.key = "home";
            Location location = new Location("x");
            location.setLongitude(ipLon);
            location.setLatitude(ipLat);
            // The callback holds this task, which gives it the WeatherService that receives the
            // resolved model.
            LocationResolver.resolve( weatherService.getApplicationContext(), locationModel, new IpLocationCallback(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
