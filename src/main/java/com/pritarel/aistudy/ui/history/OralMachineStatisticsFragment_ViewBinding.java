/*
 * Binds two views of OralMachineStatisticsFragment from an inflated layout: the constructor looks
 * up an ImageView and a TabLayout by id and writes them into the fragment's fields, and unbind
 * sets them back to null. The fragment reference is kept only between these two calls.
 */
package com.pritarel.aistudy.ui.history;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.pritarel.aistudy.R;

public class OralMachineStatisticsFragment_ViewBinding implements Unbinder {
  private OralMachineStatisticsFragment target;

  @UiThread
  public OralMachineStatisticsFragment_ViewBinding(OralMachineStatisticsFragment target,
      View source) {
    this.target = target;

    target.mTb1636More = Utils.findRequiredViewAsType(source, R.id.iv_oral_machine_statistics_more, "field 'mTb1636More'", ImageView.class);
    target.mTb3201Records = Utils.findRequiredViewAsType(source, R.id.tb_oral_machine_statistics, "field 'mTb3201Records'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OralMachineStatisticsFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb1636More = null;
    target.mTb3201Records = null;
  }
}
