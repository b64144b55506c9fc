/*
 * Lazily creates one shared wrapper around the private sp_cache preferences file and reads and
 * writes string values through it.
 */
package com.pritarel.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's string settings, such as the chosen language.
 */
public class SpCache {
    private static SpCache instance;
    private final SharedPreferences sp;

    private SpCache(Context context) {
        // The application context is used, so the singleton doesn't hold on to whichever Activity
        // asked first.
        sp = context.getApplicationContext().getSharedPreferences("sp_cache", Context.MODE_PRIVATE);
    }

    public static synchronized SpCache getInstance(Context context) {
        if (instance == null) instance = new SpCache(context);
        return instance;
    }

    public String getString(String key) {
        // A missing key reads the same as a stored empty string.
        return sp.getString(key, "");
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
