/*
 * Shows Device1636Clock alarm entries in the item_1636_alarm_timing layout, one row per clock with
 * its time, weekday text and two switches. Each holder receives the adapter's ClockItemListener
 * when it is created. It routes row clicks and both switch clicks to that listener with the
 * position captured at bind time. A switch click reports the switch's checked state read at click
 * time, not a value from the clock bean.
 */
package com.pritarel.aistudy.ui.adapter;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.pritarel.aistudy.R;
import com.pritarel.aistudy.bean.Device1636ClockBean;
import com.pritarel.aistudy.widget.SwitchButton;
import com.pritarel.common.base.BaseListAdapter;

@SuppressLint("NonConstantResourceId")
public class Device1636ClockAdapter extends BaseListAdapter<Device1636ClockBean.Device1636Clock, BaseListAdapter.BaseViewHolder<Device1636ClockBean.Device1636Clock>> {

    private ClockItemListener listener;

    @Override
    protected BaseViewHolder createViewHolder(View v) {
        // The listener is copied into the holder here, so setListener must run before holders are
        // created. Holders that already exist keep the listener they were built with.
        return new ViewHolder(v, listener);
    }

    static class ViewHolder extends BaseViewHolder<Device1636ClockBean.Device1636Clock> {
        ClockItemListener listener;
        @BindView(R.id.tv_1636_alarm_timing_time)
        TextView mTv1636AlarmTimingTime;
        @BindView(R.id.swb_1636_alarm_timing_time)
        SwitchButton mSb1636AlarmTiming;
        @BindView(R.id.tv_1636_alarm_timing_week)
        TextView mTv1636AlarmTimingWeek;
        @BindView(R.id.swb_1636_alarm_timing_delay)
        SwitchButton mSb1636AlarmTimingDelay;

        ViewHolder(View itemView, ClockItemListener listener) {
            super(itemView);
            this.listener = listener;
        }

        private void onItemClick(int pos, Device1636ClockBean.Device1636Clock data, View view) {
            if (null != listener)
                listener.onItemClick(view, pos, data);
        }

        private void onTimeSwitchClick(int pos, View view) {
            if (null != listener)
                listener.onTimeSwitchClick(view, pos, mSb1636AlarmTiming.isChecked());
        }

        private void onDelaySwitchClick(int pos, View view) {
            if (null != listener)
                listener.onDelaySwitchClick(view, pos, mSb1636AlarmTimingDelay.isChecked());
        }

        @Override
        protected void bind(int pos, Device1636ClockBean.Device1636Clock data) {
            if (null != data) {
                // A null open time or weekday text shows empty, so a recycled row keeps nothing of
                // the clock it showed before.
                mTv1636AlarmTimingTime.setText(data.getOpenTime());

                // Both switches are recoloured on every bind, using the orange colour from the
                // row's own context.
                int orangeColor = mTv1636AlarmTimingTime.getContext().getResources().getColor(R.color.orange);
                mSb1636AlarmTiming.setColor(orangeColor, orangeColor);
                mSb1636AlarmTimingDelay.setColor(orangeColor, orangeColor);

                // A clock counts as open only when its flag equals the string "1". Any other
                // value, null included, leaves the switch unchecked.
                mSb1636AlarmTiming.setChecked("1".equals(data.getIsOpen()), false);

                // The delay switch follows the same "1" rule, using the bean's sleep flag.
                mSb1636AlarmTimingDelay.setChecked("1".equals(data.getSleepIsOpen()));

                mTv1636AlarmTimingWeek.setText(data.getServerWeek());

                // The lambdas capture pos and data from this bind. A rebind with non-null data
                // replaces all three listeners, so their clicks report that latest binding.
                itemView.setOnClickListener(v -> onItemClick(pos, data, v));
                mSb1636AlarmTiming.setOnClickListener(v -> onTimeSwitchClick(pos, v));
                mSb1636AlarmTimingDelay.setOnClickListener(v -> onDelaySwitchClick(pos, v));
            }
        }
    }

    public void setListener(ClockItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_1636_alarm_timing;
    }

    /**
     * Every callback receives the position given to bind, not one looked up when the click
     * happens.
     */
    public interface ClockItemListener {
        /**
         * 点击事件
         * @param view the clicked view
         * @param position the clicked view position
         * @param clock click clock
         */
        void onItemClick(View view, int position, Device1636ClockBean.Device1636Clock clock);

        void onTimeSwitchClick(View view, int position, boolean isOpen);

        void onDelaySwitchClick(View view, int position, boolean isOpen);
    }
}
