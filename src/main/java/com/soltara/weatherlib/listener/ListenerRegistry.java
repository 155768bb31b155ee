/*
 * Holds, in one lazily created process-wide instance, the listeners that background tasks hand
 * results to: weather listeners keyed by location key, plus a single search callback and a single
 * location-lookup callback.
 */
package com.soltara.weatherlib.listener;

import com.soltara.weatherlib.location.LocationLookup;
import com.soltara.weatherlib.location.LocationSearch;

import java.util.HashMap;
import java.util.Map;

/**
 * Where the library's tasks find the listeners their results go to.
 */
public final class ListenerRegistry {
    private static ListenerRegistry instance;

    /** Weather listeners by location key; read on the main thread. */
    public final Map<String, WeatherListener> listeners = new HashMap<>();
    /**
     * Volatile so that a callback set on one thread is seen by the worker thread that reads it.
     */
    public volatile LocationSearch.SearchCallback searchLocationListener;
    public volatile LocationLookup.Callback manageLocationListener;

    public static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }
        return instance;
    }
}
