/*
 * Shows a dialog holding a DatePicker and reports each picked date. The builder gathers the
 * options, the listener and the starting day, and show() builds a fresh Dialog and picker from
 * them. setOnDateSelectedListener must be called before show(), because show() reads the day's
 * year, month and day.
 */
package com.pritarel.aistudy.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;

import com.andexert.calendarlistview.library.SimpleMonthAdapter;

/**
 * Date picking dialog over Android's own DatePicker, opened at the given day. The picked month is
 * zero-based, as in Calendar.
 */
public class CalendarDialog {

    public interface OnDateSelectedListener {
        void onDateSelected(int year, int month, int day);
    }

    public static class CalendarDialogBuilder {
        private final Context context;
        private boolean cancelable = true;
        /**
         * When true, the dialog closes on the first date change the picker reports.
         */
        private boolean dismissOnSelect = true;
        private OnDateSelectedListener listener;
        private SimpleMonthAdapter.CalendarDay day;

        public CalendarDialogBuilder(Context context) {
            this.context = context;
        }

        public CalendarDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public CalendarDialogBuilder setDismissOnSelect(boolean dismissOnSelect) {
            this.dismissOnSelect = dismissOnSelect;
            return this;
        }

        public CalendarDialogBuilder setOnDateSelectedListener(OnDateSelectedListener listener, SimpleMonthAdapter.CalendarDay day) {
            this.listener = listener;
            this.day = day;
            return this;
        }

        public Dialog show() {
            final Dialog dialog = new Dialog(context);
            DatePicker picker = new DatePicker(context);
            // The picker calls back on every date change, not on a confirm button. Dismissal
            // happens before the listener runs, so the listener sees the dialog already closing.
            picker.init(day.year, day.month, day.day, (view, year, month, dayOfMonth) -> {
                if (dismissOnSelect) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onDateSelected(year, month, dayOfMonth);
                }
            });
            dialog.setContentView(picker);
            // False stops the back key and outside taps from closing the dialog.
            dialog.setCancelable(cancelable);
            dialog.show();
            return dialog;
        }
    }
}
