package com.solronex.daddyapp.callback;

import com.soltara.weatherlib.models.CurrentConditions;
import com.soltara.weatherlib.models.DailyForecast;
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
         * DataListener and ResultListener both declare onHourlyLoaded and onDailyLoaded. This one
         * serves the forecast screens; a ResultListener serves one location of the home screen.
         */
        void onHourlyLoaded(List<HourlyForecast> hourly);
        void onDailyLoaded(List<DailyForecast> daily);
    }

    /**
     * Callback to receive UI value events.
     */
    interface ValueListener {
        void onItemChanged(String locationName, int tabIndex);
    }

    /**
     * Callback to receive result/state events.
     */
    interface ResultListener {
        void onLocationResolved(CurrentConditions condition, LocationModel locationModel);
        void onDailyLoaded(List<DailyForecast> daily);
        void onHourlyLoaded(List<HourlyForecast> hourly);
        void onHistoryLoaded(List<HourlyForecast> hourly);
    }

    void setDataListener(DataListener dataListener);
    void setValueListener(ValueListener valueListener);
    /**
     * The ResultListener is passed per call together with the location it is for, unlike the other
     * two listeners, which are set once.
     */
    void registerCityCallback(ResultListener resultListener, String key);
    void onHelperReady(LocationHelper locationHelper);
    void onQuerySubmitted(String cityKey);
    void refresh();
    void onSearch(String cityKey);
    void onLoading();
    void onError();
    void onLocationSelected(LocationModel locationModel);
    void onIndexSelected(int index);
    void clearLocations();
}
