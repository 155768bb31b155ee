package com.solronex.daddyapp.callback;

import com.soltara.weatherlib.models.BackgroundModel;
import com.soltara.weatherlib.models.CurrentConditions;
import com.soltara.weatherlib.models.DailyForecast;
import com.soltara.weatherlib.models.ForecastModel;
import com.soltara.weatherlib.models.HourlyForecast;
import com.soltara.weatherlib.models.LocationModel;
import com.solronex.daddyapp.helper.LocationHelper;

import java.util.List;

/**
 * Groups the listener types with the calls that drive location lookup, search and selection for a
 * host screen.
 */
public interface LocationCallback {
    /**
     * Callback to receive location data events.
     */
    interface DataListener {
        /**
         * DataListener and ResultListener both declare onModelsLoaded and onBackgroundsLoaded, but
         * with different element types, so an implementation of one cannot stand in for the other.
         */
        void onModelsLoaded(List<HourlyForecast> modelList);
        void onBackgroundsLoaded(List<DailyForecast> backgroundList);
    }

    /**
     * Callback to receive UI value events.
     */
    interface ValueListener {
        void onItemChanged(String weatherText, int weatherIconId);
    }

    /**
     * Callback to receive result/state events.
     */
    interface ResultListener {
        void onLocationResolved(CurrentConditions condition, LocationModel locationModel);
        void onModelsLoaded(List<DailyForecast> daily);
        void onBackgroundsLoaded(List<HourlyForecast> bgs);
        void onHistoryLoaded(List<HourlyForecast> hourly);
    }

    void setDataListener(DataListener locationListener);
    void setValueListener(ValueListener valueListener);
    /**
     * The ResultListener is passed per call together with the location it is for, unlike the other
     * two listeners, which are set once.
     */
    void registerCityCallback(ResultListener resultListener, String location);
    void onHelperReady(LocationHelper locationHelper);
    void onQuerySubmitted(String query);
    void refresh();
    void onSearch(String query);
    void onLoading();
    void onError();
    void onLocationSelected(LocationModel locationModel);
    void onIndexSelected(int index);
    void clearLocations();
}
