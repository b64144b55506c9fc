/*
 * Stores and reads Boolean or Long values in one private preferences file. The runtime type of the
 * value (put) or of the default (get) picks the typed accessor.
 */
package com.pritarel.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values in the app's shared preferences: Boolean or Long.
 */
public class SharedPrefsUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Anything that isn't a Boolean is cast to Long. An Integer or other type throws
            // ClassCastException, and null throws NullPointerException, before anything is
            // written.
            editor.putLong(key, (Long) value);
        }
        // apply() updates memory at once and writes the file in the background, so a following get
        // already sees the value.
        editor.apply();
    }

    /**
     * The stored value, read with the default's type.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // A non-Boolean default must be a Long. If the stored value has the other type,
        // SharedPreferences throws ClassCastException.
        return sp.getLong(key, (Long) defaultValue);
    }
}
