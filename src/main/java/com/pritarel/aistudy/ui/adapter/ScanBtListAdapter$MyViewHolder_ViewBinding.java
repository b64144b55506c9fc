/*
 * Wires the holder's text field to the inflated item view on construction and nulls it on unbind,
 * so each binding is released once.
 */
package com.pritarel.aistudy.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.aistudy.R;

public class ScanBtListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ScanBtListAdapter.MyViewHolder target;

  @UiThread
  public ScanBtListAdapter$MyViewHolder_ViewBinding(ScanBtListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType finds the view by id and casts it, and puts the quoted field name in
    // the error it raises when the view is missing or of another type.
    target.tvScanInfo = Utils.findRequiredViewAsType(source, R.id.tv_scan_into, "field 'tvScanInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanBtListAdapter.MyViewHolder target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvScanInfo = null;
  }
}
