/*
 * Binds the fragment's three annotated view fields by id under the given source view and clears
 * them in unbind. A second unbind finds target null and throws.
 */
package com.pritarel.aistudy.ui.history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.aistudy.R;
import com.pritarel.aistudy.widget.DeviceRecordView;

public class OrmalMachineStatisticsAccuracyFragment_ViewBinding implements Unbinder {
  private OrmalMachineStatisticsAccuracyFragment target;

  @UiThread
  public OrmalMachineStatisticsAccuracyFragment_ViewBinding(OrmalMachineStatisticsAccuracyFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has another type, so the
    // layout must keep these ids and view classes.
    target.tvDevice3925RecordSelectDate = Utils.findRequiredViewAsType(source, R.id.tv_record_select_date, "field 'tvDevice3925RecordSelectDate'", TextView.class);
    target.mDrvMove = Utils.findRequiredViewAsType(source, R.id.drv_move, "field 'mDrvMove'", DeviceRecordView.class);
    target.llDeviceRecordInfo = Utils.findRequiredViewAsType(source, R.id.ll_device_record_info, "field 'llDeviceRecordInfo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrmalMachineStatisticsAccuracyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDevice3925RecordSelectDate = null;
    target.mDrvMove = null;
    target.llDeviceRecordInfo = null;
  }
}
