// Replaces CalendarListView's (com.andexert:calendarlistview) SimpleMonthAdapter, of which only
// the day value CalendarDay is used; the calendar itself is Android's own DatePicker
// (com.pritarel.aistudy.widget.CalendarDialog).
package com.andexert.calendarlistview.library;

import java.util.Calendar;

public class SimpleMonthAdapter {

    public static class CalendarDay {
        public int year;
        /** Zero-based, as in Calendar. */
        public int month;
        public int day;

        public CalendarDay(long timeInMillis) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeInMillis);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
    }
}
