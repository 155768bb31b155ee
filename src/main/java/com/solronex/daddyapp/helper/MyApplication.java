/*
 * Keeps a static reference to the running Application, set in onCreate, plus one shared Gson
 * instance. getAppContext depends on onCreate having run first.
 */
package com.solronex.daddyapp.helper;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;

/**
 * The application: holds the instance that PreferenceStore reads its preferences through, and the
 * JSON converter it stores other types with.
 */
public class MyApplication extends Application {
    /**
     * Null until onCreate, so getInstance and getAppContext must not be used earlier.
     */
    private static MyApplication instance;
    /**
     * Set when the user has paid to remove ads; no purchase exists in this build, so ads stay on.
     */
    public static boolean adsDisabled = false;
    public static boolean adsRemoved = false;
    /**
     * One converter created with the application and shared by every caller.
     */
    public final Gson jsonConverter = new Gson();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
}
