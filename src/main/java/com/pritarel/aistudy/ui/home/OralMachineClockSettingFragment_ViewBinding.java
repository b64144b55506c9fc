/*
 * Binds the clock-settings fragment's seven views from an inflated layout and clears them again.
 * The constructor looks up each view by id and stores it in the fragment's field. unbind then
 * nulls the same fields and drops the target, so each must run once, in that order.
 */
package com.pritarel.aistudy.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.aistudy.R;
import com.pritarel.aistudy.widget.SwitchButton;

public class OralMachineClockSettingFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the binding as spent.
     */
    private OralMachineClockSettingFragment target;

    @UiThread
    public OralMachineClockSettingFragment_ViewBinding(OralMachineClockSettingFragment target, View source) {
        this.target = target;

        // Each lookup throws if source has no view with the id or the view is not of the given
        // class, and the quoted field name goes into the error.
        target.mTv3201TimingSettingBack = Utils.findRequiredViewAsType(source, R.id.iv_1636_settings_back, "field 'mTv3201TimingSettingBack'", ImageView.class);
        target.mTv3201TimingSettingSave = Utils.findRequiredViewAsType(source, R.id.tv_1636_settings_save, "field 'mTv3201TimingSettingSave'", TextView.class);
        target.mTv3201OpenTime = Utils.findRequiredViewAsType(source, R.id.tv_1636_settings_open_time, "field 'mTv3201OpenTime'", TextView.class);
        target.mTv3201RepeatTimeHint = Utils.findRequiredViewAsType(source, R.id.tv_1636_settings_week_hint, "field 'mTv3201RepeatTimeHint'", TextView.class);
        target.mTv3201RepeatTime = Utils.findRequiredViewAsType(source, R.id.tv_1636_settings_week_show, "field 'mTv3201RepeatTime'", TextView.class);
        target.mTv3201DelayTime = Utils.findRequiredViewAsType(source, R.id.sb_1636_settings_delay, "field 'mTv3201DelayTime'", SwitchButton.class);
        target.mTv3201TimeDelete = Utils.findRequiredViewAsType(source, R.id.tv_1636_settings_delete, "field 'mTv3201TimeDelete'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OralMachineClockSettingFragment target = this.target;
        // A second unbind call fails here instead of silently nulling nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTv3201TimingSettingBack = null;
        target.mTv3201TimingSettingSave = null;
        target.mTv3201OpenTime = null;
        target.mTv3201RepeatTimeHint = null;
        target.mTv3201RepeatTime = null;
        target.mTv3201DelayTime = null;
        target.mTv3201TimeDelete = null;
    }
}
