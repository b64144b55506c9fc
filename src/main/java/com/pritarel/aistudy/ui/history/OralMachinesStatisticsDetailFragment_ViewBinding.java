/*
 * Binds six views of OralMachinesStatisticsDetailFragment from an inflated layout: the constructor
 * looks each one up by id, checks its type and stores it into the fragment's matching field, and
 * unbind sets those fields back to null. The fragment's fields are package-private so this class,
 * in the same package, can write them. target is held only until unbind, and a second unbind
 * throws because target is already null.
 */
package com.pritarel.aistudy.ui.history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.pritarel.aistudy.R;
import com.pritarel.aistudy.widget.AutoLoadRecyclerView;

public class OralMachinesStatisticsDetailFragment_ViewBinding implements Unbinder {
  private OralMachinesStatisticsDetailFragment target;

  @UiThread
  public OralMachinesStatisticsDetailFragment_ViewBinding(
      OralMachinesStatisticsDetailFragment target, View source) {
    this.target = target;

    // The text passed with each lookup names the field, so the error raised when a view with that
    // id is missing or of another type points at the field concerned.
    target.ll1636Root = Utils.findRequiredViewAsType(source, R.id.ll_1636_statistics_root, "field 'll1636Root'", LinearLayout.class);
    target.tvDevice3925RecordSelectDate = Utils.findRequiredViewAsType(source, R.id.tv_record_select_date, "field 'tvDevice3925RecordSelectDate'", TextView.class);
    target.tvDevice3925RecordTemp = Utils.findRequiredViewAsType(source, R.id.tv_1636_title_detail_temp, "field 'tvDevice3925RecordTemp'", TextView.class);
    target.srlRecordInfo = Utils.findRequiredViewAsType(source, R.id.srl_record_info, "field 'srlRecordInfo'", SmartRefreshLayout.class);
    target.rvRecordInfo = Utils.findRequiredViewAsType(source, R.id.rv_record_info, "field 'rvRecordInfo'", AutoLoadRecyclerView.class);
    target.tvEmptyHint = Utils.findRequiredViewAsType(source, R.id.tv_1636_title_detail_none, "field 'tvEmptyHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OralMachinesStatisticsDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ll1636Root = null;
    target.tvDevice3925RecordSelectDate = null;
    target.tvDevice3925RecordTemp = null;
    target.srlRecordInfo = null;
    target.rvRecordInfo = null;
    target.tvEmptyHint = null;
  }
}
