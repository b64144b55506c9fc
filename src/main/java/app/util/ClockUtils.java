/*
 * Turns stored settings into display text: a week bitmask or seven day flags become localized
 * short day names, a second count becomes minutes and seconds, and the narrowest screen width
 * decides tablet layout. calculateServerWeek only unpacks the mask and hands the flags to
 * formatWeekRepetition.
 */
package app.util;

import android.content.Context;

import com.pritarel.aistudy.R;

import java.text.DateFormatSymbols;

public class ClockUtils {

    /**
     * The days of a week index (Monday in bit 0) as the clock list shows them.
     */
    public static String calculateServerWeek(Context context, int weekIndex) {
        int[] week = new int[7];
        for (int i = 0; i < 7; i++) {
            // Bit i is day i counting from Monday, so 5 (binary 101) gives flags 1,0,1,0,0,0,0,
            // that is Monday and Wednesday. Bits above 6 are ignored.
            week[i] = weekIndex >> i & 1;
        }
        return formatWeekRepetition(context, week);
    }

    /**
     * Seven day flags, Monday first: "once" with none, "every day" with all, else the days' short
     * names in the app's language.
     */
    public static String formatWeekRepetition(Context context, int[] week) {
        String[] names = DateFormatSymbols.getInstance(context.getResources().getConfiguration().locale).getShortWeekdays();
        StringBuilder days = new StringBuilder();
        int count = 0;
        for (int i = 0; i < 7; i++) {
            // Only a flag of exactly 1 counts as a chosen day; any other value is skipped.
            if (week[i] != 1) continue;
            count++;
            // Short weekday names are indexed by Calendar day (Sunday 1, Monday 2), so (i + 1) % 7
            // + 1 maps Monday-first i=0 to 2 and Sunday at i=6 to 1.
            days.append(days.length() > 0 ? " " : "").append(names[(i + 1) % 7 + 1]);
        }
        if (count == 0) return context.getString(R.string.txt_repetition_once);
        return count == 7 ? context.getString(R.string.txt_repetition_every_day) : days.toString();
    }

    /**
     * An average answer time in seconds as minutes and seconds: 75 gives 1'15".
     */
    public static String formatTimeConsuming(Context context, int seconds) {
        // Whole minutes and the remaining seconds are the two format arguments of the string
        // resource.
        return context.getString(R.string.txt_1636_time_consuming, seconds / 60, seconds % 60);
    }

    /**
     * A screen at least 600dp wide at its narrowest.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
