/*
 * Connects a BoundedBtListAdapter row holder to its views. The constructor finds the name, address
 * and icon views in the row by id and stores them on the holder, failing if one is missing or has
 * another type. unbind clears those three fields again.
 */
package com.pritarel.aistudy.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritarel.aistudy.R;

public class BoundedBtListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private BoundedBtListAdapter.MyViewHolder target;

  @UiThread
  public BoundedBtListAdapter$MyViewHolder_ViewBinding(BoundedBtListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.btName = Utils.findRequiredViewAsType(source, R.id.tv_scan_into_name, "field 'btName'", TextView.class);
    target.btAddress = Utils.findRequiredViewAsType(source, R.id.tv_scan_into_address, "field 'btAddress'", TextView.class);
    target.btDelete = Utils.findRequiredViewAsType(source, R.id.tv_scan_into_delete, "field 'btDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BoundedBtListAdapter.MyViewHolder target = this.target;
    // A second unbind call finds the target already cleared and throws, so each binding can be
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btName = null;
    target.btAddress = null;
    target.btDelete = null;
  }
}
