/*
 * Static date helpers built on SimpleDateFormat and Calendar that work in the device's default
 * time zone and locale. Every format or parse builds its own formatter, so no formatter state is
 * shared between threads. toDate and formatMillis chain formatDate into parseDate, which cuts a
 * timestamp down to the precision of the pattern. getTimezoneOffset builds an offset string from
 * the default zone through appendPadded.
 */
package app.util;

import android.content.Context;

import com.pritarel.aistudy.AppContext;
import com.pritarel.aistudy.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    public static final String FORMAT_HOUR_MINUTE = "HH:mm";
    public static final String FORMAT_YEAR_MONTH = "yyyy-MM";
    public static final String FORMAT_COMPACT_DATE = "yyyyMMdd";
    public static final String FORMAT_CHINESE_MONTH_DAY_TIME = "MM月dd日 HH:mm";
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_CHINESE_DATE_TIME = "yyyy年MM月dd日 HH时mm分ss秒";
    public static final String FORMAT_TIME = "HH:mm:ss";
    public static final String FORMAT_MINUTE_SECOND = "mm:ss";
    public static final String FORMAT_SLASH_MINUTE = "yyyy/MM/dd HH:mm";
    public static final String FORMAT_SLASH_DATE = "yyyy/MM/dd";
    public static final String FORMAT_SLASH_MONTH = "yyyy/MM";

    /**
     * Left-pads with zeros up to width: width 2 and value 5 give 05. A value already wider than
     * width gets a non-positive padding, so the loop adds nothing and no digits are cut.
     */
    private static void appendPadded(StringBuilder sb, int width, int value) {
        String numberText = Integer.toString(value);
        int padding = width - numberText.length();
        for (int i = 0; i < padding; i++) {
            sb.append('0');
        }
        sb.append(numberText);
    }

    public static long nowMillis(){
        return System.currentTimeMillis();
    }

    public static long toMillis(Date d) {
        return d.getTime();
    }

    public static String formatDate(Context context, Date date, String pattern) {
        // A pattern equal to the localized none text is a sentinel, so that text is returned
        // instead of being used as a pattern.
        if (context.getString(R.string.component_bar_time_none).equals(pattern)) {
            return AppContext.getInstance().getString(R.string.component_bar_time_none);
        }
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        return df.format(date);
    }

    /**
     * 获取时区
     * @param isGmtFormat ture for "GMT+08:00"; false for "+0800"
     */
    public static String getTimezoneOffset(final boolean isGmtFormat, final boolean containsColon) {
        // 默认时区的原始偏移量（分钟）
        int minutes = TimeZone.getDefault().getRawOffset() / 60 / 1000;

        // The raw offset leaves out daylight saving. For -5.5 hours, minutes is -330, the sign
        // becomes '-', and the magnitude 330 gives 05 hours and 30 minutes, so the result is
        // -05:30 or GMT-05:30.
        char sign = '+';
        if (minutes < 0) {
            sign = '-';
            minutes = -minutes;
        }

        final StringBuilder builder = new StringBuilder(9);
        if (isGmtFormat) {
            builder.append("GMT");
        }
        builder.append(sign);
        appendPadded(builder, 2, minutes / 60);

        if (containsColon) {
            builder.append(':');
        }
        appendPadded(builder, 2, minutes % 60);
        return builder.toString();
    }

    public static String formatNow(String dateFormat){
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        return df.format(new Date());
    }

    /**
     * Setting the UTC zone changes only how calendar fields are read, not the instant, so this
     * returns the same epoch milliseconds as nowMillis.
     */
    public static long utcMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        return calendar.getTime().getTime();
    }

    /**
     * Uses the actual length of the date's month, e.g. 29 for February of a leap year.
     */
    public static int getMaxDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static String formatYesterday(String dateFormat){
        SimpleDateFormat df = new SimpleDateFormat(dateFormat);
        // Calendar.add rolls across month and year borders, so the day before the first of a month
        // is the previous month's last day.
        Calendar ca = Calendar.getInstance();
        ca.add(Calendar.DATE, -1);// 得到前一天
        return df.format(ca.getTime());
    }

    /**
     * Round-trips through text to drop the fields the pattern lacks: with yyyy-MM-dd the result is
     * local midnight of that day.
     */
    public static Date toDate(Context context, long millis, String pattern) {
        return parseDate(formatDate(context, new Date(millis), pattern), pattern);
    }

    public static String formatMillis(Context context, long millis, String pattern) {
        Date date = toDate(context, millis, pattern);
        return DateUtils.formatDate(context, date, pattern);
    }

    public static Date parseDate(String dateStr, String pattern) {
        // A failed parse prints the stack trace and yields null, which callers must check.
        SimpleDateFormat df = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = df.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static long parseMillis(String dateStr, String pattern) {
        Date date = parseDate(dateStr, pattern);
        // Null from a failed parse maps to 0, which is the same value as the epoch itself.
        if (date == null) {
            return 0;
        }
        return toMillis(date);
    }

    public static String utcUnixSeconds() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        long millis = calendar.getTime().getTime();
        // Integer division drops the millisecond part, e.g. 1700000000999 ms becomes 1700000000.
        long unixSecond = millis / 1000;
        return String.valueOf(unixSecond);
    }
}
