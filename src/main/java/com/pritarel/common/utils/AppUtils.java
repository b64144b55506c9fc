/*
 * Static helpers for package info, the manifest channel, locale, location state, device names and
 * the day-of-week formats used for machine schedules. Week flags take four forms: a
 * seven-character string, a bit mask with Monday lowest, an int array, or a comma list. The week
 * methods convert between these forms.
 */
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
        // getLongVersionCode exists only from Android 9 on; older systems have just the int field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app looks up its own package, so a missing entry gives 0 or "" instead of an
            // exception.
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
            // Meta-data of any type is accepted and turned into text with String.valueOf.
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
        // The context is not used. From Android 7 on, the first entry of the default locale list
        // is taken.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? LocaleList.getDefault().get(0) : Locale.getDefault();
        return locale.toLanguageTag();
    }

    /**
     * Whether the context's language is Chinese.
     */
    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Both zh-CN and zh-HK have the language "zh", so both count as Chinese.
        return "zh".equals(locale.getLanguage());
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True if either GPS or network location is on.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * A machine's advertised name: a name, "#", then its address as 12 hex digits.
     */
    public static boolean isValidDeviceName(String name) {
        // The whole name must match: "Box#A1B2C3D4E5F6" passes, while "#A1B2C3D4E5F6" and
        // "A#B#A1B2C3D4E5F6" fail, because the name part needs at least one character and no "#".
        return name != null && name.matches("[^#]+#[0-9A-Fa-f]{12}");
    }

    /**
     * Seven day flags, Monday first ("1000100"), as bits with Monday lowest: 17. Null or "" is 0.
     */
    public static int weekToIndex(String week) {
        int index = 0;
        // Characters past the seventh are ignored, and any character other than '1' counts as off.
        for (int i = 0; week != null && i < week.length() && i < 7; i++) {
            if (week.charAt(i) == '1') index |= 1 << i;
        }
        return index;
    }

    /**
     * The day flags of a week index, Monday first: 17 gives "1000100".
     */
    public static String indexToWeek(int index) {
        StringBuilder week = new StringBuilder();
        for (int i = 0; i < 7; i++) {
            // Only the low seven bits are read, so higher bits are lost.
            week.append(index >> i & 1);
        }
        return week.toString();
    }

    /**
     * The machine's week byte, which its protocol calls BCD: one bit a day, Monday the lowest, so
     * 17 (Monday and Friday) gives 0x11 and every day 0x7f.
     */
    public static int toBcd(int weekIndex) {
        // Masking keeps only the seven day bits, so 0xFF gives 0x7f.
        return weekIndex & 0x7f;
    }

    /**
     * A clock's time as "HH:mm"; the machine's seconds are left out.
     */
    public static String formatSchedule(int hour, int minute, int second) {
        return String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
    }

    /**
     * Seven day flags, Monday first, of a week such as "1000100"; null or "" gives none.
     */
    public static int[] parseWeekArray(String week) {
        int[] days = new int[7];
        int index = weekToIndex(week);
        for (int i = 0; i < 7; i++) {
            // Example: "1000100" gives mask 17 and then {1, 0, 0, 0, 1, 0, 0}.
            days[i] = index >> i & 1;
        }
        return days;
    }

    /**
     * The values joined by commas: {1, 0, 1} gives "1,0,1".
     */
    public static String joinArray(int[] values) {
        StringBuilder joined = new StringBuilder();
        for (int value : values) {
            // A comma goes before every value but the first; an empty array gives "".
            joined.append(joined.length() > 0 ? "," : "").append(value);
        }
        return joined.toString();
    }

    /**
     * Joined day flags ("1,0,0,0,1,0,0") as a clock's week ("1000100").
     */
    public static String convertWeek(String joinedWeek) {
        return joinedWeek.replace(",", "");
    }

    /**
     * Summing day flags counts the chosen days: {1, 0, 0, 0, 1, 0, 0} gives 2.
     */
    public static int sumArray(int[] values) {
        int sum = 0;
        for (int value : values) {
            sum += value;
        }
        return sum;
    }

    /**
     * Puts the separator between every two characters: "A1B2C3" with ":" gives "A1:B2:C3".
     */
    public static String insertSeparator(String text, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i += 2) {
            if (i > 0) builder.append(separator);
            // With an odd length the last character stands alone: "A1B" gives "A1:B", and "" gives
            // "".
            builder.append(text, i, Math.min(i + 2, text.length()));
        }
        return builder.toString();
    }
}
