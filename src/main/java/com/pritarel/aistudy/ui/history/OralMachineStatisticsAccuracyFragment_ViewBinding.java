/*
 * Binds the fragment's date label, record view and chart container by id on construction and nulls
 * the same three fields on unbind; a second unbind throws because target is already cleared.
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

public class OralMachineStatisticsAccuracyFragment_ViewBinding implements Unbinder {
  private OralMachineStatisticsAccuracyFragment target;

  @UiThread
  public OralMachineStatisticsAccuracyFragment_ViewBinding(
      OralMachineStatisticsAccuracyFragment target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if source lacks the id or the view has another
    // type, so the layout must hold all three views.
    target.tvDevice3925RecordSelectDate = Utils.findRequiredViewAsType(source, R.id.tv_record_select_date, "field 'tvDevice3925RecordSelectDate'", TextView.class);
    target.mDrvMove = Utils.findRequiredViewAsType(source, R.id.drv_move, "field 'mDrvMove'", DeviceRecordView.class);
    target.llDeviceRecordInfo = Utils.findRequiredViewAsType(source, R.id.ll_device_record_info, "field 'llDeviceRecordInfo'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OralMachineStatisticsAccuracyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvDevice3925RecordSelectDate = null;
    target.mDrvMove = null;
    target.llDeviceRecordInfo = null;
  }
}
