/*
 * Wires the weekly-repetition activity's fourteen views into that activity's fields, one text
 * label and one checkbox for each day from Monday to Sunday, and later clears them. A binding is
 * built once the activity's layout is in place. It stores the activity as its target and fills
 * every field. unbind then drops the target and nulls the same fields. The calls must come in that
 * order, and unbind may run only once.
 */
package com.pritarel.aistudy.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.aistudy.R;

public class TimeSettingsWeeklyRepetiton1636Activity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. It is non-null from construction until unbind, and its null value is
   * how a repeated unbind is detected.
   */
  private TimeSettingsWeeklyRepetiton1636Activity target;

  @UiThread
  public TimeSettingsWeeklyRepetiton1636Activity_ViewBinding(TimeSettingsWeeklyRepetiton1636Activity target) {
    // Uses the window's decor view as the lookup root, so this constructor only works after the
    // activity has set its content view; otherwise the first required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TimeSettingsWeeklyRepetiton1636Activity_ViewBinding(TimeSettingsWeeklyRepetiton1636Activity target,
      View source) {
    this.target = target;

    // Each lookup takes a view id, a description used in the error message, and the expected
    // class. findRequiredViewAsType throws if the id is absent from source or the view has another
    // class, so a layout missing any of these fourteen views fails here rather than later with a
    // null field.
    target.tvTimeSettingsWeeklyRepetionMon = Utils.findRequiredViewAsType(source, R.id.tv_time_settings_weekly_repetion_mon, "field 'tvTimeSettingsWeeklyRepetionMon'", TextView.class);
    target.cbTimeSettingsWeeklyRepetionMon = Utils.findRequiredViewAsType(source, R.id.cb_time_settings_weekly_repetion_mon, "field 'cbTimeSettingsWeeklyRepetionMon'", AppCompatCheckBox.class);
    target.tvTimeSettingsWeeklyRepetionTue = Utils.findRequiredViewAsType(source, R.id.tv_time_settings_weekly_repetion_tue, "field 'tvTimeSettingsWeeklyRepetionTue'", TextView.class);
    target.cbTimeSettingsWeeklyRepetionTue = Utils.findRequiredViewAsType(source, R.id.cb_time_settings_weekly_repetion_tue, "field 'cbTimeSettingsWeeklyRepetionTue'", AppCompatCheckBox.class);
    target.tvTimeSettingsWeeklyRepetionWed = Utils.findRequiredViewAsType(source, R.id.tv_time_settings_weekly_repetion_wed, "field 'tvTimeSettingsWeeklyRepetionWed'", TextView.class);
    target.cbTimeSettingsWeeklyRepetionWed = Utils.findRequiredViewAsType(source, R.id.cb_time_settings_weekly_repetion_wed, "field 'cbTimeSettingsWeeklyRepetionWed'", AppCompatCheckBox.class);
    target.tvTimeSettingsWeeklyRepetionThur = Utils.findRequiredViewAsType(source, R.id.tv_time_settings_weekly_repetion_thur, "field 'tvTimeSettingsWeeklyRepetionThur'", TextView.class);
    target.cbTimeSettingsWeeklyRepetionThur = Utils.findRequiredViewAsType(source, R.id.cb_time_settings_weekly_repetion_thur, "field 'cbTimeSettingsWeeklyRepetionThur'", AppCompatCheckBox.class);
    target.tvTimeSettingsWeeklyRepetionFri = Utils.findRequiredViewAsType(source, R.id.tv_time_settings_weekly_repetion_fri, "field 'tvTimeSettingsWeeklyRepetionFri'", TextView.class);
    target.cbTimeSettingsWeeklyRepetionFri = Utils.findRequiredViewAsType(source, R.id.cb_time_settings_weekly_repetion_fri, "field 'cbTimeSettingsWeeklyRepetionFri'", AppCompatCheckBox.class);
    target.tvTimeSettingsWeeklyRepetionSat = Utils.findRequiredViewAsType(source, R.id.tv_time_settings_weekly_repetion_sat, "field 'tvTimeSettingsWeeklyRepetionSat'", TextView.class);
    target.cbTimeSettingsWeeklyRepetionSat = Utils.findRequiredViewAsType(source, R.id.cb_time_settings_weekly_repetion_sat, "field 'cbTimeSettingsWeeklyRepetionSat'", AppCompatCheckBox.class);
    target.tvTimeSettingsWeeklyRepetionSun = Utils.findRequiredViewAsType(source, R.id.tv_time_settings_weekly_repetion_sun, "field 'tvTimeSettingsWeeklyRepetionSun'", TextView.class);
    target.cbTimeSettingsWeeklyRepetionSun = Utils.findRequiredViewAsType(source, R.id.cb_time_settings_weekly_repetion_sun, "field 'cbTimeSettingsWeeklyRepetionSun'", AppCompatCheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeSettingsWeeklyRepetiton1636Activity target = this.target;
    // A second unbind reaches this point with target already null and throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so this binding holds no reference to the activity once unbind returns.
    this.target = null;

    // Nulling each view field releases the activity's references to its views, so any code that
    // reads these fields after unbind must expect null.
    target.tvTimeSettingsWeeklyRepetionMon = null;
    target.cbTimeSettingsWeeklyRepetionMon = null;
    target.tvTimeSettingsWeeklyRepetionTue = null;
    target.cbTimeSettingsWeeklyRepetionTue = null;
    target.tvTimeSettingsWeeklyRepetionWed = null;
    target.cbTimeSettingsWeeklyRepetionWed = null;
    target.tvTimeSettingsWeeklyRepetionThur = null;
    target.cbTimeSettingsWeeklyRepetionThur = null;
    target.tvTimeSettingsWeeklyRepetionFri = null;
    target.cbTimeSettingsWeeklyRepetionFri = null;
    target.tvTimeSettingsWeeklyRepetionSat = null;
    target.cbTimeSettingsWeeklyRepetionSat = null;
    target.tvTimeSettingsWeeklyRepetionSun = null;
    target.cbTimeSettingsWeeklyRepetionSun = null;
  }
}
