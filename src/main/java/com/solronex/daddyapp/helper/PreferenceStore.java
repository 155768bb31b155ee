/*
 * Lazily creates one instance backed by the private "share_prefs" preferences file of
 * MyApplication. get and put pick the typed accessor for String, Boolean, Float, Integer and Long.
 * Any other type is written as JSON through the application's jsonConverter and parsed back into
 * the requested class.
 */
package com.solronex.daddyapp.helper;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceStore {//singleton wrapper around the app's shared preferences

    private static PreferenceStore instance;
    private SharedPreferences prefs;
    private static final String PREFS_NAME = "share_prefs";

    private PreferenceStore() {
        prefs = MyApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Created on the first call, so MyApplication.getInstance() must return the application by
     * then.
     */
    public static PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    /**
     * Works like get but with fixed defaults of "", false and 0; an unsupported type returns null.
     */
    private <T> T getValue(String key, Class<T> type) {
        if (type == String.class) {
            return (T) prefs.getString(key, "");
        } else if (type == Boolean.class) {
            return (T) (Boolean) prefs.getBoolean(key, false);
        } else if (type == Float.class) {
            return (T) (Float) prefs.getFloat(key, 0f);
        } else if (type == Integer.class) {
            return (T) (Integer) prefs.getInt(key, 0);
        } else if (type == Long.class) {
            return (T) (Long) prefs.getLong(key, 0);
        }

        return null;
    }

    private void remove(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }

    private void clear() {
        prefs.edit().clear().apply();
    }

    /**
     * The default is cast to the boxed type, so a null default for Boolean, Float, Integer or Long
     * throws on unboxing. A key written with another type throws ClassCastException: put("k", 5)
     * stores an int, and get("k", Long.class, 0L) then fails.
     */
    public final <T> T get(String key, Class<T> type, T defValue) {


        if (type == String.class) {
            return (T) prefs.getString(key, (String) defValue);
        } else if (type == Boolean.class) {
            return (T) (Boolean) prefs.getBoolean(key, (Boolean) defValue);
        } else if (type == Float.class) {
            return (T) (Float) prefs.getFloat(key, (Float) defValue);
        } else if (type == Integer.class) {
            return (T) (Integer) prefs.getInt(key, (Integer) defValue);
        } else if (type == Long.class) {
            return (T) (Long) prefs.getLong(key, (Long) defValue);
        } else {
            String value = prefs.getString(key, "");
            // Other types are converted from their stored string form
            return MyApplication.getInstance().jsonConverter.fromJson(value, type);
        }
    }


    /**
     * The stored type follows the value's runtime class, so the key must later be read with that
     * class. apply updates the in-memory values at once and writes to disk asynchronously.
     */
    public final <T> void put(String key, T value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, MyApplication.getInstance().jsonConverter.toJson(value));

        }

        editor.apply();
    }


}
