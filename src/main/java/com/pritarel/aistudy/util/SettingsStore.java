/*
 * Writes the consent screen's two answers straight through to UserPrefs, one flag per setter;
 * nothing is cached here, so each call is a save.
 */
package com.pritarel.aistudy.util;

import android.content.Context;

import app.util.UserPrefs;

/**
 * The consent screen's answers, kept under the keys UserPrefs reads.
 */
public class SettingsStore {

    public static void setPermissionRefused(Context context, boolean refused) {
        UserPrefs.saveDisagreePermission(context, refused);
    }

    public static void setStartPermissionShown(Context context, boolean shown) {
        UserPrefs.saveShowStartPermission(context, shown);
    }
}
