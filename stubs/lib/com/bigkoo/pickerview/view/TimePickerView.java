// Replaces Android-PickerView's com.bigkoo.pickerview.view.TimePickerView (library not served here):
// year, month, day, hours, minutes and seconds as Android NumberPickers in the layout's {@code timepicker};
// the builder's type shows or hides each one.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.pritarel.aistudy.R;

import java.util.Calendar;
import java.util.Locale;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        super(options, R.layout.pickerview_time);
        LinearLayout box = (LinearLayout) findViewById(R.id.timepicker);
        int[] min = {options.startDate != null ? options.startDate.get(Calendar.YEAR) : 1900, 1, 1, 0, 0, 0};
        int[] max = {options.endDate != null ? options.endDate.get(Calendar.YEAR) : 2100, 12, 31, 23, 59, 59};
        for (int i = 0; i < FIELDS.length; i++) {
            String format = (i == 0 ? "%d" : "%02d") + options.labels[i];
            wheels[i] = new NumberPicker(options.context);
            wheels[i].setMinValue(min[i]);
            wheels[i].setMaxValue(max[i]);
            wheels[i].setFormatter(value -> String.format(Locale.getDefault(), format, value));
            wheels[i].setVisibility(options.type[i] ? View.VISIBLE : View.GONE);
            box.addView(wheels[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        setDate(options.date != null ? options.date : Calendar.getInstance());
    }

    /** Months count from 0, as in Calendar. */
    public void setDate(Calendar date) {
        for (int i = 0; i < FIELDS.length; i++) {
            wheels[i].setValue(date.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
        }
    }

    /** The wheels' date, the day kept within its month and the whole within the range date. */
    @Override
    public void returnData() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
        // The day wheel always shows 1 to 31, and a day past the month's end is only cut back here
        // (31 in February 2023 gives 28), unlike the library, whose day wheel follows the chosen
        // month.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < FIELDS.length; i++) {
            calendar.set(FIELDS[i], wheels[i].getValue());
        }
        // A result outside the range becomes that range end's own Calendar object, not a copy.
        if (mPickerOptions.startDate != null && calendar.before(mPickerOptions.startDate)) calendar = mPickerOptions.startDate;
        if (mPickerOptions.endDate != null && calendar.after(mPickerOptions.endDate)) calendar = mPickerOptions.endDate;
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(calendar.getTime(), clickView);
        }
    }
}
