/*
 * Switches resources to a saved language tag in one of two ways. wrapContext returns a new context
 * with the locale and leaves the given one unchanged, while setLocale rewrites the given context's
 * own resources. An empty or null tag falls back to the default locale.
 */
package com.pritarel.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Applies a saved language tag (see LanguageType) to a context's resources.
 */
public class LocaleUtils {

    private static Locale toLocale(String language) {
        return TextUtils.isEmpty(language) ? Locale.getDefault() : Locale.forLanguageTag(language);
    }

    /**
     * A context whose configuration carries the language.
     */
    public static Context wrapContext(Context context, String language) {
        // A copy, so the source context's configuration stays as it was.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(toLocale(language));
        return context.createConfigurationContext(config);
    }

    /**
     * Changes the context's own resources to the language.
     */
    @SuppressWarnings("deprecation")
    public static void setLocale(Context context, String language) {
        Resources resources = context.getResources();
        // Here the live configuration object is changed in place, then pushed back with
        // updateConfiguration.
        Configuration config = resources.getConfiguration();
        config.setLocale(toLocale(language));
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
