/*
 * Connects a Device1636ClockAdapter row holder to its views. The constructor finds the alarm time
 * text, the weekday text and the two SwitchButton controls by id in the row, failing if one is
 * missing or has another type. unbind nulls those four fields and drops the holder reference.
 */
package com.pritarel.aistudy.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.aistudy.R;
import com.pritarel.aistudy.widget.SwitchButton;

public class Device1636ClockAdapter$ViewHolder_ViewBinding implements Unbinder {
  private Device1636ClockAdapter.ViewHolder target;

  @UiThread
  public Device1636ClockAdapter$ViewHolder_ViewBinding(Device1636ClockAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mTv1636AlarmTimingTime = Utils.findRequiredViewAsType(source, R.id.tv_1636_alarm_timing_time, "field 'mTv1636AlarmTimingTime'", TextView.class);
    target.mSb1636AlarmTiming = Utils.findRequiredViewAsType(source, R.id.swb_1636_alarm_timing_time, "field 'mSb1636AlarmTiming'", SwitchButton.class);
    target.mTv1636AlarmTimingWeek = Utils.findRequiredViewAsType(source, R.id.tv_1636_alarm_timing_week, "field 'mTv1636AlarmTimingWeek'", TextView.class);
    target.mSb1636AlarmTimingDelay = Utils.findRequiredViewAsType(source, R.id.swb_1636_alarm_timing_delay, "field 'mSb1636AlarmTimingDelay'", SwitchButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Device1636ClockAdapter.ViewHolder target = this.target;
    // Calling unbind a second time hits the cleared reference and throws an IllegalStateException,
    // so each binding can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv1636AlarmTimingTime = null;
    target.mSb1636AlarmTiming = null;
    target.mTv1636AlarmTimingWeek = null;
    target.mSb1636AlarmTimingDelay = null;
  }
}
