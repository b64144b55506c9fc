package com.pritarel.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * App, locale and device-name helpers.
 */
public class AppUtils {

    public static long getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        if (info == null) return 0;
        return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The channel from the manifest's meta-data "CHANNEL", or "" when none is set.
     */
    public static String getChannelName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The system's language tag, such as "zh-CN" or "en-US".
     */
    public static String getSystemLanguage(Context context) {
        Locale locale = Build.VERSION.SDK_INT >= 24 ? LocaleList.getDefault().get(0) : Locale.getDefault();
        return locale.toLanguageTag();
    }

    /**
     * Whether the context's language is Chinese.
     */
    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return "zh".equals(locale.getLanguage());
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * A machine's advertised name: a name, "#", then its address as 12 hex digits.
     */
    public static boolean isValidDeviceName(String name) {
        return name != null && name.matches("[^#]+#[0-9A-Fa-f]{12}");
    }

    /**
     * Puts the separator between every two characters: "A1B2C3" with ":" gives "A1:B2:C3".
     */
    public static String insertSeparator(String text, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i += 2) {
            if (i > 0) builder.append(separator);
            builder.append(text, i, Math.min(i + 2, text.length()));
        }
        return builder.toString();
    }
}
